/*
 * Connects the app's IIAP billing interface to the NIAPHelper store library, and also acts as the
 * Activity that hosts the payment screen. A caller's purchase overload checks the ids and starts
 * this class as an Activity, passing the application id, transaction id and product id as extras.
 * onCreate re-checks them, initializes the shared helper if needed and requests payment. The
 * result comes back through onActivityResult into requestPaymentListener, which saves the
 * transaction, reports through IAP.onPurchase and closes the Activity. Remaining-transaction and
 * consume requests each initialize the helper and then chain asynchronous listeners: purchase list
 * or single purchase, then product details, then consume. The helper and mContext are static and
 * shared across instances, and onDestroy terminates and clears the helper.
 */
package net.zalvovan.m.billing.raven.impl.kr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.naver.android.appstore.iap.InvalidProduct;
import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Product;

import java.util.ArrayList;
import java.util.Iterator;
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
import net.zalvovan.m.billing.raven.refer.StoreType;

import org.json.JSONException;

/**
 * One class plays two roles: an IIAP object whose applicationId is set by initialize, and a
 * separate instance that Android creates when startActivity launches the payment screen. The two
 * objects share only the static fields, so the instance fields seen by the Activity come only from
 * the intent extras.
 */
public class NStoreIAP extends Activity implements IIAP {

	private static final String TAG = "NStore";

	// Base64 public key for the NAVER APPSTORE helper
    private static final String BASE64_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCZedEonw4Ly+gEIfJCmDLny6Bgds5Lc5tDSDGAhgvYzODwR38I/PBeNmSeEBxcv4az73wpoiCvANM+GQ25j5qBRpnWB0B0GtB6TuRO0xavAZ8fGUic8hVSc8G/lN7s+yq7qYwt8BTnRHO4I0SBTOJPNRIOr6Clg33hsvh3caoQRwIDAQAB";
    // Request code for the payment activity
    private static final int NIAP_REQUEST_CODE = 100;

    /**
     * Static so that a helper created through the IIAP object, for example by
     * getRemainTransactions, is reused by the payment Activity and by every listener. It is
     * created lazily by getHelper and released in onDestroy.
     */
    private static NIAPHelper niapHelper = null;
    
    /**
     * Payment parameters of the Activity instance. checkingIntentData fills them from the extras,
     * and purchase() and onInitializeFinishedListener read them. applicationId is also set by
     * initialize on the IIAP object.
     */
    private String applicationId;
	private long transactionId;
	private String productId;
	
	/**
	 * Purchases not yet consumed. getPurchasesListener rebuilds this list on each query, and
	 * getRemainDataByProductCode searches it once product details arrive.
	 */
	List<Purchase> remainList = new ArrayList<Purchase>();

	/**
	 * Shared context used to build the helper and to read the package name. onCreate and
	 * initialize overwrite it; getHelper(Context) sets it only while it is still null.
	 */
	static Context mContext = null;

	/**
	 * Intent extra keys. Both purchase overloads write these extras and checkingIntentData reads
	 * them back.
	 */
	static final String KEY_PID = "pid";
	static final String KEY_APPID = "appid";
	static final String KEY_TRACSACTION_ID = "transactionId";

	/**
	 * Copies the three extras into fields and returns true only when all three are usable. A
	 * missing or empty app id, a transaction id of 0 or a missing or empty product id each log and
	 * return false. Bundle.getLong returns 0 for an absent key, so a missing transaction id also
	 * fails here.
	 */
	private boolean checkingIntentData(final Bundle bundle) {
		boolean result = false;

		applicationId = bundle.getString(NStoreIAP.KEY_APPID);
		transactionId = bundle.getLong(NStoreIAP.KEY_TRACSACTION_ID);
		productId = bundle.getString(NStoreIAP.KEY_PID);
		
		if ( applicationId == null || applicationId.length() == 0 ) {
			IAP.logIAP(TAG, "Application Id is empty. Close this Activity.");
			
		} else if ( 0L == transactionId ) {
			IAP.logIAP(TAG, "TransactionId Id is empty. Close this Activity.");
			
		} else if ( productId == null || productId.length() == 0) {
			IAP.logIAP(TAG, "Product ID is empty. Close this Activity.");
			
		} else {
			result = true;
		}
		
		return result;
	}

