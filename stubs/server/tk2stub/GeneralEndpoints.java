package tk2stub;

import com.quavoza.tk2.util.GameFormulaUtil;
import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.tk2.vo.TK2VariablesVO;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for generals: the ruler's list, one general's details,
 * the formation (active / stand-by), dismissal, reward, and searching for and appointing new
 * generals. The generals themselves live in GameState (shared); the searched generals only here.
 * Codes: 301 no such general, 302 the formation is full, 303 a general in battle can't be
 * dismissed, 318 act score / 319 gold short for a search, 320 too many waiting, 381 nobody left to
 * find, 321 found; appointing: 318 act score, 322 gold short, 323 he has left, 325 too many
 * generals, 326 he refuses the offer, 324 appointed to stand-by, 380 appointed with room in the
 * formation (message: his gCD), 401 no session.
 */
public class GeneralEndpoints {

	/** Size of the active formation. */
	static final int MAX_ACTIVE = 5;
	/** Generals a ruler may employ. */
	static final int MAX_GENERALS = 20;
	/** Searched generals that may wait at once. */
	static final int MAX_SEARCHED = 5;
	/** What a search costs, and how long a found general waits (s). */
	static final int SEARCH_ACT = 10, SEARCH_GOLD = 100, WAIT_SECONDS = 3600;

	/** The persons a search can find: gId, name, rating, gType, leadership, strength, intellect. */
	static final Object[][] POOL = {
		{"P06", "조운", "S", 3, 90, 96, 76}, {"P07", "마초", "A", 4, 86, 95, 44},
		{"P08", "황충", "A", 5, 84, 93, 60}, {"P09", "위연", "B", 2, 78, 89, 45},
		{"P10", "마량", "B", 10, 60, 25, 88}, {"P11", "손건", "C", 11, 35, 28, 70}
	};

	/** Generals found by searching and not yet appointed, per player (mId); waiting is when each leaves. */
	static class Searched {
		final Map<String, List<TK2GeneralVO>> byPlayer = new LinkedHashMap<String, List<TK2GeneralVO>>();
		int next = 1;

		List<TK2GeneralVO> of(Player p) {
			List<TK2GeneralVO> l = byPlayer.get(p.mId);
			if (l == null) {
				byPlayer.put(p.mId, l = new ArrayList<TK2GeneralVO>());
			}
			return l;
		}

		TK2GeneralVO add(Player p, Object[] person, long waitUntil) {
			TK2GeneralVO g = new TK2GeneralVO();
			g.setSgCD("S" + (next++));
			g.setgId((String) person[0]);
			g.setName((String) person[1]);
			g.setRating((String) person[2]);
			g.setgType((Integer) person[3]);
			g.setLeadership((Integer) person[4]);
			g.setStrength((Integer) person[5]);
			g.setIntellect((Integer) person[6]);
			g.setWaiting(new Timestamp(waitUntil));
			of(p).add(g);
			return g;
		}
	}

