/*
 * Forwards popup, notice and exit view requests to the BpNMSMarblePop instance, passing nLocType
 * and bIsPopup through unchanged.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSMarblePop.BpNMSMarblePop;

public class BridgeForNMSMarblePop {
    public static void ShowPopupView( int nLocType, boolean bIsPopup ){
        BpNMSMarblePop.GetInstance().ShowPopupView(nLocType, bIsPopup);
    }
    public static void ShowNoticeView( int nLocType ){
        BpNMSMarblePop.GetInstance().ShowNoticeView(nLocType);
    }
    /**
     * Same as the one-argument overload with a null link URL.
     */
    public static void ShowExitView(){
        BpNMSMarblePop.GetInstance().ShowExitView(null);
    }
    public static void ShowExitView( String sLinkUrl ){
        BpNMSMarblePop.GetInstance().ShowExitView(sLinkUrl);
    }
}
