/*
 * Shows the ranking list the server returns, with paging by fifty rows, a jump between the top and
 * the user's own position, a nickname search and a chosen sort order. Each action shows a progress
 * dialog and starts a Runnable on a new thread. That Runnable posts form fields to the ranking
 * URL, stores the reply in rulerListVO and sends a message code to mHandler. The handler runs on
 * the UI thread: it fills or extends the adapter, recomputes myPos, scrolls and dismisses the
 * dialog. The boolean preference rankReadStatus chooses between the fetch from the top and the
 * fetch around the user, and the rankSort preference holds the sort order.
 */
package com.quavoza.tk2.activity.battle;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.activity.ManiaListActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.battle.adapter.RankingListAdapter;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2RulerListVO;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.MenuUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class RankingList extends ManiaListActivity {

	/**
	 * Message codes that the fetch threads send to mHandler; any other code, such as the one sent
	 * after a RestClientException, goes to defaultHandleMessage.
	 */
	private final int	DO_DISPLAY			= 0;
	private final int	DO_RANKING_UP		= 1;
	private final int	DO_RANKING_DOWN		= 2;

	private int[]		BTN_IDS				= new int[] { R.id.ranking_up50_btn, R.id.ranking_My_btn, R.id.ranking_Search_btn, R.id.ranking_sort_btn, R.id.ranking_down50_btn };
	/**
	 * Index of the user's own row among the adapter's items, set by setMyPos; it keeps its old
	 * value when the user is not in the list.
	 */
	private int			myPos				= 0;
	/**
	 * Sort code from RankingSortDialog, sent to the server as rankSort; it is loaded from
	 * preferences in onCreate and saved when the dialog returns OK.
	 */
	private int			rankingSort			= RankingSortDialog.RANKING_SORT_REPUTATION_UP;
	/**
	 * Cleared when a downward fetch returns no rows, which blocks further down requests; a full
	 * display or the My button sets it again.
	 */
	private boolean		isNotDown;

	private TextView	sortTypeText;
	private TextView	searchTv;
	private ImageView	myBtnImg;
	private TextView	myBtnText;
	private LinearLayout searchArea;

	/**
	 * Created on the first DO_DISPLAY; paging up or down needs it to hold at least one row.
	 */
	private RankingListAdapter	adt;
	private RestManager			restManager;
	//for ranklist
	private TK2RulerListVO		rulerListVO;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ranking_list_main);
		setMenu(MenuUtil.MENU_ITEM3);

		// Restores the saved sort before setSortText, so the label matches the first request.
		rankingSort = QuavoZaUtil.getIntPreferences((Activity) mCtx, "G_TK2", "rankSort", RankingSortDialog.RANKING_SORT_REPUTATION_UP);
		sortTypeText = (TextView) findViewById(R.id.sortTypeText);
		setSortText();

		searchTv = (TextView) findViewById(R.id.rankingSearchRulerNick);

		myBtnImg = (ImageView) findViewById(R.id.ranking_My_btnImg);
		myBtnText = (TextView) findViewById(R.id.ranking_My_btnTxt);
		searchArea = (LinearLayout) findViewById(R.id.rankingSearchArea);
		setMyBtnToggle();
		// 검색
		findViewById(R.id.rankingSearchBtn).setOnClickListener(this);
		findViewById(R.id.rankingSearchBtn).setSoundEffectsEnabled(false);

		restManager = new RestManager();

		// 클릭 리스너 추가
		for (int id : BTN_IDS) {
			findViewById(id).setOnClickListener(this);
			findViewById(id).setSoundEffectsEnabled(false);
		}

		makeHandler();

		isNotDown = true;
		// First load: with rankReadStatus true the list is fetched from rank 1, otherwise it is
		// fetched around the user.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", false) ? get1ToCur : display).start();

	}

	@Override
	protected void onListRefresh() {
		super.onListRefresh();
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", false) ? get1ToCur : display).start();
	}

	/**
	 * Maps rankingSort to its label; an unknown code leaves the label empty.
	 */
	private void setSortText() {
		String sortText = "";
		switch(rankingSort) {
			case RankingSortDialog.RANKING_SORT_REPUTATION_UP:
				sortText = getString(R.string.sortReputationUp);
			break;
			case RankingSortDialog.RANKING_SORT_REPUTATION_DOWN:
				sortText = getString(R.string.sortReputationDown);
			break;
			case RankingSortDialog.RANKING_SORT_WIN_RATE_UP:
				sortText = getString(R.string.sortWinRateUp);
			break;
			case RankingSortDialog.RANKING_SORT_WIN_RATE_DOWN:
				sortText = getString(R.string.sortWinRateDown);
			break;
			case RankingSortDialog.RANKING_SORT_TERRITORY_UP:
				sortText = getString(R.string.sortTerritoryUp);
			break;
			case RankingSortDialog.RANKING_SORT_TERRITORY_DOWN:
				sortText = getString(R.string.sortTerritoryDown);
			break;
			case RankingSortDialog.RANKING_SORT_GOLD_UP:
				sortText = getString(R.string.sortGoldUp);
			break;
			case RankingSortDialog.RANKING_SORT_GOLD_DOWN:
				sortText = getString(R.string.sortGoldDown);
			break;
			case RankingSortDialog.RANKING_SORT_FOOD_UP:
				sortText = getString(R.string.sortFoodUp);
			break;
			case RankingSortDialog.RANKING_SORT_FOOD_DOWN:
				sortText = getString(R.string.sortFoodDown);
			break;
			case RankingSortDialog.RANKING_SORT_SOLDIER_UP:
				sortText = getString(R.string.sortSoldierUp);
			break;
			case RankingSortDialog.RANKING_SORT_SOLDIER_DOWN:
				sortText = getString(R.string.sortSoldierDown);
			break;
		};
		sortTypeText.setText(sortText);
	}
	
	/**
	 * The button shows the view it switches to: with rankReadStatus true (list from the top) it
	 * offers my rank, otherwise it offers top.
	 */
	private void setMyBtnToggle() {
		if (QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", false)) {
			myBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_rightmenu_myrank));
			myBtnText.setText(getString(R.string.rankingMy));
		} else {
			myBtnImg.setImageDrawable(getResources().getDrawable(R.drawable.icon_rightmenu_viewfirst));
			myBtnText.setText(getString(R.string.rankingTop));
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (clickID) {
		case R.id.rankingSearchBtn:
			progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
			// Search reuses display, which sends the nick field only when the search box is not
			// blank.
			new Thread(display).start();
			break;
		// Upward paging runs only when the first row shown has a rank above 1; e.g. a first row of
		// rank 51 fetches upward, while rank 1 does nothing.
		case R.id.ranking_up50_btn:
			//중복방어
			if(adt != null && adt.getCount() > 0 && adt.getItems().get(0).getRank() > 1) {
				progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
				new Thread(getUp50).start();
			}
			break;
		case R.id.ranking_My_btn:
			// Flips rankReadStatus, updates the button and fetches the matching view; this also
			// turns downward paging back on.
			isNotDown = true;
			if (QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", false)) {
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", false);
				setMyBtnToggle();
				progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
				new Thread(display).start();
			} else {
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", true);
				setMyBtnToggle();
				progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
				new Thread(get1ToCur).start();
			}
			break;
		case R.id.ranking_Search_btn:
			// The text is cleared on both show and hide, so a later display sends no nick filter.
			searchTv.setText("");
			searchArea.setVisibility(searchArea.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			break;
		case R.id.ranking_sort_btn:
			// Request code 0 is the one onActivityResult checks for the sort dialog.
			startActivityForResult(new Intent("com.quavoza.tk2.RANKING_SORT"), 0);
			break;
		case R.id.ranking_down50_btn:
			// Does nothing once a down fetch has come back empty (isNotDown false).
			if(isNotDown && adt != null && adt.getCount() > 0) {
				progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
				new Thread(getDown50).start();
			}
			break;
		}// --- switch ---
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled dialog returns no data and is ignored; on OK the new sort is saved, so the
		// next onCreate restores it, and the current view is reloaded.
		if(resultCode == RESULT_OK) {
			switch(requestCode) {
				case 0:
					rankingSort = data.getExtras().getInt("rankSort");
					QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "rankSort", rankingSort);
					setSortText();
					progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					new Thread(QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", false) ? get1ToCur:display).start();
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	

	/**
	 * 랭킹 클릭
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TK2RulerVO rulerVO = (TK2RulerVO) adt.getItem(position);
		
		// Tapping the user's own row shows a dialog instead of opening the ruler info screen.
		if(globalVO.getmId().equals(rulerVO.getmId())){
			QuavoZaUtil.simpleDialog((Activity) mCtx,"자기 자신은 선택 할 수 없습니다.");
		}else{	
			Intent it = new Intent("com.quavoza.tk2.RULER_INFO");
			it.putExtra("battleUser",rulerVO.getmId().toString());
			startActivity(it);
		}
	}// ------ onListItemClick---

	private void makeHandler() {
		
		// Runs on the UI thread and is the only place the adapter changes after a fetch;
		// rulerListVO holds the latest reply.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case DO_DISPLAY:
						isNotDown = true;
						if(adt == null) {
							// The first result creates and attaches the adapter; later results
							// replace its items.
							adt = new RankingListAdapter(mCtx, rulerListVO.getRulerList());
							getListView().setAdapter(adt);
						} else {
							adt.setItems(rulerListVO.getRulerList());
						}
						setMyPos();
						if (QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "rankReadStatus", false)) {
							getListView().setSelection(0);
						} else {
							// The view around the user scrolls so the user's row sits three rows
							// below the top, e.g. myPos 10 selects row 7.
							getListView().setSelection(myPos -3);
						}
					break;
					case DO_RANKING_UP:
						adt.addUpItem(rulerListVO.getRulerList());
						setMyPos();
					break;
					case DO_RANKING_DOWN:
						// An empty downward page marks the end of the list and leaves the adapter
						// unchanged.
						if(rulerListVO.getRulerList().size() > 0) {
							adt.addDownItem(rulerListVO.getRulerList());
							setMyPos();
						} else {
							isNotDown = false;
						}
					break;
					default:
						defaultHandleMessage(msg);
				}// --- switch
				
				// Dismisses the dialog for every message, including after a failed fetch.
				if (progress != null) {
					progress.dismiss();					
				}
			}// --- handleMessage
		};
	}

	/**
	 * query thread
	 */
	private Runnable	display	= new Runnable() {

									@Override
									public void run() {
										MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
										map.add("clientVersion", getString(R.string.version));
										map.add("mToken", globalVO.getmToken() );
										map.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
										map.add("rankSort", String.valueOf(rankingSort));
										// The trimmed search text becomes the nick filter only
										// when it is not blank.
										if(StringUtils.isNotBlank(searchTv.getText().toString().trim())) {
											map.add("nick", searchTv.getText().toString().trim());
										}

										try {
											rulerListVO = restManager.postForObject(TK2Urls.GET_RANKING_LIST, map, TK2RulerListVO.class);
											mHandler.sendEmptyMessage(DO_DISPLAY);
										} catch (RestClientException e) {
											// A failure sends code 101 to the handler, whose
											// default path also dismisses the progress dialog.
											mHandler.sendEmptyMessage(101);
											e.printStackTrace();
										}
									}
								};// ---- query Thread
	private Runnable	get1ToCur	= new Runnable() {

									@Override
									public void run() {
										MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
										map.add("clientVersion", getString(R.string.version));
										map.add("mToken", globalVO.getmToken() );
										map.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
										// rank1 asks for the list from the top; no nick filter is
										// sent.
										map.add("rank1", "1");
										map.add("rankSort", String.valueOf(rankingSort));
										try {
											rulerListVO = restManager.postForObject(TK2Urls.GET_RANKING_LIST, map, TK2RulerListVO.class);
											mHandler.sendEmptyMessage(DO_DISPLAY);
										} catch (RestClientException e) {
											mHandler.sendEmptyMessage(101);
											e.printStackTrace();
										}
									}
								};// ---- query Thread
	private Runnable	getUp50		= new Runnable() {

									@Override
									public void run() {
										// Points rulerListVO at the adapter's current items so
										// rankNum can be read from the first row shown; the reply
										// then replaces rulerListVO.
										rulerListVO.setRulerList(adt.getItems());
										MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
										map.add("clientVersion", getString(R.string.version));
										map.add("mToken", globalVO.getmToken() );
										map.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
										map.add("rankUpDown", "up");
										map.add("rankNum", String.valueOf(rulerListVO.getRulerList().get(0).getRank()));
										map.add("rankSort", String.valueOf(rankingSort));
										try {
											rulerListVO = restManager.postForObject(TK2Urls.GET_RANKING_LIST, map, TK2RulerListVO.class);
											mHandler.sendEmptyMessage(DO_RANKING_UP);
										} catch (RestClientException e) {
											mHandler.sendEmptyMessage(101);
											e.printStackTrace();
										}
									}
								};// ---- query Thread
	private Runnable	getDown50	= new Runnable() {

									@Override
									public void run() {
										// Same as upward paging, but rankNum is the rank of the
										// last row shown.
										rulerListVO.setRulerList(adt.getItems());
										MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
										map.add("clientVersion", getString(R.string.version));
										map.add("mToken", globalVO.getmToken() );
										map.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
										map.add("rankUpDown", "down");
										map.add("rankNum", String.valueOf(rulerListVO.getRulerList().get(rulerListVO.getRulerList().size()-1).getRank()));
										map.add("rankSort", String.valueOf(rankingSort));
										try {
											rulerListVO = restManager.postForObject(TK2Urls.GET_RANKING_LIST, map, TK2RulerListVO.class);
											mHandler.sendEmptyMessage(DO_RANKING_DOWN);
										} catch (RestClientException e) {
											mHandler.sendEmptyMessage(101);
											e.printStackTrace();
										}
									}
								};// ---- query Thread
	
	/**
	 * Scans the adapter items in order and compares each mId with the user's; the last match wins.
	 */
	private void setMyPos() {
		int i = 0;
		for(TK2RulerVO tk2RulerVO : adt.getItems()) {
			if(tk2RulerVO.getmId().equals(globalVO.getmId())) {
				myPos = i;
			}
			i++;
		}
	}
}
