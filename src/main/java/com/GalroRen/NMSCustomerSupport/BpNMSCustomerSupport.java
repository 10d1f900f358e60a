/*
 * Opens the platform's customer-support consult screen and its review prompt on the base
 * activity's UI thread. Each outcome goes to the customer-support callback bridge as a code from
 * BpNMSCustomerSupportEventType. The singleton holds no state of its own: login state comes from
 * BpNMSAccount and the activity from BpNMSCenter. The consult path checks login first and fails at
 * once when logged out, while the review path goes straight to the platform.
 */
package com.GalroRen.NMSCustomerSupport;

import com.GalroRen.Bridge.CallbackBridgeForNMSCustomerSupport;
import com.GalroRen.NMSAccount.BpNMSAccount;
import com.GalroRen.NMSCenter.BpNMSCenter;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;

public class BpNMSCustomerSupport {
    /**
     * Created on the first GetInstance call and never cleared afterwards.
     */
    private static BpNMSCustomerSupport m_pInstance = null;

    public static BpNMSCustomerSupport GetInstance() {
        if (m_pInstance == null) {
            m_pInstance = new BpNMSCustomerSupport();
        }
        return m_pInstance;
    }

    /**
     * nStartPage picks the first screen through generateCustomerSupportPage. When the account is
     * not logged in, the failure event is sent synchronously on the calling thread with no error
     * data, and no screen opens.
     */
    public void ShowConsult(int nStartPage) {
        boolean isLogined = BpNMSAccount.GetInstance().IsLogined();
        if (!isLogined) {
            CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessFailEvent_WithNoData(BpNMSCustomerSupportEventType.CustomerSupportConsultFailed);
        } else {
            // The page is resolved before posting so that the Runnable captures a final value.
            final MobilePlatform.CustomerSupportPage page = generateCustomerSupportPage(nStartPage);
            // The platform screen must be shown from the UI thread; onCompleted later relays
            // success, or failure with the platform's response and message.
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.showCustomerSupport(BpNMSCenter.GetInstance().GetBaseActivity(), page, new CustomerSupportListener() {
                        @Override
                        public void onCompleted(Result result) {
                            if (result.isSuccess()) {
                                CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessSuccessEvent(BpNMSCustomerSupportEventType.CustomerSupportConsultSuccess);
                            } else {
                                CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessFailEvent_WithErrorData(
                                        BpNMSCustomerSupportEventType.CustomerSupportConsultFailed, result.getResponse(), result.getMessage());
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Unlike ShowConsult, no login check happens here, so every outcome arrives asynchronously
     * through the listener.
     */
    public void ShowReview() {
        BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobilePlatform.showReview(BpNMSCenter.GetInstance().GetBaseActivity(), new CustomerSupportListener() {
                    @Override
                    public void onCompleted(Result result) {
                        if (result.isSuccess()) {
                            CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessSuccessEvent(BpNMSCustomerSupportEventType.CustomerSupportReviewSuccess);
                        } else {
                            CallbackBridgeForNMSCustomerSupport.GetInstance().ProcessFailEvent_WithErrorData(
                                    BpNMSCustomerSupportEventType.CustomerSupportReviewFailed, result.getResponse(), result.getMessage());
                        }
                    }
                });
            }
        });
    }

    /**
     * Maps 0 to 4 onto HOME, FAQ, CONSULT, GUIDE and MY_CONSULT_LIST. Any other value, such as -1
     * or 7, matches no case and keeps the HOME default.
     */
    private MobilePlatform.CustomerSupportPage generateCustomerSupportPage(int nStartPage) {
        MobilePlatform.CustomerSupportPage page = MobilePlatform.CustomerSupportPage.HOME;
        switch (nStartPage) {
            case 0:
                page = MobilePlatform.CustomerSupportPage.HOME;
                break;
            case 1:
                page = MobilePlatform.CustomerSupportPage.FAQ;
                break;
            case 2:
                page = MobilePlatform.CustomerSupportPage.CONSULT;
                break;
            case 3:
                page = MobilePlatform.CustomerSupportPage.GUIDE;
                break;
            case 4:
                page = MobilePlatform.CustomerSupportPage.MY_CONSULT_LIST;
                break;
        }
        return page;
    }
}
