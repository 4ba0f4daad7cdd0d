/*
 * Drives the payment flows end to end under Robolectric. Each test signs in, reaches a pay screen,
 * pays or is refused, and then checks the toast, the balance held in MyApplication.user.money, the
 * bill list and the fund list. The helpers chain screens: shop opens a shop's detail, payAt or
 * voucherPay fills in the amount and coupon, confirm types the pay password and accepts the
 * dialog, and bills opens the bill list. Each helper takes the activity that the last one started
 * through next(). Results between screens are handed back by hand with receiveResult. Balances are
 * counted from the 268.50 that refusalsOfThePayPasswordAndTheBalance shows is left untouched by a
 * refused payment.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.activity.FundDetailActivity;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.MyBillActivity;
import com.jaltavan.member.activity.MyCardFragmentActivity;
import com.jaltavan.member.activity.MyLeShangMoneyActivity;
import com.jaltavan.member.activity.PayAgainActivity;
import com.jaltavan.member.activity.PayFailActivity;
import com.jaltavan.member.activity.PayPasswordActivity;
import com.jaltavan.member.activity.PaySuccessActivity;
import com.jaltavan.member.activity.SetPayPasswordActivity;
import com.jaltavan.member.activity.ToShopPay2Activity;
import com.jaltavan.member.activity.ToShopPayActivity;
import com.jaltavan.member.activity.ToShopPrivilegeActivity;
import com.jaltavan.member.activity.VoucherPay1Activity;
import com.jaltavan.member.activity.VoucherPay2Activity;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.bean.BillInfo;
import com.jaltavan.member.bean.FundDetailInfo.FundInfo;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;
import com.jaltavan.member.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.unionpay.uppay.PayActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.math.BigDecimal;

import java.util.ArrayList;
import java.util.Collections;

/** Paying: at a shop, with a claimed voucher, again from a bill; what follows a payment. */
public class PayTest extends AppTest {

	/** The shop's detail, from the shops tab. */
	private MerchantsDetailsActivity shop(String name) {
		click(tabs.get(), R.id.rb_2);
		// Runs the main looper's pending tasks so the tab switch commits and the shops fragment,
		// tagged "1", exists before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = tabs.get().getSupportFragmentManager().findFragmentByTag("1").getView().findViewById(R.id.listView);
		// Footer rows count in getCount, so the list has loaded only once it holds more rows than
		// footers.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		// The loop stops before the footers, so a footer is never cast to MerchantsInfo. Every row
		// whose name matches is clicked.
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			if (((MerchantsInfo) list.getItemAtPosition(i)).getShopName().equals(name))
				assertTrue(list.performItemClick(list, i, i));
		return next(tabs.get(), MerchantsDetailsActivity.class);
	}

	/** 消费支付 at the shop: the amount typed once the coupons are in, the coupon at this row chosen (-1: none). */
	private ToShopPay2Activity payAt(MerchantsDetailsActivity shop, String amount, int coupon) {
		click(shop, R.id.merchantsdetails_btn_go);
		ToShopPayActivity pay = next(shop, ToShopPayActivity.class);
		// The second layout turns visible once the coupons have loaded. Typing before that could
		// be lost or priced without coupons.
		waitFor(() -> pay.findViewById(R.id.toshop_pay_layout2).getVisibility() == View.VISIBLE);
		type(pay, R.id.toshop_pay_spend, amount);
		if (coupon >= 0) {
			click(pay, R.id.toshop_pay_layout0);
			ToShopPrivilegeActivity choice = next(pay, ToShopPrivilegeActivity.class);
			ListView list = choice.findViewById(R.id.toshop_choice_list);
			// The row view comes from the adapter, so the click reaches the choice screen's item
			// listener with the real row.
			View row = list.getAdapter().getView(coupon, null, list);
			assertTrue(list.performItemClick(row, coupon, coupon));
			// Leaving through the title's back button is what makes the choice screen set its
			// result. Robolectric does not pass a result between activities, so the next line
			// delivers it to the pay screen by hand.
			click(choice, R.id.title_back);
			shadowOf(pay).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		}
		click(pay, R.id.toshop_pay_btn);
		return next(pay, ToShopPay2Activity.class);
	}

