// Stand-in for the ad SDK's event listener (com.igaworks.adpopcorn.interfaces, v2; the SDK cannot be had).
package com.igaworks.adpopcorn.interfaces;

import android.graphics.Bitmap;

public interface IAdPOPcornEventListener {
    void OnClickedPopicon();

    void OnClosedAdPage();

    void OnClosedOfferWallPage();

    void OnCompletedEvent();

    void OnRequestedGetPopicon(IRequestGetPopiconResult result);

    void Onpopicon_info(String info, Bitmap icon);
}
