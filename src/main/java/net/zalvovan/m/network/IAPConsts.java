/*
 * Holds the form-field names sent to the purchase server, the fixed values sent in some of those
 * fields, the field names read from its replies, and the integer result codes that mark success.
 */
package net.zalvovan.m.network;

public class IAPConsts
{
	// httpSend 키 값
	public static final String NETMARBLES_HTTPSEND_KEY_USERKEY = "UserKey";
	/**
	 * Key names are case-sensitive strings, so "ApplicationId" here and "applicationId" among the
	 * reply keys below are different fields.
	 */
	public static final String NETMARBLES_HTTPSEND_KEY_APPLICATIONID = "ApplicationId";
	public static final String NETMARBLES_HTTPSEND_KEY_ITEMID = "ItemId";
	public static final String NETMARBLES_HTTPSEND_KEY_GAMECODE = "GameCode";
	public static final String NETMARBLES_HTTPSEND_KEY_STORETYPE = "StoreType";
	public static final String NETMARBLES_HTTPSEND_KEY_VERIFYTYPE = "VerifyType";
	public static final String NETMARBLES_HTTPSEND_KEY_USERTYPE = "UserType";
	public static final String NETMARBLES_HTTPSEND_KEY_USERPHONENUMBER = "UserPhoneNumber";
	public static final String NETMARBLES_HTTPSEND_KEY_USERIP = "UserIP";
	public static final String NETMARBLES_HTTPSEND_KEY_PURCHASES = "Purchases";
	/**
	 * The plural "transactionIds" and the singular "transactionId" further down are separate keys
	 * and are not interchangeable.
	 */
	public static final String NETMARBLES_HTTPSEND_KEY_TRANSCATIONIDS = "transactionIds";
	public static final String NETMAEBLES_HTTPSEND_KEY_USERSEQ = "UserSeq";
	public static final String NETMARBLES_HTTPSEND_KEY_KAKAOID = "KakaoID";
	public static final String NETMARBLES_HTTPSEND_KEY_TRANSACTIONID = "transactionId";
	public static final String NETMARBLES_HTTPSEND_KEY_GIFTFLAG = "GiftFlag";
	public static final String NETMARBLES_HTTPSEND_KEY_RECEIVERID = "FrndKakaoID";
	
	// httpSend 값
	public static final String NETMARBLES_HTTPSEND_VALUE_STORETYPE = "googleplay";
	public static final String NETMARBLES_HTTPSEND_VALUE_USERTYPE_KAKAO = "kakao";
	public static final String NETMARBLES_HTTPSEND_VALUE_USERTYPE_ZALVOVAN = "zalvovan";
	/**
	 * Phone number and IP are both sent as the fixed text "0" rather than read from the device.
	 */
	public static final String NETMARBLES_HTTPSEND_VALUE_USERPHONENUMBER = "0";
	public static final String NETMARBLES_HTTPSEND_VALUE_USERIP = "0";
	public static final String NETMARBLES_HTTPSEND_VALUE_VERIFYTYPE = "PU";
	public static final String NETMARBLES_HTTPSEND_VALUE_GIFTFLAG_GIFT = "Y";
	public static final String NETMARBLES_HTTPSEND_VALUE_GIFTFLAG_NORMAL = "N";
	
	// httpSend Result값
	public static final String NETMARBLES_HTTPRECEIVE_KEY_RESULT = "result";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_RESCODE = "resCode";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_ETC01 = "Etc01";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_RAVENBILLINGDATA = "RavenBillingData";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_TOKEN = "token";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_GAMEDATA = "GameData";
	public static final String NETMARBLES_HTTPRECEIVE_KEY_RESULTS = "results";
	
	/**
	 * These two keys are read from a reply but sit apart from the result keys above; they are
	 * distinct from the request's "ApplicationId".
	 */
	public static final String NETMARBLES_HTTPERCEIVE_KEY_APPLICATIONID = "applicationId";
	public static final String NETMARBLES_HTTPERCEIVE_KEY_STRMAC = "strMac";
	
	// httpSend Result값
	public static final int NETMARBLES_RESCODE_OK = 0;
	/**
	 * A consume succeeds with code 2, not 0, so a consume result must be compared against this
	 * constant rather than NETMARBLES_RESCODE_OK.
	 */
	public static final int NETMARBLES_RESCODE_CONSUME_OK = 2;
}
