/*
 * Runs up to 20 native-driven text fields held in static parallel arrays indexed by slot, each an
 * EditText inside a full-screen LinearLayout whose left and top padding place it. Native creates a
 * slot with TextFieldADD and then adjusts it through the setters. Text changes, activation, Done
 * and hide are reported back through Natives callbacks with the slot index. Activating a slot by a
 * tap, by TextFieldADD or by TextField_KeyboardEnable first clears focus and the active flag of
 * the other fields. TouchKeyboardInit must run before fields are shown, hidden or deleted, since
 * those paths use the static imm it sets.
 */
package com.GalroRen.InputEvent;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TextKeyListener;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.util.regex.Pattern;

public class TouchKeyboard implements TextWatcher
{


	/**
	 * Set only by TouchKeyboardInit and null until then; taps, keyboard hiding and TextFieldDelete
	 * call through it.
	 */
	static InputMethodManager imm;
	
	
	/**
	 * Highest slot index ever passed to TextFieldADD; TextField_KeyboardDisableALL scans slots 0
	 * through this value inclusive. It is never lowered, so a deleted top slot is still scanned
	 * and passed over by its null check.
	 */
	private static int m_NowMaxTextEditNum = 0;
	
	/**
	 * Last value given to TextFieldADD, shared by all slots and handed back to native in
	 * TextFieldString_Get.
	 */
	static int                m_addressOfKeyboardObject = 0;
	
	/**
	 * Parallel per-slot arrays: each index from 0 to 19 names one field, and an index outside that
	 * range throws ArrayIndexOutOfBoundsException. A null entry means the slot is empty.
	 */
	static TextField               [] m_TextFields 			= new TextField[20];
	/**
	 * True while the slot is the activated field; TextField_IsActive reports whether any slot has
	 * it set.
	 */
	static boolean			   [] m_TextFieldsActive 	= new boolean[20];
	/**
	 * Checked by TextField_Enable and TextField_Disable so that each acts only on a change of
	 * state.
	 */
	static boolean			   [] m_TextFieldsEnable 	= new boolean[20];
	
	/**
	 * Full-screen container per field; its left and top padding position the field.
	 */
	static LinearLayout        [] m_LinearLayout       = new LinearLayout[20];
	
	/**
	 * Whether a tap on an inactive field may activate it and take focus; TextFieldADD sets it to
	 * true.
	 */
	static boolean             [] m_TextFieldWillShow = new boolean[20];
	
	/**
	 * Holds one of the BpTouchKeyboard_KeyboardType values, read by TouchKeyboardType_Change.
	 */
	static int                 [] m_nKeyboardType	= new int[20];
	
	/**
	 * Last placement per slot. m_Right and m_Bottom hold the width and height passed to setWidth
	 * and setHeight.
	 */
	static int                 [] m_Left = new int [20];
	static int                 [] m_Top= new int [20];
	static int                 [] m_Right= new int [20];
	static int                 [] m_Bottom= new int [20];
	
	/**
	 * One array per field: slot 0 is the length filter, slot 1 the character filter. setFilters
	 * keeps the array it is given, so each field gets only its own.
	 */
	private static InputFilter[][] m_Filterarray = new InputFilter[20][2];
	
	static boolean TextFieldADDCheck = false;
	/**
	 * Length limit shared by all slots. TextField_MaximumInputSize_Set overwrites it for one slot,
	 * and later TextFieldADD calls build their length filter from it, so a new field gets the last
	 * limit set for any slot, starting at 50.
	 */
	static int  m_Current_StringLength = 50;

	
	/**
	 * Takes effect at the next tap on that field; TextFieldADD sets it back to true.
	 */
	public static void TextFieldKeyboardWillShow_Set(int					index,			boolean				bFlag)
	{
		m_TextFieldWillShow[index] = bFlag;
	}
	
