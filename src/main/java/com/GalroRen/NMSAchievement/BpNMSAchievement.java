/*
 * Opens the platform achievement screen and reports what happens there as integer events through
 * CallbackBridgeForNMSAchievement. A request first checks the login state; if the account is not
 * logged in, it reports AchievementViewFail at once. Otherwise it posts a
 * MobilePlatform.showAchievement call with a titleBar parameter to the base activity's UI thread.
 * The shared listener field then turns the screen's failed, reward and closed callbacks into the
 * matching event codes. The base activity must already be set in BpNMSCenter, because it is used
 * without a null check.
 */
package com.GalroRen.NMSAchievement;

import com.GalroRen.Bridge.CallbackBridgeForNMSAchievement;
import com.GalroRen.NMSAccount.BpNMSAccount;
import com.GalroRen.NMSCenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;

public class BpNMSAchievement
{
    /**
     * Created on the first GetInstance call and then kept for the life of the process.
     */
    private static BpNMSAchievement m_pInstance = null;

    public static BpNMSAchievement GetInstance()
    {
        if(null == m_pInstance)
        {
            m_pInstance = new BpNMSAchievement();
        }

        return m_pInstance;
    }

    public void ShowAchievementView(String sTitleBarName)
    {
        if(false == BpNMSAccount.GetInstance().IsLogined())
        {
            CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent(BpNMSAchievementEventType.AchievementViewFail);
        }
        else
        {
            // A null title falls back to the literal "Achievement"; an empty string is passed
            // through unchanged.
            if(null == sTitleBarName)
            {
                sTitleBarName = "Achievement";
            }

            // Copied into a final local so that the anonymous Runnable can capture it.
            final String sTitleBarNameFinal = sTitleBarName;

            // The screen is opened on the UI thread, so this method returns before the screen
            // appears.
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Map<String, String> mapParams = new HashMap<String, String>();
                    mapParams.put("titleBar", sTitleBarNameFinal);
                    MobilePlatform.showAchievement(BpNMSCenter.GetInstance().GetBaseActivity(), mapParams, m_showAchievementListener);
                }
            });
        }
    }

    /**
     * One listener instance is shared by every request. Each callback only forwards a fixed event
     * code, so the listener holds no per-request state.
     */
    private ShowAchievementListener m_showAchievementListener = new ShowAchievementListener() {

        @Override
        public void onFailed()
        {
            CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent(BpNMSAchievementEventType.AchievementViewFail);
        }

        @Override
        public void onReward()
        {
            CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent(BpNMSAchievementEventType.AchievementViewReward);
        }

        @Override
        public void onClosed()
        {
            CallbackBridgeForNMSAchievement.GetInstance().ProcessEvent(BpNMSAchievementEventType.AchievementViewClose);
        }
    };
}
