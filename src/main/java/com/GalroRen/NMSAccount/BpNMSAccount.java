/*
 * Wraps the mobile platform's account calls for the engine and keeps the state they depend on.
 * Every Request_ method except Request_Initialize first checks IsRequestable. It then posts the
 * platform call through RunOnUiThread, unless the message type is undefined. The listener hands
 * the Result to ProcessResult, or to a data-specific success event on CallbackBridgeForNMSAccount.
 * The flags set an order: Request_Initialize must succeed before any other request is accepted,
 * and a sign-in must succeed before requests that need login. A successful sign-in fills the user
 * key, token and login flag, and a successful logout or unregister clears them.
 */
package com.GalroRen.NMSAccount;

import android.app.Activity;

import com.GalroRen.Bridge.CallbackBridgeForNMSAccount;
import com.GalroRen.NMSCenter.BpNMSCenter;
import com.GalroRen.NMSCenter.BpNMSCenterAfterLoginProcessListener;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.DataListener;
import net.zalvovan.m.platform.api.listener.ResultListener;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;

/**
 * Account state of the platform: whether it is initialized, and the user key and token of the
 * signed-in user. The requests that set them report through CallbackBridgeForNMSAccount.
 *
 * A request whose precondition fails (not initialized, not logged in, or a _forKakao, _forFB or
 * _forNMS request on another SNS platform than BpNMSCenter's) reports its fail code at once on the
 * calling thread. Otherwise the platform call runs on the UI thread of the base activity and its
 * result gives the success code, or the fail code with the platform's response and message.
 */
public class BpNMSAccount
{
    /**
     * SNS platforms, as <sign> of xml/configuration names them.
     */
    public static final String e_BpNMSAccount_SNSPlatform_Kakao = "kakao";
    public static final String e_BpNMSAccount_SNSPlatform_Facebook = "facebook";
    public static final String e_BpNMSAccount_SNSPlatform_NMS = "nms";

    /**
     * Message types the engine sends: a message to a friend who plays, an invitation to one who
     * does not. Any other value fails with SendMessage_Fail_NotDefinedMessageType.
     */
    public static final int e_BpNMSAccount_MessageType_Game = 0;
    public static final int e_BpNMSAccount_MessageType_Invite = 1;

    /**
     * Created on the first GetInstance call and kept for the life of the process.
     */
    private static BpNMSAccount m_pInstance = null;

    /**
     * Set only by a successful Request_Initialize and never cleared, so a later failed initialize
     * leaves an earlier success in place.
     */
    private boolean m_bInitialized = false;
    /**
     * Set by a successful sign-in of any type. It is cleared only through GenerateSignOutListener,
     * so a channel disconnect leaves it set.
     */
    private boolean m_bLogined = false;
    /**
     * Copied from MobilePlatform after a successful sign-in. It is null before the first one and
     * after a logout or unregister.
     */
    private String m_sUserKey = null;
    private String m_sUserToken = null;

    public static BpNMSAccount GetInstance()
    {
        if(null == m_pInstance)
        {
            m_pInstance = new BpNMSAccount();
        }

        return m_pInstance;
    }

    public boolean IsInitialized() { return m_bInitialized; }
    public boolean IsLogined() { return m_bLogined; }
    public String GetCurrentUserKey() { return m_sUserKey; }
    public String GetUserToken() { return m_sUserToken; }

