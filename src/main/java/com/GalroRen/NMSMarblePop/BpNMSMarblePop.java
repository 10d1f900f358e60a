/*
 * Wraps a platform Popup that shows web views, notices and an exit dialog, and reports their
 * lifecycle to the marble-pop callback bridge. The singleton keeps the Popup and an initialized
 * flag, and SetInitialized sets that flag from the popup-creation result in SelfInitialize. A show
 * call made before initialization, or while logged out, reports a failure event. If the popup is
 * uninitialized, that call also starts creation so that a later call can succeed. All platform UI
 * work is posted to the base activity's UI thread.
 */
package com.GalroRen.NMSMarblePop;

import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.GalroRen.Bridge.CallbackBridgeForNMSMarblePop;
import com.GalroRen.NMSAccount.BpNMSAccount;
import com.GalroRen.NMSCenter.BpNMSCenter;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Popup;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.CreatePopupListener;

public class BpNMSMarblePop {

    /**
     * Notice location codes accepted by ShowNoticeView.
     */
    public static final int e_BpNMSMarblePop_NoticeLocType_Intro                        = 1;
    public static final int e_BpNMSMarblePop_NoticeLocType_InGame                       = 2;

    public static final int e_BpNMSMarblePop_WebView_Type_FullScreen                    = 0;
    public static final int e_BpNMSMarblePop_WebView_Type_SubScreen                     = 1;

    /**
     * Location codes for ShowPopupView's nLocType.
     */
    public static final int e_BpNMSMarblePop_WebView_LocType_Main                       = 1;
    public static final int e_BpNMSMarblePop_WebView_LocType_Event                      = 2;
    public static final int e_BpNMSMarblePop_WebView_LocType_Etc                        = 3;



    private static BpNMSMarblePop m_pInstance = null;

