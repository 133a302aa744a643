/*
 * Caches the views of one StandByListAdapter row. Each view is found on first request and kept for
 * the row's lifetime through the row tag, and the bold asset font is loaded once per wrapper in
 * the constructor.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoza.tk2.R;

class StandByListAdapterWrapper {
	private View base;
	private Context ctx;
	private Typeface typeface;
	private ImageView image1;
	private TextView name;
	private TextView rating;
	private Button moveBtn;
	private LinearLayout clickLinear;
	private Button infoBtn;

	protected void loadTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/NanumGothicBold.jpg");
		}
	}
	
	public StandByListAdapterWrapper(View base, Context ctx) {
		this.base = base;
		this.ctx = ctx;
		loadTypeface();
	}
	
	/**
	 * The clickable area, icon and info button get no typeface. The name, rating and move button
	 * have it reapplied on each call.
	 */
	public LinearLayout getClickLinearLayout(){
		if(clickLinear == null){
			clickLinear = (LinearLayout)base.findViewById(R.id.standby_list_click_linear);
		}
		return clickLinear;
	}

	public ImageView getImage1(){
		if (image1 == null) {
			image1 = (ImageView) base.findViewById(R.id.standby_list_imageview);
		}
		return image1;
	}
	
	public TextView getName(){
		if (name == null) {
			name = (TextView) base.findViewById(R.id.standby_list_name_textview);
		}
		name.setTypeface(typeface);
		return name;
	}
	
	public TextView getRating(){
		if (rating == null) {
			rating = (TextView) base.findViewById(R.id.standby_list_rating_textview);
		}
		rating.setTypeface(typeface);
		return rating;
	}
	
	/**
	 * Both standby row layouts must define standby_list_move_btn, or setTypeface here fails on a
	 * null view.
	 */
	public Button getMoveBtn(){
		if (moveBtn == null) {
			moveBtn = (Button) base.findViewById(R.id.standby_list_move_btn);
		}
		moveBtn.setTypeface(typeface);
		return moveBtn;
	}
	
	public Button getInfoBtn(){
		if (infoBtn == null) {
			infoBtn = (Button) base.findViewById(R.id.standby_list_info_btn);
		}
		return infoBtn;
	}
}
