/*
 * Simple XML fills this holder from a deck row's name and rating elements; rating is kept as the
 * text the server sent and is not parsed.
 */
package com.quavoza.tk2.vo;

import org.simpleframework.xml.Element;

/**
 * One row of the deck list: a general's name and rating. Both are optional and stay null when
 * absent.
 */
public class TK2DeckListVO {

	@Element(required=false)  private String name;		// 장군명
	@Element(required=false)  private String rating;	// 등급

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
}
