// Stand-in for the platform SDK's listener (the SDK cannot be had).
package net.zalvovan.m.platform.api.listener;

public interface ShowCouponListener {
    void onFailed();

    void onReward();

    void onClosed();
}
