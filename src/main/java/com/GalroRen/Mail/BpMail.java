/*
 * Holds the address, subject and body of one outgoing e-mail in a lazily created shared instance
 * and, on request, opens the system chooser with a send intent built from them. Callers fill the
 * three fields through the setters first, then call MessageViewOpen, which does its work on the GL
 * surface's event thread and hands any toast to the UI thread. The four event codes are the values
 * the mail activity passes to the native mail callback.
 */
package com.GalroRen.Mail;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.widget.Toast;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.NDKRender.ViewGLSurface;

public class BpMail
{
	/**
	 * Created by the first GetInstance call and reused afterwards, so every caller reads and
	 * writes the same three message fields.
	 */
	public static BpMail m_BpMail = null;
	
	public static final int e_BpMail_Event_Success				= 0;
	public static final int e_BpMail_Event_Cancel				= 1;
	public static final int e_BpMail_Event_Fail					= 2;
	public static final int e_BpMail_Event_CannotSendMSG		= 3;
	
	public static final int e_BpSMS_RequestCode = 1002;
	
	public static final int e_BpMail_MessageViewOpen		= 1;
	public static final int e_BpMail_Message_Set			= 2;
	public static final int e_BpMail_Message_Title_Set		= 3;
	public static final int e_BpMail_MailAddress_Set		= 4;
	public static final int e_BpMail_MailAddress_Reset		= 5;
	
	/**
	 * The fields start as empty strings rather than null, so the null checks in MessageViewOpen
	 * only fire after a setter was given null.
	 */
	private String m_sMessage 	= "";
	private String m_sAddress	= "";
	private String m_sTitle		= "";
	
	public static BpMail GetInstance()
	{
		if ( m_BpMail == null )
			m_BpMail = new BpMail();
		
		return m_BpMail;
	}
	
	public void Message_Set( String s_Mesasge )
	{
		m_sMessage = s_Mesasge;
	}
	
	public void MessageTitle_Set( String s_Title )
	{
		m_sTitle = s_Title;
	}
	
	public void Address_Set( String s_Address )
	{
		m_sAddress = s_Address;
	}
	
	public void Address_Reset()
	{
		// Resets to the empty string, not null, so a later MessageViewOpen passes the address
		// check and builds the intent with an empty recipient.
		m_sAddress = "";
	}
	
	public void MessageViewOpen()
	{
		 ViewGLSurface.GetInstance().queueEvent ( new Runnable() 
		 {			
			@Override
			public void run() 
			{
				//==========================================================
				//이메일 유효성 검사 (a toast can only be shown on the UI thread)
				if( m_sAddress == null )
				{
					MainActivity.GetInstance().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MainActivity.GetInstance(), "잘못된 주소입니다.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				else if( m_sTitle == null )
				{
					MainActivity.GetInstance().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MainActivity.GetInstance(), "잘못된 제목입니다.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				else if( m_sMessage == null )
				{
					MainActivity.GetInstance().runOnUiThread(new Runnable() {
						public void run() {
							Toast.makeText(MainActivity.GetInstance(), "잘못된 내용입니다.", Toast.LENGTH_SHORT).show();
						}
					});
				}
				
				else
				{
					Intent i = new Intent(Intent.ACTION_SEND);
					i.setFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
					// message/rfc822 limits the chooser to apps that accept e-mail; the recipient
					// goes in as a one-element array because EXTRA_EMAIL takes a string array.
					i.setType("message/rfc822");                  
					i.putExtra(Intent.EXTRA_EMAIL, new String[] {m_sAddress});                  
					i.putExtra(Intent.EXTRA_SUBJECT, m_sTitle);                    
					i.putExtra(Intent.EXTRA_TEXT, m_sMessage );                    
	
					try {
						// The surface is paused before the chooser opens. If no client is found,
						// the surface is resumed and a toast is shown.
						ViewGLSurface.GetInstance().onPause();
						// 705 is the request code the main activity receives for this chooser in
						// its result callback.
						MainActivity.GetInstance().startActivityForResult(Intent.createChooser(i, "Send mail..."),705);
					}
					catch (ActivityNotFoundException ex)
					{
						ViewGLSurface.GetInstance().onResume();
						MainActivity.GetInstance().runOnUiThread(new Runnable() {
							public void run() {
								Toast.makeText(MainActivity.GetInstance(),"There are no email clients installed.", Toast.LENGTH_SHORT).show();
							}
						});
					}
				
				}
				//===========================================================
			}
		});
	}
	
	
}