	public static void register(StubServer server) {
		final GameState state = server.state;
		final Searched searched = new Searched();
		// seed: one general found ten minutes ago and still waiting, and one who has left
		Player seed = state.byEmail("test@example.com");
		searched.add(seed, POOL[1], System.currentTimeMillis() + (WAIT_SECONDS - 600) * 1000L);
		searched.add(seed, POOL[3], System.currentTimeMillis() - 1000);

		on(server, "getGeneralList", (p, form) -> {
			Map<String, Object> r = list(state, p);
			r.put("activeGeneralList", generals(state, p, "Y"));
			return r;
		});
		on(server, "getAllGeneralList", (p, form) -> {
			Map<String, Object> r = list(state, p);
			r.put("activeGeneralList", generals(state, p, "Y"));
			r.put("inactiveGeneralList", generals(state, p, "N"));
			return r;
		});
		on(server, "getGeneralInfo", (p, form) -> {
			TK2GeneralVO g = state.general(p, form.str("gCD"));
			Map<String, Object> r = g == null ? StubServer.fail("301", "장수 정보가 없습니다.") : StubServer.ok();
			r.put("baseInfo", state.baseInfo(p));
			if (g != null) {
				r.put("tk2", json(g));
			}
			return r;
		});
		on(server, "changeGeneralState", (p, form) -> {
			List<TK2GeneralVO> toActive = named(state, p, form.str("activeGcd"));
			List<TK2GeneralVO> toStandBy = named(state, p, form.str("inactiveGcd"));
			if (toActive == null || toStandBy == null) {
				return StubServer.fail("301", "장수 정보가 없습니다.");
			}
			int active = side(state, p, "Y").size() + toActive.size() - toStandBy.size();
			if (active > MAX_ACTIVE) {
				return StubServer.fail("302", "출전 장수는 " + MAX_ACTIVE + "명까지입니다.");
			}
			for (TK2GeneralVO g : toStandBy) {
				g.setIsActive("N");
			}
			for (TK2GeneralVO g : toActive) {
				g.setIsActive("Y");
			}
			Map<String, Object> r = StubServer.ok();
			r.put("baseInfo", state.baseInfo(p));
			return r;
		});
		on(server, "generalDismissal", (p, form) -> {
			TK2GeneralVO g = state.general(p, form.str("gCD"));
			if (g == null || "Y".equals(g.getOuting())) {
				return StubServer.fail("303", g == null ? "장수 정보가 없습니다." : "출전중입니다.");
			}
			state.generalsOf(p).remove(g);
			state.log(p.mId, 3, GameState.msg("type", "4", "name", g.getName()));
			Map<String, Object> r = StubServer.ok();
			r.put("baseInfo", state.baseInfo(p));
			return r;
		});
		on(server, "reward", (p, form) -> {
			TK2GeneralVO g = state.general(p, form.str("gCD"));
			int gold = form.num("gold");
			Map<String, Object> r;
			if (g == null) {
				r = StubServer.fail("301", "장수 정보가 없습니다.");
			} else if (gold <= 0 || gold > p.ruler.getGold()) {
				r = StubServer.fail("322", "금이 부족합니다.");
			} else {
				p.ruler.setGold(p.ruler.getGold() - gold);
				int before = g.getLoyalty();
				g.setLoyalty(Math.min(100, rewardedLoyalty(state, g, gold)));
				state.log(p.mId, 3, GameState.msg("type", "3", "name", g.getName(), "gold", "-" + gold, "loyalty",
						BattleEndpoints.signed(g.getLoyalty() - before)));
				r = StubServer.ok();
				// the screen shows the general again from this answer
				r.put("tk2", json(g));
			}
			r.put("baseInfo", state.baseInfo(p));
			return r;
		});
		on(server, "getSearchedGeneralList", (p, form) -> searchedList(state, searched, p, StubServer.ok()));
		on(server, "searchGeneral", (p, form) -> {
			TK2RulerVO ruler = p.ruler;
			Object[] person = unknownPerson(state, searched, p);
			if (ruler.getActScore() < SEARCH_ACT) {
				return searchedList(state, searched, p, StubServer.fail("318", "행동력이 부족합니다."));
			}
			if (ruler.getGold() < SEARCH_GOLD) {
				return searchedList(state, searched, p, StubServer.fail("319", "금이 부족합니다."));
			}
			if (waiting(searched, p) >= MAX_SEARCHED) {
				return searchedList(state, searched, p, StubServer.fail("320", "기다리는 장수가 너무 많습니다."));
			}
			if (person == null) {
				return searchedList(state, searched, p, StubServer.fail("381", "찾을 수 있는 장수가 없습니다."));
			}
			ruler.setActScore(ruler.getActScore() - SEARCH_ACT);
			ruler.setGold(ruler.getGold() - SEARCH_GOLD);
			searched.add(p, person, System.currentTimeMillis() + WAIT_SECONDS * 1000L);
			state.log(p.mId, 3, GameState.msg("type", "2", "name", "{" + person[1] + "}"));
			Map<String, Object> r = StubServer.ok();
			r.put("code", "321");
			return searchedList(state, searched, p, r);
		});
		on(server, "appointGeneral", (p, form) -> {
			TK2RulerVO ruler = p.ruler;
			TK2GeneralVO s = null;
			for (TK2GeneralVO g : searched.of(p)) {
				if (g.getSgCD().equals(form.str("sgCD")) && g.getWaiting().getTime() > System.currentTimeMillis()) {
					s = g;
				}
			}
			int gold = form.num("gold");
			if (s == null) {
				return searchedList(state, searched, p, StubServer.fail("323", "이미 떠난 장수입니다."));
			}
			if (ruler.getActScore() < SEARCH_ACT) {
				return searchedList(state, searched, p, StubServer.fail("318", "행동력이 부족합니다."));
			}
			if (gold > ruler.getGold()) {
				return searchedList(state, searched, p, StubServer.fail("322", "금이 부족합니다."));
			}
			if (state.generalsOf(p).size() >= MAX_GENERALS) {
				return searchedList(state, searched, p, StubServer.fail("325", "더 이상 장수를 등용할 수 없습니다."));
			}
			ruler.setActScore(ruler.getActScore() - SEARCH_ACT);
			if (gold < askedGold(state, s.getRating())) {
				// the offer is spent but the general refuses it
				ruler.setGold(ruler.getGold() - gold);
				return searchedList(state, searched, p, StubServer.fail("326", "장수가 등용을 거절하였습니다."));
			}
			ruler.setGold(ruler.getGold() - gold);
			searched.of(p).remove(s);
			TK2GeneralVO g = state.addGeneral(p, s.getgId(), s.getName(), s.getRating(), s.getgType(),
					s.getLeadership(), s.getStrength(), s.getIntellect(), "N");
			state.log(p.mId, 3, GameState.msg("type", "0", "name", g.getName(), "gold", "-" + gold));
			Map<String, Object> r = StubServer.ok();
			if (canActivate(state, p, g)) {
				// joins the stand-by; the app asks whether to put it in the formation (activeAppointGeneral)
				r.put("code", "380");
				r.put("message", g.getgCD());
			} else {
				r.put("code", "324");
			}
			return searchedList(state, searched, p, r);
		});
		on(server, "activeAppointGeneral", (p, form) -> {
			TK2GeneralVO g = state.general(p, form.str("gCD"));
			if (g == null || !canActivate(state, p, g)) {
				return searchedList(state, searched, p, StubServer.fail("302", "출전 장수로 지정할 수 없습니다."));
			}
			g.setIsActive("Y");
			return searchedList(state, searched, p, StubServer.ok());
		});
	}

