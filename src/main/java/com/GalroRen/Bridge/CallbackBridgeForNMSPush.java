package com.GalroRen.Bridge;

/**
 * Singleton for push results. Ordinary events and the enable state use separate native callbacks.
 */
public class CallbackBridgeForNMSPush {
    //인스턴스가 생성된 후 그 인스턴스를 가리키는 변수.
    private static CallbackBridgeForNMSPush m_pInstance = null;

    public static CallbackBridgeForNMSPush GetInstance(){
        if( m_pInstance == null ){
            m_pInstance = new CallbackBridgeForNMSPush();
        }
        return m_pInstance;
    }

    /**
     * 통상적인 리턴 값만 필요할 때 호출하는 메소드
     * @param eType  NMS Event 종류를 나타냄.
     */
    public void ProcessRequestEvent( int eType )
    {
        // Ordinary events always carry an empty payload, never null.
        nativeNMSPushCallback( eType, "" );
    }

    /**
     * GetPushEnable 값을 리턴할 때 호출하는 메소드
     * @param bPushEnableState  PushEnable 값
     */
    public void ProcessRequestEventForGetPushEnable( boolean bPushEnableState )
    {
        // The enable state is sent as a boolean through its own callback, without an event code.
        nativeNMSPushEnableStateCallback( bPushEnableState );
    }

    // Native - Callback
    public static native void nativeNMSPushCallback(int eType, String sJsonString);
    public static native void nativeNMSPushEnableStateCallback( boolean bPushEnableState );

}
