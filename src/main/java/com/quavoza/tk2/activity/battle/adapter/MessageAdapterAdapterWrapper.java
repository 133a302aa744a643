/*
 * Holds the views of one inflated chat row and finds each one lazily, so findViewById runs at most
 * once per field for the life of the row. Text views get the bundled bold font at the moment they
 * are first found; the gold icons do not. setMsgLinear switches between the two halves of the row.
 * Getters for the hidden half still return their views, which are simply not shown.
 */
package com.quavoza.tk2.activity.battle.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoza.tk2.R;

class MessageAdapterAdapterWrapper {
	
	private Typeface typeface;
	private Context  ctx;
	private View base;
	
	// 대화여부
	private LinearLayout meMsgLinear;
	private LinearLayout youMsgLinear;
	
	// 보낸 사람 대화
	private TextView meNickName;
	private TextView meInDT;
	private TextView meMsg;
	private ImageView meGoldImg;
	
	// 받은 사람 대화
	private TextView youNickName;
	private TextView youInDT;
	private TextView youMsg;
	private ImageView youGoldImg;
	
	public MessageAdapterAdapterWrapper(View convertView, Context ctx) {
		this.base = convertView;
		this.ctx  = ctx;
		loadTypeface();
	}
	
	protected void loadTypeface(){
		// This runs from the constructor, so each newly inflated row loads the font asset again;
		// the null check matters only if it is called a second time.
		if(typeface == null) typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/NanumGothicBold.jpg");
	}
	
	
	public void setMsgLinear(int msgType){
		if(meMsgLinear == null) meMsgLinear = (LinearLayout)base.findViewById(R.id.meMsgLinear);
		if(youMsgLinear == null) youMsgLinear = (LinearLayout)base.findViewById(R.id.youMsgLinear);
		
		// Only 0 and 1 are handled; any other value leaves both halves as they were.
		switch(msgType){
			case 0:
				meMsgLinear.setVisibility(View.VISIBLE);
				youMsgLinear.setVisibility(View.GONE);
			break;
			case 1:
				meMsgLinear.setVisibility(View.GONE);
				youMsgLinear.setVisibility(View.VISIBLE);
			break;
		}
	}
	
	public ImageView getMeGoldImg(){
		if(meGoldImg == null) meGoldImg = (ImageView)base.findViewById(R.id.meMsgGoldIcon);
		
		return meGoldImg;
	}
	
	public TextView getMeMsgNick(){
		// The font is set only inside the first lookup, so later calls cost just a field read.
		if(meNickName == null){ 
			meNickName = (TextView)base.findViewById(R.id.meMsgNick);
			meNickName.setTypeface(typeface);
		}
		return meNickName;
	}
	
	public TextView getMeMsgDT(){
		if(meInDT == null){ 
			meInDT = (TextView)base.findViewById(R.id.meMsgDT);
			meInDT.setTypeface(typeface);
		}
		return meInDT;
	}
	
	
	public TextView getMeMsg(){
		if(meMsg == null){ 
			meMsg = (TextView)base.findViewById(R.id.meMsg);
			meMsg.setTypeface(typeface);
		}
		return meMsg;
	}
	
	public ImageView getYouGoldImg(){
		if(youGoldImg == null) youGoldImg = (ImageView)base.findViewById(R.id.youMsgGoldIcon);
		
		return youGoldImg;
	}
	
	
	public TextView getYouMsgNick(){
		if(youNickName == null){ 
			youNickName = (TextView)base.findViewById(R.id.youMsgNick);
			youNickName.setTypeface(typeface);
		}
		return youNickName;
	}
	
	public TextView getYouMsgDT(){
		if(youInDT == null){ 
			youInDT = (TextView)base.findViewById(R.id.youMsgDT);
			youInDT.setTypeface(typeface);
		}
		return youInDT;
	}
	
	
	public TextView getYouMsg(){
		if(youMsg == null){
			youMsg = (TextView)base.findViewById(R.id.youMsg);
			youMsg.setTypeface(typeface);
		}
		return youMsg;
	}
}
