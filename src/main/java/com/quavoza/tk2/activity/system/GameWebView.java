/*
 * Shows the help page bundled in the app assets in a WebView, with a back button that finishes the
 * activity. The bottom menu is set up only when globalVO holds an mId.
 */
package com.quavoza.tk2.activity.system;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.util.MenuUtil;
import com.quavoza.util.WebViewUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 게임 도움말 WebView
 */
public class GameWebView extends ManiaActivity {

	private final static String URL = "file:///android_asset/pushtk-help.html"; // 도움말 html 파일
	private final int[] BTN_ID = new int[] { R.id.title_back_btn, };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tk2_game_webview);

		TextView titleTV = (TextView) findViewById(R.id.title_tv);
		titleTV.setText(R.string.systeminfo_help);

		WebView mWebView = (WebView) findViewById(R.id.tk2_game_webview);
		// A non-blank mId in globalVO selects menu item 5; a null, empty or whitespace mId hides
		// the bottom view instead.
		if( StringUtils.isNotBlank( globalVO.getmId() )){
			setMenu( MenuUtil.MENU_ITEM5 );
		}else{
			findViewById(R.id.tk2_help_bottom_view).setVisibility( View.GONE );
		}
		// The default options are applied before loadUrl so that the first page load already uses
		// them.
		WebViewUtil.setDefaultOption(mWebView, this);
		mWebView.loadUrl(URL);

		((Button)findViewById(R.id.title_back_btn)).setText(R.string.menu5);
		
		for (int id : BTN_ID) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (clickID) {
			case R.id.title_back_btn: {
				finish();
			}
			break;
			default:
			break;
		}
	}

}
