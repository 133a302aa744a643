/*
 * Shows a fixed deck list: one TK2DeckListVO per hard-coded name, each rated "A", is built in
 * memory and bound to the list view through DeckListAdapter, with no network request or saved
 * data.
 */
package com.quavoza.tk2.activity.homeaffairs;

import android.os.Bundle;

import com.quavoza.activity.ManiaListActivity;
import com.quavoza.tk2.R;
import com.quavoza.tk2.activity.homeaffairs.adapter.DeckListAdapter;
import com.quavoza.tk2.vo.TK2DeckListVO;
import com.quavoza.util.MenuUtil;

import java.util.ArrayList;

public class Deck extends ManiaListActivity {
	private DeckListAdapter adt;
	private ArrayList<TK2DeckListVO> items;
	/**
	 * The array order is the list order, one row per name.
	 */
	private String[] gName = { "타사대왕", "화타", "목록대왕", "장비", "공손공", "제갈공명" };

	public void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    
	    //--------------------------
	    setContentView(R.layout.deck_main);
	    setMenu(MenuUtil.MENU_ITEM2);
	    //--------------------------
	    
	    items = new ArrayList<TK2DeckListVO>();
	    // Must run after items is created and before the adapter is built, since the adapter
	    // receives this list.
	    makeItems();
	    adt = new DeckListAdapter(this, items);
	    getListView();
	    getListView().setAdapter(adt);
	    
	}
	
	private void makeItems() {
		for(String name : gName) {
		    TK2DeckListVO item = new TK2DeckListVO();
		    item.setName(name);
		    item.setRating("A");
		    items.add(item);
		}
	}
	
}
