/*
 * Holds one pending listener for the after-login step and delivers a single result to it.
 * SetListener replaces any earlier listener. CallbackListener invokes it once and then clears it,
 * so a later call without a new listener does nothing.
 */
package com.GalroRen.NMSCenter;

public class BpNMSCenterAfterLoginProcess
{
    private static BpNMSCenterAfterLoginProcess m_pInstance = null;
    private BpNMSCenterAfterLoginProcessListener m_listener = null;

    public static BpNMSCenterAfterLoginProcess GetInstance()
    {
        if(null == m_pInstance)
        {
            m_pInstance = new BpNMSCenterAfterLoginProcess();
        }

        return m_pInstance;
    }

    public void SetListener(BpNMSCenterAfterLoginProcessListener listener)
    {
        m_listener = listener;
    }

    public void CallbackListener(boolean bResult)
    {
        if(null != m_listener)
        {
            m_listener.onProcessComplete(bResult);
            m_listener = null;
        }
    }
}