	/** Types the pay password and confirms the payment. */
	private static void confirm(Activity pay, String payPassword) {
		confirm(pay, R.id.voucher_pay2_paybtn, payPassword);
	}

	private static void confirm(Activity pay, int button, String payPassword) {
		// Clears the recorded toasts so that toast() afterwards returns the toast of this attempt
		// only.
		ShadowToast.reset();
		type(pay, R.id.voucher_pay2_password, payPassword);
		click(pay, button);
		// A password of 6 characters is expected to get past the screen's own checks and open a
		// confirm dialog. Shorter ones, such as "" and "123", are refused by a toast before any
		// dialog opens.
		if (payPassword.length() == 6)
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
	}

	/** 消费订单 from the mine tab, its list loaded. */
	private ListView bills() {
		assertTrue(mineTab().getView().findViewById(R.id.zhangdan_layout).performClick());
		MyBillActivity bills = next(tabs.get(), MyBillActivity.class);
		PullRefreshLayout pull = bills.findViewById(R.id.pulllayout);
		// Waits for the pull-to-refresh to finish, so the rows read afterwards come from the
		// server.
		waitFor(() -> !pull.ismRefreshing());
		return bills.findViewById(R.id.listView);
	}

	@Test
	public void payAtAShopWithACoupon() {
		signedIn();
		// Row 0 of the coupon list is chosen. With 120 typed, the screen shows 110 to pay and 10
		// off.
		ToShopPay2Activity pay = payAt(shop("老码头火锅"), "120", 0);
		assertEquals("110", text(pay, R.id.voucher_pay2_shiji));
		assertEquals("10", text(pay, R.id.voucher_pay2_youhui));
		confirm(pay, "666666");
		assertEquals("支付成功", toast());
		PaySuccessActivity done = next(pay, PaySuccessActivity.class);
		assertEquals("￥120.00", text(done, R.id.pay_success_spend));
		// 268.50 at sign-in minus the 110 actually paid gives 158.50. The full 120 is what the
		// success screen shows.
		assertEquals("158.50", MyApplication.user.money);

		BillInfo bill = (BillInfo) bills().getItemAtPosition(0);
		assertEquals("老码头火锅", bill.shopName);
		assertEquals("10.00", bill.discount);
		assertEquals("110.00", bill.details.get(0).price);
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		Activity wallet = next(tabs.get(), MyLeShangMoneyActivity.class);
		click(wallet, R.id.money_ll_details);
		FundDetailActivity funds = next(wallet, FundDetailActivity.class);
		// The fund detail screen adds its fragments asynchronously. Idling the looper lets them
		// attach before the visible one is picked.
		shadowOf(Looper.getMainLooper()).idle();
		// Only the fragment that is not hidden is the tab on show, so its list holds the current
		// entries.
		ListView list = funds.getSupportFragmentManager().getFragments().stream().filter(f -> !f.isHidden()).findFirst().get()
				.getView().findViewById(R.id.list_layout_list);
		// More than 1 row means at least one entry besides a footer.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		FundInfo fund = (FundInfo) list.getAdapter().getItem(0);
		// The entry records the 110 actually paid, not the 120 typed.
		assertEquals("消费 老码头火锅 -110.00", fund.title + " " + fund.money);
	}

