package com.GalroRen.NMSAccount;

/**
 * Account state of the platform: whether it is initialized, and the user key and token of the
 * signed-in user. The requests that set them report through CallbackBridgeForNMSAccount.
 */
public class BpNMSAccount
{
    private static BpNMSAccount m_pInstance = null;

    private boolean m_bInitialized = false;
    private boolean m_bLogined = false;
    private String m_sUserKey = null;
    private String m_sUserToken = null;

    public static BpNMSAccount GetInstance()
    {
        if(null == m_pInstance)
        {
            m_pInstance = new BpNMSAccount();
        }

        return m_pInstance;
    }

    public boolean IsInitialized() { return m_bInitialized; }
    public boolean IsLogined() { return m_bLogined; }
    public String GetCurrentUserKey() { return m_sUserKey; }
    public String GetUserToken() { return m_sUserToken; }
}
