/*
 * Specializes the billing service in two ways: it logs each start and stops itself when started
 * with a null intent instead of passing that intent on, and it hands signed purchase-state data
 * with its signature to the shared PurchaseController.
 */
package com.ralnevan.android.iab;

import android.content.Intent;

import com.ralnevan.android.PurchaseController;
import com.ralnevan.android.utils.MLog;

public class RalnevanBillingService extends BillingService {
    private static final String TAG = "RalnevanBillingService";
    
    @Override
    protected void checkResponseCode(long requestId, Consts.ResponseCode responseCode) {
        BillingRequest request = getSentRequest(requestId);
        super.checkResponseCode(requestId, responseCode);

        if (request != null && (responseCode != Consts.ResponseCode.RESULT_OK)) {
            String errorMsg = "failed:" + responseCode.toString();
            switch(responseCode){
            case RESULT_USER_CANCELED:
                break;
            default:
                break;
            }
        }

    }
    
    @Override
    public void onStart(Intent intent, int startId) {
        MLog.i(TAG, "Received start id " + startId + ": " + intent);
        // A null intent carries no billing request to act on, so the service stops itself rather
        // than giving it to the superclass.
        if (intent == null) {
            MLog.w(TAG, "Stopping self service as null intent was received.");
            stopSelf();
        } else {
            super.onStart(intent, startId);
        }
    }
    
    @Override
    protected void purchaseStateChanged(int startId, String signedData, String signature) {
        // Only the signed data and signature reach the controller; the start id is not passed on.
        PurchaseController.getInstance().purchaseStateChanged(signedData, signature);
    }
}