	/**
	 * The shared limit is stored before the null check, so it changes even when the slot is empty.
	 * For a live field both filter slots are rebuilt, the character filter chosen by the field's
	 * Korean flag, and installed together.
	 */
	public static void TextField_MaximumInputSize_Set(int					index,				int					maximumInputSize)
	{
		m_Current_StringLength = maximumInputSize;
		
		if(m_TextFields[index] != null)
		{
			m_TextFields[index].setVisibility(View.VISIBLE);
			m_Filterarray[index][0] = new InputFilter.LengthFilter(m_Current_StringLength);
			if(! m_TextFields[index].IsKorean()){
				m_Filterarray[index][1] = filterAlphaNum;
			}
			else{
				m_Filterarray[index][1] = filterAlphaKoreanNum;
			}
			m_TextFields[index].setFilters(m_Filterarray[index]);
		}
	}

	// 생성한다.
	/*
	 *   입력제한 리미트
	    입력타입을 지정한다.
	    글꼴사이즈를 지정한다.
	 */
	public static void TextFieldADD(int					index, 				final int			nLeft, 
																		final int			nTop, 
																		final int			nRight, 
																		final int			nBottom, 
																		final int			nWillShow,
																		final int			fontsize_X,
																		final int			fontsize_Y,
																		final int			keyboardType,
																		final int			addressOfKeyboardObject)
	{
		// The order matters here: TouchKeyboardType_Change and the filter block need the TextField
		// to exist, and the keyboard is shown only after the container is added to the activity.
		m_addressOfKeyboardObject = addressOfKeyboardObject;
		
		m_Left[index] = nLeft;
		m_Top[index] = nTop;
		m_Right[index] = nRight;
		m_Bottom[index] = nBottom;
		
		m_nKeyboardType[index] = keyboardType;
		
		
			// Always reset to true here; the nWillShow argument only decides whether the field is
			// activated right away.
			m_TextFieldWillShow[index] = true;
			
			m_TextFields[index] = new TextField(MainActivity.GetInstance(), index);
			EditText Key = m_TextFields[index];
			Key.setPadding(0, 0, 0, 0);
			// No extract UI keeps the IME from taking over the screen in landscape; Done is the
			// action the editor listener below reacts to.
			Key.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
			Key.setTextColor(Color.WHITE);
			// Applies the stored keyboard type: Korean flag, IME option string and character
			// filter. The input type it sets is replaced further down.
			TouchKeyboardType_Change(index);
			
			
		TextWatcher mWatcher = new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
					   	// Runs on every edit, including programmatic setText. It sends the whole
					   	// current text rather than the changed range, so native always mirrors the
					   	// full field, and IsWriting follows each sync.
					   	String js = m_TextFields[index].getText().toString();
					
						if(js == null)
						{
							js = "";
							Natives.nativeBpTextFieldSyncText(index, js);
						}
						else if(js.length() >= 0)
						{
							Natives.nativeBpTextFieldSyncText(index, js);	
						}
						
						Natives.nativeBpTextFieldCallback(index, TouchKeyboard.BpTouchKeyboard_Event_IsWriting);
						
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {

					}
		};
		

		m_TextFields[index].addTextChangedListener(mWatcher);
		
