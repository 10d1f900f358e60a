/*
 * Calls each platform module's bridge entry points the way the engine does and checks the exact
 * engine callbacks that come back, for a signed-in guest and for a logged-out account. start()
 * launches the game, initializes the account, then logs a guest in or logs out, waiting for each
 * callback so later calls see that state. request() returns the engine calls made after a mark
 * once at least one has arrived. Actions that only log are checked through the last message under
 * the MobilePlatform tag.
 */
package com.GalroRen.Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.KeyEvent;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

/** The platform modules from their bridge entry points to their engine callbacks. */
@RunWith(RobolectricTestRunner.class)
public class PlatformModulesTest {
    /** Launches the game and signs a guest in, or (logged out) leaves the account initialized only. */
    private static MainActivity start(boolean bLogin) {
        // get() gives the launched activity, returned so a test can send it keys.
        MainActivity activity = Game.launch().get();
        // A fresh mark before each step, so each wait sees only that step's callbacks.
        long mark = Game.mark();
        BridgeForNMSAccount.Request_Initialize();
        // The wait matches the callback with its first argument: 0 after initialize, 11 after
        // guest login.
        Game.awaitCall(mark, "CallbackBridgeForNMSAccount.nativeNMSAccountCallback(0,");
        mark = Game.mark();
        if (bLogin) {
            BridgeForNMSAccount.Request_GuestLogin();
            Game.awaitCall(mark, "CallbackBridgeForNMSAccount.nativeNMSAccountCallback(11,");
        } else {
            BridgeForNMSAccount.Request_Logout();
            // Any account callback ends the logout wait, whatever its arguments.
            Game.awaitCall(mark, "CallbackBridgeForNMSAccount.");
        }
        return activity;
    }

    /** Calls an entry point as the engine does and returns the engine calls it gave. */
    private static List<String> request(Class<?> bridge, String entryPoint, Object... args) {
        long mark = Game.mark();
        Game.call(bridge, entryPoint, args);
        // An empty prefix returns at the first engine call of any kind; the list then holds every
        // call recorded since the mark up to that moment.
        Game.awaitCall(mark, "");
        return Game.callsSince(mark);
    }

