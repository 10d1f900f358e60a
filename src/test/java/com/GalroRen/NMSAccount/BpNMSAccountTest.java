/*
 * Exercises the account requests behind BridgeForNMSAccount as the engine sees them. Each request
 * answers through either nativeNMSAccountCallback, with an event number and a JSON string, or
 * nativeNMSAccountErrorCallback, with an event number, an error code and a message. Requests need
 * Request_Initialize first, several also need a login, and signing in again after a logout gives
 * back the same user key. Login state and keys are read directly from the BpNMSAccount singleton.
 */
package com.GalroRen.NMSAccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.GalroRen.Bridge.BridgeForNMSAccount;
import com.ralnomex.ma92013.google.Game;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The engine's account requests through BridgeForNMSAccount, on the "kakao" platform. */
@RunWith(RobolectricTestRunner.class)
public class BpNMSAccountTest {
    /**
     * These are the prefixes of the two callbacks. NO_DATA is the ending of a failure that carries
     * error code -500 and "Unknown Error".
     */
    static final String SUCCESS = "CallbackBridgeForNMSAccount.nativeNMSAccountCallback(";
    static final String FAIL = "CallbackBridgeForNMSAccount.nativeNMSAccountErrorCallback(";
    static final String NO_DATA = ", -500, \"Unknown Error\")";

    @Before
    public void launch() {
        Game.launch();
    }

    /** Calls a bridge entry point as the engine does and returns the account callback it gives. */
    static String request(String entryPoint, Object... args) {
        // The mark is taken before the call, so the first account callback after it is returned,
        // whichever of the two it is.
        long mark = Game.mark();
        Game.call(BridgeForNMSAccount.class, entryPoint, args);
        return Game.awaitCall(mark, "CallbackBridgeForNMSAccount.");
    }

    /** The JSON string a callback carries. */
    static JSONObject json(String call) throws Exception {
        // Takes the text between the first and last double quote of the callback and undoes the
        // escaping of quotes and backslashes before parsing.
        String quoted = call.substring(call.indexOf('"') + 1, call.lastIndexOf('"'));
        return new JSONObject(quoted.replace("\\\"", "\"").replace("\\\\", "\\"));
    }

    @Test
    public void signInKeepsTheUserOnTheDeviceAndLogoutForgetsTheSession() throws Exception {
        BpNMSAccount account = BpNMSAccount.GetInstance();
        // Initialize reports event 0 with an empty string, and auto sign-in before any account
        // sign-in fails with the AutoSignIn_Fail_NeedAccountSignIn event.
        assertEquals(SUCCESS + "0, \"\")", request("Request_Initialize"));
        assertTrue(account.IsInitialized());
        assertTrue(request("Request_AutoSignIn").startsWith(FAIL + BpNMSAccountEventType.AutoSignIn_Fail_NeedAccountSignIn + ", "));

        assertEquals(SUCCESS + "7, \"\")", request("Request_AccountSignIn"));
        String userKey = account.GetCurrentUserKey();
        assertTrue(account.IsLogined());
        assertNotNull(userKey);
        assertNotNull(Game.call(BridgeForNMSAccount.class, "Get_UserToken"));
        JSONObject user = json(request("Request_GetUserInfo"));
        assertEquals(userKey, user.getString("userKey"));
        assertEquals("", user.getString("channelUserKey"));
        // A new user's friend lists are both empty.
        assertEquals(SUCCESS + "21, \"{\\\"appFriends\\\":[],\\\"otherFriends\\\":[]}\")", request("Request_GetFriendsInfo"));
        assertEquals(SUCCESS + "2, \"\")", request("Request_AutoSignIn"));
        assertEquals(userKey, account.GetCurrentUserKey());

        // After logout the token is gone, and user info, a second logout and auto sign-in all
        // fail.
        assertEquals(SUCCESS + "13, \"\")", request("Request_Logout"));
        assertFalse(account.IsLogined());
        assertNull(Game.call(BridgeForNMSAccount.class, "Get_UserToken"));
        assertEquals(FAIL + "20" + NO_DATA, request("Request_GetUserInfo"));
        assertEquals(FAIL + "14" + NO_DATA, request("Request_Logout"));
        assertEquals(FAIL + "6, -4, \"an account sign-in is needed\")", request("Request_AutoSignIn"));

        // Signing in again gives back the earlier key, so the user is kept on the device across
        // the logout.
        assertEquals(SUCCESS + "7, \"\")", request("Request_AccountSignIn"));
        assertEquals(userKey, account.GetCurrentUserKey());
    }

