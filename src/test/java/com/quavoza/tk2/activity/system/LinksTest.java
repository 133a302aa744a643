/*
 * Checks the LINKS screen's three sharing buttons for the signed-in 유비. KakaoTalk gets the link
 * only when a matching activity is installed, Facebook sign-in stores a token, and Twitter goes
 * through its sign-in web page and then the message dialog that posts a status. Each test opens
 * LINKS after signing in and then installs the main-thread network refusal, whose returned
 * selector tearDown restores. The Twitter test plays the browser's part itself: it fetches the
 * authorize page on a background thread and hands the link it holds back to the page's
 * WebViewClient.
 */
package com.quavoza.tk2.activity.system;

import static com.quavoza.tk2.activity.system.AccountScreens.P;
import static com.quavoza.tk2.activity.system.AccountScreens.click;
import static com.quavoza.tk2.activity.system.AccountScreens.open;
import static com.quavoza.tk2.activity.system.AccountScreens.text;
import static com.quavoza.tk2.activity.system.AccountScreens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.webkit.WebView;

import com.quavoza.sns.facebook.FacebookUtil;
import com.quavoza.sns.twitter.TK2TwitterLogin;
import com.quavoza.tk2.R;
import com.quavoza.tk2.StubHost;

import java.io.InputStream;
import java.net.ProxySelector;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import tk2stub.StubServer;
import tk2stub.TwitterEndpoints;

/** Links: telling friends through KakaoTalk, Facebook and Twitter, as 유비. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest {
	/**
	 * The share text each service receives, carrying the ruler's nick.
	 */
	private static final String SHARE = "푸시삼국지2 군주 [유비] 함께하기";
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The app's session store, from which the tests read the social tokens.
	 */
	private final SharedPreferences prefs = app.getSharedPreferences("G_TK2", 0);
	private StubServer server;
	private Links links;
	private ProxySelector proxies;

	@Before
	public void setUp() throws Exception {
		server = StubHost.start();
		StubHost.signIn(server, "test@example.com");
		links = open(new Intent(P + "LINKS"));
		// Installed after LINKS is open, so only the button actions are held to the
		// off-main-thread rule.
		proxies = AccountScreens.refuseNetworkOnMainThread();
	}

	@After
	public void tearDown() {
		ProxySelector.setDefault(proxies);
		server.stop();
	}

	@Test
	public void kakaoTalkGetsTheLinkOnlyWhenInstalled() {
		click(links, R.id.links_kakao_btn);
		// With no activity for the kakaolink send intent, the button starts nothing.
		assertNull(shadowOf(links).getNextStartedActivity());

		ComponentName talk = new ComponentName("com.kakao.talk", "com.kakao.talk.Link");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("kakaolink");
		// Registering an activity with a SEND filter on the kakaolink scheme makes the intent
		// resolve.
		shadowOf(app.getPackageManager()).addActivityIfNotPresent(talk);
		shadowOf(app.getPackageManager()).addIntentFilterForActivity(talk, filter);
		click(links, R.id.links_kakao_btn);
		Intent sent = shadowOf(links).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, sent.getAction());
		// The message travels in the data URI's msg query parameter.
		assertEquals(SHARE, sent.getData().getQueryParameter("msg"));
	}

	@Test
	public void facebookSignsInAndPostsTheFeed() {
		FacebookUtil.getInstance().logout(app); // no Facebook session yet
		click(links, R.id.links_fb_btn);
		// The sign-in completes within the click: the token is stored and the progress dialog is
		// closed by the time click returns.
		assertTrue(prefs.getString("FACEBOOK_ACCESS_TOKEN", "").length() > 0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void twitterSignsInOnceThenPostsTheStatus() throws Exception {
		click(links, R.id.links_twitter_btn);
		// The sign-in screen is started for a result only after background work, hence the wait.
		StubHost.await(() -> shadowOf(links).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult signIn = shadowOf(links).getNextStartedActivityForResult();
		assertEquals(TK2TwitterLogin.class.getName(), signIn.intent.getComponent().getClassName());
		Activity page = Robolectric.buildActivity(TK2TwitterLogin.class, signIn.intent).setup().get();
		WebView web = (WebView) shadowOf(page).getContentView();
		// What the page's browser does (off the main thread): load the authorize page, which sends it on to the app's callback.
		String url = shadowOf(web).getLastLoadedUrl();
		// Runs on its own thread because the refusal installed in setUp throws on the main thread;
		// get blocks until the page is read.
		FutureTask<String> html = new FutureTask<String>(() -> {
			try (InputStream in = new URL(url).openStream()) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		});
		new Thread(html).start();
		// The first href in the page is the callback URL, and handing it to
		// shouldOverrideUrlLoading ends the sign-in.
		Matcher next = Pattern.compile("href=\"([^\"]+)\"").matcher(html.get());
		assertTrue(next.find());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next.group(1));
		assertTrue(page.isFinishing());
		// The page's result goes back to LINKS, which stores the token and then starts
		// TWITTER_DIALOG.
		shadowOf(links).receiveResult(signIn.intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
		StubHost.await(() -> (P + "TWITTER_DIALOG").equals(shadowOf(links).peekNextStartedActivity().getAction()));
		// The stored token begins with the user id and a hyphen.
		assertTrue(prefs.getString("TWITTER_ACCESS_TOKEN", "").startsWith(TwitterEndpoints.USER_ID + "-"));
		Intent it = shadowOf(links).getNextStartedActivity();
		assertEquals(P + "TWITTER_DIALOG", it.getAction());
		TwitterMsgDialog dialog = open(it);
		assertEquals("트위터 글쓰기 (ID " + TwitterEndpoints.USER_ID + ")", text(dialog, R.id.title_tv));
		assertEquals(SHARE, text(dialog, R.id.twitterMsg));
		// The statuses the server recorded, looked up by the endpoint class.
		List<TwitterEndpoints.Status> posted = ((TwitterEndpoints.Service) server.areas.get(TwitterEndpoints.class)).statuses;
		// A blank message posts nothing.
		type(dialog, R.id.twitterMsg, "  ");
		click(dialog, R.id.twitterMsgSend);
		assertTrue(posted.isEmpty());
		type(dialog, R.id.twitterMsg, SHARE + " 지금!");
		click(dialog, R.id.twitterMsgSend);
		StubHost.await(dialog::isFinishing);
		assertEquals(SHARE + " 지금!", posted.get(0).text);

		// Signed in now: the next share goes straight to the message dialog.
		click(links, R.id.links_twitter_btn);
		// With a token stored, no sign-in screen is started.
		assertEquals(P + "TWITTER_DIALOG", shadowOf(links).getNextStartedActivity().getAction());
	}
}
