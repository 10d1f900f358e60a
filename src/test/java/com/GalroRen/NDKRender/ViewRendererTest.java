/*
 * Plays the GL host by calling ViewRenderer's callbacks by hand and checks which native calls each
 * one makes. A surface change leads to nativeResize, and the first frame leads to nativeInit and
 * the run state. The next frame makes exactly three calls in a fixed order: accelerometer update,
 * update, render.
 */
package com.GalroRen.NDKRender;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralnomex.ma92013.google.Game;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames: the test plays the GL host, which never calls the renderer under Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ViewRendererTest {
    @Test
    public void surfaceAndFramesReachTheEngine() {
        Game.launch();
        ViewRenderer renderer = ViewRenderer.GetInstance();
        // The mark limits awaitCall and callsSince to native calls made after it.
        long mark = Game.mark();

        renderer.onSurfaceChanged(null, 800, 480);
        assertEquals("Natives.nativeResize(800, 480, 480, 320, 1)", Game.awaitCall(mark, "Natives.nativeResize("));

        renderer.onDrawFrame(null);
        assertEquals("Natives.nativeInit(\"com.ralnomex.ma92013.google\", 31)", Game.awaitCall(mark, "Natives.nativeInit("));
        assertEquals(ViewRenderer.STATUS_RUN, ViewRenderer.GetState());

        // A fresh mark, so only this frame's calls are counted.
        long frame = Game.mark();
        renderer.onDrawFrame(null);
        List<String> calls = Game.callsSince(frame);
        assertEquals(3, calls.size());
        assertTrue(calls.get(0).startsWith("Natives.nativeAccelerometerUpdate("));
        assertTrue(calls.get(1).startsWith("Natives.nativeUpdate(0, "));
        assertEquals("Natives.nativeRender()", calls.get(2));
    }
}
