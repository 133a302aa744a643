/*
 * Keeps every battle in one Battles list, put in server.areas under this class, and settles
 * battles lazily: nothing here runs on a timer, so the status list, attack, defence and result
 * handlers call fightIfDue, and a battle past its end is fought by the first of these requests to
 * reach it. battleAttack and battleDefense refuse through check, then setOut charges the ruler;
 * fight weighs both sides and end applies losses, spoils, reputation and the record to both
 * rulers, frees the commanders and logs each side. Battle ids count up from 1 through
 * Battles.next.
 */
package tk2stub;

import com.quavoza.tk2.vo.TK2GeneralVO;
import com.quavoza.tk2.vo.TK2RulerVO;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for battles: the battle status list, the briefing, the
 * attack and the defence, the result, the ranking and another ruler's info. (The briefing's spy
 * order is HomeEndpoints' "reconnaissance".)
 * The stand-in's own rules, no game balance:
 * - an attack costs ACT_COST act points, takes the soldiers out of the city with half a gold and a
 *   food each, sends the chief and vice out, and ends at the next 6-hour tick;
 * - the defender answers before that (his own commanders and soldiers, or evasion); the battle is
 *   fought at once then, or when its tick ends unanswered (his soldiers at home, no commanders);
 * - a side's power is its soldiers x (1 + (chief's + half the vice's leadership) / 100); the
 *   attacker wins only with more; the loser loses half his soldiers, the winner a fifth; a winning
 *   attacker takes a tenth of the defender's gold, food and territory; reputation +10 / -5;
 *   evasion gives the attacker the win with no fight and no spoils.
 * Codes: 401 no session, 501 no such ruler, 502 no such commander (or one already out), 503 too
 * many soldiers for the city (or none), 505 / 512 act points short (attack / defence), 506 these
 * two are already at war, 511 no battle of the player's to answer, 521 no result yet.
 */
public class BattleEndpoints {

	static final int ACT_COST = 10;
	static final int PAGE = 10;
	/** One tick of the game clock. */
	public static final long TICK = 6 * 3600 * 1000L;

	/** One battle; the d* commanders are null until the defender answers. */
	public static class Battle {
		public String bId;
		public Player a, d;
		public TK2GeneralVO aChief, aVice, dChief, dVice;
		public int aSoldiers, dSoldiers;
		public long end;
		public boolean answered, done, attackerWon;
		public int wBtype;
		/** What each side gained (+) or lost (-) when it was fought. */
		public long aRep, dRep, aLand, dLand, aGold, dGold, aFood, dFood, aLost, dLost;
	}

	/** The battles of one server. */
	public static class Battles {
		public final List<Battle> list = new ArrayList<Battle>();
		int next = 1;
	}

