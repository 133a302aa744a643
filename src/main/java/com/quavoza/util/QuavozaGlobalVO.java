/*
 * Keeps app-wide session data and drives audio for the whole process. Background music plays on
 * one MediaPlayer; when a track completes, the player is released and rebuilt to play another.
 * Short effects go through a SoundPool that is loaded at start-up. A true "settingSound"
 * preference blocks new music and effects. A phone-state listener pauses music during ringing or a
 * call and resumes it on idle. The member id and token are loaded from preferences on first read,
 * and doLogOut clears them together with the base info.
 */
package com.quavoza.util;

import android.app.Application;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gcm.GCMRegistrar;
import com.quavoza.sns.facebook.FacebookUtil;
import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.tk2.vo.TK2VariablesVO;

import java.util.Random;

import org.apache.commons.lang3.StringUtils;

public class QuavozaGlobalVO extends Application implements MediaPlayer.OnCompletionListener{
	private String mId         = null;
	private String mToken      = null;
	/**
	 * Music-stream volume, read each time setPlayer runs. It is used as the left and right volume
	 * for the player and for every effect.
	 */
	private int currentVolume;
	private TK2BaseInfoVO baseInfo = null;
	private TK2VariablesVO tk2VariablesVO;
	private MediaPlayer player;
	/**
	 * Set only by a pause from pausePlayer or the call listener. The resuming paths require it and
	 * clear it once they resume.
	 */
	private boolean isPause = false;
	private AssetFileDescriptor adf;
	/**
	 * Codes 0 to 4 are handled by playSound(int) and codes 5 to 12 by playBeep; neither method has
	 * cases for the other range.
	 */
	public final static int SOUND_BGM1   = 0;
	public final static int SOUND_BGM2   = 1;
	public final static int SOUND_BGM3   = 2;
	public final static int SOUND_BGM4   = 3;
	public final static int SOUND_BGM_RANDOM = 4;
	public final static int SOUND_WIN    = 5;
	public final static int SOUND_LOSE   = 6;
	public final static int SOUND_BATTLE = 7;
	public final static int SOUND_MSG_POPUP = 8;
	public final static int SOUND_SUCCESS = 9;
	public final static int SOUND_POPUP = 10;
	public final static int SOUND_TICK_POPUP = 11;
	public final static int SOUND_BUTTON = 12;
	
	/**
	 * Last music code chosen. The random pick avoids repeating it.
	 */
	private int curSound = 0;
	/**
	 * Stream id of the latest effect, which is the one soundFinish stops.
	 */
	private int curBeep = 0;
	private int win     = 0;
	private int lose    = 0;
	private int battle  = 0;
	private int success = 0;
	private int popup = 0;
	private int msg_popup = 0;
	private int bgm1    = 0;
	private int bgm2    = 0;
	private int bgm3    = 0;
	private int bgm4    = 0;
	private int button    = 0;
	private int tick_popup    = 0;
	private SoundPool beepPool; 

	@Override
	public void onCreate() {
		super.onCreate();
		setPlayer();
		// A pool of one stream, so at most one effect sounds at a time.
		beepPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		phoneListener();
		loadSound();
	}

	@Override
	public void onTerminate() {
		soundFinish();
		super.onTerminate();
	}
	

	private void setPlayer() {
		player        = new MediaPlayer();
		AudioManager am = (AudioManager)getSystemService(AUDIO_SERVICE);
		currentVolume = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		player.setAudioStreamType(AudioManager.STREAM_MUSIC);
		player.setVolume(currentVolume, currentVolume);
		player.setOnCompletionListener(this);
	}

