package tk2stub;

import com.quavoza.tk2.util.GameFormulaUtil;
import com.quavoza.tk2.vo.TK2RulerVO;
import com.quavoza.tk2.vo.TK2VariablesVO;

import java.util.HashMap;
import java.util.Map;

import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for home affairs: the seven orders of the home screen.
 * Each order spends ACT_COST act score and what it costs, applies the formula its dialog previews
 * (with GameState's variables), logs what changed, and answers the new base info (GameState's, as
 * getBaseInfo answers it); a refusal answers the code HomeAffairs reads with the base info as it
 * was. Codes: 330 gold bar exchange without the gold or the bars, 333 food bought without the
 * gold, 334 food sold without the food, 340 an amount of zero or less, 341 more than the ruler
 * has, 342 act score under ACT_COST, 103 no session (as the account endpoints answer it).
 */
public class HomeEndpoints {

	static final int ACT_COST = 10;
	/** Gold of one gold bar; an exchange takes a 3% fee, as the exchange dialog previews. */
	static final long GOLDBAR_GOLD = 100000000L;

	interface Order {
		/** Applies the order to the ruler, or answers a refusal code. */
		String apply(TK2RulerVO r, StubServer.Form form);
	}

	public static void register(StubServer server) {
		final GameState state = server.state;
		final TK2VariablesVO v = state.variables;
		order(server, "development", "gold", 4, (r, f) -> {
			int gold = f.num("gold");
			r.setLandValue((int) (Math.log(Math.exp(r.getLandValue() / 100.0) + gold / 100.0 / v.getHomeaffairsDevGoldWeight()) * 100));
			r.setGold(r.getGold() - gold);
			return null;
		});
		order(server, "govern", "food", 5, (r, f) -> {
			int food = f.num("food");
			int loyalty = (int) ((double) food / r.getPeople() * v.getPeasantLoyaltyUpWeight());
			r.setPeasantLoyalty(Math.min(100, r.getPeasantLoyalty() + loyalty));
			r.setPeople(r.getPeople() + (long) (r.getPeople() * v.getInfluxAddPeopleWeight()));
			r.setFood(r.getFood() - food);
			return null;
		});
		order(server, "training", "gold", 6, (r, f) -> {
			int gold = f.num("gold");
			if (gold > r.getFood()) {
				return "341";
			}
			double gain = gold * v.getHomeaffairsTrainingGoldWeight();
			r.setTraining((int) Math.min(100, r.getTraining() + (int) (gain / r.getSoldierCnt())));
			r.setMorale((int) Math.min(80, r.getMorale() + (int) Math.min(gain / Math.max(r.getSoldierCnt() * 2, 1), v.getHomeaffairsTrainingMaxMorale())));
			r.setGold(r.getGold() - gold);
			r.setFood(r.getFood() - gold);
			return null;
		});
		order(server, "reconnaissance", "gold", 8, (r, f) -> {
			int gold = f.num("gold");
			r.setInformation((int) (Math.log(Math.exp(r.getInformation() / 100.0) + gold / 100.0 / v.getHomeaffairsInfoGoldWeight()) * 100));
			r.setGold(r.getGold() - gold);
			return null;
		});
		order(server, "enlistSoldier", null, 7, (r, f) -> {
			int soldiers = f.num("soldierCnt");
			double efficiency = GameFormulaUtil.Log2(r.getReputation() / 1000.0 + 1.0);
			long cost = (long) (soldiers * v.getHomeaffairsEnlistSoldierGold() / efficiency);
			long people = (long) (soldiers * v.getHomeaffairsEnlistDecreasePeopleRate()
					* (1 - Math.max(efficiency - 1, 0) * v.getHomeaffairsEnlistDecreaseReputationWeight()));
			if (soldiers <= 0) {
				return "340";
			}
			if (cost > r.getGold() || cost > r.getFood() || people > r.getPeople()) {
				return "341";
			}
			r.setGold(r.getGold() - cost);
			r.setFood(r.getFood() - cost);
			r.setPeople(r.getPeople() - people);
			r.setSoldierCnt(r.getSoldierCnt() + soldiers);
			return null;
		});
		// isSell "Y" sells food for 0.9 of its price, "N" buys it (100 / rate gold a food).
		order(server, "tradeFood", null, 2, (r, f) -> {
			int food = f.num("food");
			double price = 100.0 / v.getBasicExchangeRate();
			if (food <= 0) {
				return "340";
			}
			if ("Y".equals(f.str("isSell"))) {
				if (food > r.getFood()) {
					return "334";
				}
				r.setFood(r.getFood() - food);
				r.setGold(r.getGold() + (long) (food * price * 0.9));
			} else {
				if ((long) (food * price) > r.getGold()) {
					return "333";
				}
				r.setGold(r.getGold() - (long) (food * price));
				r.setFood(r.getFood() + food);
			}
			return null;
		});
		// isSell "Y" gives bars up for their gold less the 3% fee, "N" buys them for it plus the fee, as the dialog shows.
		order(server, "exchangeGoldBar", null, 0, (r, f) -> {
			int bars = f.num("goldbar");
			long gold = (long) (bars * GOLDBAR_GOLD * 1.03);
			if (bars <= 0) {
				return "340";
			}
			if ("Y".equals(f.str("isSell"))) {
				if (bars > r.getGoldbar()) {
					return "330";
				}
				r.setGoldbar(r.getGoldbar() - bars);
				r.setGold(r.getGold() + (long) (bars * GOLDBAR_GOLD * 0.97));
			} else {
				if (gold > r.getGold()) {
					return "330";
				}
				r.setGold(r.getGold() - gold);
				r.setGoldbar(r.getGoldbar() + bars);
			}
			return null;
		});
	}

