/*
 * Forwards push-enable queries, push-enable changes and single-user push sends to the BpNMSPush
 * instance.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSPush.BpNMSPush;

public class BridgeForNMSPush {
    /**
     * Returns nothing, so the enable state is not read back through this method.
     */
    public static void RequestGetPushEnable(){
        BpNMSPush.GetInstance().Request_GetPushEnable();
    }
    public static void RequestSetPushEnable(boolean bEnableStatus){
        BpNMSPush.GetInstance().Request_SetPushEnable(bEnableStatus);
    }
    public static void Request_SendPushOneUser(String sReceiverMessageUserKey, String sPushMessage, String sGameData){
        BpNMSPush.GetInstance().Request_SendPushOneUser(sReceiverMessageUserKey, sPushMessage, sGameData);
    }
}
