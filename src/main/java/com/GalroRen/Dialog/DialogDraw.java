/*
 * Shows the app's system dialogs: a loading progress bar, a spinner, an exit confirmation, a pause
 * notice and an out-of-storage notice. One shared instance is kept in mDialog, set by the
 * constructor or lazily by GetInstance with Android_BpLib_Prototype as the context. Declining the
 * exit dialog and confirming the pause dialog both call ViewRenderer.onResume. The flags m_IsExit
 * and m_IsPause stop a second exit or pause dialog from opening while one is showing, and every
 * DialogExit call ends by notifying native code of the exit request.
 */
package com.GalroRen.Dialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.DalreTo.Android_BpLib_Prototype.Android_BpLib_Prototype;
import com.GalroRen.JNI.Natives;
import com.GalroRen.NDKRender.ViewRenderer;
import com.GalroRen.Zalvovan.BpMarblePop;
import com.ralnomex.ma92013.google.R;

public class DialogDraw {
	
	/**
	 * Integer code for the storage-shortage dialog; nothing in this class reads it.
	 */
	public static final int e_SystemDialog_EnoughMemory = 0;
	public static DialogDraw mDialog = null;
	
	private Context m_Context;
	private ViewRenderer m_ViewRenderer;
	
	private boolean m_IsPause;
	private boolean m_IsExit;
		
	private ProgressDialog m_Dialog =null;
	
	AlertDialog.Builder m_alt_bld;
	AlertDialog.Builder m_alt_bld2;
	AlertDialog.Builder m_alt_bld3;
	

	public DialogDraw(Context i_Context,ViewRenderer i_ViewRenderer) {
		
		m_Context = i_Context;
		m_ViewRenderer = i_ViewRenderer;
		m_alt_bld =	new AlertDialog.Builder(m_Context);
		m_alt_bld2 =	new AlertDialog.Builder(m_Context);
		m_alt_bld3 =	new AlertDialog.Builder(m_Context);
	  
	  m_IsPause = false;
		m_IsExit = false;
		// Each construction replaces the shared instance, so GetInstance returns the most recently
		// built DialogDraw.
		mDialog = this;
		
	}
	
	public static DialogDraw GetInstance(){	
		 if(mDialog == null){
			 mDialog = new DialogDraw(Android_BpLib_Prototype.GetInstance(),ViewRenderer.GetInstance());
		 }
		return mDialog;
	}
	
	/**
	 * Needs m_Dialog from DialogProgress or Dialog_NowLoading. With the maximum of 100 that
	 * DialogProgress sets, value acts as a percentage; for example, 40 fills two fifths of the
	 * bar.
	 */
	public void DialogProgressUpdate(int value){
		m_Dialog.setProgress(value); 
	}
	
	public void DialogProgress(){
		
		// Each call replaces any earlier dialog. The dialog is always created but shown only when
		// the install-dialog flag is true, so updates and dismissals still act on it while it is
		// hidden.
		m_Dialog =	new ProgressDialog(Android_BpLib_Prototype.GetInstance());
		m_Dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);    
		m_Dialog.setProgress(0);    
		m_Dialog.setMax(100);    
		m_Dialog.setTitle("로딩중"); 
		m_Dialog.setIcon(R.drawable.icon);
		String p_Message = Android_BpLib_Prototype.GetInstance().Resource_Zip_Install_Dialog_Message_Get();
		
		// Falls back to the built-in default message when the getter returns null.
		if(p_Message == null){
			m_Dialog.setMessage("최초 실행 준비중 입니다.");   

		}else{
			m_Dialog.setMessage(p_Message);   
		}
		m_Dialog.setCancelable(false);   
		if(Android_BpLib_Prototype.GetInstance().Resource_Zip_Install_Dialog == true){
			m_Dialog.show();    
		}
			    
	}
	public void Dialog_NowLoading(){
		
		// Indeterminate spinner. It also replaces m_Dialog, so DialogProgressDismiss closes
		// whichever of the two dialogs was created last.
		m_Dialog =	ProgressDialog.show(m_Context,"Please Wait","Now Loading....", true);
	}
	
	public void DialogProgressDismiss(){
		if(m_Dialog != null){
			m_Dialog.dismiss(); 
		}
	}
	
	public void testFuction(){
	}
	
	/**
	 * Exit Dialog
	 **/
	public void DialogExit(){
		// When the prototype reports its own exit dialog, that dialog is shown instead, and
		// m_IsExit is left untouched.
		if(Android_BpLib_Prototype.GetInstance().IsMarblePopExitDialog() == false){	
			if(m_IsExit == false){
				m_IsExit = true;
				m_alt_bld.setMessage("게임을 종료하시겠습니까?").setCancelable(
				false).setPositiveButton("예",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int id){
							testFuction();
							// Confirming ends the process at once; no other cleanup runs here.
							System.exit(0);
						}
					}).setNegativeButton("아니오",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int id) {
							dialog.cancel();
							// Declining resumes the renderer and clears the flag, so a later exit
							// request can show the dialog again.
							m_ViewRenderer.onResume();
							m_IsExit = false;
						}
					});
				AlertDialog alert = m_alt_bld.create();
				alert.setTitle("종료");  
				alert.show();
			}
		}else{
			 BpMarblePop.GetInstance().ExitDialog();
		}
		
		// Runs on every call, whichever branch ran and even when an exit dialog was already open.
		ExitRequest_CallBack_Call();
		
	}
	
	/**
	 * Pause Dialog
	 **/
	AlertDialog alert2;
	public void DialogPause(){
		
		if(m_IsPause == false){	
			
			m_IsPause = true;
			// A fresh builder is made each time, so no text or buttons carry over from the
			// previous pause dialog.
			m_alt_bld2 =	new AlertDialog.Builder(m_Context);
			m_alt_bld2.setMessage("OK를 누르면 계속 진행합니다.").setCancelable(
			false).setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id){
						dialog.cancel();
						m_ViewRenderer.onResume();
						m_IsPause = false;
					}
				});
			alert2 = m_alt_bld2.create();
			alert2.setTitle("일시정지");  
			alert2.show();
		}
	}
	
	public boolean isDialogPause(){
        // False before the first DialogPause call; true only while the latest pause dialog is on
        // screen.
        return alert2 != null && alert2.isShowing();
   }
	
	/**
	 * 메모리 부족 통보창
	 */
	public void DialogExptionNotEnoughMemory(){
			// Reuses m_alt_bld3, so each call builds and shows another dialog. Its single button
			// ends the process.
			m_alt_bld3.setMessage("저장공간 부족으로 게임을 진행할 수 없습니다.\n저장공간을 확보하신 뒤에 다시 실행시켜 주십시요.").setCancelable(
			false).setPositiveButton("종료",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id){
						System.exit(0);
					}
				});
			AlertDialog alert = m_alt_bld3.create();
			alert.setTitle("저장공간 부족");  
			alert.show();
	}
	
	/**
	 * Notifies native code of an exit request
	 */
	public void ExitRequest_CallBack_Call(){
		Natives.nativeBpSystem_ExitRequestCallback();
	}
}
