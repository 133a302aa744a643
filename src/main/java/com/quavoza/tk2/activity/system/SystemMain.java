/*
 * Settings menu screen that shows the signed-in user's e-mail and opens one screen for each of
 * five menu rows. Clicks on the rows listed in BTN_ID are routed by clickID to intents: four use
 * app-defined action strings and one opens a web page.
 */
package com.quavoza.tk2.activity.system;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.util.MenuUtil;

/**
 * 설정메뉴 액티비티 클래스.
 */
public class SystemMain extends ManiaActivity {
	private TextView titleTV;
	private TextView email;
	private ImageView sysTopImgView;
	/**
	 * Each id gets this activity as click listener in onCreate and needs a matching case in
	 * onClick.
	 */
	private final int[] BTN_ID = { R.id.linear_info, R.id.linear_setting, R.id.linear_link, R.id.linear_borad, R.id.linear_help };


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// UI 구성
		setContentView(R.layout.system_main);

		// Menu 설정
		setMenu(MenuUtil.MENU_ITEM5);
		
		titleTV = (TextView) findViewById(R.id.title_name);
		sysTopImgView = (ImageView) findViewById(R.id.top_act_img);
		// The shared title bar's image is hidden on this screen.
		sysTopImgView.setVisibility(View.GONE);
		titleTV.setText(R.string.menu5);
		
		// 설정 메뉴 정보 가져오기
		email = (TextView) findViewById(R.id.systeminfo_user_textview);
		// globalVO must already hold the base and ruler info when this screen opens, since the
		// chain is read without checks.
		email.setText(globalVO.getBaseInfo().getRulerInfo().getmEmail());
		
		// 공통 버튼 클릭 이벤트 처리
		for (int id : BTN_ID) {
			LinearLayout linear = (LinearLayout) findViewById(id);
			linear.setOnClickListener(this);
			linear.setSoundEffectsEnabled(false);
		}

		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent it = null;

		// Ids without a case fall through with no action.
		switch (clickID) {

		// 로그인 정보. 
		case R.id.linear_info:
			it = new Intent("com.quavoza.tk2.LOGIN_INFO");
			startActivity(it);
			break;
			
		// 게임 설정.
		case R.id.linear_setting:
			it = new Intent("com.quavoza.tk2.GAME_SETTING");
			startActivity(it);
			break;
			
		// 링크.
		case R.id.linear_link:
			it = new Intent("com.quavoza.tk2.LINKS");
			startActivity(it);
			break;

		// 게시판.
		case R.id.linear_borad:
			// ACTION_VIEW with an http URI hands the page to whichever app handles web links.
			it = new Intent(Intent.ACTION_VIEW, Uri.parse("http://game-board.example"));
			startActivity(it);
			break;
		// 도움말.
		case R.id.linear_help:
			it = new Intent("com.quavoza.tk2.HELP");
			startActivity(it);
			break;
		}
	}
}
