/*
 * Builds the request URL that fetches messages for one receiver. setMsgReceiver must run before
 * getRequestURL, which otherwise returns ERROR. Subclasses swap the URL template by overriding
 * GetRequestBaseURL.
 */
package com.IGAWorks.AdPOPcorn.cores.notification;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class APNotificationParameter {

	private String msgReceiver		= null;

	public static final String ERROR = "ERROR";

	protected String GetRequestBaseURL() {
		return "http://live.adservice.example/AdPOPcorn/2/Api/Message/messageService.svc/GetMessageByReceiver?msgReceiver=%s&status=1";
	}

	public String getRequestURL() {
		String messageHttpUrl = ERROR;

		if(msgReceiver!=null && msgReceiver.length()!=0) {
			try {
				messageHttpUrl = String.format(GetRequestBaseURL(), URLEncoder.encode(msgReceiver, "UTF-8"));
			} catch (UnsupportedEncodingException e) {
				messageHttpUrl = ERROR;
			}
		}
		
		return messageHttpUrl;
	}

	public void setMsgReceiver(String mediakey, String puid) {
		// A null argument becomes the text "null", so (null, "42") gives "null_42"; once set, the
		// receiver is therefore never empty.
		StringBuilder receiver = new StringBuilder(String.valueOf(mediakey)).append("_").append(puid);		
		this.msgReceiver = receiver.toString();
	}
	
	public String getMsgReceiver() {
		return this.msgReceiver;
	}	

}
