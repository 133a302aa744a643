/*
 * Reads a result under a <result> element that adds an optional list of log records and an
 * optional base-info block to what Results holds. Each stays null when its element is absent.
 */
package com.quavoza.tk2.vo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="result")
public class TK2LogListVO extends Results {
	
	@Element(required=false) private ArrayList<TK2LogVO> logList;
	@Element(required=false)  private TK2BaseInfoVO baseInfo = null;
	
	/**
	 * Prints the parent text, then the log list under the label "itemList :". baseInfo is not
	 * printed.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n")
		  .append("itemList :").append(logList).append("\n");		
		return sb.toString();
	}

	public ArrayList<TK2LogVO> getLogList() {
		return logList;
	}

	public void setLogList(ArrayList<TK2LogVO> logList) {
		this.logList = logList;
	}
	
	public TK2BaseInfoVO getBaseInfo() {
		return baseInfo;
	}

	public void setBaseInfo(TK2BaseInfoVO baseInfo) {
		this.baseInfo = baseInfo;
	}
}
