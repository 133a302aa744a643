/*
 * Base activity that other screens extend to share a font, a top status bar, an ad banner and
 * background-sound handling. onCreate registers a screen-off receiver, takes the application
 * object as QuavozaGlobalVO and loads the typeface that setContentView then applies to every
 * inflated layout. setMenu must follow setContentView: it fills the status bar through
 * setTickNTime, builds the menu and adds a banner ad. onPause, the screen-off receiver and
 * onResume share the isBackground flag, so the player pauses when the app leaves view and sound
 * restarts on return; onDestroy releases the ad and the receiver registered in onCreate.
 */
package com.quavoza.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;
import com.quavoza.constant.Config;
import com.quavoza.constant.Prefs;
import com.quavoza.constant.StateMachine;
import com.quavoza.tk2.R;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;
import com.quavoza.util.MenuUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 일반적으로 쓰이는 Activity들의 template class
 * 메뉴 셋팅이 필요한 경우 setMenu 
 * activity layout 설정 setContentView 사용시 root에 상관없이 사용가능
 */
public class ManiaActivity extends Activity implements StateMachine, View.OnClickListener, Prefs, Config {

	/**
	 * Asset path handed to Typeface.createFromAsset in loadTypeface; it must name a font asset
	 * packaged with the app, or createFromAsset throws.
	 */
	public static final String TYPEFACE_NAME = "fonts/NanumGothicBold.jpg";
	protected Handler mHandler;
	protected Context mCtx;
	protected int state;