    /**
     * Shared by popup and notice views. The ViewType argument routes each callback to the POPUP or
     * the NOTICE event code, and any other view type produces no event.
     */
    private Popup.ShowViewListener m_showViewListener = new Popup.ShowViewListener() {
        @Override
        public void onOpened(Popup.ViewType type) {
            if(type == Popup.ViewType.POPUP) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.PopupViewOpen);
            }
            else if(type == Popup.ViewType.NOTICE) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.NoticeViewOpen);
            }
        }

        @Override
        public void onClosed(Popup.ViewType type) {
            if(type == Popup.ViewType.POPUP) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.PopupViewClose);
            }
            else if (type == Popup.ViewType.NOTICE) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.NoticeViewClose);
            }
        }

        @Override
        public void onFailed(Popup.ViewType type) {
            if(type == Popup.ViewType.POPUP) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.PopupViewFail);
            }
            else if (type == Popup.ViewType.NOTICE) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.NoticeViewFail);
            }
        }

        @Override
        public void onRewarded(Popup.ViewType type) {
            if(type == Popup.ViewType.POPUP) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.PopupViewReward);
            }
            else if (type == Popup.ViewType.NOTICE) {
                CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.NoticeViewReward);
            }
        }
    };

    /**
     * Null until InitializeMarblePop runs, and replaced by each later InitializeMarblePop call.
     */
    private Popup m_nmsMarblePop = null;
    /**
     * Gates ShowPopupView and ShowNoticeView; it changes only through SetInitialized.
     */
    private boolean m_bInitialized = false;

    public static BpNMSMarblePop GetInstance() {
        if (m_pInstance == null) {
            m_pInstance = new BpNMSMarblePop();
        }
        return m_pInstance;
    }

    public void SetInitialized(boolean bInitialized) {
        m_bInitialized = bInitialized;
    }

    /**
     * The popup reference is taken straight from createPopup's return value. The listener's result
     * is what SelfInitialize uses to set the initialized flag.
     */
    public void InitializeMarblePop(final CreatePopupListener createPopupListener) {
        m_nmsMarblePop = MobilePlatform.createPopup(BpNMSCenter.GetInstance().GetBaseActivity(), false, createPopupListener);
    }

    public void ShowPopupView(int nLocType, boolean bIsPopup) {
        // Both conditions are checked before any UI work, and the failure event is sent
        // synchronously on the calling thread.
        if(!m_bInitialized || !BpNMSAccount.GetInstance().IsLogined()) {
            if (!m_bInitialized) {
                // Starts popup creation so that a retry can show the view once the create callback
                // succeeds; this call still reports failure.
                SelfInitialize();
            }

            CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.PopupViewFail);
        }
        else {
            int popupLocType = nLocType;
            // Codes 1, 2 and 3 map to the same numbers, and any other value passes through
            // unchanged, so nLocType reaches showWebView as given.
            switch (popupLocType) {
                case e_BpNMSMarblePop_WebView_LocType_Main:
                    popupLocType = 1;
                    break;
                case e_BpNMSMarblePop_WebView_LocType_Event:
                    popupLocType = 2;
                    break;
                case e_BpNMSMarblePop_WebView_LocType_Etc:
                    popupLocType = 3;
                    break;
            }

            final int popupLocTypeFinal = popupLocType;
            // true selects SUB_SCREEN and false selects FULL_SCREEN.
            final Popup.WebViewType webViewTypeFinal = bIsPopup == true ? Popup.WebViewType.SUB_SCREEN : Popup.WebViewType.FULL_SCREEN;

            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_nmsMarblePop.showWebView(webViewTypeFinal, popupLocTypeFinal, m_showViewListener);
                }
            });
        }
    }

    public void ShowNoticeView(int nLocType) {
        if(!m_bInitialized || !BpNMSAccount.GetInstance().IsLogined()) {
            if(!m_bInitialized) {
                SelfInitialize();
            }

            CallbackBridgeForNMSMarblePop.GetInstance().ProcessEvent(BpNMSMarblePopEventType.NoticeViewFail);
        }
        else {
            // Defaults to 2, so an unknown nLocType such as 0 or 5 shows the in-game notice, while
            // 1 gives the intro notice.
            int noticeLocation = 2;
            switch(nLocType) {
                case e_BpNMSMarblePop_NoticeLocType_Intro:
                    noticeLocation = 1;
                    break;
                case e_BpNMSMarblePop_NoticeLocType_InGame:
                    noticeLocation = 2;
                    break;
            }

            final int noticeLocationFinal = noticeLocation;
            BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_nmsMarblePop.showNotice(noticeLocationFinal, m_showViewListener);
                }
            });
        }
    }

    /**
     * Requires only that the account module be initialized; it checks neither login nor the
     * initialized flag. If no popup exists yet, one is created with a listener that ignores the
     * result, and then the exit dialog is posted.
     */
    public void ShowExitView(final String sLinkUrl) {
        if(!BpNMSAccount.GetInstance().IsInitialized()) {
            return;
        }

        if(m_nmsMarblePop == null) {
            BpNMSMarblePop.GetInstance().InitializeMarblePop(new CreatePopupListener() {
                @Override
                public void onCreate(Result result) {

                }
            });
        }

        BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null link shows the plain exit dialog; otherwise the link goes to the
                // platform's two-argument overload.
                if(sLinkUrl == null) {
                    m_nmsMarblePop.showExit(generateCloseGameListener());
                }
                else {
                    m_nmsMarblePop.showExit(sLinkUrl, generateCloseGameListener());
                }
            }

            // Builds the confirm handler: close the dialog, destroy the platform, send the user to
            // the home screen, then kill the process 200 ms later.
            private View.OnClickListener generateCloseGameListener() {
                return new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        m_nmsMarblePop.closeExit();
                        MobilePlatform.destroy(BpNMSCenter.GetInstance().GetBaseActivity());
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_MAIN);
                        intent.addCategory(Intent.CATEGORY_HOME);
                        BpNMSCenter.GetInstance().GetBaseActivity().startActivity(intent);
                        // The handler is created inside onClick on the UI thread, so the kill runs
                        // on that looper 200 ms after the home intent has been started.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                android.os.Process.killProcess(android.os.Process.myPid());
                            }
                        }, 200);
                    }
                };
            }
        });
    }

    /**
     * The creation outcome sets the flag, true on success and false otherwise. After a failed
     * creation, show calls keep failing and each one triggers another creation attempt.
     */
    private void SelfInitialize() {
        BpNMSMarblePop.GetInstance().InitializeMarblePop(new CreatePopupListener() {
            @Override
            public void onCreate(Result result) {
                if(result.isSuccess() == true) {
                    BpNMSMarblePop.GetInstance().SetInitialized(true);
                }
                else {
                    BpNMSMarblePop.GetInstance().SetInitialized(false);
                }
            }
        });
    }
}
