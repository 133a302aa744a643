/*
 * Reads a result under a <result> element that adds a base-info block and two lists of general
 * records, active and inactive, to what Results holds. All three are optional, so a response may
 * carry either list, both or neither, and an absent one stays null.
 */
package com.quavoza.tk2.vo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="result")
public class TK2GeneralListVO extends Results {
	
	@Element(required=false)  private TK2BaseInfoVO baseInfo = null;
	@Element(required=false)	private ArrayList<TK2GeneralVO> activeGeneralList;
	@Element(required=false)	private ArrayList<TK2GeneralVO> inactiveGeneralList;
	
	/**
	 * Prints the parent text, then both lists back to back with no separator between them. A null
	 * list prints as the text null.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n")
		  .append("activeGeneralList      : ").append(activeGeneralList)
		  .append("inactiveGeneralList      : ").append(inactiveGeneralList);
		return sb.toString();
	}

	public TK2BaseInfoVO getBaseInfo() {
		return baseInfo;
	}
	
	public void setBaseInfo(TK2BaseInfoVO info) {
		this.baseInfo = info;
	}

	public ArrayList<TK2GeneralVO> getActiveGeneralList() {
		return activeGeneralList;
	}

	public void setActiveGeneralList(ArrayList<TK2GeneralVO> generalList) {
		this.activeGeneralList = generalList;
	}

	public ArrayList<TK2GeneralVO> getInactiveGeneralList() {
		return inactiveGeneralList;
	}

	public void setInactiveGeneralList(ArrayList<TK2GeneralVO> inactiveGeneralList) {
		this.inactiveGeneralList = inactiveGeneralList;
	}
}
