/*
 * Describes the state of a single battle as read from a battleStatus XML element. Unlike the other
 * records here it does not extend Results, so it carries only its own fields. All elements are
 * optional: missing numbers read as 0, and missing text and dates as null. Times appear in two
 * forms, as Date values and as the endTime string, and nothing here relates the two.
 */
package com.quavoza.tk2.vo;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * 단일 전투 상태
 *
 */
@Root(name = "battleStatus")
public class TK2BattleStatusVO {
	/**
	 * Numeric code with no meaning fixed in this class. An absent element cannot be told apart
	 * from a real 0.
	 */
	@Element (required = false)
	private int statusType;
	@Element (required = false)
	private String bId;
	@Element (required = false)
	private String aMid;
	@Element (required = false)
	private String dMid;
	@Element (required = false)
	private String nick;
	/**
	 * The attack and win flags are text here, unlike the booleans in the battle result record, so
	 * they must be compared as strings.
	 */
	@Element (required = false)
	private String isAttack;
	@Element (required = false)
	private String commanderName;
	@Element (required = false)
	private String commanderType;
	/**
	 * Same as statusType: a 0 may be either the value 0 or a missing element.
	 */
	@Element (required = false)
	private int bStatus;
	@Element (required = false)
	private String soldierCnt;
	@Element (required = false)
	private String isWin;
	/**
	 * reputation and morale are ints while soldierCnt is a string, so only the first two can be
	 * used in arithmetic without parsing.
	 */
	@Element (required = false)
	private int reputation; 
	@Element (required = false)
	private int morale;
	@Element (required = false)
	private Date wTime;
	@Element (required = false)
	private String endTime;
	/**
	 * tick and endDate are left out of toString, so they never appear in its output.
	 */
	@Element (required = false)
	private int tick;
	@Element(required=false)
	private Date endDate;								// 종료시간
	
	public int getTick() {
		return tick;
	}

	public void setTick(int tick) {
		this.tick = tick;
	}

	/**
	 * Returns the stored Date itself, so changing the returned object changes this record. The
	 * same holds for wTime.
	 */
	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	/**
	 * Builds one labelled line per field, each ending with a newline. Null fields print as the
	 * word null.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(    "statusType    : ").append(statusType).append("\n")
		.append(      "bId           : ").append(bId).append("\n")
		.append(      "aMid          : ").append(aMid).append("\n")
		.append(      "dMid          : ").append(dMid).append("\n")
		.append(      "nick          : ").append(nick).append("\n")
		.append(      "isAttack      : ").append(isAttack).append("\n")
		.append(      "commanderName : ").append(commanderName).append("\n")
		.append(      "commanderType : ").append(commanderType).append("\n")
		.append(      "bStatus       : ").append(bStatus).append("\n")
		.append(      "soldierCnt    : ").append(soldierCnt).append("\n")
		.append(      "isWin         : ").append(isWin).append("\n")
		.append(      "reputation    : ").append(reputation).append("\n")
		.append(      "morale        : ").append(morale).append("\n")
		.append(      "wTime         : ").append(wTime).append("\n")
		.append(      "endTime         : ").append(endTime).append("\n")
		;
		return sb.toString();
	}
	
	public int getStatusType() {
		return statusType;
	}
	public void setStatusType(int statusType) {
		this.statusType = statusType;
	}
	public String getbId() {
		return bId;
	}
	public void setbId(String bId) {
		this.bId = bId;
	}
	public String getaMid() {
		return aMid;
	}
	public void setaMid(String aMid) {
		this.aMid = aMid;
	}
	public String getdMid() {
		return dMid;
	}
	public void setdMid(String dMid) {
		this.dMid = dMid;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getIsAttack() {
		return isAttack;
	}
	public void setIsAttack(String isAttack) {
		this.isAttack = isAttack;
	}
	public String getCommanderName() {
		return commanderName;
	}
	public void setCommanderName(String commanderName) {
		this.commanderName = commanderName;
	}
	public String getCommanderType() {
		return commanderType;
	}
	public void setCommanderType(String commanderType) {
		this.commanderType = commanderType;
	}
	public int getbStatus() {
		return bStatus;
	}
	public void setbStatus(int bStatus) {
		this.bStatus = bStatus;
	}
	public String getSoldierCnt() {
		return soldierCnt;
	}
	public void setSoldierCnt(String soldierCnt) {
		this.soldierCnt = soldierCnt;
	}
	public String getIsWin() {
		return isWin;
	}
	public void setIsWin(String isWin) {
		this.isWin = isWin;
	}
	public int getReputation() {
		return reputation;
	}
	public void setReputation(int reputation) {
		this.reputation = reputation;
	}
	public int getMorale() {
		return morale;
	}
	public void setMorale(int morale) {
		this.morale = morale;
	}
	public Date getwTime() {
		return wTime;
	}
	public void setwTime(Date wTime) {
		this.wTime = wTime;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}
	
}
