// Stand-in for the platform SDK's MobilePlatform (the SDK and its servers cannot be had). It keeps
// what the game tells it on this device; its pages (coupon, achievement, customer support, free
// charge) have nothing to show, so each reports that it closed or completed.
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Locale;
import java.util.Map;

import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;

public class MobilePlatform {
    public enum CustomerSupportPage { HOME, FAQ, CONSULT, GUIDE, MY_CONSULT_LIST }

    public static final int FAILED = -1;
    private static final String TAG = "MobilePlatform";

    private static boolean pushEnabled = true;

    static Result success() {
        return new Result(Result.SUCCESS, "success");
    }

    public static Popup createPopup(Activity activity, boolean isTest, CreatePopupListener listener) {
        Popup popup = new Popup(activity);
        listener.onCreate(success());
        return popup;
    }

    public static void showCoupon(Activity activity, Map<String, String> params, ShowCouponListener listener) {
        listener.onClosed();
    }

    public static void showAchievement(Activity activity, Map<String, String> params, ShowAchievementListener listener) {
        listener.onClosed();
    }

    public static void showCustomerSupport(Activity activity, CustomerSupportPage page, CustomerSupportListener listener) {
        listener.onCompleted(success());
    }

    public static void showReview(Activity activity, CustomerSupportListener listener) {
        listener.onCompleted(success());
    }

    public static void showFreeCharge(Activity activity, Popup.ShowViewListener listener) {
        Popup.show(Popup.ViewType.FREE_CHARGE, listener);
    }

    public static void getPushNotification(Activity activity, GetPushNotificationListener listener) {
        listener.onGetPushNotification(success(), pushEnabled);
    }

    public static void enablePushNotification(Activity activity, boolean enable, EnablePushNotificationListener listener) {
        pushEnabled = enable;
        listener.onEnablePushNotification(success());
    }

    public static void sendPush(Activity activity, Map<String, Object> params, SendPushListener listener) {
        if (params.get("to") == null || params.get("message") == null) {
            listener.onSend(new Result(FAILED, "receiver and message are required"));
        } else {
            Log.i(TAG, "push to " + params.get("to") + ": " + params.get("message"));
            listener.onSend(success());
        }
    }

    public static void sendGameLog(Activity activity, Map<String, Object> logData) {
        Log.i(TAG, "game log " + logData);
    }

    public static String getCountryCode() {
        return Locale.getDefault().getCountry();
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public static void onPause(Context context) {
    }

    public static void onResume(Context context) {
    }

    public static void onStop(Context context) {
    }

    public static void destroy(Context context) {
    }
}