	/**
	 * Releases the finished player and nulls it, so the call below builds a fresh one through
	 * setPlayer and the music keeps going.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		Log.i("QUAVOZA", "onCompletion init" );
		player.stop();
		player.release();
		player = null;
		playSound(SOUND_BGM_RANDOM);
	}
	
	private void phoneListener() {
		TelephonyManager telephonyManager = (TelephonyManager)getApplicationContext().getSystemService(TELEPHONY_SERVICE);
		PhoneStateListener pSListener  = new PhoneStateListener() {
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				switch(state) {
				//수화기를 내려놨을 때
				case TelephonyManager.CALL_STATE_IDLE:
					// Resumes only when isPause shows the music was paused rather than stopped.
					if(player != null && isPause) {
						player.start();
						isPause = false;
					}
					break;
					//통화중일때
				case TelephonyManager.CALL_STATE_OFFHOOK:
				case TelephonyManager.CALL_STATE_RINGING: //전화가 울리는 상태
					if(player != null && player.isPlaying()) {
						player.pause();
						isPause = true;
					}
					break;

				}
			}
		};

		telephonyManager.listen(pSListener, PhoneStateListener.LISTEN_CALL_STATE);
	}
	private void loadSound() {
			win   = beepPool.load(getApplicationContext(), R.raw.win, 1);
			lose  = beepPool.load(getApplicationContext(), R.raw.lose, 1);
			battle= beepPool.load(getApplicationContext(), R.raw.battle, 1);
			success= beepPool.load(getApplicationContext(), R.raw.action_success, 2);
			popup= beepPool.load(getApplicationContext(), R.raw.popup, 2);
			msg_popup= beepPool.load(getApplicationContext(), R.raw.msg_popup, 2);
			tick_popup= beepPool.load(getApplicationContext(), R.raw.tick_popup, 2);
			button= beepPool.load(getApplicationContext(), R.raw.button, 2);
	}

	/**
	 * Resumes paused music unless sound is switched off. With no player or no pause it does
	 * nothing, and it never chooses a new track.
	 */
	public void playSound() {
		if(player == null) {
			return;
		} 
		if(isPause) {
			if(!QuavoZaUtil.getBooleanPreferences(getApplicationContext(), "G_TK2", "settingSound", false)) {
				player.start();
				isPause = false;
			}
		}
	}
	
	public void playSound(int playSound) {
		int rawID = 0;
		Log.i("QUAVOZA", "playSound init" );
		try{
			// Returns when music is already playing or sound is off, so a call never cuts into the
			// current track.
			if((player != null && player.isPlaying()) || QuavoZaUtil.getBooleanPreferences(getApplicationContext(), "G_TK2", "settingSound", false)) {
				Log.i("QUAVOZA", "playSound stop" );
				return;
			}

			if(player == null) {
				setPlayer();
			}

			switch(playSound) {
			case SOUND_BGM1:
			case SOUND_BGM2:
			case SOUND_BGM3:
			case SOUND_BGM4:
				rawID = getRawID(playSound);
				curSound = playSound;
				break;
			case SOUND_BGM_RANDOM:
				int random;
				// nextInt(2) yields only 0 or 1, so the random choice alternates between the first
				// two tracks. After track 0 it redraws until it gets 1; after track 2 or 3 the
				// first draw stands.
				do {
					Random rand = new Random();
					random = rand.nextInt(2);
				} while(curSound == random);

				curSound = random;
				rawID = getRawID(curSound);
				break;
			}

			Log.i("QUAVOZA", "playSound reStart : " + rawID);
			// A code with no case above leaves rawID 0. This lookup then throws into the catch
			// before the player is touched.
			adf = getApplicationContext().getResources().openRawResourceFd(rawID);
			// A paused or stopped player takes a new source only once reset to idle.
			player.reset();
			try {
				player.setDataSource(adf.getFileDescriptor(), adf.getStartOffset(), adf.getLength());
			} finally {
				adf.close();
			}
			// prepare blocks until the source is ready, so start can follow at once.
			player.prepare();
			player.start();
		} catch (Exception e) {
			// Failures are only logged, and music stays silent until a later call succeeds.
			e.printStackTrace();
		}
	}

	private int getRawID(int playSound) {
		int rawID = 0;
		switch(playSound) {
		case SOUND_BGM1:
			rawID = R.raw.bgm1;
			break;
		case SOUND_BGM2:
			rawID = R.raw.bgm2;
			break;
		case SOUND_BGM3:
			rawID = R.raw.bgm3;

			break;
		case SOUND_BGM4:
			rawID = R.raw.bgm4;
			break;
		}
		
		return rawID;
	}


	/**
	 * Acts only while music is playing. A paused player is kept, so playSound() can still resume
	 * it.
	 */
	public void stopPlayer() {
		if(player != null && player.isPlaying()) {
			player.stop();
			player.release();
			player = null;
		}
	}
	
