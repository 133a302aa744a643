/*
 * Carries one item as a Simple XML <item> element: owner, codes, position, counts, prices, stat
 * values, flags and timing. Every field is optional, so an absent element leaves ints and doubles
 * at 0, and Strings and Dates at null. The class has only plain accessors with no range or null
 * checks, and it defines no toString, equals or hashCode of its own.
 */
package com.quavoza.tk2.vo;

import java.util.Date;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="item")
public class TK2ItemVO {
	
	/**
	 * mId and itemID are Strings here, matching TK2GeneralVO, while TK2ChatVO keeps mId as an int.
	 */
	@Element(required=false)  private String mId;
	@Element(required=false)  private String itemID;		// 아이템id
	@Element(required=false)  private String itemCD; 		// 아이템CD
	@Element(required=false)  private int pos; 				// 아이템위치 
	/**
	 * Counts and prices are ints with no range check. A missing element reads as 0, and a negative
	 * value from the XML is stored as it is.
	 */
	@Element(required=false)  private int itemCnt;
	@Element(required=false)  private int enchantCnt;
	@Element(required=false)  private String itemName; 		
	@Element(required=false)  private String explanation; 	
	@Element(required=false)  private String itemType;
	@Element(required=false)  private String itemBuyType;
	@Element(required=false)  private String itemGroup;
	@Element(required=false)  private int sellPrice;
	@Element(required=false)  private int buyPrice;
	/**
	 * itemLds, itemStr and itemInt are whole numbers, while the three statsEtc values below are
	 * doubles, so those are read and compared as floating point.
	 */
	@Element(required=false)  private int itemLds; 			
	@Element(required=false)  private int itemStr; 			
	@Element(required=false)  private int itemInt;			
	@Element(required=false)  private double statsEtc1; 			
	@Element(required=false)  private double statsEtc2; 			
	@Element(required=false)  private double statsEtc3; 			
	/**
	 * itemTime is kept as a String, while remainingTime is an int and endDt is a Date. Nothing
	 * here derives any one of them from another.
	 */
	@Element(required=false)  private String itemTime; 			
	@Element(required=false)  private String enchantType;			
	/**
	 * The is-prefixed flags are Strings, not booleans, so they must be tested by their text. A
	 * missing element leaves them null, which fails any equals check made on a literal.
	 */
	@Element(required=false)  private String isBreak; 		
	@Element(required=false)  private String isOverlap;		
	@Element(required=false)  private String isSell;		
	@Element(required=false)  private String isAttach;		
	@Element(required=false)  private String isEnchant;		
	@Element(required=false)  private String isUseable;		// 사용가능
	@Element(required=false)  private String isUsed;		// 사용한 여부
	@Element(required=false)  private String isDrop; 		// 드랍 여부
	@Element(required=false)  private String isVisible; 	// 보여지는지 여부
	@Element(required=false)  private int remainingTime;
	/**
	 * endDt and upDt are mutable Date objects. Their getters return the stored object itself, so
	 * changing a returned Date changes this item.
	 */
	@Element(required=false)  private Date endDt;
	@Element(required=false)  private Date upDt;
	@Element(required=false)  private int marketItemCnt;
	/**
	 * itemOvercount and marketItemCnt are counts kept apart from itemCnt, and no method here ties
	 * them together.
	 */
	@Element(required=false)  private int itemOvercount;