	/** The figures each log type of home affairs shows (GameState's STATUS LOG), by type 0..8. */
	static final String[][] LOG_KEYS = { { "gold", "goldbar" }, { "gold", "goldbar" }, { "gold", "food" },
		{ "gold", "food" }, { "gold", "landValue" }, { "food", "peasantLoyalty" }, { "gold", "food", "training", "morale" },
		{ "gold", "people", "soldierCnt", "peasantLoyalty" }, { "information" } };

	static Map<String, Long> figures(TK2RulerVO r) {
		Map<String, Long> m = new HashMap<String, Long>();
		m.put("gold", r.getGold());
		m.put("goldbar", (long) r.getGoldbar());
		m.put("food", r.getFood());
		m.put("landValue", (long) r.getLandValue());
		m.put("peasantLoyalty", (long) r.getPeasantLoyalty());
		m.put("training", (long) r.getTraining());
		m.put("morale", (long) r.getMorale());
		m.put("people", r.getPeople());
		m.put("soldierCnt", (long) r.getSoldierCnt());
		m.put("information", (long) r.getInformation());
		return m;
	}

	/**
	 * Registers an order: the session, the act score and, when spent names the field of gold or
	 * food the order spends, its amount are checked before the order applies. A done order is
	 * logged as home affairs of logType (one more when it sells: isSell "Y") with the changes.
	 */
	private static void order(StubServer server, final String name, final String spent, final int logType, final Order order) {
		final GameState state = server.state;
		server.on(name, form -> {
			Player p = state.auth(form);
			if (p == null) {
				return StubServer.fail("103", "다시 로그인해 주세요.");
			}
			TK2RulerVO r = p.ruler;
			Map<String, Long> before = figures(r);
			String code = null;
			if (r.getActScore() < ACT_COST) {
				code = "342";
			} else if (spent != null && form.num(spent) <= 0) {
				code = "340";
			} else if (spent != null && form.num(spent) > ("gold".equals(spent) ? r.getGold() : r.getFood())) {
				code = "341";
			} else {
				code = order.apply(r, form);
			}
			Map<String, Object> answer = state.baseInfo(p);
			if (code != null) {
				answer.put("success", false);
				answer.put("code", code);
				return answer;
			}
			r.setActScore(r.getActScore() - ACT_COST);
			int type = logType + ("Y".equals(form.str("isSell")) ? 1 : 0);
			Map<String, Object> msg = GameState.msg("type", String.valueOf(type));
			Map<String, Long> after = figures(r);
			for (String key : LOG_KEYS[type]) {
				long change = after.get(key) - before.get(key);
				msg.put(key, (change > 0 ? "+" : "") + change);
			}
			state.log(p.mId, 2, msg);
			return answer;
		});
	}
}
