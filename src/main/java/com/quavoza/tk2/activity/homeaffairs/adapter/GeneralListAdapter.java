/*
 * Shows general rows in a list and keeps them in a remembered sort order. sortList sorts the list
 * in place with one of six comparators, may reverse it, stores the key and direction, and
 * refreshes the view; setItems swaps in a new list and reapplies the stored order. getView binds
 * each row through a GeneralListAdapterWrapper cached in the view tag, and picks the background,
 * icon and rating colour from the item.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.util.INTComparator;
import com.quavoza.tk2.util.LDSComparator;
import com.quavoza.tk2.util.LoyaltyComparator;
import com.quavoza.tk2.util.NameComparator;
import com.quavoza.tk2.util.RateComparator;
import com.quavoza.tk2.util.STRComparator;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.util.QuavoZaUtil;

import java.util.ArrayList;
import java.util.Collections;

public class GeneralListAdapter extends BaseAdapter{

	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<TK2GeneralVO> items;
	private TK2GeneralVO curItem;
	/**
	 * Defaults of 0 and false mean a setItems call before any sortList sorts by NameComparator
	 * without reversing.
	 */
	private int sortID;
	private boolean sortSelected;
	
	public GeneralListAdapter(Context ctx,ArrayList<TK2GeneralVO>items){
		this.ctx = ctx;
		this.items = items;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * The list is sorted in place, so the caller's list object sees the new order as well.
	 */
	public void sortList(boolean isSelected,int sort){
		sortID = sort;
		sortSelected = isSelected;
		if (items != null){
			// Keys outside 0 to 5 leave the order unchanged, but the reverse below still runs when
			// isSelected is true. Example: sortList(true, 1) sorts with RateComparator and then
			// reverses the result.
			switch(sort){
				case 0: Collections.sort(items,new NameComparator());break;
				case 1: Collections.sort(items,new RateComparator());break;
				case 2: Collections.sort(items,new LoyaltyComparator());break;
				case 3: Collections.sort(items,new LDSComparator());break;
				case 4: Collections.sort(items,new STRComparator());break;
				case 5: Collections.sort(items,new INTComparator());break;
			}
		}
		if (isSelected && items != null) Collections.reverse(items);
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items != null){
			GeneralListAdapterWrapper wrapper = null;
			
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.general_list_item, null);
				wrapper = new GeneralListAdapterWrapper(convertView,ctx);
				convertView.setTag(wrapper);
			}else{
				wrapper = (GeneralListAdapterWrapper) convertView.getTag();
			}
			
			curItem = items.get(position);
			
			// Only an outing value of exactly "Y" gets the gray background; every other value gets
			// the normal one, and a null value throws here.
			if (curItem.getOuting().equals("Y"))
				wrapper.getRootRow().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.gray_bg));
			else
				wrapper.getRootRow().setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.battle_status_list_bg));
			
			// Types 0 to 5 map to the six army icons and 6 to 11 to the six civil icons; any other
			// value shows the launcher icon.
			switch(curItem.getgType()){
				case 0: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_01);break;
				case 1: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_02);break;
				case 2: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_03);break;
				case 3: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_04);break;
				case 4: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_05);break;
				case 5: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_06);break;
				case 6: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_01);break;
				case 7: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_02);break;
				case 8: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_03);break;
				case 9: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_04);break;
				case 10: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_05);break;
				case 11: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_06);break;
				default : wrapper.getImage1().setImageResource(R.drawable.ic_launcher);break;
			}
			
			wrapper.getName().setText(QuavoZaUtil.getColorText(ctx, curItem.getName(), R.color.general_color));
			// getIdentifier returns 0 when no colour is named general_ plus the rating, and
			// getColor then throws, so each rating needs a matching colour resource.
			wrapper.getRating().setText(curItem.getRating());
			// the rating text color comes from the color resource named after the rating
			wrapper.getRating().setTextColor(ctx.getResources().getColor( ctx.getResources().getIdentifier("general_"+curItem.getRating(),"color", ctx.getPackageName())));
			wrapper.getLoyalty().setText(String.valueOf(curItem.getLoyalty()));
			wrapper.getLeadership().setText(String.valueOf(curItem.getLeadership()));
			wrapper.getStrength().setText(String.valueOf(curItem.getStrength()));
			wrapper.getIntellect().setText(String.valueOf(curItem.getIntellect()));
		}
		return convertView;
	}
	
	/**
	 * sortList already calls notifyDataSetChanged, so the view is notified twice here; a null list
	 * skips the sort and shows as empty.
	 */
	public void setItems(ArrayList<TK2GeneralVO> generals) {
		items = generals;
		sortList(sortSelected,sortID);
		this.notifyDataSetChanged();
	}
}