    /**
     * Runs no IsRequestable check, because that check itself needs m_bInitialized. It therefore
     * posts the platform call every time, using the game code BpNMSCenter holds.
     */
    public void Request_Initialize()
    {
        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobilePlatform.initialize(GetActivity(), BpNMSCenter.GetInstance().GetGameCode(), new ResultListener() {
                    @Override
                    public void onResult(Result result)
                    {
                        if(result.isSuccess())
                        {
                            // The flag is set before ProcessResult reports success, so a request
                            // the callback makes in response already passes IsRequestable.
                            m_bInitialized = true;
                        }
                        ProcessResult(result, BpNMSAccountEventType.Initialize_Success, BpNMSAccountEventType.Initialize_Fail);
                    }
                });
            }
        });
    }

    /**
     * Besides the general AutoSignIn_Fail, the platform's response tells which sign-in is still
     * needed.
     */
    public void Request_AutoSignIn()
    {
        RequestSignIn(MobilePlatform.SignInType.AUTO, BpNMSAccountEventType.AutoSignIn_Success, BpNMSAccountEventType.AutoSignIn_Fail);
    }

    public void Request_AccountSignIn()
    {
        RequestSignIn(MobilePlatform.SignInType.ACCOUNT, BpNMSAccountEventType.AccountSignIn_Success, BpNMSAccountEventType.AccountSignIn_Fail);
    }

    public void Request_DeviceSignIn()
    {
        RequestSignIn(MobilePlatform.SignInType.DEVICE, BpNMSAccountEventType.DeviceSignIn_Success, BpNMSAccountEventType.DeviceSignIn_Fail);
    }

    /**
     * Uses the same path as the sign-ins, so a guest also gets a user key, a token and the login
     * flag.
     */
    public void Request_GuestLogin()
    {
        RequestSignIn(MobilePlatform.SignInType.GUEST, BpNMSAccountEventType.GuestLogin_Success, BpNMSAccountEventType.GuestLogin_Fail);
    }

    /**
     * Creates a platform account; the next account sign-in signs it in.
     */
    public void Request_SignUp_forNMS()
    {
        // Passes false for bNeedLogin because the account is created before anyone signs in. The
        // request is still rejected unless the SNS platform is nms.
        if(IsRequestable(BpNMSAccountEventType.SignUp_forNMS_Fail, false, e_BpNMSAccount_SNSPlatform_NMS))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.signUp(GetActivity(), GenerateResultListener(BpNMSAccountEventType.SignUp_forNMS_Success, BpNMSAccountEventType.SignUp_forNMS_Fail));
                }
            });
        }
    }

    public void Request_Logout()
    {
        // Needs a login on any SNS platform. On success the sign-out listener forgets the user
        // before reporting.
        if(IsRequestable(BpNMSAccountEventType.Logout_Fail, true, null))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.logout(GetActivity(), GenerateSignOutListener(BpNMSAccountEventType.Logout_Success, BpNMSAccountEventType.Logout_Fail));
                }
            });
        }
    }

    public void Request_Unregister_forKakao()
    {
        // Accepted only on kakao. Like logout, it clears the login state on success.
        if(IsRequestable(BpNMSAccountEventType.Unregister_forKakao_Fail, true, e_BpNMSAccount_SNSPlatform_Kakao))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.unregister(GetActivity(), GenerateSignOutListener(BpNMSAccountEventType.Unregister_forKakao_Success, BpNMSAccountEventType.Unregister_forKakao_Fail));
                }
            });
        }
    }

    public void Request_DisconnectChannel_ForFB()
    {
        // Uses the plain result listener, so the user key, token and login flag stay as they were
        // after a successful disconnect.
        if(IsRequestable(BpNMSAccountEventType.DisconnectChannel_forFB_Fail, true, e_BpNMSAccount_SNSPlatform_Facebook))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.disconnectChannel(GetActivity(), GenerateResultListener(BpNMSAccountEventType.DisconnectChannel_forFB_Success, BpNMSAccountEventType.DisconnectChannel_forFB_Fail));
                }
            });
        }
    }

    public void Request_ModifyPassword_forNMS()
    {
        // All three account pages go through RequestAccountPage, which needs a login on nms.
        RequestAccountPage(MobilePlatform.AccountPage.PASSWORD, BpNMSAccountEventType.ModifyPassword_forNMS_Success, BpNMSAccountEventType.ModifyPassword_forNMS_Fail);
    }

    public void Request_AccessToCommunity_forNMS()
    {
        RequestAccountPage(MobilePlatform.AccountPage.COMMUNITY, BpNMSAccountEventType.AccessToCommunity_forNMS_Success, BpNMSAccountEventType.AccessToCommunity_forNMS_Fail);
    }

    public void Request_SetNickName_forNMS()
    {
        RequestAccountPage(MobilePlatform.AccountPage.NICKNAME, BpNMSAccountEventType.SetNickName_forNMS_Success, BpNMSAccountEventType.SetNickName_forNMS_Fail);
    }

    /**
     * A Facebook channel user goes back with its channel key, any other user as a plain user.
     */
    public void Request_GetUserInfo()
    {
        if(IsRequestable(BpNMSAccountEventType.GetMyUserInfo_Fail, true, null))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The platform is checked when the runnable runs on the UI thread, not when
                    // the request was made.
                    if(IsSNSPlatform(e_BpNMSAccount_SNSPlatform_Facebook))
                    {
                        MobilePlatform.getMyChannelUser(GetActivity(), new DataListener<ChannelUser>() {
                            @Override
                            public void onResult(Result result, ChannelUser channelUser)
                            {
                                // On failure, ProcessResult only reports the fail type, so the
                                // success type passed to it is not used on this branch.
                                if(result.isSuccess())
                                    CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetChannelUserInfo(channelUser);
                                else
                                    ProcessResult(result, BpNMSAccountEventType.GetMyUserInfo_Success, BpNMSAccountEventType.GetMyUserInfo_Fail);
                            }
                        });
                    }
                    else
                    {
                        MobilePlatform.getMyUser(GetActivity(), new DataListener<User>() {
                            @Override
                            public void onResult(Result result, User user)
                            {
                                if(result.isSuccess())
                                    CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetUserInfo(user);
                                else
                                    ProcessResult(result, BpNMSAccountEventType.GetMyUserInfo_Success, BpNMSAccountEventType.GetMyUserInfo_Fail);
                            }
                        });
                    }
                }
            });
        }
    }

    public void Request_GetFriendsInfo()
    {
        if(IsRequestable(BpNMSAccountEventType.GetFriendsInfo_Fail, true, null))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Facebook friends come back as a ChannelBuddyList, any other platform's as a
                    // BuddyList. Each goes to its own success event.
                    if(IsSNSPlatform(e_BpNMSAccount_SNSPlatform_Facebook))
                    {
                        MobilePlatform.getChannelBuddies(GetActivity(), new DataListener<ChannelBuddyList>() {
                            @Override
                            public void onResult(Result result, ChannelBuddyList channelBuddyList)
                            {
                                if(result.isSuccess())
                                    CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetChannelFriendsInfo(channelBuddyList);
                                else
                                    ProcessResult(result, BpNMSAccountEventType.GetFriendsInfo_Success, BpNMSAccountEventType.GetFriendsInfo_Fail);
                            }
                        });
                    }
                    else
                    {
                        MobilePlatform.getBuddies(GetActivity(), new DataListener<BuddyList>() {
                            @Override
                            public void onResult(Result result, BuddyList buddyList)
                            {
                                if(result.isSuccess())
                                    CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForGetFriendsInfo(buddyList);
                                else
                                    ProcessResult(result, BpNMSAccountEventType.GetFriendsInfo_Success, BpNMSAccountEventType.GetFriendsInfo_Fail);
                            }
                        });
                    }
                }
            });
        }
    }

    public void Request_SendMessage_forKakao(int nMessageType, String sReceiverID, String sMessage, String sTemplateID, String sConnectBtnText, String sImageFilePath)
    {
        // A precondition failure reports the general SendMessage_Fail. An undefined nMessageType
        // is only detected afterwards, in RequestSendMessage.
        if(IsRequestable(BpNMSAccountEventType.SendMessage_Fail, true, e_BpNMSAccount_SNSPlatform_Kakao))
        {
            // The receiver is put in the map as "to" and also passed on by itself, so the success
            // event can name the receiver.
            Map<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("to", sReceiverID);
            mapParams.put("message", sMessage);
            mapParams.put("templateId", sTemplateID);
            mapParams.put("buttonText", sConnectBtnText);
            mapParams.put("imagePath", sImageFilePath);
            RequestSendMessage(nMessageType, sReceiverID, mapParams);
        }
    }

    public void Request_SendMessage_forFB(int nMessageType, String sReceiverMessageUserKey, String sMessage, String sTitle)
    {
        if(IsRequestable(BpNMSAccountEventType.SendMessage_Fail, true, e_BpNMSAccount_SNSPlatform_Facebook))
        {
            Map<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("to", sReceiverMessageUserKey);
            mapParams.put("message", sMessage);
            mapParams.put("title", sTitle);
            RequestSendMessage(nMessageType, sReceiverMessageUserKey, mapParams);
        }
    }

    /**
     * A message to a player of the platform itself, sent as a game message.
     */
    public void Request_SendMessage_forOnlyNMS(String sReceiverID, String sMessage)
    {
        // The message type is fixed to Game here, so this path never reaches the undefined-type
        // failure.
        if(IsRequestable(BpNMSAccountEventType.SendMessage_Fail, true, e_BpNMSAccount_SNSPlatform_NMS))
        {
            Map<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("to", sReceiverID);
            mapParams.put("message", sMessage);
            RequestSendMessage(e_BpNMSAccount_MessageType_Game, sReceiverID, mapParams);
        }
    }

    public void Request_PostStory_forKakao(String sMessage, String sImageFilePath)
    {
        if(IsRequestable(BpNMSAccountEventType.PostStory_forKakao_Fail, true, e_BpNMSAccount_SNSPlatform_Kakao))
        {
            // The map is built on the calling thread and made final so the runnable can capture
            // it.
            final Map<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("message", sMessage);
            mapParams.put("imagePath", sImageFilePath);
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.postStory(GetActivity(), mapParams, GenerateResultListener(BpNMSAccountEventType.PostStory_forKakao_Success, BpNMSAccountEventType.PostStory_forKakao_Fail));
                }
            });
        }
    }

    public void Request_PostWall_forFBWithMessage(String sDescriptionMessage, String sLinkURL, String sImageURL)
    {
        if(IsRequestable(BpNMSAccountEventType.PostWall_forFB_Fail, true, e_BpNMSAccount_SNSPlatform_Facebook))
        {
            final Map<String, Object> mapParams = new HashMap<String, Object>();
            mapParams.put("message", sDescriptionMessage);
            mapParams.put("link", sLinkURL);
            mapParams.put("imageUrl", sImageURL);
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.postWall(GetActivity(), mapParams, GenerateResultListener(BpNMSAccountEventType.PostWall_forFB_Success, BpNMSAccountEventType.PostWall_forFB_Fail));
                }
            });
        }
    }

    /**
     * Sign-ins need initialization but no login and no particular SNS platform. A failure's type
     * is refined by GetSignInFailType from the platform's response.
     */
    private void RequestSignIn(final MobilePlatform.SignInType signInType, final int eSuccessType, final int eFailType)
    {
        if(IsRequestable(eFailType, false, null))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.signIn(GetActivity(), signInType, new ResultListener() {
                        @Override
                        public void onResult(Result result)
                        {
                            if(!result.isSuccess())
                            {
                                // The return keeps a failed sign-in from touching the stored user
                                // key, token or login flag.
                                ProcessResult(result, eSuccessType, GetSignInFailType(eFailType, result.getResponse()));
                                return;
                            }

                            // The login flag is set before AfterLoginProcess starts, so requests
                            // made during that work already pass the login check.
                            m_sUserKey = MobilePlatform.getUserKey();
                            m_sUserToken = MobilePlatform.getUserToken();
                            m_bLogined = true;

                            // The sign-in is reported once the work after login (the MarblePop
                            // popup) is done.
                            BpNMSCenter.GetInstance().AfterLoginProcess(new BpNMSCenterAfterLoginProcessListener() {
                                @Override
                                public void onProcessComplete(boolean bResult)
                                {
                                    // bResult is not read, so the sign-in is reported as a success
                                    // whether or not the work after login succeeded.
                                    CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(eSuccessType);
                                }
                            });
                        }
                    });
                }
            });
        }
    }

    /**
     * Only the auto sign-in is refined. For example, an AUTO failure with NEED_DEVICE_SIGN_IN
     * becomes AutoSignIn_Fail_NeedDeviceSignIn. A DEVICE failure with the same response stays
     * DeviceSignIn_Fail, and an AUTO failure with any other response stays AutoSignIn_Fail.
     */
    private int GetSignInFailType(int eFailType, int nResponse)
    {
        if(eFailType != BpNMSAccountEventType.AutoSignIn_Fail)
            return eFailType;

        switch(nResponse)
        {
            case MobilePlatform.NO_ACCOUNT:
                return BpNMSAccountEventType.AutoSignIn_Fail_NoAccount;
            case MobilePlatform.NEED_DEVICE_SIGN_IN:
                return BpNMSAccountEventType.AutoSignIn_Fail_NeedDeviceSignIn;
            case MobilePlatform.NEED_ACCOUNT_SIGN_IN:
                return BpNMSAccountEventType.AutoSignIn_Fail_NeedAccountSignIn;
        }
        return eFailType;
    }

    /**
     * Shows one of the platform's account pages and reports the page's result through the plain
     * result listener.
     */
    private void RequestAccountPage(final MobilePlatform.AccountPage page, final int eSuccessType, final int eFailType)
    {
        if(IsRequestable(eFailType, true, e_BpNMSAccount_SNSPlatform_NMS))
        {
            RunOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MobilePlatform.showAccountPage(GetActivity(), page, GenerateResultListener(eSuccessType, eFailType));
                }
            });
        }
    }

    /**
     * Callers have already passed IsRequestable. The int type is mapped on the calling thread, so
     * a value such as 2 reports SendMessage_Fail_NotDefinedMessageType at once and nothing is
     * posted.
     */
    private void RequestSendMessage(final int nMessageType, final String sReceiverID, final Map<String, Object> mapParams)
    {
        final MobilePlatform.MessageType messageType;
        switch(nMessageType)
        {
            case e_BpNMSAccount_MessageType_Game:
                messageType = MobilePlatform.MessageType.GAME;
                break;
            case e_BpNMSAccount_MessageType_Invite:
                messageType = MobilePlatform.MessageType.INVITE;
                break;
            default:
                CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(BpNMSAccountEventType.SendMessage_Fail_NotDefinedMessageType);
                return;
        }

        RunOnUiThread(new Runnable() {
            @Override
            public void run() {
                MobilePlatform.sendMessage(GetActivity(), messageType, mapParams, new ResultListener() {
                    @Override
                    public void onResult(Result result)
                    {
                        // Success reports the type and receiver. A MESSAGE_TIME_LIMIT response
                        // gets its own fail type, and any other failure gets SendMessage_Fail;
                        // both carry the response and message.
                        if(result.isSuccess())
                            CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent_ForSendMessage(nMessageType, sReceiverID);
                        else if(result.getResponse() == MobilePlatform.MESSAGE_TIME_LIMIT)
                            ProcessResult(result, BpNMSAccountEventType.SendMessage_Success, BpNMSAccountEventType.SendMessage_Fail_TimeLimit);
                        else
                            ProcessResult(result, BpNMSAccountEventType.SendMessage_Success, BpNMSAccountEventType.SendMessage_Fail);
                    }
                });
            }
        });
    }

    /**
     * Reports eFailType with no data and returns false when the platform is not initialized, when
     * bNeedLogin and no user is logged in, or when sSNSPlatform is given and is not BpNMSCenter's.
     */
    private boolean IsRequestable(int eFailType, boolean bNeedLogin, String sSNSPlatform)
    {
        // The initialized check comes first, so before initialization every request reports its
        // own fail type. IsSNSPlatform runs only when sSNSPlatform is non-null, because it calls
        // equals on that argument.
        if(!m_bInitialized || (bNeedLogin && !m_bLogined) || (sSNSPlatform != null && !IsSNSPlatform(sSNSPlatform)))
        {
            CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithNoData(eFailType);
            return false;
        }
        return true;
    }

    private boolean IsSNSPlatform(String sSNSPlatform)
    {
        // equals is called on the given constant, so a null platform from BpNMSCenter gives false
        // instead of an exception.
        return sSNSPlatform.equals(BpNMSCenter.GetInstance().GetSNSPlatform());
    }

    /**
     * Reports the result without changing any stored state.
     */
    private ResultListener GenerateResultListener(final int eSuccessType, final int eFailType)
    {
        return new ResultListener() {
            @Override
            public void onResult(Result result)
            {
                ProcessResult(result, eSuccessType, eFailType);
            }
        };
    }

    /**
     * Logout and unregister forget the user before they report success.
     */
    private ResultListener GenerateSignOutListener(final int eSuccessType, final int eFailType)
    {
        return new ResultListener() {
            @Override
            public void onResult(Result result)
            {
                if(result.isSuccess())
                {
                    // The state is cleared before ProcessResult reports success, so the callback
                    // already sees no logged-in user. A failed sign-out keeps it.
                    m_bLogined = false;
                    m_sUserKey = null;
                    m_sUserToken = null;
                }
                ProcessResult(result, eSuccessType, eFailType);
            }
        };
    }

    /**
     * Success reports only the event type. Failure reports the fail type together with the
     * platform's response code and message.
     */
    private void ProcessResult(Result result, int eSuccessType, int eFailType)
    {
        if(result.isSuccess())
            CallbackBridgeForNMSAccount.GetInstance().ProcessSuccessEvent(eSuccessType);
        else
            CallbackBridgeForNMSAccount.GetInstance().ProcessFailEvent_WithErrorData(eFailType, result.getResponse(), result.getMessage());
    }

    private Activity GetActivity()
    {
        // The activity is fetched from BpNMSCenter on every call rather than stored here.
        return BpNMSCenter.GetInstance().GetBaseActivity();
    }

    private void RunOnUiThread(Runnable runnable)
    {
        // Activity.runOnUiThread runs the runnable immediately when called on the UI thread and
        // posts it otherwise. This is why a request's failure report can come either before or
        // after the request method returns.
        GetActivity().runOnUiThread(runnable);
    }
}