    private static String lastLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("MobilePlatform");
        // With no message under the tag, size() - 1 is -1 and get throws.
        return logs.get(logs.size() - 1).msg;
    }

    @Test
    public void achievementCouponAndFreeChargeViewsOpenForALoggedInUser() {
        start(true);
        assertEquals(List.of("CallbackBridgeForNMSAchievement.nativeNMSAchievementCallback(3)"),
                request(BridgeForNMSAchievement.class, "ShowAchievementView", "Achievement"));
        assertEquals(List.of("CallbackBridgeForNMSCoupon.nativeNMSCouponCallback(3)"),
                request(BridgeForNMSCoupon.class, "ShowCouponView", (Object) null));
        // One free charge view answers twice, 0 then 1, and the list keeps that order.
        assertEquals(List.of("CallbackBridgeForNMSFreeCharge.nativeNMSFreeChargeCallback(0)",
                "CallbackBridgeForNMSFreeCharge.nativeNMSFreeChargeCallback(1)"),
                request(BridgeForNMSFreeCharge.class, "ShowFreeChargeView"));
    }

    @Test
    public void customerSupportPagesAndReview() {
        start(true);
        assertEquals(List.of("CallbackBridgeForNMSCustomerSupport.nativeNMSCustomerSupportCallback(0, \"\")"),
                request(BridgeForNMSCustomerSupport.class, "ShowConsult", 2));
        assertEquals(List.of("CallbackBridgeForNMSCustomerSupport.nativeNMSCustomerSupportCallback(2, \"\")"),
                request(BridgeForNMSCustomerSupport.class, "ShowReview"));
    }

    @Test
    public void viewsFailWithoutALoggedInUser() {
        start(false);
        assertEquals(List.of("CallbackBridgeForNMSAchievement.nativeNMSAchievementCallback(1)"),
                request(BridgeForNMSAchievement.class, "ShowAchievementView", "Achievement"));
        assertEquals(List.of("CallbackBridgeForNMSCoupon.nativeNMSCouponCallback(1)"),
                request(BridgeForNMSCoupon.class, "ShowCouponView", "Coupon"));
        assertEquals(List.of("CallbackBridgeForNMSFreeCharge.nativeNMSFreeChargeCallback(2)"),
                request(BridgeForNMSFreeCharge.class, "ShowFreeChargeView"));
        // Without a user, consult answers on the error callback with -500 and Unknown Error
        // instead of the normal callback.
        assertEquals(List.of("CallbackBridgeForNMSCustomerSupport.nativeNMSCustomerSupportErrorCallback(1, -500, \"Unknown Error\")"),
                request(BridgeForNMSCustomerSupport.class, "ShowConsult", 0));
        assertEquals(List.of("CallbackBridgeForNMSMarblePop.nativeNMSMarblePopCallback(2)"),
                request(BridgeForNMSMarblePop.class, "ShowPopupView", 1, true));
        assertEquals(List.of("CallbackBridgeForNMSMarblePop.nativeNMSMarblePopCallback(6)"),
                request(BridgeForNMSMarblePop.class, "ShowNoticeView", 1));
    }

    @Test
    public void noticePopupAndTheExitViewOfTheBackKey() {
        MainActivity activity = start(true);
        assertEquals(List.of("CallbackBridgeForNMSMarblePop.nativeNMSMarblePopCallback(4)",
                "CallbackBridgeForNMSMarblePop.nativeNMSMarblePopCallback(5)"),
                request(BridgeForNMSMarblePop.class, "ShowNoticeView", 1));
        assertEquals(List.of("CallbackBridgeForNMSMarblePop.nativeNMSMarblePopCallback(0)",
                "CallbackBridgeForNMSMarblePop.nativeNMSMarblePopCallback(1)"),
                request(BridgeForNMSMarblePop.class, "ShowPopupView", 2, false));

        long mark = Game.mark();
        // The Back key asks the engine through ExitRequestCallback and shows an exit dialog whose
        // message names the platform.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Game.awaitCall(mark, "Natives.nativeBpSystem_ExitRequestCallback()");
        AlertDialog exitView = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(exitView.isShowing());
        assertTrue(shadowOf(exitView).getMessage().toString().contains("platform=kakao"));
        exitView.dismiss();
    }

    @Test
    public void gameLogAndPushReachThePlatform() {
        start(true);
        Game.call(BridgeForNMSLog.class, "SendLog", 5, 6, 7, "{\"stage\":3,\"items\":[1,2]}");
        // The lookaheads accept the logged fields in any order; the detail JSON shows as a map,
        // and its list prints as [1, 2] with a space.
        assertTrue(lastLog(), lastLog().matches("game log \\{(?=.*I_LogId=5)(?=.*I_LogDetailId=6)(?=.*I_PCSeq=7)(?=.*I_LogDes=\\{.*stage=3).*items=\\[1, 2\\].*"));

        assertEquals(List.of("CallbackBridgeForNMSPush.nativeNMSPushCallback(2, \"\")"),
                request(BridgeForNMSPush.class, "RequestSetPushEnable", false));
        assertEquals(List.of("CallbackBridgeForNMSPush.nativeNMSPushEnableStateCallback(0)"),
                request(BridgeForNMSPush.class, "RequestGetPushEnable"));
        // Enable is set back to true between the two reads, so each read follows the last set.
        request(BridgeForNMSPush.class, "RequestSetPushEnable", true);
        assertEquals(List.of("CallbackBridgeForNMSPush.nativeNMSPushEnableStateCallback(1)"),
                request(BridgeForNMSPush.class, "RequestGetPushEnable"));
        Game.call(BridgeForNMSPush.class, "Request_SendPushOneUser", "friend", "hi", null);
        assertEquals("push to friend: {\"alert\":\"hi\"}", lastLog());
    }

    @Test
    public void securityRunsForTheLoggedInUserAndCountryComesFromThePlatform() {
        start(false);
        Game.call(BridgeForNMSSecurity.class, "BpNMSSecurity_Run");
        // The value read while logged out is kept to show that Run for a signed-in user changes
        // it.
        Object loggedOut = Game.call(BridgeForNMSSecurity.class, "BpNMSSecurity_GetCertValue", "token");
        start(true);
        Game.call(BridgeForNMSSecurity.class, "BpNMSSecurity_Run");
        assertNotEquals(loggedOut, Game.call(BridgeForNMSSecurity.class, "BpNMSSecurity_GetCertValue", "token"));
        // A null key gives null.
        assertNull(Game.call(BridgeForNMSSecurity.class, "BpNMSSecurity_GetCertValue", (Object) null));
        Game.call(BridgeForNMSSecurity.class, "BpNMSSecurity_DetectLogApkError", true, false);

        Locale locale = Locale.getDefault();
        // Here the country follows the default locale: KOREA gives KR; the finally restores the
        // old locale for later tests.
        Locale.setDefault(Locale.KOREA);
        try {
            assertEquals("KR", Game.call(Natives.class, "BpSystem_Country_GetString"));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