	/**
	 * Runs when a purchase overload starts this Activity. If the extras are missing or invalid,
	 * bCheckState stays false: the failure is reported and the Activity closes at once. Otherwise
	 * the Activity stays open until a payment listener closes it.
	 */
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		
		IAP.logIAP(TAG, "NStoreIAP onCreate");
		
		super.onCreate(savedInstanceState);

		// Must come before purchase(), because getHelper() builds the helper from mContext.
		mContext = this;

		boolean bCheckState = false;
		
		IAPResult result = null;

		// Get Intent Data
		final Bundle bundle = getIntent().getExtras();
		if ( bundle != null ) {
			// Check Data from Intent
			bCheckState = checkingIntentData(bundle);
			if ( bCheckState ) {
				// Processing to Purchase
				purchase();
				
			} else {
				result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			}
			
		} else {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		// Parameter missing Error Processing
		if ( !bCheckState ) {
			// result is non-null here, because both paths that leave bCheckState false assign it.
			IAP.onPurchase(result, null);
			
			// The default back handling finishes the Activity, which ends the payment attempt.
			onBackPressed();
		}
	}

    /**
     * The helper is static, so terminating it here also drops it for the IIAP object. The next
     * getHelper call builds a fresh one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (niapHelper != null) {
        	IAP.logIAP(TAG, "release helper");
            niapHelper.terminate();
            niapHelper = null;
        }
    }
    
    /**
     * Forwards the result of the payment screen, started with NIAP_REQUEST_CODE, to the helper.
     * The helper then invokes requestPaymentListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
    	IAP.logIAP(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Pass on the activity result to the helper for handling
    	if (getHelper() != null) {
	        if (!getHelper().handleActivityResult(requestCode, resultCode, data)) {
	            // not handled, so handle it ourselves (here's where you'd
	            // perform any handling of activity results not related to in-app
	            // billing...
	        	IAP.logIAP(TAG, "NIAP Helper does not handle onActivityResult");
	            // Results the helper does not claim fall through to the default Activity handling.
	            super.onActivityResult(requestCode, resultCode, data);
	        } else {
	        	IAP.logIAP(TAG, "NIAP Helper handles onActivityResult");
	        }
    	}
    }
    
	/**
	 * 
	 * @return nstore helper
	 */
	final NIAPHelper getHelper() {
		// Builds the shared helper lazily from whatever mContext holds at that moment. Later
		// changes to mContext do not rebuild an existing helper.
		if ( niapHelper == null ) {
			niapHelper = new NIAPHelper(mContext, BASE64_PUBLIC_KEY);
		}
		return niapHelper;
	}
	
	/**
	 * Works like getHelper(), but first adopts the given context when none is stored, so calls
	 * from the IIAP object work before any Activity exists. A context that is already stored is
	 * never replaced here.
	 */
	private NIAPHelper getHelper(Context context) {
		if ( context != null && mContext == null ) {
			mContext = context;
		}
		if ( niapHelper == null ) {
			niapHelper = new NIAPHelper(mContext, BASE64_PUBLIC_KEY);
		}
		return niapHelper;
	}

