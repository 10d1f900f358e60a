package com.GalroRen.EffectSound;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/**
 * Effect sounds from the engine's EffectSound_* entry points through SoundPool. Robolectric's
 * pool loads nothing itself: the test reports each load's end, as the pool would for the path asked.
 */
@RunWith(RobolectricTestRunner.class)
public class EffectSoundTest {
    private static String folder;

    private static ShadowSoundPool pool() {
        Object core = ReflectionHelpers.getField(BpEffectSound.GetInstance(), "m_BpEffectSoundCore");
        return shadowOf((SoundPool) ReflectionHelpers.getField(core, "mSoundPool"));
    }

    private static void effect(String entryPoint, Object... args) {
        Game.call(Natives.class, entryPoint, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void launch() {
        Game.launch();
        folder = MainActivity.GetInstance().getExternalFilePath();
    }

    @Test
    public void assetEffectLoadsReportsAndPlays() {
        launch();
        long mark = Game.mark();
        effect("EffectSound_Load", "sound_sample.wav", 4, 1f, 7);
        // Copied out of the assets into the data folder, and loaded from there.
        assertTrue(new File(folder, "sound_sample.wav").isFile());
        pool().notifyPathLoaded(folder + "/sound_sample.wav", true);
        Game.awaitCall(mark, "Natives.nativeBpEffectSoundLoadCompleteCallback(0, 7)");

        effect("EffectSound_Play", "sound_sample.wav", false, 0.5f, 7);
        assertTrue(pool().wasPathPlayed(folder + "/sound_sample.wav"));
        effect("EffectSound_Pause", "sound_sample.wav");
        effect("EffectSound_Resume", "sound_sample.wav", false, 0.5f, 7);
        effect("EffectSound_VolumeSet", "sound_sample.wav", 0.2f);
        effect("EffectSound_Unload", "sound_sample.wav");
        // Unloaded: a play loads the file again and waits for it.
        pool().clearPlayed();
        effect("EffectSound_Play", "sound_sample.wav", false, 0.5f, 7);
        assertFalse(pool().wasPathPlayed(folder + "/sound_sample.wav"));
        // Once loaded, it plays once.
        pool().notifyPathLoaded(folder + "/sound_sample.wav", true);
        assertEquals(1, pool().getPathPlaybacks(folder + "/sound_sample.wav").size());
    }

    @Test
    public void extraPathLoadsFromTheDataFolderAndMissingFilesFail() throws IOException {
        launch();
        new File(folder, "sfx").mkdirs();
        new FileOutputStream(new File(folder, "sfx/sound_hit.wav")).close();
        long mark = Game.mark();
        effect("EffectSound_LoadWithExtraPath", "sound_hit.wav", "sfx", false, 1f, 4, 9);
        pool().notifyPathLoaded(folder + "/sfx/sound_hit.wav", true);
        Game.awaitCall(mark, "Natives.nativeBpEffectSoundLoadCompleteCallback(0, 9)");

        // No asset and no file: the pool fails the load, and the engine hears of it.
        effect("EffectSound_Load", "sound_missing.wav", 4, 1f, 11);
        assertFalse(new File(folder, "sound_missing.wav").exists());
        pool().notifyPathLoaded(folder + "/sound_missing.wav", false);
        Game.awaitCall(mark, "Natives.nativeBpEffectSoundLoadCompleteCallback(1, 11)");
        // The failed path is loaded again, not taken as loaded.
        mark = Game.mark();
        effect("EffectSound_Load", "sound_missing.wav", 4, 1f, 12);
        pool().notifyPathLoaded(folder + "/sound_missing.wav", false);
        Game.awaitCall(mark, "Natives.nativeBpEffectSoundLoadCompleteCallback(1, 12)");
        assertFalse(Game.callsSince(mark).contains("Natives.nativeBpEffectSoundLoadCompleteCallback(0, 12)"));
    }
}
