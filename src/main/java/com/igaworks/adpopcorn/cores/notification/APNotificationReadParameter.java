/*
 * Turns the message request into a read request: getRequestURL fills a two-placeholder template
 * with the UTF-8 encoded receiver and then msgId, and returns ERROR when no receiver was set.
 */
package com.IGAWorks.AdPOPcorn.cores.notification;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class APNotificationReadParameter extends APNotificationParameter {

	/**
	 * Defaults to an empty string, so an id that was never set fills the second placeholder with
	 * nothing.
	 */
	protected String msgId 	= "";

	public String getMsgId() {
		return msgId;
	}

	public void setMsgId(String msgId) {
		this.msgId = msgId;
	}

	@Override
	protected String GetRequestBaseURL() {
		return "http://live.adservice.example/AdPOPcorn/2/Api/Message/messageService.svc/ReadMessage?msgReceiver=%s&msgId=%s";
	}

	@Override
	public String getRequestURL() {
		String messageHttpUrl = ERROR;

		if(getMsgReceiver()!=null && getMsgReceiver().length()!=0) {
			try {
				messageHttpUrl = String.format(GetRequestBaseURL(), URLEncoder.encode(getMsgReceiver(), "UTF-8"), URLEncoder.encode(getMsgId(), "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				messageHttpUrl = ERROR;
			}
		}

		return messageHttpUrl;
	}
}
