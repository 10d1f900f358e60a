// Stand-in for the ad SDK's reward item (com.igaworks.adpopcorn.interfaces, v2; the SDK cannot be
// had). The game reads none of its members.
package com.igaworks.adpopcorn.interfaces;

public interface IAdPOPcornRewardItem {
}
