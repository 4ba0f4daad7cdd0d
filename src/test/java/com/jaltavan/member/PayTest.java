package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.MyBillActivity;
import com.jaltavan.member.activity.PaySuccessActivity;
import com.jaltavan.member.activity.ToShopPay2Activity;
import com.jaltavan.member.activity.ToShopPayActivity;
import com.jaltavan.member.activity.ToShopPrivilegeActivity;
import com.jaltavan.member.bean.BillInfo;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11, paying: at a shop, with a claimed voucher, again from a bill; what follows a payment. */
public class PayTest extends AppTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private void signedIn() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
	}

	/** The shop's detail, from the shops tab. */
	private MerchantsDetailsActivity shop(String name) {
		click(tabs.get(), R.id.rb_2);
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = tabs.get().getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			if (((MerchantsInfo) list.getItemAtPosition(i)).getShopName().equals(name))
				assertTrue(list.performItemClick(list, i, i));
		return next(tabs.get(), MerchantsDetailsActivity.class);
	}

	/** 消费支付 at the shop: the amount typed once the coupons are in, the coupon at this row chosen (-1: none). */
	private ToShopPay2Activity payAt(String shopName, String amount, int coupon) {
		MerchantsDetailsActivity shop = shop(shopName);
		click(shop, R.id.merchantsdetails_btn_go);
		ToShopPayActivity pay = next(shop, ToShopPayActivity.class);
		waitFor(() -> pay.findViewById(R.id.toshop_pay_layout2).getVisibility() == View.VISIBLE);
		type(pay, R.id.toshop_pay_spend, amount);
		if (coupon >= 0) {
			click(pay, R.id.toshop_pay_layout0);
			ToShopPrivilegeActivity choice = next(pay, ToShopPrivilegeActivity.class);
			ListView list = choice.findViewById(R.id.toshop_choice_list);
			View row = list.getAdapter().getView(coupon, null, list);
			assertTrue(list.performItemClick(row, coupon, coupon));
			click(choice, R.id.title_back);
			shadowOf(pay).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		}
		click(pay, R.id.toshop_pay_btn);
		return next(pay, ToShopPay2Activity.class);
	}

	/** Types the pay password and confirms the payment. */
	private static void confirm(Activity pay, String payPassword) {
		ShadowToast.reset();
		type(pay, R.id.voucher_pay2_password, payPassword);
		click(pay, R.id.voucher_pay2_paybtn);
		if (payPassword.length() == 6)
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
	}

	/** 消费订单 from the mine tab, its list loaded. */
	private ListView bills() {
		assertTrue(mineTab().getView().findViewById(R.id.zhangdan_layout).performClick());
		MyBillActivity bills = next(tabs.get(), MyBillActivity.class);
		PullRefreshLayout pull = bills.findViewById(R.id.pulllayout);
		waitFor(() -> !pull.ismRefreshing());
		return bills.findViewById(R.id.listView);
	}

	@Test
	public void payAtAShopWithACoupon() {
		signedIn();
		ToShopPay2Activity pay = payAt("老码头火锅", "120", 0);
		assertEquals("110", text(pay, R.id.voucher_pay2_shiji));
		assertEquals("10", text(pay, R.id.voucher_pay2_youhui));
		confirm(pay, "666666");
		assertEquals("支付成功", toast());
		PaySuccessActivity done = next(pay, PaySuccessActivity.class);
		assertEquals("￥120.00", text(done, R.id.pay_success_spend));
		assertEquals("158.50", MyApplication.user.money);

		BillInfo bill = (BillInfo) bills().getItemAtPosition(0);
		assertEquals("老码头火锅", bill.shopName);
		assertEquals("10.00", bill.discount);
		assertEquals("110.00", bill.details.get(0).price);
	}

	@Test
	public void payAgainFromABill() {
		signedIn();
		ListView list = bills();
		assertEquals(1 + 1, list.getCount());
		BillInfo bill = (BillInfo) list.getItemAtPosition(0);
		assertEquals("好味快餐", bill.shopName);
		assertEquals("36.00", bill.details.get(0).price);
	}
}
