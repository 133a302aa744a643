/*
 * Holds one battle outcome read from an XML element named result, seen from one player's side. The
 * w and l fields describe that player and the opponent, and the a and d fields describe the
 * attacker and the defender. Each element is optional, so an absent string stays null and an
 * absent boolean stays false. Names, counts and amounts are kept as text and returned exactly as
 * received. Nothing in the class computes, checks or links one field to another.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * 단일 결과
 *
 */
@Root(name = "result")
public class TK2BattleResultVO extends Results {
	/**
	 * Battle identifier kept as text and passed through unchanged.
	 */
	@Element(required = false)
	private String bId;

	/**
	 * Stored as text, so the codes in the note are the strings "0" and "1", not numbers.
	 */
	@Element(required = false)
	private String wBtype; // 0 : 야지전, 1 : 일기토
	/**
	 * A missing element leaves the default false, which the note reads as defense, so a result
	 * that omits it looks like a defensive one.
	 */
	@Element(required = false)
	private boolean isAtt; // 나의 공격/방어 여부 : false : 수비. true : 공격
	/**
	 * An absent element also leaves this false, which reads as a loss.
	 */
	@Element(required = false)
	private boolean isWin; // 나의 승패 여부 : false : 패배, true : 승리
	/**
	 * Text copy of the attack flag. Nothing here keeps it in step with isAtt, so each must be
	 * filled on its own.
	 */
	@Element(required = false)
	private String isAttStr; // 공격/방어 한글 : "공격", "방어"
	@Element(required = false)
	private String isWinStr; // 승패 : "승리", "패배"

	@Element(required = false)
	private String aCGName; // 공격자 총사령관 이름
	@Element(required = false)
	private String aVCGName; // 공격자 부사령관 or 선봉군 지휘관 or 부성주 이름
	@Element(required = false)
	private String dCGName; // 수비자 총사령관 이름
	@Element(required = false)
	private String dVCGName; // 수비자 부사령관 or 선봉군 지휘관 or 부성주 이름

	@Element(required = false)
	private String wName; // 나의 이름
	@Element(required = false)
	private String lName; // 상대의 이름
	@Element(required = false)
	private String aName; // 공격자 이름
	@Element(required = false)
	private String dName; // 방어자 이름
	
	/**
	 * Neither diary id is required, so either may be null after reading.
	 */
	@Element(required = false)
	private String aMid; // 난중일기 사용자(내가 공격일 때 나의이름)
	@Element(required = false)
	private String dMid; // 난중일기 사용자(내가 방어일 때 나의이름)
	
	/**
	 * The four rating fields are raw strings, and the class does not map them to any display
	 * value.
	 */
	@Element(required = false)
	private String aCGRating; // 공격자 이름 색
	@Element(required = false)
	private String aVCGRating; // 공격자 이름 색
	@Element(required = false)
	private String dCGRating; // 수비자 이름 색
	@Element(required = false)
	private String dVCGRating; // 수비자 이름 색

	/**
	 * The winner-side fact is held twice, as this boolean and as the text in winIsAtt, and the two
	 * are read and written independently.
	 */
	@Element(required = false)
	private boolean isWinisAtt; // 승자의 공격/방어 여부 : false : 수비승리. true : 공격승리
	@Element(required = false)
	private String winIsAtt; // 승자의 공격/방어 여부 : false : 수비승리. true : 공격승리

	// Before, After
	@Element(required = false)
	private String wReputation; // 나의 평판
	@Element(required = false)
	private String lReputation; // 상대의 평판
	/**
	 * The a and d stat fields from here on have getters but no setters. Outside the XML reader,
	 * which assigns annotated fields directly, only reflection can fill them.
	 */
	@Element(required = false)
	private String aReputation; // 공격자의 평판
	@Element(required = false)
	private String dReputation; // 수비자의 평판

	@Element(required = false)
	private String wTerritory; // 나의 영지
	@Element(required = false)
	private String lTerritory; // 상대의 영지
	@Element(required = false)
	private String aTerritory; // 공격자의 영지
	@Element(required = false)
	private String dTerritory; // 방어자의 영지

	/**
	 * Amounts are text, so any arithmetic on gold, food or soldier counts needs parsing first. A
	 * malformed value only shows up as a parse error in that caller.
	 */
	@Element(required = false)
	private String wGold; // 나의 금
	@Element(required = false)
	private String lGold; // 상대의 금
	@Element(required = false)
	private String aGold; // 공격자의 금
	@Element(required = false)
	private String dGold; // 수비자의 금

	@Element(required = false)
	private String wFood; // 나의 식량
	@Element(required = false)
	private String lFood; // 상대의 식량
	@Element(required = false)
	private String aFood; // 공격자의 식량
	@Element(required = false)
	private String dFood; // 수비자의 식량

	@Element(required = false)
	private String wSoldierCnt; // 나의 병력
	@Element(required = false)
	private String lSoldierCnt; // 상대의 병력
	@Element(required = false)
	private String aSoldierCnt; // 공격자의 병력
	@Element(required = false)
	private String dSoldierCnt; // 수비자의 병력

