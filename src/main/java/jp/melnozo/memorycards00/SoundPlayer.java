/*
 * Plays looping background music through a MediaPlayer and short effects through a SoundPool, each
 * only while soundEnabled is 1. loadSounds must run before playSe, and playSe passes its argument
 * straight to SoundPool.play as a sample id.
 */
package jp.melnozo.memorycards00;

import android.annotation.TargetApi;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;

public class SoundPlayer {
	private MediaPlayer bgmPlayer;
	private SoundPool soundPool;
	/**
	 * Only the value 1 enables sound. Any other value, including the initial 0, keeps both players
	 * silent.
	 */
	private int soundEnabled;
	
	@TargetApi(16)
	public void playBgm(){
		if(soundEnabled == 1){
			try{
				// Releases any previous player first, so repeated calls never leave two tracks
				// playing.
				stopBgm();
				bgmPlayer = MediaPlayer.create(MainHolder.activity.getApplicationContext(), R.raw.bgm);
				bgmPlayer.setLooping(true);
				bgmPlayer.setVolume(1.0f, 1.0f);
				bgmPlayer.seekTo(0);
				bgmPlayer.start();
			} catch(Exception e){
				//状態が異常な場合は何もしない
			}
		}
		
	}
	
	public void setSoundEnabled(int i){
		soundEnabled = i;
	}
	
	public void loadSounds(Context context){
		// Allows up to 20 effects at once on the music stream.
		soundPool = new SoundPool(20, AudioManager.STREAM_MUSIC, 100);
		soundPool.load(context, R.raw.se1start, 0);
		soundPool.load(context, R.raw.se2tap, 0);
		soundPool.load(context, R.raw.se3maru, 0);
		soundPool.load(context, R.raw.se4batu, 0);
		soundPool.load(context, R.raw.se5skill, 0);
		soundPool.load(context, R.raw.se6cards, 0);
		System.gc();
	}
	
	public void stopBgm(){
		try{
			if(bgmPlayer != null){
				bgmPlayer.stop();
				bgmPlayer.release();
				bgmPlayer = null;
			}
		} catch(Exception e){
			// 例外は無視
		}
	}
	
	public void playSe(int i){
		if(soundEnabled == 1){
			soundPool.play(i, 1.0f, 1.0f, 1, 0, 1.0f);
		}
	}
}
