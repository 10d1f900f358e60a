/*
 * Checks that the two Kakao share entry points of JNI_KakaoTalk build a link, start it when an
 * installed activity can view its scheme, and report the outcome to nativeBpKakaoOpenAPICallback.
 * Each test marks the native call log, makes the share call and waits for the callback. It then
 * reads the started intent from the Robolectric activity shadow. A result of 0 comes with a
 * started link and 2 with none.
 */
package com.GalroRen.Kakao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.JNI_KakaoTalk;
import com.ralnomex.ma92013.google.Game;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

/** Kakao link sharing: the link goes to the Kakao app when one is installed, else the share fails. */
@RunWith(RobolectricTestRunner.class)
public class BpKakaoOpenAPITest {
    /**
     * Only the prefix is matched, so awaitCall returns the whole call whatever result it carries.
     */
    private static final String CALLBACK = "JNI_KakaoTalk.nativeBpKakaoOpenAPICallback(";

    /** Installs an app whose activity views links of the scheme, as the Kakao app does. */
    private static void installAppFor(String scheme) {
        // Registers a component with an ACTION_VIEW filter for the scheme so a view intent for
        // such a link resolves to it. The default category is needed because an implicit
        // startActivity only matches filters that carry it.
        ShadowPackageManager packages = shadowOf(MainActivity.GetInstance().getPackageManager());
        ComponentName viewer = new ComponentName("test.kakao.app", "test.kakao.app.LinkActivity");
        packages.addActivityIfNotPresent(viewer);
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme(scheme);
        packages.addIntentFilterForActivity(viewer, filter);
    }

    @Test
    public void talkLinkIsStartedWhenTheAppIsThere() throws Exception {
        MainActivity game = Game.launch().get();
        installAppFor("kakaolink");
        long mark = Game.mark();
        // The app name, message and URL travel as separate query parameters, decoded here, so the
        // "&" in the message must come back intact.
        Game.call(JNI_KakaoTalk.class, "BpKaKaoOpenApi_TalkToDataSpend", "Magumagu", "Play with me & win", "http://example.com/g");

        assertEquals(CALLBACK + "0)", Game.awaitCall(mark, CALLBACK));
        Uri link = shadowOf(game).getNextStartedActivity().getData();
        assertEquals("kakaolink", link.getScheme());
        assertEquals("Play with me & win", link.getQueryParameter("msg"));
        assertEquals("http://example.com/g", link.getQueryParameter("url"));
        assertEquals("Magumagu", link.getQueryParameter("appname"));
    }

    @Test
    public void storyLinkIsStartedWhenTheAppIsThere() throws Exception {
        MainActivity game = Game.launch().get();
        installAppFor("storylink");
        long mark = Game.mark();
        Game.call(JNI_KakaoTalk.class, "BpKaKaoOpenApi_StoryToURLSpend", "Title", "Desc", "http://example.com/i.png", "http://example.com/p", "Magumagu");

        assertEquals(CALLBACK + "0)", Game.awaitCall(mark, CALLBACK));
        Uri link = shadowOf(game).getNextStartedActivity().getData();
        assertEquals("storylink", link.getScheme());
        assertEquals("http://example.com/p", link.getQueryParameter("post"));
        // The image URL sits as the first entry of the imageurl array inside the urlinfo JSON
        // parameter.
        assertEquals("http://example.com/i.png", new JSONObject(link.getQueryParameter("urlinfo")).getJSONArray("imageurl").getString(0));
    }

    @Test
    public void shareFailsWithoutTheApp() {
        MainActivity game = Game.launch().get();
        long mark = Game.mark();
        Game.call(JNI_KakaoTalk.class, "BpKaKaoOpenApi_TalkToDataSpend", "Magumagu", "Play", "http://example.com/g");

        assertEquals(CALLBACK + "2)", Game.awaitCall(mark, CALLBACK));
        // No activity matches the link, so nothing may be started.
        assertNull(shadowOf(game).getNextStartedActivity());
    }
}
