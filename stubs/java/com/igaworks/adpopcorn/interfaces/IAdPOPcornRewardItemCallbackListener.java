// Stand-in for the ad SDK's reward listener (com.igaworks.adpopcorn.interfaces, v2; the SDK cannot be had).
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItemCallbackListener {
    void onDidGiveRewardItemResult(boolean result, String message, int code, String rewardKey);

    void onGetRewardInfo(boolean result, String message, IAdPOPcornRewardItem[] items);
}
