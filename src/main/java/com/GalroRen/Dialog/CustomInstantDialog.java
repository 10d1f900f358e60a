/*
 * Builds an alert dialog piece by piece through calls on a lazily created singleton, then shows
 * it. The title and body setters write both to the shared AlertDialog.Builder and to the fields
 * the getters return. Button labels collect in a ten-slot array, and CustomInstantDialog_Active
 * turns them into positive, neutral and negative buttons before showing the dialog. Each button
 * click dismisses the dialog and queues a native callback carrying 0 for the first button and 1
 * for any other. CustomInstantDialog_Reset starts a fresh builder and empties the button count for
 * the next dialog.
 */
package com.GalroRen.Dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.util.Log;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewGLSurface;
import com.GalroRen.NDKRender.ViewRenderer;

public class CustomInstantDialog {
	//CustomInstantDialog will Show the Dialog right now...
	private static CustomInstantDialog m_CustomInstantDialog;
	/**
	 * Context for both builders, taken from MainActivity.GetInstance while the constructor runs.
	 */
	private MainActivity m_SuperStarK;	
		
	private ProgressDialog m_Dialog =null;
	private ViewRenderer m_ViewRenderer;
	
	 private String[] m_ButtonMessage;
	 private String m_TitleMessage;
	 private String m_BodyMessage;
	 private int m_NowButtonNum = 0 ;
	 /**
	  * Capacity of m_ButtonMessage. An eleventh ADD without a Reset in between indexes past the
	  * array and throws ArrayIndexOutOfBoundsException.
	  */
	 private final int m_MaxButtonNum = 10;
	 
	 AlertDialog.Builder m_alt_bld;
	 AlertDialog.Builder m_DialogBuilder;
	 /**
	  * Dialog most recently created by CustomInstantDialog_Active, kept so that
	  * CustomInstantDialog_Disable can dismiss it. It stays null until the first Active call.
	  */
	 AlertDialog m_AlertDialog = null;

	
	 
	 /**
	  * Integer codes named after the public operations below; nothing in this class reads them.
	  */
	 public static final int e_CustomInstantDialog_Active = 0;			//Show Dialog Box
	 public static final int e_CustomInstantDialog_Disable = 1;			//Close Dialog Box
	 public static final int e_CustomInstantDialog_Reset = 2;			//Reset Dialog Option
	
	 public static final int e_CustomInstantDialog_TitleSet = 3;		//TItle Set
	 public static final int e_CustomInstantDialog_TitleGet = 4;		//TItle Get
	 
	 public static final int e_CustomInstantDialog_BodyMessage_Set = 5;		//BodyMessage Set
	 public static final int e_CustomInstantDialog_BodyMessage_Get = 6;		//BodyMessage Get
	 
	 public static final int e_CustomInstatnDialog_ExtraButtomMessage_ADD = 7;  //Button is Add (Max = m_MaxButtonNum)
	 public static final int e_CustomInstantDialog_ExtraButtonMessage_Get = 8;  //ButtonID , button Name = Left->Right
	 public static final int e_CustomInstantDialog_ExtraButtonMessage_GetCount = 9;  //Get Button Count
	 
	 public static CustomInstantDialog CustomInstantDialog_Get() {
		  if (m_CustomInstantDialog == null) {
			  m_CustomInstantDialog = new CustomInstantDialog();
		  }
		  return m_CustomInstantDialog;
		 }  
	 CustomInstantDialog(){
		 	
		 
		 // An instance field is always null at this point, so the context is fetched on every
		 // construction, right before both builders are created with it.
		 if(m_SuperStarK == null){
			 CustomInstantDialog_MainContext_Set();
		 }	
		 	m_alt_bld =	new AlertDialog.Builder(m_SuperStarK);
		 	m_DialogBuilder =	new AlertDialog.Builder(m_SuperStarK);
			 
			 m_ViewRenderer = ViewRenderer.GetInstance();
			 
			 m_ButtonMessage = new String[m_MaxButtonNum];
			 m_NowButtonNum = 0;
	 }
		
	 void CustomInstantDialog_MainContext_Set(){
			m_SuperStarK = MainActivity.GetInstance();
	 }
	 /**
	  * Only the builders and the button count are reset. The stored title and body strings stay,
	  * so their getters keep returning the old values while the new builder shows neither, until
	  * the setters are called again.
	  */
	 public void CustomInstantDialog_Reset(){
		 m_alt_bld =	new AlertDialog.Builder(m_SuperStarK);
		 m_DialogBuilder =	new AlertDialog.Builder(m_SuperStarK);
		 m_NowButtonNum = 0;
	 }
	 
	 public void CustomInstantDialog_TitleSet(String p_Title){
		 m_DialogBuilder.setTitle(p_Title);
		 m_TitleMessage = p_Title;
	 }
	 public String CustomInstantDialog_TitleGet(){
		 return m_TitleMessage;
	 }
	 
