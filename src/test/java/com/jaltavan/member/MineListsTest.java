package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.activity.MyCouponActivity;
import com.jaltavan.member.bean.PrivilegeInfo;
import com.jaltavan.member.fragment.MinFragment;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Issue 12: the mine tab's lists (vouchers, cards, coupons, followed shops, bills) and their counts. */
public class MineListsTest extends AppTest {

	private MinFragment mine() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		return (MinFragment) mineTab();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The screen's list once loaded. */
	private static ListView list(Activity a) {
		PullRefreshLayout pull = a.findViewById(R.id.pulllayout);
		waitFor(() -> !pull.ismRefreshing());
		return a.findViewById(R.id.listView);
	}

	/** A row of the list as its adapter makes it. */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private MyCouponActivity coupons(MinFragment mine) {
		assertTrue(mine.getView().findViewById(R.id.coupon_layout).performClick());
		return next(tabs.get(), MyCouponActivity.class);
	}

	@Test
	public void couponsListedAndTheChosenDeleted() {
		MinFragment mine = mine();
		waitFor(() -> text(mine.getView(), R.id.coupon_num).equals("2"));
		MyCouponActivity coupons = coupons(mine);
		ListView list = list(coupons);
		assertEquals(4 + 1, list.getCount());
		assertEquals("限老码头火锅使用", text(row(list, 0), R.id.tv_shop_name));
		assertEquals("限全部商家使用", text(row(list, 1), R.id.tv_shop_name));

		click(coupons, R.id.title_go);
		assertTrue(row(list, 0).findViewById(R.id.selected).performClick());
		assertTrue(row(list, 2).findViewById(R.id.selected).performClick());
		click(coupons, R.id.delete);
		assertEquals("删除成功", toast());
		assertEquals(2 + 1, list.getCount());
		assertEquals("满50减5", ((PrivilegeInfo) list.getItemAtPosition(0)).title);

		ListView again = list(coupons(mine));
		assertEquals(2 + 1, again.getCount());
		assertEquals("新人礼券", ((PrivilegeInfo) again.getItemAtPosition(1)).title);
		tabs.pause().stop().restart().resume();
		waitFor(() -> text(mine.getView(), R.id.coupon_num).equals("1"));
	}

	@Test
	public void deletingNoCouponSendsNothing() {
		MinFragment mine = mine();
		MyCouponActivity coupons = coupons(mine);
		list(coupons);
		click(coupons, R.id.title_go);
		click(coupons, R.id.delete);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(4 + 1, list(coupons(mine)).getCount());
	}
}
