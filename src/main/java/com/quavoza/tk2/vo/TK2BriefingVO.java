/*
 * Carries a pre-battle summary of an attacker and a defender, read from a briefing XML element
 * together with the inherited Results fields and an optional set of balance variables. Both sides
 * hold the same kinds of values: nickname, reputation, territory, gold, food, information,
 * soldiers, production rates, commander names and ratings. Every element is optional, so missing
 * numbers read as 0 and missing text as null. The only logic is in the two defender commander
 * getters, which turn a blank name into a question mark and keep that change in the field.
 */
package com.quavoza.tk2.vo;

import org.apache.commons.lang3.StringUtils;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * <pre>
 * 두 성주 간의 속보(briefing) 정보
 * </pre>
 *
 */
@Root (name = "briefing")
public class TK2BriefingVO extends Results {
	
	@Element(required = false)
	private String bId;							// 전투 아이디
	@Element(required = false)
	private String aNick;						// 공격자 닉네임
	@Element(required = false)
	private int aReputation;					// 공격자 명성
	// Territory, gold, food and soldier counts are longs, while reputation, information and rates
	// are ints, so only the long fields hold values beyond the int range.
	@Element(required = false)
	private long aTerritory;					// 공격자 영지
	@Element(required = false)
	private long aGold;							// 공격자 금량
	@Element(required = false)
	private long aFood;							// 공격자 식량
	@Element(required = false)
	private int aInformation;					// 공격자 정보력
	@Element(required = false)
	private long aSoldierCnt;					// 공격자 병력
	// Production rates are whole numbers. This class fixes no unit or period for them.
	@Element(required = false)
	private int aGoldRate;						// 공격자 금 생산량
	@Element(required = false)
	private int aFoodRate;						// 공격자 식량 생산량
	@Element(required = false)
	private String aChiefCName;					// 공격자 총사령관
	@Element(required = false)
	private String aViceChiefCName;				// 공격자 부사령관
	
	@Element(required = false)
	private String dNick;						// 수비자 닉네임
	@Element(required = false)
	private int dReputation;					// 수비자 명성
	@Element(required = false)
	private long dTerritory;					// 수비자 영지
	@Element(required = false)
	private long dGold;							// 수비자 금량
	@Element(required = false)
	private long dFood;							// 수비자 식량
	@Element(required = false)
	private int dInformation;					// 수비자 정보력
	@Element(required = false)
	private long dSoldierCnt;					// 수비자 병력
	@Element(required = false)
	private int dGoldRate;						// 수비자 금 생산량
	@Element(required = false)
	private int dFoodRate;						// 수비자 식량 생산량
	@Element(required = false)
	private String dChiefCName;					// 수비자 총사령관
	@Element(required = false)
	private String dViceChiefCName;				// 수비자 부사령관
	// toString prints the diary ids but not the four rating fields.
	@Element(required = false)
	private String aMid;						// 공격자 난중일기 아이디
	
	@Element(required = false)
	private String dMid;						// 수비자 난중일기 아이디
	@Element(required = false)
	private String aChiefCRating;				// 공격자 총사령관 랭크
	@Element(required = false)
	private String aViceChiefCRating;			// 공격자 부사령관 랭크
	
	@Element(required = false)
	private String dChiefCRating;				// 수비자 총사령관 랭크
	@Element(required = false)
	private String dViceChiefCRating;			// 수비자 부사령관 랭크
	
	// Stays null when the briefing omits this nested element, so callers must check it before use.
	@Element(required = false)
	private TK2VariablesVO tk2VariablesVO;		// 전투 밸런스 변수 VO
	
