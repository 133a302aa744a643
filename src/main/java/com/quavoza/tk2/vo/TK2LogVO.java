/*
 * Simple XML makes one instance per log element and fills it by field name. StatusLogListAdapter
 * reads logType to choose the layout, groups rows by logDate and logTick, and shows logTime as an
 * age. logMsg holds the JSON details for the row's text.
 */
package com.quavoza.tk2.vo;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One "log" element of the status log. Every field is optional, so a missing int reads as 0 and
 * a missing date or message stays null.
 */
@Root(name = "log")
public class TK2LogVO {

	/**
	 * 0 tick info, 1 battle, 2 govern, 3 general, 4 message, 5 remitted gold, 6 item.
	 * StatusLogListAdapter picks the row layout and the log_ string names from it.
	 */
	@Element(required=false)  private int logType;
	/**
	 * Rows with the same logDate and logTick form one group under a header such as "... 3T".
	 */
	@Element(required=false)  private Date logDate;	// 로그 날짜
	/**
	 * Together with logDate it groups rows; a missing tick reads as 0, so such rows fall into the
	 * tick-0 group of their date.
	 */
	@Element(required=false)  private int logTick;	// 로그 tick
	/**
	 * Age of the entry in seconds, shown through QuavoZaUtil.getSecond2Format.
	 */
	@Element(required=false)  private int logTime;
	/**
	 * A JSON object as text; its keys depend on logType.
	 */
	@Element(required=false)  private String logMsg;

	/**
	 * TK2LogListVO prints its list through this.
	 */
	public String toString() {
		// Every line, the last one included, ends with a newline, so entries printed one after
		// another stay apart.
		StringBuilder sb = new StringBuilder();
		sb.append("logType :").append(logType).append("\n")
		  .append("logDate :").append(logDate).append("\n")
		  .append("logTick :").append(logTick).append("\n")
		  .append("logTime :").append(logTime).append("\n")
		  .append("logMsg  :").append(logMsg).append("\n");
		return sb.toString();
	}

	public int getLogType() {
		return logType;
	}

	public void setLogType(int logType) {
		this.logType = logType;
	}

	public Date getLogDate() {
		return logDate;
	}

	public void setLogDate(Date logDate) {
		this.logDate = logDate;
	}

	public int getLogTick() {
		return logTick;
	}

	public void setLogTick(int logTick) {
		this.logTick = logTick;
	}

	public int getLogTime() {
		return logTime;
	}

	public void setLogTime(int logTime) {
		this.logTime = logTime;
	}

	public String getLogMsg() {
		return logMsg;
	}

	public void setLogMsg(String logMsg) {
		this.logMsg = logMsg;
	}
}
