/*
 * Binds TK2RulerVO ranking entries to ranking_list_item rows and recycles views through a
 * RankingListAdapterWrapper kept in each view's tag. Callers can swap the whole list, prepend
 * entries or append them, and each change triggers a redraw. The current user's own row gets a
 * distinct background.
 */
package com.quavoza.tk2.activity.battle.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import java.util.ArrayList;

public class RankingListAdapter extends BaseAdapter {

	private ArrayList<TK2RulerVO> items;
	private TK2RulerVO curItem;
	private Context  ctx;
	
	private LayoutInflater inflater;
	
	public RankingListAdapter(Context ctx, ArrayList<TK2RulerVO> items) {
		this.ctx   = ctx;
		this.items = items;
		
		inflater = (LayoutInflater)ctx.getSystemService (Context.LAYOUT_INFLATER_SERVICE);
	}
	
	
	public void setItems(ArrayList<TK2RulerVO> list){
		// Replaces the reference rather than copying it, so later prepends and appends change the
		// caller's list.
		this.items = list;
		this.notifyDataSetChanged();
	}
	
	public void addUpItem(ArrayList<TK2RulerVO> list){
		// Inserting at index 0 keeps the incoming order ahead of existing rows: [4,5] added before
		// [6,7] gives [4,5,6,7].
		this.items.addAll(0, list);
		this.notifyDataSetChanged();
	}
	
	public void addDownItem(ArrayList<TK2RulerVO> list){
		this.items.addAll(list);
		this.notifyDataSetChanged();
	}
	
	public ArrayList<TK2RulerVO> getItems(){
		return this.items;
	}

	@Override
	public int getCount() {
		return (items != null) ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return ((items != null) && (items.size() > position)) ? items.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankingListAdapterWrapper wrapper = null;

		if (items != null) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.ranking_list_item, null);
				wrapper = new RankingListAdapterWrapper(convertView, ctx);
				convertView.setTag(wrapper);
			} else {
				wrapper = (RankingListAdapterWrapper) convertView.getTag();
			}
			curItem = items.get(position);
			
			// ctx must be an Activity whose Application is QuavozaGlobalVO, or these casts throw
			// ClassCastException.
			QuavozaGlobalVO globalVO = (QuavozaGlobalVO)((Activity)ctx).getApplication();
			if(curItem.getmId().equals(globalVO.getmId())){
				wrapper.getRootLayout().setBackgroundResource(R.drawable.ranking_list_bg);
				// A background drawable can carry its own padding, so padding is reset to zero
				// after each change; both branches set it so a recycled row never keeps another
				// entry's highlight.
				wrapper.getRootLayout().setPadding(0, 0, 0, 0);
			}else{
				wrapper.getRootLayout().setBackgroundResource(R.drawable.general_list_bg);
				wrapper.getRootLayout().setPadding(0, 0, 0, 0);
			}
			
			
			wrapper.getNum().setText(String.valueOf(curItem.getRank()));
			wrapper.getName().setText(curItem.getNick());
			wrapper.getReputation().setText(QuavoZaUtil.numberFormat(curItem.getReputation()));
			wrapper.getTerritory().setText(QuavoZaUtil.numberFormat(curItem.getTerritory()));
			// The win rate truncates toward zero: 2 wins and 1 loss give 66.66, shown as 66%. With
			// no games the division is 0/0, NaN casts to 0, and the row shows 0%.
			wrapper.getRate().setText(String.valueOf( (int)((double)curItem.getWin() / (curItem.getWin() + curItem.getLose()) * 100d) ) + "%");
			// Requires string resources named rich_N and force_N for the item's grades; an unknown
			// grade yields id 0, and setText then throws Resources.NotFoundException.
			wrapper.getFood().setText( ctx.getResources().getIdentifier("rich_" + curItem.getRichRate(), "string", ctx.getPackageName())  );
			wrapper.getSoldier().setText( ctx.getResources().getIdentifier("force_" + curItem.getSoldierRate(), "string", ctx.getPackageName()) );
			wrapper.getFood().setTextColor(ctx.getResources().getColor(ctx.getResources().getIdentifier("resources_" + curItem.getRichRate(), "color", ctx.getPackageName())));
			wrapper.getSoldier().setTextColor(ctx.getResources().getColor(ctx.getResources().getIdentifier("resources_" + curItem.getSoldierRate(), "color", ctx.getPackageName())));
			
		}
		return convertView;
	}

}
