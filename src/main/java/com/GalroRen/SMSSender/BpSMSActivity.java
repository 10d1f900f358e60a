/*
 * Shows an SMS form prefilled from the "sms_number" and "sms_body" extras, lets the user pick a
 * number from contacts, and sends one text message through SmsManager. It reports the outcome to
 * native code with Natives.nativeBpSMSCallback: 0 when sent, 1 on cancel or back, and 2 on the
 * listed send errors. The sent PendingIntent built in onCreate broadcasts the SENT action to
 * sendReceiver, which reports the result and ends the activity. buttonLock and the disabled views
 * keep the form still while that result is pending, and a TextWatcher holds the message to 60
 * bytes in KSC5601.
 */
package com.GalroRen.SMSSender;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.GalroRen.JNI.Natives;
import com.ralnomex.ma92013.google.R;

public class BpSMSActivity extends Activity implements TextWatcher{

	public static final int e_BpSMS_Activity_RequestCode = 2;
	Button btnSendSMS,btnSMSCancel,btnContactView;
	EditText txtPhoneNo,txtMessage;
	TextView textMessageTitle;
	boolean buttonLock = false; // Blocks further button presses once sending has started
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.i("BpSMSActivity","onCreate");

		super.onCreate(savedInstanceState);
		setContentView(R.layout.smssender);

		btnSendSMS = (Button) findViewById(R.id.btnSendSMS);
		btnSMSCancel = (Button) findViewById(R.id.btnSMSCancel);
		btnContactView = (Button) findViewById(R.id.btnContactView);
		txtPhoneNo = (EditText) findViewById(R.id.txtPhoneNo);
		txtMessage = (EditText) findViewById(R.id.txtMessage);
		textMessageTitle = (TextView) findViewById(R.id.textMessageTitle);
		txtMessage.addTextChangedListener(this);
		

		Intent intent = getIntent();
		String receiveNumber = intent.getStringExtra("sms_number");
		String receiveMessage = intent.getStringExtra("sms_body");
		
		// Set Number and Message.
		txtPhoneNo.setText(receiveNumber);
		txtMessage.setText(receiveMessage);

		//SendSMS
		btnSendSMS.setOnClickListener(new View.OnClickListener() {			
			public void onClick(View v) {
				if(buttonLock == false) {
					String phoneNo = txtPhoneNo.getText().toString();
					String message = txtMessage.getText().toString();

					if(phoneNo.length() > 0 && message.length() > 0) {						
						sendSMS(phoneNo, message); //Send SMS
						// The lock is set only after a send starts; an empty field just shows a
						// toast and leaves the buttons usable.
						buttonLock = true;
					}
					else {
						Toast.makeText(getBaseContext(), "Please enter both phone number and message."
								,Toast.LENGTH_SHORT).show();
					}
				}
			}
		});

