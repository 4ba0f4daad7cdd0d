/*
 * Opens 更多 from the signed-in mine tab and goes through the update check, cache clearing, the push
 * switch, a suggestion, the about page and its agreement and call button, then sign-out. State no
 * screen shows, such as the server's version record and its stored suggestions, is reached by
 * reflection through field and get. The second test checks the answers when the version is
 * unchanged and the suggestion is empty.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltavan.member.activity.AboutActivity;
import com.jaltavan.member.activity.AgreementActivity;
import com.jaltavan.member.activity.MoreSettingsActivity;
import com.jaltavan.member.activity.SuggestActivity;
import com.jaltavan.member.fragment.MinNotFragment;
import com.jaltavan.member.view.MyDialog;
import com.tencent.android.tpush.XGPushConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

/** Job 7: 更多 (settings) from the mine tab: update check, cache, push switch, suggestion, about, sign-out. */
public class SettingsTest extends AppTest {

	/** A field of the server replacement no screen shows (its members are package-private). */
	private static Field field(Object o, String name) throws Exception {
		// getDeclaredField only searches the object's own runtime class, not its superclasses. A
		// wrong name throws NoSuchFieldException and fails the test.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f;
	}

	private static Object get(Object o, String name) throws Exception {
		return field(o, name).get(o);
	}

	/** Opens 更多 with the mine tab's settings button. */
	private MoreSettingsActivity settings() {
		assertTrue(mineTab().getView().findViewById(R.id.settings).performClick());
		return next(tabs.get(), MoreSettingsActivity.class);
	}

	@Test
	public void settingsFromTheMineTab() throws Exception {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		// Raising the server's versionCode to 2 makes the check report a newer version than the
		// installed one.
		Object version = get(get(server, "store"), "version");
		field(version, "versionCode").set(version, "2");
		// 4096 zero bytes in the cache directory make the cache size shown not 0K before the
		// clean.
		Files.write(new File(RuntimeEnvironment.getApplication().getCacheDir(), "pic.tmp").toPath(), new byte[4096]);
		MoreSettingsActivity settings = settings();
		TextView versionText = settings.findViewById(R.id.version), cache = settings.findViewById(R.id.cachesize);
		// The version check is asynchronous, so the label is polled until it changes.
		waitFor(() -> "有新版本！".equals(versionText.getText().toString()));
		click(settings, R.id.update);
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog);
		assertEquals("有新版本，是否更新", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		Intent browse = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://files.example:7097/apk/member-1.apk", browse.getDataString());

		assertNotEquals("0K", cache.getText().toString());
		click(settings, R.id.clean);
		assertEquals("0K", cache.getText().toString());

		// After sign-in the push service holds a token; switching push off must write false to the
		// settings preferences.
		assertNotEquals(null, XGPushConfig.getToken(null));
		click(settings, R.id.pushtoggle);
		assertFalse(MyApplication.settingSp.getBoolean("pushtoggle", true));

		click(settings, R.id.suggest);
		SuggestActivity suggest = next(settings, SuggestActivity.class);
		type(suggest, R.id.suggest, "希望增加更多商家");
		type(suggest, R.id.contact, "qq 10000");
		click(suggest, R.id.sure);
		assertEquals("提交成功，感谢您的反馈", toast());
		assertTrue(suggest.isFinishing());
		// The server keeps suggestions in a list, and this one is the first and only one.
		Object kept = ((List<?>) get(get(server, "store"), "suggestions")).get(0);
		assertEquals("qq 10000", get(kept, "contact"));

		click(settings, R.id.about);
		AboutActivity about = next(settings, AboutActivity.class);
		click(about, R.id.agreement);
		AgreementActivity agreement = next(about, AgreementActivity.class);
		String url = shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl();
		// The agreement URL is fetched for real, which checks the page loaded is the one the
		// server serves.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("本平台用户协议"));
		click(about, R.id.servicetel);
		View call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(call.findViewById(R.id.pop_btn_call).performClick());
		assertEquals("tel:400-0000-000", shadowOf(about).getNextStartedActivity().getDataString());

		// The two screens are closed so that the mine tab is on top again for sign-out.
		about.finish();
		settings.finish();
		assertTrue(mineTab().getView().findViewById(R.id.logout).performClick());
		assertNull(MyApplication.user.getUserID());
		// Sign-out forgets the stored password as well as the in-memory user id.
		assertFalse(MyApplication.userInfoSp.contains("password"));
		assertTrue(mineTab() instanceof MinNotFragment);
		// Re-running Application.onCreate after sign-out, with push switched off, leaves no push
		// token.
		RuntimeEnvironment.getApplication().onCreate();
		assertNull(XGPushConfig.getToken(null));
	}

	@Test
	public void sameVersionAndEmptySuggestion() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		MoreSettingsActivity settings = settings();
		// The check shows a loading dialog until the server answers, so its closing means the
		// version text is final.
		waitFor(() -> !settings.dialog.isShowing());
		assertEquals("无新版本", ((TextView) settings.findViewById(R.id.version)).getText().toString());
		click(settings, R.id.suggest);
		SuggestActivity suggest = next(settings, SuggestActivity.class);
		type(suggest, R.id.contact, "qq 10000");
		click(suggest, R.id.sure);
		assertEquals("请输入你的意见", toast());
		assertFalse(suggest.isFinishing());
	}
}
