/*
 * Shows one item's details in a dialog and lets the user buy it in mode 0 (as Market opens it) or
 * use it in any other mode (as Inventory opens it with 1). onCreate reads the mode from the
 * launching intent, labels the first button to match, builds the handler and starts a thread that
 * fetches the item's info by itemCD. Each of the three runnables posts to its own endpoint,
 * overwrites resultVO and sends its message code, which the handler turns into screen updates or
 * result dialogs. A successful buy or use sets RESULT_OK and finishes, and the calling list screen
 * then reloads.
 */
package com.quavoza.tk2.activity.item;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivityDialog;
import com.quavoza.tk2.R;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;

import java.util.LinkedHashMap;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * <pre>
 * PACKAGE_NAME :  com.quavoza.tk2.activity.item
 * DESCRIPTION :
 *          아이템 정보 다이얼로그  
 * <pre>
 * 
 */
public class ItemInfo extends ManiaActivityDialog {
	/**
	 * Codes sent by the runnables to mHandler; a RestClientException in any of them sends 101
	 * instead, which reaches the default branch.
	 */
	private static final int GET_MARKET_ITEM_INFO = 0;
	private static final int GET_MARKET_ITEM_INFO_ERROR = 1;

	private static final int DO_MARKET_ITEM_BUY = 2;
	private static final int DO_MARKET_ITEM_BUY_ERROR = 3;

	private static final int DO_ITEM_USE = 4;
	private static final int DO_ITEM_USE_ERROR = 5;

	private RestManager restManager;

	/**
	 * Shared by all three requests and overwritten by whichever finishes; the handler reads it
	 * right after the matching message.
	 */
	private XMLResultVO resultVO;
	/** The item of the info response; a buy or use answer that replaces resultVO leaves it. */
	private LinkedHashMap<String, Object> itemVOMap;

	/**
	 * 0 selects buy; any other value selects use, as the else branches below show.
	 */
	private int infoMode = 0;

