/*
 * Extends Results with one optional list of ruler records. Unlike the other list wrappers here, it
 * carries no @Root annotation, so no root element name is set on it.
 */
package com.quavoza.tk2.vo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;

public class TK2RulerListVO extends Results {
	
	@Element(required=false) private ArrayList<TK2RulerVO> rulerList;
	
	/**
	 * Prints the parent text, then the ruler list, or null if no list was read.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n")
		  .append("rulerList      : ").append(rulerList).append("\n");
		return sb.toString();
	}

	public ArrayList<TK2RulerVO> getRulerList() {
		return rulerList;
	}

	public void setRulerList(ArrayList<TK2RulerVO> rulerList) {
		this.rulerList = rulerList;
	}
}
