package com.quavoza.tk2.activity.homeaffairs;

import android.view.View;

import com.quavoza.tk2.vo.TK2GeneralVO;

/**
 * Callbacks for item, move-button and info-button taps. Each one reports isLeft and the
 * tapped view.
 */
public interface StandByEventListener {
	public abstract void onItemClickEvent(int pos, boolean isLeft, View v);
	public abstract void onMoveBtnClickEvent(int pos, boolean isLeft, View v);
	public abstract void onInfoBtnClickEvent(TK2GeneralVO vo, boolean isLeft, View v, int pos);
}
