/*
 * Carries one general's search-result values for Simple XML under a "tk2" element: mId, gId, name,
 * rating and waiting as Strings, plus leadership, strength and intellect as ints. All elements are
 * optional, so absent ints read as 0 and absent Strings as null. The accessors copy values without
 * checks, and toString lists all eight fields, each on its own line.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Shares the root name "tk2" with TK2UserVO, so the root element name alone does not tell the two
 * payloads apart.
 */
@Root(name="tk2")
public class TK2SearchGeneralVO {

    @Element(required=false)
    private String mId;

    @Element(required=false)
    private String gId;

    @Element(required=false)
    private String name;

    @Element(required=false)
    private String rating;

    @Element(required=false)
    private int leadership;

    @Element(required=false)
    private int strength;

    @Element(required=false)
    private int intellect;

    /**
     * waiting is a String, not a boolean, so any text, or null when the element is missing, is
     * kept as given.
     */
    @Element(required=false)
    private String waiting;


    @Override
    public String toString() {
        // Chains append calls instead of concatenating, so a null String is written as the text
        // null; every label is followed by tab characters before the colon.
        StringBuilder sb = new StringBuilder();
        sb.append("mId\t\t: ").append(this.mId).append("\n");
        sb.append("gId\t\t: ").append(this.gId).append("\n");
        sb.append("name\t\t: ").append(this.name).append("\n");
        sb.append("rating\t\t: ").append(this.rating).append("\n");
        sb.append("leadership\t\t: ").append(this.leadership).append("\n");
        sb.append("strength\t\t: ").append(this.strength).append("\n");
        sb.append("intellect\t\t: ").append(this.intellect).append("\n");
        sb.append("waiting\t\t: ").append(this.waiting).append("\n");
        return sb.toString();
    }

    public String getmId() {
        return mId;
    }

    public void setmId(String mId) {
        this.mId = mId;
    }

    /**
     * Keeps the field's lower-case g after get or set, in the same way that getmId does for mId.
     */
    public String getgId() {
        return gId;
    }

    public void setgId(String gId) {
        this.gId = gId;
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

    public String getWaiting() {
        return waiting;
    }

    public void setWaiting(String waiting) {
        this.waiting = waiting;
    }
}
