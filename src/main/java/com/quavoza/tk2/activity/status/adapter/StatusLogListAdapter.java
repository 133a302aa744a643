/*
 * Backs a list of status log entries, grouping consecutive entries that share a log date and tick
 * under a header and drawing each entry's JSON message according to its log type. getView reuses
 * row views through a tagged wrapper, parses the entry's message into a map, and picks an icon,
 * title and row layout for types 0 to 6. Drawing a row near the end of the loaded data signals a
 * listener so more entries can be appended through addItems, and an empty batch stops further
 * requests. getListHead and getListTick give scrolling code a header for the first visible row and
 * a key built from the last loaded entry.
 */
package com.quavoza.tk2.activity.status.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quavoza.tk2.R;
import com.quavoza.tk2.event.ListItemAddEvent;
import com.quavoza.tk2.vo.TK2LogVO;
import com.quavoza.util.JsonUtil;
import com.quavoza.util.QuavoZaUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class StatusLogListAdapter extends BaseAdapter{
	private ArrayList<TK2LogVO> items;
	private int itemsSize;
	/**
	 * Rows past this index ask for the next page: with 12 items it is 7, so drawing positions 8 to
	 * 11 calls onListItemNext; with fewer than 6 items it is negative and every row asks.
	 */
	private int limitSize;
	/**
	 * curItem is set in getView and then read by setHead, so it must hold the row being drawn
	 * before setHead runs.
	 */
	private TK2LogVO curItem, prevItem, nextItem;
	private SimpleDateFormat sdf, sdf1;
	private LayoutInflater inflater;
	private ListItemAddEvent listItemAddEvent;
	/**
	 * Once false it is never set back to true, so paging stops for the life of the adapter.
	 */
	private boolean isNextLoad = true;
	private HashMap<String, Object> msgMap;
	private Context ctx;
	private String eNick;
	
	/**
	 * Replaced for every type 0 row; if a ruler field is missing, the map keeps only the values
	 * put before the failure and the rest read as null.
	 */
	HashMap<String, String> rowMap= new HashMap<String, String>();
	public StatusLogListAdapter(Context pCtx, ArrayList<TK2LogVO> pItems){
		ctx = pCtx;
		items = pItems;
		itemsSize = items.size();
		limitSize = itemsSize - 5;
		
		if(itemsSize < 1){
			isNextLoad = false;
		}
		
		inflater = (LayoutInflater)pCtx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		sdf = new SimpleDateFormat(pCtx.getString(R.string.dateformat));
		sdf1 = new SimpleDateFormat(pCtx.getString(R.string.dateformat1));
	}
	
	/** 스크롤 다운 데이타 추가 */
	public void addItems(ArrayList<TK2LogVO> pItems){
		// items is the same list object given to the constructor, so the appended entries also
		// show up in the caller's list.
		items.addAll(pItems);
		itemsSize = items.size();
		limitSize = itemsSize - 5;
		
		// An empty batch means no more data, so rows near the end stop requesting pages.
		if(pItems.size() < 1){
			isNextLoad = false;
		}
		
		this.notifyDataSetChanged();
	}
	
	public void setListItemAddEvent(ListItemAddEvent pListItemAddEvent){
		listItemAddEvent = pListItemAddEvent;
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
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		StatusLogListAdapterWrapper wrapper;
		SpannableStringBuilder sp;
		
		String battleType;
		
		if(items != null){
			// request the next page when nearing the end of the list
			if(listItemAddEvent != null && isNextLoad && position > limitSize){
				listItemAddEvent.onListItemNext();
			}
			
			JSONObject ruler;
			
			// A new row view stores its wrapper as the tag, so recycled views skip inflating and
			// looking up their children again.
			if(view == null){
				view = inflater.inflate(R.layout.status_log_list_item, null);
				
				wrapper = new StatusLogListAdapterWrapper(view, ctx);
				view.setTag(wrapper);
			}else{
				wrapper = (StatusLogListAdapterWrapper) view.getTag();
			}
			
			curItem = items.get(position);
			
			if(position == 0){
				wrapper.setListHeadVisible(false);
			}else{
				prevItem = items.get(position - 1);
				
				// A header appears only where the date or tick changes from the previous row;
				// position 0 never shows one inline.
				if(!curItem.getLogDate().equals(prevItem.getLogDate()) || curItem.getLogTick() != prevItem.getLogTick()){
					setHead(position, wrapper);
				}else{
					wrapper.setListHeadVisible(false);
				}
			}
			
			msgMap = (HashMap<String, Object>) JsonUtil.jsonParse(curItem.getLogMsg());
			
			SpannableStringBuilder gsp;

			sp = new SpannableStringBuilder();
			
			switch(curItem.getLogType()){
			case 0:
				wrapper.getImage1().setImageResource(R.drawable.icon_list_tickinfo);
				
				wrapper.getTitle().setText(msgMap.get("tickDT").toString());
				
				wrapper.setRow(0);
				
				ruler = (JSONObject)msgMap.get("ruler");
				
				try{
					rowMap = new HashMap<String, String>();
					rowMap.put("gold", ruler.get("gold").toString());
					rowMap.put("food", ruler.get("food").toString());
					rowMap.put("peasantLoyalty", ruler.get("peasantLoyalty").toString());
				}catch (JSONException e){
					e.printStackTrace();
				}
				
				wrapper.setRow0Data(rowMap.get("gold"), rowMap.get("food"), rowMap.get("peasantLoyalty"));
				break;
			case 1:
				wrapper.getImage1().setImageResource(R.drawable.icon_list_attack_normal);
	
				eNick = msgMap.get("eName").toString();
				sp = new SpannableStringBuilder(eNick);
				sp.setSpan(new ForegroundColorSpan(ctx.getResources().getColor(R.color.ruler_color)), 0, eNick.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				// The string resource name comes from the message: for isAtt Y and isWin N the
				// name is log_1_Y_N, and a name with no matching resource fails here.
				sp.append(ctx.getString(ctx.getResources().getIdentifier("log_" + curItem.getLogType() + "_"+msgMap.get("isAtt")+"_"+msgMap.get("isWin"), "string", ctx.getPackageName())));
				wrapper.getTitle().setText("");
				wrapper.getTitle().append(sp);
								
				// A win shows the winner's battle type (wBtype) and a loss the loser's (lBtype).
				if(msgMap.get("isWin").toString().equals("Y")){
					battleType = msgMap.get("wBtype").toString();
				}else{
					battleType = msgMap.get("lBtype").toString();
				}
				
				wrapper.setRow(1);
						
				wrapper.setRow1Data(msgMap.get("reputation").toString(), msgMap.get("territory").toString(), msgMap.get("cgName").toString(), battleType);
				break;
			case 2:
				wrapper.getImage1().setImageResource(R.drawable.icon_list_govern);
				wrapper.getTitle().setText(ctx.getString(ctx.getResources().getIdentifier("log_" + curItem.getLogType() + "_"+msgMap.get("type"), "string", ctx.getPackageName())));
				wrapper.setRow(2);
				// Plus signs are stripped before parsing, so a type of +3 becomes 3.
				wrapper.setRow2Data(Integer.parseInt(msgMap.get("type").toString().replaceAll("[+]", "")), msgMap);
				break;
			case 3:
				wrapper.getImage1().setImageResource(R.drawable.icon_list_general);

				gsp =  new SpannableStringBuilder();
				
				// Type 2 leaves out the general's name and shows only the resource text.
				if(!msgMap.get("type").equals("2")){
					gsp.append(QuavoZaUtil.getColorText(ctx, msgMap.get("name").toString(), R.color.general_color));
					gsp.append(ctx.getString(ctx.getResources().getIdentifier("log_" + curItem.getLogType() + "_"+msgMap.get("type"), "string", ctx.getPackageName())));
				}else{
					gsp.append(ctx.getString(ctx.getResources().getIdentifier("log_" + curItem.getLogType() + "_"+msgMap.get("type"), "string", ctx.getPackageName())));
				}
				
				wrapper.getTitle().setText("");
				wrapper.getTitle().append(gsp);
				wrapper.setRow(3);
				wrapper.setRow3Data(Integer.parseInt(msgMap.get("type").toString()), msgMap);
				break;
				
			case 4:
				wrapper.getImage1().setImageResource(R.drawable.icon_list_message);
				wrapper.setRow(4);
				SpannableStringBuilder titleSP = QuavoZaUtil.getColorText(ctx, msgMap.get("nick").toString(), R.color.ruler_color);
				titleSP.append(ctx.getString(R.string.pushMsg));
				wrapper.getTitle().setText("");
				wrapper.getTitle().append(titleSP);
				wrapper.setRow4Data(msgMap);
				break;
			case 5:
				wrapper.getImage1().setImageResource(R.drawable.icon_list_message);
				wrapper.setRow(5);
				SpannableStringBuilder titleSP1 = QuavoZaUtil.getColorText(ctx, msgMap.get("nick").toString(), R.color.ruler_color);
				titleSP1.append(ctx.getString(R.string.pushRemitGold));
				wrapper.getTitle().setText("");
				wrapper.getTitle().append(titleSP1);
				wrapper.setRow5Data(msgMap);
				break;
			case 6:
				wrapper.getImage1().setImageResource(R.drawable.icon_list_item);
				wrapper.setRow(6);
				sp = new SpannableStringBuilder();
				
				// Only types 0 and 1 get a title; any other type leaves the title empty.
				if(msgMap.get("type").equals("0")){
					sp.append(ctx.getString(ctx.getResources().getIdentifier("log_" + curItem.getLogType() + "_"+msgMap.get("type"), "string", ctx.getPackageName())));
				}else if(msgMap.get("type").equals("1")){
					sp.append(ctx.getString(ctx.getResources().getIdentifier("log_" + curItem.getLogType() + "_"+msgMap.get("type"), "string", ctx.getPackageName())));
				}
				wrapper.getTitle().setText("");
				wrapper.getTitle().setText(sp);
				wrapper.setRow6Data(msgMap);
				break;
			}
			wrapper.getDate().setText(QuavoZaUtil.getSecond2Format(ctx, curItem.getLogTime()));
		}
		return view;
	}
	
	/**
	 * Counts the run of rows from pCount onward that share curItem's date and tick; if rows 3, 4
	 * and 5 match and row 6 differs, cnt is 3 and title1 reads as the formatted date, a space, the
	 * tick and T.
	 */
	private void setHead(int pCount, StatusLogListAdapterWrapper pWrapper){
		pWrapper.setListHeadVisible(true);
		
		int cnt = 1;
		int i = pCount + 1;
		for(; i < items.size(); i++){
			nextItem = items.get(i);
			if(!curItem.getLogDate().equals(nextItem.getLogDate()) || curItem.getLogTick() != nextItem.getLogTick()){
				break;
			}
			cnt++;
		}
		String title1 = new StringBuilder(sdf.format(curItem.getLogDate())).append(" ").append(curItem.getLogTick()).append("T").toString();
		String title2 = ctx.getString(R.string.count, cnt);
		pWrapper.setListHead(title1, title2);
	}
	
	public String getListTick(){
		// Uses the cached itemsSize, so with no items this asks for index -1 and throws.
		TK2LogVO lastVO = items.get(itemsSize - 1);
		
		// The date in the second format, a dash, then the tick minus one padded by addZero to
		// width 2; tick 7 gives 6 before padding.
		return new StringBuilder(sdf1.format(lastVO.getLogDate())).append("-").append(QuavoZaUtil.addZero(lastVO.getLogTick()-1, 2)).toString();
	}
	
	/** List Head 데이타 반환 */
	public HashMap<String, String> getListHead(int pFirstVisibleItem, String pCurHeadTitle1){
		// Returns null when the list is empty or the header title is unchanged, so callers update
		// the header only when it changes.
		HashMap<String, String> map = null;
		
		if(items.size() > 0){
			// pFirstVisibleItem must be a valid index into items.
			TK2LogVO tempItem = items.get(pFirstVisibleItem);
			
			String title1 = new StringBuilder(sdf.format(tempItem.getLogDate())).append(" ").append(tempItem.getLogTick()).append("T").toString();
			
			int cnt = 0;
			if(!pCurHeadTitle1.equals(title1)){
				map = new HashMap<String, String>();
				
				for(int i = 0; i < items.size(); i++){
					nextItem = items.get(i);
					if(tempItem.getLogDate().equals(nextItem.getLogDate()) && tempItem.getLogTick() == nextItem.getLogTick()){
						cnt++;
					}
					
					// Counting stops at the first entry with an earlier date, or the same date and
					// a lower tick; matching entries after that point are not counted, so the
					// count is complete only when entries run from newer to older.
					if(tempItem.getLogDate().compareTo(nextItem.getLogDate()) == 1 || ((tempItem.getLogDate().compareTo(nextItem.getLogDate()) == 0) && tempItem.getLogTick() > nextItem.getLogTick())){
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
