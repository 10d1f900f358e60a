/*
 * Holds, as compile-time string constants, the base addresses of the remote service calls plus one
 * shared HTTP timeout value. Most endpoints come as a live and dev pair that differ only in host
 * or in one path segment. Most addresses end with an open parameter such as q=, querystring=,
 * authKey= or tpid=, or with a bare '?', so the value or query text has to be appended directly
 * after them. Nothing here is computed at run time.
 */
package com.igaworks.adpopcorn.cores.common;

public class APConfiguration {

	/**
	 * Route is a non-static inner class, and before Java 16 its static fields compile only because
	 * each is a constant initialized from a literal, so any field added here must stay a static
	 * final literal. Reading them needs no instance of APConfiguration.
	 */
	public class Route {

		/**
		 * Ends with encode=true&q=, so any text appended becomes the value of q; its _dev twin on
		 * the next line differs only in host.
		 */
		public static final String GetCampaignListUrl = "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignListByEncodedQuery?encode=true&q=";
		public static final String GetCampaignListUrl_dev = "http://api-sandbox.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignListByEncodedQuery?encode=true&q=";
		/**
		 * Unlike the line above, this ends at a bare '?', so whatever follows must supply the
		 * whole query string, parameter names included.
		 */
		public static final String GetCampaignListSrcUrl = "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignList?";
		
		/**
		 * The parameter here is named querystring rather than q, so code that builds these
		 * addresses has to use the name each endpoint ends with.
		 */
		public static final String GET_CAMPAIGN_HISTORY_LIVE = "http://api.example/adpopcorn/2/api/media/mediaservice.svc/GetCompletedCampaignDataByEncodedQuery?querystring=";
		public static final String GET_CAMPAIGN_HISTORY_DEV = "http://api-sandbox.example/adpopcorn/2/api/media/mediaservice.svc/GetCompletedCampaignDataByEncodedQuery?querystring=";
		/**
		 * There is no dev counterpart for this address.
		 */
		public static final String TrackingUrl = "http://api.example/adpopcorn/2/api/media/mediaservice.svc/Tracking?q=";
		
		/**
		 * The path has a fixed identifier segment and an env_live segment built in, and there is
		 * no dev form of it.
		 */
		public static final String GetAdListURL = "http://web.example/adpopcorn/2/web/contents/view/Event/77e9656535cf42749d4aabe88dc70088/env_live?encode=true&q=";
		
		public static final String GetAdpopcornUrl = "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/Getadpopcorn?querystring=";
		public static final String GetAdpopcornUrl_dev = "http://api-sandbox.example/AdPOPcorn/2/api/Media/MediaService.svc/Getadpopcorn?querystring=";
		
		public static final String GetPendingRewardItemsURL = "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetPendingRewardItems?q=";
		/**
		 * There is no dev form of the completion address, although the pending-items address has
		 * one below.
		 */
		public static final String CompletedRewardItemURL = "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/CompletePendingRewardItem?q=";
		
		/**
		 * This dev entry uses a preview host rather than the sandbox host used by the other dev
		 * entries.
		 */
		public static final String GetPendingRewardItemsURL_Dev = "http://api-preview.example/adpopcorn/2/api/Media/MediaService.svc/GetPendingRewardItems?q=";
		
		/**
		 * Both purchase-check addresses end at a bare '?', so the caller supplies every parameter.
		 */
		public static final String CHECK_PURCHASE_APP_DEV = "http://api-sandbox.example/adpopcorn/2/service/skplanet/SKPlanetService.svc/CheckPurchase?";
		public static final String CHECK_PURCHASE_APP_LIVE = "http://api.example/adpopcorn/2/service/skplanet/SKPlanetService.svc/CheckPurchase?";
		
		public static final String GET_COUPON_LIST_LIVE = "http://api.example/adpopcorn/2/api/media/MediaService.svc/GetZalvoVanCouponListByEncodedQuery?querystring=";
		public static final String GET_COUPON_LIST_DEV = "http://api-sandbox.example/adpopcorn/2/api/media/MediaService.svc/GetZalvoVanCouponListByEncodedQuery?querystring=";
		
