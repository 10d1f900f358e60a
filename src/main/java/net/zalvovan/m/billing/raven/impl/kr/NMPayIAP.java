/*
 * Runs an in-app purchase on top of NMIAPActivity, with this class serving as both the IIAP entry
 * point and the launched Activity. The itemInfo purchase overload starts a new NMPayIAP with app
 * id, transaction id and item info extras. onCreate validates them, and purchase(String)
 * initializes the base class. It then copies the parsed item info into a ProtocolInformation and
 * starts the base purchase with an NMPayPurchaseListener. That listener stores any successful
 * purchase, reports through IAP.onPurchase and finishes the activity. initialize also reports
 * PAYMENT_CONTINUE when isFlashbackTransaction finds a pending transaction for the app id.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import net.zalvovan.m.billing.neptune.impl.NMIAPActivity;
import net.zalvovan.m.billing.neptune.listener.OnNMIAPListener;
import net.zalvovan.m.billing.neptune.protocol.ProtocolInformation;
import net.zalvovan.m.billing.neptune.refer.NMIAPPurchase;
import net.zalvovan.m.billing.neptune.refer.NMIAPResult;
import net.zalvovan.m.billing.raven.DataManager;
import net.zalvovan.m.billing.raven.IIAP;
import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.impl.PurchaseImpl;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;
import net.zalvovan.m.billing.raven.model.ItemInfomation;
import net.zalvovan.m.billing.raven.refer.IAP;
import net.zalvovan.m.billing.raven.refer.IAPResult;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;
import org.json.JSONObject;

//NMP 정보는 Intent 형태로 전달 받아 AndroidManifest 에 등록된 NMPayIAP 호출하는 형태로 결제.
public class NMPayIAP extends NMIAPActivity implements IIAP {
	private static final String TAG = "NMPayIAP";
	
	private String applicationId;
	private String itemInfo;
	private long transactionId;
	private NMPayPurchaseListener mNMPayPurchaseListener;
	
	/**
	 * Inner class so it can read this activity's applicationId and transactionId and call finish
	 * on it.
	 */
	private class NMPayPurchaseListener implements OnNMIAPListener {
		@Override
		public void onPurchase(NMIAPResult result, NMIAPPurchase purchase) {
			IAPResult iapResult;
			PurchaseImpl rcPurchase = null;
			if (result.getResponse() == NMIAPResult.NMIAPResponse.RESPONSE_OK.getResponse()) {
				String purchaseString = "";
				iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);

				// If JSON conversion fails, purchaseString stays "" and the purchase is still
				// saved and reported as RESPONSE_OK.
				try { purchaseString = NMIAPPurchase.getJSONObject(purchase).toString(); }
				catch (JSONException e) {}

				// Pairs this side's transactionId with the market's own transaction id and
				// signature.
				rcPurchase = new PurchaseImpl(getStoreType().getType(), 
						applicationId,
						transactionId,
						purchase.getProductId(),
						purchase.getTransactionIdOnMarket(),
						purchaseString, purchase.getSignature());

				saveTransaction(rcPurchase); 
			} else {
				// Any non-OK response becomes MARKET_ERROR carrying the market's message, with a
				// null purchase.
				iapResult = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(),
						result.getMessage());
			}
			IAP.onPurchase(iapResult, rcPurchase);
			// Closes the activity after both success and failure.
			finish();
		}
	}

	private boolean checkingIntentData(final Bundle extras) {
		this.applicationId = extras.getString("appid");
		// transactionId is read but not checked here, so a missing key gives 0.
		this.transactionId = extras.getLong("transactionId");
		this.itemInfo = extras.getString("itemInfo");

		if (this.applicationId == null || this.applicationId.length() == 0) { 
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
			return false;
		}
		
		if (this.itemInfo == null || this.itemInfo.length() == 0) { 
			IAP.logIAP(TAG, "itemInfo is empty. Close this Activity.");
			return false;
		}
		return true;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		IAP.logIAP(TAG, "NMPayIAP onCreate");
		super.onCreate(savedInstanceState);

		// Every path either starts a purchase or reports PARAMETER_INVALIDATE.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (checkingIntentData(extras)) purchase(this.itemInfo);
			else {
				IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(iapResult, null);
			}
		} else {
			IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(iapResult, null);
		}
	}
	
	private void purchase(String itemInfo) {
		// A fresh listener is created before initialization; it is the one that receives the
		// base-class result.
		mNMPayPurchaseListener = new NMPayPurchaseListener();
		// Initialization uses the app id and debug flag; failure reports INITIALIZE_FAIL and
		// closes the activity.
		if (!initializeIAP(applicationId, IAP.getDebuggable())) {
			IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
			IAP.onPurchase(iapResult, null);
			onBackPressed();
			return;
		}

		try {
			ItemInfomation info = new ItemInfomation();
			// Each NMPay value read from itemInfo is copied into ProtocolInformation, along with
			// the transactionId from the extras.
			ItemInfomation.NMPay nmpay = info.new NMPay(itemInfo);

			ProtocolInformation protocolInformation = new ProtocolInformation();
			protocolInformation.setLocale(nmpay.getLocale());
			protocolInformation.setProductId(nmpay.getProductId());
			protocolInformation.setTransactionId(transactionId);
			protocolInformation.setAccountSeq(nmpay.getAccountSeq());
			protocolInformation.setChannelSiteCd(nmpay.getChannelSiteCode());
			protocolInformation.setChannelSiteId(nmpay.getChannelSiteId());
			protocolInformation.setLandscape(nmpay.isLandscape());
			protocolInformation.setFlashback(nmpay.isFlashback());
			
			// The result arrives asynchronously in NMPayPurchaseListener.onPurchase.
			purchase(transactionId, protocolInformation, mNMPayPurchaseListener);
		} catch (JSONException e) {
			IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(iapResult, null);
			onBackPressed();
		}
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.NMPay;
	}

	@Override
	public void initialize(final Context context, final String applicationId, final OnInitializeListener listener) {
		IAPResult iapResult = null;

		if (applicationId == null) 
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		else if (applicationId.length() == 0) 
			iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		else { 
			this.applicationId = applicationId;

			// PAYMENT_CONTINUE tells the caller a transaction is pending for this id; otherwise
			// RESPONSE_OK.
			if (isFlashbackTransaction(context, applicationId)) 
				iapResult = new IAPResult(IAPResult.IAPResponse.PAYMENT_CONTINUE);
			else 
				iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}

		listener.onInitialize(iapResult);
	}

	@Override
	public void getRemainTransactions(final Context context, final OnGetRemainTransactionsListener listener) {
		IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);

		// Always reports RESPONSE_OK along with whatever DataManager has stored.
		List<Purchase> purchaseList = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(iapResult, purchaseList);
	}

	@Override
	public void purchase(final Activity activity, final long transactionId, final String productId, final OnPurchaseListener listener) {
		// This overload is not supported; the listener is not called.
		IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(final Activity activity, final String itemInfo, final long transactionId, OnPurchaseListener listener) {
		Intent intent = new Intent(activity, NMPayIAP.class);

		// Without an id from initialize, the id is read from itemInfo; the assignment writes the
		// field, and a parse failure reports PARAMETER_INVALIDATE.
		if (this.applicationId == null || applicationId.length() <= 0) {
			ItemInfomation info = null;
			try {
				info = new ItemInfomation(itemInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(iapResult, null);
				return;
			}
			applicationId = info.getApplicationId();
		}
		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("itemInfo", itemInfo);

		// The launched instance reports through IAP.onPurchase; the listener argument is unused.
		activity.startActivity(intent);
	}
	
	private void saveTransaction(Purchase purchase) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}
	
	@Override
	public void consumeItems(final Context context, final List<Purchase> items, final OnConsumeItemsListener listener) {

		// Deletes the given purchases from DataManager storage and always reports RESPONSE_OK.
		DataManager.removeTransactions(context, items);

		IAPResult iapResult = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(iapResult);
	}
}
