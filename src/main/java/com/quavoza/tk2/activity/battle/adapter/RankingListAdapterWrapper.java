/*
 * Caches the views of one ranking row, finding each by id the first time its getter is called and
 * returning the cached reference after that. Each text getter reapplies the bold font on every
 * call, so every bind sets the typeface again.
 */
package com.quavoza.tk2.activity.battle.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoza.tk2.R;

class RankingListAdapterWrapper {
	
	private Typeface typeface;
	private Context  ctx;
	private View base;
	
	private RelativeLayout rootLayout;
	
	private TextView num;
	private TextView name;
	private TextView reputation;
	private TextView territory;
	private TextView rate;
	private TextView food;
	private TextView soldier;
	
	protected void loadTypeface(){
		// Called from the constructor, so the font asset is read once for each newly inflated row.
		if(typeface == null) typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/NanumGothicBold.jpg");
	}
	
	public RankingListAdapterWrapper(View convertView, Context ctx) {
		this.base = convertView;
		this.ctx  = ctx;
		loadTypeface();
	}
	
	public RelativeLayout getRootLayout(){
		// The root must be a RelativeLayout; any other root type in ranking_list_item makes this
		// cast throw ClassCastException.
		if(rootLayout == null) rootLayout = (RelativeLayout)base.findViewById(R.id.ranking_list);
		return rootLayout;
	}
	
	public TextView getNum(){ 
		if(num == null) num = (TextView)base.findViewById(R.id.ranking_list_count_textview);
		// Unlike the lookup, this runs on every call, so a row rebound many times has its typeface
		// set each time.
		num.setTypeface(typeface);
		
		return num;
	}
	
	public TextView getName(){ 
		if(name == null) name = (TextView)base.findViewById(R.id.ranking_list_name_textview);
		name.setTypeface(typeface);
		
		return name;
	}
	
	public TextView getReputation(){
		if(reputation == null) reputation = (TextView)base.findViewById(R.id.ranking_list_reputation_textview);
		reputation.setTypeface(typeface);
		return reputation;
	}
	
	public TextView getTerritory(){
		if(territory == null) territory = (TextView)base.findViewById(R.id.ranking_list_territory_textview);
		territory.setTypeface(typeface);
		return territory;
	}
	
	public TextView getRate(){
		if(rate == null) rate = (TextView)base.findViewById(R.id.ranking_list_rate_textview);
		rate.setTypeface(typeface);
		return rate;
	}
	
	public TextView getFood(){
		if(food == null) food = (TextView)base.findViewById(R.id.ranking_list_food_textview);
		food.setTypeface(typeface);
		return food;
	}
	
	public TextView getSoldier(){
		if(soldier == null) soldier = (TextView)base.findViewById(R.id.ranking_list_soldier_value_textview);
		soldier.setTypeface(typeface);
		return soldier;
	}
}