		//Cancel
		btnSMSCancel.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if(buttonLock == false) { 		
					Log.i("BpSMS","Canceled");
					Natives.nativeBpSMSCallback(1);
					activityEnd();
				}
			}
		});

		//ContactView
		btnContactView.setOnClickListener(new View.OnClickListener() {	
			public void onClick(View v) {
				if(buttonLock == false) {		
					Log.i("BpSMS","ContactView");
					// Let the user pick a phone number from the contacts
					Intent intent = new Intent(Intent.ACTION_PICK);
					intent.setData(ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
					// onActivityResult checks only the result code, not this request code 0.
					startActivityForResult(intent, 0);
				}
			}
		});	

		// SENT and sentPI are instance fields, so their initializers have already run by the time
		// onCreate gets here, even though they are declared further down.
		sentPI = PendingIntent.getBroadcast(this, 0,new Intent(SENT), PendingIntent.FLAG_IMMUTABLE);

		registerReceiver(sendReceiver, new IntentFilter(SENT), Context.RECEIVER_NOT_EXPORTED);


	}

	//BackButton
	public void onBackPressed() {

		// Back is not gated by buttonLock, so it reports cancel (1) even while a send result is
		// pending.
		Natives.nativeBpSMSCallback(1);
		unregisterReceiver(sendReceiver);
		buttonLock =false;
		super.onBackPressed();

	}

	@Override
	protected void onDestroy() {
		try {
			// activityEnd and onBackPressed both unregister first, so this second call throws
			// IllegalArgumentException, which is ignored.
			unregisterReceiver(sendReceiver);
		} catch (IllegalArgumentException e) {
			// Already unregistered by an exit path.
		}
		super.onDestroy();
	}

	//ContactView result: fill in the picked phone number
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == RESULT_OK)
		{

			if(data != null)
			{
				Cursor cursor = getContentResolver( ).query( data.getData( ),
						new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
						ContactsContract.CommonDataKinds.Phone.NUMBER },
						null, null, null );
				cursor.moveToFirst( );
				// Index 1 is NUMBER, the second column of the projection above.
				txtPhoneNo.setText( cursor.getString( 1 ) );

				cursor.close( );
			}
			else
			{
				Log.i("BpSMSActivity","onActivityResult : data is null!!!");
			}

		}

		super.onActivityResult(requestCode, resultCode, data);

	}

	//Send SMS
	private void sendSMS(String phoneNumber, String message) {

		SmsManager sms = SmsManager.getDefault();
		// No delivery intent is given, so only the sent result comes back, through sentPI.
		sms.sendTextMessage(phoneNumber, null, message, sentPI, null);
		// Disable all buttons and fields
		btnSendSMS.setEnabled(false); 
		btnSMSCancel.setEnabled(false);
		btnContactView.setEnabled(false);    
		txtPhoneNo.setEnabled(false);
		txtMessage.setEnabled(false);
		Toast.makeText(getBaseContext(), "\uc804\uc1a1\uc911..",Toast.LENGTH_SHORT).show();
	}

	PendingIntent sentPI;
	String SENT = "SMS_SENT";

	BroadcastReceiver sendReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context arg0, Intent arg1) {
			// Result codes other than RESULT_OK and the four errors listed match no case, so the
			// activity stays open with its controls disabled.
			switch ( getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(getBaseContext(), "\uc804\uc1a1\uc644\ub8cc",Toast.LENGTH_SHORT).show();	
				Natives.nativeBpSMSCallback(0);
				activityEnd();
				break;
			case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
			case SmsManager.RESULT_ERROR_RADIO_OFF:
			case SmsManager.RESULT_ERROR_NULL_PDU:
			case SmsManager.RESULT_ERROR_NO_SERVICE:
				Toast.makeText(getBaseContext(), "\uc804\uc1a1\uc2e4\ud328",Toast.LENGTH_SHORT).show();
				Natives.nativeBpSMSCallback(2);
				activityEnd();
				break;
			}
		}       
	};

	private void activityEnd() {
		unregisterReceiver(sendReceiver); 	
		buttonLock =false;
		finish();
	}
	
	//This TextWatcher
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if(txtMessage.isFocusable()) {
			try {
				// Show the message length in bytes
				byte[] bytetext = txtMessage.getText().toString().getBytes("KSC5601");
				// The label shows the current KSC5601 byte count out of 60; an encoding failure
				// leaves it unchanged.
				textMessageTitle.setText("\uba54\uc2dc\uc9c0 ("+Integer.toString(bytetext.length)+"/60) \ubc14\uc774\ud2b8");
			}
			catch(Exception e)
			{
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

		String s1 = s.toString();
		byte[] getbyte;
		try {
			getbyte = s1.getBytes("KSC5601");
			// Remove a character when the byte limit is exceeded
			if (getbyte.length > 60) {
				 // Deleting fires the watcher again, so characters keep coming off the end until
				 // the text fits. For example, pasting Hangul that makes 64 bytes removes two
				 // 2-byte characters, going from 64 to 62 to 60.
				 s.delete(s.length()-1, s.length());
			}
		}
		catch (Exception e) {
	
		}
	}

}
