/*
 * Carries one general's record as a Simple XML <general> element: codes, stats, activity flags,
 * held item, win and loss counts and waiting data. Every mapped field is optional, so an absent
 * element leaves ints at 0, the boolean at false and object fields at null. Besides the plain
 * accessors, getRatingNum turns the rating letter into a number and getStringLeadership returns
 * leadership as text.
 */
package com.quavoza.tk2.vo;

import java.sql.Timestamp;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="general")
public class TK2GeneralVO {

	@Element(required=false)  private String mId;
	@Element(required=false)  private String gId;
	@Element(required=false)  private String gCD;
	/**
	 * gType and country are ints, while gCD, sgCD and regionCD are Strings, so the first two
	 * compare with == and the codes with equals.
	 */
	@Element(required=false)  private int  gType;
	@Element(required=false)  private int  country;
	@Element(required=false)  private String life;
	@Element(required=false)  private String name;			// 이름
	@Element(required=false)  private String rating;		// 등급
	@Element(required=false)  private int loyalty;			// 충성심
	@Element(required=false)  private int leadership;		// 리더십
	@Element(required=false)  private int strength;			// 무력
	@Element(required=false)  private int intellect;		// 지력
	@Element(required=false)  private String employDt;		// 고용일자
	@Element(required=false)  private String  isActive;		// 활동여부
	@Element(required=false)  private int exp;           //경험치
	@Element(required=false)  private String itemID;
	@Element(required=false)  private String itemName;
  @Element(required=false)  private String gJob;
  @Element(required=false)  private String bType;
  /**
   * Unlike isActive and outing, which are Strings and read as null when missing, isAwol is a
   * boolean and reads as false when its element is missing.
   */
  @Element(required=false)  private boolean isAwol;
	@Element(required=false)  private String outing;
	@Element(required=false)  private int win;
	@Element(required=false)  private int lose;
	@Element(required=false)  private String upDt;
	/**
	 * waiting is a Timestamp and waitingSecond is a separate int. They are set independently, and
	 * nothing here keeps them in step.
	 */
	@Element(required=false)  private Timestamp waiting;
	@Element(required=false)  private String sgCD;
	@Element(required=false)  private String regionCD;
	@Element(required=false)  private String searchFlag;
	@Element(required=false)  private int waitingSecond;
	
