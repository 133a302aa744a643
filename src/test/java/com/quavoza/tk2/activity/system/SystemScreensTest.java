/*
 * Robolectric tests of the system menu, the game settings screen and the help page. The menu test
 * resolves each started intent through the package manager to learn which activity it reaches. The
 * settings test reads and writes the G_TK2 preferences and follows the MediaPlayer objects the
 * screen creates through Robolectric's shadow. The help test checks the bundled asset page and the
 * parts that appear only once a player is signed in.
 */
package com.quavoza.tk2.activity.system;

import static com.quavoza.tk2.activity.system.AccountScreens.P;
import static com.quavoza.tk2.activity.system.AccountScreens.click;
import static com.quavoza.tk2.activity.system.AccountScreens.open;
import static com.quavoza.tk2.activity.system.AccountScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import tk2stub.StubServer;

/** The system menu, game settings and help. */
@RunWith(RobolectricTestRunner.class)
public class SystemScreensTest {
	/**
	 * The Robolectric application, used for its package manager, preferences and assets.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	@Test
	public void systemMenuShowsTheAccountAndOpensEachScreen() throws Exception {
		StubHost.signIn(server, "test@example.com");
		SystemMain main = open(new Intent(P + "SYSTEM_MAIN"));
		assertEquals("test@example.com", text(main, R.id.systeminfo_user_textview));
		int[] rows = { R.id.linear_info, R.id.linear_setting, R.id.linear_link, R.id.linear_help };
		Class<?>[] screens = { LoginInfo.class, GameSetting.class, Links.class, GameWebView.class };
		for (int i = 0; i < rows.length; i++) {
			click(main, rows[i]);
			Intent it = shadowOf(main).getNextStartedActivity();
			// Resolving through the package manager checks the activity class the intent reaches,
			// whether it names an action or a component.
			assertEquals(screens[i].getName(), app.getPackageManager().resolveActivity(it, 0).activityInfo.name);
		}
		// The board row leaves the app: it starts an ACTION_VIEW of an http address.
		click(main, R.id.linear_borad);
		Intent board = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, board.getAction());
		assertEquals("http", board.getData().getScheme());
	}

	@Test
	public void settingsShowAndStoreTheirChoicesAndSoundOffStopsTheMusic() throws Exception {
		SharedPreferences prefs = app.getSharedPreferences("G_TK2", 0);
		// settingTick is stored false before the screen opens; sound and msg have nothing stored,
		// and the screen shows them unchecked and checked.
		prefs.edit().putBoolean("settingTick", false).commit();
		GameSetting setting = open(new Intent(P + "GAME_SETTING"));
		CheckBox sound = (CheckBox) setting.findViewById(R.id.gamesetting_snd_checkbox);
		CheckBox tick = (CheckBox) setting.findViewById(R.id.gamesetting_tick_result_checkbox);
		CheckBox msg = (CheckBox) setting.findViewById(R.id.gamesetting_msg_send_result_checkbox);
		assertFalse(sound.isChecked());
		assertFalse(tick.isChecked());
		assertTrue(msg.isChecked());
		// Each click both toggles the box and runs its listener, so the choice is stored at once:
		// tick becomes true and msg false.
		tick.performClick();
		msg.performClick();
		assertTrue(prefs.getBoolean("settingTick", false));
		assertFalse(prefs.getBoolean("settingMsg", true));

		// Every track plays for a minute; the players the app makes from here on are kept.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
		List<MediaPlayer> made = new ArrayList<MediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> made.add(player));
		sound.performClick(); // off
		sound.performClick(); // on: the music plays
		sound.performClick(); // off: stopped and let go
		assertTrue(prefs.getBoolean("settingSound", false));
		// None of the first three clicks created a player; the fourth click is the first, and the
		// player it creates plays at once.
		assertTrue(made.isEmpty());
		sound.performClick(); // on: a new player plays
		MediaPlayer music = made.get(0);
		assertTrue(music.isPlaying());
		sound.performClick();
		// END is the shadow's state after release(), so turning sound off let this player go.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(music).getState());
	}

	@Test
	public void helpShowsTheBundledPageWithTheMenuOnlyForAPlayerLoggedIn() throws Exception {
		String page = new String(app.getAssets().open("pushtk-help.html").readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(page.contains("시스템"));

		GameWebView help = open(new Intent(P + "HELP")); // from Login, before anyone logged in
		WebView web = (WebView) help.findViewById(R.id.tk2_game_webview);
		assertEquals("file:///android_asset/pushtk-help.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(View.GONE, help.findViewById(R.id.tk2_help_bottom_view).getVisibility());
		// Before sign-in the bottom bar is gone and the menu view is not in the layout at all, not
		// merely hidden.
		assertNull(help.findViewById(R.id.menu_area_lv1));

		StubHost.signIn(server, "test@example.com");
		// The same HELP intent after signIn shows the bottom bar and includes the menu.
		help = open(new Intent(P + "HELP"));
		assertEquals(View.VISIBLE, help.findViewById(R.id.tk2_help_bottom_view).getVisibility());
		assertNotNull(help.findViewById(R.id.menu_area_lv1));
	}
}