	// Reads fields directly rather than through getters. A blank defender commander name prints as
	// null or blank until one of the defender name getters has replaced it with a question mark.
	// The ratings and the variables record are not printed.
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n")
		  .append("bId : ").append(bId).append("\n")
		  .append("aMid : ").append(aMid).append("\n")
		  .append("dMid : ").append(dMid).append("\n")
		  .append("aNick : ").append(aNick).append("\n")
		  .append("aReputation : ").append(aReputation).append("\n")
		  .append("aTerritory : ").append(aTerritory).append("\n")
		  .append("aGold : ").append(aGold).append("\n")
		  .append("aFood : ").append(aFood).append("\n")
		  .append("aInformation : ").append(aInformation).append("\n")
		  .append("aSoldierCnt : ").append(aSoldierCnt).append("\n")
		  .append("aGoldRate : ").append(aGoldRate).append("\n")
		  .append("aFoodRate : ").append(aFoodRate).append("\n")
		  .append("aChiefCName : ").append(aChiefCName).append("\n")
		  .append("aViceChiefCName : ").append(aViceChiefCName).append("\n")  
		  .append("dNick : ").append(dNick).append("\n")
		  .append("dReputation : ").append(dReputation).append("\n")
		  .append("dTerritory : ").append(dTerritory).append("\n")
		  .append("dGold : ").append(dGold).append("\n")
		  .append("dFood : ").append(dFood).append("\n")
		  .append("dInformation : ").append(dInformation).append("\n")
		  .append("dSoldierCnt : ").append(dSoldierCnt).append("\n")
		  .append("dGoldRate : ").append(dGoldRate).append("\n")
		  .append("dFoodRate : ").append(dFoodRate).append("\n")
		  .append("dChiefCName : ").append(dChiefCName).append("\n")
		  .append("dViceChiefCName : ").append(dViceChiefCName).append("\n")  
		;
		return sb.toString();
	}

	public String getbId() {
		return bId;
	}

	public void setbId(String bId) {
		this.bId = bId;
	}

	public String getaNick() {
		return aNick;
	}

	public void setaNick(String aNick) {
		this.aNick = aNick;
	}

	public int getaReputation() {
		return aReputation;
	}

	public void setaReputation(int aReputation) {
		this.aReputation = aReputation;
	}

	public long getaTerritory() {
		return aTerritory;
	}

	public void setaTerritory(long aTerritory) {
		this.aTerritory = aTerritory;
	}

	public long getaGold() {
		return aGold;
	}

	public void setaGold(long aGold) {
		this.aGold = aGold;
	}

	public long getaFood() {
		return aFood;
	}

	public void setaFood(long aFood) {
		this.aFood = aFood;
	}

	public int getaInformation() {
		return aInformation;
	}

	public void setaInformation(int aInformation) {
		this.aInformation = aInformation;
	}

	public long getaSoldierCnt() {
		return aSoldierCnt;
	}

	public void setaSoldierCnt(long aSoldierCnt) {
		this.aSoldierCnt = aSoldierCnt;
	}

	public int getaGoldRate() {
		return aGoldRate;
	}

	public void setaGoldRate(int aGoldRate) {
		this.aGoldRate = aGoldRate;
	}

	public int getaFoodRate() {
		return aFoodRate;
	}

	public void setaFoodRate(int aFoodRate) {
		this.aFoodRate = aFoodRate;
	}

	// Attacker commander names get no placeholder, so a missing name comes back as null, unlike on
	// the defender side.
	public String getaChiefCName() {
		return aChiefCName;
	}

	public void setaChiefCName(String aChiefCName) {
		this.aChiefCName = aChiefCName;
	}

	public String getaViceChiefCName() {
		return aViceChiefCName;
	}

	public void setaViceChiefCName(String aViceChiefCName) {
		this.aViceChiefCName = aViceChiefCName;
	}

	public String getdNick() {
		return dNick;
	}

	public void setdNick(String dNick) {
		this.dNick = dNick;
	}

	public int getdReputation() {
		return dReputation;
	}

	public void setdReputation(int dReputation) {
		this.dReputation = dReputation;
	}

	public long getdTerritory() {
		return dTerritory;
	}

	public void setdTerritory(long dTerritory) {
		this.dTerritory = dTerritory;
	}

	public long getdGold() {
		return dGold;
	}

	public void setdGold(long dGold) {
		this.dGold = dGold;
	}

	public long getdFood() {
		return dFood;
	}

	public void setdFood(long dFood) {
		this.dFood = dFood;
	}

	public int getdInformation() {
		return dInformation;
	}

	public void setdInformation(int dInformation) {
		this.dInformation = dInformation;
	}

	public long getdSoldierCnt() {
		return dSoldierCnt;
	}

	public void setdSoldierCnt(long dSoldierCnt) {
		this.dSoldierCnt = dSoldierCnt;
	}

	public int getdGoldRate() {
		return dGoldRate;
	}

	public void setdGoldRate(int dGoldRate) {
		this.dGoldRate = dGoldRate;
	}

	public int getdFoodRate() {
		return dFoodRate;
	}

	public void setdFoodRate(int dFoodRate) {
		this.dFoodRate = dFoodRate;
	}

	// Replaces a blank name with "?" and writes it back, so this getter changes state. For
	// example, when dChiefCName is "  ", isBlank is true, the field becomes "?" and "?" is
	// returned, and later calls and later XML output also see "?". A non-blank value is returned
	// untouched.
	public String getdChiefCName() {
		if(StringUtils.isBlank(dChiefCName))	{
			dChiefCName = "?";
		}
		return dChiefCName;
	}

	// Accepts a blank or null name; the replacement only happens on the next get.
	public void setdChiefCName(String dChiefCName) {
		this.dChiefCName = dChiefCName;
	}

	// Applies the same blank-to-"?" rule as the commander getter above, here to the vice
	// commander, and also stores the result back.
	public String getdViceChiefCName() {
		if(StringUtils.isBlank(dViceChiefCName))	{
			dViceChiefCName = "?";
		}
		return dViceChiefCName;
	}

	public void setdViceChiefCName(String dViceChiefCName) {
		this.dViceChiefCName = dViceChiefCName;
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

	public String getaChiefCRating() {
		return aChiefCRating;
	}

	public void setaChiefCRating(String aChiefCRating) {
		this.aChiefCRating = aChiefCRating;
	}

	public String getaViceChiefCRating() {
		return aViceChiefCRating;
	}

	public void setaViceChiefCRating(String aViceChiefCRating) {
		this.aViceChiefCRating = aViceChiefCRating;
	}

	public String getdChiefCRating() {
		return dChiefCRating;
	}

	public void setdChiefCRating(String dChiefCRating) {
		this.dChiefCRating = dChiefCRating;
	}

	public String getdViceChiefCRating() {
		return dViceChiefCRating;
	}

	public void setdViceChiefCRating(String dViceChiefCRating) {
		this.dViceChiefCRating = dViceChiefCRating;
	}

	// Returns the nested record itself, not a copy.
	public TK2VariablesVO getTk2VariablesVO() {
		return tk2VariablesVO;
	}

	public void setTk2VariablesVO(TK2VariablesVO tk2VariablesVO) {
		this.tk2VariablesVO = tk2VariablesVO;
	}

}
