// Stand-in for the platform SDK's Popup (the SDK cannot be had). It has no web pages of its own:
// a notice or popup page reports that it opened and closed; the exit view is a plain dialog whose
// button runs the game's exit listener.
package net.zalvovan.m.platform.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;

public class Popup {
    public enum ViewType { POPUP, NOTICE, FREE_CHARGE }

    public enum WebViewType { FULL_SCREEN, SUB_SCREEN }

    public interface ShowViewListener {
        void onOpened(ViewType type);

        void onClosed(ViewType type);

        void onFailed(ViewType type);

        void onRewarded(ViewType type);
    }

    private final Activity activity;
    private AlertDialog exitView;

    Popup(Activity activity) {
        this.activity = activity;
    }

    public void showWebView(WebViewType webViewType, int location, ShowViewListener listener) {
        show(ViewType.POPUP, listener);
    }

    public void showNotice(int location, ShowViewListener listener) {
        show(ViewType.NOTICE, listener);
    }

    static void show(ViewType type, ShowViewListener listener) {
        listener.onOpened(type);
        listener.onClosed(type);
    }

    public void showExit(View.OnClickListener closeGameListener) {
        showExit(null, closeGameListener);
    }

    public void showExit(String linkUrl, final View.OnClickListener closeGameListener) {
        closeExit();
        exitView = new AlertDialog.Builder(activity)
                .setMessage(linkUrl)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        closeGameListener.onClick(null);
                    }
                })
                .setNegativeButton("Cancel", null)
                .create();
        exitView.show();
    }

    public void closeExit() {
        if (exitView != null) {
            exitView.dismiss();
            exitView = null;
        }
    }
}
