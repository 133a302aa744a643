/*
 * Shows the market's item list in a grid with the member's cash, and opens the item-detail dialog
 * in buy mode for a tapped cell. onCreate wires the grid and cash label, creates the handler and
 * then starts a thread that posts the client version and mId to the market list endpoint. The
 * handler stores a successful reply as the shared base info, shows cash read back through
 * globalVO, and builds a new adapter. It dismisses the progress dialog after any message. A
 * RESULT_OK return from the detail dialog, as after a purchase, repeats the fetch so the list and
 * cash refresh.
 */
package com.quavoza.tk2.activity.item;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.item.adapter.MarketItemAdapter;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.tk2.vo.TK2ItemVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.MenuUtil;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * <pre>
 * PACKAGE_NAME :  com.quavoza.tk2.activity.item
 * DESCRIPTION :
 *          장터 리스트 클래스  
 * <pre>
 * 
 */
public class Market extends ManiaActivity implements AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler; the thread sends only GET_MARKET_ITEM_LIST or 101, and 101 goes
	 * to the default branch.
	 */
	private static final int GET_MARKET_ITEM_LIST = 0;
	private static final int GET_MARKET_ITEM_LIST_ERROR = 1;

	private GridView marketGrid;

	/**
	 * Built anew on each successful reply; onItemClick reads tapped items from it by position.
	 */
	private MarketItemAdapter adt;

	private RestManager restManager;

	private TextView cashTxtView;

	/**
	 * Written on the fetch thread and read by the handler after the message that follows the
	 * write.
	 */
	private TK2BaseInfoVO resultVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.market_main);

		setMenu(MenuUtil.MENU_ITEM4);

		marketGrid = (GridView) this.findViewById(R.id.marketGrid);
		marketGrid.setOnItemClickListener(this);

		cashTxtView = (TextView) this.findViewById(R.id.cashCnt);

		restManager = new RestManager();

		// Must come before the thread starts, because the thread sends its result to mHandler.
		makeHandler();

		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		(new Thread(getShopItemList)).start();
	}

	// 장터 아이템 리스트 스레드
	private Runnable getShopItemList = new Runnable() {
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mId", globalVO.getmId());

			try {
				resultVO = restManager.postForObject(TK2Urls.MARKET_ITEM_LIST, params,
						TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(GET_MARKET_ITEM_LIST);
			} catch (RestClientException e) {
				// 101: connection error, handled by defaultHandleMessage
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	private void makeHandler() {

		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_MARKET_ITEM_LIST:
					// A failed reply leaves the grid and cash label as they were.
					if (resultVO.isSuccess()) {
						globalVO.setBaseInfo(resultVO);
						setTickNTime();

						// Cash comes from globalVO after setBaseInfo has stored this reply there,
						// and is shown through QuavoZaUtil.numberFormat.
						cashTxtView.setText(QuavoZaUtil.numberFormat(globalVO.getBaseInfo()
								.getRulerInfo().getCash()));

						adt = new MarketItemAdapter(mCtx, resultVO.getItemList());
						marketGrid.setAdapter(adt);

					}

					break;

				case GET_MARKET_ITEM_LIST_ERROR:
					break;
				default:
					defaultHandleMessage(msg);
				}

				// Dismissed for every message kind, so connection errors also close the dialog.
				if (progress != null) {
					progress.dismiss();
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
		Intent it = new Intent("com.quavoza.tk2.ITEM_INFO");
		// Mode 0 makes ItemInfo a buy dialog; only itemCD is passed, since buying needs no itemID.
		it.putExtra("itemInfoMode", 0);
		it.putExtra("itemCD", ((TK2ItemVO) adt.getItem(pos)).getItemCD());
		startActivityForResult(it, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a completed purchase returns RESULT_OK; anything else goes to the default handling.
		if (resultCode == RESULT_OK) {
			progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
			(new Thread(getShopItemList)).start();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
