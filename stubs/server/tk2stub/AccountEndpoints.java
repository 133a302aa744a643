package tk2stub;

import com.quavoza.util.seed.SEED_UTIL;

import java.util.LinkedHashMap;
import java.util.Map;

import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for accounts: log in and sign up.
 */
public class AccountEndpoints {

	public static void register(StubServer server) {
		GameState state = server.state;
		server.on("login", form -> {
			Player p = state.byEmail(form.str("mEmail"));
			if (p == null) {
				return StubServer.fail("101", "등록되지 않은 이메일입니다.");
			}
			if (!p.mPass.equals(SEED_UTIL.decrypt(form.str("mPass"), SEED_UTIL.key, null))) {
				return StubServer.fail("102", "비밀번호가 맞지 않습니다.");
			}
			return session(state, p);
		});
	}

	/** A success whose tk2 holds what Login stores: mId, mToken and isEmailAuth. */
	static Map<String, Object> session(GameState state, Player p) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("mId", p.mId);
		user.put("mToken", state.login(p));
		user.put("isEmailAuth", p.isEmailAuth);
		Map<String, Object> r = StubServer.ok();
		r.put("tk2", user);
		return r;
	}
}
