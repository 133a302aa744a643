/*
 * Maps an XML element named tk2 onto a ruler record, a variables record and a list of items, added
 * to the fields inherited from Results. Every element is optional, so any of the three can be null
 * after reading.
 */
package com.quavoza.tk2.vo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root (name = "tk2")
public class TK2BaseInfoVO extends Results {

	@Element (required = false)
	private TK2RulerVO rulerInfo;
	@Element (required = false)
	private TK2VariablesVO variablesVO;
	
	@Element (required = false)
	private ArrayList<TK2ItemVO> itemList;

	// Prints only the inherited text and rulerInfo. variablesVO and itemList do not appear in the
	// output.
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n")
		  .append("rulerInfo      :").append(rulerInfo).append("\n")
		;
		return sb.toString();
	}
	
	public TK2RulerVO getRulerInfo() {
		return rulerInfo;
	}

	public void setRulerInfo(TK2RulerVO rulerInfo) {
		this.rulerInfo = rulerInfo;
	}

	public TK2VariablesVO getVariablesVO() {
		return variablesVO;
	}

	public void setVariablesVO(TK2VariablesVO variablesVO) {
		this.variablesVO = variablesVO;
	}

	// Returns the stored list itself, so changes the caller makes to it show up in this object.
	public ArrayList<TK2ItemVO> getItemList() {
		return itemList;
	}

	public void setItemList(ArrayList<TK2ItemVO> itemList) {
		this.itemList = itemList;
	}
	
}
