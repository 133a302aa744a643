/*
 * Robolectric tests of the shared music and button sound in QuavozaGlobalVO. With the stub server
 * up and a player signed in, openAndTap goes from LOGIN to STATUS_LOG and taps the top bar. The
 * tests read the private player and beepPool fields by reflection. They check that music and the
 * button sound play, that the music starts again when LOGIN opens after a screen-off, and that the
 * settingSound preference silences both.
 */
package com.quavoza.tk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;

import com.quavoza.tk2.activity.status.StatusLog;
import com.quavoza.tk2.activity.system.Login;
import com.quavoza.util.QuavoZaUtil;
import com.quavoza.util.QuavozaGlobalVO;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;

import tk2stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SoundTest {
	/**
	 * The cast holds only when the manifest names QuavozaGlobalVO as the application, and the
	 * reflection reads below depend on it.
	 */
	private final QuavozaGlobalVO app = (QuavozaGlobalVO) RuntimeEnvironment.getApplication();
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// The host plays any sound file: every R.raw placeholder lasts a second.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new MediaInfo(1000, 0));
		server = StubHost.start();
		StubHost.signIn(server, "test@example.com");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/**
	 * Reads a private field of the application by name; a renamed field makes getDeclaredField
	 * throw NoSuchFieldException.
	 */
	private Object field(String name) throws Exception {
		Field f = QuavozaGlobalVO.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(app);
	}

	/** A signed-in player opens the app (LOGIN goes on to STATUS_LOG) and taps the filled top bar. */
	private void openAndTap() {
		Activity login = Robolectric.buildActivity(Login.class, new Intent("com.quavoza.tk2.LOGIN")).setup().get();
		// Login finishes once it has moved on, and the next activity it started must be
		// STATUS_LOG.
		StubHost.await(login::isFinishing);
		assertEquals("com.quavoza.tk2.STATUS_LOG", shadowOf(login).getNextStartedActivity().getAction());
		StatusLog status = Robolectric.buildActivity(StatusLog.class, new Intent("com.quavoza.tk2.STATUS_LOG")).setup().get();
		// The adapter is set once the status log has loaded, so the top bar is filled before the
		// tap.
		StubHost.await(() -> status.getListView().getAdapter() != null);
		status.findViewById(R.id.top_info_layout).performClick();
	}

	@Test
	public void theMusicStartsOnOpeningAndATapPlaysTheButtonSound() throws Exception {
		openAndTap();
		assertTrue(((MediaPlayer) field("player")).isPlaying());
		assertTrue(shadowOf((SoundPool) field("beepPool")).wasResourcePlayed(R.raw.button));
	}

	/** The screen goes off (the music pauses); opening LOGIN again starts the music anew. */
	@Test
	public void reopeningAfterTheScreenWentOffPlaysTheMusic() throws Exception {
		openAndTap();
		// Sent to the whole app, so the screen-off receivers of the open screens pause the player.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		MediaPlayer player = (MediaPlayer) field("player");
		// As on a device, a call that the player's state does not take throws.
		shadowOf(player).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		StubHost.await(() -> !player.isPlaying());
		StubHost.startActivity(new Intent("com.quavoza.tk2.LOGIN"));
		// Read again instead of reusing player, so the check still holds if the app made a new
		// MediaPlayer.
		assertTrue(((MediaPlayer) field("player")).isPlaying());
	}

	@Test
	public void theSettingSoundPreferencePlaysNone() throws Exception {
		// settingSound true in the G_TK2 preferences is set before opening and turns off both the
		// music and the button sound.
		QuavoZaUtil.setBooleanPreferences(app, "G_TK2", "settingSound", true);
		openAndTap();
		assertFalse(((MediaPlayer) field("player")).isPlaying());
		assertFalse(shadowOf((SoundPool) field("beepPool")).wasResourcePlayed(R.raw.button));
	}
}
