/*
 * Feeds battle status rows to a list view, grouping consecutive items that share an end date and
 * tick under one header. getView binds each row through a cached wrapper and raises
 * listItemAddEvent when a row near the end is drawn, so the owner can fetch more and hand it back
 * through addItems or setItems. getListHead lets the owner work out the floating header for the
 * first visible row, and getListTick builds a key from the last item. itemsSize, limitSize and
 * isNextLoad are kept in step by the constructor and both add methods.
 */
package com.quavoza.tk2.activity.battle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.event.ListItemAddEvent;
import com.quavoza.tk2.vo.TK2BattleStatusVO;
import com.quavoza.util.QuavoZaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.lang3.StringUtils;

public class BattleStatusListAdapter extends BaseAdapter{
	private Context ctx;
	/**
	 * The caller's list is kept by reference and new pages are appended into it.
	 */
	private ArrayList<TK2BattleStatusVO> items;
	/**
	 * Scratch fields shared by getView, setHead and getListHead; curItem is set in getView before
	 * setHead reads it.
	 */
	private TK2BattleStatusVO curItem, nextItem, prevItem;
	private LayoutInflater inflater;
	
	private int itemsSize; //아이템 리스트의 현재 크기
	private int limitSize;// 기준아이템 위치
	private boolean isNextLoad = true;//다음 아이템을 읽어야 하는지 여부
	private ListItemAddEvent listItemAddEvent;	
	private SimpleDateFormat sdf, sdf1;
	
	public BattleStatusListAdapter(Context ctx, ArrayList<TK2BattleStatusVO> items) {
		this.ctx = ctx;
		this.items = items;
		inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		this.itemsSize = items.size();
		// With 20 items limitSize is 15, so drawing positions 16 to 19 asks for more.
		this.limitSize = itemsSize-5;
		if(itemsSize < 1) {//아이템이 없으면 더 이상 읽지 않음
			isNextLoad = false;
		}
		this.sdf = new SimpleDateFormat(ctx.getString(R.string.dateformat));
		this.sdf1 = new SimpleDateFormat(ctx.getString(R.string.dateformat1));
	}
	
	public void addItems(ArrayList<TK2BattleStatusVO> addItems) {
		this.items.addAll(addItems);
		this.itemsSize = items.size();
		this.limitSize = itemsSize-5;
		// Only an empty page stops loading; a short but non-empty page keeps it on.
		if(addItems.size() < 1) {//새로 읽어온 아이템이 없으면 더 이상 읽지 않음
			isNextLoad = false;
		}
		notifyDataSetChanged();
	}
	
	public void setListItemAddEvent(ListItemAddEvent listItemAddEvent) {
		this.listItemAddEvent = listItemAddEvent;
	}

	public int getCount() {
		return items != null ? items.size() : 0;
	}

	public Object getItem(int position) {
		return items != null && items.size() > position ? items.get(position)
				: null;
	}

	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Behaves like addItems: it appends rather than replacing.
	 */
	public void setItems(ArrayList<TK2BattleStatusVO> addItems) {
		this.items.addAll(addItems);
		this.itemsSize = items.size();
		this.limitSize = itemsSize-5;
		if(addItems.size() < 1) {//새로 읽어온 아이템이 없으면 더 이상 읽지 않음
			isNextLoad = false;
		}
		notifyDataSetChanged();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		if(items != null) {
			// Fires for each such row drawn while loading is on, before the row itself is bound.
			if(listItemAddEvent != null && isNextLoad && position > limitSize) {
				listItemAddEvent.onListItemNext();
			}

			BattleStatusListAdapterWrapper wrapper = null;
			if(convertView == null) {
				convertView = inflater.inflate(R.layout.battle_status_list_item, null);
				wrapper = new BattleStatusListAdapterWrapper(convertView, ctx);
				convertView.setTag(wrapper); //뷰 재사용을 위해 wrapper를 tag에 저장
			} else {
				wrapper = (BattleStatusListAdapterWrapper)convertView.getTag();
			}
			this.curItem = items.get(position);
			
			// The first row never shows an inline header; a later row gets one only when its date
			// or tick differs from the row above.
			if(position == 0) {
				wrapper.setListHeadVisible(false);
			} else {
				prevItem = items.get(position-1);
				// Example: rows 3, 4 and 5 with the same end date and tick 2 give a header on row
				// 3 only, which setHead counts as 3.
				if(curItem.getEndDate().equals(prevItem.getEndDate()) && curItem.getTick() == prevItem.getTick()) {
					wrapper.setListHeadVisible(false);
				} else {
					setHead(position, wrapper);
				}
			}
			
			// Type 0 rows show pending states with commander and soldier count; type 1 rows show
			// outcomes with reputation and morale. Any other type, or an unlisted bStatus, leaves
			// the recycled row's previous text and images.
			if(curItem.getStatusType() == 0) {
					switch(curItem.getbStatus()) {
					case 0:
					case 1:
						wrapper.getMsgTV().setText(R.string.bs_attacking);
						wrapper.getMainImg().setImageResource(R.drawable.icon_list_attack_waiting);
						break;
					case 2:
						wrapper.getMsgTV().setText(R.string.bs_defenseing);
						wrapper.getMainImg().setImageResource(R.drawable.icon_list_defense_waiting);
						break;
					case 3:
						wrapper.getMsgTV().setText(R.string.bs_defenseing);
						// Code 3 picks its icon from the isAttack flag, which must be non-null
						// here.
						wrapper.getMainImg().setImageResource(curItem.getIsAttack().equals("Y") ? R.drawable.icon_list_attack_waiting : R.drawable.icon_list_defense_waiting);
						break;
					}
					wrapper.getEndTimeTV().setText(QuavoZaUtil.getSecond2Format(ctx, curItem.getEndTime()));
					wrapper.getNickTV().setText(curItem.getNick());
					wrapper.getGeneral_reputationImg().setImageResource(R.drawable.icon_num_general);
					wrapper.getGeneral_reputationNameTV().setText(curItem.getCommanderName());
					if(StringUtils.isEmpty(curItem.getCommanderName())) {
						wrapper.getGeneral_reputationNameTV().setText(" - ");
					}
					wrapper.getSoldier_moraleImg().setImageResource(R.drawable.icon_num_soldiers);
					wrapper.getSoldier_moraleNameTV().setText(QuavoZaUtil.numberFormat(curItem.getSoldierCnt()));
					// The soldier count arrives as a string, so zero is matched as "0".
					if(curItem.getSoldierCnt().equals("0")) {
						wrapper.getSoldier_moraleNameTV().setText(" - ");
					}
			} else if(curItem.getStatusType() == 1) {
				switch(curItem.getbStatus()) {
				case 4:
					wrapper.getMsgTV().setText(R.string.bs_attack_sucess);
					wrapper.getMainImg().setImageResource(R.drawable.icon_list_attack_victory);
					break;
				case 5:
					wrapper.getMsgTV().setText(R.string.bs_attack_fail);
					wrapper.getMainImg().setImageResource(R.drawable.icon_list_attack_fail);
					break;
				case 6:
					wrapper.getMsgTV().setText(R.string.bs_defense_sucess);
					wrapper.getMainImg().setImageResource(R.drawable.icon_list_defense_victory);
					break;
				case 7:
					wrapper.getMsgTV().setText(R.string.bs_defense_fail);
					wrapper.getMainImg().setImageResource(R.drawable.icon_list_defense_fail);
					break;
				}
				wrapper.getEndTimeTV().setText(QuavoZaUtil.getSecond2Format(ctx, curItem.getEndTime()));
				wrapper.getNickTV().setText(curItem.getNick());
				wrapper.getGeneral_reputationImg().setImageResource(R.drawable.icon_num_fame);
				wrapper.getGeneral_reputationNameTV().setText(QuavoZaUtil.numberFormat(curItem.getReputation(), true));
				wrapper.getSoldier_moraleNameTV().setText(QuavoZaUtil.numberFormat(curItem.getMorale(), true));
				wrapper.getSoldier_moraleImg().setImageResource(R.drawable.icon_num_morale);
			}
		}
		return convertView;
	}
	
