/*
 * Holds one battle status row view and hands out its child views, looking each one up with
 * findViewById on first use and caching it. The constructor loads a bold typeface from assets and
 * applies it across the row through QuavoZaUtil.setFontForView, and the text view getters set it
 * again on every call. The adapter keeps one instance per inflated row in the view's tag.
 */
package com.quavoza.tk2.activity.battle.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoza.tk2.R;
import com.quavoza.util.QuavoZaUtil;

class BattleStatusListAdapterWrapper {
	/**
	 * The inflated row that every lookup searches.
	 */
	private View base;
	private TextView hdTitle1, hdTitle2, msgTV, endTimeTV, nickTV, general_reputationNameTV, soldier_moraleNameTV;
	private Chronometer bs_chronometer;
	private ImageView mainImg, general_reputationImg, soldier_moraleImg;
	private LinearLayout listHD;
	private Context ctx;
	/**
	 * Null when loadTypeface runs from the constructor, so each wrapper creates its own Typeface
	 * from the asset.
	 */
	private Typeface typeface;
	
	public void setListHeadVisible(boolean isHead) {
		if (listHD == null) {
			listHD = (LinearLayout)base.findViewById(R.id.listHD);
		}
		// GONE rather than INVISIBLE, so a hidden header takes no space in the row.
		listHD.setVisibility(isHead ? View.VISIBLE : View.GONE);
	}
	
	public void setListHead(String title1, String title2) {
		if(hdTitle1 == null) {
			hdTitle1 = (TextView)base.findViewById(R.id.listHDTitle1);
		}
		if(hdTitle2 == null) {
			hdTitle2 = (TextView)base.findViewById(R.id.listHDTitle2);
		}
		// title1 is the date and tick text, and title2 the count text, both built by the adapter.
		hdTitle1.setText(title1);
		hdTitle2.setText(title2);
	}
	
	public BattleStatusListAdapterWrapper(View convertView, Context ctx) {
		base = convertView;
		this.ctx = ctx;
		// Must run before setFontForView, which is given the typeface field.
		loadTypeface();
		QuavoZaUtil.setFontForView(base, typeface);
	}
	
	protected void loadTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/NanumGothicBold.jpg");
		}
	}
	
	/**
	 * battle_status_list_item의 메시지 부분을 처리한다.
	 * @return TextView
	 */
	public TextView getMsgTV() {
		if (msgTV == null) {
			msgTV = (TextView)base.findViewById(R.id.battle_status_log_msg);
		}
		msgTV.setTypeface(typeface);
		return msgTV;
	}
	
	/**
	 * battle_status_list_item의 시각 부분을 처리한다.
	 * @return TextView
	 */
	public TextView getEndTimeTV() {
		if (endTimeTV == null) {
			endTimeTV = (TextView)base.findViewById(R.id.battle_status_log_time);
		}
		endTimeTV.setTypeface(typeface);
		return endTimeTV;
	}
	
	/**
	 * battle_status_list_item의 이름 부분을 처리한다.
	 * @return TextView
	 */
	public TextView getNickTV() {
		if (nickTV == null) {
			nickTV = (TextView)base.findViewById(R.id.battle_status_log_nick);
		}
		nickTV.setTypeface(typeface);
		return nickTV;
	}
	
	public TextView getGeneral_reputationNameTV() {
		if (general_reputationNameTV == null) {
			general_reputationNameTV = (TextView)base.findViewById(R.id.battle_status_log_general_requtation_name);
		}
		general_reputationNameTV.setTypeface(typeface);
		return general_reputationNameTV;
	}
	
	public TextView getSoldier_moraleNameTV() {
		if (soldier_moraleNameTV == null) {
			soldier_moraleNameTV = (TextView)base.findViewById(R.id.battle_status_log_soldier_morale_name);
		}
		soldier_moraleNameTV.setTypeface(typeface);
		return soldier_moraleNameTV;
	}
	
	public ImageView getMainImg() {
		if (mainImg == null) {
			 mainImg = (ImageView)base.findViewById(R.id.battle_status_log_main_img);
		}
		return mainImg;
	}
	
	public ImageView getGeneral_reputationImg() {
		if (general_reputationImg == null) {
			general_reputationImg = (ImageView)base.findViewById(R.id.battle_status_log_general_requtation_img);
		}
		return general_reputationImg;
	}
	
	public ImageView getSoldier_moraleImg() {
		if (soldier_moraleImg == null) {
			soldier_moraleImg = (ImageView)base.findViewById(R.id.battle_status_log_soldier_morale_img);
		}
		return soldier_moraleImg;
	}
}