	/**
	 * Under bean naming these accessors give the property winisAtt, which differs only in case
	 * from the String property winIsAtt below.
	 */
	public boolean isWinisAtt() {
		return isWinisAtt;
	}

	public void setWinisAtt(boolean isWinisAtt) {
		this.isWinisAtt = isWinisAtt;
	}

	public String getWinIsAtt() {
		return winIsAtt;
	}

	public void setWinIsAtt(String winIsAtt) {
		this.winIsAtt = winIsAtt;
	}

	/**
	 * Returns the attacker's reputation text as received, or null when the element was absent.
	 */
	public String getaReputation() {
		return aReputation;
	}

	public String getdReputation() {
		return dReputation;
	}

	public String getaTerritory() {
		return aTerritory;
	}

	public String getdTerritory() {
		return dTerritory;
	}

	public String getaGold() {
		return aGold;
	}

	public String getdGold() {
		return dGold;
	}

	public String getaFood() {
		return aFood;
	}

	public String getdFood() {
		return dFood;
	}

	public String getaSoldierCnt() {
		return aSoldierCnt;
	}

	public String getdSoldierCnt() {
		return dSoldierCnt;
	}

	public String getbId() {
		return bId;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public String getwBtype() {
		return wBtype;
	}

	public void setwBtype(String wBtype) {
		this.wBtype = wBtype;
	}

	/**
	 * The boolean accessors drop the field's is prefix, so the bean properties are att and win,
	 * not isAtt and isWin.
	 */
	public boolean isAtt() {
		return isAtt;
	}

	public void setAtt(boolean isAtt) {
		this.isAtt = isAtt;
	}

	public boolean isWin() {
		return isWin;
	}

	public void setWin(boolean isWin) {
		this.isWin = isWin;
	}

	public String getaCGName() {
		return aCGName;
	}

	public void setaCGName(String aCGName) {
		this.aCGName = aCGName;
	}

	public String getaVCGName() {
		return aVCGName;
	}

	public void setaVCGName(String aVCGName) {
		this.aVCGName = aVCGName;
	}

	public String getdCGName() {
		return dCGName;
	}

	public void setdCGName(String dCGName) {
		this.dCGName = dCGName;
	}

	public String getdVCGName() {
		return dVCGName;
	}

	public void setdVCGName(String dVCGName) {
		this.dVCGName = dVCGName;
	}

	public String getwReputation() {
		return wReputation;
	}

	public void setwReputation(String wReputation) {
		this.wReputation = wReputation;
	}

	public String getlReputation() {
		return lReputation;
	}

	public void setlReputation(String lReputation) {
		this.lReputation = lReputation;
	}

	public String getwTerritory() {
		return wTerritory;
	}

	public void setwTerritory(String wTerritory) {
		this.wTerritory = wTerritory;
	}

	public String getlTerritory() {
		return lTerritory;
	}

	public void setlTerritory(String lTerritory) {
		this.lTerritory = lTerritory;
	}

	public String getwGold() {
		return wGold;
	}

	public void setwGold(String wGold) {
		this.wGold = wGold;
	}

	public String getlGold() {
		return lGold;
	}

	public void setlGold(String lGold) {
		this.lGold = lGold;
	}

	public String getwFood() {
		return wFood;
	}

	public void setwFood(String wFood) {
		this.wFood = wFood;
	}

	public String getlFood() {
		return lFood;
	}

	public void setlFood(String lFood) {
		this.lFood = lFood;
	}

	public String getwSoldierCnt() {
		return wSoldierCnt;
	}

	public void setwSoldierCnt(String wSoldierCnt) {
		this.wSoldierCnt = wSoldierCnt;
	}

	public String getlSoldierCnt() {
		return lSoldierCnt;
	}

	public void setlSoldierCnt(String lSoldierCnt) {
		this.lSoldierCnt = lSoldierCnt;
	}

	public String getIsAttStr() {
		return isAttStr;
	}

	public void setIsAttStr(String isAttStr) {
		this.isAttStr = isAttStr;
	}

	public String getIsWinStr() {
		return isWinStr;
	}

	public void setIsWinStr(String isWinStr) {
		this.isWinStr = isWinStr;
	}

	public String getwName() {
		return wName;
	}

	public void setwName(String wName) {
		this.wName = wName;
	}

	public String getlName() {
		return lName;
	}

	public void setlName(String lName) {
		this.lName = lName;
	}

	public String getaName() {
		return aName;
	}

	public void setaName(String aName) {
		this.aName = aName;
	}

	public String getdName() {
		return dName;
	}

	public void setdName(String dName) {
		this.dName = dName;
	}

	public String getaCGRating() {
		return aCGRating;
	}

	public void setaCGRating(String aCGRating) {
		this.aCGRating = aCGRating;
	}

	public String getaVCGRating() {
		return aVCGRating;
	}

	public void setaVCGRating(String aVCGRating) {
		this.aVCGRating = aVCGRating;
	}

	public String getdCGRating() {
		return dCGRating;
	}

	public void setdCGRating(String dCGRating) {
		this.dCGRating = dCGRating;
	}

	public String getdVCGRating() {
		return dVCGRating;
	}

	public void setdVCGRating(String dVCGRating) {
		this.dVCGRating = dVCGRating;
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
	
}
