/*
 * Binds a list of TK2GeneralVO records to rows built from the searched_general_item layout, and
 * can re-sort that list in place. sortList stores the chosen comparator index and direction in
 * fields. setItem reuses those fields, so a newly supplied list comes back in the same order as
 * the one before it. getView reuses recycled rows through a SearchedGeneralAdpterWrapper kept in
 * the row tag, then fills in the icon, colored name, rating, three stats and formatted waiting
 * time.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.quavoza.tk2.R;
import com.quavoza.tk2.util.INTComparator;
import com.quavoza.tk2.util.LDSComparator;
import com.quavoza.tk2.util.NameComparator;
import com.quavoza.tk2.util.RateComparator;
import com.quavoza.tk2.util.STRComparator;
import com.quavoza.tk2.util.WaitingComparator;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.util.QuavoZaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;

public class SearchedGeneralAdpter extends BaseAdapter {
	private Context ctx;
	private ArrayList<TK2GeneralVO> items;
	private LayoutInflater inflater;
	private TK2GeneralVO curItem;
	/**
	 * Last sort index and direction passed to sortList. They start at 0 and false, so calling
	 * setItem before any sortList sorts ascending with NameComparator.
	 */
	private int sortID;
	private boolean sortSelected;

	public SearchedGeneralAdpter(Context context, ArrayList<TK2GeneralVO> items) {
		this.ctx = context;
		this.items = items;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * sortId 0 to 5 picks a comparator, and any other value keeps the current order. When selected
	 * is true the sorted result is reversed, and this happens even for an unknown sortId.
	 */
	public void sortList(boolean selected, int sortId){
		sortID = sortId;
		sortSelected = selected;
		// Sorting changes the caller's own list object, so the caller also sees the new order.
		if(items != null) {
			switch(sortID){
				case 0: Collections.sort(items, new NameComparator()); break;
				case 1: Collections.sort(items, new RateComparator()); break;
				case 2: Collections.sort(items, new LDSComparator()); break;
				case 3: Collections.sort(items, new STRComparator()); break;
				case 4: Collections.sort(items, new INTComparator()); break;
				case 5: Collections.sort(items, new WaitingComparator()); break;
			}
		}
		if(selected && items != null){
			Collections.reverse(items);
		}
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// A null list counts as empty, so the widget shows no rows instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > position ? items.get(position) : null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}
	
	public void setItem(ArrayList<TK2GeneralVO> list){
		this.items = list;
		// Reapplies the last sort so a refreshed list keeps the order the user picked. For
		// example, after sortList(true, 1) a new list is sorted with RateComparator and then
		// reversed.
		sortList(sortSelected, sortID);
		notifyDataSetChanged();
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(items != null) {
			View row = convertView;
			SearchedGeneralAdpterWrapper wrapper = null;

			// A row is inflated only when no recycled view is passed in. Otherwise the wrapper
			// saved in the view's tag avoids repeating the view lookups.
			if (row == null) {
				row = inflater.inflate(R.layout.searched_general_item, null);
				wrapper = new SearchedGeneralAdpterWrapper(row, ctx);
				row.setTag(wrapper);
			} else {
				wrapper = (SearchedGeneralAdpterWrapper) row.getTag();
			}
			curItem = items.get(position);
			
			// gType 0 to 5 selects army icons 01 to 06, and 6 to 11 selects civil icons 01 to 06.
			// For example, 8 gives icon_mini_civil_03, and any other value falls back to the
			// launcher icon.
			switch(curItem.getgType()){
				case 0: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_01);	break;
				case 1: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_02);	break;
				case 2: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_03);	break;
				case 3: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_04);	break;
				case 4: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_05);	break;
				case 5: wrapper.getImage1().setImageResource(R.drawable.icon_mini_army_06);	break;
				case 6: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_01);break;
				case 7: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_02);break;
				case 8: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_03);break;
				case 9: wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_04);break;
				case 10:wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_05);break;
				case 11:wrapper.getImage1().setImageResource(R.drawable.icon_mini_civil_06);break;
				default: wrapper.getImage1().setImageResource(R.drawable.ic_launcher);	break;
			}
			wrapper.getName().setText(QuavoZaUtil.getColorText(ctx, curItem.getName(), R.color.general_color));
			wrapper.getRating().setText(curItem.getRating());
			// The color is looked up by resource name, so a rating of r needs a color resource
			// named general_r in the app package.
			wrapper.getRating().setTextColor(ctx.getResources().getColor(ctx.getResources().getIdentifier("general_" + curItem.getRating(), "color", ctx.getPackageName())));
			wrapper.getLeadership().setText(String.valueOf(curItem.getLeadership()));
			wrapper.getStrength().setText(String.valueOf(curItem.getStrength()));
			wrapper.getIntellect().setText(String.valueOf(curItem.getIntellect()));
			wrapper.getWaitingSecond().setText(QuavoZaUtil.getSecond2Format(ctx, curItem.getWaitingSecond()));
			// Both branches set the background because a recycled row keeps the background of the
			// item it showed before. A waiting time under one second shows gray, and anything
			// longer shows the list background drawable.
			if(curItem.getWaitingSecond() < 1){
				LinearLayout linear = (LinearLayout) wrapper.getWaitingSecond().getParent();
				linear.setBackgroundColor(ctx.getResources().getColor(android.R.color.darker_gray));
			}else{
				LinearLayout linear = (LinearLayout) wrapper.getWaitingSecond().getParent();
				linear.setBackgroundColor(ctx.getResources().getColor(android.R.color.transparent));
				linear.setBackgroundResource(R.drawable.battle_status_list_bg);
			}
			return row;
		}
		return convertView;
	}

	private String formatString(Date d) {
		String prefix = "";
		String format = "HH:mm:ss";
		if(d.getTime() < 1000*60){
			prefix = "00:00:";
			format = "ss";
		}else if(d.getTime() < 1000*60*60){
			prefix = "00:";
			format = "mm:ss";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return prefix + sdf.format(d);
	}
}
