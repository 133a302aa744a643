package com.quavoza.tk2.activity.homeaffairs;

import android.view.View;

import com.quavoza.tk2.vo.TK2GeneralVO;

/**
 * Callbacks for item, move-button and info-button taps. Each one reports isFormation and the
 * tapped view.
 */
public interface StandByEventListener {
	public abstract void onItemClickEvent(int uWarriorIdx, boolean isFormation, View v);
	public abstract void onMoveBtnClickEvent(int uWarriorIdx, boolean isFormation, View v);
	public abstract void onInfoBtnClickEvent(TK2GeneralVO vo, boolean isFormation, View v, int viewType);
}
