/*
 * List-screen base activity with the same font, status bar, double-back exit and background-sound
 * handling as ManiaActivity, plus shake-to-refresh. onCreate registers the screen-off receiver and
 * an accelerometer listener and starts a sixty-second cooldown thread. onSensorChanged smooths
 * changes in acceleration and, once the cooldown has set isRefresh, calls onListRefresh and starts
 * a new cooldown. The sensor listener is removed in onStop and registered again in onResume.
 * Tapping the top info bar, which setTickNTime wires to onClick, scrolls the list back to its
 * first row.
 */
package com.quavoza.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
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

public class ManiaListActivity extends ListActivity implements StateMachine, View.OnClickListener, Prefs, Config,
		SensorEventListener {

	public static final String TYPEFACE_NAME = "fonts/NanumGothicBold.jpg";
	protected Handler mHandler;
	protected Context mCtx;
	protected int state;

	protected boolean useMenu = false;
	protected MenuUtil menu;
	protected int clickID;
	protected boolean isFinish = false;
	protected QuavozaGlobalVO globalVO;
	protected ProgressDialog progress;
	protected Typeface typeface = null;
	private SensorManager mSensorManager;
	/**
	 * Smoothed change in acceleration magnitude; any value above 2 counts as a shake.
	 */
	private float mAccel;
	/**
	 * Starts at GRAVITY_EARTH, so the first reading from a device at rest gives a delta near zero
	 * instead of a false shake.
	 */
	private float mAccelCurrent;
	private float mAccelLast;
	/**
	 * False until refreshStatusChange has slept sixty seconds, and cleared on each shake refresh,
	 * so refreshes are at least sixty seconds apart.
	 */
	private boolean isRefresh = false;
	private boolean isBackground = false;

	protected AdView adView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter offfilter = new IntentFilter("android.intent.action.SCREEN_OFF");
		this.registerReceiver(screenoff, offfilter);
		globalVO = (QuavozaGlobalVO) getApplication();
		loadTypeface();
		mCtx = this;
		// Registers the sensor and starts the first cooldown, so shake refresh stays off for the
		// first minute after creation.
		addSensorEvent();

	}

	@Override
	protected void onStart() {
		// Unlike ManiaActivity, no analytics event is logged on start.
		super.onStart();
	}

	private void addSensorEvent() {
		mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
		mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		mAccel = 0.00f;
		mAccelCurrent = SensorManager.GRAVITY_EARTH;
		mAccelLast = SensorManager.GRAVITY_EARTH;
		new Thread(refreshStatusChange).start();

	}

	BroadcastReceiver screenoff = new BroadcastReceiver() {

		public static final String Screenoff = "android.intent.action.SCREEN_OFF";

		@Override
		public void onReceive(Context context, Intent intent) {
			// When the screen turns off, this pauses the global player and marks the activity as
			// backgrounded, so onResume restarts sound.
			if (intent.getAction().equals(Screenoff)) {
				globalVO.pausePlayer();
				isBackground = true;
			}
		}
	};

	/**
	 * 
	 * tick시간 관리를 위한 함수 menu UI를 위해 사용 특별한 경우가 아니면 사용 권장
	 */
	public void setTickNTime() {

		// Builds the same status bar as ManiaActivity, but also makes the bar clickable and reads
		// ruler info without a null check, so the base info must hold ruler info whenever the
		// layout has top_info_layout.
		RelativeLayout rLayout = (RelativeLayout) findViewById(R.id.top_info_layout);
		if (rLayout != null) {
			// Routes taps on the bar to onClick, where top_info_layout scrolls the list to the
			// top.
			rLayout.setOnClickListener(this);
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

			// The region name comes from a string resource looked up by name; for example, region
			// code 3 gives the name region3.
			String region = "region" + globalVO.getBaseInfo().getRulerInfo().getRegionCD();
			region = getString(getResources().getIdentifier(region, "string", mCtx.getPackageName()));
			String nick = globalVO.getBaseInfo().getRulerInfo().getNick();

			SpannableStringBuilder sps = new SpannableStringBuilder();
			SpannableStringBuilder sps_region = new SpannableStringBuilder();
			SpannableStringBuilder sps_alliance = new SpannableStringBuilder();

			sps.append(" ").append(QuavoZaUtil.getColorText(this, nick, R.color.ruler_color));
			sps_region.append(" ").append(QuavoZaUtil.getColorText(this, region, R.color.region_color));

			// For example, an act score of 120 is shown as " 120/650"; the views were cleared
			// above because append would otherwise stack text.
			String act = " " + globalVO.getBaseInfo().getRulerInfo().getActScore() + "/650";
			top_act.append(act);
			top_label_name.append(sps);
			top_label_region.append(sps_region);
			if (top_time != null) {
				SimpleDateFormat new_formatter = new SimpleDateFormat("HH:mm", Locale.KOREA);
				top_time.setText(new_formatter.format(globalVO.getBaseInfo().getDate()));
				ImageView tickImg = (ImageView) findViewById(R.id.top_tick);

				Calendar calendar = Calendar.getInstance();
				calendar.setTime(globalVO.getBaseInfo().getDate());
				int hours = calendar.get(Calendar.HOUR_OF_DAY);

				// The hour of day picks one of four six-hour icons; for example, 07:45 gives hour
				// 7 and tick_2t.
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

	public void setState(int newState) {
		state = newState;
	}

	public int getState() {
		return state;
	}

	@Override
	public void onBackPressed() {
		// At the task root, the first back press shows a toast and opens a ten-second window; a
		// second press inside it ends the session and closes.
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
			FlurryAgent.onEndSession(this);
			globalVO.soundFinish();
			super.onBackPressed();
		} else {
			super.onBackPressed();
		}
	}

	public void onClick(View v) {

		globalVO.playBeep(QuavozaGlobalVO.SOUND_BUTTON);
		clickID = v.getId();
		// A click on the top bar jumps to row 0, but only when the list has an adapter; other ids
		// only get the beep and the recorded id.
		switch (clickID) {
		case R.id.top_info_layout:
			Log.i("QUAVOZA", "btn id is " + clickID);
			if (getListView().getAdapter() != null)
				getListView().setSelection(0);
			break;
		default:

			break;
		}
	}

	/**
	 * Handles only message code 101: it dismisses any progress dialog and shows the time-out
	 * toast.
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
		// Call setContentView first, because the status bar and the menu_area_ad container are
		// looked up in the current layout.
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

	/**
	 * setContentView와 반드시 함께 사용
	 */
	public void setMenu(int idx, boolean isSetTickNTime) {
		// Lets a screen skip setTickNTime; otherwise it does the same as setMenu(int).
		if (isSetTickNTime)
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
		// Inflated with no parent, so the font is applied to the whole tree before it becomes the
		// content view.
		View view = LayoutInflater.from(this).inflate(viewId, null);
		QuavoZaUtil.setFontForView(view, typeface);
		super.setContentView(view);
	}

	@Override
	public void onDestroy() {
		// The ad view exists only if a setMenu overload ran.
		if (adView != null)
			adView.destroy();
		unregisterBroadcast();
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops accelerometer updates while the activity is not visible; onResume registers the
		// listener again.
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Reads the three axes to compute the magnitude of the acceleration vector, which is close
		// to gravity (about 9.81) at rest.
		float x = event.values[0];
		float y = event.values[1];
		float z = event.values[2];
		mAccelLast = mAccelCurrent;
		mAccelCurrent = (float) Math.sqrt(x * x + y * y + z * z);
		float delta = mAccelCurrent - mAccelLast;
		// Each reading keeps 90% of the previous value and adds the new change. For example, from
		// mAccel 0 and a last magnitude of 9.81, a reading of 12.5 gives delta 2.69 and mAccel
		// 2.69, above 2, so a refresh fires if isRefresh is set.
		mAccel = mAccel * 0.9f + delta;
		if (mAccel > 2 && isRefresh) {
			// Cleared before the refresh, so further readings from the same shake cannot fire
			// again; the new thread sets it again after sixty seconds.
			isRefresh = false;
			onListRefresh();
			new Thread(refreshStatusChange).start();
		}
	}

	/**
	 * Protected hook called on a shake; the base version only shows the refresh toast.
	 */
	protected void onListRefresh() {
		Toast.makeText(this, getString(R.string.refreshMsg), Toast.LENGTH_SHORT).show();
	}

	/**
	 * Runs on its own thread: it sleeps sixty seconds, then sets isRefresh; an interrupt also
	 * reaches that line, because the catch falls through.
	 */
	private Runnable refreshStatusChange = new Runnable() {

		public void run() {
			try {
				Thread.sleep(1000 * 60);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			isRefresh = true;

		}

	};

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses sound only when another package's task is on top.
		if (!isForeground()) {
			globalVO.pausePlayer();
			isBackground = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registers the listener again after onStop removed it.
		mSensorManager.registerListener(this,
				mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_NORMAL);
		if (isBackground) {
			isBackground = false;
			globalVO.playSound();
		}
	}

	public boolean isForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Activity.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(1);
		ComponentName cn = list.get(0).topActivity;
		String name = cn.getPackageName();
		// The match is by substring, so any top package whose name contains this package name
		// counts as foreground.
		if (name.indexOf(getPackageName()) > -1) {
			return true;
		} else {
			return false;
		}
	}

	private void unregisterBroadcast() {
		// Pairs with the register call in onCreate.
		this.unregisterReceiver(screenoff);
	}

}
