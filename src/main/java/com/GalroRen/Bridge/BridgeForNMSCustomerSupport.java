/*
 * Forwards consult and review display requests to the BpNMSCustomerSupport instance, passing
 * nStartPage through unchecked.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSCustomerSupport.BpNMSCustomerSupport;

public class BridgeForNMSCustomerSupport {
    public static void ShowConsult( int nStartPage ){
        BpNMSCustomerSupport.GetInstance().ShowConsult(nStartPage);
    }
    public static void ShowReview(){
        BpNMSCustomerSupport.GetInstance().ShowReview();
    }
}