	public void pausePlayer() {
		if(player != null && player.isPlaying()) {
			player.pause();
			isPause = true;
		}
	}

	/**
	 * Skipped entirely while sound is off, and codes without a case play nothing. Each effect
	 * plays once at normal rate with priority 1.
	 */
	public void playBeep(int playBeep) {
		if(!QuavoZaUtil.getBooleanPreferences(getApplicationContext(), "G_TK2", "settingSound", false)) {
			try{
				Log.i("QUAVOZA", "playBeep init" );

				switch(playBeep) {
				case SOUND_WIN:
					curBeep = beepPool.play(win, currentVolume, currentVolume, 1, 0, 1f); 
					break;
				case SOUND_LOSE:
					curBeep = beepPool.play(lose, currentVolume, currentVolume, 1, 0, 1f);
					break;
				case SOUND_BATTLE:
					curBeep = beepPool.play(battle, currentVolume, currentVolume, 1, 0, 1f);
					break;
				case SOUND_SUCCESS:
					curBeep = beepPool.play(success, currentVolume, currentVolume, 1, 0, 1f);
					break;
				case SOUND_MSG_POPUP:
					curBeep = beepPool.play(msg_popup, currentVolume, currentVolume, 1, 0, 1f);
					break;
				case SOUND_POPUP:
					curBeep = beepPool.play(popup, currentVolume, currentVolume, 1, 0, 1f);
					break;
				case SOUND_TICK_POPUP:
					curBeep = beepPool.play(tick_popup, currentVolume, currentVolume, 1, 0, 1f);
					break;
				case SOUND_BUTTON:
					curBeep = beepPool.play(button, currentVolume, currentVolume, 1, 0, 1f);
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Stops only the latest effect stream. It then releases the music player whether it is playing
	 * or paused, and playSound(int) can later rebuild it.
	 */
	public void soundFinish() {
		if(beepPool != null ) {
			beepPool.stop(curBeep);
		}
		
		if(player != null ) {
			if(player.isPlaying()) {
				player.stop();
			}
			
			player.release();
			player = null;
		}
	}

	/**
	 * Preferences are cleared before the cached fields, so getmId and getmToken have nothing to
	 * reload afterwards.
	 */
	public void doLogOut() {
		QuavoZaUtil.setStringPreferences(getApplicationContext(), "G_TK2", "mId"  , null);
		QuavoZaUtil.setStringPreferences(getApplicationContext(), "G_TK2", "mToken", null);

		// login type 1 is Facebook
		if(QuavoZaUtil.getIntPreferences(getApplicationContext(), "G_TK2", "loginType") == 1) {
			FacebookUtil.getInstance().logout(getApplicationContext());
		}

		if(GCMRegistrar.isRegistered(getApplicationContext())) {
			GCMRegistrar.unregister(getApplicationContext());
		}

		mId   = null;
		mToken = null;
		baseInfo = null;
	}

	/**
	 * A blank cache, including null after doLogOut, is reloaded from preferences on every call.
	 */
	public String getmId() {
		if(StringUtils.isBlank(mId)) {
			mId = QuavoZaUtil.getStringPreferences(getApplicationContext(), "G_TK2", "mId");
		}
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}
	
	public String getmToken() {
		if(StringUtils.isBlank(mToken)) {
			mToken = QuavoZaUtil.getStringPreferences(getApplicationContext(), "G_TK2", "mToken");
		}
		return mToken;
	}

	public TK2BaseInfoVO getBaseInfo() {
		return baseInfo;
	}

	/**
	 * baseInfo must not be null. Its variables replace the current ones only when present;
	 * otherwise the previous ones are kept.
	 */
	public void setBaseInfo(TK2BaseInfoVO baseInfo) {
		this.baseInfo = baseInfo;

		if(baseInfo.getVariablesVO() != null) {
			this.tk2VariablesVO = baseInfo.getVariablesVO();
		}
	}

	public TK2VariablesVO getTk2VariablesVO() {
		return tk2VariablesVO;
	}

	public void setTk2VariablesVO(TK2VariablesVO tk2VariablesVO) {
		this.tk2VariablesVO = tk2VariablesVO;
	}
}
