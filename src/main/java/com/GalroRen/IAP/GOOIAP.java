/*
 * Runs a Google Play purchase through the imported billing library's IAP class and reports each
 * outcome to native code. Init must run first, and Purchase saves the product ID and asks for
 * unfinished transactions before buying. A pending transaction or a new successful purchase has
 * its receipt sent to native code and is then consumed. The consume result decides between
 * nativeInAppPurchaseFinish and nativeInAppPurchaseFailed, and every failure reports code 1.
 */
package com.GalroRen.IAP;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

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

import org.json.JSONException;
import org.json.JSONObject;

public class GOOIAP {
	
	private String m_strProductID;
	/**
	 * Holds the single purchase being consumed; it is set before consumeItems and cleared when the
	 * consume callback arrives.
	 */
	private List<Purchase> purchasedItems;

	private OnInitializeListener initializeListener = new OnInitializeListener() {
        @Override
        public void onInitialize(IAPResult result) {
        	MainActivity.JAVALOG("onInitialize: " + result.getResponse() + " : " + result.getMessage() );
        	// Only a failure is reported; a successful initialize sends nothing to native code.
        	if ( result.isSuccess() == false )
        	{
    			Natives.nativeInAppPurchaseFailed(1);
        	}
        }
    };	
	private OnGetRemainTransactionsListener remainListener = new OnGetRemainTransactionsListener() {
        @Override
        public void onGetRemainTransactions(IAPResult result, List<Purchase> purchaseList) {
        	MainActivity.JAVALOG("onGetRemainTransactions: " + result.getResponse());
        	MainActivity.JAVALOG("message: " + result.getMessage());
        	
            // Only the first pending purchase is consumed, and in that case the product saved by
            // Purchase is not bought during this call; native code gets that older receipt
            // instead.
            if (result.isSuccess() && purchaseList != null && purchaseList.size() > 0) {
               final Purchase purchase = purchaseList.get(0);
                SetReceipt( purchase );
                { // 구매 내역 초기화.                	
                    purchasedItems = new ArrayList<Purchase>();
                    purchasedItems.add(purchase);
                    
                    IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
                }
            } else {           	
            	try
    			{
    	    		// The product ID reaches the library as a JSON string of the form
    	    		// {"productId": id}.
    	    		final JSONObject JSON_Object = new JSONObject();
    	    	    JSON_Object.put("productId", m_strProductID);

    				IAP.purchase(MainActivity.GetInstance(), JSON_Object.toString(), 1L, purchaseListener);
    				
    			} catch ( JSONException e)
    			{
    				e.printStackTrace();
	    			Natives.nativeInAppPurchaseFailed(1);
    			}
            }
        }
    };   	
	private OnPurchaseListener purchaseListener = new OnPurchaseListener() {
        @Override
        public void onPurchase(IAPResult result, Purchase purchase) {
        	MainActivity.JAVALOG("onPurchase: " + result.getResponse());
        	MainActivity.JAVALOG("message: " + result.getMessage());
            if ( result.isSuccess() == false)
            {
    			Natives.nativeInAppPurchaseFailed(1);
            }
            else
            {
                // A successful result that comes with no Purchase object is still reported as a
                // failure.
                if( purchase != null )
                {
                    SetReceipt( purchase );
                    { // 구매 내역 초기화.                	
                    	purchasedItems = new ArrayList<Purchase>();
                        purchasedItems.add(purchase);
                        
                        IAP.consumeItems(MainActivity.GetInstance(), purchasedItems, consumeListener);
                    }
                }
                else
                {
        			Natives.nativeInAppPurchaseFailed(1);
                }
            }
        }
    };
	private OnConsumeItemsListener consumeListener = new OnConsumeItemsListener() {
        @Override
        public void onConsumeItems(IAPResult result) {
        	MainActivity.JAVALOG("onConsumeItems: " + result.getResponse());
        	MainActivity.JAVALOG("message: " + result.getMessage());
        	// Cleared before the result is checked, so a failed consume leaves nothing here to
        	// retry with.
        	purchasedItems = null;
        	 if ( result.isSuccess() == false )
        	 {
     			Natives.nativeInAppPurchaseFailed(1);
        	 }
        	 else
        	 {
        		Natives.nativeInAppPurchaseFinish();
        	 }
        }
    };

	
	public void Init(){
		MainActivity.JAVALOG("Init");
		IAP.createIAP(StoreType.GooglePlay, false);
		IAP.initialize(MainActivity.GetInstance(), MainActivity.GetInstance().getPackageName(), initializeListener);
	}	

	/**
	 * Stores the ID for remainListener, which starts the purchase only when no unfinished
	 * transaction is found.
	 */
	public void Purchase(final String strProductID){
		MainActivity.JAVALOG("Purchase strProductID : " +strProductID);
		m_strProductID = strProductID;
		IAP.getRemainTransactions(MainActivity.GetInstance(), remainListener);
	}
	
	
	/**
	 * Sends the purchase data and signature as JSON under the keys signedData and signature. A
	 * JSONException is only printed, and whatever fields were already set are still sent.
	 */
	private void SetReceipt( final Purchase purchase ){
		
    	final JSONObject JSON_Object = new JSONObject();
	    try {
	    	JSON_Object.put("signedData", purchase.getPurchaseData());
			JSON_Object.put("signature", purchase.getSignature());		
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Natives.nativeInAppPurchaseReceiptSet(JSON_Object.toString());
	}
}
