/*
 * Passes a title bar name to BpNMSCoupon's instance to show its coupon view.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSCoupon.BpNMSCoupon;

public class BridgeForNMSCoupon {
    public static void ShowCouponView(String sTitleBarName){
        BpNMSCoupon.GetInstance().ShowCouponView(sTitleBarName);
    }
}
