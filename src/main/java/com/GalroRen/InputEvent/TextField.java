/*
 * EditText for one numbered slot of the touch keyboard. It keeps its slot index so a Back press
 * can be reported to native with it, and a Korean flag that TouchKeyboard reads when it picks the
 * field's character filter.
 */
package com.GalroRen.InputEvent;

import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

public class TextField extends EditText
{
	private boolean m_bIsKorean;
	/**
	 * Slot index into TouchKeyboard's arrays, fixed at construction.
	 */
	private int m_nIndex;

	public TextField(Context context, int nindex)
	{
		super(context);
		m_bIsKorean = false;
		m_nIndex = nindex;
	}

	@Override 
	public boolean onKeyPreIme(int keyCode, KeyEvent event)
	{
		MainActivity.JAVALOG("onKeyPreIme");
		// Back is caught on key down, before the IME handles it. All keyboards are hidden, native
		// gets HideKeyBoard for this slot, and true consumes the key; other keys and events go to
		// default handling.
		boolean bCheck = false;
		
		// Back key closes the keyboard and notifies native
		if(event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK)
		{
			MainActivity.JAVALOG("Action_Down");
			TouchKeyboard.TextField_KeyboardDisableALL();
			Natives.nativeBpTextFieldCallback(m_nIndex, TouchKeyboard.BpTouchKeyboard_Event_Touch_HideKeyBoard);
			
			bCheck = true;
		}
		else
		{
			bCheck = super.onKeyPreIme(keyCode, event);
		}
		return bCheck;
	}
	
	@Override 
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			MainActivity.JAVALOG("onKeyDown");	
		}
		
		return super.onKeyDown(keyCode, event);
	}
	public boolean IsKorean() {
		return this.m_bIsKorean;
	}
	public void SetKorean(boolean value) {
		this.m_bIsKorean = value;
	}
	
}
