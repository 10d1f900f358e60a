/*
 * Passes a title bar name to BpNMSAchievement's instance to show its achievement view.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSAchievement.BpNMSAchievement;

public class BridgeForNMSAchievement {
    public static void ShowAchievementView(String sTitleBarName){
        BpNMSAchievement.GetInstance().ShowAchievementView(sTitleBarName);
    }
}
