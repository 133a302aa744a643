/*
 * Shows the player's active generals in a sortable list loaded from the server. onCreate,
 * onListRefresh and onActivityResult each show a progress dialog and start getGeneralList on a new
 * thread. That thread posts a form request, stores the reply in resultVO and signals mHandler,
 * which builds a fresh adapter, applies the current sort and dismisses the dialog. Six sort
 * headers share sortID and sortSelected with setSortImg, which re-sorts the list and swaps on/off
 * images. The choice is saved in preferences, so the next launch restores it.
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
import android.widget.RelativeLayout;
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
import com.quavoza.util.MenuUtilEventListener;
import com.quavoza.util.MenuUtil;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class GeneralList extends ManiaListActivity implements MenuUtilEventListener{
	
	/**
	 * Codes the loader thread sends to mHandler; any other code, such as 101, falls to the
	 * inherited default handling.
	 */
	private final static int GET_GENERAL_LIST 		= 0;
	private final static int GET_GENERAL_LIST_ERROR = 1;
	private final static int ADD_GENERAL_LIST 		= 2;		
	
	private RestManager restManager;
	/**
	 * Written by the loader thread and read by the handler only after a GET_GENERAL_LIST message.
	 */
	private TK2GeneralListVO resultVO;
	
	private RelativeLayout menuArea;
	
	private TextView generalCnt;
	
	private GeneralListAdapter adt;
	
	/**
	 * Index of the active sort column, 0 for name through 5 for INT; sortSelected is the direction
	 * flag passed to GeneralListAdapter.sortList.
	 */
	private int sortID;
	private boolean sortSelected;
	
	private final int[] BTN_ID = {
									R.id.standby_general_btn
								};
	/**
	 * Parallel arrays: entry i of each belongs to the same column, and that order must match the
	 * index saved as generalSortId.
	 */
	private final int[] SORT_ID = {
										R.id.sortGeneralName,
										R.id.sortGeneralRate,
										R.id.sortGeneralLoyalty,
										R.id.sortGeneralLDS,
										R.id.sortGeneralSTR,
										R.id.sortGeneralINT
									};
	private final int[] SORT_ON_ID = {
										R.id.sortGeneralNameOn,
										R.id.sortGeneralRateOn,
										R.id.sortGeneralLoyaltyOn,
										R.id.sortGeneralLDSOn,
										R.id.sortGeneralSTROn,
										R.id.sortGeneralINTOn
									};
	private final int[] SORT_OFF_ID = {
										R.id.sortGeneralNameOff,
										R.id.sortGeneralRateOff,
										R.id.sortGeneralLoyaltyOff,
										R.id.sortGeneralLDSOff,
										R.id.sortGeneralSTROff,
										R.id.sortGeneralINTOff
									};
	
	private int sortImgLen = SORT_ON_ID.length;
	
	/** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.general_list_main);
        setMenu(MenuUtil.MENU_ITEM2);
        menu.setOnMenuUtilEventListener(this);
        menuArea = (RelativeLayout)findViewById(R.id.home_affairs_menu_area);
        
        restManager = new RestManager();
        makeHandler();
        
        generalCnt = (TextView)findViewById(R.id.general_list_count_textview);
        for(int id : BTN_ID){
        	findViewById(id).setOnClickListener(this);
        	findViewById(id).setSoundEffectsEnabled(false);
        }
        
        // Defaults are column 0 with the flag true, so a first launch sorts by name with the name
        // header selected.
        sortID = QuavoZaUtil.getIntPreferences((Activity)mCtx, "G_TK2", "generalSortId", 0);
        sortSelected = QuavoZaUtil.getBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", true);
        
        
        // Only the saved column's header gets its selected state restored; the others keep the
        // state the layout gives them, which onClick then toggles.
        for(int i=0;i<sortImgLen;i++){
        	LinearLayout linear = (LinearLayout)findViewById(SORT_ID[i]);
        	linear.setOnClickListener(this);
        	linear.setSoundEffectsEnabled(false);
        	if(sortID == i){
        		linear.setSelected(sortSelected);
        	}
        }
        // adt is still null here, so this only sets images; the sort itself is applied when data
        // arrives in the handler.
        setSortImg(sortID,sortSelected);
        
        // The handler dismisses this dialog after any message, and each path of the loader sends
        // exactly one.
        progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		
		new Thread(getGeneralList).start();
    }
    
    @Override
    protected void onListRefresh(){
    	super.onListRefresh();
    	progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(getGeneralList).start();
    }
    
    @Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
    	// Opens the detail screen for the tapped general by gCD; returning from it reloads the
    	// list through onActivityResult.
    	TK2GeneralVO vo = (TK2GeneralVO)adt.getItem(position);
    	Intent it = new Intent("com.quavoza.tk2.GENERAL_INFO");
    	it.putExtra("gCD", vo.getgCD());
    	it.putExtra("infoMode", GeneralInfo.INFO_MODE_ACTIVE);
    	startActivityForResult(it, 0);
	}
	
	private void makeHandler(){
		// Created in onCreate on the UI thread, so handleMessage runs there and may touch views
		// the loader thread must not.
		mHandler = new Handler(){
    		public void handleMessage(Message msg){
    			switch(msg.what){
    				case GET_GENERAL_LIST:
    					globalVO.setBaseInfo(resultVO.getBaseInfo());
    					
    					// A new adapter for each load, sorted with the current sortID and
    					// sortSelected before it is attached, so a reload keeps the chosen order.
    					adt = new GeneralListAdapter(mCtx, resultVO.getActiveGeneralList());
    					adt.sortList(sortSelected,sortID);
    					getListView().setAdapter(adt);
    					
    					generalCnt.setText(adt.getCount()+"명");
    					break;
    				case GET_GENERAL_LIST_ERROR:
    					Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
    					break;
    				default:
    					defaultHandleMessage(msg);
    					break;
    			}
    			// Runs after every branch, including errors, so the spinner is closed whatever the
    			// reply was.
    			if(progress != null){
        			progress.dismiss();
    			}
    		}
    	};
	}
	
	private Runnable getGeneralList = new Runnable(){
		public void run(){
			MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
	    	map.add("clientVersion", 	getString(R.string.version));
	    	map.add("mToken", 			globalVO.getmToken());
	    	map.add("mId", 				QuavoZaUtil.getStringPreferences((Activity)mCtx, "G_TK2", "mId"));
	    	// isActive is fixed to Y; the handler reads only getActiveGeneralList from the reply.
	    	map.add("isActive", 		"Y");	
	    	
			try{
				resultVO = restManager.postForObject(TK2Urls.GET_GENERAL_LIST, map, TK2GeneralListVO.class);
				mHandler.sendEmptyMessage(GET_GENERAL_LIST);
			}catch(RestClientException e){
    			// REST client failures go to the default branch through code 101 instead of the
    			// error toast.
    			mHandler.sendEmptyMessage(101);
	    		e.printStackTrace();
	    	}catch(Exception e){
	    		mHandler.sendEmptyMessage(GET_GENERAL_LIST_ERROR);
	    		e.printStackTrace();
	    	}
		}
	};
    
	@Override
	public void onClick(View v) {
		super.onClick(v);
		// clickID comes from the superclass and is read only after super.onClick(v) has run.
		switch(clickID){
			case R.id.sortGeneralName :
				// The header's toggled selected state becomes the direction: e.g. the loyalty
				// header, selected, is clicked, becomes unselected, sortList(false, 2) runs and
				// both values are saved.
				v.setSelected(!v.isSelected());
				setSortImg(0,v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "generalSortId", 0);
				break;
			case R.id.sortGeneralRate :
				v.setSelected(!v.isSelected());
				setSortImg(1,v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "generalSortId", 1);
				break;
			case R.id.sortGeneralLoyalty :
				v.setSelected(!v.isSelected());
				setSortImg(2,v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "generalSortId", 2);
				break;
			case R.id.sortGeneralLDS :
				v.setSelected(!v.isSelected());
				setSortImg(3,v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "generalSortId", 3);
				break;
			case R.id.sortGeneralSTR :
				v.setSelected(!v.isSelected());
				setSortImg(4,v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "generalSortId", 4);
				break;
			case R.id.sortGeneralINT :
				v.setSelected(!v.isSelected());
				setSortImg(5,v.isSelected());
				QuavoZaUtil.setBooleanPreferences(mCtx, "G_TK2", "generalSortUpDown", v.isSelected());
				QuavoZaUtil.setIntPreferences((Activity)mCtx, "G_TK2", "generalSortId", 5);
				break;
			case R.id.standby_general_btn :
				Intent it = new Intent("com.quavoza.tk2.STAND_BY_GENERAL");
				startActivityForResult(it, 0);
				break;
			default : break;
		}
	}
	
	/**
	 * Example: i=4 shows sortGeneralSTROn and hides its Off image, while the other five columns
	 * show Off and hide On.
	 */
	private void setSortImg(int i, boolean isSelected){
		sortID = i;
		sortSelected = isSelected;
		// adt is null until the first successful load, so early calls only update the images.
		if(adt != null){
			adt.sortList(isSelected,i);
		}
		
		for(int j=0;j<sortImgLen;j++){
			if(i == j){
				findViewById(SORT_ON_ID[j]).setVisibility(View.VISIBLE);
				findViewById(SORT_OFF_ID[j]).setVisibility(View.GONE);
			}else{
				findViewById(SORT_ON_ID[j]).setVisibility(View.GONE);
				findViewById(SORT_OFF_ID[j]).setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads on any return, whatever requestCode or resultCode is.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		
		new Thread(getGeneralList).start();
	}

	@Override
	public void onMenuClickEvent(int item, boolean isVisible) {
		// The flag works inversely: the menu area is hidden while isVisible is true and shown
		// otherwise.
		if(isVisible){
			menuArea.setVisibility(View.INVISIBLE);
		}else{
			menuArea.setVisibility(View.VISIBLE);
		}
	}
}
