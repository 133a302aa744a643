/*
 * Lets the player move generals between an active list and a waiting list, then saves the changes
 * to the server. onCreate wires both ListViews and starts a worker thread that fetches the lists;
 * the thread stores the response in a field and posts a message, and the handler, running on the
 * UI thread, builds one StandByListAdapter per list. Row clicks go through doItemClick, which
 * holds at most one selected row in selectedActivePos or selectedInactivePos and swaps two
 * generals when a row on the other side is clicked. The save button posts both adapters' change
 * strings from another thread, and the handler closes the screen on success.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.homeaffairs.adapter.StandByListAdapter;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2GeneralListVO;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.MenuUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class StandByGeneral extends ManiaActivity
	implements StandByEventListener, AdapterView.OnItemClickListener{

	/* -------------------------------- 변수 선언 ------------------------------- */
	// Handler 메시지
	private static final int GET_LIST = 0;
	private static final int GET_LIST_ERROR = 1;
	private static final int SAVE_LIST = 2;
	private static final int SAVE_LIST_ERROR = 3;
	/**
	 * SAVE_NOT_GCD is sent when neither adapter reports a change, so nothing is posted and the
	 * screen closes with RESULT_CANCELED.
	 */
	private static final int SAVE_NOT_GCD = 4;
	private ListView activeList;
	private ListView inactiveList;
	private StandByListAdapter activeAdt;
	private StandByListAdapter inactiveAdt;
	private TextView activeGeneral;
	private TextView waitingGeneral;
	/**
	 * resultVO and xmlResultVO are written by the worker threads and read by the handler only
	 * after the matching message has been sent.
	 */
	private TK2GeneralListVO resultVO;
	private XMLResultVO xmlResultVO;
	/**
	 * activeBtn and inactiveBtn hold the move button of the selected left or right row, and
	 * selectedInfoBtn holds that row's info button, so a later click can hide or restore them.
	 */
	private Button activeBtn;
	private Button inactiveBtn;
	private Button selectedInfoBtn;

	/**
	 * -1 means no row is selected on that side.
	 */
	private int selectedActivePos = -1;
	private int selectedInactivePos = -1;
	
	// REST Manager
	private RestManager restManager;
	
	// Dialog 정보
	private int infoPos;
	/**
	 * infoPos, infoIsLeft and infoView remember which row opened the info screen, so
	 * onActivityResult can move that same row.
	 */
	private boolean infoIsLeft;
	private View infoView;
	
	/* -------------------------------- Activity LifeCycle ------------------------------- */
	// onCreate
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stand_by_general_main);
		setMenu(MenuUtil.MENU_ITEM2);
		
		// Views Setting
		activeList = (ListView)findViewById(R.id.general_active_setting_active_listview);
		inactiveList = (ListView)findViewById(R.id.general_active_setting_inactive_listview);
		
		activeList.setOnItemClickListener(this);
		inactiveList.setOnItemClickListener(this);
		
		findViewById(R.id.general_active_setting_save_btn).setOnClickListener(this);
		findViewById(R.id.general_active_setting_save_btn).setSoundEffectsEnabled(false);

		waitingGeneral = (TextView)findViewById(R.id.waiting_general);
		activeGeneral = (TextView)findViewById(R.id.active_general);
		
		restManager = new RestManager();
		
		// The handler must exist before the thread starts, because getList posts to mHandler when
		// it finishes.
		makeHandler();

		// The dialog stays up until the handler has processed the fetch result.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(getList).start();
	}
	
	/* -------------------------------- Custom Events ------------------------------- */
	@Override
	public void onItemClickEvent(int pos, boolean isLeft, View v) {
		// Row events raised by the adapter take the same path as ListView row clicks.
		doItemClick(pos, isLeft, v);
	}
	
	/**
	 * With nothing selected, a click selects that row: its move button shows and its info button
	 * hides. Clicking the same row again clears the selection, and clicking another row on the
	 * same side moves it. Clicking a row while a row on the other side is selected swaps the two
	 * generals in place, unless the waiting general's gId is already in the active list.
	 */
	private void doItemClick(int pos, boolean isLeft, View v){
		int visibility = View.INVISIBLE;
		
		Button moveBtn = (Button)v.findViewById(R.id.standby_list_move_btn);
		Button infoBtn = (Button)v.findViewById(R.id.standby_list_info_btn);
		
		if (isLeft){
			// 좌항목으로 아무것도 선택되지 않았을때
			if (selectedActivePos == -1 && selectedInactivePos == -1){
				visibility = View.VISIBLE;
				selectedActivePos = pos;
			} 
			// 좌항목의 동일 이벤트
			else  if (selectedActivePos == pos && selectedInactivePos == -1){
				visibility = View.INVISIBLE;
				selectedActivePos = -1;
				if (activeBtn != null){
					activeBtn = null;
				}
			} 
			// 좌항목의 다른 이벤트
			else if (selectedActivePos != pos && selectedInactivePos == -1){
				visibility = View.VISIBLE;
				selectedActivePos = pos;
				
				activeBtn.setVisibility(View.INVISIBLE);
				
				selectedInfoBtn.setVisibility(View.VISIBLE);
			} 
			// 좌항목과 우항목을 모두 선택했을때
			else {
				// Example: with waiting row 2 selected, clicking active row 0 removes both, then
				// puts the waiting general at active index 0 and the active one at waiting index
				// 2, so both keep their positions.
				TK2GeneralVO activeVO = (TK2GeneralVO)activeAdt.getItem(pos);
				TK2GeneralVO inactiveVO = (TK2GeneralVO)inactiveAdt.getItem(selectedInactivePos);
				
				if (activeAdt.isExistGid(inactiveVO.getgId())){
					Toast.makeText(mCtx, getString(R.string.isExistGeneral, inactiveVO.getName()), Toast.LENGTH_SHORT).show();
				} else if (activeAdt.removeItem(pos) && inactiveAdt.removeItem(selectedInactivePos)){
					activeAdt.addItem(inactiveVO, pos);
					inactiveAdt.addItem(activeVO, selectedInactivePos);

					// Clearing the other side ends the pairing; visibility stays INVISIBLE, so the
					// clicked row shows its info button.
					selectedInactivePos = -1;
					
					if (activeBtn != null){
						activeBtn.setVisibility(View.INVISIBLE);
						infoBtn.setVisibility(View.VISIBLE);
					}
					
					if (inactiveBtn != null){
						inactiveBtn.setVisibility(View.INVISIBLE);
						selectedInfoBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			
			// The clicked row's buttons become the tracked ones only when this click left that row
			// selected.
			if (visibility == View.VISIBLE){
				activeBtn = moveBtn;
				selectedInfoBtn = infoBtn;
			}
		} else {
			// 우항목으로 아무것도 선택되지 않았을때
			if (selectedActivePos == -1 && selectedInactivePos == -1){
				visibility = View.VISIBLE;
				selectedInactivePos = pos;
			} 
			// 우항목의 동일 이벤트
			else  if (selectedInactivePos == pos && selectedActivePos == -1){
				visibility = View.INVISIBLE;
				selectedInactivePos = -1;
				
				if (inactiveBtn != null){
					inactiveBtn = null;
					selectedInfoBtn = null;
				}
			} 
			// 우항목의 다른 이벤트
			else if (selectedInactivePos != pos && selectedActivePos == -1){
				visibility = View.VISIBLE;
				selectedInactivePos = pos;
				
				inactiveBtn.setVisibility(View.INVISIBLE);
				
				selectedInfoBtn.setVisibility(View.VISIBLE);
			} 
			// 좌항목과 우항목을 모두 선택했을때
			else {
				// Mirrors the left-side swap, with pos and the stored selection in reversed roles.
				TK2GeneralVO activeVO = (TK2GeneralVO)activeAdt.getItem(selectedActivePos);
				TK2GeneralVO inactiveVO = (TK2GeneralVO)inactiveAdt.getItem(pos);
				
				if (activeAdt.isExistGid(inactiveVO.getgId())){
					Toast.makeText(mCtx, getString(R.string.isExistGeneral, inactiveVO.getName()), Toast.LENGTH_SHORT).show();
				} else if (activeAdt.removeItem(selectedActivePos) && inactiveAdt.removeItem(pos)){
					activeAdt.addItem(inactiveVO, selectedActivePos);
					inactiveAdt.addItem(activeVO, pos);

					selectedActivePos = -1;
					

					
					// The left row's info button was kept in selectedInfoBtn when it was selected.
					if (activeBtn != null){
						activeBtn.setVisibility(View.INVISIBLE);
						selectedInfoBtn.setVisibility(View.VISIBLE);
					}
					
					if (inactiveBtn != null){
						inactiveBtn.setVisibility(View.INVISIBLE);
						selectedInfoBtn.setVisibility(View.VISIBLE);
					}
				}
			}
			
			if (visibility == View.VISIBLE){
				inactiveBtn = moveBtn;
				selectedInfoBtn = infoBtn;
			}
		}
		
		// The move and info buttons of the clicked row always end in opposite states.
		moveBtn.setVisibility(visibility);
		infoBtn.setVisibility(visibility == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
	}
	
	/**
	 * A left row is removed from the active list and added to the waiting list. A right row goes
	 * to the active list unless its gId is already active. Both counters are refreshed either way.
	 */
	@Override
	public void onMoveBtnClickEvent(int pos, boolean isLeft, View v) {
		if (isLeft){
			TK2GeneralVO activeVO = (TK2GeneralVO)activeAdt.getItem(pos);

			if (activeAdt.removeItem(pos)){
				inactiveAdt.addItem(activeVO);
				// The selection is cleared only when the removal succeeds.
				selectedActivePos = -1;
			}
		} else {
			TK2GeneralVO activeVO = (TK2GeneralVO)inactiveAdt.getItem(pos);

			if (activeAdt.isExistGid(activeVO.getgId())){
				Toast.makeText(mCtx, getString(R.string.isExistGeneral, activeVO.getName()), Toast.LENGTH_SHORT).show();
			} else if (inactiveAdt.removeItem(pos)){
				activeAdt.addItem(activeVO);
				selectedInactivePos = -1;
			}
		}
		activeGeneral.setText(String.valueOf(activeAdt.getCount())+ "명");
		waitingGeneral.setText(String.valueOf(inactiveAdt.getCount())+ "명");
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
		// The side is decided by which ListView raised the click.
		if (parent == activeList){
			doItemClick(pos, true, v);
		} else {
			doItemClick(pos, false, v);
		}
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		
		switch (clickID){
		case R.id.general_active_setting_save_btn:
			// Without a loaded list there is nothing to save.
			if (activeAdt == null)
				break;
			// The dialog created in onCreate is reused here, and the handler dismisses it.
			progress.show();
			new Thread(doSave).start();
			
			break;
		}
	}
	
	
	// Handler 선언
	private void makeHandler(){
		
		// Handler 생성 및 delegate
		mHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// The no-argument Handler is bound to the thread that created it, which is the UI
				// thread in onCreate, so adapters and views are touched only here.
				switch (msg.what){
				case GET_LIST:
					// The first result builds the adapters from the fetched lists; a later
					// GET_LIST only refreshes the existing ones.
					if (activeAdt == null){
						activeAdt = new StandByListAdapter(mCtx, resultVO.getActiveGeneralList(), true);

						activeList.setAdapter(activeAdt);
						activeAdt.setStandByEventListener(StandByGeneral.this);
						activeGeneral.setText(String.valueOf(activeAdt.getCount())+ "명");
					} else {
						activeAdt.notifyDataSetChanged();
						activeGeneral.setText(String.valueOf(activeAdt.getCount())+ "명");
					}
					
					if (inactiveAdt == null){
						inactiveAdt = new StandByListAdapter(mCtx, resultVO.getInactiveGeneralList(), false);

						inactiveList.setAdapter(inactiveAdt);
						inactiveAdt.setStandByEventListener(StandByGeneral.this);
						waitingGeneral.setText(String.valueOf(inactiveAdt.getCount())+ "명");
					} else {
						inactiveAdt.notifyDataSetChanged();
						waitingGeneral.setText(String.valueOf(inactiveAdt.getCount())+ "명");
					}
					
					break;
				case GET_LIST_ERROR:
					Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
					break;
				case SAVE_LIST:
					if (xmlResultVO.isSuccess()){
						Toast.makeText(mCtx, getString(R.string.save_call), Toast.LENGTH_SHORT).show();

						setResult(RESULT_OK);
						finish();
					} else {
						// On a server-side failure the screen stays open and the returned code is
						// shown.
						Toast.makeText(mCtx, getString(R.string.error_message, xmlResultVO.getCode()), Toast.LENGTH_SHORT).show();	
					}
					break;
				case SAVE_LIST_ERROR:
					Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
					break;
				case SAVE_NOT_GCD:
					// With no change to send, the screen still shows the save message but closes
					// as cancelled.
					Toast.makeText(mCtx, getString(R.string.save_call), Toast.LENGTH_SHORT).show();
					setResult(RESULT_CANCELED);
					finish();
					break;
					
				default:
					// Any other what, including 101 sent on a RestClientException, is passed to
					// defaultHandleMessage.
					defaultHandleMessage(msg);
					break;
				}
				
				// Every message ends by dismissing the progress dialog, including those handled by
				// the default branch.
				if (progress != null)
					progress.dismiss();
			}
		};
	}
	
	
	// 장수 목록 조회
	private Runnable getList = new Runnable() {

		@Override
		public void run() {
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			
			map.add("clientVersion", getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			map.add("isActive", "Y");
			
			try {
				// resultVO is assigned before GET_LIST is posted, so the handler reads a set value
				// on success.
				resultVO = restManager.postForObject(TK2Urls.GET_ALL_GENERAL_LIST, map, TK2GeneralListVO.class);	
				mHandler.sendEmptyMessage(GET_LIST);
			} catch (RestClientException e){
				// A RestClientException is reported as 101, and any other exception as
				// GET_LIST_ERROR.
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(GET_LIST_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	private Runnable doSave = new Runnable() {
		
		@Override
		public void run() {
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			
			map.add("clientVersion", getString(R.string.version));
			map.add("mToken", globalVO.getmToken());
			map.add("mId", QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			
			// Reads both adapters from this worker thread; a blank string from both means nothing
			// changed.
			String activeGcd = activeAdt.getSaveGcd();
			String inactiveGcd = inactiveAdt.getSaveGcd();
			
			if (StringUtils.isBlank(activeGcd) && StringUtils.isBlank(inactiveGcd)){
				mHandler.sendEmptyMessage(SAVE_NOT_GCD);
				return;
			}
			
			// Both keys are sent even when one of them is blank.
			map.add("activeGcd", activeGcd);
			map.add("inactiveGcd", inactiveGcd);
			
			try {
				xmlResultVO = restManager.postForObject(TK2Urls.DO_CHANGE_GENERAL_STATE, map, XMLResultVO.class);	
				mHandler.sendEmptyMessage(SAVE_LIST);
			} catch (RestClientException e){
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(SAVE_LIST_ERROR);
				e.printStackTrace();
			}
		}
	};
	
	
	/* -------------------------------- Custom Methods ------------------------------- */

	@Override
	public void onInfoBtnClickEvent(TK2GeneralVO general, boolean isLeft, View v, int pos) {
		// Stored so that a RESULT_OK from the info screen moves this row, as if its move button
		// had been clicked.
		infoPos = pos;
		infoIsLeft = isLeft;
		infoView = v;
		
		Intent it = new Intent("com.quavoza.tk2.GENERAL_INFO");
		it.putExtra("gCD", general.getgCD());
		it.putExtra("infoMode", GeneralInfo.INFO_MODE_INACTIVE);
		// info2Active is 0 for an active-list row and 1 for a waiting-list row.
		it.putExtra("info2Active", isLeft ? 0 : 1);
		startActivityForResult(it, 0);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other result code is passed on to the base class.
		if (resultCode == RESULT_OK){
			onMoveBtnClickEvent(infoPos, infoIsLeft, infoView);
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
}
