package tk2stub;

import com.quavoza.tk2.vo.TK2ItemVO;
import com.quavoza.tk2.vo.TK2RulerVO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for items: the market, the inventory, buying and using.
 * The app's item screens send only mId (no token), so the player is found by mId. Buying spends the
 * ruler's diamonds (cash, buy type 1) or gold (buy type 2) and puts the item's bundle in the
 * inventory; using takes one out and applies its effect to the ruler. Codes (ItemInfo reads them as
 * itemBuyFail + code and itemUseFail + code): 136 not enough diamonds, 137 not enough gold; a use
 * with nothing left answers no code. 401 no such player. Each buy and use goes in the status log
 * (type 6).
 */
public class ItemEndpoints {

	/** A market item: what the market shows, and what using one does to the ruler. */
	static class Item {
		final String cd, name, type, buyType, explanation;
		final int price, bundle;
		final Consumer<TK2RulerVO> effect;

		Item(String cd, String name, String type, String buyType, int price, int bundle, String explanation,
				Consumer<TK2RulerVO> effect) {
			this.cd = cd;
			this.name = name;
			this.type = type;
			this.buyType = buyType;
			this.price = price;
			this.bundle = bundle;
			this.explanation = explanation;
			this.effect = effect;
		}

		TK2ItemVO vo() {
			TK2ItemVO vo = new TK2ItemVO();
			vo.setItemCD(cd);
			vo.setItemName(name);
			vo.setItemType(type);
			vo.setItemBuyType(buyType);
			vo.setBuyPrice(price);
			vo.setMarketItemCnt(bundle);
			vo.setIsUseable("Y");
			return vo;
		}
	}

	/** The state of this area for one server: the market and each player's inventory (itemID to VO). */
	static class Items {
		final Map<String, Item> market = new LinkedHashMap<String, Item>();
		final Map<String, Map<String, TK2ItemVO>> inventories = new HashMap<String, Map<String, TK2ItemVO>>();
		int nextId = 101;

		void add(Item i) {
			market.put(i.cd, i);
		}

		Map<String, TK2ItemVO> of(Player p) {
			return inventories.computeIfAbsent(p.mId, k -> new LinkedHashMap<String, TK2ItemVO>());
		}

		/** Puts n of the item in the player's inventory, on the entry it has or a new one. */
		void give(Player p, Item i, int n) {
			for (TK2ItemVO vo : of(p).values()) {
				if (vo.getItemCD().equals(i.cd)) {
					vo.setItemCnt(vo.getItemCnt() + n);
					return;
				}
			}
			TK2ItemVO vo = i.vo();
			vo.setItemID(String.valueOf(nextId++));
			vo.setItemCnt(n);
			of(p).put(vo.getItemID(), vo);
		}
	}

	public static void register(StubServer server) {
		final GameState state = server.state;
		final Items items = new Items();
		items.add(new Item("1", "군량 보따리", "1", "2", 500, 1, "사용하면 식량이 1,000 늘어납니다.",
				r -> r.setFood(r.getFood() + 1000)));
		items.add(new Item("2", "징병 문서", "2", "2", 1000, 3, "사용하면 병력이 100 늘어납니다.",
				r -> r.setSoldierCnt(r.getSoldierCnt() + 100)));
		items.add(new Item("3", "사기 진작 깃발", "3", "2", 20000, 1, "사용하면 사기가 10 오릅니다.",
				r -> r.setMorale(Math.min(100, r.getMorale() + 10))));
		items.add(new Item("4", "명성의 인장", "4", "1", 10, 1, "사용하면 명성이 10 오릅니다.",
				r -> r.setReputation(r.getReputation() + 10)));
		items.give(state.byEmail("test@example.com"), items.market.get("1"), 1);

		server.on("getMarketItemList", form -> {
			Player p = state.players.get(form.str("mId"));
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			List<TK2ItemVO> list = new ArrayList<TK2ItemVO>();
			for (Item i : items.market.values()) {
				list.add(i.vo());
			}
			Map<String, Object> r = state.baseInfo(p);
			r.put("itemList", list);
			return r;
		});
		server.on("getInventory", form -> {
			Player p = state.players.get(form.str("mId"));
			if (p == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			Map<String, Object> r = state.baseInfo(p);
			r.put("itemList", new ArrayList<TK2ItemVO>(items.of(p).values()));
			return r;
		});
		server.on("getMarketItemInfo", form -> {
			Item i = items.market.get(form.str("itemCD"));
			if (i == null) {
				return StubServer.fail("404", "없는 아이템입니다.");
			}
			Map<String, Object> tk2 = new LinkedHashMap<String, Object>();
			tk2.put("itemCD", i.cd);
			tk2.put("itemName", i.name);
			tk2.put("itemType", i.type);
			tk2.put("itemBuyType", i.buyType);
			tk2.put("buyPrice", i.price);
			tk2.put("explanation", i.explanation);
			tk2.put("isUseable", "Y");
			Map<String, Object> r = StubServer.ok();
			r.put("tk2", tk2);
			return r;
		});
		server.on("doItemBuy", form -> {
			Player p = state.players.get(form.str("mId"));
			Item i = items.market.get(form.str("itemCD"));
			if (p == null || i == null) {
				return StubServer.fail("401", "로그인이 필요합니다.");
			}
			TK2RulerVO r = p.ruler;
			if ("1".equals(i.buyType)) {
				if (r.getCash() < i.price) {
					return StubServer.fail("136", "다이아가 부족합니다.");
				}
				r.setCash(r.getCash() - i.price);
			} else {
				if (r.getGold() < i.price) {
					return StubServer.fail("137", "금이 부족합니다.");
				}
				r.setGold(r.getGold() - i.price);
			}
			items.give(p, i, i.bundle);
			state.log(p.mId, 6, GameState.msg("type", "0", "itemName", i.name));
			return StubServer.ok();
		});
		server.on("doItemUse", form -> {
			Player p = state.players.get(form.str("mId"));
			TK2ItemVO vo = p == null ? null : items.of(p).get(form.str("itemID"));
			if (vo == null || vo.getItemCnt() < 1) {
				return StubServer.fail(null, "남은 아이템이 없습니다.");
			}
			vo.setItemCnt(vo.getItemCnt() - 1);
			if (vo.getItemCnt() == 0) {
				items.of(p).remove(vo.getItemID());
			}
			items.market.get(vo.getItemCD()).effect.accept(p.ruler);
			state.log(p.mId, 6, GameState.msg("type", "1", "itemName", vo.getItemName()));
			return StubServer.ok();
		});
	}
}
