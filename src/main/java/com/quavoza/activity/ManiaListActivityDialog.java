/*
 * Base list activity that applies the platform Panel style over its theme and shares the font,
 * screen-off receiver and background-sound handling of the other base activities. It has no status
 * bar, ad banner, shake refresh or back-press confirmation. onCreate registers the receiver and
 * loads the typeface that setContentView applies to the inflated layout; onPause, the receiver and
 * onResume share isBackground to pause and restart sound. Each onStart opens an analytics session
 * that the matching onStop closes.
 */
package com.quavoza.activity;

import android.app.ActivityManager;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.quavoza.constant.Config;
import com.quavoza.constant.Prefs;
import com.quavoza.constant.StateMachine;
import com.quavoza.tk2.R;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;
import com.quavoza.util.MenuUtil;

import java.util.List;

public class ManiaListActivityDialog extends ListActivity implements StateMachine, View.OnClickListener, Prefs, Config {

	public static final String TYPEFACE_NAME = "fonts/NanumGothicBold.jpg";
	protected Handler mHandler;
	protected Context mCtx;
	protected int state;

	protected boolean useMenu = false;
	protected MenuUtil menu;
	protected int clickID;
	protected QuavozaGlobalVO globalVO;
	protected ProgressDialog progress;
	protected Typeface typeface = null;
	private boolean isBackground = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter offfilter = new IntentFilter("android.intent.action.SCREEN_OFF");
		this.registerReceiver(screenoff, offfilter);
		globalVO = (QuavozaGlobalVO) getApplication();
		loadTypeface();
		mCtx = this;
	}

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

	@Override
	protected void onStart() {
		super.onStart();
		// The session opened here is closed in onStop, so each start and stop pair forms one
		// session.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		// The Panel style is applied with force set to true, so its attributes override the same
		// attributes of the activity's theme.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}

	public void setState(int newState) {
		state = newState;
	}

	public int getState() {
		return state;
	}

	@Override
	public void onBackPressed() {

		// Back always closes the screen; there is no confirmation window here.
		super.onBackPressed();

	}

	public void onClick(View v) {

		// Only records the clicked id; unlike the other base activities, no beep is played.
		clickID = v.getId();
	}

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
		// Builds only the menu, with no status bar or ad.
		useMenu = true;
		menu = new MenuUtil(this);
		menu.init(idx, typeface);
	}

	protected void loadTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(getAssets(), TYPEFACE_NAME);
		}
	}

	@Override
	public void setContentView(int viewId) {
		View view = LayoutInflater.from(this).inflate(viewId, null);
		QuavoZaUtil.setFontForView(view, typeface);
		super.setContentView(view);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pauses sound only when another package's task is on top, and marks the activity so
		// onResume restarts it.
		if (!isForeground()) {
			globalVO.pausePlayer();
			isBackground = true;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (isBackground) {
			isBackground = false;
			globalVO.playSound();
		}
	}

	public boolean isForeground() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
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
		this.unregisterReceiver(screenoff);
	}

	@Override
	public void onDestroy() {
		// Unregisters the receiver from onCreate; there is no ad view to release here.
		unregisterBroadcast();
		super.onDestroy();
	}

}
