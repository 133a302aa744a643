/*
 * Caches the two text views of one deck row, finding each by id on first access and setting the
 * typeface field on it at every access.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.quavoza.tk2.R;

class DeckListAdapterWrapper {
	private View base;
	private TextView name;
	private TextView rating;
	private Typeface typeface;
	
	public DeckListAdapterWrapper(View convertView){
		base = convertView;
	}
	
	public TextView getName(){
		// The id lookup runs once; later binds of a recycled row reuse the field.
		if(name == null){
			name = (TextView)base.findViewById(R.id.deck_name);
		}
		name.setTypeface(typeface);
		return name;
	}
	
	public TextView getRating(){
		if (rating == null){
			rating = (TextView)base.findViewById(R.id.deck_rating);
		}
		rating.setTypeface(typeface);
		return rating;
	}
}
