/*
 * Holds one ruler's account and game-state values as a Simple XML bean read and written under a
 * "ruler" element, filled either by the serializer through the annotated fields or by callers
 * through the setters. Every element is optional on read, so a missing one leaves an int or long
 * at 0 and a String at null, indistinguishable from an explicit zero or an unset value. The
 * getters and setters only copy values in and out with no range or null checks, and toString
 * builds a multi-line text dump of part of the state.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Serialized and read under the element name "ruler", whereas TK2SearchGeneralVO and TK2UserVO
 * both use "tk2".
 */
@Root(name="ruler")
public class TK2RulerVO {

    /**
     * Optional element, so an input without it leaves the field at 0.
     */
    @Element(required=false)    // 장군
    private int actGeneral;
    
    /**
     * Stored separately from actGeneral; nothing in this class links the two, and either setter
     * accepts any int.
     */
    @Element(required=false)    // 총 소장
    private int allGeneral;

    public int getActGeneral() {
		return actGeneral;
	}

	public void setActGeneral(int actGeneral) {
		this.actGeneral = actGeneral;
	}

	public int getAllGeneral() {
		return allGeneral;
	}

	public void setAllGeneral(int allGeneral) {
		this.allGeneral = allGeneral;
	}

	@Override
    public String toString() {
        // Builds one "label : value" line per field, each ending in a space and a newline; null
        // String fields appear as the text null and unset numbers as 0.
        StringBuilder sb = new StringBuilder();
        // Only part of the state is listed: actGeneral, allGeneral, rank, cash, actScore,
        // isEmailAuth and mToken are never printed, so a field added later must be appended here
        // by hand to show up.
        sb.append("mId          : " + this.mId + " \n");
        sb.append("mEmail          : " + this.mEmail + " \n");
        sb.append("mAge          : " + this.mAge + " \n");
        sb.append("mSex          : " + this.mSex + " \n");
        sb.append("nick          : " + this.nick + " \n");
        sb.append("reputation          : " + this.reputation + " \n");
        sb.append("regionCD          : " + this.regionCD + " \n");
        sb.append("territory          : " + this.territory + " \n");
        sb.append("people          : " + this.people + " \n");
        sb.append("goldbar          : " + this.goldbar + " \n");
        sb.append("gold          : " + this.gold + " \n");
        sb.append("food          : " + this.food + " \n");
        sb.append("peasantLoyalty          : " + this.peasantLoyalty + " \n");
        sb.append("landValue          : " + this.landValue + " \n");
        sb.append("information          : " + this.information + " \n");
        sb.append("soldierCnt          : " + this.soldierCnt + " \n");
        sb.append("training          : " + this.training + " \n");
        sb.append("morale          : " + this.morale + " \n");
        sb.append("no          : " + this.no + " \n");
        sb.append("win          : " + this.win + " \n");
        sb.append("lose          : " + this.lose + " \n");
        sb.append("soldierRate          : " + this.soldierRate + " \n");
        sb.append("richRate          : " + this.richRate + " \n");
        return sb.toString();
    }

    /**
     * Accessor names keep the lower-case letter after get or set (getmId, setmEmail), matching the
     * field names as written.
     */
    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    public String getmEmail() {
        return mEmail;
    }

    public void setmEmail(String mEmail) {
        this.mEmail = mEmail;
    }

    public int getmAge() {
        return mAge;
    }

    public void setmAge(int mAge) {
        this.mAge = mAge;
    }

    public int getmSex() {
        return mSex;
    }

