/*
 * Shows the player's battle status list and opens a briefing or result screen for a tapped row. A
 * worker thread posts the client version, token and member id to the battle-status-list endpoint,
 * stores the reply in resultVO, and signals mHandler, which builds the adapter on the main thread
 * and closes the waiting dialog. A full load runs on create, on list refresh and on every return
 * from a started screen. The adapter calls onListItemNext for further pages, which reuse the same
 * endpoint with a limitTick and replace the adapter's items. Scrolling keeps the two header titles
 * in step with the first visible row while the screen is resumed.
 */
package com.quavoza.tk2.activity.battle;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.quavoza.activity.ManiaListActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.battle.adapter.BattleStatusListAdapter;
import com.quavoza.tk2.event.ListItemAddEvent;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BattleStatusListVO;
import com.quavoza.tk2.vo.TK2BattleStatusVO;
import com.quavoza.util.MenuUtil;

import java.util.HashMap;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class BattleStatusList extends ManiaListActivity implements ListItemAddEvent, AbsListView.OnScrollListener {

	private BattleStatusListAdapter adt ;
	private RestManager restManager ;
	private TK2BattleStatusListVO resultVO ;
	
	private String rulerName ;
	private String allianceName ;
	private String regionName ;
	private TextView top_label_name;
		
	private TextView hdTitle1 ;
	private TextView hdTitle2 ;
	
	/**
	 * Lets only one page fetch run at a time: onListItemNext clears it, and the worker thread sets
	 * it back.
	 */
	private boolean canLoadNext = true ;
	
	/**
	 * The handler branches on these codes: 0 rebuilds the adapter, 1 replaces its items.
	 */
	private static final int GET_BATTLE_STATUS_LIST = 0 ;
	private static final int ADD_BATTLE_STATUS_LIST = 1 ;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);       
        setContentView(R.layout.battle_status_list_main) ;
        setMenu(MenuUtil.MENU_ITEM3);

        restManager = new RestManager() ;
        
		hdTitle1 = (TextView)findViewById(R.id.listHDTitle1) ;
		hdTitle2 = (TextView)findViewById(R.id.listHDTitle2) ;
        
        // Must run before any worker thread starts, since both runnables send to mHandler.
        makeHandler();
        
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(battleStatusDisplay).start();
    }
	
    /**
     * Runs off the main thread, so the network call does not block the UI. resultVO is written
     * here and read by the handler only after the message arrives. A RestClientException sends 101
     * instead, which reaches defaultHandleMessage.
     */
    private Runnable battleStatusDisplay = new Runnable() {
	    public void run() {
	    	MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
	    	map.add("clientVersion", getString(R.string.version)) ;
	    	map.add("mToken", globalVO.getmToken()) ;
	    	map.add("mId", globalVO.getmId()) ;
	    		    	
			try {
				resultVO = restManager.postForObject(TK2Urls.GET_BATTLE_STATUS_LIST, map, TK2BattleStatusListVO.class);
				mHandler.sendEmptyMessage(GET_BATTLE_STATUS_LIST) ;
            } catch ( RestClientException  e) {
            	mHandler.sendEmptyMessage(101);
                e.printStackTrace();
            }
	   }
	} ;
	
	protected void onListRefresh() {
		super.onListRefresh();
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(battleStatusDisplay).start();
	}
	
    /**
     * A status type of 0 opens the briefing and any other type opens the result screen. For a
     * briefing, an attacker always gets normal mode plus the opponent id, and a defender gets
     * defense mode without battleUser only when bStatus is 2. For example, isAttack "N" with
     * bStatus 2 gives BRIEFING_MODE_DEF.
     */
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	TK2BattleStatusVO battleStatusVO = (TK2BattleStatusVO)adt.getItem(position) ;
    	// Any value other than "Y" counts as the defending side.
    	boolean isAttack = battleStatusVO.getIsAttack().equals("Y") ;
    	Intent it = null ;
    	
    	if (battleStatusVO.getStatusType() == 0) {
    		it = new Intent("com.quavoza.tk2.BATTLE_BRIEFING") ;
    		it.putExtra("bId", battleStatusVO.getbId()) ;
    		if (isAttack) {
    			it.putExtra("briefingMode", BattleBriefing.BRIEFING_MODE_NOR) ;
    			it.putExtra("battleUser", battleStatusVO.getdMid()) ;
    		} else {
    			if (battleStatusVO.getbStatus() == 2) {
        			it.putExtra("briefingMode", BattleBriefing.BRIEFING_MODE_DEF) ;
    			} else {
            		it.putExtra("briefingMode", BattleBriefing.BRIEFING_MODE_NOR) ;
            		it.putExtra("battleUser", battleStatusVO.getdMid()) ;
    			}
    		}
    	} else {
    		it = new Intent("com.quavoza.tk2.BATTLE_RESULT") ;
    		it.putExtra("bId", battleStatusVO.getbId()) ;
    	}
    	
		startActivityForResult(it, 0) ;
    }
	
	/**
	 * Reloads whatever the request or result code, so changes made on the briefing or result
	 * screen show up.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
		new Thread(battleStatusDisplay).start();
	}
	
	private void makeHandler() {
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				
					case GET_BATTLE_STATUS_LIST:
						// Every load, the first and each reload, builds the adapter anew from the answer.
						adt = new BattleStatusListAdapter(mCtx, resultVO.getBattleStatusListVO()) ;
						adt.setListItemAddEvent((ListItemAddEvent)mCtx);
						BattleStatusList.this.getListView().setAdapter(adt) ;
						setTopHeader(0) ;
						// The scroll listener is attached only here, after an adapter exists.
						BattleStatusList.this.getListView().setOnScrollListener((AbsListView.OnScrollListener)mCtx);
						break ;
						
					// Normally replaces the adapter's items; it builds a new adapter only if a
					// page reply arrives before any full load has set one.
					case ADD_BATTLE_STATUS_LIST:
						if (adt == null) {
							adt = new BattleStatusListAdapter(mCtx, resultVO.getBattleStatusListVO()) ;
							adt.setListItemAddEvent((ListItemAddEvent)mCtx);
							BattleStatusList.this.getListView().setAdapter(adt) ;
						} else {
							adt.setItems(resultVO.getBattleStatusListVO()) ;
						}						
						break ;
						
					default:
						defaultHandleMessage(msg);
				}
				
				// Runs for every message, failures included, so a failed load also closes the
				// waiting dialog.
				if (progress != null) 
					progress.dismiss();
			}
		};
	}

	private Runnable nextBattleStatus = new Runnable() {
	    public void run() {
	    	MultiValueMap<String, String> map = new LinkedMultiValueMap<String, String>();
	    	map.add("clientVersion", getString(R.string.version)) ;
	    	map.add("mToken", globalVO.getmToken()) ;
	    	map.add("mId", globalVO.getmId()) ;	    	
	    	// The only field that differs from the full-load request is the adapter's current list
	    	// tick.
	    	map.add("limitTick", adt.getListTick()) ;
	    	
			try {
				resultVO = restManager.postForObject(TK2Urls.GET_BATTLE_STATUS_LIST, map, TK2BattleStatusListVO.class);
				mHandler.sendEmptyMessage(ADD_BATTLE_STATUS_LIST) ;
				// Re-enabled once the fetch ends, whether it succeeded or failed.
				canLoadNext = true ;
            } catch (RestClientException e) {
            	// Also reset on failure, otherwise paging would stay blocked after one failed
            	// fetch.
            	canLoadNext = true ;
            	mHandler.sendEmptyMessage(101);
                e.printStackTrace();
            }
	   }
	} ;
	
	@Override
	public void onListItemNext() {
		// The flag is cleared before the thread starts, so repeated calls during a fetch start
		// nothing.
		if (canLoadNext) {
			canLoadNext = false ;
			new Thread(nextBattleStatus).start();
		}
	}
	
	/**
	 * True only between onResume and onPause; onScroll skips header updates otherwise.
	 */
	private boolean mReady = false;
	protected void onResume() {
		super.onResume();
		mReady = true;
	}
	 
	protected void onPause() {
		super.onPause();
		mReady = false;
	}
	 
	public void onDestroy() {
		super.onDestroy();
		mReady= false;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try{
			if(mReady && hdTitle1 != null && adt != null) {  
				setTopHeader(firstVisibleItem) ;
			}    
		}catch(Exception e){
			e.printStackTrace();	
		}
	}
		
	/**
	 * Passes the first visible position and the current first title to the adapter; a null map
	 * leaves both titles unchanged.
	 */
	private void setTopHeader(int firstVisibleItem) {
		HashMap<String, String> map =  adt.getListHead(firstVisibleItem, hdTitle1.getText().toString().trim());
		if(map != null){
			hdTitle1.setText(map.get("title1"));
			hdTitle2.setText(map.get("title2"));
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		
	}	
}