		// A tap on an inactive field that may show clears focus and focusability from every other
		// live field, sends HideKeyBoard for those that were active, then focuses this field and
		// sends Activated. When m_TextFieldWillShow is false the field is made unfocusable
		// instead. In every case the IME is restarted, forced open and the filters reapplied.
		Key.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v) 
			{
				TextFieldADDCheck = true;

				if(!m_TextFieldsActive[index])
				{
					if(m_TextFieldWillShow[index]) {
						
						for(int i = 0; i<20; i++){
							
							if(m_TextFields[i] != null){
								
								if(m_TextFieldsActive[i]){
									// Only fields that were active are told to hide, so native
									// gets one HideKeyBoard per slot that was active.
									Natives.nativeBpTextFieldCallback(i, TouchKeyboard.BpTouchKeyboard_Event_Touch_HideKeyBoard);
								}
								
								m_TextFields[i].clearFocus();
								m_TextFields[i].setFocusable(false);
								m_TextFields[i].setFocusableInTouchMode(false);
								
								m_TextFieldsActive[i] = false;
							}
							
						}
						
						m_TextFieldsActive[index] = true;
						m_TextFields[index].setFocusable(true);
						m_TextFields[index].setFocusableInTouchMode(true);

						m_TextFields[index].requestFocus();
						// requestFocusFromTouch also enters touch mode, which requestFocus alone
						// does not.
						m_TextFields[index].requestFocusFromTouch();
						
						Natives.nativeBpTextFieldCallback(index, TouchKeyboard.BpTouchKeyboard_Event_Activated);
					}
					else if(!m_TextFieldWillShow[index]) {

						m_TextFields[index].setFocusable(false);
						m_TextFields[index].setFocusableInTouchMode(false);
						
						m_TextFields[index].requestFocus();		
						m_TextFields[index].requestFocusFromTouch();
					}
				}
				// restartInput makes the IME pick up the field's current input type and options
				// before the forced show.
				imm.restartInput(m_TextFields[index]);
				imm.showSoftInput(m_TextFields[index], InputMethodManager.SHOW_FORCED);
				
				// Reapplies the field's own filter array.
				m_TextFields[index].setFilters(m_Filterarray[index]);
				m_TextFields[index].setVisibility(View.VISIBLE);
			}
		});

		// Provisional; the nWillShow branch below sets the final value.
		m_TextFieldsActive[index] = true;

		m_TextFields[index].setOnEditorActionListener(new EditText.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, 		final int				actionId,
						                                   final KeyEvent			event)
			{
				
			    	// Done, Enter or Clear restore the
			    	// container padding, close every keyboard and send Done to native.
			    	if(actionId == EditorInfo.IME_ACTION_DONE || event.getKeyCode() == KeyEvent.KEYCODE_ENTER || event.getKeyCode() == KeyEvent.KEYCODE_CLEAR)
					{
						m_LinearLayout[index].setPadding(m_Left[index], m_Top[index], 0, 0);
			    		
			    		TouchKeyboard.TextField_KeyboardDisableALL();
			    		Natives.nativeBpTextFieldCallback(index, TouchKeyboard.BpTouchKeyboard_Event_Touch_Done);
			    		
				    	
					}
			    	
					// Returning false leaves the action to the EditText's default handling as
					// well.
					return false;
				}
		});
		// Single line, text at the top left, 12sp until TextFieldString_FontSize_Set changes it in
		// pixels.
		m_TextFields[index].setLines(1);
		
		m_TextFields[index].setGravity(Gravity.LEFT | Gravity.TOP);
		
		m_TextFields[index].setTextSize(12f);
		// Replaces the input type chosen by TouchKeyboardType_Change above; the IME option string
		// and character filter it chose stay in place.
		m_TextFields[index].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
		// setWidth and setHeight take pixels, so nRight and nBottom act as a width and a height,
		// not edges.
		m_TextFields[index].setWidth(nRight);
	
		m_TextFields[index].setHeight(nBottom);
		
		m_LinearLayout[index] = new LinearLayout(MainActivity.GetInstance());
		// Example: nLeft 100 and nTop 40 put the field's top-left corner 100 px right and 40 px
		// down inside the full-screen container.
		m_LinearLayout[index].setPadding(nLeft, nTop, 0, 0);
		m_LinearLayout[index].addView(m_TextFields[index]);
		m_TextFields[index].setBackgroundColor(android.R.color.transparent);
		// Adds the container on top of the activity's existing content, matching the parent in
		// both directions.
		MainActivity.GetInstance().addContentView(m_LinearLayout[index], new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		// This passes through the text watcher, so native is synced to an empty string and gets
		// IsWriting.
		m_TextFields[index].setText("");			
		
		// Same filter setup as TextField_MaximumInputSize_Set: slot 0 from the shared length, slot
		// 1 from the Korean flag that TouchKeyboardType_Change just set.
		if(m_TextFields[index] != null)
		{
			m_TextFields[index].setVisibility(View.VISIBLE);
			m_Filterarray[index][0] = new InputFilter.LengthFilter(m_Current_StringLength);
			if(! m_TextFields[index].IsKorean()){
				m_Filterarray[index][1] = filterAlphaNum;
			}
			else{
				m_Filterarray[index][1] = filterAlphaKoreanNum;
			}
			m_TextFields[index].setFilters(m_Filterarray[index]);
		}

		// Nonzero nWillShow activates the new field at once: other active fields lose focus
		// without being sent HideKeyBoard, and the keyboard opens. Zero leaves the field inactive
		// and unfocusable until it is tapped.
		if(nWillShow != 0)
		{
			for(int i = 0; i<20; i++){
				if(m_TextFields[i] != null){
					
					if(i == index) continue;
					
					
					if(m_TextFieldsActive[i]){
						m_TextFields[i].clearFocus();
						m_TextFields[i].setFocusable(false);
						m_TextFields[i].setFocusableInTouchMode(false);
						
						
						m_TextFieldsActive[i] = false;
						
					}
					
				}
			}
			
			m_TextFieldsActive[index] = true;
			m_TextFields[index].setFocusable(true);
			m_TextFields[index].setFocusableInTouchMode(true);
			m_TextFields[index].requestFocus();
			m_TextFields[index].setVisibility(View.VISIBLE);
			imm.showSoftInput(m_TextFields[index], InputMethodManager.SHOW_FORCED);
			// Here the keyboard is shown before restartInput, the reverse of the order in the tap
			// handler.
			imm.restartInput(m_TextFields[index]);
			Natives.nativeBpTextFieldCallback(index, TouchKeyboard.BpTouchKeyboard_Event_Activated);
		}
		else {
			m_TextFields[index].setFocusable(false);
			m_TextFields[index].setFocusableInTouchMode(false);
			m_TextFields[index].clearFocus();
			m_TextFieldsActive[index] = false;
		}
		
		
		m_TextFieldsEnable[index] = true;
		
		
		// text Clear 함수를 이용한다.
		TextKeyListener.clear(m_TextFields[index].getText());
		
		// Raises the scan bound used by TextField_KeyboardDisableALL; adding slots 2 then 5 makes
		// it 5.
		if(m_NowMaxTextEditNum < index){
			m_NowMaxTextEditNum = index;
		}
	}
	
	//크기 변경
	public static void TextFieldString_FontSize_Set(int					index,			final int			SizeofFont)
	{
		// Requires a live field in the slot. Unlike the 12sp default from TextFieldADD, this size
		// is in raw pixels.
		m_TextFields[index].setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeofFont);
	}
	//String 시큐어 셋
	public static void TextFieldSecureText_Set(int					index,		final boolean			SecureTextofFont)
	{
		// The transformation masks only the displayed text; the text watcher still reads and sends
		// the real text to native.
		if(SecureTextofFont){
			 PasswordTransformationMethod passwdtm = new PasswordTransformationMethod();
			 m_TextFields[index].setTransformationMethod(passwdtm);
		}
		else {
			 m_TextFields[index].setTransformationMethod(null);
		}
	}
	
	//한국어 키보드 셋
	public static void TextFieldKoreanText_Set(int					index,			final boolean			KoreanCheck) {
		
		// Changes only the Korean flag and the character filter in slot 1. Input type and IME
		// options are left as they are, and the length filter in slot 0 is installed again with
		// the array.
		m_TextFields[index].setVisibility(View.VISIBLE);
		if(KoreanCheck) {
			m_TextFields[index].SetKorean(true);
			m_Filterarray[index][1] = filterAlphaKoreanNum;
			m_TextFields[index].setFilters(m_Filterarray[index]);
			
		}
		else {
			m_TextFields[index].SetKorean(false);
			m_Filterarray[index][1] = filterAlphaNum;
			m_TextFields[index].setFilters(m_Filterarray[index]);
		}

		m_TextFields[index].setVisibility(View.VISIBLE);
	}
	
	//키보드 Destroy
	public static void TextFieldDelete(int index)
	{
		
		
		// Deleting an empty slot does nothing. For a live field it drops focus, hides the
		// keyboard, detaches the container and clears both array entries so the slot can be added
		// again.
		if(m_TextFields[index] != null)
		{
			if(m_TextFieldsActive[index])
			{
				m_TextFields[index].clearFocus();
				m_TextFields[index].setFocusable(false);
				m_TextFields[index].setFocusableInTouchMode(false);
				
				
				m_TextFieldsActive[index] = false;
			}
			
			// The window token is read while the view is still attached; after the container is
			// removed it would be null.
			imm.hideSoftInputFromWindow(m_TextFields[index].getWindowToken(), 0);
			
			m_TextFields[index].setVisibility(View.INVISIBLE);
			// The field is removed and the container is taken out of the activity's content.
			m_LinearLayout[index].removeAllViews();
			if(m_LinearLayout[index].getParent() != null){((ViewGroup) m_LinearLayout[index].getParent()).removeView(m_LinearLayout[index]);}

			m_TextFields[index] = null;
			m_TextFieldsActive[index] = false;
			
			m_LinearLayout[index] = null;
		}
		
		
	}
	
	//네이티브로 string 노티기즈
	public static void TextFieldString_Get(int index)
	{
		
		if(m_TextFields[index] != null)
		{
			// Sends the text, its length, the shared object value and the slot. An empty slot is
			// reported as an empty string with length -1, so native can tell it apart from an
			// empty field, which has length 0.
			Natives.nativeBpTextField_String_Get(
					m_TextFields[index].getText().toString(), m_TextFields[index].getText().toString().length(), m_addressOfKeyboardObject, index);
		}
		else {
			Natives.nativeBpTextField_String_Get("", -1, m_addressOfKeyboardObject, index);
		}
			
	}
	
	//String 색상 Set
	public static void TextFieldString_Color_Set(int			index,			final int			nA,
			                                                    final int			nR,
			                                                    final int			nG,
			                                                    final int			nB) 
	{
		// Color.argb takes each channel as 0 to 255; for example 255, 255, 0, 0 is opaque red. An
		// empty slot is skipped.
		if ( m_TextFields[index]!=null ) m_TextFields[index].setTextColor(Color.argb(nA, nR, nG, nB));
	}
	
	public static void TextFieldBackGround_Color_Set(int			index,			final int			nA,
			                                                    final int			nR,
			                                                    final int			nG,
			                                                    final int			nB) 
	{
		if ( m_TextFields[index]!=null ) m_TextFields[index].setBackgroundColor(Color.argb(nA, nR, nG, nB));
	}
	//String Set
	public static void TextFieldString_Set(int			index,			final String		String_force)
	{
		if(m_TextFields[index] != null)
		{
			// Both the clear and the setText run through the text watcher, so native is re-synced
			// and receives IsWriting.
			TextKeyListener.clear(m_TextFields[index].getText());
			
			m_TextFields[index].setText(String_force);
		}
	}
	
	//Hint String Set
	public static void TextFieldHintString_Set(int			index,			final String		String_force)
	{
		if(m_TextFields[index] != null)
		{
			m_TextFields[index].setHint(String_force);
		}
	}
	
	/**
	 * Only Default and Ascii change the field at once. Email, URL, Number and unknown values are
	 * just stored, even for an empty slot, and take effect at the next TouchKeyboardType_Change
	 * from TextFieldRect_Set or TextField_KeyboardEnable. That later call also replaces the Ascii
	 * input type set here.
	 */
	public static void TextFieldKeyboardType_Set(int			index,			final int			type)
	{
		switch(type)
		{
		case BpTouchKeyboard_KeyboardType_Default:
			if(m_TextFields[index] != null)
			{
				m_TextFields[index].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
				TextFieldKoreanText_Set(index, true);
			}
			break;
		case BpTouchKeyboard_KeyboardType_Ascii:
			if(m_TextFields[index] != null)
			{
				m_TextFields[index].setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_LONG_MESSAGE);
				TextFieldKoreanText_Set(index, false);
			}
			break;
		default:
			break;
		}
		m_nKeyboardType[index] = type;
	}

	// 입력 Type
	public final static int 		BpTouchKeyboard_KeyboardType_Default = 0;
	public final static int 		BpTouchKeyboard_KeyboardType_Ascii = 1;
	public final static int 		BpTouchKeyboard_KeyboardType_Email = 2;
	public final static int 		BpTouchKeyboard_KeyboardType_URL = 3;
	public final static int 		BpTouchKeyboard_KeyboardType_Number = 4;
	// 콜백
	public final static int 		BpTouchKeyboard_Event_None = 0;
	public final static int 		BpTouchKeyboard_Event_Activated = 1;
	public final static int 		BpTouchKeyboard_Event_Touch_Done = 2;
	public final static int 		BpTouchKeyboard_Event_Touch_HideKeyBoard = 3;
	public final static int 		BpTouchKeyboard_Event_IsWriting = 4;
	 
	
	
	/**
	 * Command codes numbered 0 to 17; no method in this class reads them.
	 */
	public final static int 		e_TextFieldADD = 0;
	public final static int 		e_TextFieldDelete = 1;
	public final static int 		e_TextFieldString_Set = 2;
	public final static int 		e_TextFieldString_Get = 3;
	public final static int 		e_TextFieldStringLeght_Get = 4;
	public final static int 		e_TextFieldStringSecure = 5;
	public final static int 		e_TextFieldStringKorean = 6;
	public final static int 		e_TextFieldIsActive = 7;
	public final static int 		e_TextFieldString_FontSize_Set = 8;
	public final static int 		e_TextFieldString_Color_Set = 9;
	public final static int 		e_TextFieldBackGround_Color_Set = 10;
	public final static int 		e_TextFieldKeyboardType_Set = 11;
	public final static int 		e_TextFieldRect_Set = 12;
	public final static int 		e_TextFieldKeyboard_Active_Set = 13;
	public final static int 		e_TextFieldMaximumInputSize_Set = 14;
	public final static int 		e_TextFieldHintString_Set = 15;
	public final static int 		e_TextFieldUserInteraction_Set = 16;
	public final static int 		e_TextFIeldKeyboardWillShow_Set = 17;
	
	/**
	 * Holds no state; all field data lives in the static arrays.
	 */
	public TouchKeyboard(Context context)
	{


	}
	
	public static void TextFieldRect_Set(int					index,
			                          int					nLeft, 
																		final int			nTop, 
																		final int			nWidth, 
																		final int			nHeight)
	{
		// Acts only when the slot exists and at least one of the four values differs, so repeating
		// the same rectangle does nothing. Example: a 300 by 60 field at 100, 40 moved to 120, 40
		// updates all four stores, resizes, pads the container to 120, 40 and reapplies the type
		// and filters.
		if(m_TextFields[index] == null)
		{
			return;
		}
		
		
		if(m_Left[index] != nLeft || m_Top[index] != nTop || m_Right[index] != nWidth || m_Bottom[index] != nHeight){
			m_Left[index] = nLeft;
			m_Top[index] = nTop;
			m_Right[index] = nWidth;
			m_Bottom[index] = nHeight;
			
			m_TextFields[index].setWidth(nWidth);
			
			m_TextFields[index].setHeight(nHeight);
			
			
			m_TextFields[index].setGravity(Gravity.LEFT | Gravity.TOP);
			
			m_TextFields[index].requestLayout();
			
			m_LinearLayout[index].setPadding(nLeft, nTop, 0, 0);
			
			m_LinearLayout[index].requestLayout();
			
			
			// Reapplying the type resets the input type and character filter; setFilters then
			// installs the field's array.
			TouchKeyboardType_Change(index);
			m_TextFields[index].setFilters(m_Filterarray[index]);
		}
		
		
	}
	
	/**
	 * Scans all 20 slots, not only up to m_NowMaxTextEditNum.
	 */
	public static boolean TextField_IsActive()
	{
		for(int i =0; i<20; i++){
			if(m_TextFieldsActive[i])
			{
				return true;
			}
		}
		
		
		return false;
	}
	
	/**
	 * Requests a new layout pass for the container of each live field.
	 */
	public static void TextField_UpdateALL()
	{
		for(int i = 0; i<20; i++){
			if(m_TextFields[i] != null ) {
				if(m_TextFields[i].getText() != null)
				{
					m_LinearLayout[i].requestLayout();
				}
			}
		}
	}
	
	/**
	 * Acts only on a live, disabled field. It marks the field active but clears its focus and
	 * opens no keyboard, and other active fields keep their state.
	 */
	public static void TextField_Enable(int index)
	{
		
		if(m_TextFields[index] != null && !m_TextFieldsEnable[index])
		{
			
			m_TextFields[index].setVisibility(View.VISIBLE);
			
			
			m_TextFields[index].setEnabled(true);
			
			m_TextFields[index].setFocusable(true);
			m_TextFields[index].setFocusableInTouchMode(true);
			m_TextFields[index].clearFocus();
			
			m_TextFieldsActive[index] = true;
			
			m_TextFieldsEnable[index] = true;
		}
	}
	
	/**
	 * Disabling an active field goes through TextField_KeyboardDisable, which hides the keyboard
	 * and deactivates every field up to m_NowMaxTextEditNum, not just this one.
	 */
	public static void TextField_Disable(int index)
	{
		if(m_TextFields[index] != null  && m_TextFieldsEnable[index])
		{
			if(m_TextFieldsActive[index])
			{
				TextField_KeyboardDisable(index);
			}
			m_TextFields[index].setEnabled(false);
			
			m_TextFieldsEnable[index] = false;
		}
	}
	
	
	
	
	/**
	 * Activates one slot without sending native any event. Other active fields lose focus and
	 * their flag, the stored type and filters are reapplied, and the keyboard is forced open.
	 * Requires a live field in the slot. It looks up its own InputMethodManager rather than using
	 * the static imm.
	 */
	public static void TextField_KeyboardEnable(int index)
	{
		
		
		InputMethodManager imm = (InputMethodManager) MainActivity.GetInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		for(int i = 0; i<20; i++){
			if(m_TextFields[i] != null){
				
				if(m_TextFieldsActive[i] && i != index){
					m_TextFields[i].clearFocus();
					m_TextFields[i].setFocusable(false);
					m_TextFields[i].setFocusableInTouchMode(false);
					
					
					m_TextFieldsActive[i] = false;
				}
				
			}
		}
		TouchKeyboardType_Change(index);
		m_TextFields[index].setFilters(m_Filterarray[index]);
		m_TextFieldsActive[index] = true;
		m_TextFields[index].setVisibility(View.VISIBLE);
		m_TextFields[index].setFocusable(true);
		m_TextFields[index].setFocusableInTouchMode(true);

		m_TextFields[index].requestFocus();
		m_TextFields[index].requestFocusFromTouch();
		imm.restartInput(m_TextFields[index]);
		imm.showSoftInput(m_TextFields[index], InputMethodManager.SHOW_FORCED);
		
		
		
	}
	
	
	/**
	 * The index is not used; every field is hidden.
	 */
	public static void TextField_KeyboardDisable(int index)
	{
		TextField_KeyboardDisableALL();
	}
	
	/**
	 * Restarts input only on fields that were active, hides the keyboard for each live field up to
	 * m_NowMaxTextEditNum, and leaves all of them unfocusable and inactive. It sends no callback;
	 * onKeyPreIme and the Done handler notify native themselves.
	 */
	public static void TextField_KeyboardDisableALL()
	{
		
		for(int index = 0; index <= m_NowMaxTextEditNum; index++){
			
			if (m_TextFields[index] != null) {
				if (m_TextFieldsActive[index]) {
					imm.restartInput(m_TextFields[index]);
				}
				
				imm.hideSoftInputFromWindow(m_TextFields[index].getWindowToken(), 0);
				
				m_TextFields[index].clearFocus();
				m_TextFields[index].setFocusable(false);
				m_TextFields[index].setFocusableInTouchMode(false);
				
				m_TextFieldsActive[index] = false;
			}
		}
	}
	
	/**
	 * Resets flags and types for all 20 slots but leaves existing fields in place. ADJUST_PAN
	 * makes the window shift rather than resize when the keyboard opens.
	 */
	public static void TouchKeyboardInit()
	{
		
		for(int i =0; i<20; i++){
			m_TextFieldsActive[i] = false;
			m_TextFieldsEnable[i] = false;
			m_nKeyboardType[i] = BpTouchKeyboard_KeyboardType_Default;
		}
		
		
		MainActivity.GetInstance().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		
		imm = (InputMethodManager) MainActivity.GetInstance().getSystemService(Context.INPUT_METHOD_SERVICE); 
	}
	
	// 키보드 타입에 따라 입력 모드와 필터를 바꾼다.
	private static void TouchKeyboardType_Change(int		nIndex)
	{
		
		// Does not call setFilters; callers install the field's m_Filterarray afterwards.
		switch(m_nKeyboardType[nIndex])
		{
		case BpTouchKeyboard_KeyboardType_Default:
			m_TextFields[nIndex].SetKorean(true);
			// setPrivateImeOptions passes this string to the IME unchanged; what it does with it
			// is up to the IME.
			m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=korea;");
			m_TextFields[nIndex].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
			m_Filterarray[nIndex][1] = filterAlphaKoreanNum;
			break;
		case BpTouchKeyboard_KeyboardType_Ascii:
			m_TextFields[nIndex].SetKorean(false);
			m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
			m_TextFields[nIndex].setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT);
			m_Filterarray[nIndex][1] = filterAlphaNum;
			break;
		case BpTouchKeyboard_KeyboardType_Email:
			m_TextFields[nIndex].SetKorean(false);
			m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
			m_TextFields[nIndex].setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			m_Filterarray[nIndex][1] = filterAlphaNum;
			break;
		case BpTouchKeyboard_KeyboardType_URL:
			m_TextFields[nIndex].SetKorean(false);
			m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
			m_TextFields[nIndex].setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			m_Filterarray[nIndex][1] = filterAlphaNum;
			break;
		case BpTouchKeyboard_KeyboardType_Number:
			m_TextFields[nIndex].SetKorean(false);
			m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
			// Number uses the permissive filter; digits are enforced by the number input type, not
			// by the filter.
			m_TextFields[nIndex].setInputType(InputType.TYPE_CLASS_NUMBER);
			m_Filterarray[nIndex][1] = filterAlphaKoreanNum;
			break;
		// Unknown type values fall here and behave like Email and URL.
		default:
			m_TextFields[nIndex].SetKorean(false);
			m_TextFields[nIndex].setPrivateImeOptions("defaultInputmode=english;");
			m_TextFields[nIndex].setInputType(InputType.TYPE_TEXT_VARIATION_POSTAL_ADDRESS);
			m_Filterarray[nIndex][1] = filterAlphaNum;
			break;
		}
	}
	/**
	 * The instance TextWatcher callbacks only write log lines; the per-field watcher in
	 * TextFieldADD does the syncing.
	 */
	@Override
	public void afterTextChanged(Editable arg0) {
		MainActivity.JAVALOG("afterTextChanged");
		
	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {
		MainActivity.JAVALOG("beforeTextChanged");
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		MainActivity.JAVALOG("onTextChanged");
	}
	
    public static InputFilter filterAlphaNum = new InputFilter() {
		
    	@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    		
            // Accepts an insertion only if the whole inserted text is ASCII letters, digits or
            // ASCII punctuation; otherwise the whole insertion is dropped. For example, "ab!"
            // passes, while "a b" is rejected entirely because space is not in the class. An empty
            // source, as in a deletion, matches and passes.
            Pattern ps = Pattern.compile("^[a-zA-Z0-9\\p{Punct}]*$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;

    	}
    	
    };
       
    // 모든 입력을 허용한다.
    public static InputFilter filterAlphaKoreanNum = new InputFilter() {
		
    	@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
    	return null;
    	}
    	

    };
    
    
    /**
     * Keeps an insertion only when every character falls within the pattern's two ranges. The +
     * makes an empty source fail too, but it is then replaced by an empty string, so deletions
     * still go through.
     */
    public InputFilter filterKor = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end,
                Spanned dest, int dstart, int dend) {

            Pattern ps = Pattern.compile("^[\u3131-\u314e\uac00-\ud750]+$");
            if (!ps.matcher(source).matches()) {
                return "";
            }
            return null;
        }
    };


}
