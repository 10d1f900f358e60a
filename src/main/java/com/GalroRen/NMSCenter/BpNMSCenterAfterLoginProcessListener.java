/*
 * Callback that receives the after-login result once, through BpNMSCenterAfterLoginProcess.
 */
package com.GalroRen.NMSCenter;

public interface BpNMSCenterAfterLoginProcessListener
{
    void onProcessComplete(boolean result);
}