    /**
     * If the helper is already initialized, payment starts directly. Otherwise it is initialized
     * first, and onInitializeFinishedListener makes the same requestPayment call. The transaction
     * id is sent as its decimal string, for example 1234 as "1234".
     */
    private void purchase () {
		try {
			if (!getHelper().isInitialized()) {
				getHelper().initialize(onInitializeFinishedListener);

			} else {
				IAP.logIAP(TAG, "start payment_0 : " + productId + ", " + transactionId);
				getHelper().requestPayment(this, productId, Long.toString(transactionId), NIAP_REQUEST_CODE, requestPaymentListener);
			}

		} catch (Exception e) {
			// Any exception from the helper is reported as a purchase failure and the Activity
			// closes, so the screen does not stay open with no request running.
			IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "initialize call fail"), null);
			onBackPressed();
		}
	}

	@Override
	public StoreType getStoreType() { return StoreType.NStore; }

	/**
	 * Only records the context and application id; it does not touch the helper. The listener is
	 * called synchronously with PARAMETER_INVALIDATE for a null or empty id, and with RESPONSE_OK
	 * otherwise. The listener must be non-null.
	 */
	@Override
	public void initialize(Context context, final String applicationId, final OnInitializeListener listener) {
		IAPResult result;
		if ( applicationId == null ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			
		} else if ( applicationId.length() == 0 ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			
		} else {
			mContext = context;
			this.applicationId = applicationId;
			result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
		}
		
		listener.onInitialize(result);
	}

    /**
     * Initializes the helper on every call, then asks for unconsumed purchases on success.
     * getPurchasesListener and getRemainProductDetailsListener finish the chain and report through
     * IAP.onGetRemainTransactions. The listener passed in is reached only when a synchronous
     * exception occurs.
     */
    @Override
    public void getRemainTransactions(final Context context, final OnGetRemainTransactionsListener listener) {
		try {
			getHelper(context).initialize(new NIAPHelper.OnInitializeFinishedListener() {
				public void onSuccess() {
					//Get list of remaining purchases
					getHelper(context).getPurchasesAsync(getPurchasesListener);
				}
				public void onFail(NIAPHelperErrorType errorType) {
					IAPResult result;
					// A store app that is missing or outdated gets a specific message; any other
					// error gets a plain INITIALIZE_FAIL.
					if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
						result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse(), "Does not install NAVER APPSTORE APP or has old version");
						
					} else {
						result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
					}
					IAP.onGetRemainTransactions(result, null);
				}
			});

		} catch (Exception e) {
			IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			listener.onGetRemainTransactions(result, null);
		}
    }

    /**
     * Checks the inputs, then launches this class as an Activity to run the payment. The listener
     * is not stored; the result comes back through IAP.onPurchase. Every check can only set
     * PARAMETER_INVALIDATE, so their order does not change the outcome. applicationId must already
     * have been set by initialize.
     */
    @Override
    public void purchase (final Activity activity, final long transactionId, final String itemId, final OnPurchaseListener listener) {
		Intent intent = null;

		IAPResult result = null;
		if ( 0L == transactionId ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		
		if ( applicationId == null || applicationId.length() <= 0 ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		} else {
			// Check Product ID
			if ( itemId == null || itemId.length() == 0) {
				result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			}
		}

		if ( result != null) {
			IAP.onPurchase(result, null);
			
		} else {
	        // The extras are the only way to pass values to the new Activity instance, which reads
	        // them in checkingIntentData.
	        intent = new Intent(activity, NStoreIAP.class);

	        intent.putExtra(NStoreIAP.KEY_APPID, applicationId);
	        intent.putExtra(NStoreIAP.KEY_TRACSACTION_ID, transactionId);
	        intent.putExtra(NStoreIAP.KEY_PID, itemId);

	        activity.startActivity(intent);
		}
    }

    /**
     * Same launch as the other overload, but the product id and a fallback application id come
     * from a JSON item description parsed by ItemInfomation. Malformed JSON reports
     * PARAMETER_INVALIDATE and returns without launching.
     */
    @Override
    public void purchase (final Activity activity, final String itemInfo, final long transactionId, final OnPurchaseListener listener) {
		ItemInfomation itemInfomation = null;
		try {
			itemInfomation = new ItemInfomation(itemInfo);
			
		} catch (JSONException e) {
			e.printStackTrace();
			
			IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
			IAP.onPurchase(result, null);
			return;
		}			

		// An id already set by initialize takes precedence. The JSON's application id is used only
		// when none is stored, and it then stays in the field for later calls.
		if ( applicationId == null || applicationId.length() <= 0 ) {
			applicationId = itemInfomation.getApplicationId();
		}
		
		String itemId = itemInfomation.getProductId();
		
		// Check Error
		IAPResult result = null;
		if ( 0L == transactionId ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		if ( applicationId == null || applicationId.length() <= 0 ) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		if ( itemId == null || itemId.length() == 0) {
			result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE);
		}
		if ( result != null) {
			IAP.onPurchase(result, null);
			
		} else {
			Intent intent = new Intent(activity, NStoreIAP.class);
			intent.putExtra(NStoreIAP.KEY_APPID, applicationId);
			intent.putExtra(NStoreIAP.KEY_TRACSACTION_ID, transactionId);
			intent.putExtra(NStoreIAP.KEY_PID, itemId);
			activity.startActivity(intent);
		}
    }

    /**
     * Handles only the first purchase in the list. Its transaction id is looked up in
     * DataManager's local store, and the matching market payment id is fetched with
     * getSinglePurchaseAsync. getPurchaseListener then checks the product type and consumes. A
     * null or empty list gives NO_DATA; a missing local record gives EXCEPTION_OCCURE.
     */
    @Override
    public void consumeItems (final Context context, final List<Purchase> purchases, final OnConsumeItemsListener listener) {
		try {
			getHelper(context).initialize(new NIAPHelper.OnInitializeFinishedListener() {
				public void onSuccess() {
					if ( purchases != null && purchases.size() > 0 ) {
						final Purchase purchase = DataManager.findTransaction(context, purchases.get(0).getTransactionId());
						if ( purchase != null ) {
							// Get NStore Purchase Data
							getHelper(context).getSinglePurchaseAsync(purchase.getTransactionIdOnMarket(), getPurchaseListener);
							
						} else {
							IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Find local consume data fail");
							IAP.onConsumeItems(result);
						}
					} else {
						IAPResult result = new IAPResult(IAPResult.IAPResponse.NO_DATA);
						IAP.onConsumeItems(result);
					}
				}
				
				public void onFail(NIAPHelperErrorType errorType) {
					IAPResult result;
					if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
						result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse(), "Does not install NAVER APPSTORE APP or has old version");
						
					} else {
						result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
					}
					IAP.onConsumeItems(result);
				}
			});
					
		} catch (Exception e) {
			e.printStackTrace();
					
			IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
			IAP.onConsumeItems(result);
		}
    }

    /**********************************************************/
    /*      Variables & clsses for Listener Objects           */
    /**********************************************************/
    // Listener that's called when we finish initialization
    NIAPHelper.OnInitializeFinishedListener onInitializeFinishedListener = new NIAPHelper.OnInitializeFinishedListener() {

        // Second half of purchase(): runs once the helper has initialized and requests payment
        // using the fields set in onCreate.
        public void onSuccess() {
        	try {
				IAP.logIAP(TAG, "start payment_1 : " + productId + ", " + transactionId);
        		getHelper().requestPayment(NStoreIAP.this, productId,
	                    Long.toString(transactionId),
	                    NIAP_REQUEST_CODE, requestPaymentListener);

			} catch (Exception e) {
				IAP.onPurchase(new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "productdetail call fail"), null);
				onBackPressed();
			}
        }

        // Both branches report INITIALIZE_FAIL and close the Activity; only the message differs.
        public void onFail(NIAPHelperErrorType errorType) {
        	IAPResult result;
            if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
                // If user does not install NAVER APPSTORE APP or has old version, induce user to install.
            	IAP.logIAP(TAG, "If user does not install NAVER APPSTORE APP or has old version, induce user to install. : " + errorType);
                result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL.getResponse(), "Does not install NAVER APPSTORE APP or has old version");
                
            } else {
            	IAP.logIAP(TAG, "initialize fail. : " + errorType);
                result = new IAPResult(IAPResult.IAPResponse.INITIALIZE_FAIL);
            }
			IAP.onPurchase(result, null);
            onBackPressed();
        }
    };

    // Listener that's called when we finish querying the details of
    // the remaining purchases
    NIAPHelper.GetProductDetailsListener getRemainProductDetailsListener = new NIAPHelper.GetProductDetailsListener() {

        // Matches the detailed products against remainList. Only ONE_OFF and MANAGED products are
        // considered, and the loop stops at the first match, so the response holds at most one
        // purchase. getRemainDataByProductCode also saves that purchase locally. Example:
        // remainList has A and B, both ONE_OFF, and details list A first, so only A is returned.
        // An empty valid list reports invalid product id with an empty list.
        public void onSuccess(List<Product> validProductList, List<InvalidProduct> invalidProductList) {
            IAPResult result;
            
        	List<Purchase> response = new ArrayList<Purchase>();

            if (validProductList.size() > 0) {
            	result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
            	
            	try {
					for ( Product product : validProductList ) {
	                    IAP.logIAP(TAG, "productCode : " + product.getProductCode());
	                    IAP.logIAP(TAG, "productType : " + product.getProductType().name());
	                    
	                    if (product.getProductType() == Product.ProductType.ONE_OFF ||
	                    		product.getProductType() == Product.ProductType.MANAGED) {
	                    	Purchase purchase = getRemainDataByProductCode(product.getProductCode());
	                    	if ( purchase != null ) {
		                    	response.add(purchase);
		                    	break;
	                    	}
	                    } 
	                }
				} catch (Exception e) {
					// An exception changes the result code, but response still carries anything
					// already added.
					result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "requestpayment call fail");
				}
            } else {
                result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "invalid productid");
            }

            IAP.onGetRemainTransactions(result, response);
        }

        public void onFail(NIAPHelperErrorType errorType) {
            IAP.logIAP(TAG, "error has occurred on getProductDetails. : " + errorType);

            IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "error has occurred on getProductDetails");
            IAP.onGetRemainTransactions(result, null);
        }
    };
    
    // Listener for single purchase detail information
    NIAPHelper.GetSinglePurchaseListener getPurchaseListener = new NIAPHelper.GetSinglePurchaseListener() {
        // Second step of consumeItems: looks up the product type of the fetched purchase before
        // consuming. ONE_OFF and MANAGED products are consumed through consumeListener; any other
        // type reports RESPONSE_OK without consuming. A null purchase reports EXCEPTION_OCCURE.
        @Override
        public void onSuccess(final com.naver.android.appstore.iap.Purchase purchase) {
            if ( purchase != null ) {
				try {
					// Check the product type before consuming
	                ArrayList<String> PRODUCT_CODE_LIST = new ArrayList<String>();
	                PRODUCT_CODE_LIST.add(purchase.getProductCode());
	                getHelper().getProductDetailsAsync(PRODUCT_CODE_LIST, new NIAPHelper.GetProductDetailsListener() {
						@Override
						public void onSuccess(List<Product> validProductList, List<InvalidProduct> invalidProductList) {
							IAPResult result;
							
					        if (validProductList.size() > 0) {
					        	try {
									// Only one product code was requested, so the first valid
									// product is the one to check.
									Product product = validProductList.get(0);
				                    IAP.logIAP(TAG, "productCode : " + product.getProductCode());
				                    IAP.logIAP(TAG, "productType : " + product.getProductType().name());

				                    if (product.getProductType() == Product.ProductType.ONE_OFF ||
				                    		product.getProductType() == Product.ProductType.MANAGED) {
				                        getHelper().consumeAsync(purchase, consumeListener);
									    
				                    } else {
				                    	result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				                    	IAP.onConsumeItems(result);
					                }
								} catch (Exception e) {
					            	result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "getProductDetailsAsync call fail");
					            	IAP.onConsumeItems(result);
								}
					        } else {
					            result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "invalid productid");
				            	IAP.onConsumeItems(result);
					        }
					        
						}
						@Override
						public void onFail(NIAPHelperErrorType errorType) {
				            IAP.logIAP(TAG, "error has occurred on getProductDetails. : " + errorType);

				            IAPResult result = new IAPResult(IAPResult.IAPResponse.PARAMETER_INVALIDATE.getResponse(), "error has occurred on getProductDetails");
			            	IAP.onConsumeItems(result);
						}
					});

				} catch (Exception e) {
					// Error occurred. record this information?
	            	IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
	            	IAP.onConsumeItems(result);
				}
            } else {
				// Error occurred. record this information?
            	IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
            	IAP.onConsumeItems(result);
            }
        }

        // Maps the known store errors to EXCEPTION_OCCURE with a readable message.
        // ALREADY_CONSUMED is still reported as a failure.
        @Override
        public void onFail(NIAPHelperErrorType errorType) {
            IAPResult result;
        	
        	if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
                IAP.logIAP(TAG, "Purchase signature verification has been failed :" + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Purchase signature verification has been failed");

            } else if (errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
                IAP.logIAP(TAG, "getSinglePurchaseListener - Please login NAVER APPSTORE. : " + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "getSinglePurchaseListener - Please login NAVER APPSTORE.");

            } else if (errorType == NIAPHelperErrorType.NON_EXISTENT_PURCHASE) {
            	// There is no purchase information on user's cellphone for that paymentSeq
                IAP.logIAP(TAG, "There is no purchase informaion for that paymentSeq. : " + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "There is no purchase informaion for that paymentSeq.");

            } else if (errorType == NIAPHelperErrorType.ALREADY_CONSUMED) {
            	// Target purchase had been already consumed.
                IAP.logIAP(TAG, "Target purchase had been already consumed. : " + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Target purchase had been already consumed.");

            } else {
                IAP.logIAP(TAG, "getSinglePurchaseAsync fail : " + errorType);
               
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
            }
            
            IAP.onConsumeItems(result);
        }
    };
    
    // Listener for get remain purchase list
    NIAPHelper.GetPurchasesListener getPurchasesListener = new NIAPHelper.GetPurchasesListener() {
        // Clears remainList first so that results from an earlier query never mix in. Each store
        // purchase becomes a PurchaseImpl that carries the app's package name. All product codes
        // are then sent to getProductDetailsAsync, and getRemainProductDetailsListener reports the
        // outcome. With no purchases, RESPONSE_OK is reported with the now empty remainList.
        @Override
        public void onSuccess(List<com.naver.android.appstore.iap.Purchase> purchases) {
        	// Process what to do if there are transactionId which were not consumed yet.
        	remainList.clear();
        	
        	if ( purchases != null && purchases.size() > 0 ) {
            	ArrayList<String> PRODUCT_CODE_LIST = new ArrayList<String>();
            	try {
					for ( com.naver.android.appstore.iap.Purchase purchase : purchases ) {
						String purchaseData = purchase.getOriginalPurchaseAsJsonText();
						// The developer payload must parse as a long. Otherwise the catch reports
						// EXCEPTION_OCCURE with a null list for the whole query, even if earlier
						// purchases were already converted.
						long developerPayload = Long.parseLong(purchase.getDeveloperPayload());
						String signature = purchase.getSignature();
						String productId = purchase.getProductCode();
						
						String transactionIdOnMarket = purchase.getPaymentSeq();
						
						// The package name falls back to an empty string when no context is
						// stored.
						String packageName = "";
						if ( mContext != null ) {
			        		packageName = mContext.getPackageName();
			        	}

						IAP.logIAP(TAG, "developerPayload : " + developerPayload);
						PurchaseImpl purchaseImpl = new PurchaseImpl(getStoreType().getType(), packageName, 
										developerPayload, productId, 
										transactionIdOnMarket, 
										purchaseData, signature);
						remainList.add(purchaseImpl);
						PRODUCT_CODE_LIST.add(productId);
					}

					// Check current Product Infomation 
					getHelper().getProductDetailsAsync(PRODUCT_CODE_LIST, getRemainProductDetailsListener);

				} catch (Exception e) {
					e.printStackTrace();

					IAPResult result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
					IAP.onGetRemainTransactions(result, null);
				}
            } else {
            	IAPResult result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
				IAP.onGetRemainTransactions(result, remainList);
            }
        }
        
        @Override
        public void onFail(NIAPHelperErrorType errorType) {
        	IAPResult result;
            // Signature and login failures get specific messages; every branch reports
            // EXCEPTION_OCCURE with a null list.
            if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
                // Purchase signature verification has been failed.
                IAP.logIAP(TAG, "Purchase signature verification has been failed : " + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Purchase signature verification has been failed.");

            } else if (errorType == NIAPHelperErrorType.USER_NOT_LOGGED_IN) {
                // Please login NAVER APPSTORE.
                IAP.logIAP(TAG, "getPurchasesListener - Please login NAVER APPSTORE. : " + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "getPurchasesListener - Please login NAVER APPSTORE.");

            } else {
                IAP.logIAP(TAG, "getPurchasesAsync failed : " + errorType);
               
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "getPurchasesAsync failed.");
            }
            
            IAP.onGetRemainTransactions(result, null);
        }
    };

    // Callback for when a consume is finished
    NIAPHelper.ConsumeListener consumeListener = new NIAPHelper.ConsumeListener() {
        // Runs after the store confirms consumption and removes the matching local record through
        // DataManager. The record is built with the shorter PurchaseImpl constructor: store type,
        // package name, payload as a long, product code and payment id.
        public void onSuccess(com.naver.android.appstore.iap.Purchase purchase) {
        	IAPResult result;
        	
        	List<Purchase> purchases = new ArrayList<Purchase>();
        	String packageName = "";
        	if ( mContext != null ) {
        		packageName = mContext.getPackageName();
        	}
        	Purchase convertPurchase = new PurchaseImpl(
        			getStoreType().getType(), packageName, 
        			Long.parseLong(purchase.getDeveloperPayload()), purchase.getProductCode(), purchase.getPaymentSeq());
        	purchases.add(convertPurchase);
        	DataManager.removeTransactions(mContext, purchases);

        	result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
            IAP.onConsumeItems(result);
        }
        
        public void onFail(NIAPHelperErrorType errorType) {
            // If error occurred while consuming, logging it.
            IAPResult result;
        	
        	// A product the user does not own gets a specific message; any other error reports
        	// EXCEPTION_OCCURE without one.
        	if (errorType == NIAPHelperErrorType.PRODUCT_NOT_OWNED) {
                // Can not consume because user does not have product.
                IAP.logIAP(TAG, "Can not consume because user does not have product. : " + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Can not consume because user does not have product.");
                
            } else {
                IAP.logIAP(TAG, "If error occurred while consuming, logging it. : " + errorType);
                
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse());
            }
            IAP.onConsumeItems(result);
        }
    };

    // Callback for when a purchase is finished
    NIAPHelper.RequestPaymentListener requestPaymentListener = new NIAPHelper.RequestPaymentListener() {
        // Saves the purchase locally before comparing product codes, so a mismatched purchase is
        // still stored but reported as EXCEPTION_OCCURE with no data. Example: "gem_10" requested
        // and "gem_10" returned gives RESPONSE_OK with purchaseData. Both outcomes, and the
        // exception path, end by reporting through IAP.onPurchase and closing the Activity.
        public void onSuccess(com.naver.android.appstore.iap.Purchase purchase) {
        	IAPResult result;
        	PurchaseImpl purchaseData = null;
        	
        	try {
				String purchaseDataSrc = purchase.getOriginalPurchaseAsJsonText();
				long developerPayload = Long.parseLong(purchase.getDeveloperPayload());
				String signature = purchase.getSignature();
				String productCode = purchase.getProductCode();

				String transactionIdOnMarket = purchase.getPaymentSeq();

				// applicationId here is the value read from the intent extras in
				// checkingIntentData.
				purchaseData = new PurchaseImpl(getStoreType().getType(), applicationId, developerPayload, productCode, transactionIdOnMarket, purchaseDataSrc, signature);

				saveTransaction(purchaseData);
				
				if (purchase.getProductCode().equals(productId)) {
                    // Purchase Process Normal End
                	result = new IAPResult(IAPResult.IAPResponse.RESPONSE_OK);
	                 
	            } else {
	            	// Cleared so that the caller receives no purchase for an item it did not
	            	// request.
	            	purchaseData = null;
	            	
	                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Item Id missmatch!!");
	            }

			} catch (Exception e) {
				e.printStackTrace();
				
				// Error occurred. record this information?
            	result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE);
            }

            // Process buying results
			IAP.onPurchase(result, purchaseData);
            
            // Close Activity
            onBackPressed();
        }

        // Cancellation by the user reports PURCHASE_CANCELD with no purchase and closes the
        // Activity.
        @Override
        public void onCancel() {
        	IAP.logIAP(TAG, "Purchase has been canceled.");
        	
        	IAPResult result = new IAPResult(IAPResult.IAPResponse.PURCHASE_CANCELD);
        	
        	IAP.onPurchase(result, null);
        	
        	onBackPressed();
        }
        
        // Store-side failures map to MARKET_ERROR, except a failed signature check, which maps to
        // EXCEPTION_OCCURE. Every branch reports no purchase and closes the Activity.
        @Override
        public void onFail(NIAPHelperErrorType errorType) {
        	IAPResult result;
            if (errorType == NIAPHelperErrorType.SIGNATURE_VERIFICATION_ERROR) {
                // Purchase signature verification has been failed.
                IAP.logIAP(TAG, "Purchase signature verification has been failed. : " + errorType);
                result = new IAPResult(IAPResult.IAPResponse.EXCEPTION_OCCURE.getResponse(), "Purchase signature verification has been failed.");

            } else if (errorType == NIAPHelperErrorType.PURCHASE_PROCESS_NOT_WORKED) {
                // There may have a problem, please restart NAVER APPSTORE.
            	result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), "There is some problem on NAVER APPSTORE.");
            	IAP.logIAP(TAG, "There is some problem on NAVER APPSTORE. : " + errorType);

            } else if (errorType == NIAPHelperErrorType.NETWORK_ERROR) {
                // Network problem. Please retry.
            	result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), "There is some network problem on purchasing. Please retry.");
            	IAP.logIAP(TAG, "There is some network problem on purchasing. Please retry. : " + errorType);

            } else if (errorType == NIAPHelperErrorType.PRODUCT_ALREADY_OWNED) {
                // You already owned same product.
            	result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR.getResponse(), "You already owned same product.");
            	IAP.logIAP(TAG, "You already owned same product. : " + errorType);
                
            } else {
            	// Internal Error
            	result = new IAPResult(IAPResult.IAPResponse.MARKET_ERROR);
            	IAP.logIAP(TAG, "requestPayment fail. : " + errorType);
            }
            
            IAP.onPurchase(result, null);
            
            // Close Activity
            onBackPressed();
        }
    };

    /**********************************************************/
    /*           Private system method or sub method          */
    /**********************************************************/
    private void saveTransaction(Purchase purchase) {

		// Prefers the application context and falls back to the shared mContext when it is
		// unavailable, then persists the purchase through DataManager.
		Context context = null;

		try {
			context = getApplicationContext();

		} catch (NullPointerException e) {
		} finally {
			/* Handling with null context */
			if (context == null) {
				context = mContext;
			}
		}

		DataManager.saveTransaction(context, purchase);
	}
	
	/**
	 * Returns the first remainList entry whose product id matches case-insensitively, and saves it
	 * locally as a side effect; returns null when none match. Example: looking up "ITEM_A" finds
	 * an entry whose id is "item_a".
	 */
	private Purchase getRemainDataByProductCode (String productId) {
		Purchase purchase = null;

		Iterator<Purchase> iter = remainList.iterator();
		while (iter.hasNext()) {
			Purchase remainTransaction = iter.next();
			
			if (remainTransaction.getProductId().equalsIgnoreCase(productId)) {
				purchase = remainTransaction;
				
				saveTransaction(purchase);
				break;
			}
		}

		return purchase;
	}

}
