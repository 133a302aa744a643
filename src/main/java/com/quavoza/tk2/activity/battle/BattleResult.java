/*
 * Shows the outcome of one battle, identified by the "bId" intent extra. onCreate binds the
 * buttons and views, builds the handler, shows a progress dialog and starts the display thread.
 * That thread posts the client version, token, member id and battle id to the battle-result URL.
 * It stores the reply in battleResultVO and messages the handler, which fills the screen on the UI
 * thread and then dismisses the dialog. The handler must exist before the thread starts, because
 * the thread sends to mHandler. The buttons either return a result code or open the opponent's
 * ruler info.
 */
package com.quavoza.tk2.activity.battle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BattleResultVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * 전투 결과
 */
public class BattleResult extends ManiaActivity {

	private RestManager restManager;
	private TextView resultLabel, resultBody, aRuler, dRuler, title_label;
	private ImageView resultImg;
	private TextView aFame, aLand, aGold, aFood, aCGeneral, aVCGeneral, aSoldier;
	private TextView dFame, dLand, dGold, dFood, dCGeneral, dVCGeneral, dSoldier;
	private TextView aCGClass, aVCGClass, dCGClass, dVCGClass;

	/**
	 * Sent unchanged as the "bId" request parameter, even when the intent carried no such extra.
	 */
	private String bid;
	// Message
	private final int DO_BATTLE_RESULT = 0;
	// 버튼
	private final int BTN_ID[] = { R.id.battle_result_ok_btn,
			R.id.title_back_btn, R.id.battle_result_att_btn };
	/**
	 * Written by the worker thread before it sends DO_BATTLE_RESULT, so the handler sees it set
	 * when that message arrives. It stays null after a request failure.
	 */
	private TK2BattleResultVO battleResultVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.battle_result_main);

		restManager = new RestManager();
		bid = getIntent().getStringExtra("bId");

		// 버튼 이벤트 걸기
		for (int id : BTN_ID) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}

		// 타이틀
		title_label = (TextView) findViewById(R.id.title_tv);
		title_label.setText("전투 결과");

		// xml항목 다 때려박자
		resultImg = (ImageView) findViewById(R.id.battle_result_img);
		resultLabel = (TextView) findViewById(R.id.battle_result_textview);
		resultBody = (TextView) findViewById(R.id.battle_result_body_textview);

		aRuler = (TextView) findViewById(R.id.battle_result_att_ruler);
		dRuler = (TextView) findViewById(R.id.battle_result_def_ruler);

		aFame = (TextView) findViewById(R.id.battle_result_reputation_attack);
		dFame = (TextView) findViewById(R.id.battle_result_reputation_defense);
		aLand = (TextView) findViewById(R.id.battle_result_territory_attack);
		dLand = (TextView) findViewById(R.id.battle_result_territory_defense);
		aGold = (TextView) findViewById(R.id.battle_result_gold_attack);
		dGold = (TextView) findViewById(R.id.battle_result_gold_defense);
		aFood = (TextView) findViewById(R.id.battle_result_food_attack);
		dFood = (TextView) findViewById(R.id.battle_result_food_defense);
		aCGeneral = (TextView) findViewById(R.id.battle_result_general1_attack);
		dCGeneral = (TextView) findViewById(R.id.battle_result_general1_defense);
		aVCGeneral = (TextView) findViewById(R.id.battle_result_general2_attack);
		dVCGeneral = (TextView) findViewById(R.id.battle_result_general2_defense);

		aCGClass = (TextView) findViewById(R.id.battle_result_general1_class_attack);
		dCGClass = (TextView) findViewById(R.id.battle_result_general1_class_defense);
		aVCGClass = (TextView) findViewById(R.id.battle_result_general2_class_attack);
		dVCGClass = (TextView) findViewById(R.id.battle_result_general2_class_defense);
		aSoldier = (TextView) findViewById(R.id.battle_result_soldier_attack);
		dSoldier = (TextView) findViewById(R.id.battle_result_soldier_defense);

		// Handler
		makeHandler();

		// ProgressDialog
		progress = ProgressDialog.show(mCtx, null,
				getString(R.string.waiting), true);

		// 프로그래스 처리
		new Thread(display).start();
	}

	private void makeHandler() {
		// 핸들러, 쓰레드 결과 받기
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 전투 결과
				case DO_BATTLE_RESULT:
					// The four outcome branches differ only in icon, label and button text. Every
					// successful result still runs battleStyle and battleBase.
					if (battleResultVO.isSuccess()) {
						// The button's label depends only on isAtt: the attacker sees
						// battleResultAtt2 and the defender sees battleResultAtt1.
						Button btn = (Button) findViewById(R.id.battle_result_att_btn);
						// 승리시
						if (battleResultVO.isWin()) {
							// 공격 승리시
							if (battleResultVO.isAtt()) {
								btn
										.setText(getString(R.string.battleResultAtt2));
								resultImg
										.setImageResource(R.drawable.icon_list_attack_victory);
								resultLabel.setText("공격 성공");
								battleStyle(battleResultVO.getwBtype());
								battleBase();
							} else {
								btn
										.setText(getString(R.string.battleResultAtt1));
								resultImg
										.setImageResource(R.drawable.icon_list_defense_victory);
								resultLabel.setText("방어 성공");
								battleStyle(battleResultVO.getwBtype());
								battleBase();
							}
						} else {
							// 공격 패배시
							if (battleResultVO.isAtt()) {
								btn
										.setText(getString(R.string.battleResultAtt2));
								resultImg
										.setImageResource(R.drawable.icon_list_attack_fail);
								resultLabel.setText("공격 실패");
								battleStyle(battleResultVO.getwBtype());
								battleBase();
							} else {
								btn
										.setText(getString(R.string.battleResultAtt1));
								resultImg
										.setImageResource(R.drawable.icon_list_defense_fail);
								resultLabel.setText("방어 실패");
								battleStyle(battleResultVO.getwBtype());
								battleBase();
							}
						}
					} else {
						// 요청 실패
						Toast.makeText(mCtx, "연결실패!!.", Toast.LENGTH_SHORT)
								.show();
					}
					break;
				default:
					// Request failures arrive here as message 101 from the worker thread.
					defaultHandleMessage(msg);
					break;
				}
				// Runs after every message, success or failure, so the waiting dialog never stays
				// open once the thread reports back.
				if (progress != null) {
					progress.dismiss();
				}
			}

			// Parses the battle type as an integer, so a non-numeric value throws
			// NumberFormatException. Values outside 0 to 9 leave resultBody unchanged. For
			// example, "3" selects the fourth label.
			private void battleStyle(String wBtype) {
				// 전투 형태에 따라 본문 label을 바꿈
				int value = Integer.parseInt(wBtype);

				switch (value) {
				case 0:
					resultBody.setText("전투형태 - 공성");
					break;
				case 1:
					resultBody.setText("전투형태 - 일기토");
					break;
				case 2:
					resultBody.setText("전투형태 - 낙뢰");
					break;
				case 3:
					resultBody.setText("전투형태 - 접전");
					break;
				case 4:
					resultBody.setText("전투형태 - 기습");
					break;
				case 5:
					resultBody.setText("전투형태 - 화공");
					break;
				case 6:
					resultBody.setText("전투형태 - 돌격");
					break;
				case 7:
					resultBody.setText("전투형태 - 매복");
					break;
				case 8:
					resultBody.setText("전투형태 - 일반");
					break;
				case 9:
					resultBody.setText("전투형태 - 회피");
					break;
				}
			}

			// 공통 기본 사항
			private void battleBase() {
				// Names are shown as received. Gold and food are passed through
				// QuavoZaUtil.numberFormat, while reputation and territory are shown with
				// String.valueOf.
				aRuler.setText(battleResultVO.getaName());
				dRuler.setText(battleResultVO.getdName());

				aFame.setText(String.valueOf(battleResultVO.getaReputation()));
				dFame.setText(String.valueOf(battleResultVO.getdReputation()));
				aLand.setText(String.valueOf(battleResultVO.getaTerritory()));
				dLand.setText(String.valueOf(battleResultVO.getdTerritory()));
				aGold.setText(QuavoZaUtil.numberFormat(battleResultVO
						.getaGold()));
				dGold.setText(QuavoZaUtil.numberFormat(battleResultVO
						.getdGold()));
				aFood.setText(QuavoZaUtil.numberFormat(battleResultVO
						.getaFood()));
				dFood.setText(QuavoZaUtil.numberFormat(battleResultVO
						.getdFood()));

				aCGeneral.setText(battleResultVO.getaCGName());
				dCGeneral.setText(battleResultVO.getdCGName());
				aVCGeneral.setText(battleResultVO.getaVCGName());
				dVCGeneral.setText(battleResultVO.getdVCGName());

				// Every "-" is removed before display, so a rating "A-1" shows as "A1". The same
				// dashless text also forms the colour resource name below.
				aCGClass.setText(battleResultVO.getaCGRating().replaceAll("-",
						""));
				dCGClass.setText(battleResultVO.getdCGRating().replaceAll("-",
						""));
				aVCGClass.setText(battleResultVO.getaVCGRating().replaceAll("-",
						""));
				dVCGClass.setText(battleResultVO.getdVCGRating().replaceAll("-",
						""));

				// Resolves a colour named "general_" plus the dashless rating at runtime.
				// getIdentifier returns 0 when no such colour exists, and getColor(0) then throws
				// Resources.NotFoundException. Blank ratings keep the layout's default colour.
				if (StringUtils.isNotBlank(battleResultVO.getaCGRating()))
					aCGClass.setTextColor(getResources().getColor(
							getResources().getIdentifier(
									"general_"
											+ battleResultVO.getaCGRating()
													.replaceAll("-", ""),
									"color", mCtx.getPackageName())));

				if (StringUtils.isNotBlank(battleResultVO.getdCGRating()))
					dCGClass.setTextColor(getResources().getColor(
							getResources().getIdentifier(
									"general_"
											+ battleResultVO.getdCGRating()
													.replaceAll("-", ""),
									"color", mCtx.getPackageName())));

				if (StringUtils.isNotBlank(battleResultVO.getaVCGRating()))
					aVCGClass.setTextColor(getResources().getColor(
							getResources().getIdentifier(
									"general_"
											+ battleResultVO.getaVCGRating()
													.replaceAll("-", ""),
									"color", mCtx.getPackageName())));

				if (StringUtils.isNotBlank(battleResultVO.getdVCGRating()))
					dVCGClass.setTextColor(getResources().getColor(
							getResources().getIdentifier(
									"general_"
											+ battleResultVO.getdVCGRating()
													.replaceAll("-", ""),
									"color", mCtx.getPackageName())));

				aSoldier.setText(battleResultVO.getaSoldierCnt());
				dSoldier.setText(battleResultVO.getdSoldierCnt());
			}
		};
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Switches on the inherited clickID, read after super.onClick(v), rather than on
		// v.getId().
		switch (clickID) {
		case R.id.battle_result_att_btn:
			// 상대 군주 정보 보기
			if (battleResultVO == null)
				break;
			Intent it = new Intent("com.quavoza.tk2.RULER_INFO");
			// Opens the other side's ruler: an attacker sees the defender's member id, and a
			// defender sees the attacker's.
			it.putExtra("battleUser", battleResultVO.isAtt() ? battleResultVO.getdMid() : battleResultVO.getaMid());
			startActivity(it);
			break;
		case R.id.battle_result_ok_btn:
			// The caller receives RESULT_OK here and RESULT_CANCELED from the title back button.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.title_back_btn:
			setResult(RESULT_CANCELED);
			finish();
			break;
		}
	}

	// 쓰레드 준비 ////////////////////////////////////////////////////////////////
	// 전투 결과 처리
	private Runnable display = new Runnable() {
		@Override
		public void run() {
			// Runs on a plain background thread, so the blocking postForObject call stays off the
			// UI thread.
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();

			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			params.add("bId", bid);

			try {
				// 전투 결과 요청
				battleResultVO = restManager.postForObject(
						TK2Urls.DO_BATTLE_RESULT, params,
						TK2BattleResultVO.class);

				// 핸들러 메시지 전송
				mHandler.sendEmptyMessage(DO_BATTLE_RESULT);
			} catch (RestClientException e) {
				// 101 has no case in the switch, so it falls to defaultHandleMessage, and the
				// progress dialog is still dismissed afterwards.
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	// onDestroy
	@Override
	public void onDestroy() {
		// Starts random background music through the global VO as this screen is destroyed, before
		// the superclass teardown runs.
		globalVO.playSound(QuavozaGlobalVO.SOUND_BGM_RANDOM);
		super.onDestroy();
	}
}
