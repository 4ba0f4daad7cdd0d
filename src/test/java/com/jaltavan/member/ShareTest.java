package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.jaltavan.member.activity.ShareActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;

import java.util.Arrays;
import java.util.Collections;

/** Job 5: 邀请好友 from the mine tab: the invite link of getAllLink shared by SMS (reported to the server) and QQ. */
public class ShareTest extends AppTest {

	@Test
	public void inviteBySmsIsReportedAndACancelledQqShareIsNot() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		assertTrue(mineTab().getView().findViewById(R.id.yaoqing_layout).performClick());
		ShareActivity share = next(tabs.get(), ShareActivity.class);
		ImageView qr = share.findViewById(R.id.share_img_ma);
		waitFor(() -> qr.getDrawable() != null);

		click(share, R.id.btn);
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.getContentView().findViewById(R.id.share_sms).performClick());
		Intent sms = shadowOf(share).getNextStartedActivityForResult().intent;
		String body = sms.getStringExtra("sms_body");
		assertEquals("我在用本平台领乐赏券，注册就送红包：http://api.example:7090/invite?phone=13800000001", body);
		RoboCursor sent = new RoboCursor();
		sent.setColumnNames(Collections.singletonList("body"));
		sent.setResults(new Object[][] { { body } });
		shadowOf(share.getContentResolver()).setCursor(Uri.parse("content://sms/"), sent);
		shadowOf(share).receiveResult(sms, Activity.RESULT_OK, null);
		assertEquals("分享成功", toast());
		waitFor(() -> !server.shares("13800000001").isEmpty());

		click(share, R.id.btn);
		assertTrue(pop.getContentView().findViewById(R.id.share_qq).performClick());
		assertEquals("分享取消", toast());
		assertEquals(Arrays.asList("0"), server.shares("13800000001"));
	}
}
