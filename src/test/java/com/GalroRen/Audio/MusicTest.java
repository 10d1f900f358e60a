/*
 * Plays music through the engine's Sound_* entry points and checks the result on Robolectric's
 * MediaPlayer. One test takes an asset through load, play, volume, loop, seek, pause, resume, stop
 * and unload. The other loads from a folder under the data path and checks that a name found
 * nowhere loads nothing. Most calls go through sound(), which idles the main looper so work posted
 * there has run before the assertions.
 */
package com.GalroRen.Audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Music from the engine's Sound_* entry points, played by MediaPlayer. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    /**
     * Every player Robolectric creates, in order of creation; the last one is taken as the player
     * of the sound just played.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    @Before
    public void startGame() {
        Game.launch();
        // Robolectric's player knows no file: it is told that each lasts 10 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
        // Set before any sound loads, so no player is missed.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
    }

    /**
     * Calls the entry point as the engine does, then runs what it queued on the main looper, so
     * state is read after it changed.
     */
    private static Object sound(String entryPoint, Object... args) {
        Object result = Game.call(Natives.class, entryPoint, args);
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }

    @Test
    public void assetMusicPlaysPausesSeeksAndUnloads() {
        String name = "sound_sample.wav";
        assertEquals(true, Game.call(Natives.class, "Sound_Load", name));
        // Played at once, before the player reported it prepared: the play waits for it.
        sound("Sound_Play", name);
        // The asset is copied into the external data folder before it plays.
        assertTrue(new File(MainActivity.GetInstance().getExternalFilePath(), name).isFile());
        assertEquals(true, sound("Sound_IsPlaying", name));
        // Play time is the 10 s the media info provider reports, in milliseconds.
        assertEquals(10000, sound("Sound_PlayTime_Get", name));

        MediaPlayer player = players.get(players.size() - 1);
        sound("Sound_VolumeSet", name, 0.5);
        sound("Sound_LoopSet", name, true);
        assertEquals(0.5f, shadowOf(player).getLeftVolume(), 0f);
        assertTrue(player.isLooping());

        sound("Sound_PlayOffset_Set", name, 4.0);
        sound("Sound_PlayOffset_Move", name, -1.5);
        // Offsets are in seconds: set to 4.0 and moved by -1.5 gives 2.5 s, read back as 2500 ms.
        assertEquals(2500, player.getCurrentPosition());

        sound("Sound_Pause", name);
        assertEquals(true, sound("Sound_IsPaused", name));
        sound("Sound_Resume", name);
        assertEquals(true, sound("Sound_IsPlaying", name));
        sound("Sound_Stop", name);
        assertEquals(false, sound("Sound_IsPlaying", name));

        sound("Sound_Unload", name);
        // After unload the name reads as not loaded, with play time -1 as for a name never loaded,
        // and its player ends in END.
        assertEquals(-1, sound("Sound_PlayTime_Get", name));
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void musicComesFromTheDataFolderOrNotAtAll() throws IOException {
        File folder = new File(MainActivity.GetInstance().getExternalFilePath(), "bgm");
        folder.mkdirs();
        new FileOutputStream(new File(folder, "sound_theme.wav")).close();
        // The folder is joined to the name under the data path, so bgm/ and sound_theme.wav give
        // the empty file made above.
        sound("Sound_LoadWithExtraPath", "sound_theme.wav", "bgm/", true, 1f);
        sound("Sound_Play", "sound_theme.wav");
        assertEquals(true, sound("Sound_IsPlaying", "sound_theme.wav"));

        // Neither an asset nor a file: the load fails, and a play loads nothing.
        assertEquals(false, sound("Sound_Load", "sound_missing.wav"));
        sound("Sound_Play", "sound_missing.wav");
        assertEquals(false, sound("Sound_IsPlaying", "sound_missing.wav"));
        assertEquals(-1, sound("Sound_PlayTime_Get", "sound_missing.wav"));
        // A failed load copies nothing into the data folder.
        assertFalse(new File(MainActivity.GetInstance().getExternalFilePath(), "sound_missing.wav").exists());
    }
}
