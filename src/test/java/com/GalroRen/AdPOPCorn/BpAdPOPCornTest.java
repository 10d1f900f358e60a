/*
 * Calls the offer wall's three engine entry points in order (initialize, set options, show), then
 * checks both ends. The engine must get a system callback with 0, 0 and null. The ad SDK's
 * launcher must hold each option and the listener, read from its static fields by reflection.
 */
package com.GalroRen.AdPOPCorn;

import static org.junit.Assert.assertEquals;

import com.GalroRen.JNI.JNI_AdPOPCorn;
import com.igaworks.adpopcorn.interfaces.AdPOPcornLauncher;
import com.ralnomex.ma92013.google.Game;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The offer wall: the engine's init, options and show reach the ad SDK through ViewRenderer's handler. */
@RunWith(RobolectricTestRunner.class)
public class BpAdPOPCornTest {
    /**
     * Reads a static launcher field by name; the null receiver works only for static fields, and a
     * renamed field throws NoSuchFieldException.
     */
    private static Object kept(String name) throws Exception {
        Field field = AdPOPcornLauncher.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(null);
    }

    @Test
    public void optionsReachTheSdkAndTheClosedWallReachesTheEngine() throws Exception {
        Game.launch();
        // The mark is taken before the calls, so awaitCall looks only at engine calls made after
        // it.
        long mark = Game.mark();
        Game.call(JNI_AdPOPCorn.class, "BpAdPOPCorn_Initialize");
        // The options go in parameter order: user value, market place, then the two flags checked
        // below as bridgeDialogPage and sensorLandscape.
        Game.call(JNI_AdPOPCorn.class, "BpAdPOPCorn_SetAdPOPCornOption", "dXNlcjE=", "google", true, false);
        Game.call(JNI_AdPOPCorn.class, "BpAdPOPCorn_ShowOffwall");

        assertEquals("JNI_AdPOPCorn.nativeBpAdPOPCornSystemCallback(0, 0, null)",
                Game.awaitCall(mark, "JNI_AdPOPCorn.nativeBpAdPOPCornSystemCallback("));
        assertEquals("dXNlcjE=", kept("usn"));
        assertEquals("google", kept("marketPlace"));
        assertEquals(true, kept("bridgeDialogPage"));
        assertEquals(false, kept("sensorLandscape"));
        // The listener given to the SDK is the singleton itself.
        assertEquals(BpAdPOPCorn.GetInstance(), kept("eventListener"));
    }
}
