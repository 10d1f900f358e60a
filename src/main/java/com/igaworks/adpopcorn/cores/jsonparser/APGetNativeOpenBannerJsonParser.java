/*
 * Turns a JSON reply describing an event page into plain fields (test flag, result, code, message,
 * campaign key, auth, badge type, package name, link, page id, tracking url) and a list of reward
 * items. The constructor only wraps and stores the raw text. AnalyzeGetNativeOpenBanner must then
 * be called to fill the fields, and the getters only hold parsed values after it returns true. On
 * any parse failure it logs, empties the reward list and returns false rather than throwing.
 */
package com.igaworks.adpopcorn.cores.jsonparser;

import com.igaworks.adpopcorn.cores.common.APLog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APGetNativeOpenBannerJsonParser {
	/**
	 * Holds the reply wrapped in brackets; it is set only by the constructor.
	 */
	private String jsonString = "";
	private boolean isTest = false;
	private boolean result = false;
	private int resultCode = 0;
	private String resultMessage = "";
	private String campaignKey = "";
	private String auth = "";
	private String bridgeConstructor = "";
	private String package_name = "";
	private String pageId = "";
	private String trackingUrl = "";
	private String items = "";
	private String linkUrl = "";
	
	/**
	 * Has no initializer, so it reads 0 until a parse reaches it.
	 */
	private int badgeType;
	
	/**
	 * Only ever appended to by the parse and cleared on failure, so a second successful call on
	 * the same instance adds the items again.
	 */
	private ArrayList<RewardItemInfo> rewardItemInfo = new ArrayList<RewardItemInfo>();
	
	/**
	 * Key names are looked up exactly as written, so they must match the reply's casing.
	 */
	private String ISTEST = "IsTest";
	private String RESULT = "Result";
	private String RESULT_CODE = "ResultCode";
	private String RESULT_MESSAGE = "ResultMsg";
	private String CAMPAIGN_KEY = "CampaignKey";
	private String AUTH = "Auth";
	private String DIALOG_CONSTRUCTOR = "DialogConstructor";
	private String BRIDGE_CONSTRUCTOR = "BridgeConstructor";
	private String ITEMS = "Items";
	private String BADGE_TYPE = "BadgeType";
	private String PACKAGE_NAME = "PackageName"; 
	private String PAGE_ID = "PageId";
	private String TRACKING_URL = "TrackingUrl";
	private String LINK_URL = "LinkUrl";
	
	private APLog apLog = new APLog();
	
	public APGetNativeOpenBannerJsonParser(String httpResponse) {
		 // Wrapping makes a single-object reply a one-element array; for example {"Result":true}
		 // becomes [{"Result":true}].
		 jsonString = "[" + httpResponse  +"]";
		 apLog.logging("[ADPOPCORN]", "getEventPage jsonString : " + jsonString, 3);
	}
	
	public boolean AnalyzeGetNativeOpenBanner() throws JSONException {
		boolean bResult = false;
		try{
			JSONArray jSonArray = new JSONArray(jsonString);
			JSONObject jSonObject = new JSONObject();
			
	        // The loop keeps only the last element. With the wrapping above, that is the reply
	        // object itself.
	        for (int i = 0; i < jSonArray.length(); i++) {
	        	jSonObject = jSonArray.getJSONObject(i);
	        }

	        // Each get call throws if its key is missing or has the wrong type; the catch below
	        // then returns false, but fields assigned before the failing key keep their new
	        // values.
	        this.isTest = jSonObject.getBoolean(ISTEST);
	        this.result = jSonObject.getBoolean(RESULT);
        	this.resultCode = jSonObject.getInt(RESULT_CODE);
	        this.resultMessage = jSonObject.getString(RESULT_MESSAGE);
	        this.bridgeConstructor = jSonObject.getString(BRIDGE_CONSTRUCTOR);
	        this.campaignKey = jSonObject.getString(CAMPAIGN_KEY);
	        this.auth = jSonObject.getString(AUTH);
	        this.badgeType = jSonObject.getInt(BADGE_TYPE);
	        this.package_name = jSonObject.getString(PACKAGE_NAME);
	       // LinkUrl is optional; when it is absent the field stays "".
	       if(jSonObject.has(LINK_URL))
	        this.linkUrl = jSonObject.getString(LINK_URL);
	       this.items = jSonObject.getString(ITEMS);
	        // DialogConstructor is read as text and parsed again as its own object below.
	        String DialogConstructor = jSonObject.getString(DIALOG_CONSTRUCTOR);
			
		  	//DialogConstructor json parsing
		  	if(DialogConstructor != null && !DialogConstructor.equals("null")){
			  	JSONObject DialogConstructorJsonObject = new JSONObject(DialogConstructor);
			  	if(DialogConstructorJsonObject.has(PAGE_ID))
			  		this.pageId = DialogConstructorJsonObject.getString(PAGE_ID);
			  	if(DialogConstructorJsonObject.has(TRACKING_URL))
			  		this.trackingUrl = DialogConstructorJsonObject.getString(TRACKING_URL);
		  	}
		  	
		  	//RewardItemInfo Json Parsing
		  	JSONArray rJsonArray = new JSONArray(items);
	        if(rJsonArray.length() > 0){
	        	for (int i = 0; i < rJsonArray.length(); i++) {
	        		RewardItemInfo mTempRewardInfo = new RewardItemInfo();	        		
	        		JSONObject sObject = rJsonArray.getJSONObject(i);
	        		
	        		// ImageUrl, Name and ItemKey are required for each item, so one missing key
	        		// fails the whole parse, while Quantity is optional.
	        		mTempRewardInfo.setImageUrl(sObject.getString("ImageUrl"));
	        		mTempRewardInfo.setName(sObject.getString("Name"));
	        		mTempRewardInfo.setItemKey(sObject.getString("ItemKey"));
                    if(sObject.has("Quantity")){                        
                        mTempRewardInfo.setQuantity(sObject.getString("Quantity"));
                    }	        		
	        		rewardItemInfo.add(mTempRewardInfo);
	        		
			    }
	        }
	        bResult = true;
		}catch(Exception e){
			apLog.logging("[ADPOPCORN]", "Error in GetEventPage Json Parser - " + e.toString(), 0);
			// Only the list is reset here; scalar fields keep whatever was read before the error.
			rewardItemInfo.clear();
		}	
		// This is true only when every step up to the assignment above completed without an
		// exception.
		return bResult; 
	}
	
	public boolean GetIsTest() {
		return isTest;
	}

	public boolean GetResult() {
		return result;
	}

	public int GetResultCode() {
		return resultCode;
	}
	
	public String GetResultMessage() {
		return resultMessage;
	}
	
	public String getCampaignKey() {
		return campaignKey;
	}
	
	public String getAuth(){
		return auth;
	}
	
	public String getBridgeConstructor(){
		return bridgeConstructor;
	}
	
	public int getBadgeType(){
		return badgeType;
	}
	
	public String getPackage_name(){
		return package_name;
	}
	
	public String getPageId(){
		return pageId;
	}
	
	public String getTrackingUrl(){
		return trackingUrl;
	}
	public ArrayList<RewardItemInfo> getRewardItemInfo(){
		return rewardItemInfo;
	}
	public String getLinkUrl(){
		return linkUrl;
	}
}
