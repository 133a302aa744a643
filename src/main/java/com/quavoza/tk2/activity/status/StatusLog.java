/*
 * Shows the user's log list with paging, and can register the device for GCM push. onCreate builds
 * the handler, then starts the display thread, which posts the first request; the handler, on the
 * main thread, puts the reply into a new StatusLogListAdapter. That adapter, given this activity
 * as its ListItemAddEvent, calls onListItemNext to load more rows, and nextLogList fetches the
 * page after the adapter's tick for the handler to append. Worker threads and the handler share
 * logListVO and canLoadNext. A reply that is not successful, or that throws while being handled,
 * logs the user out and opens the login screen.
 */
package com.quavoza.tk2.activity.status;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gcm.GCMRegistrar;
import com.quavoza.activity.ManiaListActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.status.adapter.StatusLogListAdapter;
import com.quavoza.tk2.event.ListItemAddEvent;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2LogListVO;
import com.quavoza.tk2.vo.TK2LogVO;
import com.quavoza.tk2.vo.XMLResultVO;
import com.quavoza.util.JsonUtil;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.MenuUtil;

import java.util.HashMap;

import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.RestClientException;

public class StatusLog extends ManiaListActivity implements ListItemAddEvent, OnScrollListener{
  
    /**
     * Codes the worker threads send to mHandler. On a RestClientException they send 101 instead,
     * which reaches defaultHandleMessage.
     */
    private static final int GET_LOG_LIST = 0;
    private static final int GET_LOG_LIST_ERROR = 1;
    private static final int ADD_LOG_LIST = 2;
    
	private RestManager restManager;
	/**
	 * Reply to the latest request, written by a worker thread and read in the handler. Each
	 * request overwrites it.
	 */
	private TK2LogListVO logListVO;
	private StatusLogListAdapter adt;
	private Dialog dialog;
    /**
     * Set to false while a page request runs, so scrolling cannot start a second one. It is reset
     * after a successful page has been appended, or when the request fails.
     */
    private boolean canLoadNext = true;
    
    private TextView hdTitle1, hdTitle2;
    
