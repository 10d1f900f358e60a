/*
 * Registers itself in a static field when constructed, so GetInstance returns the most recently
 * built instance, or null before that. As a Natives.EventListener, its sound-start callback
 * forwards the file name to the BpAudioTrack singleton. List-view disabling is forwarded to the
 * InstantListView singleton. It keeps the MainActivity and Context passed to the constructor, and
 * a GL surface view supplied later through SurfaceView_Set.
 */
package com.GalroRen.JNI;

import android.content.Context;
import android.os.Handler;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.Audio.BpAudioTrack;
import com.GalroRen.ListView.InstantListView;
import com.GalroRen.NDKRender.ViewGLSurface;

public class JNIThread extends Thread implements Natives.EventListener {
	private static JNIThread m_JNIThreadIstens;
	private static final int TOUCHKEY_SETLABEL = 0;
	private static final int TOUCHKEY_GETLABEL = 1;
	private static final int TOUCHKEY_ENABLELABEL = 2;
	private static final int TOUCHKEY_DISABLELABEL = 3;
	private static final int TOUCHKEY_ENABLETEXT = 4;
	private static final int TOUCHKEY_DISABLETEXT = 5;
	private static final int TOUCHKEY_SETTEXT = 6;
	private static final int TOUCHKEY_GETTEXT = 7;
	private static final int TOUCHKEY_KEYBOARDOUT = 8;
	private static final int SOUND_PLAY = 9;
	private static final int SOUND_STOP = 10;
	private static final int SOUND_SETVOLUME = 11;
	private static final int IN_APP_PURCHASE = 12;

	/**
	 * Null until SurfaceView_Set is called; the constructor does not set it.
	 */
	private ViewGLSurface m_SurfaceView;
	private MainActivity m_SuperStarK = null;
	private Context m_Context;

	public JNIThread(MainActivity i_SuperStarK, Context i_Context) {
		m_JNIThreadIstens = this;

		m_SuperStarK = i_SuperStarK;
		m_Context = i_Context;

	}

	public void pauseSound() {

	}

	public void resumeSound() {

	}

	public static JNIThread GetInstance() {
		return m_JNIThreadIstens;
	}

	/**
	 * Wall-clock milliseconds since the epoch, so the value can jump if the device clock is
	 * changed.
	 */
	public long GetCurrentTime() {
		return System.currentTimeMillis();
	}

	public void TouchKeyboard_Init() {

	}

	public void TouchKeyboard_Handler_Set(Handler i_TouchKeyboard_handler) {

	}
	public void BpListView_Enable() {

		
	}
	public void BpListView_Disable() {
		InstantListView.InstantListView_Get().Disable_ListView();
	}

	@Override
	public void OnStartSound(String FileName, boolean isLoop) {
		BpAudioTrack.GetInstance().PlaySound(FileName);
	}
	

	public void SurfaceView_Set(ViewGLSurface i_SurfaceView) {
		m_SurfaceView = i_SurfaceView;
	}

 
	public void PlaySound() {

	}
 

	public void StopSound() {

	}
 
	public void SetSoundVolume() {

	}
	@Override
	public void OnStopSound(int i_SoundNumber) {
		
	}

	

	public void PopPurchase() {
		
	}


	public void SetLabel(String i_Msg) {

	}

	public String GetLabel() {
		
		return null;
	}

	public void EnabledLabel() {

	}

	public void DisabledLabel() {

	}

	
	public void EnabledText() {

	}

	public void DisabledText() {

	}

	public void SetText(String i_Msg) {

	}
	
	public String GetText() {
		
		return null;
	}

	public void KeyBoardOut() {

	}

}
