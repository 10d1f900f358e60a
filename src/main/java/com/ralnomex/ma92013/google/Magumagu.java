/*
 * Acts as a launch trampoline that forwards to MainActivity with a fixed bundle of settings, then
 * closes itself. Tapping a push notification opens this activity. The bundle selects the billing
 * market and toggles options such as rotation, accelerometer, music, exit dialogs and a forced
 * screen size.
 */
package com.ralnomex.ma92013.google;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.DalreTo.MainActivity.MainActivity;

public class Magumagu extends Activity {
    /**
     * These market codes are passed to MainActivity as the integer "BillingType" extra.
     */
    public static final int e_BpInApp_Market_GooglePlay = 30;
    public static final int e_BpInApp_Market_Raven = 31;

    @Override // android.app.Activity
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent new_intent = new Intent(this, MainActivity.class);
        // REORDER_TO_FRONT brings an existing MainActivity instance forward instead of stacking a
        // new one on top of it.
        new_intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Bundle Application_Setting_Option = new Bundle();
        Application_Setting_Option.putBoolean("AutoRotate", true);
        Application_Setting_Option.putInt("BillingType", e_BpInApp_Market_Raven);
        Application_Setting_Option.putString("ApplicationID", "com.ralnomex.ma92013.google");
        Application_Setting_Option.putBoolean("AccelOn", true);
        Application_Setting_Option.putBoolean("Android_MusicPlaying", true);
        Application_Setting_Option.putBoolean("Touch_Memory_Check", false);
        Application_Setting_Option.putBoolean("Use_Exit_Dialog", true);
        Application_Setting_Option.putBoolean("MarblePop_Exit_Dialog", true);
        Application_Setting_Option.putBoolean("Flurry_Module", false);
        Application_Setting_Option.putBoolean("Forced_ScreenRate", false);
        Application_Setting_Option.putInt("Forced_ScreenRate_Width", 800);
        Application_Setting_Option.putInt("Forced_ScreenRate_Height", 480);
        new_intent.putExtras(Application_Setting_Option);
        startActivity(new_intent);
        // Finishing right after the launch keeps this trampoline off the back stack, so pressing
        // Back from MainActivity does not return here.
        finish();
    }
}
