/*
 * Asks the BpNMSFreeCharge instance to show its free charge view; it takes no arguments.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSFreeCharge.BpNMSFreeCharge;

public class BridgeForNMSFreeCharge {
    public static void ShowFreeChargeView(){
        BpNMSFreeCharge.GetInstance().ShowFreeChargeView();
    }
}
