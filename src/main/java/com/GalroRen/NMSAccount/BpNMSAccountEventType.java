/*
 * Integer event codes for account operations, numbered 0 through 38 with no gaps or repeats. Most
 * operations get a Success code followed directly by one or more Fail codes. The values are plain
 * ints, so any receiver that matches on them depends on these exact numbers, and inserting a code
 * in the middle shifts every later value.
 */
package com.GalroRen.NMSAccount;

public class BpNMSAccountEventType
{
    public static final int Initialize_Success = 0;
    public static final int Initialize_Fail = 1;

    public static final int AutoSignIn_Success = 2;
    public static final int AutoSignIn_Fail = 3;
    /**
     * AutoSignIn has three more specific failure codes, 4 to 6, alongside its general Fail code at
     * 3.
     */
    public static final int AutoSignIn_Fail_NoAccount = 4;
    public static final int AutoSignIn_Fail_NeedDeviceSignIn = 5;
    public static final int AutoSignIn_Fail_NeedAccountSignIn = 6;

    public static final int AccountSignIn_Success = 7;
    public static final int AccountSignIn_Fail = 8;

    public static final int DeviceSignIn_Success = 9;
    public static final int DeviceSignIn_Fail = 10;

    public static final int GuestLogin_Success = 11;
    public static final int GuestLogin_Fail = 12;

    public static final int Logout_Success = 13;
    public static final int Logout_Fail = 14;

    /**
     * Codes 15 to 18 carry a channel suffix in their names and otherwise follow the same Success
     * then Fail pairing.
     */
    public static final int Unregister_forKakao_Success = 15;
    public static final int Unregister_forKakao_Fail = 16;

    public static final int DisconnectChannel_forFB_Success = 17;
    public static final int DisconnectChannel_forFB_Fail = 18;

    public static final int GetMyUserInfo_Success = 19;
    public static final int GetMyUserInfo_Fail = 20;

    public static final int GetFriendsInfo_Success = 21;
    public static final int GetFriendsInfo_Fail = 22;

    public static final int SendMessage_Success = 23;
    public static final int SendMessage_Fail = 24;
    /**
     * SendMessage likewise has two specific failures, 25 and 26, after its general Fail at 24.
     */
    public static final int SendMessage_Fail_NotDefinedMessageType = 25;
    public static final int SendMessage_Fail_TimeLimit = 26;

    public static final int PostStory_forKakao_Success = 27;
    public static final int PostStory_forKakao_Fail = 28;

    public static final int PostWall_forFB_Success = 29;
    public static final int PostWall_forFB_Fail = 30;

    /**
     * Codes 31 through 38 all end in forNMS and keep the Success then Fail order up to the last
     * value, 38.
     */
    public static final int SignUp_forNMS_Success = 31;
    public static final int SignUp_forNMS_Fail = 32;

    public static final int ModifyPassword_forNMS_Success = 33;
    public static final int ModifyPassword_forNMS_Fail = 34;

    public static final int AccessToCommunity_forNMS_Success = 35;
    public static final int AccessToCommunity_forNMS_Fail = 36;

    public static final int SetNickName_forNMS_Success = 37;
    public static final int SetNickName_forNMS_Fail = 38;
}
