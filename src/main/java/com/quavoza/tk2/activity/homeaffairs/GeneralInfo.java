package com.quavoza.tk2.activity.homeaffairs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;

import java.util.LinkedHashMap;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * 장수 상세정보 
 */
public class GeneralInfo extends ManiaActivity {

	// 장수 상세 정보
	public static final int INFO_MODE_ACTIVE = 0;
	// 대기 장수 상세 정보
	public static final int INFO_MODE_INACTIVE = 1;

	// Handler 메시지 코드 및 RequestCode
	private final int DO_DISPLAY = 0;
	/**
	 * These are Handler message codes. REQUEST_CODE_REWARD shares the value 2 with DO_REWARD, but
	 * request codes and message codes are matched separately and never compared with each other.
	 */
	private final int DO_GENERAL_DISMISSAL = 1;
	private final int DO_REWARD = 2;
	private final int DO_CHANGE_GENERAL_STATE = 3;
	private final int REQUEST_CODE_REWARD = 2;

	// 상세 정보를 요청할 장수 코드
	private String gCD = "";
	// 정보가 액티브 장수에 대한 것인지 비 액티브 정에 대한 것인지
	private int infoMode;
	// 액션바 타이틀 레이블
	private TextView top_label;

	// 장수 이름
	private TextView general_name;
	// 장수 등급
	private TextView general_class;
	// 장수 만족도
	private TextView general_loyalty;
	// 장수 고용 기간
	private TextView general_continuous;
	// 장수 통솔
	private TextView general_leadership;
	// 장수 무력
	private TextView general_force;
	// 장수 지력
	private TextView general_intelligent;
	// 장수 전투경험치
	private TextView general_battle;
	// 장수 성공률
	private TextView general_rate;
	// 장수 장비이름
	private TextView general_item;

	// 상세 정보를 요청할 장수의 보상할 금
	private int rewardGold = 0;

	// 장수 상세 정보
	private LinkedHashMap<String, Object> general;

	// 기본 HTTP 통신 Object
	private RestManager restManager;
	// 기본 VO object
	private XMLResultVO resultVO;

	// 생성시 초기화할 버튼 리스트
	private final int[] BTN_ID = {
		R.id.general_info_main_prize_btn, R.id.general_info_main_fire_btn, R.id.general_info_main_waiting_btn, R.id.title_back_btn
	};

