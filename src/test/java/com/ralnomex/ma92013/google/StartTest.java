/*
 * Launches MainActivity under Robolectric through the Game helper. It checks the activity's
 * resumed state, singleton, billing type, accelerometer flag and stored data path. It then waits
 * for the engine's start and resume calls and prints the engine calls logged since the mark.
 */
package com.ralnomex.ma92013.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.DalreTo.MainActivity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The start: the launcher hands its settings to MainActivity, which starts the engine. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherStartsTheGameAndTheEngine() {
        // The mark is taken before launch, so awaitCall and callsSince only look at calls made by
        // this launch.
        long mark = Game.mark();
        ActivityController<MainActivity> game = Game.launch();
        MainActivity activity = game.get();

        System.out.println("reached: " + activity.getClass().getName() + (activity.isResumed() ? ", resumed" : ""));
        assertTrue(activity.isResumed());
        assertEquals(MainActivity.GetInstance(), activity);
        assertEquals(31, activity.Get_BillingType());
        assertTrue(activity.AccelOn_Get());
        // The stored path must be exactly the path the activity reports, not merely some saved
        // value.
        assertEquals(activity.getExternalFilePath(),
                activity.getSharedPreferences("pathdata", Context.MODE_PRIVATE).getString("UserDataFilePath", null));

        // Start is awaited before resume, following the order the two calls take.
        Game.awaitCall(mark, "Natives.nativeStart(");
        Game.awaitCall(mark, "Natives.nativeResume(");
        for (String call : Game.callsSince(mark)) {
            System.out.println("engine call: " + call);
        }
    }
}
