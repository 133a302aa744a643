/*
 * Plays a two-stage intro, then opens the login screen when the start area is tapped. The
 * companies image animates first and starts the first sound; when it ends, its root is hidden and
 * intro2Start animates the layered images and the logo together. The end of the first layer's
 * animation plays the second sound. The end of the logo animation shows the start text in a lazily
 * loaded typeface and sets isStart, which gates onClick. curSound always holds the stream started
 * last, and onDestroy stops that stream and releases the pool.
 */
package com.quavoza.tk2.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.quavoza.constant.QuavoZaIntent;
import com.quavoza.tk2.R;

/**
 * 플래시
 */
public class Intro extends Activity implements QuavoZaIntent, View.OnClickListener {
	/**
	 * Stays false until the logo animation ends, so earlier taps on the start area do nothing.
	 */
	private boolean isStart = false;
	private Animation animIntro1, animIntro2, animIntro3, animIntro4,
			animIntro5, animIntro6;
	private Animation animIntroLogo, animIntroTxt, animIntroCompanies;

	private ImageView intro1, intro2, intro3, intro4, intro5, intro6,
			introLogo, introCompanies;
	private TextView introTxt;

	private Typeface typeface;
	private int sound1, sound2;

	/**
	 * Allows at most two concurrent streams on the music stream, one for each intro sound.
	 */
	private SoundPool pool;
	// 재생 중인 스트림
	private int curSound;
	// 소리
	private int currentVolume;
	private AudioManager audioManager;

	private Context mCtx;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intro_main);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// Read once here and reused as the left and right volume for every play call below.
		currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

		mCtx = this;
		// 사운드 효과
		pool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
		// SoundPool loads asynchronously, so a play() issued before loading completes produces no
		// sound: the first sound then plays when it has loaded, if its animation has started.
		sound1 = pool.load(mCtx, R.raw.intro1, 1);
		// The second sound gets priority 2 against the first sound's 1, which matters only when
		// both streams compete for the pool.
		sound2 = pool.load(mCtx, R.raw.intro2, 2);
		pool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			@Override
			public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
				// Status 0 means the load succeeded, and curSound is still 0 only if the earlier
				// play in onAnimationStart returned no stream. For example, if the companies
				// animation started before the first sample loaded, that play returned 0 and this
				// call plays the sound instead.
				if (sampleId == sound1 && status == 0 && curSound == 0 && animIntroCompanies.hasStarted()) {
					curSound = pool.play(sound1, currentVolume, currentVolume, 1, 0, 1.0f);
				}
			}
		});

		findViewById(R.id.intro_start_area).setOnClickListener(this);
		// Turns off the system click sound so only the intro's own sounds are heard.
		findViewById(R.id.intro_start_area).setSoundEffectsEnabled(false);

		intro1 = (ImageView) findViewById(R.id.intro_layer1);
		intro2 = (ImageView) findViewById(R.id.intro_layer2);
		intro3 = (ImageView) findViewById(R.id.intro_layer3);
		intro4 = (ImageView) findViewById(R.id.intro_layer4);
		intro5 = (ImageView) findViewById(R.id.intro_layer5);
		intro6 = (ImageView) findViewById(R.id.intro_layer6);
		introLogo = (ImageView) findViewById(R.id.intro_logo);
		introTxt = (TextView) findViewById(R.id.intro_start_textview);
		introCompanies = (ImageView) findViewById(R.id.intro_companies);

		// ////////////////////////
		// 로딩 애니메이션 객체 생성 //
		// ////////////////////////

		animIntro1 = AnimationUtils.loadAnimation(this, R.anim.intro12);
		// Uses the same resource as animIntro1 but a separate Animation object, so the listener
		// attached to animIntro1 later does not fire for the second layer.
		animIntro2 = AnimationUtils.loadAnimation(this, R.anim.intro12);
		animIntro3 = AnimationUtils.loadAnimation(this, R.anim.intro3);
		animIntro4 = AnimationUtils.loadAnimation(this, R.anim.intro4);
		animIntro5 = AnimationUtils.loadAnimation(this, R.anim.intro5);

		animIntroLogo = AnimationUtils.loadAnimation(this, R.anim.intro_logo);
		animIntroTxt = AnimationUtils.loadAnimation(this, R.anim.intro_txt);

		animIntroCompanies = AnimationUtils.loadAnimation(this,
				R.anim.intro_companies);
		animIntroCompanies.setInterpolator(new DecelerateInterpolator());

		animIntroCompanies.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// If the sample is not loaded yet, play returns 0, which leaves curSound at 0 for
				// the load-complete listener to pick up.
				curSound = pool.play(sound1, currentVolume, currentVolume, 1, 0, 1.0f);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Hides the whole companies block before the second stage begins.
				findViewById(R.id.intro_companies_root)
						.setVisibility(View.GONE);
				// Chaining the second stage here means it never starts before the companies
				// animation finishes.
				intro2Start();
			}
		});

		introCompanies.startAnimation(animIntroCompanies);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Flurry
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	/**
	 * Starts the five layer animations and the logo animation in the same pass, so they run
	 * concurrently.
	 */
	private void intro2Start() {

		animIntro3.setInterpolator(new DecelerateInterpolator());
		animIntro4.setInterpolator(new DecelerateInterpolator());
		animIntro5.setInterpolator(new DecelerateInterpolator());

		animIntro1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Overwrites curSound, so from here on onDestroy stops this second stream and not
				// the first.
				curSound = pool.play(sound2, currentVolume, currentVolume, 2, 0, 1.0f);
			}
		});

		intro1.startAnimation(animIntro1);
		intro2.startAnimation(animIntro2);
		intro3.startAnimation(animIntro3);
		intro4.startAnimation(animIntro4);
		intro5.startAnimation(animIntro5);

		animIntroLogo.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// Creates the typeface only on the first call and reuses the field after that.
			protected void loadTypeface() {
				// 폰트 로드
				if (typeface == null) {
					typeface = Typeface.createFromAsset(mCtx.getAssets(),
							"fonts/NanumGothicBold.jpg");
				}
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// 폰트를 적용하자
				loadTypeface();
				// The text stays hidden until the logo finishes, and becomes visible just before
				// its own fade animation starts.
				introTxt.setVisibility(View.VISIBLE);
				introTxt.startAnimation(animIntroTxt);
				introTxt.setTypeface(typeface);
				// 이동 가능
				isStart = true;
			}
		});
		introLogo.startAnimation(animIntroLogo);
	}

	/** 점프 **/
	private void doMove() {
		// Launches the login screen through an implicit intent action. finish() removes the intro
		// from the back stack.
		Intent it = new Intent("com.quavoza.tk2.LOGIN");
		startActivity(it);
		finish();
	}

	/** 터치 시 이동 **/
	@Override
	public void onClick(View v) {
		if (isStart) {
			doMove();
		}
	}

	/**
	 * curSound holds only the stream started last, so only that stream is stopped here before the
	 * pool is released.
	 */
	@Override
	protected void onDestroy() {
		if (pool != null) {
			pool.stop(curSound);
			pool.release();
		}
		super.onDestroy();
	}
}