	/** A new account, with a pay password and a WeChat recharge, pays from its balance only from 25 on the first time. */
	@Test
	public void aFirstPaymentFromTheBalanceIs25OrMore() {
		startApp();
		signIn("13800000002", "abc456");
		// A new account, so its pay password and balance are set up here before the first payment.
		assertEquals("登录成功", toast());
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		MyLeShangMoneyActivity money = next(tabs.get(), MyLeShangMoneyActivity.class);
		click(money, R.id.money_ll_zf);
		PayPasswordActivity password = next(money, PayPasswordActivity.class);
		click(password, R.id.pay_ll_set);
		SetPayPasswordActivity set = next(password, SetPayPasswordActivity.class);
		type(set, R.id.set_paypass_1, "123456");
		type(set, R.id.set_paypass_2, "123456");
		click(set, R.id.xg_paypass_go);
		assertEquals("设置成功", toast());
		// Recharges 60 through the WeChat path with the rechargeByWeChat helper of AppTest.
		rechargeByWeChat(money, "60", 0);
		assertEquals("充值成功", toast());

		ToShopPay2Activity pay = payAt(shop("好味快餐"), "20", -1);
		// An amount of 20 is under 25, so the screen warns as soon as it opens.
		assertEquals("注意:第一次使用乐赏币消费需高于25元", toast());
		// Tapping the balance row is refused: the box stays unchecked.
		click(pay, R.id.voucher_pay2_hebinglayout2);
		assertFalse(((CheckBox) pay.findViewById(R.id.voucher_pay2_hebingcheck)).isChecked());
		// 30 is at or above 25, so this first payment from the balance goes through.
		pay = payAt(shop("好味快餐"), "30", -1);
		confirm(pay, "123456");
		next(pay, PaySuccessActivity.class);

		// After the restart the first payment has been made, so the balance box starts checked
		// even for 20.
		restart();
		pay = payAt(shop("好味快餐"), "20", -1);
		assertTrue(((CheckBox) pay.findViewById(R.id.voucher_pay2_hebingcheck)).isChecked());
	}

	@Test
	public void refusalsOfThePayPasswordAndTheBalance() {
		signedIn();
		ToShopPay2Activity pay = payAt(shop("好味快餐"), "60", -1);
		// Three refusals in turn: no password, a short one, and a full-length wrong one. The last
		// is refused by the server after the dialog.
		confirm(pay, "");
		assertEquals("请输入支付密码!", toast());
		confirm(pay, "123");
		assertEquals("请输入完整的支付密码", toast());
		confirm(pay, "123456");
		assertEquals("支付密码错误", toast());
		// The refused payment leaves the 268.50 balance as it was.
		assertEquals("268.50", MyApplication.user.money);
		// Two bills plus the list's footer row.
		assertEquals(2 + 1, bills().getCount());

		pay = payAt(shop("好味快餐"), "300", -1);
		// Unchecks the balance so that only the other method pays.
		click(pay, R.id.voucher_pay2_hebinglayout2);
		// Chooses a pay row and then taps it again below, toggling it off, so that the payment
		// falls back on the balance.
		click(pay, R.id.zf_ll_zfb);
		click(pay, R.id.voucher_pay2_paybtn);
		assertEquals("请输入支付密码!", toast());
		click(pay, R.id.zf_ll_zfb);
		type(pay, R.id.voucher_pay2_password, "666666");
		click(pay, R.id.voucher_pay2_paybtn);
		// 300 is more than the 268.50 balance, so the order is refused even with the right
		// password.
		assertEquals("金额不够,生成订单失败!\r\n请选择合适的支付方式!", toast());
	}

