/*
 * Holds every REST endpoint the client calls as a public static string. Each one is a base prefix
 * plus a fixed path. The version-check endpoint hangs off lobbyURL, and all the others hang off
 * baseURL. Static initialization builds them all once. After that, setBaseUrl rebuilds the
 * baseURL-derived strings so that later requests go to a different server. Callers read these
 * fields each time they need an address, so a switch affects only requests built after it.
 */
package com.quavoza.tk2.util;

public class TK2Urls {

	/**
	 * Read once, when the class initializes. The system property tk2.lobbyURL overrides the
	 * default only if it is set before this class is first used; setting it later changes nothing.
	 */
	public static String lobbyURL = System.getProperty("tk2.lobbyURL", "https://dev.game-lobby.example/TK2_LOBBY/rest/");
	/**
	 * Must stay declared above the fields that use it, because static fields initialize in text
	 * order. If it came later, each concatenation would start with "null".
	 */
	public static String baseURL = "https://serv1.game-server.example/TK2/rest/";
 
	/**
	 * Built only from lobbyURL. setBaseUrl never rebuilds it, and reassigning lobbyURL afterwards
	 * does not update it either.
	 */
	public static String VERSION_CHECK = lobbyURL + "getTK2Lobby";
	public static String LOGIN = baseURL + "login";
	public static String FACEBOOK_LOGIN = baseURL + "facebookLogin";
	public static String LOGOUT = baseURL + "unRegPushKey";
	public static String SIGN_UP = baseURL + "signup";
	public static String ALL_OGN_GENERAL = baseURL + "getAllOgnGeneral1";
	public static String GET_LOGIN_INFO = baseURL + "getLoginInfo";
	public static String UPDATE_USER = baseURL + "updateUser";
	public static String UPDATE_RULER = baseURL + "updateRuler";
	public static String GET_BASE_INFO = baseURL + "getBaseInfo";
	public static String GET_GENERAL_LIST = baseURL + "getGeneralList";
	public static String GET_ALL_GENERAL_LIST = baseURL + "getAllGeneralList";
	public static String GET_SEARCHED_GENERAL_LIST = baseURL
			+ "getSearchedGeneralList";
	public static String ACTIVE_APPOINT_GENERAL = baseURL
			+ "activeAppointGeneral";
	public static String GET_GENERAL_INFO = baseURL + "getGeneralInfo";
	public static String SEARCH_GENERAL = baseURL + "searchGeneral";
	public static String APPOINT_GENERAL = baseURL + "appointGeneral";
	public static String GET_LOG_LIST = baseURL + "getLogList";
	public static String DO_EXCHANGE_GOLDBAR = baseURL + "exchangeGoldBar";
	public static String DO_TRADE_FOOD = baseURL + "tradeFood";
	public static String DO_DEVELOPMENT = baseURL + "development";
	public static String DO_GOVERN = baseURL + "govern";
	public static String DO_TRAINING = baseURL + "training";
	public static String DO_REWARD = baseURL + "reward";
	public static String DO_GENERAL_DISMISSAL = baseURL + "generalDismissal";
	public static String DO_RECONNAISSANCE = baseURL + "reconnaissance";
	public static String DO_ENLIST_SOLDIER = baseURL + "enlistSoldier";
	public static String GET_RANKING_LIST = baseURL + "getRankingList";
	public static String DO_BATTLE_ATTACK = baseURL + "battleAttack";
	public static String DO_BATTLE_DEFENSE = baseURL + "battleDefense";
	public static String GET_BATTLE_STATUS_LIST = baseURL
			+ "getBattleStatusList";
	public static String DO_BATTLE_RESULT = baseURL + "battleResult";
	public static String DO_CHANGE_GENERAL_STATE = baseURL
			+ "changeGeneralState";
	public static String REG_PUSH_KEY = baseURL + "regPushKey";
	public static String GET_BATTLE_BRIEFING = baseURL + "getBattleBriefing";
	public static String CHANGE_NICK = baseURL + "changeNick";
	public static String CHANGE_CITY = baseURL + "changeCity";
	public static String CREATE_RULER = baseURL + "createRuler";
	public static String GET_E_RULER_INFO = baseURL + "getERulerInfo";
	public static String SEND_CERTIFIED_MAIL = baseURL + "sendCertifiedMail";
	public static String FIND_PASSWORD = baseURL + "findPassword";
	public static String FACEBOOK_SIGN_UP = baseURL + "facebookSignup";
	public static String MARKET_ITEM_LIST = baseURL + "getMarketItemList";
	public static String MARKET_ITEM_INFO = baseURL + "getMarketItemInfo";
	public static String MARKET_ITEM_BUY = baseURL + "doItemBuy";
	public static String DO_ITEM_USE = baseURL + "doItemUse";
	public static String GET_INVENTORY = baseURL + "getInventory";
	public static String GET_INVENTORY_ITEM_INFO = baseURL
			+ "getInventoryItemInfo";
	public static String GET_CHATTING = baseURL + "getChatting";
	public static String SEND_CHAT_MSG = baseURL + "sendChatMsg";
	/**
	 * Any endpoint added here must also be rebuilt in setBaseUrl. Otherwise it keeps the startup
	 * host after the base URL is switched.
	 */
	public static String REMIT_GOLD = baseURL + "remitGold";

