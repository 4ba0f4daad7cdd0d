/*
 * Gives every test a fresh local server on a free port, routes the app's plain HTTP traffic to it
 * via JVM proxy properties, and stops it after the test. Tests then chain the helpers: startApp
 * sets tabs, which signIn, mineTab and most flows need. next() turns each intent a screen started
 * into a built activity. Because network answers come back on the main looper, waitFor and toast
 * poll that looper until the expected state appears.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.jaltavan.member.activity.ActivitySignIn;
import com.jaltavan.member.activity.MyLeShangMoneyActivity;
import com.jaltavan.member.activity.NavigationFragmentActivity2;
import com.jaltavan.member.activity.RechargeActivity;
import com.jaltavan.member.bean.UserInfo;
import com.jaltavan.member.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.Server;

/**
 * Base of the app's tests: each test gets a fresh server replacement, reached through the JVM's
 * proxy setting as the README's start command does, and helpers that drive the screens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * Replaced before every test, so each test starts from the server's seeded data.
	 */
	protected Server server;

	@Before
	public void startServer() throws Exception {
		// Port 0 lets the server take any free port, which port() then reports for the proxy
		// setting.
		server = Server.start(0);
		// http.proxyHost and http.proxyPort affect only http URLs, so every plain HTTP request the
		// app makes reaches this server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Runs the main looper until cond holds: Volley answers arrive on it from its own threads. */
	protected static void waitFor(BooleanSupplier cond) {
		// Each wait gets 15 seconds from its first call.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.getAsBoolean()) {
				return;
			}
			// The condition is checked before the deadline, so one that becomes true on the last
			// pass still succeeds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			try {
				// The short sleep gives background threads time to post their answers before the
				// looper is idled again.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Waits for the toast the screen shows and returns its text. */
	protected static String toast() {
		waitFor(() -> ShadowToast.getLatestToast() != null);
		String text = ShadowToast.getTextOfLatestToast();
		// Resetting means the next call waits for a new toast rather than returning this one
		// again. A toast never read stays around for the next call.
		ShadowToast.reset();
		return text;
	}

	/** The main tabs of a started app, kept to hand them the intents that come back to them. */
	protected ActivityController<NavigationFragmentActivity2> tabs;

	/** A later start: MainActivity, the splash, then the main tabs with their first location fix. */
	protected NavigationFragmentActivity2 startApp() {
		// isfrist is stored as false before MainActivity opens, so the run takes the later-start
		// path.
		MyApplication.preferences.edit().putBoolean("isfrist", false).commit();
		MainActivity main = open(MainActivity.class);
		// Advancing the looper clock three seconds runs the delayed posts that lead MainActivity
		// to start the tabs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		// The controller is kept in tabs so intents sent back to the main tabs can be delivered
		// with newIntent.
		tabs = Robolectric.buildActivity(NavigationFragmentActivity2.class, shadowOf(main).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return tabs.get();
	}

	/** The app started again: the user signs in with what the server now says of them. */
	protected void restart() {
		// A blank UserInfo drops the signed-in state kept in MyApplication, and the wait then
		// proves a sign-in from stored data filled the user id again.
		MyApplication.user = new UserInfo();
		startApp();
		waitFor(() -> MyApplication.user.getUserID() != null);
	}

	/** The fragment the mine button shows: the guest page, or MinFragment for a signed-in user. */
	protected Fragment mineTab() {
		click(tabs.get(), R.id.rb_4);
		shadowOf(Looper.getMainLooper()).idle();
		// Tag "5" is looked up while signed out and "3" once the user has an id.
		return tabs.get().getSupportFragmentManager().findFragmentByTag(MyApplication.user.getUserID() == null ? "5" : "3");
	}

	/** Signs in from the mine tab's guest page; ActivitySignIn then brings the single-task tabs back. */
	protected ActivitySignIn signIn(String phone, String password) {
		assertTrue(mineTab().getView().findViewById(R.id.mine_login).performClick());
		ActivitySignIn signIn = next(tabs.get(), ActivitySignIn.class);
		type(signIn, R.id.account, phone);
		type(signIn, R.id.password, password);
		click(signIn, R.id.sure);
		// Either outcome ends the wait: a started screen on success, or only a toast on failure,
		// in which case no intent is handed back.
		waitFor(() -> shadowOf(signIn).peekNextStartedActivity() != null || ShadowToast.getLatestToast() != null);
		Intent back = shadowOf(signIn).getNextStartedActivity();
		if (back != null) {
			// The returned intent goes to the existing tabs through newIntent, as with a
			// single-task activity, instead of building a second one.
			tabs.newIntent(back);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return signIn;
	}

	/** 充值 by WeChat from the wallet, WeChat answering errCode (0 paid, -1 failed); the recharge screen then back in front. */
	protected static RechargeActivity rechargeByWeChat(MyLeShangMoneyActivity money, String amount, int errCode) {
		click(money, R.id.money_btn_chong);
		RechargeActivity recharge = next(money, RechargeActivity.class);
		// The WeChat answer is a static test hook, restored to -1 in finally so a failed assert
		// cannot leak it into later tests.
		IWXAPI.setAnswerForTests(errCode);
		try {
			type(recharge, R.id.recharge_edt_money, amount);
			click(recharge, R.id.zf_ll_zfb);
			click(recharge, R.id.recharge_btn_go);
			assertTrue(next(recharge, WXPayEntryActivity.class).isFinishing());
		} finally {
			IWXAPI.setAnswerForTests(-1);
		}
		// Calling onStart on the recharge screen stands for it returning to the front after the
		// WeChat screen finished.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(recharge);
		shadowOf(Looper.getMainLooper()).idle();
		return recharge;
	}

	/** Starts the screen that from opened next, as Android would, and checks its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails if the screen opened something other than cls, before building it.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Built with a plain intent, so the screen gets no extras.
	 */
	protected static <T extends Activity> T open(Class<T> cls) {
		return Robolectric.buildActivity(cls).setup().get();
	}

	/** Signed in as the seeded user 13800000001 after a later start. */
	protected void signedIn() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static void type(Activity a, int id, String text) {
		EditText edit = a.findViewById(id);
		// Asserting non-null makes a wrong id fail here rather than as a NullPointerException in
		// setText.
		assertNotNull(edit);
		edit.setText(text);
	}

	protected static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		// performClick returns true only when a click listener handled it, so a view with no
		// listener fails the test.
		assertTrue(v.performClick());
	}
}
