/*
 * Lets the player pick one general as battle chief or vice chief and hands that pick back to the
 * calling screen. onCreate reads the mode and the current chief and vice-chief codes, restores the
 * saved sort, shows a progress dialog and starts a background thread that posts the active-general
 * request. That thread stores the reply in resultVO and signals mHandler, which builds the sorted
 * list on the UI thread and dismisses the dialog. A tapped row is checked against the existing
 * assignments before generalSelectOK returns it, and taps on the six sort headers re-sort the list
 * and save the choice.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavoza.activity.ManiaListActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.homeaffairs.adapter.GeneralListAdapter;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2GeneralListVO;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.util.QuavoZaUtil;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class BattleSelectGeneralList extends ManiaListActivity {
	public static final int GENERAL_SELECT_CHIEF = 0; // 출전 대장
	public static final int GENERAL_SELECT_VICE_CHIEF = 1; // 출전 부대장 
	private static final int GET_GENERAL_LIST = 0;
	private static final int GET_GENERAL_LIST_ERROR = 1;
	private GeneralListAdapter adt;
	private RestManager restManager;
	private TK2GeneralListVO resultVO;
	private TextView title_label_name;
	/**
	 * Parallel arrays: index i names the same sort column in all three, and that index is what
	 * generalSortId stores, so their order must match the cases in onClick.
	 */
	private final int SORT_ID[] = { R.id.sortGeneralName, R.id.sortGeneralRate, R.id.sortGeneralLoyalty, R.id.sortGeneralLDS, R.id.sortGeneralSTR, R.id.sortGeneralINT };
	private final int SORT_ON_ID[] = { R.id.sortGeneralNameOn, R.id.sortGeneralRateOn, R.id.sortGeneralLoyaltyOn, R.id.sortGeneralLDSOn, R.id.sortGeneralSTROn, R.id.sortGeneralINTOn };
	private final int SORT_OFF_ID[] = { R.id.sortGeneralNameOff, R.id.sortGeneralRateOff, R.id.sortGeneralLoyaltyOff, R.id.sortGeneralLDSOff, R.id.sortGeneralSTROff, R.id.sortGeneralINTOff };
	private int sortImgLen = SORT_ON_ID.length;
	private int sortID;
	private boolean sortSelected;
	/**
	 * Compared with GENERAL_SELECT_CHIEF and GENERAL_SELECT_VICE_CHIEF in onListItemClick; any
	 * other value refuses every tap once a chief or vice chief is already set.
	 */
	private int selectMode = GENERAL_SELECT_CHIEF;	// 출전 구분(대장, 부대장)
	private String existGcd; // 기존 출전 대장
	private String existVGcd; // 기존 출전 부대장

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.battle_select_general_list_main);
		restManager = new RestManager();
		// getExtras() returns null when the launching intent has no extras, so callers must send
		// at least one.
		selectMode = getIntent().getExtras().getInt("generalSelectMode");
		existGcd = getIntent().getExtras().getString("existGcd");
		existVGcd = getIntent().getExtras().getString("existVGcd");
		
		// Null or empty codes become "" so the equals calls in onListItemClick never run on null
		// and "" reliably means no current assignment.
		if ( StringUtils.isEmpty(existGcd) ) {
			existGcd = "";
		}
		
		if ( StringUtils.isEmpty(existVGcd) ) {
			existVGcd = "";
		}
		
		makeHandler();
		title_label_name = (TextView) findViewById(R.id.title_tv);
		title_label_name.setText(R.string.gtoplabel);
		
		findViewById(R.id.title_back_btn).setOnClickListener(this);		
		// Restores the last sort column index (default 0, the name column) and direction (default
		// true) saved by onClick.
		sortID = QuavoZaUtil.getIntPreferences((Activity) mCtx, "G_TK2", "generalSortId", 0);
		sortSelected = QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", true);
		
		for (int i = 0; i < sortImgLen; i++) {
			LinearLayout linear = (LinearLayout) findViewById(SORT_ID[i]);
			linear.setOnClickListener(this);
			linear.setSoundEffectsEnabled(false);
			// Only the restored column starts selected, so the first tap on it flips from the
			// saved direction rather than from false.
			if (sortID == i) {
				linear.setSelected(sortSelected);
			}
		}
		// adt is still null here, so this call only sets the header icons; the list itself is
		// sorted when the handler builds the adapter.
		setSortImg(sortID, sortSelected);
		// The dialog is dismissed by mHandler after whatever message the thread sends.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(getGeneralList).start();
	}
	
	/*
	 * 대장 리스트를 클릭했을 경우
	 * 선택할 수 없는 대장이면 에러메시지
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		TK2GeneralVO vo = (TK2GeneralVO) adt.getItem(position);
		
		// A general already on a sortie is refused with a toast and no result.
		if ( vo.getOuting().equals("Y") ) {
			Toast.makeText(mCtx, "출전중입니다.", Toast.LENGTH_SHORT).show();	// 출전 중 일경우
		} else {
			// With no current chief or vice chief, any general that is not on a sortie is
			// accepted.
			if ( "".equals(existGcd) && "".equals(existVGcd) ) {
				generalSelectOK(vo);
			} else {
				// Example: chief G1, vice chief G2; choosing a chief accepts G1 or G3 but refuses
				// G2, and choosing a vice chief accepts G2 or G3 but refuses G1, which shows the
				// gl_err dialog.
				if ( (selectMode == GENERAL_SELECT_CHIEF) && // 출전 대장 선택 하려는데  
					( existGcd.equals(vo.getgCD()) || 	// 기존 출전 대장과 같거나
					!existVGcd.equals(vo.getgCD()) ) ) { // 기존 출전 부대장이 아닌경우
					generalSelectOK(vo);
				} else if ( (selectMode == GENERAL_SELECT_VICE_CHIEF) && // 출전 부대장을 선택 할 경우에 
					(	existVGcd.equals(vo.getgCD()) ||	// 출전 부대장 선택 하려는 대장이 기존 부대장일경우
						!existGcd.equals(vo.getgCD()) // 기존 출전 대장이 아닌경우
					) ) {
					generalSelectOK(vo);
				} else {
					// 상관 또는 기존 출전 부대장을 대장으로 삼을 시에는 대장이 될수 없습니다.
					QuavoZaUtil.simpleDialog((Activity) mCtx, getString(R.string.gl_err)); 
				}
				
			}
			
		}
		
	}
	
	// 선택한 대장 정보를 결과로 돌려주고 종료
	private void generalSelectOK(TK2GeneralVO vo) {
		// gClass is filled from the rating; this is the only place in the class that sets
		// RESULT_OK, while the back button finishes without a result.
		Intent it = new Intent();
		it.putExtra("gCD", vo.getgCD());
		it.putExtra("gName", vo.getName());
		it.putExtra("gLeadership", vo.getLeadership());
		it.putExtra("gExp", vo.getExp());
		it.putExtra("gClass", vo.getRating());
		setResult(RESULT_OK, it);
		finish();
	}
	
	private void makeHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case GET_GENERAL_LIST:// -----------------------------------------	
					// The first successful reply builds the adapter from the active-general list
					// and applies the sort restored in onCreate; later replies only refresh the
					// existing adapter.
					if (adt == null) {
						adt = new GeneralListAdapter(mCtx
								, resultVO.getActiveGeneralList());
						adt.sortList(sortSelected, sortID);
						getListView().setAdapter(adt);

					} else {
						adt.notifyDataSetChanged();
					}
					break; // -----------------------------------------------------------
				case GET_GENERAL_LIST_ERROR: 
					Toast.makeText(mCtx
							, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
					break;
				// Codes not handled here, including 101 sent on a RestClientException, go to
				// defaultHandleMessage.
				default:
					defaultHandleMessage(msg);
					break;
				}	
				// Dismissed after every message, success or error, so the dialog does not stay up
				// once the thread reports back.
				if( progress != null ) {
					progress.dismiss();
				}
			}
		};
	}
	
	/**
	 * Runs off the UI thread; resultVO is assigned before the message is sent so handleMessage
	 * reads the new reply.
	 */
	private Runnable getGeneralList = new Runnable() {

		@Override
		public void run() {
			//---------------------------
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
			
			map.add("clientVersion", 	getString(R.string.version));
			map.add("mToken", 			globalVO.getmToken());
			map.add("mId",				QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
			map.add("isActive", 		"Y");
			
			// RestClientException must be caught before Exception, since the broader catch first
			// would make the narrower one unreachable and fail to compile.
			try {
				resultVO = restManager.postForObject(TK2Urls.GET_GENERAL_LIST, map, TK2GeneralListVO.class);
				mHandler.sendEmptyMessage(GET_GENERAL_LIST);
			} catch (RestClientException e) {
				// 네트워크 오류
				mHandler.sendEmptyMessage(101);
				e.printStackTrace();
			} catch (Exception e) {
				mHandler.sendEmptyMessage(GET_GENERAL_LIST_ERROR);
				e.printStackTrace();
			}
			//---------------------------
		}
	};
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each sort header keeps its own selected state as its direction, so switching columns
		// resumes that column's last direction; the new direction and index are saved for the next
		// onCreate. Example: an unselected Rate header tapped becomes selected, calls
		// setSortImg(1, true) and stores true and 1.
		switch (clickID) {
		case R.id.title_back_btn:
			finish();
			break;
		case R.id.sortGeneralName:
			v.setSelected(!v.isSelected());
			setSortImg(0, v.isSelected());
			QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
			QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "generalSortId", 0);
			break;
		case R.id.sortGeneralRate:
			v.setSelected(!v.isSelected());
			setSortImg(1, v.isSelected());
			QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
			QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "generalSortId", 1);
			break;
		case R.id.sortGeneralLoyalty:
			v.setSelected(!v.isSelected());
			setSortImg(2, v.isSelected());
			QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
			QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "generalSortId", 2);
			break;
		case R.id.sortGeneralLDS:
			v.setSelected(!v.isSelected());
			setSortImg(3, v.isSelected());
			QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
			QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "generalSortId", 3);
			break;
		case R.id.sortGeneralSTR:
			v.setSelected(!v.isSelected());
			setSortImg(4, v.isSelected());
			QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
			QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "generalSortId", 4);
			break;
		case R.id.sortGeneralINT:
			v.setSelected(!v.isSelected());
			setSortImg(5, v.isSelected());
			QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
			QuavoZaUtil.setIntPreferences((Activity) mCtx, "G_TK2", "generalSortId", 5);
			break;
		default:
			break;
		}
	}
	
	/**
	 * sortId must be 0 to 5; the On icon shows only for that column and the Off icon for the other
	 * five, e.g. sortId 2 shows sortGeneralLoyaltyOn and hides sortGeneralLoyaltyOff.
	 */
	private void setSortImg(int sortId, boolean isSelected) {
		if (adt != null)
			adt.sortList(isSelected, sortId);
		
		for (int j = 0; j < sortImgLen; j++) {
			if (sortId == j) {
				findViewById(SORT_ON_ID[j]).setVisibility(View.VISIBLE);
				findViewById(SORT_OFF_ID[j]).setVisibility(View.GONE);
			} else {
				findViewById(SORT_ON_ID[j]).setVisibility(View.GONE);
				findViewById(SORT_OFF_ID[j]).setVisibility(View.VISIBLE);
			}
		}
	}
}