    @Test
    public void kakaoMessagesPostsAndUnregister() throws Exception {
        BpNMSAccount account = BpNMSAccount.GetInstance();
        request("Request_Initialize");
        assertEquals(SUCCESS + "11, \"\")", request("Request_GuestLogin"));
        String guestKey = account.GetCurrentUserKey();
        // Device sign-in after a guest login replaces the guest's key.
        assertEquals(SUCCESS + "9, \"\")", request("Request_DeviceSignIn"));
        assertNotEquals(guestKey, account.GetCurrentUserKey());

        // The reply echoes the message type and receiver. Type 7 fails without data, and a null
        // receiver fails with code -1.
        JSONObject sent = json(request("Request_SendMessage_forKakao", 1, "friend", "come and play", "t1", "Play", null));
        assertEquals(1, sent.getInt("messageType"));
        assertEquals("friend", sent.getString("receiverID"));
        assertEquals(FAIL + "25" + NO_DATA, request("Request_SendMessage_forKakao", 7, "friend", "hi", null, null, null));
        assertTrue(request("Request_SendMessage_forKakao", 0, null, "hi", null, null, null).startsWith(FAIL + "24, -1, "));
        assertEquals(SUCCESS + "27, \"\")", request("Request_PostStory_forKakao", "a story", null));

        // Unregistering logs out and clears the key, so a later story post fails.
        assertEquals(SUCCESS + "15, \"\")", request("Request_Unregister_forKakao"));
        assertFalse(account.IsLogined());
        assertNull(account.GetCurrentUserKey());
        assertEquals(FAIL + "28" + NO_DATA, request("Request_PostStory_forKakao", "a story", null));
    }

    @Test
    public void requestsNeedInitializeLoginAndTheirPlatform() throws Exception {
        // Clears the m_pInstance static by reflection, so this test starts with no instance
        // whatever earlier tests set up.
        Field instance = BpNMSAccount.class.getDeclaredField("m_pInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Without initialisation, even guest login and auto sign-in fail.
        assertEquals(FAIL + "12" + NO_DATA, request("Request_GuestLogin"));
        assertEquals(FAIL + "3" + NO_DATA, request("Request_AutoSignIn"));

        request("Request_Initialize");
        // Once initialised but not logged in, the friend list and Kakao messages fail.
        assertEquals(FAIL + "22" + NO_DATA, request("Request_GetFriendsInfo"));
        assertEquals(FAIL + "24" + NO_DATA, request("Request_SendMessage_forKakao", 0, "friend", "hi", null, null, null));

        request("Request_GuestLogin");
        // A guest logged in on the kakao platform gets a failure, each with its own event, for the
        // Facebook and NMS requests.
        assertEquals(FAIL + "18" + NO_DATA, request("Request_DisconnectChannel_forFB"));
        assertEquals(FAIL + "24" + NO_DATA, request("Request_SendMessage_forFB", 0, "friend", "title", "hi"));
        assertEquals(FAIL + "30" + NO_DATA, request("Request_PostWall_forFB", "text", "http://link", null));
        assertEquals(FAIL + "32" + NO_DATA, request("Request_SignUp_forNMS"));
        assertEquals(FAIL + "38" + NO_DATA, request("Request_SetNickName_forNMS"));
    }
}
