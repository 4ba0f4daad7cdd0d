/*
 * Checks two mine and home tab features for the signed-in user: the lottery page, opened from a
 * home banner with the user's ids in its URL, and the invite screen's sharing. An SMS share is
 * confirmed by reading the device's sent messages and then reported to the server. A QQ share that
 * ends cancelled is not reported, which the server's share list shows.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaltavan.member.activity.LotteryWebActivity;
import com.jaltavan.member.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;

/** Job 5: 邀请好友 from the mine tab, the invite link shared by SMS (reported to the server) and QQ; the home tab's lottery page. */
public class ShareTest extends AppTest {

	@Test
	public void theLotteryPageOpensForTheUserWithTheOpenLotteries() throws Exception {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		click(tabs.get(), R.id.rb_1);
		// Idling the main looper lets the home fragment attach and lay out before its banner is
		// tapped.
		shadowOf(Looper.getMainLooper()).idle();
		click(tabs.get(), R.id.home_img_hd2);
		LotteryWebActivity lottery = next(tabs.get(), LotteryWebActivity.class);
		WebView web = lottery.findViewById(R.id.webview);
		// The web view's URL is set after an asynchronous step, so it is polled.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://api.example:7090/lottery?userId=" + MyApplication.user.userID + "&userNum=" + MyApplication.user.userNum, url);
		try (InputStream in = new URL(url).openStream()) {
			String page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
			// The server's page lists the open lotteries with the user's own count and leaves out
			// one that is not open.
			assertTrue(page, page.contains("老码头火锅：双人火锅套餐 ￥5，剩余7个名额，您已参与0次"));
			assertFalse(page, page.contains("欢唱三小时"));
		}
	}

	@Test
	public void inviteBySmsIsReportedAndACancelledQqShareIsNot() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		assertTrue(mineTab().getView().findViewById(R.id.yaoqing_layout).performClick());
		ShareActivity share = next(tabs.get(), ShareActivity.class);
		ImageView qr = share.findViewById(R.id.share_img_ma);
		// The invite QR code is drawn asynchronously, so the image is only there once the drawable
		// is set.
		waitFor(() -> qr.getDrawable() != null);

		click(share, R.id.btn);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.getContentView().findViewById(R.id.share_sms).performClick());
		// The SMS app is started for a result, which is why the intent comes from the
		// started-for-result queue.
		Intent sms = shadowOf(share).getNextStartedActivityForResult().intent;
		String body = sms.getStringExtra("sms_body");
		assertEquals("我在用本平台领乐赏券，注册就送红包：http://api.example:7090/invite?phone=13800000001", body);
		RoboCursor sent = new RoboCursor();
		sent.setColumnNames(Collections.singletonList("body"));
		sent.setResults(new Object[][] { { body } });
		shadowOf(share.getContentResolver()).setCursor(Uri.parse("content://sms/"), sent);
		shadowOf(share).receiveResult(sms, Activity.RESULT_OK, null);
		assertEquals("分享成功", toast());
		// The report to the server is asynchronous, so its share list is polled until it has an
		// entry.
		waitFor(() -> !server.shares("13800000001").isEmpty());

		click(share, R.id.btn);
		// The same popup object is reused, so its QQ button is found on the window captured
		// earlier.
		assertTrue(pop.getContentView().findViewById(R.id.share_qq).performClick());
		assertEquals("分享取消", toast());
		// Still one entry, the SMS share's, so the cancelled QQ share sent no report.
		assertEquals(Arrays.asList("0"), server.shares("13800000001"));
	}
}