	@Test
	public void payByAlipayUnpaidThenByWeChatPaidWithTheBalance() {
		signedIn();
		ToShopPay2Activity pay = payAt(shop("老码头火锅"), "80", -1);
		click(pay, R.id.voucher_pay2_hebinglayout2);
		// The row labeled 支付宝支付 is shown only after the "more" row is opened.
		click(pay, R.id.zf_tv_more);
		assertTrue(row(pay, "支付宝支付").performClick());
		click(pay, R.id.voucher_pay2_paybtn);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		PayFailActivity fail = next(pay, PayFailActivity.class);
		// The payment failed, so nothing was taken from the balance.
		assertEquals("268.50", MyApplication.user.money);
		click(fail, R.id.sure);
		// The fail screen's button leads back to the shop, whose detail is reused below.
		MerchantsDetailsActivity shop = next(fail, MerchantsDetailsActivity.class);

		// Sets the test answer of the WeChat API to 0 for this block. The finally block puts it
		// back to -1 so that later tests see the default.
		IWXAPI.setAnswerForTests(0);
		try {
			pay = payAt(shop, "80", -1);
			click(pay, R.id.voucher_pay2_hebinglayout2);
			assertTrue(row(pay, "微信支付").performClick());
			click(pay, R.id.voucher_pay2_paybtn);
			assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
			// The WeChat entry screen finishes at once, with nothing to show.
			assertTrue(next(pay, WXPayEntryActivity.class).isFinishing());
			// Runs the pay screen's onStart by reflection, as returning to it would. The success
			// screen is expected only after that.
			ReflectionHelpers.callInstanceMethod(pay, "onStart");
			next(pay, PaySuccessActivity.class);
			// 80 paid wholly through WeChat leaves the balance unchanged.
			assertEquals("268.50", MyApplication.user.money);

			pay = payAt(shop, "300", -1);
			click(pay, R.id.voucher_pay2_hebinglayout2);
			assertTrue(row(pay, "微信支付").performClick());
			// The balance stays checked, so a pay password is needed. 268.50 comes from the
			// balance and the rest of the 300 comes through WeChat.
			confirm(pay, "666666");
			WXPayEntryActivity weChat = next(pay, WXPayEntryActivity.class);
			assertTrue(weChat.isFinishing());
			ReflectionHelpers.callInstanceMethod(pay, "onStart");
			next(pay, PaySuccessActivity.class);
		} finally {
			IWXAPI.setAnswerForTests(-1);
		}
		// Compared by sign, so any zero form of the balance string passes.
		assertEquals(0, new BigDecimal(MyApplication.user.money).signum());
		// The bill shows the whole 300 of the combined payment.
		assertEquals("300.00", ((BillInfo) bills().getItemAtPosition(0)).details.get(0).price);
	}

	@Test
	public void afterAPaymentTheCardTheShareTheRatingAndMyCards() {
		signedIn();
		ToShopPay2Activity pay = payAt(shop("星光KTV"), "60", -1);
		confirm(pay, "666666");
		PaySuccessActivity done = next(pay, PaySuccessActivity.class);
		// 268.50 minus 60 gives 208.50.
		assertEquals("208.50", MyApplication.user.money);

		click(done, R.id.pay_success_card);
		// Tapping the card button loads the shop's reward card into the success screen.
		waitFor(() -> text(done, R.id.info).equals("星光KTV赏金卡"));
		assertEquals("欢唱满3小时赠果盘一份", text(done, R.id.date));

		click(done, R.id.pay_success_saidan);
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(share.getContentView().findViewById(R.id.share_sms).performClick());
		// Sharing by SMS starts a messaging activity for a result. Its intent carries the text in
		// the sms_body extra.
		Intent sms = shadowOf(done).getNextStartedActivityForResult().intent;
		String body = sms.getStringExtra("sms_body");
		// The body starts with the amount 60.00 and a discount of 0, followed by a link carrying
		// the card id.
		assertTrue(body, body.startsWith("我刚在本平台消费60.00元，优惠0元，快来一起省：http://api.example:7090/sun?bonuscardId="));
		RoboCursor sent = new RoboCursor();
		sent.setColumnNames(Collections.singletonList("body"));
		sent.setResults(new Object[][] { { body } });
		// Puts the body into the SMS content provider the app queries, so it finds the message as
		// sent before the result below is delivered.
		shadowOf(done.getContentResolver()).setCursor(Uri.parse("content://sms/"), sent);
		shadowOf(done).receiveResult(sms, Activity.RESULT_OK, null);
		assertEquals("分享成功", toast());
		// The server is expected to have recorded a share for this account containing "0".
		waitFor(() -> server.shares("13800000001").contains("0"));

		// Window focus is what brings up the rating popup.
		done.onWindowFocusChanged(true);
		View rating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertEquals("味道", ((TextView) rating.findViewById(R.id.ratingbar_2_text)).getText().toString());
		((RatingBar) rating.findViewById(R.id.ratingbar_0)).setRating(5);
		((RatingBar) rating.findViewById(R.id.ratingbar_1)).setRating(4);
		((EditText) rating.findViewById(R.id.suggest)).setText("果盘新鲜");
		assertTrue(rating.findViewById(R.id.sure).performClick());
		// The third rating bar is still unset, so the rating is refused as incomplete.
		assertEquals("请评价完整", toast());
		((RatingBar) rating.findViewById(R.id.ratingbar_2)).setRating(3);
		assertTrue(rating.findViewById(R.id.sure).performClick());
		assertEquals("评价成功", toast());

		click(done, R.id.pay_success_lookmycard);
		next(done, MyCardFragmentActivity.class);
		// Finishing the success screen returns to the tabs, so shop() below starts from them.
		done.finish();
		MerchantsDetailsActivity shop = shop("星光KTV");
		// The review just written shows on the shop's detail.
		waitFor(() -> text(shop, R.id.evaluate_content).equals("果盘新鲜"));
	}

