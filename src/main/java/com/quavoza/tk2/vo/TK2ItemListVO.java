/*
 * Reads a result under a <result> element that adds one optional list of item records to what
 * Results holds. The list stays null when its element is absent.
 */
package com.quavoza.tk2.vo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="result")
public class TK2ItemListVO extends Results {
	
	@Element(required=false) private ArrayList<TK2ItemVO> itemList;
	
	/**
	 * Prints the parent text, then the list. TK2ItemVO defines no toString, so each entry prints
	 * in Object's default class-name-and-hash form.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n")
		  .append("itemList :").append(itemList).append("\n");		
		return sb.toString();
	}

	public ArrayList<TK2ItemVO> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<TK2ItemVO> itemList) {
		this.itemList = itemList;
	}
	
}
