package com.GalroRen.Bridge;

/**
 * Singleton that passes free charge event codes to native code. The codes carry no payload.
 */
public class CallbackBridgeForNMSFreeCharge {
    //인스턴스가 생성된 후 그 인스턴스를 가리키는 변수.
    private static CallbackBridgeForNMSFreeCharge m_pInstance = null;

    /**
     * Created on first call. The null check is not synchronized.
     */
    public static CallbackBridgeForNMSFreeCharge GetInstance(){
        if( m_pInstance == null ){
            m_pInstance = new CallbackBridgeForNMSFreeCharge();
        }

        return m_pInstance;
    }

    /**
     * NMS Event의 Success, Fail 등에 따른 상태 값을 네이티브 측으로 전달합니다.
     * @param eType : NMS Event 종류를 나타냄.
     */
    public void ProcessEvent(int eType)
    {
        nativeNMSFreeChargeCallback(eType);
    }

    public static native void nativeNMSFreeChargeCallback(int eType);
}
