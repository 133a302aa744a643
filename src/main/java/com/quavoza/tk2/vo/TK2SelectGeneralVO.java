/*
 * Holds one selected general's name and rating as Strings plus loyalty, leadership, strength and
 * intellect as ints, each an optional Simple XML element, so a missing int reads as 0 and a
 * missing String as null. The accessors copy values without checks, and toString lists all six
 * fields.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;

public class TK2SelectGeneralVO {

    @Element(required=false)
    private String name;    // 장군명입니다.

    @Element(required=false)
    private String rating;       // 등급

    @Element(required=false)
    private int loyalty;        // 충성

    @Element(required=false)
    private int leadership;             //통솔력

    @Element(required=false)
    private int strength;               //무력

    @Element(required=false)
    private int intellect;               //지력

	public String getName() {
		return name;
	}

	@Override
    public String toString() {

        // Uses StringBuffer where the sibling classes use StringBuilder; a null name or rating is
        // written as the text null.
        StringBuffer strBuf = new StringBuffer();

        // The name and loyalty labels are padded with spaces while the other labels use tabs, so
        // the columns need not line up.
        strBuf.append("name     : ").append(this.name).append("\n");
        strBuf.append("rating\t\t: ").append(this.rating).append("\n");
        strBuf.append("loyalty      : ").append(this.loyalty).append("\n");
        strBuf.append("leadership\t\t: ").append(this.leadership).append("\n");
        strBuf.append("strength\t\t: ").append(this.strength).append("\n");
        strBuf.append("intellect\t\t: ").append(this.intellect).append("\n");

        return strBuf.toString();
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
}
