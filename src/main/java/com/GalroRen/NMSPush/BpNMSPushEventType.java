package com.GalroRen.NMSPush;

/**
 * Codes passed to CallbackBridgeForNMSPush.ProcessRequestEvent.
 */
public class BpNMSPushEventType
{
	// PUSH on/off 여부 얻기 성공
	public static final int GetPushEnableSuccess = 0;
	// PUSH on/off 여부 얻기 실패
	public static final int GetPushEnableFail = 1;
	// PUSH on/off 여부 설정 성공
	public static final int SetPushEnableSuccess = 2;
	// PUSH on/off 여부 설정 실패
	public static final int SetPushEnableFail = 3;
}