	@Test
	public void payWithAClaimedVoucherFailingFirst() {
		signedIn();
		VouchersdetailsActivity voucher = voucher("午场8.5折");
		// The button text and the business hours both come from the server. Waiting for both means
		// the detail has fully loaded.
		waitFor(() -> text(voucher, R.id.vouchersdetails_btn_go).startsWith("立即领取")
				&& text(voucher, R.id.vouchersdetails_tv_time).startsWith("营业时间"));
		click(voucher, R.id.vouchersdetails_btn_go);
		assertEquals("领取成功", toast());
		// Once claimed, the same button opens the voucher's first pay screen.
		click(voucher, R.id.vouchersdetails_btn_go);
		VoucherPay1Activity first = next(voucher, VoucherPay1Activity.class);
		// The QR image is set once that screen's data has come.
		waitFor(() -> ((ImageView) first.findViewById(R.id.qrcode_img)).getDrawable() != null);
		VoucherPay2Activity pay = voucherPay(first, "100");
		// For an amount of 100, the voucher with its coupon leaves 80 to pay and 20 off.
		assertEquals("80.00", text(pay, R.id.voucher_pay2_shiji));
		assertEquals("20.00", text(pay, R.id.voucher_pay2_youhui));
		click(pay, R.id.voucher_pay2_hebinglayout2);
		// Unchecks the balance and chooses the bank card row, so the payment goes through the
		// UnionPay activity.
		click(pay, R.id.zf_ll_yl);
		click(pay, R.id.voucher_pay2_paybtn);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		PayActivity unionPay = next(pay, PayActivity.class);
		// Hands the UnionPay screen's result back by hand. It leads to the fail screen, whose
		// button returns to the voucher's first pay screen.
		shadowOf(pay).receiveResult(unionPay.getIntent(), shadowOf(unionPay).getResultCode(), shadowOf(unionPay).getResultIntent());
		click(next(pay, PayFailActivity.class), R.id.sure);

		pay = voucherPay(next(pay, VoucherPay1Activity.class), "100");
		confirm(pay, "666666");
		next(pay, PaySuccessActivity.class);
		// Only the second attempt paid: 268.50 minus 80 gives 188.50.
		assertEquals("188.50", MyApplication.user.money);
		BillInfo bill = (BillInfo) bills().getItemAtPosition(0);
		assertEquals("午场8.5折", bill.voucherName);
		assertEquals("20.00", bill.discount);
		assertEquals("80.00", bill.details.get(0).price);
		VouchersdetailsActivity again = voucher("午场8.5折");
		// The voucher has been used, so its detail no longer offers it.
		waitFor(() -> text(again, R.id.vouchersdetails_btn_go).equals("已使用，不能再次领取"));
	}

	/** The voucher's detail, from the home tab's vouchers near me. */
	private VouchersdetailsActivity voucher(String name) {
		click(tabs.get(), R.id.rb_1);
		// Lets the tab switch commit before the home list is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		ShopsTest.tapRow(tabs.get().findViewById(R.id.home_list_1), o -> ((QuanItemInfo) o).getVoucherName().equals(name));
		return next(tabs.get(), VouchersdetailsActivity.class);
	}