	/**
	 * Overwrites baseURL and then recomputes every endpoint derived from it. The url is joined to
	 * each path directly, so it needs a trailing slash. Without one, for example, a prefix ending
	 * in "rest" would give "restlogin". A null url yields paths that start with "null".
	 */
	public static void setBaseUrl(String url) {
		// Assigned first so that every concatenation below picks up the new prefix rather than the
		// old one.
		baseURL = url;
		LOGIN = baseURL + "login";
		LOGOUT = baseURL + "unRegPushKey";
		SIGN_UP = baseURL + "signup";
		ALL_OGN_GENERAL = baseURL + "getAllOgnGeneral1";
		GET_LOGIN_INFO = baseURL + "getLoginInfo";
		UPDATE_USER = baseURL + "updateUser";
		UPDATE_RULER = baseURL + "updateRuler";
		GET_BASE_INFO = baseURL + "getBaseInfo";
		GET_GENERAL_LIST = baseURL + "getGeneralList";
		GET_ALL_GENERAL_LIST = baseURL + "getAllGeneralList";
		GET_SEARCHED_GENERAL_LIST = baseURL + "getSearchedGeneralList";
		ACTIVE_APPOINT_GENERAL = baseURL + "activeAppointGeneral";
		GET_GENERAL_INFO = baseURL + "getGeneralInfo";
		SEARCH_GENERAL = baseURL + "searchGeneral";
		APPOINT_GENERAL = baseURL + "appointGeneral";
		GET_LOG_LIST = baseURL + "getLogList";
		DO_EXCHANGE_GOLDBAR = baseURL + "exchangeGoldBar";
		DO_TRADE_FOOD = baseURL + "tradeFood";
		DO_DEVELOPMENT = baseURL + "development";
		DO_GOVERN = baseURL + "govern";
		DO_TRAINING = baseURL + "training";
		DO_REWARD = baseURL + "reward";
		DO_GENERAL_DISMISSAL = baseURL + "generalDismissal";
		DO_RECONNAISSANCE = baseURL + "reconnaissance";
		DO_ENLIST_SOLDIER = baseURL + "enlistSoldier";
		GET_RANKING_LIST = baseURL + "getRankingList";
		DO_BATTLE_ATTACK = baseURL + "battleAttack";
		DO_BATTLE_DEFENSE = baseURL + "battleDefense";
		GET_BATTLE_STATUS_LIST = baseURL + "getBattleStatusList";
		DO_BATTLE_RESULT = baseURL + "battleResult";
		DO_CHANGE_GENERAL_STATE = baseURL + "changeGeneralState";
		REG_PUSH_KEY = baseURL + "regPushKey";
		GET_BATTLE_BRIEFING = baseURL + "getBattleBriefing";
		CHANGE_NICK = baseURL + "changeNick";
		CHANGE_CITY = baseURL + "changeCity";
		CREATE_RULER = baseURL + "createRuler";
		GET_E_RULER_INFO = baseURL + "getERulerInfo";
		SEND_CERTIFIED_MAIL = baseURL + "sendCertifiedMail";
		FIND_PASSWORD = baseURL + "findPassword";
		// The order of these assignments does not matter, because each one depends only on
		// baseURL.
		FACEBOOK_LOGIN = baseURL + "facebookLogin";
		FACEBOOK_SIGN_UP = baseURL + "facebookSignup";
		MARKET_ITEM_LIST = baseURL + "getMarketItemList";
		MARKET_ITEM_INFO = baseURL + "getMarketItemInfo";
		MARKET_ITEM_BUY = baseURL + "doItemBuy";
		DO_ITEM_USE = baseURL + "doItemUse";
		GET_INVENTORY = baseURL + "getInventory";
		GET_INVENTORY_ITEM_INFO = baseURL + "getInventoryItemInfo";
		GET_CHATTING = baseURL + "getChatting";
		SEND_CHAT_MSG = baseURL + "sendChatMsg";
		REMIT_GOLD = baseURL + "remitGold";

	}
}
