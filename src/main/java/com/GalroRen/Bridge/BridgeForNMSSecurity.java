/*
 * Static wrappers that run the BpNMSSecurity check, fetch a certificate value for given data, and
 * trigger APK error detection.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSSecurity.BpNMSSecurity;

public class BridgeForNMSSecurity {

    public static void BpNMSSecurity_Run(){
        BpNMSSecurity.GetInstance().RunNMSSecurity();
    }

    public static String BpNMSSecurity_GetCertValue(String secData){
        return BpNMSSecurity.GetInstance().GetCertValue(secData);
    }

    /**
     * Both flags pass through in order.
     */
    public static void BpNMSSecurity_DetectLogApkError(boolean IsShowMessage, boolean StopApp){
        BpNMSSecurity.GetInstance().DetectApkError(IsShowMessage, StopApp);
    }

}
