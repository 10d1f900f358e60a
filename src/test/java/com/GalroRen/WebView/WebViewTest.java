/*
 * Creates, configures and removes web views through the engine's web view entry points on Natives,
 * then checks them in MainActivity's view tree. Every call names a view by an index. Create,
 * Rect_Set, the URL setters and Button_Add prepare that view. Active_Set true puts it on screen,
 * and Active_Set false or Delete takes it off. Page events are fed through the WebViewClient by
 * hand, and their callbacks are read back with Game.awaitCall.
 */
package com.GalroRen.WebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.Game;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Web views from the engine's BPWebView_* entry points, answered by nativeBpWebViewCallback. */
@RunWith(RobolectricTestRunner.class)
public class WebViewTest {
    /**
     * The loaded URL and each page callback are compared against this address.
     */
    private static final String PAGE = "http://localhost/sample_notice.html";

    /**
     * Idling after each call lets work posted to the main thread reach the view tree before the
     * next assertion.
     */
    private static void web(String entryPoint, Object... args) {
        Game.call(Natives.class, entryPoint, args);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The views of a type on the activity's screen. */
    static <T extends View> List<T> onScreen(View view, Class<T> type, List<T> found) {
        // Depth-first, parent before children: matches are appended to found, and the same list is
        // returned.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // Children of a WebView are never searched, so only views outside pages are counted. Any
        // other ViewGroup is descended into.
        if (view instanceof ViewGroup && !(view instanceof WebView)) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                onScreen(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    private static List<WebView> webViews() {
        // The search starts at the decor view, so views added anywhere in the window are found,
        // not only those under the content view.
        return onScreen(MainActivity.GetInstance().getWindow().getDecorView(), WebView.class, new ArrayList<WebView>());
    }

    @Test
    public void pageShowsAndItsFinishAndButtonReachTheEngine() throws IOException {
        MainActivity activity = Game.launch().get();
        File folder = new File(activity.getExternalFilePath());
        // The button images are read from the external file folder, so the launcher icon is copied
        // there under both names. REPLACE_EXISTING lets a rerun overwrite the copies.
        for (String image : new String[] {"web_up.png", "web_down.png"}) {
            Files.copy(new File("src/main/res/drawable/ic_launcher.png").toPath(), new File(folder, image).toPath(),
                    StandardCopyOption.REPLACE_EXISTING);
        }
        long mark = Game.mark();
        // Every call here uses index 2. In Rect_Set, the third value, 300, is asserted as the
        // layout width below.
        web("BPWebView_Create", 2);
        web("BPWebView_Rect_Set", 2, 10, 20, 300, 200);
        web("BPWebView_URL_Set", 2, PAGE);
        web("BpWebView_BackgroundColor_Set", 2, 0.0, 0.0, 1.0, 1.0);
        // The button's last argument matches the web view's index in both tests.
        web("BPWebView_Button_Add", 2, "web_up.png", "web_down.png", 5.0, 5.0, 40.0, 20.0, 2);
        web("BPWebView_Active_Set", 2, true);
        // Activated again: the page stays on screen once.
        web("BPWebView_Active_Set", 2, true);

        List<WebView> shown = webViews();
        // Exactly one view is shown despite the two activations.
        assertEquals(1, shown.size());
        WebView page = shown.get(0);
        assertEquals(300, page.getLayoutParams().width);
        assertEquals(PAGE, shadowOf(page).getLastLoadedUrl());
        // A finished load is reported as code 0 with the index and the URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, PAGE);
        Game.awaitCall(mark, "Natives.nativeBpWebViewCallback(0, 2, \"" + PAGE + "\")");
        // A load error is reported as code 1 with the same index and URL.
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "offline", PAGE);
        Game.awaitCall(mark, "Natives.nativeBpWebViewCallback(1, 2, \"" + PAGE + "\")");

        // The first Button in the window is taken as the one Button_Add made.
        Button button = onScreen(activity.getWindow().getDecorView(), Button.class, new ArrayList<Button>()).get(0);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP at (10,10) inside the button is enough to raise code 2 with a null URL.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Game.awaitCall(mark, "Natives.nativeBpWebViewCallback(2, 2, null)");

        web("BPWebView_Delete", 2);
        assertTrue(webViews().isEmpty());

        // Opening a browser takes no index; it starts an ACTION_VIEW intent with the page as its
        // data.
        web("BpWebView_Util_OpenBrowser", PAGE);
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(PAGE, browser.getDataString());
    }

    @Test
    public void localPagesHiddenPagesAndUnknownIndices() {
        Game.launch();
        web("BPWebView_Create", 3);
        web("BPWebView_Rect_Set", 3, 0, 0, 100, 100);
        web("BPWebView_LocalURL_Set", 3, "android_asset/sample_help.html", 30);
        // Images missing from the assets: the button is made without them.
        web("BPWebView_Button_Add", 3, "none_up.png", "none_down.png", 5.0, 5.0, 40.0, 20.0, 3);
        web("BPWebView_Active_Set", 3, true);
        assertEquals("file:///android_asset/sample_help.html", shadowOf(webViews().get(0)).getLastLoadedUrl());
        // The button is still made even though its images are missing.
        assertEquals(1, onScreen(MainActivity.GetInstance().getWindow().getDecorView(), Button.class, new ArrayList<Button>()).size());
        web("BPWebView_Active_Set", 3, false);
        assertTrue(webViews().isEmpty());
        web("BPWebView_Delete", 3);

        // Index 20 is past the last slot: ignored.
        web("BPWebView_Create", 20);
        // Activating an ignored index puts nothing on screen and throws nothing.
        web("BPWebView_Active_Set", 20, true);
        assertTrue(webViews().isEmpty());
    }
}
