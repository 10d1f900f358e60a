/*
 * Drives the Natives entry points through Game.call after Game.launch, with Robolectric shadows
 * supplying the storage, keyguard, Wi-Fi, telephony, battery, sensor and vibrator state. Each test
 * sets the shadowed state first and then checks the value the entry point hands back. For sensor
 * and frame work, a test instead waits for the native call the engine receives. Frames are driven
 * by hand through ViewRenderer, and the first onDrawFrame runs nativeInit, so a second frame is
 * needed before a sensor reading is passed on.
 */
package com.GalroRen.JNI;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewRenderer;
import com.GalroRen.Sensor.BpAccelerometer;
import com.ralnomex.ma92013.google.Game;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowVibrator;
import org.robolectric.shadows.ShadowWifiInfo;

/** Device facts, files, clipboard, vibration, accelerometer, screen capture. */
@RunWith(RobolectricTestRunner.class)
public class SystemServicesTest {
    /**
     * Invokes a Natives entry point by name the way the engine would and returns its result as a
     * plain Object, so each caller casts it to the type it expects.
     */
    private static Object call(String name, Object... args) {
        return Game.call(Natives.class, name, args);
    }

    @Test
    public void deviceFacts() throws Exception {
        MainActivity game = Game.launch().get();
        // Registers 1,500,000 available blocks against 2,000,000 free ones, with Robolectric's
        // 4096-byte blocks. The expected free space is 4096 × 1,500,000 bytes, so the engine must
        // report available blocks rather than free blocks.
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 3000000, 2000000, 1500000);
        // Restricted input mode is the keyguard state the lock-screen query must report as true.
        shadowOf((KeyguardManager) game.getSystemService(Context.KEYGUARD_SERVICE)).setInRestrictedInputMode(true);
        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setInetAddress(InetAddress.getByName("192.168.0.7"));
        shadowOf(wifi).setMacAddress("02:00:00:00:00:07");
        shadowOf((WifiManager) game.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("01012345678");
        // A sticky broadcast stays registered after it is sent, so the battery query can read it
        // later. Level 45 of scale 50 gives the 90 percent expected below.
        game.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 50));

        assertEquals(4096L * 1500000, call("BpSystem_Storage_GetFreeSpace_Get"));
        // Memory figures depend on the JVM running the test, so only their sign is checked.
        assertTrue((Long) call("BpSystem_Memory_GetUsed") > 0);
        assertTrue((Long) call("BpSystem_Memory_GetReal") >= 0);
        assertTrue((Long) call("BpSystem_Memory_GetFree") >= 0);
        assertEquals(true, call("BpSystem_GetLockScreen_State"));
        assertEquals("192.168.0.7", call("BpSystem_IpAddress_Get"));
        assertEquals("01012345678", call("DeviceTelephoneNum_Get"));
        assertEquals("02:00:00:00:00:07", call("DeviceID_Get"));
        assertEquals(android.os.Build.VERSION.RELEASE, call("DeviceVersion_Get"));
        assertEquals(android.os.Build.MODEL, call("DeviceName_Get"));
        // The expected language and country are those of the test's default locale.
        assertEquals("en", call("BpSystem_Language_GetString"));
        assertEquals("US", call("BpSystem_Country_GetString"));
        assertEquals(90, call("BpSystem_BatteryRate_Get"));
        assertEquals(false, call("BpSystem_GetPhoneRooted"));
        assertEquals(true, call("IsInternetConnectable"));

        // A Calendar is read just before and just after the call, so the check still passes if the
        // hour or day rolls over in between. Only year, month, day and hour are compared, though
        // six fields come back.
        Calendar before = Calendar.getInstance();
        int[] date = (int[]) call("GregorianDate_Get");
        Calendar after = Calendar.getInstance();
        String got = date[0] + "-" + date[1] + "-" + date[2] + " " + date[3];
        assertTrue(got, got.equals(day(before)) || got.equals(day(after)));
        assertEquals(6, date.length);
    }

    /**
     * Formats a Calendar like the first four date fields. Calendar.MONTH counts from 0, so 1 is
     * added to match the month the engine returns; for example, March becomes 3.
     */
    private static String day(Calendar c) {
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY);
    }

    @Test
    public void filesFromAssetsAndTheDataFolder() throws Exception {
        MainActivity game = Game.launch().get();
        // These are the bytes file_sample.txt in the test assets must hold. Offset 0 with length 0
        // loads the whole file, and offset 13 with length 4 picks out "0123".
        byte[] text = "engine asset 0123456789\n".getBytes("UTF-8");
        assertEquals(true, call("BpFile_Asset_IsExist", "file_sample.txt"));
        assertEquals(text.length, call("BpFile_Asset_GetSize", "file_sample.txt"));
        assertArrayEquals(text, (byte[]) call("BpFile_Asset_Load", "file_sample.txt", 0, 0));
        assertEquals("0123", new String((byte[]) call("BpFile_Asset_Load", "file_sample.txt", 13, 4), "UTF-8"));

        // A missing asset gives false, size 0 and a null load rather than an exception.
        assertEquals(false, call("BpFile_Asset_IsExist", "file_missing.txt"));
        assertEquals(0, call("BpFile_Asset_GetSize", "file_missing.txt"));
        assertNull(call("BpFile_Asset_Load", "file_missing.txt", 0, 0));

        // The folder paths the engine reports must be the activity's own, so a file the test
        // writes there is the one the engine loads.
        assertEquals(game.getExternalFilePath(), call("BpFile_External_GetDirectory"));
        assertEquals(game.getExternalCacheDir().toString(), call("BpFile_ExternalCache_GetDirectory"));
        Files.write(new File(game.getExternalFilePath(), "file_saved.bin").toPath(), text);
        assertArrayEquals(text, (byte[]) call("BpFile_External_Load", "file_saved.bin", 0, 0));
        assertEquals("0123", new String((byte[]) call("BpFile_External_Load", "file_saved.bin", 13, 4), "UTF-8"));
        assertNull(call("BpFile_External_Load", "file_missing.bin", 0, 0));
    }

    @Test
    public void clipboardAndVibration() {
        Game.launch();
        assertEquals(true, call("BpSystem_SetStringToClipBoard", "copied text"));
        // Idling the main looper between setting and reading lets any work the setter queued there
        // run first.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("copied text", call("BpSystem_GetStringFromClipBoard"));

        call("Vibrator_Play");
        // The engine's vibration is expected to be recorded as 200 ms.
        assertEquals(200, new ShadowVibrator().getMilliseconds());
    }

    @Test
    public void accelerometerReadingReachesTheEngineThroughTheFrames() {
        MainActivity game = Game.launch().get();
        SensorManager sensors = (SensorManager) game.getSystemService(Context.SENSOR_SERVICE);
        // Switching off and then on checks both directions, since the BpAccelerometer singleton
        // must be unregistered and then registered again with the sensor manager.
        call("BpAccelerometer_SetActive", false);
        assertFalse(shadowOf(sensors).hasListener(BpAccelerometer.GetInstance()));
        call("BpAccelerometer_SetActive", true);
        assertTrue(shadowOf(sensors).hasListener(BpAccelerometer.GetInstance()));

        // The readings -4.9 and 9.8 must arrive as 0.5 and 1 below, that is, each divided by 9.8
        // with the sign of x flipped.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] {-4.9f, 9.8f, 0f}).build());
        // The mark is taken after the event, so awaitCall only looks at native calls made from
        // here on.
        long mark = Game.mark();
        ViewRenderer.GetInstance().onDrawFrame(null); // nativeInit
        ViewRenderer.GetInstance().onDrawFrame(null);
        Game.awaitCall(mark, "Natives.nativeAccelerometerUpdate(0.5, 1, 0)");
    }

    @Test
    public void screenCaptureHasTheSurfaceSize() {
        Game.launch();
        // The 8×4 surface size set here is the size the capture must have, in ARGB_8888.
        ViewRenderer.GetInstance().onSurfaceChanged(null, 8, 4);
        Game.call(ViewRenderer.class, "ScreenCapture");
        Bitmap shot = ViewRenderer.ScreenCapture_Get();
        assertEquals(8 + "x" + 4 + " " + Bitmap.Config.ARGB_8888, shot.getWidth() + "x" + shot.getHeight() + " " + shot.getConfig());
    }
}
