/*
 * Records microphone audio to a 3GPP file through one shared MediaRecorder held by a lazily
 * created singleton. BpAudioRecorder_Initialize stores the file name and directory in static
 * fields and then calls Record_Start. Record_Start either configures and starts a recording at
 * directory + "/" + name or, when IsRecording is set, stops and releases the recorder. Record_End
 * and onDestroy also release the recorder and clear the reference, so the next start builds a
 * fresh one.
 */
package com.GalroRen.Audio;

import android.app.Activity;
import android.content.Context;
import android.media.MediaRecorder;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;

import java.io.IOException;

public class BpAudioRecorder extends Activity{
	private Context m_Context;
	MediaRecorder mediaRecorder = null;
	/**
	 * Chooses the branch Record_Start takes: false starts a recording, true stops one. Its
	 * starting value comes from Natives.Starting_Flag.
	 */
	boolean IsRecording = Natives.Starting_Flag;
	public static String SaveFileName = "";
	public static String SavePath = "";
	
	private static BpAudioRecorder m_BpAudioRecorder = null;
	public static final int e_BpAudioRecorder_Initialize = 1;

	public static final int BpAudioRecorder_Event_Record_Start = 0;
	public static final int BpAudioRecorder_Event_Record_EndFromUser = 1;
	public static final int BpAudioRecorder_Event_Record_EndFromMaxTime = 2;
	 
	BpAudioRecorder() {

	}
	public static BpAudioRecorder GetInstance() {
		if (m_BpAudioRecorder == null) {
			m_BpAudioRecorder = new BpAudioRecorder();
		}
		return m_BpAudioRecorder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mediaRecorder != null) {
		mediaRecorder.release();
		mediaRecorder = null;
		}
	}
	public void BpAudioRecorder_Initialize(String p_FileName,String p_FilePath){
		
		if(MainActivity.m_bJavaLog)
			System.out.println("[BpAudioRecorder.java] BpAudioRecorder_Initialize start");
		SaveFileName = p_FileName;
		if(MainActivity.m_bJavaLog)
			System.out.println(SaveFileName);
		SavePath = p_FilePath;
		if(MainActivity.m_bJavaLog)
			System.out.println(SavePath);
		Record_Start();	
		
		if(MainActivity.m_bJavaLog)
			System.out.println("[BpAudioRecorder.java] BpAudioRecorder_Initialize end");
		
	}
	
	public void Record_Start(){
		if(MainActivity.m_bJavaLog)
			System.out.println("[BpAudioRecorder.java] Recorder_start start");
		if(!IsRecording){
			

			// Appends to SavePath in place, so after these two lines it holds the full output
			// path; for example "/sdcard/rec" and "a.3gp" give "/sdcard/rec/a.3gp".
			SavePath += "/"; // 절대경로명 다음에 문자열 붙이기
			SavePath += SaveFileName;
			
			// An existing recorder is reset, which returns it to the idle state where source,
			// format and encoder can be set again. A new recorder is made only when none is held.
			if(mediaRecorder == null){
				mediaRecorder = new MediaRecorder();
			}else{
				mediaRecorder.reset();
			}
		
			// MediaRecorder needs this order: audio source, then output format, then encoder and
			// output file, then prepare and start.
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mediaRecorder.setOutputFile(SavePath);
			
			// Exceptions from prepare or start are only printed, and the method returns normally
			// either way.
			try {
				mediaRecorder.prepare();
				mediaRecorder.start();
			} catch (IllegalStateException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			
		}else{
			mediaRecorder.stop(); 
			mediaRecorder.release();
			mediaRecorder = null;
		}
		
		if(MainActivity.m_bJavaLog)
			System.out.println("[BpAudioRecorder.java] Recorder_start end");
		

	}
	/**
	 * Needs a recorder left by an earlier Record_Start; afterwards the reference is null.
	 */
	public void Record_End(){
		mediaRecorder.stop(); 
		mediaRecorder.release();
		mediaRecorder = null;
	}
	public void GetRecordFileURL(){
	}
	
}
