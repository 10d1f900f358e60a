// Stand-in for the billing SDK's Purchase (the SDK and its store cannot be had): one item bought
// in the store and not yet consumed.
package net.zalvovan.m.billing.raven;

import org.json.JSONException;
import org.json.JSONObject;

public class Purchase {
    private final String productId;
    private final long transactionId;
    private final String purchaseData;
    private final String signature;

    public Purchase(String productId, long transactionId, String purchaseData, String signature) {
        this.productId = productId;
        this.transactionId = transactionId;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    public String getProductId() { return productId; }

    public long getTransactionId() { return transactionId; }

    public String getPurchaseData() { return purchaseData; }

    public String getSignature() { return signature; }

    public String toJSONString() {
        try {
            return new JSONObject()
                    .put("productId", productId)
                    .put("transactionId", transactionId)
                    .put("purchaseData", purchaseData)
                    .put("signature", signature)
                    .toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
