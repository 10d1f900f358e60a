/*
 * Integer codes 0 to 3 for coupon-screen events sent through the coupon bridge.
 */
package com.GalroRen.NMSCoupon;

public class BpNMSCouponEventType
{
    public static final int CouponViewOpen = 0;
    public static final int CouponViewFail = 1;
    public static final int CouponViewReward = 2;
    public static final int CouponViewClose = 3;
}
