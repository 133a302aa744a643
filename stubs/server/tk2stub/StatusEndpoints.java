package tk2stub;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tk2stub.GameState.LogEntry;
import tk2stub.GameState.Player;

/**
 * STAND-IN endpoints of the game server for the status screen: the status log, from the entries
 * the areas record with {@link GameState#log}. (regPushKey is in AccountEndpoints.)
 */
public class StatusEndpoints {

	/** Entries a page holds at least; a page always ends with a whole tick. */
	static final int PAGE = 20;

	public static void register(StubServer server) {
		GameState state = server.state;
		server.on("getLogList", form -> {
			Player p = state.auth(form);
			if (p == null || p.ruler == null) {
				return StubServer.fail("103", "다시 로그인해 주세요.");
			}
			// limitTick "yyyyMMdd-TT" (the app's dateformat1): that day's tick TT and older.
			String limit = form.str("limitTick");
			long limitKey = limit == null || limit.isEmpty() ? Long.MAX_VALUE : Long.parseLong(limit.replace("-", ""));
			List<LogEntry> mine = new ArrayList<LogEntry>();
			for (LogEntry e : state.logs) {
				if (e.mId.equals(p.mId)) {
					mine.add(e);
				}
			}
			Collections.sort(mine, Comparator.comparingLong((LogEntry e) -> e.time).reversed());
			long now = System.currentTimeMillis();
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
			long lastKey = -1;
			for (LogEntry e : mine) {
				long key = key(e.time);
				if (key > limitKey) {
					continue;
				}
				if (page.size() >= PAGE && key != lastKey) {
					break;
				}
				lastKey = key;
				Map<String, Object> log = new LinkedHashMap<String, Object>();
				log.put("logType", e.logType);
				log.put("logDate", day(e.time).getTimeInMillis());
				log.put("logTick", (int) (key % 100));
				log.put("logTime", (int) ((now - e.time) / 1000));
				log.put("logMsg", e.logMsg);
				page.add(log);
			}
			Map<String, Object> r = StubServer.ok();
			r.put("logList", page);
			r.put("baseInfo", state.baseInfo(p));
			return r;
		});
	}

	/** yyyyMMdd * 100 + the tick: 1 to 4, the quarter of the day. */
	static long key(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		return Long.parseLong(new SimpleDateFormat("yyyyMMdd").format(c.getTime())) * 100 + c.get(Calendar.HOUR_OF_DAY) / 6 + 1;
	}

	static Calendar day(long time) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(time);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
