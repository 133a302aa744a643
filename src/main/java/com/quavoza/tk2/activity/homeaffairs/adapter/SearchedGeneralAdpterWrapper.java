/*
 * Holds the views of one SearchedGeneralAdpter row and is stored in the row's tag, so a recycled
 * row skips repeated view lookups. Each getter finds its view on the first call and caches it. The
 * text getters reapply the bold font every time they are called.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavoza.tk2.R;

class SearchedGeneralAdpterWrapper {
	private View base;
	private Context ctx;
	/**
	 * Loaded from the app assets once per wrapper, which means once per inflated row, because each
	 * new wrapper starts with a null field.
	 */
	private Typeface typeface;
	private ImageView image1;
	private TextView name;
	private TextView rating;
	private TextView leadership;
	private TextView strength;
	private TextView intellect;
	private Chronometer waiting;
	private TextView waitingSecond;

	protected void loadTypeface() {
		if (typeface == null) {
			typeface = Typeface.createFromAsset(ctx.getAssets(),
					"fonts/NanumGothicBold.jpg");
		}
	}
	
	public SearchedGeneralAdpterWrapper(View base, Context ctx) {
		this.base = base;
		this.ctx = ctx;
		// The font is loaded here, before any getter can run, so the text getters always find it
		// already set.
		loadTypeface();
	}

	/**
	 * The icon view gets no typeface, unlike the text getters.
	 */
	public ImageView getImage1(){
		if (image1 == null) {
			image1 = (ImageView) base.findViewById(R.id.searched_general_imageview);
		}
		return image1;
	}
	
	public TextView getName(){
		if (name == null) {
			name = (TextView) base.findViewById(R.id.searched_general_name_textview);
		}
		name.setTypeface(typeface);
		return name;
	}
	
	public TextView getRating(){
		if (rating == null) {
			rating = (TextView) base.findViewById(R.id.searched_general_rating_textview);
		}
		rating.setTypeface(typeface);
		return rating;
	}
	
	public TextView getLeadership(){
		if (leadership == null) {
			leadership = (TextView) base.findViewById(R.id.searched_general_leadership_textview);
		}
		leadership.setTypeface(typeface);
		return leadership;
	}
	
	public TextView getStrength(){
		if (strength == null) {
			strength = (TextView) base.findViewById(R.id.searched_general_strength_textview);
		}
		strength.setTypeface(typeface);
		return strength;
	}
	
	public TextView getIntellect(){
		if (intellect == null) {
			intellect = (TextView) base.findViewById(R.id.searched_general_intellect_textview);
		}
		intellect.setTypeface(typeface);
		return intellect;
	}
	
	public Chronometer getWaiting(){
		if (waiting == null) {
			waiting = (Chronometer) base.findViewById(R.id.searched_general_waiting_textview);
		}
		waiting.setTypeface(typeface);
		return waiting;
	}
	
	/**
	 * The getters assume base is a searched_general_item row. On another layout, findViewById
	 * returns null and the typeface call then fails.
	 */
	public TextView getWaitingSecond(){
		if (waitingSecond == null) {
			waitingSecond = (TextView) base.findViewById(R.id.searched_general_waitingSecond_textview);
		}
		waitingSecond.setTypeface(typeface);
		return waitingSecond;
	}
}
