/*
 * Feeds a list view with deck rows, writing each item's name and rating into a row inflated from
 * deck_list_item. A DeckListAdapterWrapper stored in each row's tag lets recycled rows skip the
 * view lookups, and a null list is shown as empty.
 */
package com.quavoza.tk2.activity.homeaffairs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2DeckListVO;

import java.util.ArrayList;

public class DeckListAdapter extends BaseAdapter{
	private Context ctx;
	private LayoutInflater inflater;
	private ArrayList<TK2DeckListVO> items;
	private TK2DeckListVO curItem;
	
	public DeckListAdapter(Context ctx,ArrayList<TK2DeckListVO>items){
		this.ctx = ctx;
		this.items = items;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
	public int getCount() {
		return items != null ? items.size():0;
	}

	@Override
	public Object getItem(int position) {
		// Positions at or past the end give null instead of an exception.
		return items != null && items.size() > position ? items.get(position):null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (items != null){
			DeckListAdapterWrapper wrapper = null;
			
			// A recycled view already carries its wrapper in the tag, so only new rows are
			// inflated.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.deck_list_item, null);
				wrapper = new DeckListAdapterWrapper(convertView);
				convertView.setTag(wrapper);
			}else{
				wrapper = (DeckListAdapterWrapper) convertView.getTag();
			}
			curItem = items.get(position);
			wrapper.getName().setText(curItem.getName());
			wrapper.getRating().setText(String.valueOf(curItem.getRating()));
		}
		// With a null list the incoming convertView is returned unchanged.
		return convertView;
	}
	
}
