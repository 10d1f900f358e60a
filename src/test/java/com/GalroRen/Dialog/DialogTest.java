/*
 * Drives the engine's alert dialog and loading indicator through their entry points and checks
 * Robolectric's latest dialog. An alert is built in order: reset, optional title, message, extra
 * buttons, then activate. A press comes back to the engine as 0 for the first button and 1 for any
 * other. The indicator test shows it, finds its animated progress bar, and checks that Back does
 * nothing while it shows.
 */
package com.GalroRen.Dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.DalreTo.MainActivity.MainActivity;
import com.ralnomex.ma92013.google.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** The engine's alert dialog (BpAlert) and loading indicator (BpIndicator). */
@RunWith(RobolectricTestRunner.class)
public class DialogTest {
    /**
     * Idling the main looper after each call makes a dialog posted there exist before the test
     * looks for it.
     */
    private static void engine(Class<?> owner, String entryPoint, Object... args) {
        Game.call(owner, entryPoint, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Sets the message, adds the buttons in order and activates. It then returns Robolectric's
     * latest alert after checking that it shows with that message.
     */
    private static AlertDialog alert(String message, String... buttons) {
        engine(BpAlert.class, "BpCustomInstantDialog_Message_Set", message);
        for (String button : buttons) {
            engine(BpAlert.class, "BpCustomInstantDialog_ExtraButtonMessage_ADD", button);
        }
        engine(BpAlert.class, "BpCustomInstantDialog_Active");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(message, shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void alertButtonsReportFirstAsZeroAndOthersAsOne() {
        Game.launch();
        long mark = Game.mark();
        engine(BpAlert.class, "BpCustomInstantDialog_Reset");
        engine(BpAlert.class, "BpCustomInstantDialog_Title_Set", "Notice");
        AlertDialog first = alert("Update ready", "OK", "Later");
        assertEquals("Notice", shadowOf(first).getTitle().toString());
        // The first button added is the positive one; pressing it closes the dialog and reports 0.
        first.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.isShowing());
        // The wait matches the exact callback text, so a 1 here would not match.
        Game.awaitCall(mark, "Natives.nativeCustomInstantDialog_SystemCallback_Touched(0)");

        // Reset between uses: the next dialog has no title of the last one.
        mark = Game.mark();
        engine(BpAlert.class, "BpCustomInstantDialog_Reset");
        AlertDialog second = alert("Retry?", "Yes", "No");
        // After reset the title is empty, not the earlier Notice.
        assertEquals("", shadowOf(second).getTitle().toString());
        // The second of two buttons is the negative one and reports 1.
        second.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Game.awaitCall(mark, "Natives.nativeCustomInstantDialog_SystemCallback_Touched(1)");

        // A middle button shows too, as the neutral one.
        mark = Game.mark();
        engine(BpAlert.class, "BpCustomInstantDialog_Reset");
        AlertDialog third = alert("Save?", "Yes", "Ask later", "No");
        // With three buttons the middle one is neutral; it reports 1 like every button but the
        // first.
        assertEquals("Ask later", third.getButton(DialogInterface.BUTTON_NEUTRAL).getText().toString());
        third.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        Game.awaitCall(mark, "Natives.nativeCustomInstantDialog_SystemCallback_Touched(1)");

        engine(BpAlert.class, "BpCustomInstantDialog_Reset");
        alert("Wait", "OK");
        // Disable closes a showing alert without any button press.
        engine(BpAlert.class, "BpCustomInstantDialog_Disable");
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    @Test
    public void indicatorShowsItsAnimationAndHoldsTheBackKey() {
        MainActivity activity = Game.launch().get();
        // true shows the indicator and false hides it; both calls pass 1 as the second argument.
        engine(BpIndicator.class, "SetIndicatorState", true, 1);
        Dialog indicator = ShadowDialog.getLatestDialog();
        assertTrue(indicator.isShowing() && BpIndicator.BpIndicatorIsShowing());
        ViewGroup content = indicator.findViewById(android.R.id.content);
        // The bar is the first child of the content view's first child, so a changed layout breaks
        // this lookup.
        ProgressBar bar = (ProgressBar) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertTrue(bar.isShown() && bar.getIndeterminateDrawable() instanceof AnimationDrawable);

        // While it shows, the Back key opens no exit dialog and asks the engine nothing.
        long mark = Game.mark();
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(indicator, ShadowDialog.getLatestDialog());
        // The calls since the mark are searched as one string for the exit callback.
        assertFalse(Game.callsSince(mark).toString().contains("ExitRequestCallback"));

        engine(BpIndicator.class, "SetIndicatorState", false, 1);
        // On hide, both the dialog and BpIndicatorIsShowing turn false.
        assertFalse(indicator.isShowing() || BpIndicator.BpIndicatorIsShowing());
    }
}
