// Stand-in for the Kakao link library's KakaoLink (com.kakao.OpenAPI; the library cannot be had).
// It builds the link kakaolink://sendurl?... from its arguments and hands it to the Kakao app, which
// it finds as the OS would: an installed activity that views such links.
package com.kakao.OpenAPI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;

public class KakaoLink {
    private final Context context;

    private KakaoLink(Context context) {
        this.context = context;
    }

    public static KakaoLink getLink(Context context) {
        return new KakaoLink(context);
    }

    public boolean isAvailableIntent() {
        return isAvailable(context, "kakaolink://sendurl");
    }

    public void openKakaoAppLink(Activity activity, String url, String message, String appId, String appVer,
            String appName, String encoding, ArrayList<Map<String, String>> metaInfoArray) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link("kakaolink://sendurl", encoding,
                "url", url, "msg", message, "appid", appId, "appver", appVer, "appname", appName,
                "metainfo", new JSONArray(metaInfoArray).toString()))));
    }

    static boolean isAvailable(Context context, String link) {
        return !context.getPackageManager().queryIntentActivities(new Intent(Intent.ACTION_VIEW, Uri.parse(link)),
                PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    /** The link: base, then each name and value pair as a query parameter in the given encoding. */
    static String link(String base, String encoding, String... pairs) {
        StringBuilder link = new StringBuilder(base);
        try {
            for (int i = 0; i < pairs.length; i += 2) {
                link.append(i == 0 ? '?' : '&').append(pairs[i]).append('=')
                        .append(URLEncoder.encode(String.valueOf(pairs[i + 1]), encoding));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalArgumentException(e);
        }
        return link.toString();
    }
}
