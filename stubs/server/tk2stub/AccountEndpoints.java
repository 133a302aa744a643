/*
 * Binds each account action to a handler on the StubServer, all sharing server.state, so players
 * and rulers one call makes are seen by later ones. Most handlers resolve the caller through
 * state.auth(form) and answer 103 on null; createRuler and regPushKey look the player up by mId,
 * regPushKey checking mToken only when one is sent. Log in and both sign-ups answer through
 * session, whose token comes from state.login; ruler changes answer through baseInfo, which copies
 * the account fields onto the ruler first. Login and signup decrypt mPass with SEED_UTIL.key
 * before comparing or storing it; updateUser stores mPass as it arrives.
 */
package tk2stub;

import com.quavoza.util.seed.SEED_UTIL;

import java.util.LinkedHashMap;
import java.util.Map;

import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for accounts: log in, sign up (by email or Facebook),
 * the base info, the account and ruler changes, password find, push keys and log out.
 * Codes the app reads: 101/102 log in, 104 taken account, 110 no ruler, 122 taken nick,
 * 128 unknown email, 131 already certified, 134 unknown Facebook id; 103 is a stale session
 * and 105 a blank or out-of-range value, which the screens show in error_message.
 */
public class AccountEndpoints {

	/** Regions are region0..region35 in the app's strings. */
	static final int REGIONS = 36;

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
		server.on("signup", form -> {
			String email = form.str("mEmail");
			String pass = form.str("mPass") == null ? null : SEED_UTIL.decrypt(form.str("mPass"), SEED_UTIL.key, null);
			if (blank(email) || blank(pass)) {
				return blankValue();
			}
			if (state.byEmail(email) != null) {
				return StubServer.fail("104", "이미 가입된 이메일입니다.");
			}
			Player p = state.addPlayer(email, pass);
			p.isEmailAuth = "N";
			return session(state, p);
		});
		server.on("facebookLogin", form -> {
			Player p = byFacebookId(state, form.str("facebookId"));
			return p == null ? StubServer.fail("134", "가입되지 않은 페이스북 계정입니다.") : session(state, p);
		});
		server.on("facebookSignup", form -> {
			String id = form.str("facebookId");
			if (blank(id)) {
				return blankValue();
			}
			if (byFacebookId(state, id) != null) {
				return StubServer.fail("104", "이미 가입된 페이스북 계정입니다.");
			}
			Player p = state.addPlayer(null, null);
			p.facebookId = id;
			return session(state, p);
		});
		server.on("getBaseInfo", form -> {
			Player p = state.auth(form);
			return p == null ? stale() : p.ruler == null ? noRuler() : baseInfo(state, p);
		});
		server.on("createRuler", form -> {
			// The app sends mId and nick only.
			Player p = state.players.get(form.str("mId"));
			if (p == null) {
				return stale();
			}
			if (p.ruler != null) {
				return StubServer.fail("121", "이미 군주가 있습니다.");
			}
			Map<String, Object> refused = refuseNick(state, p, form.str("nick"));
			if (refused != null) {
				return refused;
			}
			state.addRuler(p, form.str("nick"), emptiestRegion(state)).setmToken(p.mToken);
			return baseInfo(state, p);
		});
		server.on("changeNick", form -> rename(state, form));
		server.on("changeCity", form -> {
			Player p = state.auth(form);
			if (p == null || p.ruler == null) {
				return p == null ? stale() : noRuler();
			}
			int region = form.num("regionCD");
			if (blank(form.str("regionCD")) || region < 0 || region >= REGIONS) {
				return blankValue();
			}
			p.ruler.setRegionCD(String.valueOf(region));
			return baseInfo(state, p);
		});
		server.on("updateUser", form -> {
			// LoginInfo sends mAge and mSex, PasswordChange the new mPass as typed.
			Player p = state.auth(form);
			if (p == null) {
				return stale();
			}
			if (form.containsKey("mPass") && blank(form.str("mPass"))) {
				return blankValue();
			}
			if (form.containsKey("mPass")) {
				p.mPass = form.str("mPass");
			}
			if (form.containsKey("mAge")) {
				p.mAge = form.num("mAge");
			}
			if (form.containsKey("mSex")) {
				p.mSex = form.num("mSex");
			}
			return StubServer.ok();
		});
		server.on("sendCertifiedMail", form -> {
			Player p = state.auth(form);
			if (p == null) {
				return stale();
			}
			if ("Y".equals(p.isEmailAuth)) {
				return StubServer.fail("131", "이미 인증된 이메일입니다.");
			}
			return blank(p.mEmail) ? blankValue() : StubServer.ok();
		});
		server.on("findPassword", form -> {
			Player p = state.byEmail(form.str("mEmail"));
			return p == null ? StubServer.fail("128", "등록되지 않은 이메일입니다.") : StubServer.ok();
		});
		server.on("regPushKey", form -> {
			// GCMIntentService.onRegistered sends no mToken; LoginInfo and StatusLog do.
			Player p = state.players.get(form.str("mId"));
			if (p == null || (form.str("mToken") != null && !form.str("mToken").equals(p.mToken))) {
				return stale();
			}
			if (blank(form.str("pushKey"))) {
				return blankValue();
			}
			p.pushKey = form.str("pushKey");
			return StubServer.ok();
		});
		server.on("unRegPushKey", form -> {
			// Log out: the push key is dropped and the session ends.
			Player p = state.auth(form);
			if (p == null) {
				return stale();
			}
			p.pushKey = null;
			p.mToken = null;
			if (p.ruler != null) {
				p.ruler.setmToken(null);
			}
			return StubServer.ok();
		});
	}

	/** changeNick: the ruler takes a free nick and the answer is the new base info. */
	private static Map<String, Object> rename(GameState state, StubServer.Form form) {
		Player p = state.auth(form);
		if (p == null || p.ruler == null) {
			return p == null ? stale() : noRuler();
		}
		Map<String, Object> refused = refuseNick(state, p, form.str("nick"));
		if (refused != null) {
			return refused;
		}
		p.ruler.setNick(form.str("nick"));
		return baseInfo(state, p);
	}

	/** A success whose tk2 holds what Login and the sign-up screens store: mId, mToken, isEmailAuth, rulerCnt. */
	static Map<String, Object> session(GameState state, Player p) {
		Map<String, Object> user = new LinkedHashMap<String, Object>();
		user.put("mId", p.mId);
		user.put("mToken", state.login(p));
		user.put("isEmailAuth", p.isEmailAuth);
		user.put("rulerCnt", p.ruler == null ? 0 : 1);
		Map<String, Object> r = StubServer.ok();
		r.put("tk2", user);
		return r;
	}

	/**
	 * GameState's base info (the ruler with its generals counted, and the variables the home
	 * dialogs read), with the account's fields on the ruler that LoginInfo shows.
	 */
	static Map<String, Object> baseInfo(GameState state, Player p) {
		p.ruler.setmEmail(p.mEmail);
		p.ruler.setmAge(p.mAge);
		p.ruler.setmSex(p.mSex);
		p.ruler.setIsEmailAuth(p.isEmailAuth);
		return state.baseInfo(p);
	}

	/** 122 for a nick another ruler has, 105 for a blank one; null when the nick is free. */
	private static Map<String, Object> refuseNick(GameState state, Player p, String nick) {
		if (blank(nick)) {
			return blankValue();
		}
		Player owner = state.byNick(nick);
		return owner != null && owner != p ? StubServer.fail("122", "이미 사용 중인 이름입니다.") : null;
	}

	/** A new ruler starts in the region with the fewest rulers (the lowest code among them). */
	private static String emptiestRegion(GameState state) {
		int[] count = new int[REGIONS];
		for (Player o : state.players.values()) {
			if (o.ruler != null) {
				count[Integer.parseInt(o.ruler.getRegionCD())]++;
			}
		}
		int best = 0;
		for (int i = 1; i < REGIONS; i++) {
			if (count[i] < count[best]) {
				best = i;
			}
		}
		return String.valueOf(best);
	}

	private static Player byFacebookId(GameState state, String id) {
		for (Player p : state.players.values()) {
			if (id != null && id.equals(p.facebookId)) {
				return p;
			}
		}
		return null;
	}

	private static Map<String, Object> stale() {
		return StubServer.fail("103", "다시 로그인해 주세요.");
	}

	private static Map<String, Object> noRuler() {
		return StubServer.fail("110", "군주가 없습니다.");
	}

	private static Map<String, Object> blankValue() {
		return StubServer.fail("105", "입력값이 올바르지 않습니다.");
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}
}
