package tk2stub;

import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.tk2.vo.TK2VariablesVO;

import java.util.ArrayList;
import java.util.List;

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
		seedGenerals(p, e);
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
		// The enlist dialog divides by Log2(reputation / 1000 + 1): a ruler starts where enlisting is open.
		r.setReputation(1000);
		r.setActScore(650);
		r.setCash(0);
		r.setIsEmailAuth(p.isEmailAuth);
		p.ruler = r;
		return r;
	}

	/**
	 * GENERALS (shared: the generals' endpoints keep them; home affairs and battle read and change
	 * them too). Each player's generals by mId, in the TK2GeneralVO fields the app reads: gCD is
	 * this player's general, gId the person (one gId at most once in the active formation),
	 * isActive "Y" in the active formation or "N" on stand-by, outing "Y" while in a battle,
	 * employDt the time of employment in ms. GeneralEndpoints.json(g) writes one for the app.
	 */
	public final Map<String, List<TK2GeneralVO>> generals = new LinkedHashMap<String, List<TK2GeneralVO>>();
	private int nextGeneral = 1;

	public List<TK2GeneralVO> generalsOf(Player p) {
		List<TK2GeneralVO> list = generals.get(p.mId);
		if (list == null) {
			generals.put(p.mId, list = new ArrayList<TK2GeneralVO>());
		}
		return list;
	}

	/** The player's general with this gCD, or null. */
	public TK2GeneralVO general(Player p, String gCD) {
		for (TK2GeneralVO g : generalsOf(p)) {
			if (g.getgCD().equals(gCD)) {
				return g;
			}
		}
		return null;
	}

	/** A new general of the player with a fresh gCD, loyalty 60, employed now. */
	public TK2GeneralVO addGeneral(Player p, String gId, String name, String rating, int gType, int leadership,
			int strength, int intellect, String isActive) {
		TK2GeneralVO g = new TK2GeneralVO();
		g.setmId(p.mId);
		g.setgId(gId);
		g.setgCD("G" + (nextGeneral++));
		g.setName(name);
		g.setRating(rating);
		g.setgType(gType);
		g.setLeadership(leadership);
		g.setStrength(strength);
		g.setIntellect(intellect);
		g.setLoyalty(60);
		g.setIsActive(isActive);
		g.setOuting("N");
		g.setEmployDt(String.valueOf(System.currentTimeMillis()));
		generalsOf(p).add(g);
		return g;
	}

	private void seedGenerals(Player p, Player e) {
		addGeneral(p, "P01", "관우", "S", 0, 95, 97, 75, "Y");
		addGeneral(p, "P02", "장비", "A", 1, 85, 98, 30, "Y");
		addGeneral(p, "P03", "제갈량", "S", 6, 92, 38, 100, "Y");
		addGeneral(p, "P04", "미축", "C", 7, 40, 30, 70, "Y");
		addGeneral(p, "P05", "간옹", "B", 8, 50, 45, 75, "N");
		addGeneral(e, "W01", "하후돈", "A", 2, 88, 90, 58, "Y");
		addGeneral(e, "W02", "순욱", "S", 9, 70, 20, 98, "Y");
	}

	/**
	 * VARIABLES (shared: every base info answer carries them; the dialogs compute their previews and
	 * limits from them, and the home orders apply the same formulas).
	 */
	public final TK2VariablesVO variables = new TK2VariablesVO();
	{
		variables.setBasicExchangeRate(50);	// food per 100 gold
		variables.setFoodTaxOfficerWeight(1);
		variables.setHomeaffairsDevGoldWeight(1);
		variables.setHomeaffairsInfoGoldWeight(1);
		variables.setHomeaffairsEnlistSoldierGold(1);
		variables.setHomeaffairsEnlistOfficerWeight(1);
		variables.setHomeaffairsEnlistDecreasePeopleRate(1);
		variables.setHomeaffairsEnlistDecreaseReputationWeight(0.5);
		variables.setHomeaffairsTrainingGoldWeight(10);
		variables.setHomeaffairsTrainingMaxMorale(20);
		variables.setPeasantLoyaltyUpWeight(2);
		variables.setGovernWellOfficerWeight(1);
		variables.setInfluxAddPeopleWeight(0.01);
		variables.setInfluxaddPeopleVariable(0.5);
		variables.setRewardGoldWeight(1);
		variables.setRewardSWeight(4);
		variables.setRewardAWeight(3);
		variables.setRewardBWeight(2);
		variables.setRewardCWeight(1);
		variables.setAppointSMinGold(5000);
		variables.setAppointAMinGold(3000);
		variables.setAppointBMinGold(1000);
		variables.setAppointCMinGold(500);
		variables.setBattleExpWeight(1);
		variables.setvLDSWeight(1);
	}

	/** A success in TK2BaseInfoVO's shape: the player's ruler (with its generals counted) and the variables. */
	public Map<String, Object> baseInfo(Player p) {
		int active = 0;
		for (TK2GeneralVO g : generalsOf(p)) {
			active += "Y".equals(g.getIsActive()) ? 1 : 0;
		}
		p.ruler.setActGeneral(active);
		p.ruler.setAllGeneral(generalsOf(p).size());
		Map<String, Object> r = StubServer.ok();
		r.put("rulerInfo", p.ruler);
		r.put("variablesVO", variables);
		return r;
	}

	/**
	 * STATUS LOG (shared: every area records here what a player did; StatusEndpoints' getLogList
	 * answers it newest first). To record one: {@code state.log(p.mId, logType, GameState.msg(k1, v1, k2, v2, ...))}.
	 * logType is TK2LogVO's: 0 tick report, 1 battle, 2 home affairs, 3 general, 4 message,
	 * 5 remitted gold, 6 item. The message holds the keys StatusLogListAdapter reads for the type,
	 * every value a String (the app compares some with equals("2")), numbers signed as changes
	 * ("-100", "+10"):
	 *  1: eName (the other ruler), isAtt "A"/"D", isWin "Y"/"N", wBtype, lBtype (battle type 0-9 of
	 *     the winner / loser), reputation, territory, cgName (a general taken, or "");
	 *  2: type "0".."8" and by type 0/1 (gold bar buy/sell) gold, goldbar; 2/3 (food buy/sell) gold,
	 *     food; 4 (develop) gold, landValue; 5 (govern) food, peasantLoyalty; 6 (training) gold, food,
	 *     training, morale; 7 (enlist) gold, people, soldierCnt, peasantLoyalty; 8 (reconnaissance)
	 *     information;
	 *  3: type "0".."4", name (the general) and by type 0/1 (recruit/appoint) gold; 2 (search) name
	 *     as "{A,B}"; 3 (reward) gold, loyalty; 4 (left) nothing more;
	 *  4: nick, fromMid, chatroomID, msg;  5: nick, fromMid, chatroomID, gold;
	 *  6: type "0" bought / "1" used, itemName;
	 *  0: tickDT, ruler: msg("gold", .., "food", .., "peasantLoyalty", ..).
	 * The entry's date and tick (quarter of the day) come from the time it is recorded.
	 */
	public static class LogEntry {
		public String mId, logMsg;
		public long time;
		public int logType;
	}

	public final List<LogEntry> logs = new ArrayList<LogEntry>();

	public LogEntry log(String mId, int logType, Map<String, ?> msg) {
		return log(mId, System.currentTimeMillis(), logType, msg);
	}

	/** The same, recorded at the given time in ms (e.g. an earlier tick's report). */
	public LogEntry log(String mId, long time, int logType, Map<String, ?> msg) {
		LogEntry e = new LogEntry();
		e.mId = mId;
		e.time = time;
		e.logType = logType;
		try {
			e.logMsg = new org.codehaus.jackson.map.ObjectMapper().writeValueAsString(msg);
		} catch (java.io.IOException x) {
			throw new IllegalStateException(x);
		}
		logs.add(e);
		return e;
	}

	/** A log message from alternating keys and values. */
	public static Map<String, Object> msg(Object... keysAndValues) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
			m.put(String.valueOf(keysAndValues[i]), keysAndValues[i + 1]);
		}
		return m;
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
