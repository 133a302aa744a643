/*
 * Shows the member's inventory in a grid and opens the item-detail dialog for a tapped cell.
 * onCreate wires the grid, creates the handler and only then starts a background thread, because
 * the thread reports to that handler. The thread posts the client version and mId to the inventory
 * endpoint, stores the reply in resultVO and sends a message. The handler, running on the UI
 * thread, stores a successful reply as the shared base info and fills the grid with a new adapter.
 * When the detail dialog returns RESULT_OK, the same fetch runs again.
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

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.item.adapter.InventoryItemAdapter;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.tk2.vo.TK2ItemVO;
import com.quavoza.util.MenuUtil;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

/**
 * <pre>
 * PACKAGE_NAME :  com.quavoza.tk2.activity.item
 * DESCRIPTION :
 *          인벤토리 보기 클래스
 * <pre>
 *
 */
public class Inventory extends ManiaActivity implements AdapterView.OnItemClickListener {

	/**
	 * Message codes for mHandler; the fetch thread sends only GET_INVENTORY_ITEM_LIST or 101, and
	 * 101 falls to the handler's default branch.
	 */
	private static final int GET_INVENTORY_ITEM_LIST = 0;
	private static final int GET_INVENTORY_ITEM_LIST_ERROR = 1;

	private GridView inventoryGrid;

	private RestManager restManager;

	/**
	 * Written on the fetch thread and read in the handler only after the message sent once the
	 * write is done.
	 */
	private TK2BaseInfoVO resultVO;

	/**
	 * Replaced on every successful reply; onItemClick looks up tapped items by grid position in
	 * it.
	 */
	private InventoryItemAdapter adt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.inventory_main);

		setMenu(MenuUtil.MENU_ITEM4);

		inventoryGrid = (GridView) this.findViewById(R.id.inventory_gridview);
		inventoryGrid.setOnItemClickListener(this);

		restManager = new RestManager();

		makeHandler();

		// Stays up until the handler dismisses it after the thread's message, whatever that
		// message is.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		(new Thread(getItemList)).start();
	}

	// 인벤토리 아이템 리스트 스레드
	private Runnable getItemList = new Runnable() {
		@Override
		public void run() {
			MultiValueMap<String, String> params = new LinkedMultiValueMap<String, String>();
			params.add("clientVersion", getString(R.string.version));
			params.add("mId", globalVO.getmId());

			try {
				resultVO = restManager.postForObject(TK2Urls.GET_INVENTORY, params, TK2BaseInfoVO.class);
				mHandler.sendEmptyMessage(GET_INVENTORY_ITEM_LIST);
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
				case GET_INVENTORY_ITEM_LIST:
					// An unsuccessful reply changes nothing, so the grid keeps any adapter set by
					// an earlier fetch.
					if (resultVO.isSuccess()) {
						globalVO.setBaseInfo(resultVO);
						setTickNTime();

						adt = new InventoryItemAdapter(mCtx, resultVO.getItemList());
						inventoryGrid.setAdapter(adt);

					}

					break;

				case GET_INVENTORY_ITEM_LIST_ERROR:
					break;
				default:
					defaultHandleMessage(msg);
				}

				// Runs after every branch, including the default, so the dialog closes on success,
				// failure and connection error alike.
				if (progress != null) {
					progress.dismiss();
				}
			}
		};
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int pos, long id) {
		Intent it = new Intent("com.quavoza.tk2.ITEM_INFO");
		// Mode 1 makes ItemInfo label its button "use" and send itemID rather than itemCD when
		// confirmed.
		it.putExtra("itemInfoMode", 1);
		it.putExtra("itemCD", ((TK2ItemVO) adt.getItem(pos)).getItemCD());
		it.putExtra("itemID", ((TK2ItemVO) adt.getItem(pos)).getItemID());
		startActivityForResult(it, 0);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ItemInfo sets RESULT_OK only after a successful buy or use, so the inventory is fetched
		// again to show the change.
		if (resultCode == RESULT_OK) {
			progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
			(new Thread(getItemList)).start();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

}
