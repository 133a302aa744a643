/*
 * Feeds one side of a two-column standby list. The isLeft flag picks the left or right row layout,
 * travels with every click event, and decides which active flag getSaveGcd collects. Rows are
 * recycled through a StandByListAdapterWrapper kept in the tag. Clicks are passed to a
 * StandByEventListener, which must be set through setStandByEventListener before any row is
 * tapped. addItem and removeItem refresh the view after each change.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.homeaffairs.StandByEventListener;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.util.QuavoZaUtil;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

public class StandByListAdapter extends BaseAdapter {
	private Context ctx;
	private ArrayList<TK2GeneralVO> items;
	private LayoutInflater inflater;
	private TK2GeneralVO curItem;
	private StandByEventListener eventListener;
	private boolean isLeft;

	public StandByListAdapter(Context context, ArrayList<TK2GeneralVO> items,
			boolean isLeft) {
		this.ctx = context;
		this.items = items;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.isLeft = isLeft;
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return items != null && items.size() > position ? items.get(position)
				: null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (items != null) {
			View row = convertView;
			StandByListAdapterWrapper wrapper = null;

			if (row == null) {
				if (isLeft) {
					row = inflater
							.inflate(R.layout.standby_list_item_left, null);
				} else {
					row = inflater.inflate(R.layout.standby_list_item_right,
							null);
				}
				wrapper = new StandByListAdapterWrapper(row, ctx);
				row.setTag(wrapper);
			} else {
				wrapper = (StandByListAdapterWrapper) row.getTag();
			}
			// curItem is shared across calls and holds the right item only during this bind.
			curItem = items.get(position);

			// Uses the same gType-to-icon mapping as the searched list: 0 to 5 army, 6 to 11
			// civil, and anything else the launcher icon.
			switch (curItem.getgType()) {
			case 0:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_army_01);
				break;
			case 1:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_army_02);
				break;
			case 2:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_army_03);
				break;
			case 3:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_army_04);
				break;
			case 4:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_army_05);
				break;
			case 5:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_army_06);
				break;
			case 6:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_civil_01);
				break;
			case 7:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_civil_02);
				break;
			case 8:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_civil_03);
				break;
			case 9:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_civil_04);
				break;
			case 10:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_civil_05);
				break;
			case 11:
				wrapper.getImage1().setImageResource(
						R.drawable.icon_mini_civil_06);
				break;
			default:
				wrapper.getImage1().setImageResource(R.drawable.ic_launcher);
				break;
			}
			wrapper.getName().setText(
					QuavoZaUtil.getColorText(ctx, curItem.getName(),
							R.color.general_color));
			wrapper.getRating().setText(curItem.getRating());
			wrapper.getRating().setTextColor(
					ctx.getResources().getColor(
							ctx.getResources().getIdentifier(
									"general_" + curItem.getRating(), "color",
									ctx.getPackageName())));
			// The listeners are set again on every bind, because a recycled row would otherwise
			// report the position of the item it showed before.
			wrapper.getMoveBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					eventListener.onMoveBtnClickEvent(position, isLeft, v);
				}
			});
			wrapper.getInfoBtn().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The item is read when the click happens, so it is whatever the list holds at
					// the captured position at that moment.
					eventListener.onInfoBtnClickEvent(items.get(position), isLeft, v, position);
				}
			});
			wrapper.getClickLinearLayout().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The parent of the tapped layout is passed, not the layout itself.
					eventListener.onItemClickEvent(position, isLeft, (View)v.getParent());
				}
			});
			return row;
		}
		return convertView;
	}

	/**
	 * Always returns an empty string.
	 */
	public String addItem(TK2GeneralVO vo) {
		items.add(vo);
		notifyDataSetChanged();
		return "";
	}

	public String addItem(TK2GeneralVO vo, int position) {
		// List.add throws IndexOutOfBoundsException when position is below 0 or above the size.
		// Unlike removeItem, this method does not catch it.
		items.add(position, vo);
		notifyDataSetChanged();
		return "";
	}

	public boolean removeItem(int position) {
		// An out-of-range position is caught and reported as false, and the list and view stay
		// unchanged.
		try {
			items.remove(position);
			notifyDataSetChanged();
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public void setStandByEventListener(StandByEventListener event) {
		this.eventListener = event;
	}

	/**
	 * gid must be non-null and the list must exist, because equals is called on gid and the loop
	 * reads items directly.
	 */
	public boolean isExistGid(String gid) {
		for (TK2GeneralVO vo : items) {
			if (gid.equals(vo.getgId())) {
				return true;
			}
		}
		return false;
	}
	
	public String getSaveGcd(){
		String gcd = "";
		for (TK2GeneralVO vo : items) {
			// The left list collects codes whose active flag is N, and the right list collects
			// those whose flag is Y.
			if(vo.getIsActive().equals((isLeft?"N":"Y"))){
				gcd += (vo.getgCD()+",");
			}
		}
		// Drops the trailing comma: codes 3 and 7 build "3,7," and become "3,7". When nothing
		// matches, the result is an empty string.
		if(StringUtils.isNotBlank(gcd)){
			gcd = gcd.substring(0, gcd.length() -1);
		}
		return gcd;
	}
}