	// 해당 장수가 대기장수일 경우 출전장수로 등록을 요청하는지 구분 값
	private int info2Active = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.general_info_main);

		gCD = getIntent().getStringExtra("gCD");
		// Without extras the screen acts as an active general's detail with info2Active 0.
		infoMode = getIntent().getIntExtra("infoMode", INFO_MODE_ACTIVE);
		info2Active = getIntent().getIntExtra("info2Active", 0);

		restManager = new RestManager();

		Button btn;
		// All four buttons route to onClick with the click sound turned off.
		for (int i = 0, j = BTN_ID.length; i < j; i++) {
			btn = (Button) findViewById(BTN_ID[i]);
			btn.setOnClickListener(this);
			btn.setSoundEffectsEnabled(false);
		}

		btn = (Button) findViewById(R.id.general_info_main_waiting_btn);
		// The label changes only when both conditions hold. The button's action is still chosen by
		// infoMode alone in onClick.
		if (infoMode == GeneralInfo.INFO_MODE_INACTIVE && info2Active == 1) {
			// 대기 장수에서 액티브 장수로 옮기는 기능이면 버튼 명 변경을 한다.
			btn.setText(getString(R.string.to_active_general));
		}

		top_label = (TextView) findViewById(R.id.title_tv);
		top_label.setText("장수 정보");

		general_name = (TextView) findViewById(R.id.general_info_main_name_textview);
		general_class = (TextView) findViewById(R.id.general_info_main_class_textview);
		general_loyalty = (TextView) findViewById(R.id.general_info_main_loyalty_value_textview);
		general_continuous = (TextView) findViewById(R.id.general_info_main_continuous_value_textview);
		general_leadership = (TextView) findViewById(R.id.general_info_main_leadership_value_textview);
		general_force = (TextView) findViewById(R.id.general_info_main_force_value_textview);
		general_intelligent = (TextView) findViewById(R.id.general_info_main_intelligent_value_textview);
		general_battle = (TextView) findViewById(R.id.general_info_main_battle_exp_value_textview);
		general_rate = (TextView) findViewById(R.id.general_info_main_battle_exp_value_textview);
		general_item = (TextView) findViewById(R.id.general_info_main_item_value_textview);

		// The handler has to exist before the worker starts below, because the worker posts its
		// result through mHandler. The handler is built here on the UI thread, so handleMessage
		// runs there and may touch views.
		makeHandler();

		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(display).start();
	}

	@SuppressWarnings("unchecked")
	private void makeHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DO_DISPLAY:
						globalVO.setBaseInfo(resultVO.getBaseInfo());
						// A response with no tk2 body shows the server message and skips all
						// rendering.
						if (resultVO != null && resultVO.getTk2() == null) {
							// 정보가 없을 경우
							Toast.makeText(mCtx, resultVO.getMessage(), Toast.LENGTH_SHORT).show();
							break;
						}

						if (resultVO.isSuccess()) {
							// 장수 상세 정보 결과가 sucess일 경우
							general = (LinkedHashMap<String, Object>) resultVO.getTk2();

							// 장수 이름 설정
							general_name.setText(general.get("name").toString());

							// 장수 등급 설정
							general_class.setText(general.get("rating").toString());

							// Any rating other than S, A, B or C keeps the text colour from the
							// layout.
							if (general.get("rating").equals("S")) {
								general_class.setTextColor(getResources().getColor(R.color.general_S));
							} else if (general.get("rating").equals("A")) {
								general_class.setTextColor(getResources().getColor(R.color.general_A));
							} else if (general.get("rating").equals("B")) {
								general_class.setTextColor(getResources().getColor(R.color.general_B));
							} else if (general.get("rating").equals("C")) {
								general_class.setTextColor(getResources().getColor(R.color.general_C));
							}

							// 장수 만족도 설정
							general_loyalty.setText(general.get("loyalty").toString());

							// 장수 고용 기간 설정
							general_continuous.setText(QuavoZaUtil.getMinute2After(general.get("employDt").toString()));

							// 장수 통솔 설정
							general_leadership.setText(general.get("leadership").toString());

							// 장수 무력 설정
							general_force.setText(general.get("strength").toString());

							// 장수 지력 설정
							general_intelligent.setText(general.get("intellect").toString());

							// 장수 전투경험치 설정
							general_battle.setText(general.get("exp").toString());

							// 장수 성공율 설정
							general_rate.setText((Integer.parseInt(general.get("win").toString()) + Integer.parseInt(general.get("lose").toString())) + "전 " + general.get("win").toString() + "승 " + general.get("lose").toString() + "패");

							// 장수 장비 설정
							String itemName = general.get("itemName") == null ? "" : general.get("itemName").toString();
							// A missing or blank item name hides the item button, and the label is
							// still set to the empty string.
							if (StringUtils.isBlank(itemName)) {
								findViewById(R.id.general_info_main_item_btn).setVisibility(View.GONE);
							}
							general_item.setText(itemName);
						}
						break;
					case DO_GENERAL_DISMISSAL:
						// A refusal shows the server's message and keeps the screen. On success the
						// general list is opened by action string; this screen is not finished here.
						if (!resultVO.isSuccess()) {
							Toast.makeText(mCtx, resultVO.getMessage(), Toast.LENGTH_SHORT).show();
							break;
						}
						startActivity(new Intent("com.quavoza.tk2.GENERAL_LIST"));
						Toast.makeText(mCtx, "장수를 해임하였습니다.", Toast.LENGTH_SHORT).show();
						break;
					case DO_REWARD:
						// A refusal has no tk2 body, so DO_DISPLAY shows its message instead.
						if (resultVO.isSuccess())
							Toast.makeText(mCtx, "금" + QuavoZaUtil.numberFormat(rewardGold) + "을 소모하여 충성심을 올렸습니다.", Toast.LENGTH_SHORT).show();
						mHandler.sendEmptyMessage(DO_DISPLAY);
						break;
					case DO_CHANGE_GENERAL_STATE:
						// On failure this branch shows nothing and the screen stays open.
						if (resultVO.isSuccess()) {
							if (infoMode == INFO_MODE_ACTIVE) {
								Toast.makeText(mCtx, getString(R.string.general_info_to_waited), Toast.LENGTH_SHORT).show();
							} else {
								Toast.makeText(mCtx, getString(R.string.general_info_to_actived), Toast.LENGTH_SHORT).show();
							}
							finish();
						}
						break;
					default:
						defaultHandleMessage(msg);
				}

				// Runs after every message code, including 101 and the default branch, so one
				// worker result always closes the dialog opened before it. DO_REWARD posts
				// DO_DISPLAY, so dismiss runs twice on the same dialog.
				if (progress != null) {
					progress.dismiss();
				}
			}
		};
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results other than RESULT_OK go to the parent. OK results with any request code except
		// REQUEST_CODE_REWARD are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_REWARD:
					rewardGold = data.getExtras().getInt("gold");
					// A gold amount of zero or less sends no request and shows no dialog.
					if (rewardGold > 0) {
						progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
						new Thread(generalReward).start();
					}
					break;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		// general is only assigned by a successful DO_DISPLAY: until the details have loaded, only
		// the back button acts.
		if (general == null && clickID != R.id.title_back_btn) {
			return;
		}

		// The switch reads the inherited clickID, not v.getId().
		switch (clickID) {
			case R.id.title_back_btn:
				finish();
				break;
			case R.id.general_info_main_prize_btn:
				// Any general whose "outing" is "Y" blocks reward, waiting and dismissal alike.
				if (general.get("outing").toString().equals("Y")) {
					Toast.makeText(mCtx, "출전중입니다.", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// 포상하기
					Intent it = new Intent("com.quavoza.tk2.REWARD");
					it.putExtra("gName", general.get("name").toString());
					it.putExtra("gRating", general.get("rating").toString());
					it.putExtra("gLoyalty", general.get("loyalty").toString());
					startActivityForResult(it, REQUEST_CODE_REWARD);
				}
				break;
			case R.id.general_info_main_waiting_btn:
				if (general.get("outing").toString().equals("Y")) {
					Toast.makeText(mCtx, "출전중입니다.", Toast.LENGTH_SHORT).show();
					return;
				} else {
					// In inactive mode no request is sent here. The caller only receives RESULT_OK
					// and acts on it.
					if (infoMode == INFO_MODE_INACTIVE) {
						// 대기 장수 상세 정보이면 결과만 돌려주고 종료한다.
						setResult(RESULT_OK);
						finish();
					} else {
						String msg = getString(R.string.general_info_to_waiting);
						QuavoZaUtil.simpleDialog(((Activity) mCtx), msg, new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
								new Thread(changeGeneralState).start();
							}
						}, null);
					}
				}
				break;
			case R.id.general_info_main_fire_btn:
				if (general.get("outing").toString().equals("Y")) {
					Toast.makeText(mCtx, "출전중입니다.", Toast.LENGTH_SHORT).show();
					return;
				} else {
					String msg = getString(R.string.generalInfo_generalDismissal, general.get("name"));
					QuavoZaUtil.simpleDialog(((Activity) mCtx), msg, new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
							new Thread(generalDismissal).start();
						}
					}, null);
				}
				break;
		}
	}

	// ==============================================
	// Worker
	// ==============================================
	private Runnable display = new Runnable() {
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			params.add("gCD", gCD);

			try {
				resultVO = restManager.postForObject(TK2Urls.GET_GENERAL_INFO, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_DISPLAY);
			} catch (RestClientException e) {
				// 101 matches none of the codes above, so it reaches defaultHandleMessage.
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	private Runnable generalDismissal = new Runnable() {

		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			params.add("gCD", gCD);

			try {
				resultVO = restManager.postForObject(TK2Urls.DO_GENERAL_DISMISSAL, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_GENERAL_DISMISSAL);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	private Runnable changeGeneralState = new Runnable() {

		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			params.add("gCD", gCD);

			// Only one of the two codes is filled, picked by infoMode, and the other is sent
			// empty. For example, in INFO_MODE_ACTIVE with a "gCD" value of G1 this sends
			// activeGcd "" and inactiveGcd G1.
			String activeGcd = infoMode == INFO_MODE_INACTIVE ? general.get("gCD").toString() : "";
			String inactiveGcd = infoMode == INFO_MODE_ACTIVE ? general.get("gCD").toString() : "";

			params.add("activeGcd", activeGcd);
			params.add("inactiveGcd", inactiveGcd);

			try {
				resultVO = restManager.postForObject(TK2Urls.DO_CHANGE_GENERAL_STATE, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_CHANGE_GENERAL_STATE);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	private Runnable generalReward = new Runnable() {

		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mToken", globalVO.getmToken());
			params.add("mId", globalVO.getmId());
			params.add("gCD", gCD);
			// The amount returned by the reward screen is sent as a decimal string.
			params.add("gold", String.valueOf(rewardGold));

			try {
				resultVO = restManager.postForObject(TK2Urls.DO_REWARD, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_REWARD);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};
}
