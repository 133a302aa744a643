/*
 * Holds one member account record for Simple XML under a "tk2" element, as String and int fields
 * with plain accessors. mId is the only required element, so reading fails when it is absent,
 * while every other element may be missing and then leaves ints at 0 and Strings at null. The
 * accessors copy values without validation, and toString prints every field except facebookId.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="tk2")
public class TK2UserVO {

    @Element
    private String mId;

    @Element(required=false)
    private String mEmail;

    @Element(required=false)
    private String mPass;

    @Element(required=false)
    private String mType;

    @Element(required=false)
    private String mNick;

    /**
     * mAge is an int, as in TK2RulerVO, while mSex below is a String here but an int there.
     */
    @Element(required=false)
    private int mAge;         // 나이

    @Element(required=false)
    private String mSex;

    @Element(required=false)
    private String mMobile;

    @Element(required=false)
    private String mToken;

    /**
     * A String, like isEmailAuth in TK2RulerVO, so any text is accepted and no allowed values are
     * checked.
     */
    @Element(required=false)
    private String mEmailAuth;

    /**
     * Only set through setmLoginCnt; nothing in this class increments it.
     */
    @Element(required=false)
    private int mLoginCnt;

    /**
     * mLastLogin, mIndt and mUpdt are plain Strings, so no format is parsed or checked when they
     * are read or set.
     */
    @Element(required=false)
    private String mLastLogin;

    @Element(required=false)
    private String mIndt;

    @Element(required=false)
    private String mUpdt;

    @Element(required=false)
    private int emailCnt;

    /**
     * emailCnt and rulerCnt are plain int counters that stay 0 when their elements are missing; no
     * code here ties rulerCnt to any TK2RulerVO instance.
     */
    @Element(required=false)
    private int rulerCnt;
    
    /**
     * Optional and nullable like the other text fields, and the only field toString does not
     * print.
     */
    @Element(required=false)
    private String facebookId;
    
    public String getFacebookId() {
		return facebookId;
	}

	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
	}

	@Override
    public String toString() {
        // Each line concatenates its label and value before appending, so a null String prints as
        // null; mPass and mToken are written out unchanged like every other value.
        StringBuilder sb = new StringBuilder();
        sb.append("mId          : " + this.mId + " \n");
        sb.append("mEmail         : " + this.mEmail + " \n");
        sb.append("mPass          : " + this.mPass + " \n");
        sb.append("mType          : " + this.mType + " \n");
        sb.append("mNick          : " + this.mNick + " \n");
        sb.append("mAge           : " + this.mAge + " \n");
        sb.append("mSex           : " + this.mSex + " \n");
        sb.append("mMobile         : " + this.mMobile + " \n");
        sb.append("mToken         : " + this.mToken + " \n");
        sb.append("mEmailAuth      : " + this.mEmailAuth + " \n");
        sb.append("mLoginCnt       : " + this.mLoginCnt + " \n");
        sb.append("mLastLogin     : " + this.mLastLogin + " \n");
        sb.append("mIndt        : " + this.mIndt + " \n");
        sb.append("mUpdt        : " + this.mUpdt + " \n");
        sb.append("emailCnt        : " + this.emailCnt + " \n");
        sb.append("rulerCnt     : " + this.rulerCnt + " \n");
        return sb.toString();
    }

    /**
     * Accessors follow the field names literally (getmId, setmEmailAuth), keeping the lower-case m
     * after get or set.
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

    public String getmPass() {
        return mPass;
    }

    public void setmPass(String mPass) {
        this.mPass = mPass;
    }

    public String getmType() {
        return mType;
    }

    public void setmType(String mType) {
        this.mType = mType;
    }

    public String getmNick() {
        return mNick;
    }

    public void setmNick(String mNick) {
        this.mNick = mNick;
    }

    public int getmAge() {
        return mAge;
    }

    public void setmAge(int mAge) {
        this.mAge = mAge;
    }

    public String getmSex() {
        return mSex;
    }

    public void setmSex(String mSex) {
        this.mSex = mSex;
    }

    public String getmMobile() {
        return mMobile;
    }

    public void setmMobile(String mMobile) {
        this.mMobile = mMobile;
    }

    public String getmToken() {
        return mToken;
    }

    public void setmToken(String mToken) {
        this.mToken = mToken;
    }

    public String getmEmailAuth() {
        return mEmailAuth;
    }

    public void setmEmailAuth(String mEmailAuth) {
        this.mEmailAuth = mEmailAuth;
    }

    public int getmLoginCnt() {
        return mLoginCnt;
    }

    public void setmLoginCnt(int mLoginCnt) {
        this.mLoginCnt = mLoginCnt;
    }

    public String getmLastLogin() {
        return mLastLogin;
    }

    public void setmLastLogin(String mLastLogin) {
        this.mLastLogin = mLastLogin;
    }

    public String getmIndt() {
        return mIndt;
    }

    public void setmIndt(String mIndt) {
        this.mIndt = mIndt;
    }

    public String getmUpdt() {
        return mUpdt;
    }

    public void setmUpdt(String mUpdt) {
        this.mUpdt = mUpdt;
    }

    public int getEmailCnt() {
        return emailCnt;
    }

    public void setEmailCnt(int emailCnt) {
        this.emailCnt = emailCnt;
    }

    public int getRulerCnt() {
        return rulerCnt;
    }

    public void setRulerCnt(int rulerCnt) {
        this.rulerCnt = rulerCnt;
    }
}
