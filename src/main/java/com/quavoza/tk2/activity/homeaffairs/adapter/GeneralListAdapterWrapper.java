/*
 * Holds the views of one general list row. The constructor loads a bold typeface from the app
 * assets. Each getter finds its view by id on its first call and caches it, and the text getters
 * set the typeface on every call. GeneralListAdapter creates one wrapper per inflated row and
 * reuses it through the view tag.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavoza.tk2.R;

class GeneralListAdapterWrapper {
	private View base;
	private Context ctx;
	private LinearLayout root;
	private ImageView image1;
	private TextView name;
	private TextView rating;
	private TextView loyalty;
	private TextView leadership;
	private TextView strength;
	private TextView intellect;
	private Typeface typeface;
	 
	/**
	 * Reads assets through ctx, so the constructor must set ctx before calling it; the null check
	 * loads the font at most once per wrapper.
	 */
	protected void loadTypeface(){
		if( typeface == null ){
            typeface = Typeface.createFromAsset(ctx.getAssets(), "fonts/NanumGothicBold.jpg");
        }
	}
	
	public GeneralListAdapterWrapper(View convertView,Context ctx){
		base = convertView;
		this.ctx = ctx;
		loadTypeface();
	}
	
	/**
	 * The root and image getters cache their views but set no typeface, because they are not text
	 * views.
	 */
	public LinearLayout getRootRow(){
		if (root == null)
			root = (LinearLayout)base.findViewById(R.id.general_list_root);
		return root;
	}
	
	public ImageView getImage1(){
		if (image1 == null)
			image1 = (ImageView)base.findViewById(R.id.general_list_imageview);
		return image1;
	}
	
	/**
	 * Setting the typeface on every call means GeneralListAdapter's repeated getRating calls in
	 * one bind set it twice.
	 */
	public TextView getName(){
		if (name == null)
			name = (TextView)base.findViewById(R.id.general_list_name_textview);
		name.setTypeface(typeface);
		return name;
	}
	
	public TextView getRating(){
		if (rating == null)
			rating = (TextView)base.findViewById(R.id.general_list_rating_textview);
		rating.setTypeface(typeface);
		return rating;
	}
	
	public TextView getLoyalty(){
		if (loyalty == null)
			loyalty = (TextView)base.findViewById(R.id.general_list_loyalty_textview);
		loyalty.setTypeface(typeface);
		return loyalty;
	}
	
	public TextView getLeadership(){
		if (leadership == null)
			leadership = (TextView)base.findViewById(R.id.general_list_leadership_textview);
		leadership.setTypeface(typeface);
		return leadership;
	}
	
	public TextView getStrength(){
		if (strength == null)
			strength = (TextView)base.findViewById(R.id.general_list_strength_textview);
		strength.setTypeface(typeface);
		return strength;
	}
	
	public TextView getIntellect(){
		if (intellect == null)
			intellect = (TextView)base.findViewById(R.id.general_list_intellect_textview);
		intellect.setTypeface(typeface);
		return intellect;
	}
}