	public static void register(StubServer server) {
		final GameState state = server.state;
		final Battles battles = new Battles();
		server.areas.put(BattleEndpoints.class, battles);

		server.on("getBattleStatusList", form -> {
			Player p = state.auth(form);
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			long now = System.currentTimeMillis();
			List<Battle> mine = new ArrayList<Battle>();
			for (Battle b : battles.list) {
				if (b.a == p || b.d == p) {
					fightIfDue(state, b, now);
					mine.add(b);
				}
			}
			mine.sort(Comparator.comparingLong((Battle b) -> b.end).reversed());
			// limitTick "yyyyMMdd-NN": only the groups of that day's tick NN and before.
			String limit = form.str("limitTick");
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			String lastGroup = null;
			for (Battle b : mine) {
				String group = group(b.end);
				if (limit != null && group.compareTo(limit) > 0) {
					continue;
				}
				// a page ends on a whole tick group
				if (rows.size() >= PAGE && !group.equals(lastGroup)) {
					break;
				}
				lastGroup = group;
				rows.add(statusRow(b, p, now));
			}
			Map<String, Object> r = StubServer.ok();
			r.put("battleStatusListVO", rows);
			return r;
		});

		server.on("getBattleBriefing", form -> {
			Player p = state.auth(form);
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			Battle b;
			if (form.str("bId") != null) {
				b = find(battles, form.str("bId"), p);
				if (b == null) {
					return StubServer.fail("511", "전투가 없습니다.");
				}
			} else {
				// before an attack: the player against the ruler he is about to attack
				b = new Battle();
				b.a = p;
				b.d = state.players.get(form.str("dMid"));
				b.aSoldiers = p.ruler.getSoldierCnt();
				if (b.d == null || b.d == p || b.d.ruler == null) {
					return StubServer.fail("501", "군주가 없습니다.");
				}
			}
			TK2RulerVO a = b.a.ruler, d = b.d.ruler;
			Map<String, Object> r = StubServer.ok();
			r.put("bId", b.bId);
			r.put("aMid", b.a.mId);
			r.put("dMid", b.d.mId);
			side(r, "a", a, b.aChief, b.aVice, b.aSoldiers);
			side(r, "d", d, b.dChief, b.dVice, b.dSoldiers);
			// each side's gold and food as a level against the other side's
			r.put("aGoldRate", level(a.getGold(), d.getGold()));
			r.put("aFoodRate", level(a.getFood(), d.getFood()));
			r.put("dGoldRate", level(d.getGold(), a.getGold()));
			r.put("dFoodRate", level(d.getFood(), a.getFood()));
			r.put("tk2VariablesVO", state.variables);
			return r;
		});

		server.on("battleAttack", form -> {
			Player p = state.auth(form);
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			Player d = state.players.get(form.str("dMid"));
			if (d == null || d == p || d.ruler == null) {
				return StubServer.fail("501", "군주가 없습니다.");
			}
			for (Battle b : battles.list) {
				fightIfDue(state, b, System.currentTimeMillis());
				if (!b.done && (b.a == p && b.d == d || b.a == d && b.d == p)) {
					return StubServer.fail("506", "이미 전투 중인 군주입니다.");
				}
			}
			String refused = check(state, p, form.str("aChiefCGCD"), form.str("aViceChiefCGCD"), form.num("aSoldierCnt"), "505");
			if (refused != null) {
				return StubServer.fail(refused, "");
			}
			Battle b = new Battle();
			b.bId = String.valueOf(battles.next++);
			b.a = p;
			b.d = d;
			b.aChief = state.general(p, form.str("aChiefCGCD"));
			b.aVice = state.general(p, form.str("aViceChiefCGCD"));
			b.aSoldiers = form.num("aSoldierCnt");
			setOut(p.ruler, b.aChief, b.aVice, b.aSoldiers);
			Calendar end = Calendar.getInstance();
			end.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE), end.get(Calendar.HOUR_OF_DAY) / 6 * 6 + 6, 0, 0);
			end.set(Calendar.MILLISECOND, 0);
			b.end = end.getTimeInMillis();
			battles.list.add(b);
			Map<String, Object> act = new LinkedHashMap<String, Object>();
			act.put("actScore", p.ruler.getActScore());
			Map<String, Object> r = StubServer.ok();
			r.put("tk2", act);
			return r;
		});

		server.on("battleDefense", form -> {
			Player p = state.auth(form);
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			Battle b = find(battles, form.str("bId"), p);
			fightIfDue(state, b, System.currentTimeMillis());
			if (b == null || b.d != p || b.answered || b.done) {
				return StubServer.fail("511", "방어할 전투가 없습니다.");
			}
			if ("Y".equals(form.str("dEvasion"))) {
				b.answered = true;
				b.wBtype = 9;
				end(state, b, true);
				return StubServer.ok();
			}
			String refused = check(state, p, form.str("dChiefCGCD"), form.str("dViceChiefCGCD"), form.num("dSoldierCnt"), "512");
			if (refused != null) {
				return StubServer.fail(refused, "");
			}
			b.dChief = state.general(p, form.str("dChiefCGCD"));
			b.dVice = state.general(p, form.str("dViceChiefCGCD"));
			b.dSoldiers = form.num("dSoldierCnt");
			setOut(p.ruler, b.dChief, b.dVice, b.dSoldiers);
			b.answered = true;
			fight(state, b);
			return StubServer.ok();
		});

		server.on("battleResult", form -> {
			Player p = state.auth(form);
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			Battle b = find(battles, form.str("bId"), p);
			if (b != null) {
				fightIfDue(state, b, System.currentTimeMillis());
			}
			if (b == null || !b.done) {
				return StubServer.fail("521", "전투가 끝나지 않았습니다.");
			}
			Map<String, Object> r = StubServer.ok();
			r.put("bId", b.bId);
			r.put("wBtype", String.valueOf(b.wBtype));
			r.put("att", p == b.a);
			r.put("win", (p == b.a) == b.attackerWon);
			r.put("aName", b.a.ruler.getNick());
			r.put("dName", b.d.ruler.getNick());
			r.put("aMid", b.a.mId);
			r.put("dMid", b.d.mId);
			commander(r, "aCG", b.aChief);
			commander(r, "aVCG", b.aVice);
			commander(r, "dCG", b.dChief);
			commander(r, "dVCG", b.dVice);
			r.put("aReputation", signed(b.aRep));
			r.put("dReputation", signed(b.dRep));
			r.put("aTerritory", signed(b.aLand));
			r.put("dTerritory", signed(b.dLand));
			r.put("aGold", signed(b.aGold));
			r.put("dGold", signed(b.dGold));
			r.put("aFood", signed(b.aFood));
			r.put("dFood", signed(b.dFood));
			r.put("aSoldierCnt", signed(-b.aLost));
			r.put("dSoldierCnt", signed(-b.dLost));
			return r;
		});

		server.on("getRankingList", form -> {
			Player p = state.auth(form);
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			List<TK2RulerVO> all = new ArrayList<TK2RulerVO>();
			for (Player q : state.players.values()) {
				if (q.ruler != null) {
					all.add(q.ruler);
				}
			}
			int sort = form.num("rankSort") == 0 ? 1 : form.num("rankSort");
			Comparator<TK2RulerVO> by = Comparator.comparingDouble(r -> sortValue(r, sort));
			all.sort(sort % 2 == 1 ? by.reversed() : by);
			// the rows asked for, as 0-based positions [from, to)
			int from, to;
			if (form.str("rankUpDown") != null) {
				int rank = form.num("rankNum");
				from = "up".equals(form.str("rankUpDown")) ? Math.max(0, rank - 51) : rank;
				to = "up".equals(form.str("rankUpDown")) ? rank - 1 : rank + 50;
			} else {
				int at = -1;
				for (int i = 0; i < all.size(); i++) {
					String nick = form.str("nick");
					if (nick == null ? all.get(i) == p.ruler : all.get(i).getNick().contains(nick)) {
						at = i;
						break;
					}
				}
				from = "1".equals(form.str("rank1")) ? 0 : Math.max(0, at - 25);
				to = at < 0 ? 0 : "1".equals(form.str("rank1")) ? Math.max(50, at + 1) : from + 50;
			}
			List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
			for (int i = Math.max(0, from); i < Math.min(to, all.size()); i++) {
				TK2RulerVO q = all.get(i);
				Map<String, Object> m = new LinkedHashMap<String, Object>();
				m.put("mId", q.getmId());
				m.put("rank", i + 1);
				m.put("nick", q.getNick());
				m.put("reputation", q.getReputation());
				m.put("territory", q.getTerritory());
				m.put("win", q.getWin());
				m.put("lose", q.getLose());
				m.put("richRate", level(q.getGold() + q.getFood(), p.ruler.getGold() + p.ruler.getFood()));
				m.put("soldierRate", level(q.getSoldierCnt(), p.ruler.getSoldierCnt()));
				rows.add(m);
			}
			Map<String, Object> r = StubServer.ok();
			r.put("rulerList", rows);
			return r;
		});

		// The app sends only the other ruler's id: his city is told in levels against the average.
		server.on("getERulerInfo", form -> {
			Player e = state.players.get(form.str("eMid"));
			if (e == null || e.ruler == null) {
				return StubServer.fail("501", "군주가 없습니다.");
			}
			long gold = 0, food = 0, soldiers = 0, n = 0;
			for (Player q : state.players.values()) {
				if (q.ruler != null) {
					gold += q.ruler.getGold();
					food += q.ruler.getFood();
					soldiers += q.ruler.getSoldierCnt();
					n++;
				}
			}
			TK2RulerVO r = e.ruler;
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("mId", e.mId);
			m.put("nick", r.getNick());
			m.put("regionCD", r.getRegionCD());
			m.put("reputation", r.getReputation());
			m.put("people", r.getPeople());
			m.put("territory", r.getTerritory());
			m.put("soldierCnt", level(r.getSoldierCnt(), soldiers / n));
			m.put("gold", level(r.getGold(), gold / n));
			m.put("food", level(r.getFood(), food / n));
			Map<String, Object> answer = StubServer.ok();
			answer.put("rulerInfo", m);
			return answer;
		});
	}

	/** 0 under 4/5 of the reference, 2 over 5/4 of it, else 1 (rich_<n>, force_<n>). */
	static int level(long value, long reference) {
		return value * 5 < reference * 4 ? 0 : value * 4 > reference * 5 ? 2 : 1;
	}

	static double sortValue(TK2RulerVO r, int sort) {
		switch ((sort + 1) / 2) {
		case 2:
			return r.getWin() + r.getLose() == 0 ? 0 : (double) r.getWin() / (r.getWin() + r.getLose());
		case 3:
			return r.getTerritory();
		case 4:
			return r.getGold();
		case 5:
			return r.getFood();
		case 6:
			return r.getSoldierCnt();
		default:
			return r.getReputation();
		}
	}

	/** The refusal code of an order, or null: act points, commanders, soldiers. */
	static String check(GameState state, Player p, String chief, String vice, int soldiers, String actCode) {
		TK2RulerVO r = p.ruler;
		if (r.getActScore() < ACT_COST) {
			return actCode;
		}
		TK2GeneralVO c = state.general(p, chief), v = state.general(p, vice);
		if (!ready(c) || vice != null && !vice.isEmpty() && (!ready(v) || v == c)) {
			return "502";
		}
		if (soldiers <= 0 || soldiers > r.getSoldierCnt() || soldiers * 0.5 > r.getGold() || soldiers > r.getFood()) {
			return "503";
		}
		return null;
	}

	static boolean ready(TK2GeneralVO g) {
		return g != null && "Y".equals(g.getIsActive()) && !"Y".equals(g.getOuting());
	}

	/** Sends the commanders and the soldiers out of the city, for the order's act points. */
	static void setOut(TK2RulerVO r, TK2GeneralVO chief, TK2GeneralVO vice, int soldiers) {
		r.setActScore(r.getActScore() - ACT_COST);
		r.setSoldierCnt(r.getSoldierCnt() - soldiers);
		r.setGold(r.getGold() - soldiers / 2);
		r.setFood(r.getFood() - soldiers);
		for (TK2GeneralVO g : new TK2GeneralVO[] { chief, vice }) {
			if (g != null) {
				g.setOuting("Y");
			}
		}
	}

	/** Fights a battle whose tick has ended with no answer: the defender's soldiers at home. */
	static void fightIfDue(GameState state, Battle b, long now) {
		if (b != null && !b.done && now >= b.end) {
			if (!b.answered) {
				b.dSoldiers = b.d.ruler.getSoldierCnt();
				b.d.ruler.setSoldierCnt(0);
			}
			fight(state, b);
		}
	}

	static void fight(GameState state, Battle b) {
		double a = b.aSoldiers * (1 + (lds(b.aChief) + lds(b.aVice) / 2.0) / 100);
		double d = b.dSoldiers * (1 + (lds(b.dChief) + lds(b.dVice) / 2.0) / 100);
		b.wBtype = b.dChief == null ? 0 : 8;
		end(state, b, a > d);
	}

	static int lds(TK2GeneralVO g) {
		return g == null ? 0 : g.getLeadership();
	}

	/**
	 * Settles a battle: losses, spoils, reputation, the record; soldiers and commanders come home;
	 * each side's status log tells it.
	 */
	static void end(GameState state, Battle b, boolean attackerWon) {
		TK2RulerVO a = b.a.ruler, d = b.d.ruler;
		boolean fought = b.wBtype != 9;
		b.done = true;
		b.attackerWon = attackerWon;
		b.aLost = fought ? b.aSoldiers / (attackerWon ? 5 : 2) : 0;
		b.dLost = fought ? b.dSoldiers / (attackerWon ? 2 : 5) : 0;
		a.setSoldierCnt((int) (a.getSoldierCnt() + b.aSoldiers - b.aLost));
		d.setSoldierCnt((int) (d.getSoldierCnt() + b.dSoldiers - b.dLost));
		if (attackerWon && fought) {
			b.aGold = d.getGold() / 10;
			b.aFood = d.getFood() / 10;
			b.aLand = d.getTerritory() / 10;
		}
		b.dGold = -b.aGold;
		b.dFood = -b.aFood;
		b.dLand = -b.aLand;
		a.setGold(a.getGold() + b.aGold);
		d.setGold(d.getGold() + b.dGold);
		a.setFood(a.getFood() + b.aFood);
		d.setFood(d.getFood() + b.dFood);
		a.setTerritory(a.getTerritory() + b.aLand);
		d.setTerritory(d.getTerritory() + b.dLand);
		TK2RulerVO w = attackerWon ? a : d, l = attackerWon ? d : a;
		long lRep = -Math.min(5, l.getReputation());
		w.setReputation(w.getReputation() + 10);
		l.setReputation((int) (l.getReputation() + lRep));
		b.aRep = attackerWon ? 10 : lRep;
		b.dRep = attackerWon ? lRep : 10;
		w.setWin(w.getWin() + 1);
		l.setLose(l.getLose() + 1);
		for (TK2GeneralVO g : new TK2GeneralVO[] { b.aChief, b.aVice, b.dChief, b.dVice }) {
			if (g != null) {
				g.setOuting("N");
			}
		}
		for (Player p : new Player[] { b.a, b.d }) {
			boolean att = p == b.a;
			state.log(p.mId, 1, GameState.msg("eName", (att ? d : a).getNick(), "isAtt", att ? "A" : "D", "isWin",
					att == attackerWon ? "Y" : "N", "wBtype", String.valueOf(b.wBtype), "lBtype", String.valueOf(b.wBtype),
					"reputation", signed(att ? b.aRep : b.dRep), "territory", signed(att ? b.aLand : b.dLand), "cgName", ""));
		}
	}

	static Battle find(Battles battles, String bId, Player p) {
		for (Battle b : battles.list) {
			if (b.bId.equals(bId) && (b.a == p || b.d == p)) {
				return b;
			}
		}
		return null;
	}

	/** The battle's tick group as the app's limitTick writes it: "yyyyMMdd-NN", NN the day's tick 1-4. */
	static String group(long end) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(end - 1);
		return new SimpleDateFormat("yyyyMMdd").format(c.getTime()) + String.format("-%02d", c.get(Calendar.HOUR_OF_DAY) / 6 + 1);
	}

	/** A TK2BattleStatusVO as the player sees the battle. */
	static Map<String, Object> statusRow(Battle b, Player p, long now) {
		boolean att = p == b.a;
		Player other = att ? b.d : b.a;
		TK2GeneralVO chief = att ? b.aChief : b.dChief;
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(b.end - 1);
		int tick = day.get(Calendar.HOUR_OF_DAY) / 6 + 1;
		day.set(Calendar.HOUR_OF_DAY, 0);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("statusType", b.done ? 1 : 0);
		m.put("bId", b.bId);
		m.put("aMid", b.a.mId);
		m.put("dMid", b.d.mId);
		m.put("nick", other.ruler.getNick());
		m.put("isAttack", att ? "Y" : "N");
		m.put("commanderName", chief == null ? "" : chief.getName());
		// 1 the attacker waits, 2 the defender has to answer; 4-7 won/lost attack/defence
		int status = att ? 1 : 2;
		if (b.done) {
			status = att ? (b.attackerWon ? 4 : 5) : (b.attackerWon ? 7 : 6);
		}
		m.put("bStatus", status);
		m.put("soldierCnt", String.valueOf(att ? b.aSoldiers : b.dSoldiers));
		m.put("isWin", b.done ? (att == b.attackerWon ? "Y" : "N") : "");
		m.put("reputation", (int) (att ? b.aRep : b.dRep));
		m.put("morale", 0);
		// seconds since the end: negative while it is still ahead
		m.put("endTime", String.valueOf((now - b.end) / 1000));
		m.put("tick", tick);
		m.put("endDate", day.getTimeInMillis());
		return m;
	}

	/** The briefing's fields of one side: the ruler's city, commanders and soldiers. */
	static void side(Map<String, Object> r, String s, TK2RulerVO ruler, TK2GeneralVO chief, TK2GeneralVO vice, int soldiers) {
		r.put(s + "Nick", ruler.getNick());
		r.put(s + "Reputation", ruler.getReputation());
		r.put(s + "Territory", ruler.getTerritory());
		r.put(s + "Gold", ruler.getGold());
		r.put(s + "Food", ruler.getFood());
		r.put(s + "Information", ruler.getInformation());
		r.put(s + "SoldierCnt", soldiers);
		r.put(s + "ChiefCName", chief == null ? "" : chief.getName());
		r.put(s + "ChiefCRating", chief == null ? "" : chief.getRating());
		r.put(s + "ViceChiefCName", vice == null ? "" : vice.getName());
		r.put(s + "ViceChiefCRating", vice == null ? "" : vice.getRating());
	}

	static void commander(Map<String, Object> r, String s, TK2GeneralVO g) {
		r.put(s + "Name", g == null ? "" : g.getName());
		r.put(s + "Rating", g == null ? "" : g.getRating());
	}

	static String signed(long n) {
		return (n > 0 ? "+" : "") + n;
	}
}