	/**
	 * Set to true once setMenu has built the menu.
	 */
	protected boolean useMenu = false;
	protected MenuUtil menu;
	/**
	 * Holds the id of the most recently clicked view; it is protected, so subclasses can read it
	 * after calling super.onClick.
	 */
	protected int clickID;
	/**
	 * True during the ten-second window after a first back press at the task root; a second press
	 * inside the window leaves the app.
	 */
	protected boolean isFinish = false;
	protected QuavozaGlobalVO globalVO;
	protected ProgressDialog progress;
	/**
	 * Null until loadTypeface runs in onCreate; setContentView and setFontTypeface both depend on
	 * it.
	 */
	protected Typeface typeface = null;
	/**
	 * Set when sound was paused because the screen went off or another app came to the front;
	 * onResume clears it, so sound restarts once per pause.
	 */
	private boolean isBackground = false;
	/**
	 * Created only by setMenu, so onDestroy must check it for null.
	 */
	protected AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so each create is matched by exactly one
		// unregister.
		IntentFilter offfilter = new IntentFilter("android.intent.action.SCREEN_OFF");
		this.registerReceiver(screenoff, offfilter);
		// Assumes the application class is QuavozaGlobalVO; any other application class throws
		// ClassCastException here.
		globalVO = (QuavozaGlobalVO) getApplication();
		// Runs inside super.onCreate, so a subclass that calls setContentView after super.onCreate
		// already has the typeface.
		loadTypeface();
		mCtx = this;
		

	}

	/**
	 * When the screen turns off, this pauses the global player and marks the activity as
	 * backgrounded, so the next onResume restarts sound.
	 */
	BroadcastReceiver screenoff = new BroadcastReceiver() {

		public static final String Screenoff = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Screenoff)) {
				globalVO.pausePlayer();
				isBackground = true;
			}
		}
	};

	/**
	 * 로그 관리를 위한 start / stop flurry 설정
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Logs an event named after the package; onStop ends the timed event under the same name,
		// so the two strings must stay equal.
		FlurryAgent.logEvent(getPackageName());
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.endTimedEvent(getPackageName());
	}

	/**
	 * tick시간 관리를 위한 함수 menu UI를 위해 사용 특별한 경우가 아니면 사용 권장
	 */
	public void setTickNTime() {
		// Fills the status bar from globalVO's base info: ruler nick, region name, activity score,
		// clock and a time-of-day tick icon. It does nothing unless the layout has top_info_layout
		// and ruler info is loaded.
		Log.i("QUAVOZA", "setTickNTime init");
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.top_info_layout);
		if (rLayout != null) {
			if (globalVO.getBaseInfo().getRulerInfo() != null) {
				TextView top_label_name = (TextView) findViewById(R.id.title_name);
				TextView top_label_alliance = (TextView) findViewById(R.id.title_alliance);
				TextView top_label_region = (TextView) findViewById(R.id.title_region);
				TextView top_act = (TextView) findViewById(R.id.top_act);
				TextView top_time = (TextView) findViewById(R.id.top_time);
				ImageView top_actImg = (ImageView) findViewById(R.id.top_act_img);
				top_actImg.setVisibility(View.VISIBLE);

				// 다시 채우기 전에 텍스트를 모두 비움
				top_label_name.setText("");
				top_label_alliance.setText("");
				top_label_region.setText("");
				top_act.setText("");
				if (top_time != null)
					top_time.setText("");

				// The region name comes from a string resource looked up by name; for example,
				// region code 3 gives the name region3, and that resource must exist or getString
				// throws.
				String region = "region" + globalVO.getBaseInfo().getRulerInfo().getRegionCD();
				region = getString(getResources().getIdentifier(region, "string", mCtx.getPackageName()));
				String nick = globalVO.getBaseInfo().getRulerInfo().getNick();

				SpannableStringBuilder sps = new SpannableStringBuilder();
				SpannableStringBuilder sps_region = new SpannableStringBuilder();
				SpannableStringBuilder sps_alliance = new SpannableStringBuilder();

				sps.append(" ").append(QuavoZaUtil.getColorText(this, nick, R.color.ruler_color));
				sps_region.append(" ").append(QuavoZaUtil.getColorText(this, region, R.color.region_color));

				// For example, an act score of 120 is shown as " 120/650".
				String act = " " + globalVO.getBaseInfo().getRulerInfo().getActScore() + "/650";

				// The views are filled with append, so without the setText("") calls above,
				// repeated calls would stack old text.
				top_act.append(act);
				top_label_name.append(sps);
				top_label_region.append(sps_region);
				if (top_time != null) {
					// The clock and tick icon are filled only when the layout has a top_time view.
					SimpleDateFormat new_formatter = new SimpleDateFormat("HH:mm", Locale.KOREA);
					top_time.setText(new_formatter.format(globalVO.getBaseInfo().getDate()));
					ImageView tickImg = (ImageView) findViewById(R.id.top_tick);

					Calendar calendar = Calendar.getInstance();
					calendar.setTime(globalVO.getBaseInfo().getDate());
					int hours = calendar.get(Calendar.HOUR_OF_DAY);

					// The hour of day picks one of four six-hour icons; for example, 14:30 gives
					// hour 14 and tick_3t, and 23:10 gives tick_4t.
					if (hours >= 0 && hours < 6) {
						tickImg.setImageDrawable(getResources().getDrawable(R.drawable.statusbar_img_tick_1t));
					} else if (hours >= 6 && hours < 12) {
						tickImg.setImageDrawable(getResources().getDrawable(R.drawable.statusbar_img_tick_2t));
					} else if (hours >= 12 && hours < 18) {
						tickImg.setImageDrawable(getResources().getDrawable(R.drawable.statusbar_img_tick_3t));
					} else if (hours >= 18 && hours < 24) {
						tickImg.setImageDrawable(getResources().getDrawable(R.drawable.statusbar_img_tick_4t));
					}

				}
			}
		}
	}

	public void setState(int newState) {
		state = newState;
	}

	public int getState() {
		return state;
	}

	@Override
	public void onBackPressed() {
		// At the task root, the first back press only shows a toast and opens a ten-second window;
		// a background thread clears isFinish when the window ends.
		if (isTaskRoot() && !isFinish) {
			Toast.makeText(this, getString(R.string.finish_msg), Toast.LENGTH_SHORT).show();
			isFinish = true;
			new Thread(new Runnable() {

				public void run() {
					try {
						Thread.sleep(1000 * 10);
						isFinish = false;
					} catch (InterruptedException e) {

						e.printStackTrace();
					}
				}
			}).start();
		} else if (isTaskRoot() && isFinish) {
			// A second press inside the window ends the analytics session and finishes the sound
			// before the activity closes.
			FlurryAgent.onEndSession(this);
			globalVO.soundFinish();
			super.onBackPressed();
		} else {
			// Activities that are not the task root go back normally, with no confirmation.
			super.onBackPressed();
		}
	}

	public void onClick(View v) {
		// Plays the button beep for every click routed here, then records the view id.
		globalVO.playBeep(QuavozaGlobalVO.SOUND_BUTTON);
		clickID = v.getId();
	}

	/**
	 * Handles only message code 101: it dismisses any progress dialog and shows the time-out
	 * toast; other codes are ignored.
	 */
	public void defaultHandleMessage(Message msg) {
		switch (msg.what) {
		case 101:
			if (progress != null)
				progress.dismiss();
			Toast.makeText(mCtx, getString(R.string.time_out), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	/**
	 * setContentView와 반드시 함께 사용
	 */
	public void setMenu(int idx) {
		// Call setContentView first: the status bar and the menu_area_ad container are looked up
		// in the current layout, and a missing container makes addView throw.
		this.setTickNTime();
		useMenu = true;
		menu = new MenuUtil(this);
		menu.init(idx, typeface);
		LinearLayout adLayout = (LinearLayout) findViewById(R.id.menu_area_ad);
		adView = new AdView((Activity) mCtx, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
		adLayout.addView(adView);
		// Initiate a generic request to load it with an ad
		adView.loadAd(new AdRequest());
	}

	protected void loadTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), TYPEFACE_NAME);
		}
	}

	@Override
	public void setContentView(int viewId) {
		// Inflated with no parent, so the font can be applied to the whole tree before it becomes
		// the content view.
		View view = LayoutInflater.from(this).inflate(viewId, null);
		QuavoZaUtil.setFontForView(view, typeface);
		super.setContentView(view);
	}

	/**
	 * The caller must pass a TextView or one of its subclasses; any other view throws
	 * ClassCastException.
	 */
	public void setFontTypeface(View v) {
		((TextView) v).setTypeface(typeface);
	}

	@Override
	public void onDestroy() {
		if (adView != null)
			adView.destroy();
		unregisterBroadcast();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses sound only when the top task belongs to another package, so moving between this
		// app's own activities keeps it playing.
		if (!isForeground()) {
			globalVO.pausePlayer();
			isBackground = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Restarts sound only after a pause that set isBackground.
		if (isBackground) {
			isBackground = false;
			globalVO.playSound();
		}
	}

	public boolean isForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		// Reads the top activity of the most recent running task; the match is by substring, so
		// any top package whose name contains this package name counts as foreground.
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ComponentName cn = list.get(0).topActivity;
		String name = cn.getPackageName();
		if (name.indexOf(getPackageName()) > -1) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 화면 꺼짐 Receiver 해제
	 */
	private void unregisterBroadcast() {
		// Pairs with the register call in onCreate.
		this.unregisterReceiver(screenoff);
	}

}
