/*
 * Binds a list of TK2ItemVO items to grid cells inflated from inventory_grid_item. getView
 * inflates a cell only when no recycled view is offered, and pairs it with an
 * InventoryItemAdapterWrapper stored as the view's tag. Later calls reuse that wrapper, so every
 * field set for one item must be set or cleared again for the next. Drawables are found by name at
 * run time through getIdentifier, so renaming a drawable breaks the lookup without any compile
 * error.
 */
package com.quavoza.tk2.activity.item.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2ItemVO;
import com.quavoza.util.QuavoZaUtil;

import java.util.ArrayList;

public class InventoryItemAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	
	private Context ctx;
	
	/**
	 * Held by reference, not copied. A null list makes getCount report zero rows.
	 */
	private ArrayList<TK2ItemVO> items;
	
	/**
	 * Overwritten on each getView call, so it only holds the item of the row bound last.
	 */
	private TK2ItemVO curItem;
	
	public InventoryItemAdapter(Context ctx, ArrayList<TK2ItemVO> items){
		this.ctx = ctx;
		this.items = items;
		inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return this.items != null ? this.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// A position past the end gives null instead of an exception.
		return (this.items != null && this.items.size() > position) ? this.items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(this.items != null){
			InventoryItemAdapterWrapper wrapper = null;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.inventory_grid_item, null);
				wrapper = new InventoryItemAdapterWrapper(convertView, this.ctx);
				convertView.setTag(wrapper);
			}else{
				wrapper = (InventoryItemAdapterWrapper) convertView.getTag();
			}
			
			this.curItem = this.items.get(position);
			
			// The type string is parsed as an int. Values 1 to 3 append the raw string to the
			// name, so "2" picks icon_cover_02, and any other number picks icon_cover_04. A
			// non-numeric type throws NumberFormatException here.
			switch(Integer.parseInt(curItem.getItemType())){
				case 1:
				case 2:
				case 3:
					// getIdentifier returns 0 when no drawable has the name, and a background of 0
					// leaves the cover blank.
					wrapper.getCoverImg().setBackgroundResource(
							this.ctx.getResources().getIdentifier(
									"icon_cover_0" + curItem.getItemType(), 
									"drawable", this.ctx.getPackageName())
							);
					break;
				default:
					wrapper.getCoverImg().setBackgroundResource(
							this.ctx.getResources().getIdentifier(
									"icon_cover_04", 
									"drawable", this.ctx.getPackageName())
							);
					break;
			}
			
			try{
				// The drawable name is icon_item_ plus the item code passed through
				// QuavoZaUtil.addZero with width 2. A failure is only printed, and the fields
				// below are still bound.
				wrapper.getItemImg().setImageResource(
						this.ctx.getResources().getIdentifier(
								"icon_item_" + QuavoZaUtil.addZero(curItem.getItemCD(), 2), 
								"drawable", this.ctx.getPackageName())
						);
			}catch(Exception e){
				e.printStackTrace();
			}

			// Only "1" (diamond) and "2" (gold) set an icon; any other clears the icon a recycled row
			// holds. Comparing from the literal keeps a null buy type from throwing.
			if("1".equals(curItem.getItemBuyType())){
				wrapper.getBuyTypeIcon().setImageResource(
						this.ctx.getResources().getIdentifier(
								"icon_21px_diamond", 
								"drawable", this.ctx.getPackageName())
			    	);
			}else if("2".equals(curItem.getItemBuyType())){
				wrapper.getBuyTypeIcon().setImageResource(
						this.ctx.getResources().getIdentifier(
								"icon_num_gold", 
								"drawable", this.ctx.getPackageName())
			    	);
			}else{
				wrapper.getBuyTypeIcon().setImageDrawable(null);
			}
			
			wrapper.getItemName().setText(curItem.getItemName());
			wrapper.getItemPrice().setText(QuavoZaUtil.numberFormat(curItem.getBuyPrice()));
			// Shows the item count, formatted by QuavoZaUtil.numberFormat in the same way as the
			// price above.
			wrapper.getBridge().setText(QuavoZaUtil.numberFormat(curItem.getItemCnt()));
		}
		return convertView;
	}
	

}
