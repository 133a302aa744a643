/*
 * Wraps a list of battle status records under an XML element named result, alongside the fields
 * inherited from Results. The list is optional and stays null when absent.
 */
package com.quavoza.tk2.vo;

import java.util.ArrayList;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 
 * 전투 리스트 응답
 *
 */
@Root(name = "result")
public class TK2BattleStatusListVO extends Results {

	@Element (required = false)
	private ArrayList<TK2BattleStatusVO> battleStatusListVO;
	
	/**
	 * Each list entry prints through its own multi-line toString, inside the list's brackets and
	 * commas.
	 */
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(super.toString()).append("\n")
		  .append("battleStatusListVO : ").append(battleStatusListVO).append("\n")
		;
		return sb.toString();
	}

	public ArrayList<TK2BattleStatusVO> getBattleStatusListVO() {
		return battleStatusListVO;
	}

	public void setBattleStatusListVO(ArrayList<TK2BattleStatusVO> battleStatusListVO) {
		this.battleStatusListVO = battleStatusListVO;
	}

}
