/*
 * Plays short sounds through one static SoundPool on the music stream. initSounds must run first
 * to create the pool and maps, addSound then loads a resource under an index the caller picks, and
 * playSound or stopSound act on that index. cleanup releases the pool, so initSounds is needed
 * again afterwards, and because all state is static the getInstance object holds none.
 */
package com.synerex.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.SparseIntArray;

public class SoundManager {
	private static SoundManager _instance;
	private static SoundPool mSoundPool;
	private static SparseIntArray mSoundPoolMap;
	private static SparseIntArray mStreamMap;
	private static AudioManager mAudioManager;
	private static Context mContext;

	public static void addSound(int index, int soundID) {
		mSoundPoolMap.put(index, mSoundPool.load(mContext, soundID, 1));
	}

	public static void cleanup() {
		mSoundPool.release();
		mSoundPool = null;
		mSoundPoolMap.clear();
		mAudioManager.unloadSoundEffects();
		_instance = null;
	}

	public static synchronized SoundManager getInstance() {
		if (_instance == null) {
			_instance = new SoundManager();
		}

		return _instance;
	}

	public static void initSounds(Context theContext) {
		mContext = theContext;
		// At most 4 streams can play at the same time.
		mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
		mSoundPoolMap = new SparseIntArray();
		mStreamMap = new SparseIntArray();
		mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void loadSounds() {

	}

	/**
	 * Requires index and pitch
	 */
	public static void playSound(int index, float speed) {
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		// Volume follows the music stream setting, so 7 of 15 gives about 0.47 on both channels,
		// and an index never added maps to sound id 0, which plays nothing.
		float volume = streamVolumeCurrent / streamVolumeMax;

		mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, 0, speed));
	}

	public static void playSound(int index, float speed, int isLoop) {
		float streamVolumeCurrent = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		float streamVolumeMax = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float volume = streamVolumeCurrent / streamVolumeMax;

		// isLoop is the SoundPool loop count, where 0 plays once and -1 repeats until stopped;
		// only the newest stream id per index is kept, so stopSound stops just the latest play.
		mStreamMap.put(index, mSoundPool.play(mSoundPoolMap.get(index), volume, volume, 1, isLoop, speed));
	}

	public static void stopSound(int index) {
		mSoundPool.stop(mStreamMap.get(index));
	}

	private SoundManager() {
	}
}
