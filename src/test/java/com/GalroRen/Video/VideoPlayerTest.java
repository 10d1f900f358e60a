/*
 * Drives the video player entry points on Natives and checks the VideoView they put over
 * MainActivity's content, along with the callbacks sent back. Each entry point runs through the
 * video helper, which idles the main looper afterwards. Game.mark fixes a point in the engine log,
 * and awaitCall waits for a matching callback logged after it. The tests fire the prepared,
 * completion and error listeners by hand. Release or an error must remove the layer that
 * Initialize added.
 */
package com.GalroRen.Video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVideoView;

/**
 * Video from the engine's BpVideoPlayer_* entry points, answered by
 * nativeBpVideoPlayerSystemCallback. Robolectric's VideoView plays nothing: the test reports the
 * player's preparation, end and error.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoPlayerTest {
    /**
     * Idling after each call lets work posted to the main thread finish before the next assertion.
     */
    private static void video(String entryPoint, Object... args) {
        Game.call(Natives.class, entryPoint, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ViewGroup content() {
        return (ViewGroup) MainActivity.GetInstance().findViewById(android.R.id.content);
    }

    /** The video view the player put on screen, as the last layer of the activity's content. */
    private static ShadowVideoView shownVideo() {
        // The player's layer is expected as the last child of the content view, with the VideoView
        // as its first child, so a change in that layout breaks this lookup.
        ViewGroup overlay = (ViewGroup) content().getChildAt(content().getChildCount() - 1);
        VideoView view = (VideoView) overlay.getChildAt(0);
        assertTrue(view.isShown());
        return shadowOf(view);
    }

    private static void touch() {
        long now = SystemClock.uptimeMillis();
        // The touch goes to the activity, not the video view, and is expected to raise callback
        // code 8.
        MainActivity.GetInstance().onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
    }

    @Test
    public void fileVideoPlaysOverTheGameAndReportsToTheEngine() {
        Game.launch();
        // Counted before Initialize so that Release can be checked to restore exactly this number
        // of children.
        int layers = content().getChildCount();
        long mark = Game.mark();
        String folder = MainActivity.GetInstance().getExternalFilePath();
        video("BpVideoPlayer_Initialize", folder, "video_intro.mp4", 2, 0, 1);
        ShadowVideoView player = shownVideo();
        // A file video's path is the folder, a slash and the file name.
        assertEquals(folder + "/video_intro.mp4", player.getVideoPath());

        // Preparation is reported by calling the listener directly, and the engine then expects
        // callback code 0.
        player.getOnPreparedListener().onPrepared(null);
        // awaitCall searches all calls since the same mark, so these callbacks are matched by
        // prefix only, not by the order they arrive in.
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(0, 0)");
        video("BpVideoPlayer_Start");
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(3, 0)");
        touch();
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(8, 0)");
        video("BpVideoPlayer_Pause");
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(4, 0)");
        video("BpVideoPlayer_Resume");
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(6, 0)");
        video("BpVideoPlayer_Stop");
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(5, 0)");
        player.getOnCompletionListener().onCompletion(null);
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(7, 0)");

        video("BpVideoPlayer_Release");
        assertEquals(layers, content().getChildCount());
    }

    @Test
    public void urlVideoKeepsItsAddressAndAFailureEndsIt() {
        ActivityController<MainActivity> game = Game.launch();
        int layers = content().getChildCount();
        long mark = Game.mark();
        // With an empty folder and an http address, the player takes the address as a URI rather
        // than a file path.
        video("BpVideoPlayer_Initialize", "", "http://localhost/video_intro.mp4", 0, 1, 0);
        // A second initialize before a release keeps the one layer.
        video("BpVideoPlayer_Initialize", "", "http://localhost/video_intro.mp4", 0, 1, 0);
        ShadowVideoView player = shownVideo();
        assertEquals("http://localhost/video_intro.mp4", player.getVideoURIString());

        // Before it is prepared the player refuses to start.
        video("BpVideoPlayer_Start");
        // The state is left unchanged by the Start call made before preparation.
        assertEquals(-1, player.getCurrentVideoState());
        player.getOnPreparedListener().onPrepared(null);
        // An error after preparation is reported as code 2 and removes the layer, as the child
        // count shows.
        player.getOnErrorListener().onError(null, 1, 0);
        Game.awaitCall(mark, "Natives.nativeBpVideoPlayerSystemCallback(2, 0)");
        assertEquals(layers, content().getChildCount());
        // the game goes on to the background and back
        game.pause().resume();
    }
}
