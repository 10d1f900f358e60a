// Stand-in for the platform SDK's listener (the SDK cannot be had).
package net.zalvovan.m.platform.api.listener;

import net.zalvovan.m.platform.api.Result;

public interface EnablePushNotificationListener {
    void onEnablePushNotification(Result result);
}