	interface Request {
		Object handle(Player p, StubServer.Form form) throws Exception;
	}

	/** Registers an endpoint that answers a signed-in player (401 without a session). */
	static void on(StubServer server, String name, Request request) {
		server.on(name, form -> {
			Player p = server.state.auth(form);
			return p == null ? StubServer.fail("401", "로그인이 필요합니다.") : request.handle(p, form);
		});
	}

	/** Room in the formation and no other general of the same person there. */
	static boolean canActivate(GameState state, Player p, TK2GeneralVO g) {
		List<TK2GeneralVO> active = side(state, p, "Y");
		for (TK2GeneralVO a : active) {
			if (a.getgId().equals(g.getgId())) {
				return false;
			}
		}
		return active.size() < MAX_ACTIVE;
	}

	/** Gold a general of this rating asks to be appointed (the variables' appoint minimum). */
	static int askedGold(GameState state, String rating) {
		TK2VariablesVO v = state.variables;
		return (int) ("S".equals(rating) ? v.getAppointSMinGold() : "A".equals(rating) ? v.getAppointAMinGold()
				: "B".equals(rating) ? v.getAppointBMinGold() : v.getAppointCMinGold());
	}

	/** Loyalty after a reward, as the reward dialog previews it from the variables. */
	static int rewardedLoyalty(GameState state, TK2GeneralVO g, int gold) {
		TK2VariablesVO v = state.variables;
		String r = g.getRating();
		double weight = "S".equals(r) ? v.getRewardSWeight() : "A".equals(r) ? v.getRewardAWeight()
				: "B".equals(r) ? v.getRewardBWeight() : v.getRewardCWeight();
		return GameFormulaUtil.allMinus(gold / v.getRewardGoldWeight() / weight + GameFormulaUtil.allPlus(g.getLoyalty()));
	}

