package tk2stub;

import com.quavoza.tk2.vo.TK2ChatVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for chat between two rulers and gold sent in a chat.
 * A room holds the messages of one pair of players in order; seq numbers rise across all rooms.
 * A load or a send answers the room's messages after the "seq" the app names (all of them without one).
 */
public class SystemEndpoints {

	/** Code of a refused remittance: no gold asked, or more than the sender has. */
	public static final String NOT_ENOUGH_GOLD = "601";

	/** One room: its two players and its messages. */
	static class Room {
		int id;
		String mId1, mId2;
		final List<TK2ChatVO> chats = new ArrayList<TK2ChatVO>();
	}

	/** The chat rooms of one server. */
	static class Chats {
		final Map<Integer, Room> rooms = new LinkedHashMap<Integer, Room>();
		private int nextSeq = 1;

		Room between(String mId1, String mId2) {
			for (Room r : rooms.values()) {
				if (r.mId1.equals(mId1) && r.mId2.equals(mId2) || r.mId1.equals(mId2) && r.mId2.equals(mId1)) {
					return r;
				}
			}
			Room r = new Room();
			r.id = rooms.size() + 1;
			r.mId1 = mId1;
			r.mId2 = mId2;
			rooms.put(r.id, r);
			return r;
		}

		TK2ChatVO add(Room room, Player from, String msg, int gold) {
			TK2ChatVO c = new TK2ChatVO();
			c.setChatroomID(room.id);
			c.setSeq(nextSeq++);
			c.setmId(Integer.parseInt(from.mId));
			c.setNick(from.ruler.getNick());
			c.setMsg(msg);
			c.setGold(gold);
			c.setInDT(new Date());
			room.chats.add(c);
			return c;
		}
	}

	public static void register(StubServer server) {
		GameState state = server.state;
		Chats chats = new Chats();
		server.on("getChatting", form -> {
			Player p = state.players.get(form.str("mId"));
			Room room = room(chats, form);
			if (p == null || room == null && state.players.get(form.str("toMid")) == null) {
				return StubServer.fail("101", "대화 상대가 없습니다.");
			}
			return answer(room != null ? room : chats.between(p.mId, form.str("toMid")), form.num("seq"));
		});
		server.on("sendChatMsg", form -> {
			Player p = state.players.get(form.str("mId"));
			Room room = room(chats, form);
			String msg = form.str("msg") == null ? "" : form.str("msg").trim();
			if (p == null || room == null || msg.isEmpty()) {
				return StubServer.fail("101", "보낼 수 없습니다.");
			}
			chats.add(room, p, msg, 0);
			state.log(room.mId1.equals(p.mId) ? room.mId2 : room.mId1, 4, GameState.msg("nick", p.ruler.getNick(),
					"fromMid", p.mId, "chatroomID", String.valueOf(room.id), "msg", msg));
			return answer(room, form.num("seq"));
		});
		server.on("remitGold", form -> {
			Player p = state.players.get(form.str("mId"));
			Player to = state.players.get(form.str("toMid"));
			if (p == null || to == null) {
				return StubServer.fail("101", "받을 군주가 없습니다.");
			}
			int gold = form.num("gold");
			if (gold <= 0 || gold > p.ruler.getGold()) {
				return StubServer.fail(NOT_ENOUGH_GOLD, "골드가 부족합니다.");
			}
			Room room = chats.between(p.mId, to.mId);
			p.ruler.setGold(p.ruler.getGold() - gold);
			// The receiver gets the amount less the 30% fee, as the dialog shows it.
			int received = (int) (gold - gold * 0.3);
			to.ruler.setGold(to.ruler.getGold() + received);
			chats.add(room, p, null, gold);
			state.log(to.mId, 5, GameState.msg("nick", p.ruler.getNick(), "fromMid", p.mId, "chatroomID",
					String.valueOf(room.id), "gold", "+" + received));
			return answer(room, form.num("seq"));
		});
	}

	private static Room room(Chats chats, StubServer.Form form) {
		int id = form.num("chatroomID");
		return id == 0 ? null : chats.rooms.get(id);
	}

	/** The room's id and its messages after seq, as TK2ChatListVO reads them. */
	private static Map<String, Object> answer(Room room, int seq) {
		List<TK2ChatVO> after = new ArrayList<TK2ChatVO>();
		for (TK2ChatVO c : room.chats) {
			if (c.getSeq() > seq) {
				after.add(c);
			}
		}
		Map<String, Object> r = StubServer.ok();
		r.put("chatroomID", String.valueOf(room.id));
		r.put("chatList", after);
		return r;
	}
}