    public void setmSex(int mSex) {
        this.mSex = mSex;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public int getReputation() {
        return reputation;
    }

    public void setReputation(int reputation) {
        this.reputation = reputation;
    }

    public String getRegionCD() {
        return regionCD;
    }

    public void setRegionCD(String regionCD) {
        this.regionCD = regionCD;
    }

    /**
     * territory, people, gold and food are long, so their getters and setters take and return
     * long; every other numeric field in this class is int.
     */
    public long getTerritory() {
        return territory;
    }

    public void setTerritory(long territory) {
        this.territory = territory;
    }

    public long getPeople() {
        return people;
    }

    public void setPeople(long people) {
        this.people = people;
    }

    /**
     * goldbar is an int even though gold beside it is a long, so very large goldbar values wrap on
     * overflow where gold would not.
     */
    public int getGoldbar() {
        return goldbar;
    }

    public void setGoldbar(int goldbar) {
        this.goldbar = goldbar;
    }

    public long getGold() {
        return gold;
    }

    public void setGold(long gold) {
        this.gold = gold;
    }

    public long getFood() {
        return food;
    }

    public void setFood(long food) {
        this.food = food;
    }

    public int getPeasantLoyalty() {
        return peasantLoyalty;
    }

    public void setPeasantLoyalty(int peasantLoyalty) {
        this.peasantLoyalty = peasantLoyalty;
    }

    public int getLandValue() {
        return landValue;
    }

    public void setLandValue(int landValue) {
        this.landValue = landValue;
    }

    public int getInformation() {
        return information;
    }

    public void setInformation(int information) {
        this.information = information;
    }

    public int getSoldierCnt() {
        return soldierCnt;
    }

    public void setSoldierCnt(int soldierCnt) {
        this.soldierCnt = soldierCnt;
    }

    public int getTraining() {
        return training;
    }

    public void setTraining(int training) {
        this.training = training;
    }

    public int getMorale() {
        return morale;
    }

    public void setMorale(int morale) {
        this.morale = morale;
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

    public int getSoldierRate() {
        return soldierRate;
    }

    public void setSoldierRate(int soldierRate) {
        this.soldierRate = soldierRate;
    }

    public int getRichRate() {
        return richRate;
    }

    public void setRichRate(int richRate) {
        this.richRate = richRate;
    }

    /**
     * no and rank are separate fields with separate accessors; setting one leaves the other
     * unchanged.
     */
    public int getNo() {
        return no;
    }

    public void setNo(int no) {
        this.no = no;
    }

    public int getActScore() {
        return actScore;
    }

    public void setActScore(int actScore) {
        this.actScore = actScore;
    }

    /**
     * Kept as a String rather than a boolean, so it holds whatever text the XML or caller
     * supplies, and null when the element is absent.
     */
    public String getIsEmailAuth() {
        return isEmailAuth;
    }

    public void setIsEmailAuth(String isEmailAuth) {
        this.isEmailAuth = isEmailAuth;
    }

    /**
     * Same name and type as the mToken field of TK2UserVO, but no code here copies one into the
     * other.
     */
    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }
    
    public int getRank() {
		return rank;
	}

	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Fields from here down are declared after the methods; the accessors above still reach them,
	 * as field order does not matter to method bodies.
	 */
	@Element(required=false)
    private int rank;     // 순위
    
    /**
     * cash is an int, unlike gold and food, which are long.
     */
    @Element(required=false)
    private int cash;     // cash
    
    public int getCash() {
		return cash;
	}

	public void setCash(int cash) {
		this.cash = cash;
	}

	/**
	 * Optional here, whereas TK2UserVO marks its mId element as required.
	 */
	@Element(required=false)
    private String mId;     // 계정 ID

    @Element(required=false)
    private String mEmail;  // 이메일

    @Element(required=false)
    private int mAge;         // 나이

    /**
     * mSex is an int in this class but a String in TK2UserVO, so moving a value between the two
     * needs a conversion.
     */
    @Element(required=false)
    private int mSex;        // 성별

    @Element(required=false)
    private String nick;    // 닉네임

    @Element(required=false)
    private int reputation;    // 명성치

    @Element(required=false)
    private String regionCD;    // 소속지역

    @Element(required=false)
    private long territory;   // 영토

    @Element(required=false)
    private long people;    // 인구

    @Element(required=false)
    private int goldbar;    // 금괴

    @Element(required=false)
    private long gold;          // 금

    @Element(required=false)
    private long food;          // 식량

    @Element(required=false)
    private int peasantLoyalty;    // 농민충성도

    @Element(required=false)
    private int landValue;      // 지가

    @Element(required=false)
    private int information;   // 정보

    @Element(required=false)
    private int soldierCnt;   // 병력

    @Element(required=false)
    private int training;    // 훈련

    @Element(required=false)
    private int morale;          //사기

    /**
     * Has its own getNo and setNo pair and is printed by toString, while rank is not.
     */
    @Element(required=false)
    private  int no; //순위

    /**
     * actScore has accessors but is left out of toString; when absent on read it stays 0.
     */
    @Element(required=false)
    private int actScore;
    
    @Element(required=false)
    private String isEmailAuth; // 이메일 인증여부

    @Element(required=false)
    private String mToken; // 토큰
    
    @Element(required=false)
    private int win;            // 승리

    @Element(required=false)
    private int lose;           // 패배

    @Element(required=false)
    private int soldierRate;  // 병사비율

    /**
     * Last of the optional int fields; like soldierRate it takes any int through its setter, with
     * no bound enforced here.
     */
    @Element(required=false)
    private int richRate;     //부유비율

}
