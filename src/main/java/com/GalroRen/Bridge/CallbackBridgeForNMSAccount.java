/*
 * Turns account results into calls on two static native methods: one takes an event type plus a
 * JSON payload string, the other an event type, error code and message. Callers fetch the lazily
 * created shared instance and call one Process method per result. The instance holds no fields, so
 * it only groups the methods. The user and friend methods build a JSONObject whose leaf values are
 * all written as strings through SetObjectToJSONObjectSafety, then send its text on success, or
 * the matching Fail event with code -500 when encoding fails.
 */
package com.GalroRen.Bridge;

import com.GalroRen.NMSAccount.BpNMSAccountEventType;

import java.util.List;

import net.zalvovan.m.platform.api.model.Buddy;
import net.zalvovan.m.platform.api.model.BuddyList;
import net.zalvovan.m.platform.api.model.ChannelBuddy;
import net.zalvovan.m.platform.api.model.ChannelBuddyList;
import net.zalvovan.m.platform.api.model.ChannelUser;
import net.zalvovan.m.platform.api.model.User;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * NMS Account 처리 결과를 네이티브(C++) 콜백으로 전달하는 브리지.
 *
 */

public class CallbackBridgeForNMSAccount {

    //인스턴스가 생성된 후 그 인스턴스를 가리키는 변수.
    private static CallbackBridgeForNMSAccount m_pInstance = null;

    //Instance를 가져옵니다. (없으면 생성)
    public static CallbackBridgeForNMSAccount GetInstance() {
        // Created on the first call and reused afterwards; because the class has no instance
        // fields, which instance is used never changes a result.
        if(m_pInstance == null)
            m_pInstance = new CallbackBridgeForNMSAccount();
        return m_pInstance;
    }

    /**
     * Success Event를 네이티브 측으로 전달합니다.
     * @param eType  NMS Event 종류를 나타냄.
     */
    public void ProcessSuccessEvent(int eType)
    {
        // Plain success carries an empty string, not null, as its payload, so the native side
        // always receives a string.
        nativeNMSAccountCallback(eType, "");
    }

