// Stand-in for the platform SDK's MobilePlatform (the SDK and its servers cannot be had). It keeps
// what the game tells it on this device; its pages (coupon, achievement, customer support, free
// charge, account pages) have nothing to show, so each reports that it closed or completed.
// Sign-in gives the user key this device keeps for that kind of sign-in (SharedPreferences), and a
// new token a session; it has no friends to list, and accepts messages and posts.
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import net.zalvovan.m.platform.api.listener.CreatePopupListener;
import net.zalvovan.m.platform.api.listener.CustomerSupportListener;
import net.zalvovan.m.platform.api.listener.DataListener;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.ResultListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;
import net.zalvovan.m.platform.api.listener.ShowAchievementListener;
import net.zalvovan.m.platform.api.listener.ShowCouponListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.Profile;
import net.zalvovan.m.platform.api.model.User;

public class MobilePlatform {
    public enum CustomerSupportPage { HOME, FAQ, CONSULT, GUIDE, MY_CONSULT_LIST }

    public enum SignInType { AUTO, ACCOUNT, DEVICE, GUEST }

    public enum AccountPage { PASSWORD, COMMUNITY, NICKNAME }

    public enum MessageType { GAME, INVITE }

    // Responses of a failed call. Of the sign-in ones this stand-in gives only NEED_ACCOUNT_SIGN_IN,
    // and it sets no time limit on messages.
    public static final int FAILED = -1;
    public static final int NO_ACCOUNT = -2;
    public static final int NEED_DEVICE_SIGN_IN = -3;
    public static final int NEED_ACCOUNT_SIGN_IN = -4;
    public static final int MESSAGE_TIME_LIMIT = -5;
    private static final String TAG = "MobilePlatform";
    private static final String SIGNED_IN = "signedIn";

    private static boolean pushEnabled = true;
    private static String userKey;
    private static String userToken;

    static Result success() {
        return new Result(Result.SUCCESS, "success");
    }

    private static Result session() {
        return userKey == null ? new Result(FAILED, "not signed in") : success();
    }

    // The user key of each kind of sign-in made on this device, and the kind last signed in.
    private static SharedPreferences accounts(Context context) {
        return context.getSharedPreferences("platform_accounts", Context.MODE_PRIVATE);
    }

    public static void initialize(Activity activity, String gameCode, ResultListener listener) {
        listener.onResult(gameCode == null ? new Result(FAILED, "game code is required") : success());
    }

    // Auto sign-in repeats the last sign-in that was not logged out.
    public static void signIn(Activity activity, SignInType type, ResultListener listener) {
        SharedPreferences accounts = accounts(activity);
        String kind = type == SignInType.AUTO ? accounts.getString(SIGNED_IN, null) : type.name();
        if (kind == null) {
            listener.onResult(new Result(NEED_ACCOUNT_SIGN_IN, "an account sign-in is needed"));
            return;
        }
        userKey = accounts.getString(kind, UUID.randomUUID().toString());
        userToken = UUID.randomUUID().toString();
        accounts.edit().putString(kind, userKey).putString(SIGNED_IN, kind).apply();
        listener.onResult(success());
    }

    public static String getUserKey() {
        return userKey;
    }

    public static String getUserToken() {
        return userToken;
    }

    // A new account, whose key the next account sign-in gives.
    public static void signUp(Activity activity, ResultListener listener) {
        accounts(activity).edit().putString(SignInType.ACCOUNT.name(), UUID.randomUUID().toString()).apply();
        listener.onResult(success());
    }

    public static void logout(Activity activity, ResultListener listener) {
        endSession(activity, false, listener);
    }

    // Ends the session and forgets the user's key on this device.
    public static void unregister(Activity activity, ResultListener listener) {
        endSession(activity, true, listener);
    }

    private static void endSession(Activity activity, boolean unregister, ResultListener listener) {
        Result result = session();
        if (result.isSuccess()) {
            SharedPreferences accounts = accounts(activity);
            SharedPreferences.Editor editor = accounts.edit().remove(SIGNED_IN);
            for (Map.Entry<String, ?> entry : accounts.getAll().entrySet()) {
                if (unregister && userKey.equals(entry.getValue())) {
                    editor.remove(entry.getKey());
                }
            }
            editor.apply();
            userKey = null;
            userToken = null;
        }
        listener.onResult(result);
    }

    public static void disconnectChannel(Activity activity, ResultListener listener) {
        listener.onResult(session());
    }

    public static void showAccountPage(Activity activity, AccountPage page, ResultListener listener) {
        listener.onResult(session());
    }

    private static Profile profile() {
        return new Profile(null, null, "false", null, null);
    }

    public static void getMyUser(Activity activity, DataListener<User> listener) {
        Result result = session();
        listener.onResult(result, result.isSuccess() ? new User(userKey, profile()) : null);
    }

    public static void getMyChannelUser(Activity activity, DataListener<ChannelUser> listener) {
        Result result = session();
        listener.onResult(result, result.isSuccess() ? new ChannelUser(userKey, null, profile()) : null);
    }

    public static void getBuddies(Activity activity, DataListener<BuddyList> listener) {
        Result result = session();
        listener.onResult(result, result.isSuccess() ? new BuddyList() : null);
    }

    public static void getChannelBuddies(Activity activity, DataListener<ChannelBuddyList> listener) {
        Result result = session();
        listener.onResult(result, result.isSuccess() ? new ChannelBuddyList() : null);
    }

    public static void sendMessage(Activity activity, MessageType type, Map<String, Object> params, ResultListener listener) {
        if (params.get("to") == null || params.get("message") == null) {
            listener.onResult(new Result(FAILED, "receiver and message are required"));
        } else {
            accept(type + " message", params, listener);
        }
    }

    public static void postStory(Activity activity, Map<String, Object> params, ResultListener listener) {
        accept("story", params, listener);
    }

    public static void postWall(Activity activity, Map<String, Object> params, ResultListener listener) {
        accept("wall post", params, listener);
    }

    private static void accept(String what, Map<String, Object> params, ResultListener listener) {
        Result result = session();
        if (result.isSuccess()) {
            Log.i(TAG, what + " from " + userKey + ": " + params);
        }
        listener.onResult(result);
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