	 public void CustomInstantDialog_BodyMessage_Set(String p_Message){
		 m_DialogBuilder.setMessage(p_Message);
		 m_BodyMessage = p_Message;
		 
	 }
	 public String CustomInstantDialog_BodyMessage_Get(){
		 return m_BodyMessage;
	 }
	 
	 /**
	  * Slots fill in call order, and the count is always the index of the next free slot.
	  */
	 public void CustomInstatnDialog_ExtraButtomMessage_ADD(String p_Message){
		
	if(MainActivity.m_bJavaLog)
		 Log.i("CustomInstatnDialog_ExtraButtomMessage_ADD","message : " + p_Message);
		 m_ButtonMessage[m_NowButtonNum] = p_Message;
		 m_NowButtonNum++;
	}
	 /**
	  * Returns the slot as stored. IDs at or past the count give null or a label left over from
	  * before a Reset, and IDs of 10 or more throw.
	  */
	 public String CustomInstantDialog_ExtraButtonMessage_Get(int p_ButtonID){
		 return m_ButtonMessage[p_ButtonID];
	 }
	 public int CustomInstantDialog_ExtraButtonMessage_GetCount(){
		 return m_NowButtonNum;
	 }
	 

public void CustomInstantDialog_Active(){


		  // Not cancelable, so the dialog closes only through one of its buttons or through
		  // CustomInstantDialog_Disable.
		  m_DialogBuilder.setCancelable(false); 
		  // Example with four labels A, B, C, D: A becomes positive, B and then C write the
		  // neutral slot so C is shown, and D becomes negative. A single label takes the positive
		  // branch, because index 0 is tested before the last-button check.
		  for(int buttonIndex = 0; buttonIndex < m_NowButtonNum; buttonIndex++){
			  if(MainActivity.m_bJavaLog)
			  Log.i("CustomInstantDialog_Active","buttonIndex : " + buttonIndex);
			   //First button: positive, reports 0
			  if(buttonIndex == 0){
				  m_DialogBuilder.setPositiveButton(m_ButtonMessage[buttonIndex], new DialogInterface.OnClickListener() {     
					   public void onClick(DialogInterface dialog,int id){
					    dialog.cancel();
					    
				    	// Dismisses the stored dialog, then runs the native handler through
				    	// ViewGLSurface's queueEvent instead of directly from this click listener.
				    	CustomInstantDialog_Disable();
				    	ViewGLSurface.GetInstance().queueEvent(new Runnable(){
				    	    public void run() {
				    	    	Natives.nativeCustomInstantDialog_SystemCallback_Touched(0);
				    	    }
				    	});
					   }
				  });
			  }
			  //Last button: negative, reports 1
			  else if(buttonIndex + 1 == m_NowButtonNum){
				  // AlertDialog.Builder keeps one button of each kind, so middle buttons share the
				  // neutral one and at most three are shown.
				  m_DialogBuilder.setNegativeButton(m_ButtonMessage[buttonIndex], new DialogInterface.OnClickListener(){   
				   public void onClick(DialogInterface dialog,int id){
				    dialog.cancel();
				    
				    	CustomInstantDialog_Disable();
				    	ViewGLSurface.GetInstance().queueEvent(new Runnable(){
			    	    public void run() {
			    	    	Natives.nativeCustomInstantDialog_SystemCallback_Touched(1); 
			    	    }
				    	});
				   }
			  });
			  } //Mid Button Option
			  else{
				  m_DialogBuilder.setNeutralButton(m_ButtonMessage[buttonIndex], new DialogInterface.OnClickListener(){  
					   public void onClick(DialogInterface dialog,int id){
					    dialog.cancel();
					    
					    	 CustomInstantDialog_Disable();
				    	    	ViewGLSurface.GetInstance().queueEvent(new Runnable(){
				    	    	
				    	    	   public void run() {
				    	    		   // The neutral button also reports 1, so native code cannot
				    	    		   // tell it apart from the last button.
				    	    		   Natives.nativeCustomInstantDialog_SystemCallback_Touched(1);        
				    	    	   }
					    	});
					   }
				  });
			  }
			  
		  }
		  
		   // A new dialog is built on each call and replaces the stored reference, so Disable
		   // reaches only the most recent one.
		   m_AlertDialog = m_DialogBuilder.create();
		   m_AlertDialog.show();


	}
public void CustomInstantDialog_Disable(){
	if(MainActivity.m_bJavaLog)
	Log.i("CustomInstantDialog_Disable","start");
	// Does nothing before the first Active call.
	if(m_AlertDialog != null){
		m_AlertDialog.dismiss();
	}
	if(MainActivity.m_bJavaLog)
	Log.i("CustomInstantDialog_Disable","end");
	
}
}