	private void setHead(int position, BattleStatusListAdapterWrapper wrapper) {
		wrapper.setListHeadVisible(true);
		int cnt = 1;
		// Counts forward from the current row while end date and tick still match, stopping at the
		// first difference.
		for (int i = position+1, getCnt = items.size(); i < getCnt; i++) {
			nextItem = items.get(i);
			if(curItem.getEndDate().equals(nextItem.getEndDate()) && curItem.getTick() == nextItem.getTick()) {
				cnt++;
			} else {
				break;
			}
		}
		// Header text is the end date in the dateformat pattern, a space, the tick and "T".
		String title1 = new StringBuilder().append(sdf.format(curItem.getEndDate())).append(" ").append(curItem.getTick()).append("T").toString();
		String title2 = ctx.getString(R.string.count, cnt);
		wrapper.setListHead(title1, title2);
	}
	
	public String getListTick() {
		// The key is the last item's end date in the dateformat1 pattern, a hyphen, and its tick
		// minus one passed to addZero with width 2. It reads index itemsSize-1, so an empty list
		// makes get throw.
		TK2BattleStatusVO lastVO = items.get(itemsSize-1);
		return new StringBuilder().append(sdf1.format(lastVO.getEndDate()))
				.append("-").append(QuavoZaUtil.addZero(lastVO.getTick()-1, 2)).toString();
	}
	
	public HashMap<String, String> getListHead(int firstVisibleItem, String curHeadTitle1) {
		// Returns null when the list is empty or when the first visible row already matches the
		// header title passed in; otherwise it returns a map with title1 and title2.
		HashMap<String, String> map  = null;
		if(items.size() > 0) {
			TK2BattleStatusVO tempItem = items.get(firstVisibleItem);
			String title1 = new StringBuilder().append(sdf.format(tempItem.getEndDate())).append(" ").append(tempItem.getTick()).append("T").toString();
			if(!curHeadTitle1.equals(title1)) {//현재 헤드와 다를 경우 헤드를 설정해야 함.
				int cnt = 0;
				map = new HashMap<String, String>();
				// Scans from the start, counting items with the same date and tick, and stops at
				// the first item dated earlier, or on the same date with a lower tick.
				for (int i = 0, getCnt = items.size(); i < getCnt; i++) {
					nextItem = items.get(i);
					if(tempItem.getEndDate().equals(nextItem.getEndDate()) && tempItem.getTick() == nextItem.getTick()) {
						cnt++;
					}
					// Date.compareTo returns 1 when the visible row's end date is later than this
					// item's.
					if(tempItem.getEndDate().compareTo(nextItem.getEndDate()) == 1 || 
						(tempItem.getEndDate().compareTo(nextItem.getEndDate()) == 0 && tempItem.getTick() > nextItem.getTick())) {
						break;
					}
				}
				map.put("title1", title1);
				map.put("title2", ctx.getString(R.string.count, cnt));
			}
		}
		return map;
	}
}
