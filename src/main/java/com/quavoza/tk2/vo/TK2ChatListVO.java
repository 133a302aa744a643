/*
 * Holds a chat room identifier and a list of TK2ChatVO entries, read from a chatList XML element
 * on top of the Results fields. Both elements are optional, so either can be null after reading.
 */
package com.quavoza.tk2.vo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "chatList")
public class TK2ChatListVO extends Results {
	@Element(required = false)
	private ArrayList<TK2ChatVO> chatList;
	
	@Element(required = false)
	private String chatroomID;

	public String getChatroomID() {
		return chatroomID;
	}

	public void setChatroomID(String chatroomID) {
		this.chatroomID = chatroomID;
	}

	public ArrayList<TK2ChatVO> getChatList() {
		return chatList;
	}

	public void setChatList(ArrayList<TK2ChatVO> chatList) {
		this.chatList = chatList;
	}
	
}
