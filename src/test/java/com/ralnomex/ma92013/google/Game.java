package com.ralnomex.ma92013.google;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.DalreTo.MainActivity.MainActivity;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the game as the launcher does, and reads the calls that reached the engine stand-in
 * (stubs/ndk), which writes one line a call to the file named by NDK_LOG.
 */
public final class Game {
    private static final String LOG = System.getenv("NDK_LOG");

    private Game() {
    }

    /** Launches Magumagu, follows the intent it starts to MainActivity and takes that to resumed. */
    public static ActivityController<MainActivity> launch() {
        return launch(new Bundle());
    }

    /** The same, with some of the launcher's settings replaced. */
    public static ActivityController<MainActivity> launch(Bundle settings) {
        Magumagu launcher = Robolectric.buildActivity(Magumagu.class).setup().get();
        Intent started = shadowOf(launcher).getNextStartedActivity();
        started.putExtras(settings);
        return Robolectric.buildActivity(MainActivity.class, started).setup();
    }

    /**
     * Calls an engine entry point as JNI does: a static method found by its name and number of
     * arguments, private or not.
     */
    public static Object call(Class<?> owner, String name, Object... args) {
        for (Method method : owner.getDeclaredMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length) {
                method.setAccessible(true);
                try {
                    return method.invoke(null, args);
                } catch (InvocationTargetException e) {
                    throw new AssertionError(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new AssertionError(e);
                }
            }
        }
        throw new AssertionError("no entry point " + owner.getSimpleName() + "." + name);
    }

    /** Where the engine log stands now; calls made later are read from here. */
    public static long mark() {
        try (RandomAccessFile file = new RandomAccessFile(LOG, "rw")) {
            return file.length();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** The engine calls logged since the mark, as "Class.method(arguments)". */
    public static List<String> callsSince(long mark) {
        List<String> calls = new ArrayList<String>();
        try (RandomAccessFile file = new RandomAccessFile(LOG, "r")) {
            file.seek(mark);
            String line;
            while ((line = file.readLine()) != null) {
                if (line.startsWith("ENGINE ")) {
                    calls.add(new String(line.substring(7).getBytes("ISO-8859-1"), "UTF-8"));
                }
            }
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        return calls;
    }

    /**
     * Waits, running the main looper meanwhile, until a call starting with the prefix reaches the
     * engine after the mark, and returns it.
     */
    public static String awaitCall(long mark, String prefix) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String call : callsSince(mark)) {
                if (call.startsWith(prefix)) {
                    return call;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("no engine call " + prefix + " among " + callsSince(mark));
        return null;
    }
}
