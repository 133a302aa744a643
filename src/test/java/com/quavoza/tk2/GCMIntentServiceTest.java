/*
 * Robolectric tests of push handling. Each test starts the stub game server and signs in a player,
 * then gives GCMIntentService a RECEIVE intent as the push host would. The first test checks the
 * toast's texts and that a notification appears only when another app's task is on top. The second
 * locks the screen and checks that each push type opens PushDialog, whose OK button starts the
 * matching screen and lets the wake lock go. The third checks that the first STATUS_LOG open
 * registers with GCM and posts the registration id to the server.
 */
package com.quavoza.tk2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.KeyguardManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gcm.GCMRegistrar;
import com.quavoza.tk2.activity.status.StatusLog;
import com.quavoza.tk2.activity.system.PushDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import tk2stub.GameState;
import tk2stub.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {
	/**
	 * The application under test, which Robolectric creates anew for each test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private StubServer server;
	/**
	 * Player that setUp signed in; the third test reads its pushKey to see what the app posted.
	 */
	private GameState.Player p;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
		p = StubHost.signIn(server, "test@example.com");
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** What the GCM host does with a push: the RECEIVE intent to the app's service. */
	private void push(String pushType, String pushMsg) {
		// Aimed at GCMIntentService by class, so no intent resolution is needed.
		Intent it = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(app, GCMIntentService.class);
		it.putExtra("pushType", pushType).putExtra("pushMsg", pushMsg);
		// startCommand(0, 1) means no flags and start id 1.
		Robolectric.buildService(GCMIntentService.class, it).create().startCommand(0, 1);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	@Test
	public void aPushShowsItsToastAndANotificationOnlyWhenTheAppIsNotOnTop() {
		// One of the app's own screens is on top, so the app counts as in front.
		StubHost.setTopTask(app.getPackageName(), StatusLog.class.getName());
		// Push type 3 carries nick, msg, fromMid and chatroomID; the header is built from nick and
		// the body shows msg.
		push("3", "{\"nick\":\"조조\",\"msg\":\"항복하라\",\"fromMid\":\"2\",\"chatroomID\":\"c1\"}");
		StubHost.await(() -> ShadowToast.shownToastCount() == 1);
		View toast = ShadowToast.getLatestToast().getView();
		assertEquals("알림", text(toast, R.id.title_tv));
		assertEquals("조조 님의 메시지", text(toast, R.id.pushTypeHeader));
		assertEquals("항복하라", text(toast, R.id.pushContent3));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// No notification while the app is in front.
		assertEquals(0, shadowOf(nm).size());

		// Another package's task on top puts the app in the background, so this push also posts a
		// notification whose ticker text is the push's msg.
		StubHost.setTopTask("com.example.launcher", "com.example.launcher.Home");
		push("2", "{\"msg\":\"3번째 턴입니다.\",\"tick\":\"3\"}");
		StubHost.await(() -> ShadowToast.shownToastCount() == 2);
		// Type 2 gets the turn-change header whatever its msg says.
		assertEquals("턴이 바뀌었습니다.", text(ShadowToast.getLatestToast().getView(), R.id.pushTypeHeader));
		assertEquals("3번째 턴입니다.", shadowOf(nm).getAllNotifications().get(0).tickerText.toString());
	}

	@Test
	public void onALockedScreenAPushOpensPushDialogWhoseButtonsOpenTheirScreens() {
		StubHost.setTopTask(app.getPackageName(), StatusLog.class.getName());
		// Restricted input mode is how the keyguard reports a locked screen; the service answers
		// each push by starting PushDialog.
		shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setinRestrictedInputMode(true);
		// Each row holds the push type, the pushMsg JSON, the expected OK button label and the
		// action suffix that the button must start.
		String[][] pushes = {
				{ "3", "{\"nick\":\"조조\",\"msg\":\"항복하라\",\"fromMid\":\"2\",\"chatroomID\":\"c1\"}", "답장", "MESSAGE" },
				{ "2", "{\"msg\":\"3번째 턴입니다.\",\"tick\":\"3\"}", "상황 기록", "STATUS_LOG" },
				{ "1", "{\"nick\":\"조조\",\"soldierRate\":\"2\"}", "방어", "BATTLE_STATUS_LIST" } };
		for (String[] push : pushes) {
			push(push[0], push[1]);
			StubHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
			Intent it = shadowOf(app).getNextStartedActivity();
			assertEquals(PushDialog.class.getName(), it.getComponent().getClassName());
			ActivityController<PushDialog> shown = Robolectric.buildActivity(PushDialog.class, it).setup();
			Activity dialog = shown.get();
			Button ok = (Button) dialog.findViewById(R.id.pushDialogOKBtn);
			assertEquals(push[2], ok.getText().toString());
			ok.performClick();
			Intent next = shadowOf(dialog).getNextStartedActivity();
			// The action is the package prefix plus the suffix, e.g. com.quavoza.tk2.MESSAGE for
			// type 3.
			assertEquals("com.quavoza.tk2." + push[3], next.getAction());
			assertTrue(dialog.isFinishing());
			shown.pause().stop().destroy(); // the screen it opened is up: the wake lock is let go
			assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
		}
		// A type 0 rumour has nothing to open, so OK is hidden and only the close button is left,
		// which finishes the dialog.
		push("0", "{\"nick\":\"조조\",\"msg\":\"유비가 도망쳤다\"}");
		StubHost.await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity rumor = Robolectric.buildActivity(PushDialog.class, shadowOf(app).getNextStartedActivity()).setup().get();
		assertEquals("조조 님에 대한 소문: 유비가 도망쳤다", text(rumor.getWindow().getDecorView(), R.id.pushTypeHeader));
		assertEquals(View.GONE, rumor.findViewById(R.id.pushDialogOKBtn).getVisibility());
		rumor.findViewById(R.id.pushDialogCloseBtn).performClick();
		assertTrue(rumor.isFinishing());
	}

	@Test
	public void theFirstOpenAfterLogInRegistersAndPostsThePushKey() {
		// isRegPushKey true marks the first STATUS_LOG open after sign-in.
		Intent it = new Intent("com.quavoza.tk2.STATUS_LOG").putExtra("isRegPushKey", true);
		Robolectric.buildActivity(StatusLog.class, it).setup();
		// StatusLog starts the GCM registration service, and running that intent through
		// GCMIntentService finishes registration, so GCMRegistrar has an id.
		Intent registration = shadowOf(app).getNextStartedService();
		Robolectric.buildService(GCMIntentService.class, registration).create().startCommand(0, 1);
		String regId = GCMRegistrar.getRegistrationId(app);
		assertTrue(regId.length() > 0);
		// Passes once the stub server holds the same id as the player's pushKey.
		StubHost.await(() -> regId.equals(p.pushKey));
	}
}
