/*
 * Opens the platform coupon screen and reports its outcome as integer events through
 * CallbackBridgeForNMSCoupon. If the account is not logged in, CouponViewFail is reported
 * immediately. Otherwise MobilePlatform.showCoupon is posted to the base activity's UI thread with
 * a titleBar parameter, and the shared listener maps the failed, reward and closed callbacks to
 * event codes. This requires BpNMSCenter.onCreate to have set the base activity.
 */
package com.GalroRen.NMSCoupon;

import com.GalroRen.Bridge.CallbackBridgeForNMSCoupon;
import com.GalroRen.NMSAccount.BpNMSAccount;
import com.GalroRen.NMSCenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

public class BpNMSCoupon
{
    private static BpNMSCoupon m_pInstance = null;

    public static BpNMSCoupon GetInstance()
    {
        if(null == m_pInstance)
        {
            m_pInstance = new BpNMSCoupon();
        }

        return m_pInstance;
    }

    public void ShowCouponView(String sTitleBarName)
    {
        if(false == BpNMSAccount.GetInstance().IsLogined())
        {
            CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent(BpNMSCouponEventType.CouponViewFail);
        }
        else
        {
            // A null title becomes the literal "Coupon"; an empty string is passed through
            // unchanged.
            if(null == sTitleBarName)
            {
                sTitleBarName = "Coupon";
            }

            final String sTitleBarNameFinal = sTitleBarName;

            // Posting to the UI thread means this method returns before the coupon screen opens.
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> mapParams = new HashMap<String, String>();
                    mapParams.put("titleBar", sTitleBarNameFinal);
                    MobilePlatform.showCoupon(BpNMSCenter.GetInstance().GetBaseActivity(), mapParams, m_showCouponListener);
                }
            });


        }
    }

    /**
     * A single listener is shared across requests. Each callback forwards only a fixed code, so
     * overlapping requests cannot be told apart.
     */
    private ShowCouponListener m_showCouponListener = new ShowCouponListener() {
        @Override
        public void onFailed()
        {
            CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent(BpNMSCouponEventType.CouponViewFail);
        }

        @Override
        public void onReward()
        {
            CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent(BpNMSCouponEventType.CouponViewReward);
        }

        @Override
        public void onClosed()
        {
            CallbackBridgeForNMSCoupon.GetInstance().ProcessEvent(BpNMSCouponEventType.CouponViewClose);
        }
    };
}
