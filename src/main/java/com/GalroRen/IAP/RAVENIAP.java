/*
 * Runs an in-app purchase flow for the GooglePlay store type and reports the outcome to native
 * code through Natives. A purchase first asks the store for leftover transactions: a leftover is
 * verified directly, and otherwise the product is registered with a server, which issues a
 * transaction id that is then passed to the store purchase. A successful purchase is verified with
 * the server, consumed in the store, and the consumption is reported back to the server. Only a
 * matching server consume reply calls nativeInAppPurchaseFinish. The callbacks share purchaseTID,
 * purchasedItems and m_isRemainVerify, so one purchase must finish before the next starts.
 * Init_Common or Init_UserTypeSeq must run before any purchase, because it creates the network
 * object.
 */
package com.GalroRen.IAP;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NMSCenter.BpNMSCenter;

import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;
import net.zalvovan.m.network.IAPConsts;
import net.zalvovan.m.network.Network;
import net.zalvovan.m.network.callback.OnConfirmCallback;
import net.zalvovan.m.network.callback.OnConsumeCallback;
import net.zalvovan.m.network.callback.OnRegistCallback;
import net.zalvovan.m.network.data.Result;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RAVENIAP extends IAPConsts
{	
	private String m_strUserID;
	private String m_strGameCode;
	private String m_strApplicationID;
	private String m_strRegistUrl;
	private String m_strVerifyUrl;
	private String m_strConsumeItemUrl;
	/**
	 * Set only by Init_UserTypeSeq, so it stays 0 if Init_Common is called directly, and is sent
	 * as UserSeq in every request.
	 */
	private int m_userSeq;
	private String m_strProductID;
	/**
	 * When this is null, the request is sent as a non-gift: GiftFlag "N" and FrndKakaoID "". It is
	 * only set by Purchase_UserTypeSeq, so Purchase_Common reuses whatever value a previous call
	 * left.
	 */
	private String m_strReceiverID;	
	
	/**
	 * True while the purchase being verified is a leftover store transaction, so confirmCallback
	 * can still consume it when the server rejects it.
	 */
	private boolean m_isRemainVerify = false;
	
	private Network network;
	/**
	 * Holds exactly the purchase passed to sendVerify, and consumeListener reads it after the
	 * store consume.
	 */
	private List<Purchase> purchasedItems = new ArrayList<Purchase>();
	/**
	 * Comes from the leftover purchase or from the server registration reply, and must equal the
	 * transactionId in the confirm and consume replies for either to count as success.
	 */
	private String purchaseTID;
	
	public void Init_UserTypeSeq(int userSeq, int marketType, String strUserID,  String strGameCode, String strApplicationID, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey) 
	{
		MainActivity.JAVALOG("Init_UserTypeSeq userSeq : " + userSeq + ", marketType : " + marketType + ", strUserID : " + strUserID);
		
		MainActivity.JAVALOG("strGameCode :" + strGameCode + ", strApplicationID : " + strApplicationID );
		MainActivity.JAVALOG("strRegistUrl : " + strRegistUrl + ", strVerifyUrl :" + strVerifyUrl);
		MainActivity.JAVALOG("strConsumeItemUrl : " + strConsumeItemUrl);
		
		m_userSeq = userSeq;
		
		// m_userSeq is assigned before delegating, so the requests built later carry it.
		Init_Common(marketType, strUserID, strGameCode, strApplicationID, strRegistUrl, strVerifyUrl, strConsumeItemUrl, strEncryptionKey);
	}
	
	public void Purchase_UserTypeSeq(String strProductID, String strReceiverID)
	{
		MainActivity.JAVALOG("Purchase_UserTypeSeq strProductId : " + strProductID + ", strReceiverID : " + strReceiverID);
		
		m_strReceiverID = strReceiverID;
		
		Purchase_Common(strProductID);
	}
	
	public void Init_Common(int marketType, String strUserID, String strGameCode, String strApplicationID, String strRegistUrl, String strVerifyUrl, String strConsumeItemUrl, String strEncryptionKey)
	{
		m_strUserID = strUserID;
		
		m_strGameCode = strGameCode;
		m_strApplicationID = strApplicationID;
		
		m_strRegistUrl = strRegistUrl;
		m_strVerifyUrl = strVerifyUrl;
		m_strConsumeItemUrl = strConsumeItemUrl;
				
		network = null;
		// Built with the encryption key before store initialization, and used for every later
		// regist, verify and consume request.
		network = new Network(strEncryptionKey);
		
		IAP.createIAP(StoreType.GooglePlay, false);
		// The result arrives asynchronously in initializeListener; only failure is reported.
		IAP.initialize(MainActivity.GetInstance(), MainActivity.GetInstance().getPackageName(), initializeListener);
	}
	
	public void Purchase_Common(String strProductId)
	{		
		m_strProductID = strProductId;
		
		// Purchasing starts with a leftover check, and the store purchase dialog is reached only
		// after server registration in sendRegist.
		IAP.getRemainTransactions(MainActivity.GetInstance(), remainListener);
	}
	
	private OnInitializeListener initializeListener = new OnInitializeListener() {
		@Override
		public void onInitialize(IAPResult result) {
			MainActivity.JAVALOG("onInitialize: " + result.getResponse() + " : " + result.getMessage());
			if (result.isSuccess() == false) 
			{				
				// -999 is the code used for every client-side failure here, while server failures
				// pass on their own errorCode.
				Natives.nativeInAppPurchaseFailed(-999);
			}
		}
	};
	
	
	private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {

        @Override
		public void onGetRemainTransactions(IAPResult result, List<Purchase> purchaseList)
		{            
			MainActivity.JAVALOG("onGetRemainTransactions: " + result.getResponse());
            MainActivity.JAVALOG("message: " + result.getMessage());
            // With one leftover in the list, that purchase is verified and the requested
            // m_strProductID is not bought in this round. With a failed query or an empty list, a
            // fresh registration starts.
            if (result.isSuccess() && purchaseList != null && purchaseList.size() > 0)
            {
            	m_isRemainVerify = true;
            	purchaseTID = String.valueOf(purchaseList.get(0).getTransactionId());
            	sendVerify(purchaseList.get(0));
            }
            else
            {
            	m_isRemainVerify = false;
            	sendRegist();
            }
		}
	};
    
    
	private OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() {
		@Override
		public void onConsumeItems(IAPResult result) {
			MainActivity.JAVALOG("onConsumeItems: " + result.getResponse());
			MainActivity.JAVALOG("message: " + result.getMessage());
			
			if (result.isSuccess())
			{
				// Collects the non-zero transaction ids of purchasedItems, which sendVerify leaves
				// with a single purchase.
				int size = purchasedItems.size();
				long[] transactionIds = new long[size];
				int count = 0;
				for (Purchase purchase : purchasedItems)
				{
					long tid = purchase.getTransactionId();
					if (tid != 0)
					{
						transactionIds[count] = tid;
						count++;
					}
				}
				
				if(transactionIds.length != 0)
				{					
					try 
					{
						// Body of the server consume report, with the same user identity fields as
						// registration and verification.
						JSONObject purchaseReq = new JSONObject();
						purchaseReq.put("UserSeq", m_userSeq);
						purchaseReq.put("KakaoID", m_strUserID);
						purchaseReq.put("UserType", BpNMSCenter.GetInstance().GetSNSPlatform());
						purchaseReq.put("UserKey", m_strUserID);
						purchaseReq.put("UserPhoneNumber", "0");
						
						JSONArray array = new JSONArray();
						for (int i = 0 ; i < transactionIds.length; i++)
						{
							JSONObject tidObj = new JSONObject();
							// Each id is sent as a decimal string, for example 12345 becomes
							// "12345", inside an object in the transactionIds array.
							tidObj.put("transactionId", JSONObject.numberToString(transactionIds[i]));
							array.put(tidObj);
						}						
						purchaseReq.put("transactionIds", array);
						
						// The server reply goes to consumeCallback, which ends the flow either
						// way.
						network.sendConsume(m_strConsumeItemUrl, purchaseReq.toString(), consumeCallback);
					}
					catch (JSONException e) 
					{
						e.printStackTrace();
						
						Natives.nativeInAppPurchaseFailed(-999);
					}
				}
				else
				{
					Natives.nativeInAppPurchaseFailed(-999);
				}
			}
			else
			{
				Natives.nativeInAppPurchaseFailed(-999);
			}
		}
	};
	
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
		@Override
		public void onPurchase(IAPResult result, Purchase purchaseInfo) {
			MainActivity.JAVALOG("onPurchase: " + result.getResponse());
			MainActivity.JAVALOG("message: " + result.getMessage());
			
			if (result.isSuccess() == false) {
				Natives.nativeInAppPurchaseFailed(-999);

				return;
			}
			
			// A success result without purchase data is still treated as a failure.
			if (purchaseInfo != null) 
			{
				sendVerify(purchaseInfo);
			}
			else 
			{
				Natives.nativeInAppPurchaseFailed(-999);
			}
		}
	};
	
	private void sendRegist() {
		try 
		{
			JSONObject JSON_Object = new JSONObject();
			JSON_Object.put("UserSeq", m_userSeq);
			JSON_Object.put("KakaoID", m_strUserID);
			// A non-null receiver marks the registration as a gift with "Y".
			JSON_Object.put("GiftFlag", m_strReceiverID == null ? "N" : "Y");
			JSON_Object.put("StoreType", "googleplay");
			JSON_Object.put("GameCode", m_strGameCode);
			JSON_Object.put("ItemId", m_strProductID);
			JSON_Object.put("UserType", BpNMSCenter.GetInstance().GetSNSPlatform());
			JSON_Object.put("UserKey", m_strUserID);
			JSON_Object.put("UserPhoneNumber", "0");
			JSON_Object.put("UserIP", "0");
			
			// The product id is passed separately and comes back as itemId in registCallback,
			// which uses it for the store purchase.
			network.sendRegist(m_strRegistUrl, JSON_Object.toString(), m_strProductID, registCallback);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
			
			Natives.nativeInAppPurchaseFailed(-999);
		}
	}
	
	private void sendVerify(Purchase purchase) {
		
		// The list is replaced so that the later consume acts only on this one purchase.
		purchasedItems = null;
		purchasedItems = new ArrayList<Purchase>();
		purchasedItems.add(purchase);
		
		try {
			//Verify Parameter Create
			JSONObject JSON_Object = new JSONObject();
			JSON_Object.put("UserSeq", m_userSeq);
			JSON_Object.put("KakaoID", m_strUserID);
			JSON_Object.put("FrndKakaoID", m_strReceiverID != null ? m_strReceiverID : "");
			JSON_Object.put("VerifyType", "PU");
			JSON_Object.put("GameCode", m_strGameCode);
			JSON_Object.put("StoreType", "googleplay");
			JSON_Object.put("ApplicationId", MainActivity.GetInstance().getPackageName());
			JSON_Object.put("UserType", BpNMSCenter.GetInstance().GetSNSPlatform());
			JSON_Object.put("UserKey", m_strUserID);
			JSON_Object.put("UserPhoneNumber", "0");
			
			// The store purchase's own JSON is embedded unchanged as the single element of
			// Purchases.
			JSONObject JSON_Purchase = new JSONObject(purchase.toJSONString());
			JSONArray JSONpurchases = new JSONArray();
			JSONpurchases.put(JSON_Purchase);
			JSON_Object.put("Purchases", JSONpurchases);
			
			// The reply goes to confirmCallback, and the catch on Exception also covers parsing
			// purchase.toJSONString above.
			network.sendVerify(m_strVerifyUrl, String.valueOf(purchase.getTransactionId()), JSON_Object.toString(), confirmCallback);
		}
		catch (Exception e) {
			e.printStackTrace();
			
			Natives.nativeInAppPurchaseFailed(-999);
		}
	}
	
	private OnRegistCallback registCallback = new OnRegistCallback() {
		@Override
		public void onRegist(int errorCode, String transactionId, String itemId, String responseString) {
			MainActivity.JAVALOG("OnRegistCallback");
			MainActivity.JAVALOG("ErrorCode: " + errorCode);
			
			if(errorCode == 0)
			{
				// The server-issued id is kept for matching the later replies and is passed to the
				// store purchase as a long.
				purchaseTID = transactionId;
								
				try 
				{
					JSONObject JSON_Object = new JSONObject();
					JSON_Object.put("productId", itemId);
					// The purchase outcome arrives in purchaseListener, which sends a successful
					// purchase to verification.
					IAP.purchase(MainActivity.GetInstance(), JSON_Object.toString(), Long.parseLong(transactionId), purchaseListener);
				}
				catch (JSONException e) 
				{
					e.printStackTrace();
					
					Natives.nativeInAppPurchaseFailed(-999);
				}        
			}
			else {
				
				Natives.nativeInAppPurchaseFailed(errorCode);
			}
		}
	};
	
	private OnConfirmCallback confirmCallback = new OnConfirmCallback() {
		@Override
		public void onConfirm(int errorCode, Result result) {
			// Verification counts as success for result 0 or 2 with a matching id. Any other
			// result, or a different id, goes to the failure branch.
			if (errorCode == 0 && (result.result == 0 || 2 == result.result) && purchaseTID.equals(result.transactionId))
			{
				MainActivity.JAVALOG("Verify Success");
				
				// The store consume is posted to the UI thread, and its result arrives in
				// consumeListener.
				MainActivity.GetInstance().runOnUiThread(new Runnable() 
				{
					@Override
					public void run() {
						IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
					}
				});						
			}
			else
			{
				MainActivity.JAVALOG("Verify Fail");
				
				// A leftover transaction is consumed even when verification fails
				if(errorCode == 0 && m_isRemainVerify)
				{
					MainActivity.GetInstance().runOnUiThread(new Runnable()
					{
						@Override
						public void run() 
						{
							IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);							
						}
					});
				}
				else
				{
					// For example, errorCode 0 with result 1 on a new purchase reports
					// nativeInAppPurchaseFailed(0), because errorCode is passed through unchanged.
					Natives.nativeInAppPurchaseFailed(errorCode);
				}
			}
		}
	};
	
	private OnConsumeCallback consumeCallback = new OnConsumeCallback() {
		@Override
		public void onConsume(int errorCode, Result result) {
			// Only result 0 counts here, unlike the confirm step, which also accepts 2. A
			// mismatched transactionId fails even when errorCode is 0.
			if (errorCode == 0 && result.result == 0 && purchaseTID.equals(result.transactionId)) {
				MainActivity.JAVALOG("ConsumeItem Success");
				
				Natives.nativeInAppPurchaseFinish();
			}
			else {
				MainActivity.JAVALOG("ConsumeItem Fail");
				
				Natives.nativeInAppPurchaseFailed(errorCode);
			}
		}
	};
}
