package com.quavoza.tk2.activity.system;

import com.quavoza.tk2.StubHost;
import com.quavoza.tk2.util.RestManager;
import com.quavoza.tk2.util.TK2Urls;
import com.quavoza.tk2.vo.TK2BaseInfoVO;
import com.quavoza.util.QuavozaGlobalVO;

import org.robolectric.RuntimeEnvironment;
import org.springframework.util.LinkedMultiValueMap;

import tk2stub.GameState;
import tk2stub.StubServer;

/** The system tests' start: a player signed in whose base info the app holds, as after the main screen. */
final class SystemScreens {
	private SystemScreens() {
	}

	static GameState.Player signIn(StubServer server, String email) {
		GameState.Player p = StubHost.signIn(server, email);
		LinkedMultiValueMap<String, String> form = new LinkedMultiValueMap<String, String>();
		form.add("mId", p.mId);
		form.add("mToken", p.mToken);
		((QuavozaGlobalVO) RuntimeEnvironment.getApplication())
				.setBaseInfo(new RestManager().postForObject(TK2Urls.GET_BASE_INFO, form, TK2BaseInfoVO.class));
		return p;
	}
}
