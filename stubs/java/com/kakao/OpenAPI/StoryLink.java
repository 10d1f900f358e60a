// Stand-in for the Kakao link library's StoryLink (com.kakao.OpenAPI; the library cannot be had).
// It builds the link storylink://posting?... from its arguments and hands it to the story app, which
// it finds as the OS would: an installed activity that views such links.
package com.kakao.OpenAPI;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public class StoryLink {
    private static final String POSTING = "storylink://posting";
    private final Context context;

    private StoryLink(Context context) {
        this.context = context;
    }

    public static StoryLink getLink(Context context) {
        return new StoryLink(context);
    }

    public boolean isAvailableIntent() {
        return KakaoLink.isAvailable(context, POSTING);
    }

    public void openKakaoLink(Activity activity, String post, String appId, String appVer, String appName,
            String encoding, Map<String, Object> urlInfo) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(KakaoLink.link(POSTING, encoding,
                "post", post, "appid", appId, "appver", appVer, "appname", appName,
                "urlinfo", new JSONObject(urlInfo).toString()))));
    }

    /** Hands the image file to the story app that views the posting link. */
    public void openStoryLinkImageApp(Activity activity, String path) {
        String app = activity.getPackageManager().resolveActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(POSTING)),
                PackageManager.MATCH_DEFAULT_ONLY).activityInfo.packageName;
        activity.startActivity(new Intent(Intent.ACTION_SEND).setPackage(app).setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path))));
    }
}
