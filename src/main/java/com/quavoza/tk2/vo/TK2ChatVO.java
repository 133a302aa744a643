/*
 * Holds one chat or note record that Simple XML maps to and from a <chat> element, with room,
 * sender, sequence, message text and timing data. Every field is marked optional, so an element
 * missing from the XML leaves the field at its Java default: 0 for the ints and null for the
 * Strings and Dates. The class has no logic of its own. Each getter returns its field and each
 * setter overwrites it, so fields can be set and read in any order.
 */
package com.quavoza.tk2.vo;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root name fixes the element tag. Renaming the class does not change the XML, but changing
 * this name does.
 */
@Root(name = "chat")
public class TK2ChatVO {
	
	/**
	 * Because a missing element leaves an int at 0, a chatroomID, mId or seq of 0 cannot be told
	 * apart from an absent value.
	 */
	@Element(required=false)  private int chatroomID;	//채팅 ID
	/**
	 * mId is an int here, whereas TK2GeneralVO and TK2ItemVO hold mId as a String, so values
	 * passed between these records need conversion.
	 */
	@Element(required=false)  private int mId;			//발신자 mID
	@Element(required=false)  private int seq;			//메세지 일련번호
	@Element(required=false)  private int lastReadSeq;	//현재 읽은 번호
	@Element(required=false)  private int remitMid;		//초대자 mID
	@Element(required=false)  private int userCnt;		//참가자 수
	@Element(required=false)  private int gold;			//채팅시청 요청시 소모 골드
	@Element(required=false)  private String lastMsg;	//쪽지 마지막 메세지
	@Element(required=false)  private String nicks;		//초대자 닉네임 또는 쪽지 받는사람 닉네임
	@Element(required=false)  private String nick;		//채팅자 닉네임
	@Element(required=false)  private String msg;		//전송메세지
	@Element(required=false)  private Date lastInDT;		//쪽지 마지막 전송시간
	@Element(required=false)  private Date inDT;			//전송시간
	@Element(required=false)  private int outMid;		// Message out (이전) mId
	@Element(required=false)  private int fromMid;// Message from mId
  @Element(required=false)  private int toMid;// Message to mId
  @Element(required=false)  private String fromNick;// Message from nick
  @Element(required=false)  private String toNick;// Message to nick
	public int getChatroomID() {
		return chatroomID;
	}
	public void setChatroomID(int chatroomID) {
		this.chatroomID = chatroomID;
	}
	public int getmId() {
		return mId;
	}
	public void setmId(int mId) {
		this.mId = mId;
	}
	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public int getLastReadSeq() {
		return lastReadSeq;
	}
	public void setLastReadSeq(int lastReadSeq) {
		this.lastReadSeq = lastReadSeq;
	}
	public int getRemitMid() {
		return remitMid;
	}
	public void setRemitMid(int remitMid) {
		this.remitMid = remitMid;
	}
	public int getUserCnt() {
		return userCnt;
	}
	public void setUserCnt(int userCnt) {
		this.userCnt = userCnt;
	}
	public int getGold() {
		return gold;
	}
	public void setGold(int gold) {
		this.gold = gold;
	}
	public String getLastMsg() {
		return lastMsg;
	}
	public void setLastMsg(String lastMsg) {
		this.lastMsg = lastMsg;
	}
	public String getNicks() {
		return nicks;
	}
	public void setNicks(String nicks) {
		this.nicks = nicks;
	}
	public String getNick() {
		return nick;
	}
	public void setNick(String nick) {
		this.nick = nick;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	/**
	 * The Date getters return the stored object itself, not a copy, so a caller that mutates the
	 * returned Date changes this record too.
	 */
	public Date getLastInDT() {
		return lastInDT;
	}
	public void setLastInDT(Date lastInDT) {
		this.lastInDT = lastInDT;
	}
	public Date getInDT() {
		return inDT;
	}
	public void setInDT(Date inDT) {
		this.inDT = inDT;
	}
	public int getOutMid() {
		return outMid;
	}
	public void setOutMid(int outMid) {
		this.outMid = outMid;
	}
	public int getFromMid() {
		return fromMid;
	}
	public void setFromMid(int fromMid) {
		this.fromMid = fromMid;
	}
	public int getToMid() {
		return toMid;
	}
	public void setToMid(int toMid) {
		this.toMid = toMid;
	}
	public String getFromNick() {
		return fromNick;
	}
	public void setFromNick(String fromNick) {
		this.fromNick = fromNick;
	}
	public String getToNick() {
		return toNick;
	}
	public void setToNick(String toNick) {
		this.toNick = toNick;
	}
}
