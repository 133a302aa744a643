/*
 * Feeds a ListView of chat messages from a list of TK2ChatVO, drawing each row in one of two
 * layouts depending on whether the sender id matches the id read from preferences at construction.
 * getView inflates message_item only when no recycled view is given and keeps a
 * MessageAdapterAdapterWrapper in the view's tag, so later calls only rebind text and visibility.
 * Each timestamp uses one of two patterns, chosen by comparing the message time under a third
 * pattern with the construction time under that same pattern.
 */
package com.quavoza.tk2.activity.battle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.vo.TK2ChatVO;
import com.quavoza.util.QuavoZaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessageAdapter extends BaseAdapter {

	private ArrayList<TK2ChatVO> items;
	private TK2ChatVO curItem;
	private Context  ctx;
	private int mid;
	private LayoutInflater inflater;
	
	private String nowDate;
	private SimpleDateFormat sdf, sdf1, sdf2;
	
	public MessageAdapter(Context ctx, ArrayList<TK2ChatVO> items) {
		this.ctx   = ctx;
		this.items = items;
		// The stored preference must parse as an int; a missing or non-numeric value makes
		// Integer.parseInt throw, and the adapter is never built.
		mid = Integer.parseInt(QuavoZaUtil.getStringPreferences(ctx, "G_TK2", "mId"));
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		sdf  = new SimpleDateFormat(ctx.getString(R.string.dateformat2));
		sdf1 = new SimpleDateFormat(ctx.getString(R.string.dateformat4));
		sdf2 = new SimpleDateFormat(ctx.getString(R.string.dateformat5));
		// Captured once, so every row is compared against the moment the adapter was built, not
		// the moment the row is drawn.
		nowDate = sdf.format(new Date());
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
		// Every row reports the same id, 0.
		return 0;
	}
	
	public void addItems(ArrayList<TK2ChatVO> chatList){
		// Appends to the list given to the constructor, so the caller's list grows too; if that
		// list was null this throws NullPointerException.
		this.items.addAll(chatList);
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageAdapterAdapterWrapper wrapper = null;

		if (items != null) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.message_item, null);
				wrapper = new MessageAdapterAdapterWrapper(convertView, ctx);
				convertView.setTag(wrapper);
			} else {
				wrapper = (MessageAdapterAdapterWrapper) convertView.getTag();
			}
			
			// curItem is only scratch space for this call and is overwritten on every getView.
			curItem = items.get(position);
			// Rows from the local user get the "me" half (type 0); all others get the "you" half
			// (type 1).
			if (curItem.getmId() == mid) {
				wrapper.setMsgLinear(0);
				wrapper.getMeMsgNick().setText(curItem.getNick());
				
				// When sdf renders the message time and the construction time the same way, sdf1
				// is used; otherwise sdf2 is used.
				if( nowDate.equals( sdf.format(curItem.getInDT()) ) )
					wrapper.getMeMsgDT().setText(sdf1.format(curItem.getInDT()));
				else 
					wrapper.getMeMsgDT().setText(sdf2.format(curItem.getInDT()));

				// Both branches set the gold icon's visibility, because a recycled row may still
				// show the previous item's state.
				if(curItem.getGold() > 0){
					wrapper.getMeGoldImg().setVisibility(View.VISIBLE);
					wrapper.getMeMsg().setText(ctx.getString(R.string.remitGoldMsg, QuavoZaUtil.numberFormat(curItem.getGold()), true ));
				}else{
					wrapper.getMeGoldImg().setVisibility(View.GONE);
					wrapper.getMeMsg().setText(curItem.getMsg());
				}
				
				
				
			} else {
				wrapper.setMsgLinear(1);
				wrapper.getYouMsgNick().setText(curItem.getNick());
				if( nowDate.equals( sdf.format(curItem.getInDT()) ) )
					wrapper.getYouMsgDT().setText(sdf1.format(curItem.getInDT()));
				else
					wrapper.getYouMsgDT().setText(sdf2.format(curItem.getInDT()));
				
				if(curItem.getGold() > 0){
					wrapper.getYouGoldImg().setVisibility(View.VISIBLE);
					wrapper.getYouMsg().setText(ctx.getString(R.string.remitGoldMsg, QuavoZaUtil.numberFormat(curItem.getGold()), true ));
				}else{
					wrapper.getYouGoldImg().setVisibility(View.GONE);
					wrapper.getYouMsg().setText(curItem.getMsg());
				}
			}
		}
		// With a null list the view comes back untouched and may be null; getCount reports 0 in
		// that case, so the list normally never asks.
		return convertView;
	}

}