		/**
		 * The three web pairs from here on share one host in both modes; live and dev differ only
		 * in the path segment, Social versus StageSocial.
		 */
		public static final String CHECK_FAVORITE_AND_REWARD_LIVE= "http://web.example/adpopcorn/2/web/contents/view/Social/FavoriteCheckAndReward?";
		public static final String CHECK_FAVORITE_AND_REWARD_DEV= "http://web.example/adpopcorn/2/web/contents/view/StageSocial/FavoriteCheckAndReward?";
		
		public static final String GET_IS_SNS_FAVORITE_LIVE= "http://web.example/adpopcorn/2/web/contents/view/Social/IsFavorite?";
		public static final String GET_IS_SNS_FAVORITE_DEV= "http://web.example/adpopcorn/2/web/contents/view/StageSocial/IsFavorite?";
		
		public static final String GET_SNS_SERVICES_LIVE= "http://web.example/adpopcorn/2/web/contents/view/Social/GetSNSServices?";
		public static final String GET_SNS_SERVICES_DEV= "http://web.example/adpopcorn/2/web/contents/view/StageSocial/GetSNSServices?";
		
		/**
		 * Ends with tpid=, so the appended text is that parameter's value, and any further
		 * parameters must begin with '&'.
		 */
		public static final String GET_REWARD_URL_LIVE= "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetRewardedItem?tpid=";
		public static final String GET_REWARD_URL_DEV= "http://api-sandbox.example/AdPOPcorn/2/api/Media/MediaService.svc/GetRewardedItem?tpid=";
		
		public static final String GET_INSTALLATION_URL_LIVE= "http://api.example/adpopcorn/2/api/Mobile/mobileservice.svc/RequestAppSchemeRewardEncode?q=";
		public static final String GET_INSTALLATION_URL_DEV= "http://api-sandbox.example/adpopcorn/2/api/Mobile/mobileservice.svc/RequestAppSchemeRewardEncode?q=";

		public static final String GET_NATIVE_OPENBANNER_LIVE= "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetEventPageDataByEncodedQuery?querystring=";
		public static final String GET_NATIVE_OPENBANNER_DEV= "http://api-sandbox.example/AdPOPcorn/2/api/Media/MediaService.svc/GetEventPageDataByEncodedQuery?querystring=";
		
		/**
		 * authKey= comes first, so any further parameters appended after its value must start with
		 * '&'.
		 */
		public static final String GET_PARTICIPATE_URL_LIVE= "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/participateevent?authKey=";
		public static final String GET_PARTICIPATE_URL_DEV= "http://api-sandbox.example/AdPOPcorn/2/api/Media/MediaService.svc/participateevent?authKey=";
	
		public static final String GET_PARTICIPATIONINFO_URL_LIVE= "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/getparticipationinfo?authKey=";
		public static final String GET_PARTICIPATIONINFO_URL_DEV= "http://api-sandbox.example/AdPOPcorn/2/api/Media/MediaService.svc/getparticipationinfo?authKey=";
		
		/**
		 * This event-page address has no dev pairing.
		 */
		public static final String GetEventPageUrl = "http://api.example/adpopcorn/2/api/media/mediaservice.svc/GetEventPageByEncodedQuery?querystring=";
		
		/**
		 * This pair ends at the service path with no '?' or parameter name, unlike the query-style
		 * entries above.
		 */
		public static final String POST_CAMPAIGN_LIST_URL_DEV = "http://api-sandbox.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignDataByEncodedQuery";
		public static final String POST_CAMPAIGN_LIST_URL_LIVE = "http://api.example/AdPOPcorn/2/api/Media/MediaService.svc/GetCampaignDataByEncodedQuery";
		
		/**
		 * The two message-service addresses have no dev twins.
		 */
		public static final String MessageRequestURL  = "http://api.example/AdPOPcorn/2/Api/Message/messageService.svc/GetMessageByReceiverEncode?querystring=";
		public static final String MessageReadURL  = "http://api.example/AdPOPcorn/2/Api/Message/messageService.svc/ReadMessageEncode?querystring=";
	}

	public class Http {
		/**
		 * There is one constant for every reader of it, so changing it changes all of those
		 * requests at once.
		 */
		public static final int TimeOut = 3000;
	}

}
