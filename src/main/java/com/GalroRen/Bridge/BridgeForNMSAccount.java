/*
 * Static entry points that forward account requests to the BpNMSAccount instance fetched through
 * GetInstance on every call, so this class keeps no state of its own. Every request method returns
 * void, so whatever a request produces has to reach the caller some other way. Arguments pass
 * through unchanged, apart from the one reordering and the two renamed targets noted below.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSAccount.BpNMSAccount;

public class BridgeForNMSAccount {

    /**
     * The only method here that returns a value; the token string comes straight from BpNMSAccount
     * and is not cached.
     */
    public static String Get_UserToken(){
        return BpNMSAccount.GetInstance().GetUserToken();
    }

    // Android - Request
    public static void Request_Initialize(){ BpNMSAccount.GetInstance().Request_Initialize(); }
    public static void Request_AutoSignIn(){
        BpNMSAccount.GetInstance().Request_AutoSignIn();
    }
    public static void Request_AccountSignIn(){
        BpNMSAccount.GetInstance().Request_AccountSignIn();
    }
    public static void Request_SignUp_forNMS(){
        BpNMSAccount.GetInstance().Request_SignUp_forNMS();
    }
    public static void Request_DeviceSignIn(){
        BpNMSAccount.GetInstance().Request_DeviceSignIn();
    }
    public static void Request_GuestLogin(){
        BpNMSAccount.GetInstance().Request_GuestLogin();
    }
    public static void Request_Logout(){
        BpNMSAccount.GetInstance().Request_Logout();
    }
    public static void Request_Unregister_forKakao(){
        BpNMSAccount.GetInstance().Request_Unregister_forKakao();
    }
    public static void Request_DisconnectChannel_forFB(){
        // The target is spelled Request_DisconnectChannel_ForFB, with a capital F, unlike this
        // method's name.
        BpNMSAccount.GetInstance().Request_DisconnectChannel_ForFB();
    }
    public static void Request_ModifyPassword_forNMS(){
        BpNMSAccount.GetInstance().Request_ModifyPassword_forNMS();
    }
    public static void Request_AccessToCommunity_forNMS(){
        BpNMSAccount.GetInstance().Request_AccessToCommunity_forNMS();
    }
    public static void Request_SetNickName_forNMS(){
        BpNMSAccount.GetInstance().Request_SetNickName_forNMS();
    }
    public static void Request_GetUserInfo(){
        BpNMSAccount.GetInstance().Request_GetUserInfo();
    }
    public static void Request_GetFriendsInfo(){
        BpNMSAccount.GetInstance().Request_GetFriendsInfo();
    }
    /**
     * All six arguments go through in the same order, and nMessageType is not checked here.
     */
    public static void Request_SendMessage_forKakao(int nMessageType, String sReceiverID, String sMessage, String sTemplateID, String sConnectBtnText, String sImageFilePath){
        BpNMSAccount.GetInstance().Request_SendMessage_forKakao(nMessageType, sReceiverID, sMessage, sTemplateID, sConnectBtnText, sImageFilePath);
    }
    public static void Request_SendMessage_forFB( int nMessageType, String sReceiverMessageUserKey, String sTitle, String sMessage){
        // The callee receives sMessage before sTitle, the reverse of this method's own parameter
        // order, so a change to either signature must keep the two in step.
        BpNMSAccount.GetInstance().Request_SendMessage_forFB(nMessageType, sReceiverMessageUserKey, sMessage, sTitle );
    }
    public static void Request_PostStory_forKakao(String sMessage, String sImageFilePath){
        BpNMSAccount.GetInstance().Request_PostStory_forKakao(sMessage, sImageFilePath);
    }
    public static void Request_PostWall_forFB(String sDescriptionMessge, String sLinkURL, String sImageURL){
        // Forwards to Request_PostWall_forFBWithMessage, whose name differs from this method's,
        // with sDescriptionMessge as its first argument.
        BpNMSAccount.GetInstance().Request_PostWall_forFBWithMessage(sDescriptionMessge, sLinkURL, sImageURL);
    }
    public static void Request_SendMessage_forOnlyNMS(String sReceiverID, String sMessage){
        BpNMSAccount.GetInstance().Request_SendMessage_forOnlyNMS(sReceiverID, sMessage);
    }
}
