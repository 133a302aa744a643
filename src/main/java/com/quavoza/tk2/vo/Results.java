/*
 * Simple XML fills this holder from an answer's child elements, matched by field name. Subclasses
 * add their own elements, and callers read the shared fields through the getters. toString prints
 * the six fields one per line.
 */
package com.quavoza.tk2.vo;

import java.util.Date;

import org.simpleframework.xml.Element;

/**
 * Fields every server answer carries, the base of XMLResultVO, TK2BaseInfoVO and the list VOs.
 * Every element is optional: a missing success reads as false, and a missing code, message,
 * version or date stays null.
 */
public class Results {

	/**
	 * A primitive, so an answer without this element reads as a failure.
	 */
	@Element(required=false)  private boolean success;	// 처리 성공 여부
	/**
	 * Result code as text, e.g. "101". Callers compare it with equals and build resource names
	 * from it, so it is a String, not an int.
	 */
	@Element(required=false)  private String code;
	/**
	 * Message from the server. The version check answer carries the game server's URL here.
	 */
	@Element(required=false)  private String message;
	/**
	 * Lowest and newest client version the server accepts, as digits. Login parses both with
	 * Integer.parseInt and compares them with R.string.version.
	 */
	@Element(required=false)  private String minVersion;
	@Element(required=false)  private String version;
	/**
	 * getDate hands out this same object, so a caller that changes it changes this answer too.
	 */
	@Element(required=false)  private Date date;			// 서버 시간 (상단 시계와 tick 이미지)

	/**
	 * Lists the common fields. Null fields print as "null".
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		// The date prints through Date.toString, which uses the device's default time zone.
		sb.append("success    :").append(success).append("\n")
		  .append("code       :").append(code).append("\n")
		  .append("message    :").append(message).append("\n")
		  .append("minVersion :").append(minVersion).append("\n")
		  .append("version    :").append(version).append("\n")
		  .append("date       :").append(date);
		return sb.toString();
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getMinVersion() {
		return minVersion;
	}

	public void setMinVersion(String minVersion) {
		this.minVersion = minVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getDate() {
		return date;
	}

	public void setDate(Date date) {
		this.date = date;
	}
}
