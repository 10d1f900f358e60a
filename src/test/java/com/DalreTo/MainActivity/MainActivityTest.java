/*
 * Drives MainActivity under Robolectric and checks what reaches the native engine and which
 * dialogs appear. As used here, Game launches the activity, optionally with a settings Bundle, and
 * records native calls. Each test takes Game.mark before a step, then waits for or lists the calls
 * made after it. Dialog checks idle the main looper first so posted dialog work has run. Several
 * tests reset ShadowDialog so that the latest dialog is the one their own step caused.
 */
package com.DalreTo.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.TextView;

import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewRenderer;
import com.ralnomex.ma92013.google.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static MotionEvent touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, x, y, 0);
    }

    private static AlertDialog latestAlert() {
        // Idling runs work posted to the main looper, so a dialog shown through a post exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void back(MainActivity activity) {
        long mark = Game.mark();
        // onKeyDown must consume Back. The engine callback is awaited so that callers look for the
        // dialog only after the engine has been told of the exit request.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Game.awaitCall(mark, "Natives.nativeBpSystem_ExitRequestCallback()");
    }

    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void lifeCycleAndScreenBroadcastsReachTheEngine() {
        // A single mark is used for the whole test, so each awaited call only has to appear
        // somewhere after launch.
        ActivityController<MainActivity> game = Game.launch();
        long mark = Game.mark();

        game.pause();
        Game.awaitCall(mark, "Natives.nativePause()");
        game.stop();
        Game.awaitCall(mark, "Natives.nativeStop()");
        game.restart().start().resume();
        Game.awaitCall(mark, "Natives.nativeStart()");
        Game.awaitCall(mark, "Natives.nativeResume()");

        Context context = game.get();
        // Screen-off, screen-on and user-present broadcasts each map to their own native call.
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        Game.awaitCall(mark, "Natives.nativeAppScreenOff()");
        context.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        Game.awaitCall(mark, "Natives.nativeAppScreenOn()");
        context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Game.awaitCall(mark, "Natives.nativeAppPresentAfterSceenOn()");

        game.pause().stop().destroy();
        Game.awaitCall(mark, "Natives.nativeRelease()");
    }

    @Test
    public void touchesReachTheEngineOnlyOnceTheGameRuns() {
        MainActivity activity = Game.launch().get();
        long mark = Game.mark();
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        // Before the renderer has drawn a frame, a touch produces no native call at all.
        assertTrue(Game.callsSince(mark).isEmpty());

        // Drawing one frame with a null GL object is what lets the later touches reach the engine.
        ViewRenderer.GetInstance().onDrawFrame(null);
        mark = Game.mark();
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        activity.onTouchEvent(touch(MotionEvent.ACTION_MOVE, 110, 60));
        activity.onTouchEvent(touch(MotionEvent.ACTION_UP, 120, 70));
        activity.onTouchEvent(touch(MotionEvent.ACTION_CANCEL, 120, 70));
        // Down and up pass a pointer index and coordinates, while move and cancel pass arrays.
        // Cancel reuses the up position.
        assertEquals("[touchEvent.nativeTouchesBegin(0, 100, 50), touchEvent.nativeTouchesMove([1], [1], [1]), "
                + "touchEvent.nativeTouchesEnd(0, 120, 70), touchEvent.nativeTouchesCancel([1], [1], [1])]",
                Game.callsSince(mark).toString());
    }

    @Test
    public void aForcedScreenRatioShiftsTouchesByThePillarBox() {
        // 1280 x 720 shown at 800:480 leaves 640 - 600 = 40 pixels on each side.
        RuntimeEnvironment.setQualifiers("w1280dp-h720dp-mdpi");
        Bundle settings = new Bundle();
        settings.putBoolean("Forced_ScreenRate", true);
        MainActivity activity = Game.launch(settings).get();
        // At 800:480 the 720-pixel height gives 720 × 800 / 480 = 1200 pixels of width. (1280 −
        // 1200) / 2 = 40 is the offset the activity reports.
        assertEquals(40, activity.getWindowRePosX());

        ViewRenderer.GetInstance().onDrawFrame(null);
        long mark = Game.mark();
        activity.onTouchEvent(touch(MotionEvent.ACTION_DOWN, 100, 50));
        // The pillar box is subtracted from x only: 100 − 40 = 60, while y stays 50.
        assertEquals("[touchEvent.nativeTouchesBegin(0, 60, 50)]", Game.callsSince(mark).toString());
    }

    @Test
    public void backWithoutTheMarblePopExitViewShowsTheSystemExitDialog() {
        Bundle settings = new Bundle();
        // Turning off the MarblePop exit view makes Back fall through to the AlertDialog built
        // from StringFont's texts.
        settings.putBoolean("MarblePop_Exit_Dialog", false);
        MainActivity activity = Game.launch(settings).get();

        back(activity);
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertEquals("Do you want to quit the game?", message(dialog));
        // The positive button holds Cancel and the negative one OK, so the assertions check the
        // buttons in that order.
        assertEquals("Cancel", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        assertEquals("OK", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        int shown = ShadowDialog.getShownDialogs().size();
        // A second Back while the dialog is still showing returns the same dialog and does not add
        // a shown dialog.
        back(activity);
        assertSame(dialog, latestAlert());
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        dialog.cancel();
        latestAlert();
        // Once the dialog is cancelled, Back shows a new one, so the count of shown dialogs grows
        // by one.
        back(activity);
        dialog = latestAlert();
        assertEquals(shown + 1, ShadowDialog.getShownDialogs().size());

        SecurityManager before = System.getSecurityManager();
        // The status starts at −1 so the assertion can tell an exit with code 0 from no exit at
        // all.
        final int[] status = { -1 };
        // checkExit records the code and throws, which stops System.exit from ending the test JVM.
        // checkPermission is left empty so other permission checks, including putting back the
        // earlier manager, are not refused.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(java.security.Permission permission) {
            }
        });
        try {
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(before);
        }
        assertEquals(0, status[0]);
    }

    @Test
    public void storageUnmountedWhileRunningShowsTheExitPopup() {
        MainActivity activity = Game.launch().get();
        // Resetting first means latestAlert returns the popup caused by the unmount broadcast, not
        // any dialog shown at launch.
        ShadowDialog.reset();
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_UNMOUNTED, Uri.parse("file:///sdcard")));
        AlertDialog dialog = latestAlert();
        assertTrue(dialog.isShowing());
        assertEquals(MainActivity.GetString("Mounted_err"), message(dialog));
        assertEquals("Exit", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void aChangedDataPathShowsTheNoticeAndIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        // Mode 0 is MODE_PRIVATE. A stored path that differs from the activity's current one
        // should bring up the notice at launch.
        context.getSharedPreferences("pathdata", 0).edit().putString("UserDataFilePath", "/old/path").commit();
        ShadowDialog.reset();
        MainActivity activity = Game.launch().get();

        AlertDialog dialog = latestAlert();
        assertEquals(MainActivity.GetString("WrongExternalFilePath"), message(dialog));
        // After the notice, the preference holds the activity's current external file path in
        // place of the old one.
        assertEquals(activity.getExternalFilePath(),
                context.getSharedPreferences("pathdata", 0).getString("UserDataFilePath", null));
    }

    @Test
    public void aRunningHackProgramShowsTheHackPopup() throws Exception {
        MainActivity activity = Game.launch().get();
        ShadowDialog.reset();
        // The package name with its dots escaped, plus ".*", is a regex that matches the test's
        // own process. This makes the check find a "hack program" running.
        Game.call(Natives.class, "BpSystem_HackCheck", activity.getPackageName().replace(".", "\\.") + ".*");
        // The popup arrives asynchronously, so the test polls every 50 ms for up to 10 seconds,
        // idling the main looper on each pass.
        long end = System.currentTimeMillis() + 10000;
        while (ShadowDialog.getLatestDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        AlertDialog dialog = latestAlert();
        assertEquals(MainActivity.GetString("HackError"), message(dialog));
    }
}