	private int ratingNum;

	
	/**
	 * Prints a fixed subset of fields, one per line, in the order below. itemID, itemName, gJob,
	 * bType, isAwol, waitingSecond and ratingNum are left out, and null fields print as the text
	 * null.
	 */
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("mId     : ").append(mId).append("\n")
		  .append("gId\t\t: ").append(gId).append("\n")
		  .append("gCD      : ").append(gCD).append("\n")
		  .append("name\t\t: ").append(name).append("\n")
		  .append("rating\t\t: ").append(rating).append("\n")
		  .append("loyalty\t\t: ").append(loyalty).append("\n")
		  .append("leadership\t\t: ").append(leadership).append("\n")
		  .append("strength\t\t: ").append(strength).append("\n")
		  .append("intellect\t\t: ").append(intellect).append("\n")
		  .append("employDt     : ").append(employDt).append("\n")
		  .append("life     : ").append(life).append("\n")
		  .append("isActive     : ").append(isActive).append("\n")
		  .append("country     : ").append(country).append("\n")
		  .append("win     : ").append(win).append("\n")
		  .append("lose     : ").append(lose).append("\n")
		  .append("outing     : ").append(outing).append("\n")
		  .append("searchFlag     : ").append(searchFlag).append("\n")
		  .append("upDt     : ").append(upDt).append("\n")
		  .append("waiting     : ").append(waiting).append("\n")
		  .append("sgCD     : ").append(sgCD).append("\n")
		  .append("regionCD     : ").append(regionCD).append("\n")
		  .append("exp     : ").append(exp).append("\n")
		  .append("gType     : ").append(gType).append("\n");
		return sb.toString();
	}
	
	public String getgId() {
		return gId;
	}
	public void setgId(String gID) {
		this.gId = gID;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public int getLoyalty() {
		return loyalty;
	}
	public void setLoyalty(int loyalty) {
		this.loyalty = loyalty;
	}
	public int getLeadership() {
		return leadership;
	}
	/**
	 * Returns leadership as decimal text. For example, 85 gives "85", and an absent leadership
	 * element gives "0".
	 */
	public String getStringLeadership() {
		return String.valueOf(leadership);
	}
	public void setLeadership(int leadership) {
		this.leadership = leadership;
	}
	public int getStrength() {
		return strength;
	}
	public void setStrength(int strength) {
		this.strength = strength;
	}
	public int getIntellect() {
		return intellect;
	}
	public void setIntellect(int intellect) {
		this.intellect = intellect;
	}
	public String getmId() {
		return mId;
	}
	public void setmId(String mId) {
		this.mId = mId;
	}
	public String getEmployDt() {
		return employDt;
	}
	public void setEmployDt(String employDt) {
		this.employDt = employDt;
	}
	public String getLife() {
		return life;
	}
	public void setLife(String life) {
		this.life = life;
	}
	public String getIsActive() {
		return isActive;
	}
	public void setIsActive(String isActive) {
		this.isActive = isActive;
	}
	public int getWin() {
		return win;
	}
	public void setWin(int win) {
		this.win = win;
	}
	public int getLose() {
		return lose;
	}
	public void setLose(int lose) {
		this.lose = lose;
	}
	public String getOuting() {
		return outing;
	}
	public void setOuting(String outing) {
		this.outing = outing;
	}
	public String getgCD() {
		return gCD;
	}
	public void setgCD(String gCD) {
		this.gCD = gCD;
	}
	public int getCountry() {
		return country;
	}
	public void setCountry(int country) {
		this.country = country;
	}
	public String getSearchFlag() {
		return searchFlag;
	}
	public void setSearchFlag(String searchFlag) {
		this.searchFlag = searchFlag;
	}
	public String getUpDt() {
		return upDt;
	}
	public void setUpDt(String upDt) {
		this.upDt = upDt;
	}
	public Timestamp getWaiting() {
		return waiting;
	}
	public void setWaiting(Timestamp waiting) {
		this.waiting = waiting;
	}
	public String getSgCD() {
		return sgCD;
	}
	public void setSgCD(String sgCD) {
		this.sgCD = sgCD;
	}
	public String getRegionCD() {
		return regionCD;
	}
	public void setRegionCD(String regionCD) {
		this.regionCD = regionCD;
	}
	public int getExp() {
		return exp;
	}
	public void setExp(int exp) {
		this.exp = exp;
	}
	public int getgType() {
		return gType;
	}
	public void setgType(int gType) {
		this.gType = gType;
	}
  public String getItemID() {
		return itemID;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public String getItemName() {
		return itemName;
	}

	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	public String getbType() {
		return bType;
	}

	public void setbType(String bType) {
		this.bType = bType;
	}

	public String getgJob() {
		return gJob;
	}

	public void setgJob(String gJob) {
		this.gJob = gJob;
	}

	/**
	 * The getter uses the boolean is-prefix form, so the bean property is named awol, and setAwol
	 * writes the same isAwol field.
	 */
	public boolean isAwol() {
		return isAwol;
	}

	public void setAwol(boolean isAwol) {
		this.isAwol = isAwol;
	}
	public int getWaitingSecond() {
		return waitingSecond;
	}

	public void setWaitingSecond(int waitingSecond) {
		this.waitingSecond = waitingSecond;
	}
	
	/**
	 * Recomputes ratingNum from rating on every call and stores it, so a value given to
	 * setRatingNum lasts only until the next call here. S maps to 0, A to 1, B to 2 and C to 3.
	 * For example, a rating of "B" returns 2, and ascending order by this number lists S before A.
	 */
	public int getRatingNum() {
		
		// Calling equals on the literal keeps a null rating from throwing. A null rating falls
		// through to the last branch.
		if("S".equals(rating)){
			ratingNum = 0;
		}else if("A".equals(rating)){
			ratingNum = 1;
		}else if("B".equals(rating)){
			ratingNum = 2;
		}else if("C".equals(rating)){
			ratingNum = 3;
		}else{
			ratingNum = 4;
		}
		return ratingNum;
	}
	/**
	 * Stores the value as given, but getRatingNum ignores it and overwrites it from rating.
	 */
	public void setRatingNum(int ratingNum) {
		this.ratingNum = ratingNum;
	}
}
