/*
 * A mail-composing screen that fills an address and body from the launching intent's extras, lets
 * the user edit them or pick an address from contacts, and sends through the system chooser with
 * the subject taken from the same intent. Outcomes reach native code through
 * Natives.nativeBpMailCallback with the BpMail event codes: a cancel comes from the Cancel button
 * or Back, success or failure from the broadcast fired through sentPI. buttonLock blocks all three
 * buttons from the moment a send starts until activityEnd or Back clears it.
 */
package com.GalroRen.Mail;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.R;

public class BpMailActivity extends Activity 
{
	Button btnSendMail;
	Button btnMailCancel;
	Button btnMailContactView;
	EditText txtMailAddress;
	EditText txtMailMessage;
	
	BroadcastReceiver sendReceiver;
	PendingIntent sentPI;
	
	/**
	 * Set once sendMail has been called; while it is true the send, cancel and contact buttons
	 * ignore clicks, so no second chooser or cancel callback can follow a started send.
	 */
	boolean buttonLock = false;
	
    public final static int e_BpSMS_Activity_RequestCode	= 1002;
	
	/**
	 * Action name shared by sentPI and the receiver's filter; the broadcast only arrives while
	 * both use the same string.
	 */
	String SENT = "SMS_SENT";
	
	//==============================================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		Log.i( "DevMailActivity", "onCreate" );
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mailsender);
		
		//==========================================================
		//Component 지정
		btnSendMail 	= (Button)findViewById(R.id.btnSendMail);
		btnMailCancel 	= (Button)findViewById(R.id.btnMailCancel);
		btnMailContactView 		= (Button)findViewById(R.id.btnMailContactView);
		txtMailAddress 	= (EditText)findViewById(R.id.txtMailAddress);
		txtMailMessage 	= (EditText)findViewById(R.id.txtMailMessage);
		
		//Prototype에서 부터 값을 전달 받기위해 getIntent
		Intent intent = getIntent();
		
		//전달받은 값을 컨트롤에 표시
		String receiveAddress = intent.getStringExtra("mail_address");
		String receiveMessage = intent.getStringExtra("mail_body");
		txtMailAddress.setText(receiveAddress);
		txtMailMessage.setText(receiveMessage);
		//==========================================================
		
	
		
	
		//==========================================================
		//전송 버튼 선언
		btnSendMail.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if( !buttonLock )
				{
					String mailAddress 	= txtMailAddress.getText().toString();
					String mailMessage 	= txtMailMessage.getText().toString();
		
					// Both fields must be non-empty; for example an address with an empty body
					// only shows the toast and leaves buttonLock false, so the user can fix it and
					// press again.
					if(mailAddress.length() > 0  && mailMessage.length() > 0)
					{
						sendMail(mailAddress, mailMessage);
						buttonLock = true;
					}
					else
					{
						Toast.makeText(getBaseContext(), "Please enter both phone number and message.", Toast.LENGTH_SHORT).show();
					}
				}
			}
		});
		//==========================================================
		
		//==========================================================
		//취소 버튼
		btnMailCancel.setOnClickListener( new View.OnClickListener()
		{
			public void onClick( View v )
			{
				if( !buttonLock )
				{
					Log.i("DevSMS", "Canceled");
					// Native code is told about the cancel before activityEnd unregisters the
					// receiver and finishes.
					Natives.nativeBpMailCallback( BpMail.e_BpMail_Event_Cancel );
				
					activityEnd();
				}
			}
		});
		//==========================================================
				
		//==========================================================
		//여기서 버튼 처리
		
		btnMailContactView.setOnClickListener(  new View.OnClickListener()
		{
			public void onClick(View v)
			{
				if( !buttonLock )
				{
					Log.i("DevSMS", "ContactView");
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setData( ContactsContract.CommonDataKinds.Email.CONTENT_URI );
					startActivityForResult( intent, 0  );
				}
			}
		});

		//==========================================================
		
		
		
		//When a mail app has been picked to send the mail
	    sentPI = PendingIntent.getBroadcast(this, 0,	new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

	    sendReceiver = new BroadcastReceiver(){			
			@Override
			public void onReceive(Context arg0, Intent arg1) {
				// Only RESULT_OK and the four listed SmsManager error codes end the activity; any
				// other result code is ignored, and the screen stays open with buttonLock still
				// set.
				switch(getResultCode())
				{
				case Activity.RESULT_OK:
					Natives.nativeBpMailCallback( BpMail.e_BpMail_Event_Success );
					activityEnd();
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_NO_SERVICE:
				case SmsManager.RESULT_ERROR_NULL_PDU:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
					Natives.nativeBpMailCallback( BpMail.e_BpMail_Event_Fail );
					activityEnd();
					break;
				}			
			}		
		};
		// Registered once per onCreate. activityEnd, onBackPressed and onDestroy unregister it, and a
		// second unregisterReceiver on the same receiver throws IllegalArgumentException.
		registerReceiver(sendReceiver, new IntentFilter(SENT), Context.RECEIVER_NOT_EXPORTED);
	}

	@Override
	protected void onDestroy()
	{
		try
		{
			unregisterReceiver(sendReceiver);
		}
		catch (IllegalArgumentException e)
		{
			// Already unregistered by activityEnd or onBackPressed.
		}
		super.onDestroy();
	}

	/**
	 * Back reports a cancel without consulting buttonLock, so it also fires after a send has
	 * started; it unregisters the receiver itself, and onDestroy then swallows the exception from
	 * the second unregister.
	 */
	public void onBackPressed()
	{
	    	Natives.nativeBpMailCallback( BpMail.e_BpMail_Event_Cancel );
		unregisterReceiver(sendReceiver);
		buttonLock = false;
	    super.onBackPressed(); 
	} 
	
	@Override
	protected  void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.i( "DevSMSActivity", "onActivityResult :" + requestCode );
		Log.i( "DevSMSActivity", "onActivityResult :" + resultCode );
		Log.i( "DevSMSActivity", "onActivityResult :" + data );
		// Both the contact picker and the send chooser use request code 0, so both results arrive
		// here; only a RESULT_OK carrying data reaches the cursor.
		if( resultCode == Activity.RESULT_OK )
		{
			if(data != null)
			{
				Uri result = data.getData();
				// The picked URI names the e-mail data row itself.
				Cursor cursor = getContentResolver().query
				(
					result, 
					null, 
					null, 
					null, 
					null
				);
				
				int emailIdx = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
				
				// let's just get the first email
				if(cursor.moveToFirst())
				{
					String email = cursor.getString(emailIdx);
					txtMailAddress.setText(email);
				}
				else
				{
					Toast.makeText(getBaseContext(),  "e메일 주소가 없습니다.", Toast.LENGTH_SHORT).show();
				}
				cursor.moveToFirst();
				cursor.close();
			}
			else
			{
				Log.i( "DevSMSActivity", "onActivityResult : data is null!!!" );
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}


	
    private void sendMail(String mailAddress, String mailMessage)
    {  
    	
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("message/rfc822");
        i.putExtra(Intent.EXTRA_EMAIL  , new String[]{mailAddress});
        // The subject is read from the launching intent's mail_title extra, not from anything the
        // user can edit; a missing extra gives a null subject.
        i.putExtra(Intent.EXTRA_SUBJECT, getIntent().getStringExtra("mail_title"));
        i.putExtra(Intent.EXTRA_TEXT   , mailMessage);
        try {
            // sentPI is sent once the user picks the mail app that sends it.
            startActivityForResult(Intent.createChooser(i, "Send mail...", sentPI.getIntentSender()), 0);
        } catch (ActivityNotFoundException ex)
        {
            Toast.makeText(this, "There are no email clients installed.",  Toast.LENGTH_SHORT).show();
        }
    }
        
    /**
     * Common exit for success, failure and Cancel: the receiver is unregistered here, so the
     * unregister in onDestroy that follows finish lands in its already-unregistered catch.
     */
    private void activityEnd()
    {
	    unregisterReceiver(sendReceiver);
	    buttonLock = false;
		finish();
    }
}
