/*
 * Tests the message list opened from the mine tab's message button. messages() signs in and opens
 * it. One test deletes every message; the other stops the server first and expects a failure toast
 * while the list stays as it was.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jaltavan.member.activity.MyMsgActivity;
import com.jaltavan.member.bean.MessageInfo;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job 8: 我的消息 from the mine tab's message button: the list, and deleting it all. */
public class MessagesTest extends AppTest {

	private MyMsgActivity messages() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		assertTrue(mineTab().getView().findViewById(R.id.message).performClick());
		return next(tabs.get(), MyMsgActivity.class);
	}

	@Test
	public void listThenDeleteAll() {
		MyMsgActivity msg = messages();
		ListView list = msg.findViewById(R.id.listView);
		PullRefreshLayout pull = msg.findViewById(R.id.pulllayout);
		waitFor(() -> !pull.ismRefreshing());
		// Two messages plus the one extra row the list always holds.
		assertEquals(2 + 1, list.getCount());
		assertEquals("新商家入驻", ((MessageInfo) list.getItemAtPosition(0)).mTitle);
		assertEquals("注册成功", ((MessageInfo) list.getItemAtPosition(1)).mTitle);

		click(msg, R.id.title_go);
		// Deleting all goes through a confirm dialog, whose sure button is clicked here.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		assertEquals("删除成功", toast());
		waitFor(() -> !pull.ismRefreshing());
		// Once every message is gone and the list has refreshed, only the extra row is left.
		assertEquals(1, list.getCount());
	}

	@Test
	public void serverOutOfReachIsToldAndTheListStays() {
		MyMsgActivity msg = messages();
		PullRefreshLayout pull = msg.findViewById(R.id.pulllayout);
		waitFor(() -> !pull.ismRefreshing());
		// With the server stopped before confirming, the request fails, so the toast reports a
		// network error and all three rows stay.
		server.stop();
		click(msg, R.id.title_go);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		assertEquals("网络错误，稍后重试", toast());
		assertEquals(2 + 1, ((ListView) msg.findViewById(R.id.listView)).getCount());
	}
}
