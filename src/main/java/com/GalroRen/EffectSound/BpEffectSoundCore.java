/*
 * Plays short sound effects through one SoundPool. On first use each asset is copied to the
 * external files directory and loaded from there. Three maps link a path to its sound ID and its
 * live stream IDs, and a sound ID to the unit ID that native code receives in load callbacks.
 * SoundPool loads asynchronously, so playEffect queues a play for a sound that is not loaded yet,
 * and the load-complete listener starts it. end releases the pool and builds a fresh one, so the
 * object can still be used afterwards.
 */
package com.GalroRen.EffectSound;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseArray;

import com.DalreTo.MainActivity.MainActivity;
import com.GalroRen.JNI.Natives;
import com.GalroRen.Utility.BPUtilZip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class BpEffectSoundCore {
	private static final String TAG = "BpEffectSoundCore";
	
	/**
	 * Passed as maxStreams to SoundPool, so at most 10 streams play at the same time.
	 */
	private static final int MAX_SIMULTANEOUS_STREAMS_DEFAULT = 10;
	private static final int SOUND_PRIORITY = 1;	
	private static final int SOUND_QUALITY = 0;	
	private static final float SOUND_RATE = 1.f;

	/**
	 * -1 marks failure inside this class, while SoundPool itself returns 0 for a failed play or
	 * load; the code checks for both values.
	 */
	private static final int INVALID_STREAM_ID = -1;
	private static final int INVALID_SOUND_ID = -1;
	
	private SoundPool mSoundPool;
	private final Context mContext;
	// 저장된 ID 저장.
	private final SparseArray<Integer> mSoundIDUnitIDArray = new SparseArray<Integer>();
	/**
	 * Path to every stream ID started for it; stop, unload and volume calls walk these lists, and
	 * an ID is recorded even when play returned 0.
	 */
	private final HashMap<String, ArrayList<Integer>> mPathStreamIDsMap = new HashMap<String, ArrayList<Integer>>();
	/**
	 * Path to its SoundPool sound ID; the entry is added as soon as the load is requested, before
	 * loading finishes, so finding a path here does not mean its sound is ready.
	 */
	private final HashMap<String, Integer> mPathSoundIDMap = new HashMap<String, Integer>();
	/**
	 * Plays requested before their sound finished loading; a successful load removes one entry for
	 * that sound, and a failed load removes all of its entries.
	 */
	private final ArrayList<SoundInfoForLoadedCompleted> mEffecToPlayWhenLoadedArray = new ArrayList<SoundInfoForLoadedCompleted>();
	
	private float mLeftVolume;
	private float mRightVolume;
	private String mExternalPath;	
	/**
	 * The stream the load-complete listener started for a queued play, or INVALID_STREAM_ID after
	 * a failed load. playEffect clears it before queuing, so it never returns another sound's
	 * stream.
	 */
	private int mStreamIdSyn; // 로드 완료 후 재생된 스트림 ID
	/**
	 * The MainActivity instance must already exist, because initData reads its external file path.
	 */
	public BpEffectSoundCore(final Context context) {
		mContext = context;
		initData();
	}
	
	private void initData() {
		// Each call, including the one from end, creates a new pool and attaches the listener;
		// sound and stream IDs from an earlier pool do not carry over.
		mSoundPool = new SoundPool(MAX_SIMULTANEOUS_STREAMS_DEFAULT, AudioManager.STREAM_MUSIC, SOUND_QUALITY);
		mSoundPool.setOnLoadCompleteListener(new OnLoadCompletedListener());
		// 일단은 중간으로.
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;
		
		// 외부 패스 정보 저장.
		mExternalPath = MainActivity.GetInstance().getExternalFilePath();
	}

	/**
	 * Returns the sound ID for pPath and loads it on first use. A new load fills both maps and
	 * leaves the completion report to the listener, while a failed load reports LoadFail at once
	 * and returns -1. For a path that is already known, nUnitID replaces the unit bound to that
	 * sound and LoadComplete is reported immediately, without waiting for the listener.
	 */
	public int preloadEffect(String pPath , int nUnitID){
		final Integer soundID = mPathSoundIDMap.get(pPath);
		if (soundID == null) {
			int ret = createSoundIDFromAsset(pPath);
			if(ret != INVALID_SOUND_ID){
				mPathSoundIDMap.put(pPath, ret);
				Integer UnitID = new Integer(nUnitID);
				MainActivity.JAVALOG(TAG, "preloadEffect put soundID : "+ret+" UnitID : "+nUnitID);
				mSoundIDUnitIDArray.put(ret, UnitID);
			}
			else{
				Natives.nativeBpEffectSoundLoadCompleteCallback(BpEffectSound.BpOpenAL_Event_LoadFail, nUnitID);
			}
			return ret;
		}
		else{
			Integer UnitID = new Integer(nUnitID);
			mSoundIDUnitIDArray.put(soundID, UnitID);
			Natives.nativeBpEffectSoundLoadCompleteCallback(BpEffectSound.BpOpenAL_Event_LoadComplete, nUnitID);
		}
		return soundID;
	}
	
	// 다 사용하고 그자리에서 바로 언로드.
	public void unloadEffect(String pPath){
		// Streams are stopped before the sound is unloaded, and every record for the path is
		// dropped; an unknown path leaves everything unchanged.
		final ArrayList<Integer> pStreamIDs = mPathStreamIDsMap.get(pPath);
		if (pStreamIDs != null) {
			for (final Integer pStreamID : pStreamIDs) {
				mSoundPool.stop(pStreamID);
			}
		}
		mPathStreamIDsMap.remove(pPath);
		final Integer soundID = mPathSoundIDMap.get(pPath);
		if (soundID != null) {
			mSoundPool.unload(soundID);
		}
		mPathSoundIDMap.remove(pPath);
		if (soundID != null) {
			mSoundIDUnitIDArray.delete(soundID);
		}
	}
	
	/**
	 * Returns the stream ID, or -1 when preloading fails or the sound is still loading and its
	 * queued play waits for it. volume is used only for the delayed retry; plays always use
	 * mLeftVolume/mRightVolume.
	 */
	public int playEffect(final String pPath, final boolean pLoop, final float volume, final int nUnitID) {
		int streamID = INVALID_STREAM_ID;
		Integer soundID = mPathSoundIDMap.get(pPath);
		if (soundID != null) {
			streamID = doPlayEffect(pPath, soundID, pLoop);			
		} else {
			// This branch runs only for a path with no sound ID yet, so preloadEffect always
			// starts a new load here.
			soundID = preloadEffect(pPath,nUnitID);
			
			// preloadEffect 재생에러 나면 끝냄.
			if(soundID == INVALID_SOUND_ID){
				MainActivity.JAVALOG(TAG, "playEffect Error! 이펙트 프리로드 불가능");
				return streamID;
			}

			MainActivity.JAVALOG(TAG, "playEffect 로드되지 않은 사운드 플레이. 세마포어!" + pPath);
			// 비동기라서 로드된 후에 다시 플레이 되게끔.. 
			mStreamIdSyn = INVALID_STREAM_ID;
			mEffecToPlayWhenLoadedArray.add(new SoundInfoForLoadedCompleted(pPath, soundID, pLoop));
			streamID = mStreamIdSyn;
		}
		// 지연용음 저장하라는 뜻. 즉 세마포어.
		if (streamID == 0) {
			MainActivity.JAVALOG(TAG, "playEffect Delayed!!!!!!");
			BpEffectSound.GetInstance().PutEffectSoundDelayed(soundID,pPath,pLoop,volume);
		}
		return streamID;
	}

	public void stopEffect(final int pStreamID) {
		mSoundPool.stop(pStreamID);
		// Removes the ID from the first path list that contains it; indexOf returns an int, so
		// remove(int) removes by position, not by value.
		for (final String pPath : mPathStreamIDsMap.keySet()) {
			if (mPathStreamIDsMap.get(pPath).contains(pStreamID)) {
				mPathStreamIDsMap.get(pPath).remove(
						mPathStreamIDsMap.get(pPath).indexOf(pStreamID));
				break;
			}
		}
	}

	public void pauseEffect(final int pStreamID) {
		mSoundPool.pause(pStreamID);
	}

	public void resumeEffect(final int pStreamID) {
		mSoundPool.resume(pStreamID);
	}

	/**
	 * autoPause pauses every active stream, and autoResume resumes only the streams it paused, so
	 * an effect that was paused before stays paused.
	 */
	public void pauseAllEffects() {
		mSoundPool.autoPause();
	}

	public void resumeAllEffects() {
		mSoundPool.autoResume();
	}

	/**
	 * Stops every tracked stream and forgets it; sound IDs stay loaded, so later plays do not need
	 * a reload.
	 */
	public void stopAllEffects() {
		if (!mPathStreamIDsMap.isEmpty()) {
			final Iterator<?> iter = mPathStreamIDsMap.entrySet().iterator();
			while (iter.hasNext()) {
				final Map.Entry<String, ArrayList<Integer>> entry = (Map.Entry<String, ArrayList<Integer>>) iter
						.next();

				for (int pStreamID : entry.getValue()) {
					mSoundPool.stop(pStreamID);
				}
			}
		}
		mPathStreamIDsMap.clear();
	}

	public float getEffectsVolume() {
		// Both channels start at 0.5, so this returns 0.5, and setEffectsVolume never changes
		// these fields.
		return (mLeftVolume + mRightVolume) / 2;
	}

	/**
	 * Clamps pVolume to the range 0 to 1 (1.7 becomes 1.0, -0.2 becomes 0) and applies it only to
	 * streams currently recorded for path. A null path or a path with no streams changes nothing,
	 * and later plays still use mLeftVolume/mRightVolume.
	 */
	public void setEffectsVolume(final String path, float pVolume) {
		// 0.0 ~ 1.0
		if (pVolume < 0) {
			pVolume = 0;
		}
		if (pVolume > 1) {
			pVolume = 1.0f;
		}

		if (!mPathStreamIDsMap.isEmpty() && path != null) {
			final ArrayList<Integer> pStreamIDs = mPathStreamIDsMap.get(path);
			if (pStreamIDs != null) {
				for (int pStreamID : pStreamIDs) {
					mSoundPool.setVolume(pStreamID, pVolume, pVolume);
				}
			}
		}
	}

	/**
	 * Status 0 means success: the first queued play for the sample starts and its stream is kept
	 * in mStreamIdSyn. After that, native code is told the bound unit ID, and
	 * BpEffectSound.SoundPlayDelayed is called with the sample and unit.
	 */
	public class OnLoadCompletedListener implements
			SoundPool.OnLoadCompleteListener {
		@Override
		public void onLoadComplete(final SoundPool soundPool,
				final int sampleId, final int status) {
			// 성공이라면
			if (0 == status) { 
				for (SoundInfoForLoadedCompleted info : mEffecToPlayWhenLoadedArray) {
					if (sampleId == info.soundID) {
						mStreamIdSyn = doPlayEffect(info.path,
								info.soundID, info.isLoop);
						// The break right after this is required, because continuing the for-each
						// after remove would throw ConcurrentModificationException.
						mEffecToPlayWhenLoadedArray.remove(info);
						break;
					}
				}
				
				Integer UnitID = mSoundIDUnitIDArray.get(sampleId);
				if(UnitID != null){
					MainActivity.JAVALOG(TAG, "onLoadComplete UnitID : "+UnitID);
					Natives.nativeBpEffectSoundLoadCompleteCallback(BpEffectSound.BpOpenAL_Event_LoadComplete, UnitID);
					BpEffectSound.GetInstance().SoundPlayDelayed(sampleId, UnitID);
				}
			} 
			// 잘못된 아이디라면
			else{
				// On failure the sound leaves the path map and all queued plays for it are
				// discarded, so a later playEffect on the same path starts a fresh load.
				MainActivity.JAVALOG(TAG, "onLoadComplete 잘못된 SoundID 리턴됨.");
				mStreamIdSyn = INVALID_STREAM_ID;
				final Iterator<Map.Entry<String, Integer>> pathIter = mPathSoundIDMap.entrySet().iterator();
				while (pathIter.hasNext()) {
					// getValue is unboxed here, so the values are compared, not Integer
					// references.
					if (pathIter.next().getValue() == sampleId) {
						pathIter.remove();
					}
				}
				final Iterator<SoundInfoForLoadedCompleted> infoIter = mEffecToPlayWhenLoadedArray.iterator();
				while (infoIter.hasNext()) {
					if (infoIter.next().soundID == sampleId) {
						infoIter.remove();
					}
				}
				Integer UnitID = mSoundIDUnitIDArray.get(sampleId);
				if(UnitID != null){
					Natives.nativeBpEffectSoundLoadCompleteCallback(BpEffectSound.BpOpenAL_Event_LoadFail, UnitID);
				}
			}
		}
	}

	/**
	 * Releases the pool and clears the path and queue records before initData builds a new pool;
	 * sound IDs returned earlier no longer refer to anything.
	 */
	public void end() {
		mSoundPool.release();
		mPathStreamIDsMap.clear();
		mPathSoundIDMap.clear();
		mEffecToPlayWhenLoadedArray.clear();
		// 일단은 중간으로.
		mLeftVolume = 0.5f;
		mRightVolume = 0.5f;
		initData();
	}

	/**
	 * Returns a SoundPool sound ID, or -1 on failure. The asset is copied to mExternalPath/pPath
	 * only when that file is missing, so a file that already exists is reused as is, and the sound
	 * is then loaded from that file.
	 */
	public int createSoundIDFromAsset(final String pPath) {
		int soundID = INVALID_SOUND_ID;
		try {
			// 에셋의 사운드를 외부 패스로 복사한 뒤 로드한다.
			String sFullPath = mExternalPath + File.separator
					+ pPath;
			// 저장하고 없으면 카피해주고 있으면 놨둔다.
			File FileCheck = new File(sFullPath);
			if(!FileCheck.exists()){
				InputStream is = null;
				OutputStream os = null;
				try {
					
					is = MainActivity.GetInstance().getAssets().open(pPath);
					
					// An IOException here is printed and the partial copy removed; load is still attempted on the path.
					os = new FileOutputStream(sFullPath);					
					int nAailable = is.available();
					// At least one byte, because with a zero-length buffer read returns 0 instead
					// of -1 and the loop never ends, for example when available() reports 0.
					byte[] buffer = new byte[Math.max(nAailable, 1)];		
					while (true) {
						int readCount = is.read(buffer);
						if (readCount == -1) {
							break;
						}
						os.write(buffer, 0, readCount);
					}
					os.flush();
					os.close();
					os = null;
					
				} catch (IOException e) {
					e.printStackTrace();
					BPUtilZip.closeQuietly(os);
					FileCheck.delete();
				} finally {
					BPUtilZip.closeQuietly(is);
				}
			}

			// load returns at once, and the result arrives later through OnLoadCompletedListener.
			soundID = mSoundPool.load(sFullPath, 0);
		} catch (Exception e) {
			MainActivity.JAVALOG(TAG, "createSoundIDFromAsset 잘못된 SoundID 리턴됨.");
			soundID = INVALID_SOUND_ID;
			MainActivity.JAVALOG(TAG, "error: " + e);
		}
		// SoundPool returns 0 for a failed load, so 0 is mapped to -1, the same as an exception.
		if (soundID == 0) {
			MainActivity.JAVALOG(TAG, "createSoundIDFromAsset 잘못된 SoundID 리턴됨.");
			soundID = INVALID_SOUND_ID;
		}
		return soundID;
	}

	// 재생시켜주는 코어 부분
	private int doPlayEffect(String pPath, int soundId, boolean pLoop) {
		// A loop count of -1 repeats until stopped and 0 plays once; both channels use the shared
		// volume fields.
		final int streamID = mSoundPool.play(soundId, mLeftVolume,
				mRightVolume, SOUND_PRIORITY, pLoop ? -1 : 0, SOUND_RATE);

		ArrayList<Integer> pStreamIDs = mPathStreamIDsMap.get(pPath);
		if (null == pStreamIDs) {
			pStreamIDs = new ArrayList<Integer>();
			mPathStreamIDsMap.put(pPath, pStreamIDs);
		}
		pStreamIDs.add(streamID);
		return streamID;
	}

	/**
	 * Holds the arguments of one play that waits for its sound to load; the listener matches it by
	 * soundID.
	 */
	public class SoundInfoForLoadedCompleted {
		
		public SoundInfoForLoadedCompleted(String path, int soundId, boolean isLoop) {
			this.path = path;
			soundID = soundId;
			this.isLoop = isLoop;
		}
		
		public int soundID;
		public String path;
		public boolean isLoop;
	}

}