	/**
	 * Each setter stores its argument unchanged, so any value, including null or a negative count,
	 * is accepted and kept as it is.
	 */
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getItemID() {
		return itemID;
	}
	public void setItemID(String itemID) {
		this.itemID = itemID;
	}
	public String getItemCD() {
		return itemCD;
	}
	public void setItemCD(String itemCD) {
		this.itemCD = itemCD;
	}
	public int getPos() {
		return pos;
	}
	public void setPos(int pos) {
		this.pos = pos;
	}
	public int getItemCnt() {
		return itemCnt;
	}
	public void setItemCnt(int itemCnt) {
		this.itemCnt = itemCnt;
	}
	public int getEnchantCnt() {
		return enchantCnt;
	}
	public void setEnchantCnt(int enchantCnt) {
		this.enchantCnt = enchantCnt;
	}
	public String getItemName() {
		return itemName;
	}
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}
	public String getExplanation() {
		return explanation;
	}
	public void setExplanation(String explanation) {
		this.explanation = explanation;
	}
	public String getItemType() {
		return itemType;
	}
	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	public String getItemBuyType() {
		return itemBuyType;
	}
	public void setItemBuyType(String itemBuyType) {
		this.itemBuyType = itemBuyType;
	}
	public String getItemGroup() {
		return itemGroup;
	}
	public void setItemGroup(String itemGroup) {
		this.itemGroup = itemGroup;
	}
	public int getSellPrice() {
		return sellPrice;
	}
	public void setSellPrice(int sellPrice) {
		this.sellPrice = sellPrice;
	}
	public int getBuyPrice() {
		return buyPrice;
	}
	public void setBuyPrice(int buyPrice) {
		this.buyPrice = buyPrice;
	}
	public int getItemLds() {
		return itemLds;
	}
	public void setItemLds(int itemLds) {
		this.itemLds = itemLds;
	}
	public int getItemStr() {
		return itemStr;
	}
	public void setItemStr(int itemStr) {
		this.itemStr = itemStr;
	}
	public int getItemInt() {
		return itemInt;
	}
	public void setItemInt(int itemInt) {
		this.itemInt = itemInt;
	}
	public double getStatsEtc1() {
		return statsEtc1;
	}
	public void setStatsEtc1(double statsEtc1) {
		this.statsEtc1 = statsEtc1;
	}
	public double getStatsEtc2() {
		return statsEtc2;
	}
	public void setStatsEtc2(double statsEtc2) {
		this.statsEtc2 = statsEtc2;
	}
	public double getStatsEtc3() {
		return statsEtc3;
	}
	public void setStatsEtc3(double statsEtc3) {
		this.statsEtc3 = statsEtc3;
	}
	public String getItemTime() {
		return itemTime;
	}
	public void setItemTime(String itemTime) {
		this.itemTime = itemTime;
	}
	public String getEnchantType() {
		return enchantType;
	}
	public void setEnchantType(String enchantType) {
		this.enchantType = enchantType;
	}
	public String getIsBreak() {
		return isBreak;
	}
	public void setIsBreak(String isBreak) {
		this.isBreak = isBreak;
	}
	public String getIsOverlap() {
		return isOverlap;
	}
	public void setIsOverlap(String isOverlap) {
		this.isOverlap = isOverlap;
	}
	public String getIsSell() {
		return isSell;
	}
	public void setIsSell(String isSell) {
		this.isSell = isSell;
	}
	public String getIsAttach() {
		return isAttach;
	}
	public void setIsAttach(String isAttach) {
		this.isAttach = isAttach;
	}
	public String getIsEnchant() {
		return isEnchant;
	}
	public void setIsEnchant(String isEnchant) {
		this.isEnchant = isEnchant;
	}
	public String getIsUseable() {
		return isUseable;
	}
	public void setIsUseable(String isUseable) {
		this.isUseable = isUseable;
	}
	public String getIsUsed() {
		return isUsed;
	}
	public void setIsUsed(String isUsed) {
		this.isUsed = isUsed;
	}
	public String getIsDrop() {
		return isDrop;
	}
	public void setIsDrop(String isDrop) {
		this.isDrop = isDrop;
	}
	public String getIsVisible() {
		return isVisible;
	}
	public void setIsVisible(String isVisible) {
		this.isVisible = isVisible;
	}
	public int getRemainingTime() {
		return remainingTime;
	}
	public void setRemainingTime(int remainingTime) {
		this.remainingTime = remainingTime;
	}
	public Date getEndDt() {
		return endDt;
	}
	public void setEndDt(Date endDt) {
		this.endDt = endDt;
	}
	public Date getUpDt() {
		return upDt;
	}
	public void setUpDt(Date upDt) {
		this.upDt = upDt;
	}
	public int getMarketItemCnt() {
		return marketItemCnt;
	}
	public void setMarketItemCnt(int marketItemCnt) {
		this.marketItemCnt = marketItemCnt;
	}
	public int getItemOvercount() {
		return itemOvercount;
	}
	public void setItemOvercount(int itemOvercount) {
		this.itemOvercount = itemOvercount;
	}
	
}
