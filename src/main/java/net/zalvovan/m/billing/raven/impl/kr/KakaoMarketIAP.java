/*
 * Runs an in-app purchase through the Kakao payment screen, with this class serving both as the
 * IIAP entry point and as the Activity that entry point launches. The itemInfo purchase overload
 * packs the app id, transaction id and item info into an Intent that starts a new KakaoMarketIAP.
 * That instance validates the extras in onCreate, parses the item info and opens the payment
 * screen. onActivityResult then stores a PurchaseImpl and reports the outcome through
 * IAP.onPurchase. DataManager holds the stored purchases: getRemainTransactions lists them and
 * consumeItems deletes them.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.kakao.api.Kakao;

import java.util.List;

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
import net.zalvovan.m.billing.raven.refer.IAPResult.IAPResponse;
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

public class KakaoMarketIAP extends Activity implements IIAP {
	private static final String TAG = "KakaoMarketIAP";
	//KakaoAPI 핸들링
	private static Kakao mKakao = null;
	//구매 요청을 위한 request code 입니다.
	private static final int PAYMENT_REQUEST_CODE = 2001;
	//성공/실패 정보를 주는 result code
	private static final int PAYMENT_RESULT_CODE_SUCC = 86; /// 'V'
	private static final int PAYMENT_RESULT_CODE_FAIL = 87; /// 'W'

	/**
	 * In the launched instance these are filled from Intent extras; productId and userNo are set
	 * in purchase(String) and read back in onActivityResult.
	 */
	private String applicationId;
	private String productId;
	private String itemInfo;
	private String userNo;
	private long transactionId;

	/**
	 * The three extras are copied into fields before any check, so the fields hold the passed
	 * values even when this returns false.
	 */
	private boolean checkingIntentData(final Bundle extras) {
		this.applicationId = extras.getString("appid");
		this.transactionId = extras.getLong("transactionId");
		this.itemInfo = extras.getString("itemInfo");

		if (this.applicationId == null || this.applicationId.length() == 0) { 
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
			return false;
		}
		// getLong yields 0 for a missing key, so an absent transactionId and an explicit 0 are
		// both rejected.
		if (0 == this.transactionId) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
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
		IAP.logIAP(TAG, "KakaoMarketIAP onCreate");
		super.onCreate(savedInstanceState);

		// Every path either starts the payment screen or reports PARAMETER_INVALIDATE through
		// IAP.onPurchase.
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			if (checkingIntentData(extras)) purchase(this.itemInfo);
			else {
				IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(iapResult, null);
			}
		} else {
			IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(iapResult, null);
		}
	}

	private Kakao getKakao(Context context, String clientId, String client_secret) {
		// KakaoAPI 핸들링
		if (mKakao != null) return mKakao;
		try { 
			Log.i(TAG, "clientId : " + clientId);
			// If the constructor throws, null is returned and purchase(String) reports
			// MARKET_ERROR.
			mKakao = new Kakao(context, clientId, client_secret);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
		return mKakao;
	}

	// 상품구매 Start
	private void purchase(String itemInfo) {
		// A JSONException while reading itemInfo as KakaoMarket data maps to PARAMETER_INVALIDATE;
		// any other exception maps to MARKET_ERROR.
		try { 
			ItemInfomation info = new ItemInfomation();
			ItemInfomation.KakaoMarket kakao = info.new KakaoMarket(itemInfo);
			this.productId = kakao.getProductId();
			this.userNo = kakao.getUserNo();
			// The mode argument is "dev" when IAP.getDebuggable() is true, otherwise "real".
			String status = "real";
			if (IAP.getDebuggable()) status = "dev";
			// KakaoAPI 핸들링
			Kakao thisKakao = getKakao(this, applicationId, kakao.getApplicationKey());
			if (thisKakao != null) {
				IAP.logIAP(TAG, "start payment : " + this.productId + ","+this.userNo+","+status);
				// The numeric transactionId is sent as a decimal string, e.g. 123 becomes "123";
				// the outcome is handled in onActivityResult only if it returns with
				// PAYMENT_REQUEST_CODE.
				thisKakao.startPaymentActivity(this, 
						this.applicationId,           //application ID
						kakao.getApplicationKey(),    //application KEY
						kakao.getAccessToken(),       //access token		카카오톡 계정 인증에서 발급받은 Token
						kakao.getProductId(),         //product id		상품의 Id
						Long.toString(this.transactionId), //거래 유니크값		결제1건당 생성된 유닉 값 -> 파트너의 거래번호(orderId)
						kakao.getUserNo(),            //userNo			사용자 키(userKey)
						status);                      //dev/real 
			} else {
				IAP.onPurchase(new IAPResult(IAPResponse.MARKET_ERROR), null);
			}
		} catch(JSONException e) {
			IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(iapResult, null);
		} catch(Exception e) {
			IAPResult iapResult = new IAPResult(IAPResponse.MARKET_ERROR);
			IAP.onPurchase(iapResult, null);
		}
	}
	// 구매 결과 reception 
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) { 
		IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + ")");

		// Other request codes are ignored and leave the activity open.
		if (requestCode == PAYMENT_REQUEST_CODE) { // 구매 요청 코드로 구분
			// 구매 성공
			if (resultCode == PAYMENT_RESULT_CODE_SUCC) {
				// The same order_token fills both of the last two PurchaseImpl arguments, and
				// transactionId is passed both as a long and as a string.
				String order_token = data.getStringExtra("order_token");
				PurchaseImpl purchase = new PurchaseImpl(this.getStoreType().getType(), this.applicationId, this.transactionId, this.productId, 
						Long.toString(this.transactionId), this.itemInfo, order_token, order_token);
				// Saving before reporting keeps the purchase in DataManager until consumeItems
				// removes it.
				saveTransaction(purchase);
				IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
				IAP.onPurchase(iapResult, purchase);
			// 구매 실패/취소
			} else { 
				// Any result code other than PAYMENT_RESULT_CODE_SUCC, including
				// PAYMENT_RESULT_CODE_FAIL, is reported as PURCHASE_CANCELD.
				IAP.onPurchase(new IAPResult(IAPResponse.PURCHASE_CANCELD), null);
			}
			// Closes this payment-hosting activity after either outcome is reported.
			onBackPressed();
		}
	}

	@Override
	public StoreType getStoreType() {
		return StoreType.KakaoMarket;
	}

	@Override
	public void initialize(final Context context, final String applicationId, final OnInitializeListener listener) {

		IAPResult iapResult = null;
		// Null and empty ids both give PARAMETER_INVALIDATE; the listener is called synchronously
		// before returning.
		if (applicationId == null) 
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		else if (applicationId.length() == 0) 
			iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
		else {
			this.applicationId = applicationId;
			iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
		}

		listener.onInitialize(iapResult);
	}

	@Override
	public void getRemainTransactions(final Context context, final OnGetRemainTransactionsListener listener) {
		IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);

		// Always reports RESPONSE_OK, whatever list DataManager returns.
		List<Purchase> purchaseList = DataManager.loadTransactions(context);
		listener.onGetRemainTransactions(iapResult, purchaseList);
	}

	@Override
	public void purchase(final Activity activity, final long transactionId, final String productId, final OnPurchaseListener listener) {
		// This overload is not supported; the result goes through IAP.onPurchase and the listener
		// is not called.
		IAP.onPurchase(new IAPResult(IAPResponse.NO_SUPPORTED_API), null);
	}

	@Override
	public void purchase(final Activity activity, final String itemInfo, final long transactionId, OnPurchaseListener listener) {
		// KakaoMarketIAP 액티비티를 시작하는 부분.
		Intent intent = new Intent(activity, KakaoMarketIAP.class);
		// Without an id from initialize, the id is read from itemInfo; a parse failure reports
		// PARAMETER_INVALIDATE and starts nothing.
		if (this.applicationId == null || applicationId.length() <= 0) {
			ItemInfomation info = null;
			try {
				info = new ItemInfomation(itemInfo);
			} catch (JSONException e) {
				e.printStackTrace();
				IAPResult iapResult = new IAPResult(IAPResponse.PARAMETER_INVALIDATE);
				IAP.onPurchase(iapResult, null);
				return;
			}
			// This writes the field, so later calls on this instance skip the parse.
			applicationId = info.getApplicationId();
		}
		intent.putExtra("appid", applicationId);
		intent.putExtra("transactionId", transactionId);
		intent.putExtra("itemInfo", itemInfo);

		// Started without a request for a result; the new instance reports through IAP.onPurchase
		// and the listener argument is unused.
		activity.startActivity(intent);
	}
	
	private void saveTransaction(Purchase purchase) {
		Context context = getApplicationContext();
		DataManager.saveTransaction(context, purchase);
	}
	//구매 완료처리
	@Override
	public void consumeItems(final Context context, final List<Purchase> items, final OnConsumeItemsListener listener) {

		// Deletes the given purchases from DataManager storage and always reports RESPONSE_OK.
		DataManager.removeTransactions(context, items);

		IAPResult iapResult = new IAPResult(IAPResponse.RESPONSE_OK);
		listener.onConsumeItems(iapResult);
	}
}
