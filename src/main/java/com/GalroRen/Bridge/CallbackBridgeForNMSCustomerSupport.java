package com.GalroRen.Bridge;

/**
 * Singleton that passes customer support results to native code. Success and failure use separate
 * callbacks.
 */
public class CallbackBridgeForNMSCustomerSupport {

    //인스턴스가 생성된 후 그 인스턴스를 가리키는 변수.
    private static CallbackBridgeForNMSCustomerSupport m_pInstance = null;

    //Instance를 가져옵니다. (없으면 생성)
    public static CallbackBridgeForNMSCustomerSupport GetInstance() {
        if(m_pInstance == null)
            m_pInstance = new CallbackBridgeForNMSCustomerSupport();
        return m_pInstance;
    }


    /**
     * Success Event를 네이티브 측으로 전달합니다.
     * @param eType  NMS Event 종류를 나타냄.
     */
    public void ProcessSuccessEvent(int eType)
    {
        // A success always carries an empty payload.
        nativeNMSCustomerSupportCallback(eType, "");
    }

    /**
     * NMS Event의 Fail 등에 따른 에러 데이터를 네이티브 측으로 전달합니다.
     * @param eType : NMS Event 종류를 나타냄.
     * @param nErrorCode : 에러 코드
     * @param sErrorMessage : 에러 메시지
     */
    public void ProcessFailEvent_WithErrorData(int eType, int nErrorCode, String sErrorMessage)
    {
        // A null message falls back to -500 and "Unknown Error", and nErrorCode is dropped.
        if( sErrorMessage == null ) {
            nativeNMSCustomerSupportErrorCallback(eType, -500, "Unknown Error");
        }
        else{
            nativeNMSCustomerSupportErrorCallback(eType, nErrorCode, sErrorMessage);
        }
    }

    /**
     * NMS Event의 Fail 등에 따른 에러 데이터를 네이티브 측으로 전달합니다.
     * @param eType : NMS Event 종류를 나타냄.
     */
    public void ProcessFailEvent_WithNoData(int eType)
    {
        // Routed through ProcessFailEvent_WithErrorData. The message is non-null, so -500 and
        // "Unknown Error" pass straight through.
        ProcessFailEvent_WithErrorData(eType, -500, "Unknown Error");
    }

    // Native - Callback
    public static native void nativeNMSCustomerSupportCallback(int eType, String sJsonString);
    public static native void nativeNMSCustomerSupportErrorCallback(int eType, int nErrorCode, String sErorMessage);

}