    /**
     * 사용자 정보 조회 Success Event의 경우 JSON 정보를 추가로 실어 보낸다.
     * @param user : 조회된 사용자 정보 객체
     */
    public void ProcessSuccessEvent_ForGetUserInfo(User user)
    {
        // Builds one flat object with six string keys; ProcessSuccessEvent_ForGetChannelUserInfo
        // sends the same keys, so the native side can parse both with one layout.
        JSONObject jsonUserInfo = new JSONObject();

        try {

            SetObjectToJSONObjectSafety(jsonUserInfo, "userKey", user.getUserKey());
            // user.getProfile() is called again for each field; a null profile raises a
            // NullPointerException, which the JSONException handler below does not catch, so it
            // reaches the caller and no event is sent.
            SetObjectToJSONObjectSafety(jsonUserInfo, "nickname", user.getProfile().getNickname());
            SetObjectToJSONObjectSafety(jsonUserInfo, "profileImageUrl", user.getProfile().getProfileImageUrl());
            SetObjectToJSONObjectSafety(jsonUserInfo, "messageBlocked", user.getProfile().getMessageBlocked());
            SetObjectToJSONObjectSafety(jsonUserInfo, "hashedUserKey", user.getProfile().getHashedUserKey());
            // Kept as an empty string so the key is always present for ordinary users; only the
            // channel variant fills it.
            SetObjectToJSONObjectSafety(jsonUserInfo, "channelUserKey", "");
            String sJsonString = jsonUserInfo.toString();
            // JSONObject.toString returns null when encoding fails, and in that case the fail
            // event is sent instead of an empty success.
            if( sJsonString == null ) {
                ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetMyUserInfo_Fail ); // 사용자 정보 조회 실패
            }
            else {
                nativeNMSAccountCallback( BpNMSAccountEventType.GetMyUserInfo_Success, sJsonString ); // 사용자 정보 조회 성공
            }

        }
        catch (JSONException e){
            e.printStackTrace();
            // A JSONException rethrown by the helper ends here and is reported as
            // GetMyUserInfo_Fail with the fixed -500 code.
            ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetMyUserInfo_Fail );
        }

    }

    /**
     * 채널 사용자 정보 조회 Success Event의 경우 JSON 정보를 추가로 실어 보낸다.
     * @param channelUser : 조회된 사용자 정보 객체
     */
    public void ProcessSuccessEvent_ForGetChannelUserInfo(ChannelUser channelUser)
    {
        JSONObject jsonUserInfo = new JSONObject();

        try {

            SetObjectToJSONObjectSafety(jsonUserInfo, "userKey", channelUser.getUserKey());
            SetObjectToJSONObjectSafety(jsonUserInfo, "nickname", channelUser.getProfile().getNickname());
            SetObjectToJSONObjectSafety(jsonUserInfo, "profileImageUrl", channelUser.getProfile().getProfileImageUrl());
            // messageBlocked and hashedUserKey have no channel counterpart, so they are sent empty
            // to keep the six-key layout.
            SetObjectToJSONObjectSafety(jsonUserInfo, "messageBlocked", "");
            SetObjectToJSONObjectSafety(jsonUserInfo, "hashedUserKey", "");
            SetObjectToJSONObjectSafety(jsonUserInfo, "channelUserKey", channelUser.getChannelUserKey());
            String sJsonString = jsonUserInfo.toString();
            if( sJsonString == null ) {
                ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetMyUserInfo_Fail ); // 사용자 정보 조회 실패
            }
            else {
                // Reported under GetMyUserInfo_Success, the same event type as a plain user
                // lookup, so the event type alone does not tell the two apart.
                nativeNMSAccountCallback( BpNMSAccountEventType.GetMyUserInfo_Success, sJsonString ); // 사용자 정보 조회 성공
            }

        }
        catch (JSONException e){
            e.printStackTrace();
            ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetMyUserInfo_Fail );
        }

    }

    /**
     * 친구 목록 조회 Success Event의 경우 JSON 정보를 추가로 실어 보낸다.
     * @param buddyList : 조회된 친구 객체
     */
    public void ProcessSuccessEvent_ForGetFriendsInfo(BuddyList buddyList)
    {
        JSONObject jsonFriendsInfo = new JSONObject();
        // Either list may be null; a null list is skipped and leaves its array empty, so the
        // output always has both keys.
        List<Buddy> listPlayedFriends = buddyList.getPlayedList();
        List<Buddy> listUnplayedFriends = buddyList.getUnplayedList();

        JSONArray jsonArrAppFriendsToSend = new JSONArray();
        JSONArray jsonArrOtherFriendsToSend = new JSONArray();
        try {

            // Played buddies go to appFriends; unplayed ones go to otherFriends and carry an extra
            // supportedDevice key.
            if( listPlayedFriends != null ) {
                for (Buddy buddy : listPlayedFriends) {
                    JSONObject jsonBuddyInfo = new JSONObject();
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", buddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", buddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", buddy.getProfile().getProfileImageUrl());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", buddy.getProfile().getMessageBlocked());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", buddy.getProfile().getHashedUserKey());
                    // Plain buddies have no message user key, so it is sent empty; the channel
                    // variant fills it from the channel user key.
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", "");

                    jsonArrAppFriendsToSend.put(jsonBuddyInfo);
                }
            }

            if( listUnplayedFriends != null ) {
                for (Buddy buddy : listUnplayedFriends) {
                    JSONObject jsonBuddyInfo = new JSONObject();
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", buddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", buddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", buddy.getProfile().getProfileImageUrl());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", buddy.getProfile().getMessageBlocked());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", buddy.getProfile().getHashedUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "supportedDevice", buddy.getProfile().getSupportedDevice());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", "");

                    jsonArrOtherFriendsToSend.put(jsonBuddyInfo);
                }
            }

            // Example: two played buddies and a null unplayed list give
            // {"appFriends":[{...},{...}],"otherFriends":[]}.
            jsonFriendsInfo.put("appFriends", jsonArrAppFriendsToSend);
            jsonFriendsInfo.put("otherFriends", jsonArrOtherFriendsToSend);

            String sJsonString = jsonFriendsInfo.toString();
            if( sJsonString == null ) {
                ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetFriendsInfo_Fail ); // 친구 목록 조회 실패
            }
            else {
                nativeNMSAccountCallback( BpNMSAccountEventType.GetFriendsInfo_Success, sJsonString ); // 친구 목록 조회 성공
            }

        }
        catch (JSONException e){
            e.printStackTrace();
            ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetFriendsInfo_Fail );
        }

    }

    /**
     * 채널 친구 목록 조회 Success Event의 경우 JSON 정보를 추가로 실어 보낸다.
     * @param channelBuddyList : 조회된 채널 친구 객체
     */
    public void ProcessSuccessEvent_ForGetChannelFriendsInfo(ChannelBuddyList channelBuddyList)
    {
        JSONObject jsonFriendsInfo = new JSONObject();
        // Produces the same output layout as ProcessSuccessEvent_ForGetFriendsInfo, so the native
        // side reads both alike.
        List<ChannelBuddy> listPlayedFriends = channelBuddyList.getPlayedList();
        List<ChannelBuddy> listUnplayedFriends = channelBuddyList.getUnplayedList();

        JSONArray jsonArrAppFriendsToSend = new JSONArray();
        JSONArray jsonArrOtherFriendsToSend = new JSONArray();
        try {

            if( listPlayedFriends != null ) {
                for (ChannelBuddy channelBuddy : listPlayedFriends) {
                    JSONObject jsonBuddyInfo = new JSONObject();
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", channelBuddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", channelBuddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", channelBuddy.getProfile().getProfileImageUrl());
                    // Channel buddies have no blocked flag, so the literal string "false" is sent;
                    // unplayed channel buddies likewise get supportedDevice as the string "true".
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", "false");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", "");
                    // The channel user key fills messageUserKey here, where the plain buddy path
                    // leaves it empty.
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", channelBuddy.getChannelUserKey());

                    jsonArrAppFriendsToSend.put(jsonBuddyInfo);
                }
            }

            if( listUnplayedFriends != null ) {
                for (ChannelBuddy channelBuddy : listUnplayedFriends) {
                    JSONObject jsonBuddyInfo = new JSONObject();
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "userKey", channelBuddy.getUserKey());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "nickname", channelBuddy.getProfile().getNickname());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "profileImageUrl", channelBuddy.getProfile().getProfileImageUrl());
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageBlocked", "false");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "hashedUserKey", "");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "supportedDevice", "true");
                    SetObjectToJSONObjectSafety(jsonBuddyInfo, "messageUserKey", channelBuddy.getChannelUserKey());

                    jsonArrOtherFriendsToSend.put(jsonBuddyInfo);
                }
            }

            jsonFriendsInfo.put("appFriends", jsonArrAppFriendsToSend);
            jsonFriendsInfo.put("otherFriends", jsonArrOtherFriendsToSend);

            String sJsonString = jsonFriendsInfo.toString();
            if( sJsonString == null ) {
                ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetFriendsInfo_Fail ); // 친구 목록 조회 실패
            }
            else {
                nativeNMSAccountCallback( BpNMSAccountEventType.GetFriendsInfo_Success, sJsonString ); // 친구 목록 조회 성공
            }

        }
        catch (JSONException e){
            e.printStackTrace();
            ProcessFailEvent_WithNoData( BpNMSAccountEventType.GetFriendsInfo_Fail );
        }

    }

    /**
     * SendMessage Success Event의 경우 JSON 정보를 추가로 실어 보낸다.
     * @param nMessageType : Event를 구분함.
     * @param sReceiverID : 대상의 ID를 구분함.
     */
    public void ProcessSuccessEvent_ForSendMessage( int nMessageType, String sReceiverID )
    {
        JSONObject jsonMessageData = new JSONObject();

        try {
            // messageType is put directly as a number, not through the helper; a null sReceiverID
            // makes put remove the receiverID key rather than store an empty string.
            jsonMessageData.put("messageType", nMessageType);
            jsonMessageData.put("receiverID", sReceiverID);
            String sJsonString = jsonMessageData.toString();
            // Unlike the lookup methods, an encoding failure still reports SendMessage_Success,
            // only with an empty payload, so a success can arrive with no data.
            if( sJsonString == null ) {
                nativeNMSAccountCallback( BpNMSAccountEventType.SendMessage_Success, "" ); // 메시지 전송 성공
            }
            else {
                nativeNMSAccountCallback( BpNMSAccountEventType.SendMessage_Success, sJsonString );
            }

        }
        catch (JSONException e){
            e.printStackTrace();
            nativeNMSAccountCallback( BpNMSAccountEventType.SendMessage_Success, "" );
        }

    }

    /**
     * NMS Event의 Fail 등에 따른 에러 데이터를 네이티브 측으로 전달합니다.
     * @param eType : NMS Event 종류를 나타냄.
     */
    public void ProcessFailEvent_WithNoData(int eType)
    {
        // Uses the fixed code -500 and message "Unknown Error", the same pair that
        // ProcessFailEvent_WithErrorData substitutes for a null message.
        nativeNMSAccountErrorCallback(eType, -500, "Unknown Error");
    }

    /**
     * NMS Event의 Fail 등에 따른 에러 데이터를 네이티브 측으로 전달합니다.
     * @param eType : NMS Event 종류를 나타냄.
     * @param nErrorCode : 에러 코드
     * @param sErrorMessage : 에러 메시지
     */
    public void ProcessFailEvent_WithErrorData(int eType, int nErrorCode, String sErrorMessage)
    {
        // A null message replaces both values and discards nErrorCode: (eType, 404, null) sends
        // -500 and "Unknown Error", while an empty message is passed through as is.
        if( sErrorMessage == null ) {
            nativeNMSAccountErrorCallback(eType, -500, "Unknown Error");
        }
        else{
            nativeNMSAccountErrorCallback(eType, nErrorCode, sErrorMessage);
        }
    }

    /**
     * JSONObject의 put 이후 Exception을 안전하게 처리하기 위해 별도 메소드로 설정하였음.
     * @param jsonObject : 세팅할 Object
     * @param sKey : 세팅할 값의 Key 값
     * @param sObject : 세팅하고자 하는 String
     */
    private void SetObjectToJSONObjectSafety( JSONObject jsonObject, String sKey, String sObject ) throws JSONException
    {
        try {
            // A null value is stored as "" so that each key is always present in the output,
            // rather than dropped as put with null would do.
            if( sObject != null )
                jsonObject.put(sKey, sObject);
            else
                jsonObject.put(sKey, "");
        }
        catch ( JSONException e )
        {
            // Rethrows a new JSONException carrying the original's text, so the caller's catch
            // block sees the same type; the original exception is not attached as the cause.
            throw new JSONException(e.toString());
        }
    }

    // Native - Callback
    public static native void nativeNMSAccountCallback(int eType, String sJsonString);
    /**
     * Both callbacks are native and static; their implementations must be loaded into the process
     * before any Process method runs, or the JVM raises UnsatisfiedLinkError.
     */
    public static native void nativeNMSAccountErrorCallback(int eType, int nErrorCode, String sErrorMessage);

}
