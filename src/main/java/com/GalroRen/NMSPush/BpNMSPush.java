/*
 * Wraps the mobile platform's push-notification calls for reading the on/off setting, changing it
 * and sending a push to one user. Each request hops onto the UI thread of the base activity held
 * by BpNMSCenter and passes that activity to MobilePlatform. Results of the get and set calls go
 * back through the CallbackBridgeForNMSPush singleton, either as a BpNMSPushEventType code or as
 * the enable flag itself. Sending a push reports nothing back.
 */
package com.GalroRen.NMSPush;

import com.GalroRen.Bridge.CallbackBridgeForNMSPush;
import com.GalroRen.NMSCenter.BpNMSCenter;

import java.util.HashMap;
import java.util.Map;

import net.zalvovan.m.platform.api.MobilePlatform;
import net.zalvovan.m.platform.api.Result;
import net.zalvovan.m.platform.api.listener.EnablePushNotificationListener;
import net.zalvovan.m.platform.api.listener.GetPushNotificationListener;
import net.zalvovan.m.platform.api.listener.SendPushListener;

import org.json.JSONException;
import org.json.JSONObject;

public class BpNMSPush {

	/**
	 * Created on the first GetInstance call and then shared by every caller.
	 */
	private static BpNMSPush m_pInstance = null;

	public static BpNMSPush GetInstance()
	{
		if (m_pInstance == null)
		{
			m_pInstance = new BpNMSPush();
		}
		return m_pInstance;
	}

	// PUSH를 사용할지에 대한 여부 얻어내는 함수
	public void Request_GetPushEnable()
	{
		// The platform call runs on the UI thread, and its outcome arrives later in the listener,
		// so this method returns before any result exists.
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						MobilePlatform.getPushNotification(
								BpNMSCenter.GetInstance().GetBaseActivity(),
								new GetPushNotificationListener()
								{
									@Override
									public void onGetPushNotification(
											Result result, boolean enable)
									{
										// On success the bridge receives the enable flag itself
										// rather than the GetPushEnableSuccess code; only failure
										// is reported as an event code.
										if (result.isSuccess() == true)
										{
											CallbackBridgeForNMSPush
													.GetInstance()
													.ProcessRequestEventForGetPushEnable(
															enable);
										}
										else
										{
											CallbackBridgeForNMSPush
													.GetInstance()
													.ProcessRequestEvent(
															BpNMSPushEventType.GetPushEnableFail);
										}
									}
								});
					}
				});
	}

	// PUSH 사용 on/off
	public void Request_SetPushEnable(boolean bEnableStatus)
	{
		// The anonymous Runnable can only capture a final local, so the argument is copied here.
		final boolean bEnableStatusFinal = bEnableStatus;

		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						MobilePlatform.enablePushNotification(
								BpNMSCenter.GetInstance().GetBaseActivity(),
								bEnableStatusFinal,
								new EnablePushNotificationListener()
								{
									@Override
									public void onEnablePushNotification(
											Result result)
									{

										if (result.isSuccess() == true)
										{
											CallbackBridgeForNMSPush
													.GetInstance()
													.ProcessRequestEvent(
															BpNMSPushEventType.SetPushEnableSuccess);
										}
										else
										{
											CallbackBridgeForNMSPush
													.GetInstance()
													.ProcessRequestEvent(
															BpNMSPushEventType.SetPushEnableFail);
										}
									}
								});
					}
				});
	}

	// 해당 플레이어에게 푸쉬를 전송시킨다.
	public void Request_SendPushOneUser(final String sReceiverID,
			final String sMessage, final String sGameData)
	{
		BpNMSCenter.GetInstance().GetBaseActivity().runOnUiThread(
				new Runnable()
				{
					@Override
					public void run()
					{
						// A null message or game data leaves that key out; for example, message
						// "hi" with null game data gives {"alert":"hi"}.
						JSONObject jsonSendData = new JSONObject();

						String sJsonSendData = null;

						try
						{
							if (sMessage != null)
							{
								jsonSendData.put("alert", sMessage);
							}

							if (sGameData != null)
							{
								jsonSendData.put("gamedata", sGameData);
							}

							sJsonSendData = jsonSendData.toString();
						}
						catch (JSONException e)
						{
							// A JSON error ends the request here, with no push sent and no event
							// reported.
							return;
						}

						Map<String, Object> mapParams = new HashMap<String, Object>();
						mapParams.put("to", sReceiverID);
						// The payload goes as JSON text under "message", and the receiver ID goes
						// under "to".
						mapParams.put("message", sJsonSendData);

						MobilePlatform.sendPush(
								BpNMSCenter.GetInstance().GetBaseActivity(),
								mapParams, new SendPushListener()
								{
									// The send result is ignored, so callers never learn whether
									// the push was delivered.
									@Override
									public void onSend(Result result)
									{
										// 이벤트를 받지 않음.
									}
								});

					}
				});
	}
}
