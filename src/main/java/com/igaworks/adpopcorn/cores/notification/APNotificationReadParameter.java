package com.IGAWorks.AdPOPcorn.cores.notification;

public class APNotificationReadParameter extends APNotificationParameter {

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

		if(getMsgReceiver()!=null && getMsgReceiver().length()!=0)
			messageHttpUrl = String.format(GetRequestBaseURL(), getMsgReceiver(), getMsgId());

		return messageHttpUrl;
	}
}
