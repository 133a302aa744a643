/*
 * Shows the player's searched generals in a sorted list and lets the player search for more or
 * appoint one. Each server call is a Runnable started on a new thread while a progress dialog is
 * shown. The Runnable posts its reply into the shared resultVO field and then sends a what-code to
 * mHandler, which reads resultVO on the UI thread, updates the adapter and base info, and always
 * dismisses the dialog. Sort choice (column index and direction) is kept in sortID/sortSelected
 * and saved to preferences, so it survives restarts and is reapplied whenever the adapter is
 * rebuilt.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.quavoza.activity.ManiaListActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.homeaffairs.adapter.SearchedGeneralAdpter;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2GeneralListVO;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.MenuUtilEventListener;
import com.quavoza.util.MenuUtil;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class SearchedGeneralList extends ManiaListActivity implements MenuUtilEventListener{

	/**
	 * What-codes shared by the worker Runnables and mHandler; 101 is also sent on
	 * RestClientException and falls to the handler's default branch.
	 */
	final private int						GET_GENERAL_LIST = 0
										, GET_GENERAL_LIST_ERROR = 1
										, SEARCH_GENERAL = 2
										, SEARCH_GENERAL_ERROR = 3
										, APPOINT_GENERAL = 4
										, ACTSCORE_ERROR = 5
										, ACTIVE_GENERAL = 6
										;
	private RestManager 					restManager;

	/**
	 * Last server reply, written by whichever worker thread finished last and read by mHandler; a
	 * new request overwrites it before the handler may have used the old one.
	 */
	private TK2GeneralListVO				resultVO;

	/**
	 * Set from the tapped list item and later sent as the appoint target and used in the success
	 * toast.
	 */
	private String							sgCD = "", sgName = "";

	private SearchedGeneralAdpter			adt;

	final private int[]						BTN_ID = { R.id.search_general_btn };

	/**
	 * Gold amount returned by the HOME_APPOINT screen; appointGeneral sends it as a string.
	 */
	private int 							appointGold = 0;

	private RelativeLayout					menuArea;

	/**
	 * SORT_ID, SORT_ON_ID and SORT_OFF_ID are indexed by the same sort index 0 to 5, so their
	 * order must stay aligned with each other and with the indexes used in onClick.
	 */
	private final int[]						SORT_ID = { R.id.sortGeneralName, R.id.sortGeneralRate, R.id.sortGeneralLDS, R.id.sortGeneralSTR, R.id.sortGeneralINT,
													    R.id.sortGeneralWaiting
												};

	private final int[]						SORT_ON_ID = { R.id.sortGeneralNameOn, R.id.sortGeneralRateOn, R.id.sortGeneralLDSOn, R.id.sortGeneralSTROn,
														R.id.sortGeneralINTOn, R.id.sortGeneralWaitingOn
												};
	private final int[]						SORT_OFF_ID = { R.id.sortGeneralNameOff, R.id.sortGeneralRateOff, R.id.sortGeneralLDSOff, R.id.sortGeneralSTROff,
														R.id.sortGeneralINTOff, R.id.sortGeneralWaitingOff
												};

	/**
	 * Loop bound for all three sort arrays, taken from SORT_ON_ID's length (6).
	 */
	private int 							sortImgLen  =	SORT_ON_ID.length
										  ,	sortID
										  ;

	/**
	 * Current sort direction; it mirrors the selected state of the active header view.
	 */
	private boolean							sortSelected;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searched_general_list_main);
		setMenu(MenuUtil.MENU_ITEM2);
		menu.setOnMenuUtilEventListener(this);
		menuArea = (RelativeLayout) findViewById(R.id.home_affairs_menu_area);
		findViewById(R.id.search_general_btn).setOnClickListener(this);
		findViewById(R.id.search_general_btn).setSoundEffectsEnabled(false);
		restManager = new RestManager();
		makeHandler();

		// Defaults are column 0 and true when nothing has been saved yet.
		sortID = QuavoZaUtil.getIntPreferences((Activity)mCtx, "G_TK2", "searchedGeneralSortId", 0);
		sortSelected = QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "searchedGeneralSortUpDown", true);

		for(int i = 0; i<sortImgLen; i++){
			LinearLayout linear = (LinearLayout) findViewById(SORT_ID[i]);

			linear.setOnClickListener(this);
			linear.setSoundEffectsEnabled(false);
			// Only the saved column's header gets its selected state restored, so its next tap
			// flips the saved direction rather than starting over.
			if(sortID == i)
				linear.setSelected(sortSelected);
		}
		// adt is still null here, so this call only sets the on/off images; the saved sort is
		// applied when GET_GENERAL_LIST builds the adapter.
		setSortImg(sortID, sortSelected);

		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(getGeneralList).start();
	}

	@Override
	protected void onListRefresh(){
		super.onListRefresh();
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(getGeneralList).start();
	}

	/**
	 * Records the sort choice, re-sorts the adapter if one exists and shows the "on" image only
	 * for the chosen column. For example, sortId 2 shows the LDS on-image and the off-images of
	 * the other five.
	 */
	private void setSortImg(int sortId, boolean isSelected){
		sortID = sortId;
		sortSelected = isSelected;
		if(adt != null)
			adt.sortList(isSelected, sortId);
		for(int i = 0; i<sortImgLen; i++){
			if(sortId == i){
				findViewById(SORT_ON_ID[i]).setVisibility(View.VISIBLE);
				findViewById(SORT_OFF_ID[i]).setVisibility(View.GONE);
			}else{
				findViewById(SORT_ON_ID[i]).setVisibility(View.GONE);
				findViewById(SORT_OFF_ID[i]).setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Only generals with a positive waiting time react to a tap; an act score below 10 shows a
	 * toast instead of opening the appoint screen.
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id){
		TK2GeneralVO vo = (TK2GeneralVO)adt.getItem(position);
		if(vo.getWaitingSecond() > 0){
			sgCD = vo.getSgCD();
			sgName = vo.getName();
			if(globalVO.getBaseInfo().getRulerInfo().getActScore() < 10){
				mHandler.sendEmptyMessage(ACTSCORE_ERROR);
			}else{
				// Request code 0 ties this launch to the case in onActivityResult.
				Intent it = new Intent("com.quavoza.tk2.HOME_APPOINT");
				it.putExtra("gName", sgName);
				it.putExtra("gCD", sgCD);
				it.putExtra("gRating", vo.getRating());
				startActivityForResult(it, 0);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK with request code 0 is acted on; any other result goes to the superclass.
		if(resultCode == RESULT_OK){
			switch (requestCode) {
			case 0 :
				appointGold = data.getExtras().getInt("gold");

				// A zero gold amount starts no request.
				if(appointGold > 0){
					progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
					new Thread(appointGeneral).start();
				}
				break;
			}
		}else
			super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Posts the appoint request for sgCD with appointGold; the reply is handled under
	 * APPOINT_GENERAL.
	 */
	private Runnable appointGeneral = new Runnable() {
		@Override
		public void run() {
			final MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			map.add("sgCD", sgCD);
			map.add("gold", String.valueOf(appointGold));

			try {
				resultVO = restManager.postForObject(TK2Urls.APPOINT_GENERAL, map, TK2GeneralListVO.class);
				mHandler.sendEmptyMessage(APPOINT_GENERAL);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Asks the server for a new search; the reply carries the refreshed active list and base info.
	 */
	private Runnable getSearchGeneral = new Runnable() {
		@Override
		public void run() {
			final MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));

			try {
				resultVO = restManager.postForObject(TK2Urls.SEARCH_GENERAL, map, TK2GeneralListVO.class);
				mHandler.sendEmptyMessage(SEARCH_GENERAL);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}catch(Exception e){
				mHandler.sendEmptyMessage(SEARCH_GENERAL_ERROR);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Loads the list with isActive "Y"; runs on create and on every list refresh.
	 */
	private Runnable getGeneralList = new Runnable() {
		@Override
		public void run() {
			final MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			map.add("clientVersion", getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			map.add("isActive", "Y");

			try {
				resultVO = restManager.postForObject(TK2Urls.GET_SEARCHED_GENERAL_LIST, map, TK2GeneralListVO.class);
				mHandler.sendEmptyMessage(GET_GENERAL_LIST);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			}catch(Exception e){
				mHandler.sendEmptyMessage(GET_GENERAL_LIST_ERROR);
				e.printStackTrace();
			}
		}
	};

	/**
	 * Started only from the 380 dialog after an appoint.
	 */
	private Runnable doActiveGeneral = new Runnable() {
		@Override
		public void run() {
			final MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();

			map.add("clientVersion", getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", globalVO.getmId());
			// gCD is read from the message of the previous appoint reply, so this must run before
			// resultVO is overwritten.
			map.add("gCD", resultVO.getMessage());

			try {
				resultVO = restManager.postForObject(TK2Urls.ACTIVE_APPOINT_GENERAL, map, TK2GeneralListVO.class);
				mHandler.sendEmptyMessage(ACTIVE_GENERAL);
			} catch (RestClientException e) {
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(GET_GENERAL_LIST_ERROR);
				e.printStackTrace();
			}
		}
	};

	private void makeHandler() {
		// Every branch runs on the UI thread; the progress dialog is dismissed after any message,
		// including errors and the default branch.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case GET_GENERAL_LIST:
						// The adapter is replaced on each load and sorted with the current choice
						// before it is attached.
						adt = new SearchedGeneralAdpter(mCtx, resultVO.getActiveGeneralList());
						adt.sortList(sortSelected, sortID);
						getListView().setAdapter(adt);
						break;

					case GET_GENERAL_LIST_ERROR:
						final String toastMsg = getString(R.string.searchedlist_error);
						Toast.makeText(mCtx, toastMsg, Toast.LENGTH_SHORT).show();
						break;

					case SEARCH_GENERAL :
						if(resultVO.isSuccess()){
							Toast.makeText(mCtx, getString(R.string.searched_cd_321), Toast.LENGTH_SHORT).show();
							// The answer carries the whole list: if the first load failed, it builds
							// the adapter as GET_GENERAL_LIST would.
							if(adt == null){
								adt = new SearchedGeneralAdpter(mCtx, resultVO.getActiveGeneralList());
								adt.sortList(sortSelected, sortID);
								getListView().setAdapter(adt);
							}else
								adt.setItem(resultVO.getActiveGeneralList());
							globalVO.setBaseInfo(resultVO.getBaseInfo());
							((ManiaListActivity)mCtx).setTickNTime();
						}else{
							// Only these four failure codes have their own string, looked up by
							// name: code "319" resolves the string resource searched_cd_319. Any
							// other code shows the generic error.
							if(resultVO.getCode().equals("318") || resultVO.getCode().equals("319") || resultVO.getCode().equals("320") ||
									resultVO.getCode().equals("381")){
								Toast.makeText(mCtx, getString(getResources().getIdentifier("searched_cd_" + resultVO.getCode(), "string", getPackageName())), Toast.LENGTH_SHORT).show();
							}else
								Toast.makeText(mCtx, getString(R.string.error_message), Toast.LENGTH_SHORT).show();
						}
						break;

					case SEARCH_GENERAL_ERROR :
						Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
						break;

					// Base info is replaced on both success and failure, so tick and time displays
					// follow the server.
					case APPOINT_GENERAL :
						if(resultVO.isSuccess()){
							// Code 380 asks whether to run the follow-up activation; declining
							// does the same as a plain success.
							if(resultVO.getCode().equals("380")){
								final String activeMsg = getString(R.string.isActive);
								QuavoZaUtil.simpleDialog((Activity)mCtx, activeMsg, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
										new Thread(doActiveGeneral).start();
									}
								}, new DialogInterface.OnClickListener() {
									// Declining the follow-up activation still applies the appoint
									// reply.
									@Override
									public void onClick(DialogInterface dialog, int which) {
										final String appointMsg = getString(R.string.searched_cd_324_ok, sgName);
										Toast.makeText(mCtx, appointMsg, Toast.LENGTH_SHORT).show();
										adt.setItem(resultVO.getActiveGeneralList());
										globalVO.setBaseInfo(resultVO.getBaseInfo());
										((ManiaListActivity)mCtx).setTickNTime();
									}
								});
							}else{
								final String appointMsg = getString(R.string.searched_cd_324_ok, sgName);
								Toast.makeText(mCtx, appointMsg, Toast.LENGTH_SHORT).show();
								adt.setItem(resultVO.getActiveGeneralList());
								globalVO.setBaseInfo(resultVO.getBaseInfo());
								((ManiaListActivity)mCtx).setTickNTime();
							}
						}else{
							globalVO.setBaseInfo(resultVO.getBaseInfo());
							((ManiaListActivity)mCtx).setTickNTime();
							// Failure codes other than these four update base info but show no
							// toast.
							if(resultVO.getCode().equals("323")){
								Toast.makeText(mCtx, getString(R.string.searched_cd_323), Toast.LENGTH_SHORT).show();
							}else if(resultVO.getCode().equals("322")){
								Toast.makeText(mCtx, getString(R.string.searched_cd_322), Toast.LENGTH_SHORT).show();
							}else if(resultVO.getCode().equals("325")){
								Toast.makeText(mCtx, getString(R.string.searched_cd_325), Toast.LENGTH_SHORT).show();
							}else if(resultVO.getCode().equals("326")){
								Toast.makeText(mCtx, getString(R.string.searched_cd_326), Toast.LENGTH_SHORT).show();
							}
						}
						break;

					case ACTSCORE_ERROR :
						Toast.makeText(mCtx, getString(R.string.actscore_error), Toast.LENGTH_SHORT).show();
						break;

					case ACTIVE_GENERAL :
						adt.setItem(resultVO.getActiveGeneralList());
						break;

					// Covers 101 from a RestClientException.
					default :
						defaultHandleMessage(msg);
						break;
				}
				if(progress != null)
					progress.dismiss();
			}
		};
	}

	@Override
	public void onClick(View v){
		super.onClick(v);
		switch (clickID) {
			case R.id.sortGeneralName :
				// Each header toggles its own selected state, which becomes the direction. A first
				// tap on the rate header sets it to true and calls setSortImg(1, true). Both
				// values are then saved so onCreate restores them.
				v.setSelected(!v.isSelected());
				setSortImg(0, v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "searchedGeneralSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "searchedGeneralSortId", 0);
				break;

			case R.id.sortGeneralRate :
				v.setSelected(!v.isSelected());
				setSortImg(1, v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "searchedGeneralSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "searchedGeneralSortId", 1);
				break;

			case R.id.sortGeneralLDS :
				v.setSelected(!v.isSelected());
				setSortImg(2, v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "searchedGeneralSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "searchedGeneralSortId", 2);
				break;

			case R.id.sortGeneralSTR :
				v.setSelected(!v.isSelected());
				setSortImg(3, v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "searchedGeneralSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "searchedGeneralSortId", 3);
				break;

			case R.id.sortGeneralINT :
				v.setSelected(!v.isSelected());
				setSortImg(4, v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "searchedGeneralSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "searchedGeneralSortId", 4);
				break;

			case R.id.sortGeneralWaiting :
				v.setSelected(!v.isSelected());
				setSortImg(5, v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "searchedGeneralSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "searchedGeneralSortId", 5);
				break;

			case R.id.search_general_btn:
				// The search starts only after the player confirms; the null second listener means
				// cancelling does nothing.
				QuavoZaUtil.simpleDialog((Activity)mCtx, getString(R.string.search_general_start),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
								new Thread(getSearchGeneral).start();
							}
						}, null);

				break;
		}
	}

	@Override
	public void onMenuClickEvent(int item, boolean isVisible) {
		if(isVisible)
			menuArea.setVisibility(View.INVISIBLE);
		else
			menuArea.setVisibility(View.VISIBLE);
	}


}