	private Button infoBtn1;
	private Button infoBtn2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.item_info_main);

		// Needs the launching intent to carry extras; getInt yields 0 when "itemInfoMode" is
		// absent, which means buy mode.
		infoMode = this.getIntent().getExtras().getInt("itemInfoMode");

		((TextView) findViewById(R.id.title_tv)).setText("아이템 정보");

		// 하단 닫기 버튼.
		(this.findViewById(R.id.dialogCloseBtn)).setOnClickListener(this);
		(this.findViewById(R.id.dialogCloseBtn)).setSoundEffectsEnabled(false);

		infoBtn1 = (Button) this.findViewById(R.id.item_info_btn1);
		infoBtn1.setOnClickListener(this);
		infoBtn1.setSoundEffectsEnabled(false);

		if (infoMode == 0) {
			infoBtn1.setText(getString(R.string.buy));
		} else {
			infoBtn1.setText(getString(R.string.use));
		}

		infoBtn2 = (Button) this.findViewById(R.id.item_info_btn2);

		infoBtn2.setOnClickListener(this);
		infoBtn2.setSoundEffectsEnabled(false);

		restManager = new RestManager();
		makeHandler();

		// Dismissed by the handler once the info request reports back.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		(new Thread(getMarketItemInfo)).start();

	}

	private Runnable getMarketItemInfo = new Runnable() {
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mId", globalVO.getmId());

			// Both callers pass itemCD, so the info request works in either mode.
			params.add("itemCD", getIntent().getExtras().getString("itemCD"));

			try {
				resultVO = restManager.postForObject(TK2Urls.MARKET_ITEM_INFO, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(GET_MARKET_ITEM_INFO);

			} catch (RestClientException e) {
				// 101: connection error, handled by defaultHandleMessage
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	private Runnable doMarketItemBuy = new Runnable() {
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mId", globalVO.getmId());

			// Buying identifies the item by itemCD, while using sends itemID, which only the
			// inventory screen puts in the intent.
			params.add("itemCD", getIntent().getExtras().getString("itemCD"));

			try {
				resultVO = restManager.postForObject(TK2Urls.MARKET_ITEM_BUY, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_MARKET_ITEM_BUY);

			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	private Runnable doUseItem = new Runnable() {
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mId", globalVO.getmId());

			params.add("itemID", getIntent().getExtras().getString("itemID"));

			try {
				resultVO = restManager.postForObject(TK2Urls.DO_ITEM_USE, params, XMLResultVO.class);
				mHandler.sendEmptyMessage(DO_ITEM_USE);

			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (clickID) {
		case R.id.dialogCloseBtn:
			finish();
			break;

		case R.id.item_info_btn1:
			// Reads the map from the info response to build the confirmation text. An "itemName"
			// entry is required, since toString() is called on it. Until the info has loaded, the
			// button does nothing.
			if (itemVOMap == null)
				break;

			// Both branches show a confirm dialog whose positive button opens the progress dialog
			// and starts the matching request thread.
			if (infoMode == 0) {
				QuavoZaUtil.simpleDialog((Activity) mCtx, getString(R.string.itemBuy),
						getString(R.string.itemBuyMsg, itemVOMap.get("itemName").toString()), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting),
										true);
								(new Thread(doMarketItemBuy)).start();
							}

						}, null);
			} else {
				QuavoZaUtil.simpleDialog((Activity) mCtx, getString(R.string.itemUse),
						getString(R.string.itemUseMsg, itemVOMap.get("itemName").toString()), new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting),
										true);
								(new Thread(doUseItem)).start();
							}

						}, null);
			}

			break;

		}

	}

	private void makeHandler() {

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_MARKET_ITEM_INFO:

					// An unsuccessful info reply leaves itemVOMap null, so the buy or use button
					// stays inert.
					if (resultVO.isSuccess()) {

						// The tk2 payload must be a LinkedHashMap, or this cast fails.
						itemVOMap = (LinkedHashMap<String, Object>) resultVO.getTk2();
						// Only in use mode does an "isUseable" value of "N" disable the button, by
						// swapping its background and making it unclickable.
						if ((infoMode == 1) && ("N".equals(itemVOMap.get("isUseable")))) {
							infoBtn1.setBackgroundResource(R.drawable.btn_setting_password_disabled);
							infoBtn1.setClickable(false);
						}

						// itemType must parse as an int. Values 1 to 3 pick a matching cover, e.g.
						// "2" gives "icon_cover_02", and any other value gets "icon_cover_04".
						switch (Integer.parseInt(itemVOMap.get("itemType").toString())) {
						case 1:
						case 2:
						case 3:
							findViewById(R.id.itemCorverImgView).setBackgroundResource(
									mCtx.getResources().getIdentifier(
											"icon_cover_0" + itemVOMap.get("itemType").toString(),
											"drawable", mCtx.getPackageName()));
							break;

						default:
							findViewById(R.id.itemCorverImgView).setBackgroundResource(
									mCtx.getResources().getIdentifier("icon_cover_04", "drawable",
											mCtx.getPackageName()));
							break;
						}

						// The image resource name is "icon_item_" plus itemCD passed through
						// QuavoZaUtil.addZero with width 2. Any exception here is only printed, so
						// the text fields below are still filled.
						try {
							((ImageView) findViewById(R.id.itemImgView))
									.setImageResource(mCtx
											.getResources()
											.getIdentifier(
													"icon_item_"
															+ QuavoZaUtil.addZero(
																	itemVOMap.get("itemCD").toString(), 2),
													"drawable", mCtx.getPackageName()));
						} catch (Exception e) {
							e.printStackTrace();
						}

						((TextView) findViewById(R.id.item_info_item_name)).setText(itemVOMap.get(
								"itemName").toString());

						((TextView) findViewById(R.id.item_info_item_price)).setText(itemVOMap.get(
								"buyPrice").toString());
						((TextView) findViewById(R.id.item_info_item_name)).setText(itemVOMap.get(
								"itemName").toString());
						((TextView) findViewById(R.id.item_info_item_explanation)).setText(itemVOMap
								.get("explanation").toString());
					}
					break;

				case GET_MARKET_ITEM_INFO_ERROR:
					break;

				case DO_MARKET_ITEM_BUY:
					// On success, the confirm button sets the result before finishing, so the
					// caller's onActivityResult sees RESULT_OK and reloads.
					if (resultVO.isSuccess()) {

						QuavoZaUtil.simpleDialog((Activity) mCtx, getString(R.string.itemBuy),
								getString(R.string.itemBuyOK), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										setResult(RESULT_OK);
										((Activity) mCtx).finish();
									}
								});

					} else {

						// The failure text is looked up by resource name, e.g. code "3" gives
						// itemBuyFail3, so each returned code needs a matching string resource.
						QuavoZaUtil.simpleDialog((Activity) mCtx, getString(R.string.itemBuyError),
								getString(getResources().getIdentifier(
										"itemBuyFail" + resultVO.getCode(), "string",
										mCtx.getPackageName())));
					}

					break;

				case DO_ITEM_USE:
					if (resultVO.isSuccess()) {

						QuavoZaUtil.simpleDialog((Activity) mCtx, getString(R.string.itemUse),
								getString(R.string.itemUseOK), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										setResult(RESULT_OK);
										((Activity) mCtx).finish();
									}
								});

					} else {

						// The code goes through QuavoZaUtil.getNull2Default before it forms the
						// itemUseFail resource name that is looked up.
						QuavoZaUtil.simpleDialog((Activity) mCtx, getString(R.string.itemUseError),
								getString(getResources().getIdentifier(
										"itemUseFail"
												+ QuavoZaUtil.getNull2Default(resultVO.getCode()),
										"string", mCtx.getPackageName())));
					}

					break;

				default:
					defaultHandleMessage(msg);
				}

				// Runs after every message, so whichever request just ended closes its progress
				// dialog.
				if (progress != null) {
					progress.dismiss();
				}
			}
		};
	}

}
