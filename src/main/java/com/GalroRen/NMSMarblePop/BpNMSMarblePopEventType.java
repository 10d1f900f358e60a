/*
 * Event codes for the shared popup and notice listener: open, close, fail and reward for the popup
 * web view as 0 to 3, then the same four for the notice view as 4 to 7.
 */
package com.GalroRen.NMSMarblePop;

public class BpNMSMarblePopEventType {
    public static final int PopupViewOpen          = 0;
    public static final int PopupViewClose         = 1;
    public static final int PopupViewFail          = 2;
    public static final int PopupViewReward        = 3;
    public static final int NoticeViewOpen         = 4;
    public static final int NoticeViewClose        = 5;
    public static final int NoticeViewFail         = 6;
    public static final int NoticeViewReward       = 7;
}
