// Stand-in for the ad SDK's AdPOPcornLauncher (com.igaworks.adpopcorn.interfaces, v2; the SDK and
// its ad servers cannot be had). It keeps what the game tells it; as it has no offer wall to show,
// opening the wall tells the event listener that the wall page closed.
package com.igaworks.adpopcorn.interfaces;

import android.content.Context;

public class AdPOPcornLauncher {
    private static Context context;
    private static IAdPOPcornEventListener eventListener;
    private static String usn;
    private static String marketPlace;
    private static boolean bridgeDialogPage;
    private static boolean sensorLandscape;

    public static void initAdPOPcorn(Context context) {
        AdPOPcornLauncher.context = context.getApplicationContext();
    }

    public static void setAdEventListener(Context context, IAdPOPcornEventListener listener) {
        eventListener = listener;
    }

    public static void setUsn(Context context, String usn) {
        AdPOPcornLauncher.usn = usn;
    }

    public static void setMarketPlace(Context context, String marketPlace) {
        AdPOPcornLauncher.marketPlace = marketPlace;
    }

    public static void useBridgeDialogPage(Context context, boolean use) {
        bridgeDialogPage = use;
    }

    public static void setSensorLandscapeEnable(Context context, boolean enable) {
        sensorLandscape = enable;
    }

    public static void openOfferWall(Context context) {
        if (eventListener != null) {
            eventListener.OnClosedOfferWallPage();
        }
    }
}
