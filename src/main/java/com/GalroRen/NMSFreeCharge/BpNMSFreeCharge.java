/*
 * Opens the platform's free-charge view and forwards its lifecycle to the free-charge callback
 * bridge as BpNMSFreeChargeEventType codes. One shared listener serves every show request and maps
 * the opened, closed, failed and rewarded callbacks one-to-one onto event codes. A logged-out
 * account gets an immediate failure event instead of a view.
 */
package com.GalroRen.NMSFreeCharge;

import com.GalroRen.Bridge.CallbackBridgeForNMSFreeCharge;
import com.GalroRen.NMSAccount.BpNMSAccount;
import com.GalroRen.NMSCenter.BpNMSCenter;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Popup;

public class BpNMSFreeCharge {
    private static BpNMSFreeCharge m_pInstance = null;

    /**
     * Created once per singleton and reused for every ShowFreeChargeView call. The Popup.ViewType
     * argument is not read, so each callback yields the same event whatever type reports it.
     */
    private Popup.ShowViewListener m_showFreeChargeListener = new Popup.ShowViewListener() {
        @Override
        public void onOpened(Popup.ViewType type) {
            CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent(BpNMSFreeChargeEventType.FreeChargeViewOpened);
        }

        @Override
        public void onClosed(Popup.ViewType type) {
            CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent(BpNMSFreeChargeEventType.FreeChargeViewClosed);
        }

        @Override
        public void onFailed(Popup.ViewType type) {
            CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent(BpNMSFreeChargeEventType.FreeChargeViewFailed);
        }

        @Override
        public void onRewarded(Popup.ViewType type) {
            CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent(BpNMSFreeChargeEventType.FreeChargeViewReward);
        }
    };

    public static BpNMSFreeCharge GetInstance() {
        if (m_pInstance == null) {
            m_pInstance = new BpNMSFreeCharge();
        }
        return m_pInstance;
    }

    /**
     * Login is checked on the calling thread. The logged-out path sends FreeChargeViewFailed
     * synchronously, which is the same code the platform's onFailed produces.
     */
    public void ShowFreeChargeView() {
        boolean isLogined = BpNMSAccount.GetInstance().IsLogined();
        if (!isLogined) {
            CallbackBridgeForNMSFreeCharge.GetInstance().ProcessEvent(BpNMSFreeChargeEventType.FreeChargeViewFailed);
        } else {
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.showFreeCharge(BpNMSCenter.GetInstance().GetBaseActivity(), m_showFreeChargeListener);
                }
            });
        }
    }
}
