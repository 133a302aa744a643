/*
 * Caches the views of one market cell for MarketItemAdapter. Each getter finds its view by id in
 * base on the first call and keeps it in a field for later calls. A view absent from the layout is
 * searched again each time. The constructor loads a typeface from the assets into a field.
 */
package com.quavoza.tk2.activity.item.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavoza.tk2.R;

class MarketItemAdapterWrapper{
	/**
	 * The inflated cell that every getter searches.
	 */
	private View base;
	private Context ctx;
	private Typeface typeface;

	private ImageView itemImg;
	private ImageView buyTypeIcon;
	private RelativeLayout coverImg;
	private TextView itemName;
	private TextView itemPrice;
	private TextView bridge;
	
	public MarketItemAdapterWrapper(View base, Context ctx) {
		this.base = base;
        this.ctx = ctx;
        this.loadTypeface();
    }

	protected void loadTypeface() {
		// Loads only while the field is null. Each wrapper belongs to one inflated cell, so each
		// one loads its own typeface.
		if (typeface == null)
			typeface = Typeface.createFromAsset(ctx.getAssets(),"fonts/NanumGothicBold.jpg");
	}
	
	public ImageView getItemImg() {
        if (itemImg == null)
        	itemImg = (ImageView) base.findViewById(R.id.marketItemImgView);
        return itemImg;
    }
	
	public ImageView getBuyTypeIcon() {
        if (buyTypeIcon == null)
        	buyTypeIcon = (ImageView) base.findViewById(R.id.itemBuyTypeIcon);
        return buyTypeIcon;
    }
	
	/**
	 * The cover is a RelativeLayout because the adapter changes its background.
	 */
	public RelativeLayout getCoverImg() {
        if (coverImg == null)
        	coverImg = (RelativeLayout) base.findViewById(R.id.marketCorverImgView);
        return coverImg;
    }
	
	public TextView getItemName() {
        if (itemName == null)
        	itemName = (TextView) base.findViewById(R.id.marketItemName);
        return itemName;
    }
	
	public TextView getItemPrice() {
        if (itemPrice == null)
        	itemPrice = (TextView) base.findViewById(R.id.marketItemPrice);
        return itemPrice;
    }
	
	/**
	 * In the market cell this text shows the market item count.
	 */
	public TextView getBridge() {
        if (bridge == null)
        	bridge = (TextView) base.findViewById(R.id.bridge);
        return bridge;
    }
}