	/** A success of TK2GeneralListVO's shape with the base info. */
	static Map<String, Object> list(GameState state, Player p) {
		Map<String, Object> r = StubServer.ok();
		r.put("baseInfo", state.baseInfo(p));
		return r;
	}

	/** The player's generals in the formation ("Y") or on stand-by ("N"). */
	static List<TK2GeneralVO> side(GameState state, Player p, String isActive) {
		List<TK2GeneralVO> l = new ArrayList<TK2GeneralVO>();
		for (TK2GeneralVO g : state.generalsOf(p)) {
			if (isActive.equals(g.getIsActive())) {
				l.add(g);
			}
		}
		return l;
	}

	static List<Map<String, Object>> generals(GameState state, Player p, String isActive) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (TK2GeneralVO g : side(state, p, isActive)) {
			l.add(json(g));
		}
		return l;
	}

	/** The player's generals whose gCDs a comma list names; null if one is not theirs. */
	static List<TK2GeneralVO> named(GameState state, Player p, String gCDs) {
		List<TK2GeneralVO> l = new ArrayList<TK2GeneralVO>();
		for (String gCD : (gCDs == null ? "" : gCDs).split(",")) {
			if (gCD.trim().isEmpty()) {
				continue;
			}
			TK2GeneralVO g = state.general(p, gCD.trim());
			if (g == null) {
				return null;
			}
			l.add(g);
		}
		return l;
	}

	/** The answer with the searched generals (in activeGeneralList, as the app reads them). */
	static Map<String, Object> searchedList(GameState state, Searched searched, Player p, Map<String, Object> r) {
		List<Map<String, Object>> l = new ArrayList<Map<String, Object>>();
		for (TK2GeneralVO s : searched.of(p)) {
			Map<String, Object> m = json(s);
			m.put("sgCD", s.getSgCD());
			// how long he has waited since he was found (at least 1), 0 once he has left
			long left = s.getWaiting().getTime() - System.currentTimeMillis();
			m.put("waitingSecond", left <= 0 ? 0 : (int) Math.max(1, WAIT_SECONDS - left / 1000));
			l.add(m);
		}
		r.put("baseInfo", state.baseInfo(p));
		r.put("activeGeneralList", l);
		return r;
	}

	static int waiting(Searched searched, Player p) {
		int n = 0;
		for (TK2GeneralVO s : searched.of(p)) {
			n += s.getWaiting().getTime() > System.currentTimeMillis() ? 1 : 0;
		}
		return n;
	}

	/** The first person of the pool the player neither employs nor has found waiting. */
	static Object[] unknownPerson(GameState state, Searched searched, Player p) {
		List<TK2GeneralVO> known = new ArrayList<TK2GeneralVO>(state.generalsOf(p));
		for (TK2GeneralVO s : searched.of(p)) {
			if (s.getWaiting().getTime() > System.currentTimeMillis()) {
				known.add(s);
			}
		}
		outer: for (Object[] person : POOL) {
			for (TK2GeneralVO g : known) {
				if (person[0].equals(g.getgId())) {
					continue outer;
				}
			}
			return person;
		}
		return null;
	}

	/**
	 * One general in the fields TK2GeneralVO reads (not all its getters have setters), employDt
	 * as minutes since employment, as the app shows it.
	 */
	public static Map<String, Object> json(TK2GeneralVO g) {
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("mId", g.getmId());
		m.put("gId", g.getgId());
		m.put("gCD", g.getgCD());
		m.put("gType", g.getgType());
		m.put("name", g.getName());
		m.put("rating", g.getRating());
		m.put("loyalty", g.getLoyalty());
		m.put("leadership", g.getLeadership());
		m.put("strength", g.getStrength());
		m.put("intellect", g.getIntellect());
		m.put("employDt", g.getEmployDt() == null ? "0"
				: String.valueOf((System.currentTimeMillis() - Long.parseLong(g.getEmployDt())) / 60000));
		m.put("isActive", g.getIsActive());
		m.put("exp", g.getExp());
		m.put("itemID", g.getItemID());
		m.put("itemName", g.getItemName());
		m.put("outing", g.getOuting());
		m.put("win", g.getWin());
		m.put("lose", g.getLose());
		return m;
	}
}
