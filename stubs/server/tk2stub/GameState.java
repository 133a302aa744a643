package tk2stub;

import com.quavoza.tk2.vo.TK2RulerVO;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * STAND-IN state of the game server: players and their rulers in memory, with a little seed data.
 * No game balance beyond what the client shows.
 */
public class GameState {

	/** The lobby's versions, compared by the app with its own R.string.version. */
	public int minVersion = 1;
	public int version = 1;

	/** One account. The password is kept as the player typed it (the app sends it SEED-encrypted). */
	public static class Player {
		public String mId, mEmail, mPass, mToken, facebookId, pushKey;
		public String isEmailAuth = "Y";
		public int mAge, mSex;
		public TK2RulerVO ruler;
	}

	public final Map<String, Player> players = new LinkedHashMap<String, Player>();
	private int nextId = 1;

	public GameState() {
		Player p = addPlayer("test@example.com", "test1234");
		addRuler(p, "유비", "1");
		Player e = addPlayer("enemy@example.com", "enemy1234");
		addRuler(e, "조조", "2");
	}

	public Player addPlayer(String email, String pass) {
		Player p = new Player();
		p.mId = String.valueOf(nextId++);
		p.mEmail = email;
		p.mPass = pass;
		players.put(p.mId, p);
		return p;
	}

	/** A new ruler with the starting city the client shows. */
	public TK2RulerVO addRuler(Player p, String nick, String regionCD) {
		TK2RulerVO r = new TK2RulerVO();
		r.setmId(p.mId);
		r.setmEmail(p.mEmail);
		r.setNick(nick);
		r.setRegionCD(regionCD);
		r.setTerritory(100);
		r.setPeople(10000);
		r.setGold(10000);
		r.setFood(10000);
		r.setGoldbar(10);
		r.setPeasantLoyalty(50);
		r.setLandValue(100);
		r.setInformation(10);
		r.setSoldierCnt(1000);
		r.setTraining(50);
		r.setMorale(50);
		r.setReputation(0);
		r.setActScore(650);
		r.setCash(0);
		r.setIsEmailAuth(p.isEmailAuth);
		p.ruler = r;
		return r;
	}

	public Player byEmail(String email) {
		for (Player p : players.values()) {
			if (p.mEmail != null && p.mEmail.equalsIgnoreCase(email)) {
				return p;
			}
		}
		return null;
	}

	public Player byNick(String nick) {
		for (Player p : players.values()) {
			if (p.ruler != null && nick != null && nick.equals(p.ruler.getNick())) {
				return p;
			}
		}
		return null;
	}

	/** Starts a session: a fresh token. */
	public String login(Player p) {
		p.mToken = UUID.randomUUID().toString();
		if (p.ruler != null) {
			p.ruler.setmToken(p.mToken);
		}
		return p.mToken;
	}

	/** The player whose mId and mToken the form carries, or null. */
	public Player auth(StubServer.Form form) {
		Player p = players.get(form.str("mId"));
		return p != null && p.mToken != null && p.mToken.equals(form.str("mToken")) ? p : null;
	}
}
