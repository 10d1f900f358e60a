/*
 * Forwards four log values to BpNMSLog's static SendLog; unlike the other bridges, it fetches no
 * instance.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSLog.BpNMSLog;

public class BridgeForNMSLog {
    public static void SendLog(int nLogID, int nLogDetailID, int nAccountSeq, String sLogDescJson){
        BpNMSLog.SendLog(nLogID, nLogDetailID, nAccountSeq, sLogDescJson);
    }
}