	/** The voucher's pay screen: the amount typed once the coupons are in, the first coupon chosen. */
	private VoucherPay2Activity voucherPay(VoucherPay1Activity first, String amount) {
		// The amount is typed again on each poll because the coupon layout only shows once the
		// coupons are in. Text typed before that may not count.
		waitFor(() -> {
			type(first, R.id.voucher_pay1_spend, amount);
			return first.findViewById(R.id.toshop_pay_layout0).getVisibility() == View.VISIBLE;
		});
		click(first, R.id.toshop_pay_layout0);
		ToShopPrivilegeActivity choice = next(first, ToShopPrivilegeActivity.class);
		ListView list = choice.findViewById(R.id.toshop_choice_list);
		// Always chooses the first coupon.
		assertTrue(list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0));
		click(choice, R.id.title_back);
		// Robolectric does not pass the choice screen's result back itself.
		shadowOf(first).receiveResult(choice.getIntent(), shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		click(first, R.id.voucher_pay1_btn);
		return next(first, VoucherPay2Activity.class);
	}

	@Test
	public void payAgainFromABillFailingFirst() {
		signedIn();
		ListView list = bills();
		// Two bills plus the footer row.
		assertEquals(2 + 1, list.getCount());
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.again).performClick());
		// The row's context is the bill screen, which started the pay-again screen.
		PayAgainActivity again = next((Activity) list.getContext(), PayAgainActivity.class);
		assertEquals("好味快餐", text(again, R.id.pay_again_shopname));
		type(again, R.id.pay_again_money, "50");
		click(again, R.id.zf_tv_more);
		assertTrue(row(again, "支付宝支付").performClick());
		click(again, R.id.recharge_btn_go);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		PayFailActivity fail = next(again, PayFailActivity.class);
		click(fail, R.id.sure);
		// The fail screen only finishes and starts nothing, which leaves the pay-again screen in
		// front.
		assertTrue(fail.isFinishing());
		assertEquals(null, shadowOf(fail).getNextStartedActivity());
		assertEquals("268.50", MyApplication.user.money);

		// 300 with the balance checked and the bank card row chosen. The wrong password is
		// refused.
		type(again, R.id.pay_again_money, "300");
		click(again, R.id.voucher_pay2_hebinglayout2);
		assertTrue(row(again, "银联支付").performClick());
		confirm(again, R.id.recharge_btn_go, "123456");
		assertEquals("支付密码错误", toast());
		// Toggles the balance off, changes the amount to 50, then toggles it on again, so the box
		// is checked for the new amount.
		click(again, R.id.voucher_pay2_hebinglayout2);
		type(again, R.id.pay_again_money, "50");
		click(again, R.id.voucher_pay2_hebinglayout2);
		confirm(again, R.id.recharge_btn_go, "666666");
		assertEquals("支付成功", toast());
		next(again, PaySuccessActivity.class);
		// 268.50 minus 50 gives 218.50.
		assertEquals("218.50", MyApplication.user.money);
		ListView bills = bills();
		BillInfo bill = (BillInfo) bills.getItemAtPosition(0);
		assertEquals("72.00", bill.spend);
		// The new payment is added to the same bill as its second detail.
		assertEquals("50.00", bill.details.get(1).price);

		assertTrue(bills.getAdapter().getView(0, null, bills).findViewById(R.id.evaluate).performClick());
		// The rating popup opens after the tap, not at once.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View rating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int id : new int[] { R.id.ratingbar_0, R.id.ratingbar_1, R.id.ratingbar_2 })
			((RatingBar) rating.findViewById(id)).setRating(4);
		((EditText) rating.findViewById(R.id.suggest)).setText("出餐快");
		assertTrue(rating.findViewById(R.id.sure).performClick());
		assertEquals("评价成功", toast());
		assertEquals("0", bill.isDiscuss);
	}

	/** The pay row (a box and what holds it) whose text this is. */
	private static View row(Activity a, String text) {
		ArrayList<View> found = new ArrayList<>();
		a.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view may hold the text, so no other row can be tapped by mistake.
		assertEquals(1, found.size());
		// The text's parent is the row that handles the tap.
		return (View) found.get(0).getParent();
	}
}
