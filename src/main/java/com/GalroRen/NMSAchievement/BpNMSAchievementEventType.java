/*
 * Integer codes 0 to 3 for achievement-screen events sent through the achievement bridge.
 */
package com.GalroRen.NMSAchievement;

public class BpNMSAchievementEventType
{
    public static final int AchievementViewOpen = 0;
    public static final int AchievementViewFail = 1;
    public static final int AchievementViewReward = 2;
    public static final int AchievementViewClose = 3;
}