    /**
     * True only between onResume and onPause, so onScroll leaves the header alone while the
     * activity is not in front.
     */
    private boolean mReady = false;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_log_main);
        
        this.setMenu(MenuUtil.MENU_ITEM1, false);
        
        hdTitle1 = (TextView) findViewById(R.id.listHDTitle1);
        hdTitle2 = (TextView) findViewById(R.id.listHDTitle2);

        this.restManager = new RestManager();

        // Push registration runs only when the intent carries isRegPushKey set to true. With no
        // registration id yet, register is called. Otherwise the existing id is posted to
        // REG_PUSH_KEY on a background thread, and a failure there is only printed.
        if(getIntent().getExtras() != null){
        	if(getIntent().getExtras().getBoolean("isRegPushKey")){
        		// register with GCM, or send an existing registration id to the server
        		GCMRegistrar.checkDevice(mCtx);
    	        GCMRegistrar.checkManifest(mCtx);
    	        final String regId = GCMRegistrar.getRegistrationId(mCtx);
    	        if ("".equals(regId)) {
    	            GCMRegistrar.register(mCtx, "YOUR_GCM_SENDER_ID");
    	        } else {
    	        	final MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
    	       		param.add("clientVersion", getString(R.string.version));
    	       		param.add("mToken", globalVO.getmToken());
    	       		param.add("mId", globalVO.getmId());
    	       		param.add("mobileType", "0");
    	       		param.add("pushKey", regId);
    	       		
    	            new Thread(new Runnable(){
    	            	public void run(){
    	            		try{
    	            			restManager.postForObject(TK2Urls.REG_PUSH_KEY, param, XMLResultVO.class);
    	            		}catch(RestClientException e){
    	            			e.printStackTrace();
    	            		}
    	            	}
    	            }).start();
    	        }
        	}
        }

        // Must run before any worker starts, because each one ends by sending to mHandler.
        makeHandler();
    	
       	// The close button is hidden, so the OK button, handled in onClick, is what dismisses this
       	// dialog.
       	dialog = new Dialog(mCtx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.log_dialog_main);  
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
        dialog.findViewById(R.id.dialogCloseBtn).setVisibility(View.GONE);
        dialog.findViewById(R.id.logDialogOKBtn).setOnClickListener(this);

		// Stays up until the handler has processed a reply, whatever the outcome.
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
        new Thread(display).start();
    }

	@Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
		TK2LogVO logVO = (TK2LogVO) adt.getItem(position);
		// For types 4 and 5 the JSON must hold chatroomID, fromMid and nick; a missing key makes
		// toString throw.
		HashMap<String, String> msgMap = (HashMap<String, String>) JsonUtil.jsonParse(logVO.getLogMsg());
		
		if(logVO.getLogType() == 4 || logVO.getLogType() == 5){
			Intent it = new Intent("com.quavoza.tk2.MESSAGE");
			it.putExtra("chatroomID", msgMap.get("chatroomID").toString());
			it.putExtra("toMid", msgMap.get("fromMid").toString());
			it.putExtra("toNick", msgMap.get("nick").toString());
			startActivity(it);
		}
	}
	
	public void onClick(View v) {
		super.onClick(v);
		switch (this.clickID) {
			case R.id.logDialogOKBtn:
				if(this.dialog !=null)
					this.dialog.dismiss();
				break;
		}
	}

	private Runnable display = new Runnable(){
    	public void run(){
    		// Requests the first page; unlike nextLogList it sends no limitTick. The member id
    		// comes from the G_TK2 preferences, not from globalVO.
    		MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
    		param.add("clientVersion", getString(R.string.version));
    		param.add("mToken", globalVO.getmToken());
    		param.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
        	try{
        		logListVO = restManager.postForObject(TK2Urls.GET_LOG_LIST, param, TK2LogListVO.class);
        		mHandler.sendEmptyMessage(GET_LOG_LIST);
        	}catch(RestClientException e){
        		mHandler.sendEmptyMessage(101);
        		e.printStackTrace();
        	}catch(Exception e){
        		mHandler.sendEmptyMessage(GET_LOG_LIST_ERROR);
        		e.printStackTrace();
        	}
    	}
    };
	
    
	private void makeHandler(){
		mHandler = new Handler(){
			public void handleMessage(Message msg){
				switch (msg.what) {
					case GET_LOG_LIST:
						// A successful first page replaces any current adapter, so a refresh
						// restarts from the top. mCtx must implement ListItemAddEvent and
						// OnScrollListener, or the casts throw and the catch logs the user out.
						try{
							if(logListVO.isSuccess()){
								adt = new StatusLogListAdapter(mCtx, logListVO.getLogList());
								adt.setListItemAddEvent((ListItemAddEvent) mCtx);
								getListView().setAdapter(adt);
								// The header starts from row 0 before any scroll has happened.
								setTopHeader(0);
								getListView().setOnScrollListener((OnScrollListener) mCtx);
								
								globalVO.setBaseInfo(logListVO.getBaseInfo());
								
								((ManiaListActivity) mCtx).setTickNTime();
							}else{
								Toast.makeText(mCtx, "다시 로그인 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
								globalVO.doLogOut();
								startActivity(new Intent("com.quavoza.tk2.LOGIN"));
								finish();
							}
						}catch(Exception e){
							Toast.makeText(mCtx, "다시 로그인 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
							globalVO.doLogOut();
							startActivity(new Intent("com.quavoza.tk2.LOGIN"));
							finish();
						}
	        			break;
					case GET_LOG_LIST_ERROR :
						Toast.makeText(mCtx, getString(R.string.android_error), Toast.LENGTH_SHORT).show();
						break;
					case ADD_LOG_LIST:
						try{
							if(logListVO.isSuccess()){
								// With no adapter yet, the page is shown as a first page;
								// otherwise its rows are appended to the current ones.
								if(adt == null){
									adt = new StatusLogListAdapter(mCtx, logListVO.getLogList());
									adt.setListItemAddEvent((ListItemAddEvent) mCtx);
									getListView().setAdapter(adt);
									setTopHeader(0);
									getListView().setOnScrollListener((OnScrollListener) mCtx);
								}else{
									adt.addItems(logListVO.getLogList());
								}
								// Only now: rows drawn before the page is appended would ask for it again.
								canLoadNext = true;

								globalVO.setBaseInfo(logListVO.getBaseInfo());
								
								((ManiaListActivity) mCtx).setTickNTime();
							}else{
								Toast.makeText(mCtx, "다시 로그인 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
								globalVO.doLogOut();
								startActivity(new Intent("com.quavoza.tk2.LOGIN"));
								finish();
							}
						}catch(Exception e){
							Toast.makeText(mCtx, "다시 로그인 해주시기 바랍니다.", Toast.LENGTH_SHORT).show();
							globalVO.doLogOut();
							startActivity(new Intent("com.quavoza.tk2.LOGIN"));
							finish();
						}
	        			break;
					default:
						defaultHandleMessage(msg);
						break;
				}
				
				// Runs after every message, so a spinner from onCreate or onListRefresh also
				// closes after errors.
				if(progress != null) progress.dismiss();
			}
		};
	}
    
    public void onListItemNext(){
    	// Cleared here, not only in the thread: one layout pass asks for several rows near the end.
    	if(canLoadNext){
    		canLoadNext = false;
    		new Thread(nextLogList).start();
    	}
    }
    
    /**
     * Sends the adapter's list tick as limitTick to get the following page. On failure canLoadNext
     * goes back to true so a later call can retry. On success only the handler's ADD_LOG_LIST sets
     * it back, after the rows are appended.
     */
    private Runnable nextLogList = new Runnable(){
    	public void run(){
	    	canLoadNext = false;

    		MultiValueMap<String, String> param = new LinkedMultiValueMap<String, String>();
    		param.add("clientVersion", getString(R.string.version));
    		param.add("mToken", globalVO.getmToken());
    		param.add("mId", QuavoZaUtil.getStringPreferences((Activity) mCtx, "G_TK2", "mId"));
    		// adt must already be set by handling of the first page.
    		param.add("limitTick", adt.getListTick());
    		
        	try{
        		logListVO = restManager.postForObject(TK2Urls.GET_LOG_LIST, param, TK2LogListVO.class);
	    		mHandler.sendEmptyMessage(ADD_LOG_LIST);
        	}catch(RestClientException e){
        		canLoadNext = true;
        		mHandler.sendEmptyMessage(101);
        		e.printStackTrace();
        	}catch(Exception e){
        		canLoadNext = true;
        		mHandler.sendEmptyMessage(GET_LOG_LIST_ERROR);
        		e.printStackTrace();
        	}
        	
    	}
    };
    
    @Override
    protected void onResume() {
    	super.onResume();
    	mReady = true;
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	mReady = false;
    }
    
	@Override
	public void onDestroy() {
		super.onDestroy();
		mReady = false;
	}
    
    @Override
    protected void onListRefresh() {
    	super.onListRefresh();
    	
		progress = ProgressDialog.show(mCtx, null, getString(R.string.waiting), true);
        new Thread(display).start();
    }

	/**
	 * Only keeps the header in step with the first visible row. Loading more rows is started by
	 * the adapter, not here.
	 */
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		try{
			if(mReady && hdTitle1 != null && adt != null){
				setTopHeader(firstVisibleItem);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	private void setTopHeader(int firstVisibleItem) {
		// Passes the first visible position and the current title; a null map leaves both titles
		// unchanged.
		HashMap<String, String> map = adt.getListHead(firstVisibleItem, hdTitle1.getText().toString().trim());
		if(map != null){
			hdTitle1.setText(map.get("title1"));
			hdTitle2.setText(map.get("title2"));
		}
	}

	/**
	 * Required by OnScrollListener; scroll state changes are ignored.
	 */
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}
}
