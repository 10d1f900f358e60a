// Stand-in for the billing SDK's IAP (the SDK and its store cannot be had). It keeps the items
// bought and not yet consumed on this device. No payment can be made here, so a purchase does not
// go through: the store answers unpaid. Only a test may set the private field paid to true.
package net.zalvovan.m.billing.raven.refer;

import android.app.Activity;
import android.util.Base64;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

import net.zalvovan.m.billing.raven.Purchase;
import net.zalvovan.m.billing.raven.listener.OnConsumeItemsListener;
import net.zalvovan.m.billing.raven.listener.OnGetRemainTransactionsListener;
import net.zalvovan.m.billing.raven.listener.OnInitializeListener;
import net.zalvovan.m.billing.raven.listener.OnPurchaseListener;

import org.json.JSONObject;

public class IAP {
    private static boolean paid = false;
    private static StoreType storeType;
    private static String packageName;
    private static final List<Purchase> owned = new ArrayList<Purchase>();

    public static void createIAP(StoreType type, boolean isDebug) {
        storeType = type;
    }

    public static void initialize(Activity activity, String appPackageName, OnInitializeListener listener) {
        if (storeType == null) {
            listener.onInitialize(new IAPResult(IAPResult.NOT_INITIALIZED, "createIAP was not called"));
            return;
        }
        packageName = appPackageName;
        listener.onInitialize(new IAPResult(IAPResult.OK, "initialized"));
    }

    public static void getRemainTransactions(Activity activity, OnGetRemainTransactionsListener listener) {
        if (packageName == null) {
            listener.onGetRemainTransactions(new IAPResult(IAPResult.NOT_INITIALIZED, "not initialized"), null);
            return;
        }
        listener.onGetRemainTransactions(new IAPResult(IAPResult.OK, "ok"), new ArrayList<Purchase>(owned));
    }

    public static void purchase(Activity activity, String productJson, long transactionId, OnPurchaseListener listener) {
        if (packageName == null) {
            listener.onPurchase(new IAPResult(IAPResult.NOT_INITIALIZED, "not initialized"), null);
            return;
        }
        if (!paid) {
            listener.onPurchase(new IAPResult(IAPResult.NOT_PAID, "the payment did not go through"), null);
            return;
        }
        try {
            String productId = new JSONObject(productJson).getString("productId");
            String data = new JSONObject()
                    .put("packageName", packageName)
                    .put("productId", productId)
                    .put("transactionId", transactionId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .toString();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(data.getBytes("UTF-8"));
            Purchase purchase = new Purchase(productId, transactionId, data, Base64.encodeToString(digest, Base64.NO_WRAP));
            owned.add(purchase);
            listener.onPurchase(new IAPResult(IAPResult.OK, "purchased"), purchase);
        } catch (Exception e) {
            listener.onPurchase(new IAPResult(IAPResult.NOT_PAID, e.toString()), null);
        }
    }

    public static void consumeItems(Activity activity, List<Purchase> items, OnConsumeItemsListener listener) {
        for (Purchase item : items) {
            if (!owned.remove(item)) {
                listener.onConsumeItems(new IAPResult(IAPResult.ITEM_NOT_OWNED, "item not owned: " + item.getProductId()));
                return;
            }
        }
        listener.onConsumeItems(new IAPResult(IAPResult.OK, "consumed"));
    }
}
