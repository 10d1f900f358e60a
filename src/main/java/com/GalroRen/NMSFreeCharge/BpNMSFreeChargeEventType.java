/*
 * Event codes for the free-charge view: opened, closed, failed, and reward granted.
 */
package com.GalroRen.NMSFreeCharge;

public class BpNMSFreeChargeEventType {
    public static final int FreeChargeViewOpened            = 0;
    public static final int FreeChargeViewClosed            = 1;
    public static final int FreeChargeViewFailed            = 2;
    public static final int FreeChargeViewReward            = 3;
}
