// Stand-in for the security SDK's NmssSa (the SDK cannot be had). It has no protection engine:
// it keeps the session it is given, and its certificate value is a SHA-256 digest of the app's
// package name, the user key it runs for and the token.
package nmss.app;

import android.app.Activity;
import android.util.Log;

import java.security.MessageDigest;

public class NmssSa {
    private static final String TAG = "NmssSa";
    private static NmssSa instance;

    private Activity activity;
    private String userKey = "";

    public static synchronized NmssSa getInstObj() {
        if (instance == null) {
            instance = new NmssSa();
        }
        return instance;
    }

    public void init(Activity activity, Object listener) {
        this.activity = activity;
    }

    public void run(String userKey) {
        this.userKey = userKey;
        Log.i(TAG, "running for user '" + userKey + "'");
    }

    public String getCertValue(String token) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] hash = digest.digest((activity.getPackageName() + ":" + userKey + ":" + token).getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : hash) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return null;
        }
    }

    public void detectApkIntgError(boolean isShowMessageBox, boolean isExit) {
        // There is no signed reference to check the APK against, so no error is found.
        Log.i(TAG, "APK check: no error");
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
