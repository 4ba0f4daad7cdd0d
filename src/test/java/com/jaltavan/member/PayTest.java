package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.jaltavan.member.activity.MyBillActivity;
import com.jaltavan.member.bean.BillInfo;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;

/** Issue 11, paying: at a shop, with a claimed voucher, again from a bill; what follows a payment. */
public class PayTest extends AppTest {

	private void signedIn() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
	}

	/** 消费订单 from the mine tab, its list loaded. */
	private MyBillActivity bills() {
		assertTrue(mineTab().getView().findViewById(R.id.zhangdan_layout).performClick());
		MyBillActivity bills = next(tabs.get(), MyBillActivity.class);
		PullRefreshLayout pull = bills.findViewById(R.id.pulllayout);
		waitFor(() -> !pull.ismRefreshing());
		return bills;
	}

	@Test
	public void payAgainFromABill() {
		signedIn();
		ListView list = bills().findViewById(R.id.listView);
		assertEquals(1 + 1, list.getCount());
		BillInfo bill = (BillInfo) list.getItemAtPosition(0);
		assertEquals("好味快餐", bill.shopName);
		assertEquals("36.00", bill.details.get(0).price);
	}
}
