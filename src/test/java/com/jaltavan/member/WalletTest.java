/*
 * Drives the wallet screens end to end against the test server. Each test signs in as 13800000001,
 * opens 我的乐赏币 through wallet and walks one flow: fund details, recharge, moving or withdrawing
 * commission, or bound cards and accounts. Results arrive later on the main looper, so each check
 * comes after waitFor or idle. When a screen that was opened later closes, back replays onStart on
 * the screen below it. Activity results are passed on by hand with receiveResult. The seeded
 * account starts with a balance of 268.50 and a commission of 35.00.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.jaltavan.member.activity.BankdetailActivity;
import com.jaltavan.member.activity.FeeDetailActivity;
import com.jaltavan.member.activity.FundDetailActivity;
import com.jaltavan.member.activity.MyFeeActivity;
import com.jaltavan.member.activity.MyLeShangMoneyActivity;
import com.jaltavan.member.activity.RechargeActivity;
import com.jaltavan.member.activity.ShiftBalanceActivity;
import com.jaltavan.member.activity.TXBankActivity;
import com.jaltavan.member.activity.TXSelectActivity;
import com.jaltavan.member.activity.TXSucceedActivity;
import com.jaltavan.member.activity.TXYZActivity;
import com.jaltavan.member.activity.TXZFBActivity;
import com.jaltavan.member.activity.TXlsbActivity;
import com.jaltavan.member.activity.AccountBoundActivity;
import com.jaltavan.member.activity.AddBankCarActivity;
import com.jaltavan.member.activity.AddZFBActivity;
import com.jaltavan.member.activity.BoundBankActivity;
import com.jaltavan.member.activity.BoundZFBActivity;
import com.jaltavan.member.bean.FundDetailInfo.FundInfo;
import com.alipay.sdk.app.PayTask;
import com.jaltavan.member.utilclass.TXDialog;
import com.jaltavan.member.view.FooterView2;
import com.unionpay.uppay.PayActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The wallet, from the mine tab's 我的乐赏币. */
public class WalletTest extends AppTest {

	/** Signs in and opens 我的乐赏币. */
	private MyLeShangMoneyActivity wallet(String phone, String password) {
		// Every test starts here, so each one begins from a fresh app start and sign-in.
		startApp();
		signIn(phone, password);
		assertEquals("登录成功", toast());
		// The mine tab is now the signed-in one, and performClick is true only if bi_layout has a
		// listener.
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		return next(tabs.get(), MyLeShangMoneyActivity.class);
	}

	/** The screen comes to the front again, as when the one above it closes. */
	private static void back(Activity a) {
		// Robolectric does not start the lower screen again when the one above it finishes, so
		// onStart is called directly and the looper is idled; the tests then read what the screen
		// shows after that call.
		InstrumentationRegistry.getInstrumentation().callActivityOnStart(a);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Row i of a list, as its adapter draws it. */
	private static View row(ListView list, int i) {
		// Asks the adapter for a fresh view with no recycled one, so the view reflects the
		// adapter's data now even for a row that is off screen; it is not the view the list laid
		// out.
		return list.getAdapter().getView(i, null, list);
	}

	/** Picks row i of the list popup last shown. */
	private static void pick(int i) {
		// The popup opens only after the click's work runs, so this waits until the latest popup
		// exists and is showing; an older popup that has closed does not pass.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null
				&& shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().isShowing());
		ListView list = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_list);
		// Position and id are both i; performItemClick is true only if the list has an item click
		// listener.
		assertTrue(list.performItemClick(row(list, i), i, i));
	}

	/** The texts of a row's views, joined by spaces. */
	private static String texts(ListView list, int i, int... ids) {
		View row = row(list, i);
		StringBuilder b = new StringBuilder();
		for (int id : ids)
			b.append(b.length() == 0 ? "" : " ").append(((TextView) row.findViewById(id)).getText());
		return b.toString();
	}

	/** Opens 我的佣金 from the wallet once it shows the commission the server holds. */
	private static MyFeeActivity fee(MyLeShangMoneyActivity money, String commission) {
		// Waits for the wallet to show the given commission, so the fee screen opens after the
		// wallet's data has arrived and the two figures can be compared.
		waitFor(() -> commission.equals(text(money, R.id.money_tv_yj)));
		click(money, R.id.money_ll_yj);
		MyFeeActivity fee = next(money, MyFeeActivity.class);
		assertEquals(commission, text(fee, R.id.fee_tv));
		return fee;
	}

	/** The rows a list fragment shows once its page came, as "title money". */
	private static String rows(Fragment f, int count) {
		ListView list = f.getView().findViewById(R.id.list_layout_list);
		// The adapter has one more item than the data rows, the load-more footer, so a page of 10
		// rows is complete when getCount reaches 11.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
		ListAdapter a = list.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++) {
			// Only the first count items are cast and read; the last item, the footer, is left
			// out.
			FundInfo info = (FundInfo) a.getItem(i);
			b.append(info.title).append(' ').append(info.money).append('\n');
		}
		return b.toString();
	}

	/** Checks this tab's radio button and returns the fragment then shown, the one not hidden. */
	private static Fragment tab(FragmentActivity a, int id) {
		// An id of 0 clicks nothing and only returns what is showing, which is how a screen's
		// first tab is read.
		if (id != 0)
			a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The first fragment in the manager's list that is not hidden is returned, so exactly one
		// tab is expected to be visible.
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (!f.isHidden())
				return f;
		throw new AssertionError("no tab shown");
	}

	/** Clicks the list's footer: 点击加载更多. */
	private static void more(Fragment f) {
		ListView list = f.getView().findViewById(R.id.list_layout_list);
		ListAdapter a = list.getAdapter();
		// The footer is the adapter's last item; a fresh view of it is clicked, so its listener
		// runs without the list being scrolled or laid out.
		assertTrue(a.getView(a.getCount() - 1, null, list).performClick());
	}

	/** Taps the list's footer as a finger does (scrolled into view, a touch on its middle) and returns it. */
	private static View tapFooter(ListView list) {
		// Selecting the last position scrolls the footer into the laid-out children, and the 100
		// ms idle lets that layout run before getChildAt reads it.
		list.setSelection(list.getCount() - 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		View footer = list.getChildAt(list.getChildCount() - 1);
		assertTrue(footer instanceof FooterView2);
		float x = footer.getLeft() + footer.getWidth() / 2f, y = footer.getTop() + footer.getHeight() / 2f;
		// A down and an up at the footer's centre go through the list's own touch handling, unlike
		// more, which clicks a view that is not attached.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		return footer;
	}

	@Test
	public void fundDetailsInThreeTabsPaged() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		click(money, R.id.money_ll_details);
		FundDetailActivity funds = next(money, FundDetailActivity.class);
		Fragment all = tab(funds, 0);
		// The first page shows 10 rows, with the 好味快餐 meal first.
		assertTrue(rows(all, 10).startsWith("消费 好味快餐 -22.00\n充值 支付宝 +100.00\n"));
		more(all);
		// Clicking the footer loads a second page that adds 2 rows, for 12 in all; a third click
		// finds nothing more and only shows a toast.
		assertTrue(rows(all, 12).endsWith("充值 支付宝 +300.00\n消费 老码头火锅 -92.00\n"));
		more(all);
		assertEquals("没有更多数据", toast());

		assertEquals("充值 支付宝 +100.00\n充值 微信 +50.00\n充值 银联 +200.00\n充值 支付宝 +300.00\n",
				rows(tab(funds, R.id.fund_rb_2), 4));
		assertTrue(rows(tab(funds, R.id.fund_rb_3), 7).endsWith("消费 老码头火锅 -92.00\n"));

		// The screen turned: its three tabs again, the first shown.
		FundDetailActivity turned = Robolectric.buildActivity(FundDetailActivity.class, funds.getIntent()).setup().recreate().get();
		// The assertion fails if the recreated screen adds its three tabs again on top of the
		// restored ones.
		assertEquals(3, turned.getSupportFragmentManager().getFragments().size());
		assertTrue(rows(tab(turned, 0), 10).startsWith("消费 好味快餐 -22.00\n"));
	}

	@Test
	public void rechargeCountsOnlyOnceItsChannelSaysPaid() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		waitFor(() -> "268.50".equals(text(money, R.id.money_tv_money)));
		click(money, R.id.money_btn_chong);
		RechargeActivity recharge = next(money, RechargeActivity.class);
		assertEquals("268.50", text(recharge, R.id.recharge_tv_money));
		click(recharge, R.id.recharge_btn_go);
		// An empty amount is checked before the payment method.
		assertEquals("请填写充值金额", toast());
		type(recharge, R.id.recharge_edt_money, "100");
		click(recharge, R.id.recharge_btn_go);
		assertEquals("请选择支付方式", toast());
		click(recharge, R.id.zf_tv_more);
		click(recharge, R.id.zf_ll_wx);
		assertTrue(((CheckBox) recharge.findViewById(R.id.recharge_cb_zfb)).isChecked());
		click(recharge, R.id.recharge_btn_go);
		// This payment fails, and the balance is later shown unchanged, so a failed payment adds
		// nothing.
		assertEquals("充值支付失败,请重试", toast());

		click(recharge, R.id.zf_ll_yl);
		assertFalse(((CheckBox) recharge.findViewById(R.id.recharge_cb_zfb)).isChecked());
		// 0 gets past the empty check but fails the amount check.
		type(recharge, R.id.recharge_edt_money, "0");
		click(recharge, R.id.recharge_btn_go);
		assertEquals("请输入正确的金额", toast());
		type(recharge, R.id.recharge_edt_money, "50.5");
		click(recharge, R.id.recharge_btn_go);
		// Waits until the screen starts the payment activity, and keeps that intent so its result
		// can be sent back.
		waitFor(() -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent asked = shadowOf(recharge).peekNextStartedActivity();
		PayActivity pay = next(recharge, PayActivity.class);
		// Robolectric does not deliver results between activities, so PayActivity's result code
		// and intent are handed to the recharge screen by hand.
		shadowOf(recharge).receiveResult(asked, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		assertEquals("充值支付失败", toast());
		back(recharge);
		// Still 268.50: the failed 50.5 was not added.
		assertEquals("268.50", text(recharge, R.id.recharge_tv_money));

		// The answer is changed only inside try; finally puts back "4000" even if an assertion
		// fails, so later code sees the value it had before.
		PayTask.setAnswerForTests("9000");
		try {
			click(recharge, R.id.zf_ll_wx);
			type(recharge, R.id.recharge_edt_money, "100");
			click(recharge, R.id.recharge_btn_go);
			assertEquals("充值支付成功", toast());
		} finally {
			PayTask.setAnswerForTests("4000");
		}
		back(recharge);
		// 268.50 + 100 = 368.50, from the one paid recharge.
		assertEquals("368.50", text(recharge, R.id.recharge_tv_money));
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		MyLeShangMoneyActivity again = next(tabs.get(), MyLeShangMoneyActivity.class);
		click(again, R.id.money_ll_details);
		FundDetailActivity funds = next(again, FundDetailActivity.class);
		// The recharge tab now has 5 rows: the 4 from before plus the new 100.00 on top. The
		// failed 50.5 added no row.
		assertTrue(rows(tab(funds, R.id.fund_rb_2), 5).startsWith("充值 支付宝 +100.00\n充值 支付宝 +100.00\n充值 微信 +50.00\n"));
		// The wallet opened again shows the same total as the recharge screen.
		assertEquals("368.50", text(again, R.id.money_tv_money));
	}

	@Test
	public void rechargeByWeChatShowsTheNewBalance() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		waitFor(() -> "268.50".equals(text(money, R.id.money_tv_money)));
		RechargeActivity recharge = rechargeByWeChat(money, "40", 0);
		assertEquals("充值成功", toast());
		// 268.50 + 40 = 308.50, shown on the recharge screen as soon as the payment succeeds.
		assertEquals("308.50", text(recharge, R.id.recharge_tv_money));
		// The wallet below reads its figures again on start, so it shows the same total.
		back(money);
		assertEquals("308.50", text(money, R.id.money_tv_money));
	}

	/** A new server numbers its orders from the start again: WeChat's paid answer to the last one's order is not this one's. */
	@Test
	public void aRechargePaidOnAnEarlierServerIsNotPaidOnTheNext() throws Exception {
		rechargeByWeChat(wallet("13800000001", "abc123"), "40", 0);
		assertEquals("充值成功", toast());
		// The new server starts again from the seeded data, so the account is back to 268.50 and
		// order numbering starts over.
		stopServer();
		startServer();
		restart();
		// After the restart the wallet is reached again through the mine tab.
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		rechargeByWeChat(next(tabs.get(), MyLeShangMoneyActivity.class), "40", -1);
		assertEquals("充值错误", toast());
		restart();
		// After another restart the stored money is the seed's 268.50, so neither the first
		// server's 40 nor the refused recharge carried over.
		assertEquals("268.50", MyApplication.user.money);
	}

	@Test
	public void commissionMovesIntoTheBalance() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		MyFeeActivity fee = fee(money, "35.00");
		click(fee, R.id.fee_btn_yu);
		ShiftBalanceActivity shift = next(fee, ShiftBalanceActivity.class);
		// The transfer screen shows the current balance, not the commission.
		assertEquals("268.50", text(shift, R.id.my_lsb));
		click(shift, R.id.sure);
		assertEquals("请输入转入金额", toast());
		type(shift, R.id.can_yj, "0");
		click(shift, R.id.sure);
		// Zero is refused before the limit check.
		assertEquals("转入金额必须大于0", toast());
		type(shift, R.id.can_yj, "36");
		// 36 is more than the 35.00 commission, so the not-enough hint shows as soon as the amount
		// is typed, before sure is clicked.
		assertEquals(View.VISIBLE, shift.findViewById(R.id.tv_isenough).getVisibility());
		click(shift, R.id.sure);
		assertEquals("请输入小于或等于可使用佣金", toast());
		type(shift, R.id.can_yj, "20");
		click(shift, R.id.sure);
		TXlsbActivity lsb = next(shift, TXlsbActivity.class);
		click(lsb, R.id.sure);
		assertEquals("请输入支付密码", toast());
		type(lsb, R.id.edt_pay_pwd, "123456");
		click(lsb, R.id.sure);
		// 123456 is refused as a payment password; 666666 below is the one accepted.
		assertEquals("支付密码错误", toast());
		type(lsb, R.id.edt_pay_pwd, "666666");
		click(lsb, R.id.sure);
		// The success dialog comes after the server answers, so the test waits for it; its yes
		// button finishes the payment screen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TXDialog);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick());
		assertTrue(lsb.isFinishing());
		back(shift);
		// Balance 268.50 + 20 = 288.50, while the commission left, 35.00 - 20 = 15.00, shows in
		// the amount field's hint.
		assertEquals("288.50", text(shift, R.id.my_lsb));
		assertEquals("可使用佣金15.00元", ((TextView) shift.findViewById(R.id.can_yj)).getHint().toString());

		back(fee);
		assertEquals("15.00", text(fee, R.id.fee_tv));
		back(money);
		assertEquals("288.50", text(money, R.id.money_tv_money));
		click(money, R.id.money_ll_details);
		FundDetailActivity funds = next(money, FundDetailActivity.class);
		// The transfer is now the newest row, above what used to be the first row.
		assertTrue(rows(tab(funds, 0), 10).startsWith("佣金转入 +20.00\n消费 好味快餐 -22.00\n"));

		// A wallet opened anew from the mine tab loads both figures from the server again.
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		MyLeShangMoneyActivity again = next(tabs.get(), MyLeShangMoneyActivity.class);
		waitFor(() -> "15.00".equals(text(again, R.id.money_tv_yj)));
		assertEquals("288.50", text(again, R.id.money_tv_money));
	}

	@Test
	public void commissionIsWithdrawnToABoundCardThenToANewAlipayAccount() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		MyFeeActivity fee = fee(money, "35.00");
		click(fee, R.id.fee_btn_kiting);
		TXSelectActivity select = next(fee, TXSelectActivity.class);
		assertEquals("35.00", text(select, R.id.tx_money));
		click(select, R.id.btn_next);
		assertEquals("请选择提现方式", toast());
		((CheckBox) select.findViewById(R.id.tx_cb_yl)).setChecked(true);
		click(select, R.id.btn_next);
		TXBankActivity bank = next(select, TXBankActivity.class);
		ListView cards = bank.findViewById(R.id.tx_bank_list);
		// The bound-card list loads after the screen opens; the seed has one card.
		waitFor(() -> cards.getAdapter().getCount() == 1);
		type(bank, R.id.can_yj, "30");
		click(bank, R.id.btn_next);
		// An amount with no card chosen is refused.
		assertEquals("请选择提现银行卡", toast());
		View card = row(cards, 0);
		assertEquals("中国工商银行（尾号3445）", ((TextView) card.findViewById(R.id.item_money_bank_text0)).getText().toString());
		CheckBox pick = card.findViewById(R.id.item_money_bank_checkbox0);
		assertEquals(View.VISIBLE, pick.getVisibility());
		assertTrue(pick.performClick());
		// 99999999999 is far above the 35.00 commission and is refused as too much.
		type(bank, R.id.can_yj, "99999999999");
		click(bank, R.id.btn_next);
		assertEquals("请输入小于或等于可使用佣金", toast());
		type(bank, R.id.can_yj, "30");
		click(bank, R.id.btn_next);
		TXYZActivity yz = next(bank, TXYZActivity.class);
		type(yz, R.id.edt_pay_pwd, "666665");
		click(yz, R.id.sure);
		assertEquals("支付密码错误", toast());
		type(yz, R.id.edt_pay_pwd, "666666");
		click(yz, R.id.sure);
		TXSucceedActivity done = next(yz, TXSucceedActivity.class);
		// The success screen shows the amount as it was typed, 30, not as 30.00.
		assertEquals("30", text(done, R.id.tx_money));
		assertEquals("中国工商银行（尾号3445）", text(done, R.id.tx_type));
		click(done, R.id.sure);
		fee = next(done, MyFeeActivity.class);
		// 35.00 - 30 = 5.00 left.
		assertEquals("5.00", text(fee, R.id.fee_tv));

		click(fee, R.id.fee_btn_kiting);
		select = next(fee, TXSelectActivity.class);
		((CheckBox) select.findViewById(R.id.tx_cb_zfb)).setChecked(true);
		click(select, R.id.btn_next);
		TXZFBActivity zfb = next(select, TXZFBActivity.class);
		ListView accounts = zfb.findViewById(R.id.tx_zfb_list);
		waitFor(() -> accounts.getAdapter().getCount() == 1);
		click(zfb, R.id.tx_zfb_add);
		// The intent is kept so that AddZFBActivity's result can later be handed to this screen by
		// hand.
		Intent asked = shadowOf(zfb).peekNextStartedActivity();
		AddZFBActivity add = next(zfb, AddZFBActivity.class);
		click(add, R.id.send);
		// The confirm button stays disabled until a code has been sent.
		waitFor(() -> add.findViewById(R.id.btn_sure).isEnabled());
		type(add, R.id.zfb_zh, "zm@example.com");
		type(add, R.id.name, "张小明");
		type(add, R.id.yzm, server.lastSmsCode("13800000001"));
		click(add, R.id.btn_sure);
		assertEquals("绑定成功", toast());
		shadowOf(zfb).receiveResult(asked, 1, shadowOf(add).getResultIntent());
		waitFor(() -> accounts.getAdapter().getCount() == 2);
		View account = row(accounts, 1);
		// The new account is row 1, after the seeded one, and is shown with four stars between zm
		// and @example.com.
		assertEquals("zm****@example.com", ((TextView) account.findViewById(R.id.item_zfb_zh)).getText().toString());
		assertTrue(account.findViewById(R.id.item_check_delete).performClick());
		type(zfb, R.id.can_yj, "6");
		click(zfb, R.id.btn_next);
		// 6 is above the 5.00 left; 5 takes all of it.
		assertEquals("请输入小于或等于可使用佣金", toast());
		type(zfb, R.id.can_yj, "5");
		click(zfb, R.id.btn_next);
		yz = next(zfb, TXYZActivity.class);
		type(yz, R.id.edt_pay_pwd, "666666");
		click(yz, R.id.sure);
		done = next(yz, TXSucceedActivity.class);
		assertEquals("支付宝（账号zm****@example.com）", text(done, R.id.tx_type));
		click(done, R.id.sure);
		// 5.00 - 5 = 0.00.
		assertEquals("0.00", text(next(done, MyFeeActivity.class), R.id.fee_tv));
	}

	@Test
	public void commissionEntriesAndWithdrawalRecords() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		MyFeeActivity fee = fee(money, "35.00");
		click(fee, R.id.fee_ll_detail);
		FeeDetailActivity detail = next(fee, FeeDetailActivity.class);
		ListView incomes = tab(detail, 0).getView().findViewById(R.id.list_layout_list);
		// The first page fills the list with 6 adapter items, and asking for page 2 below leaves
		// that count unchanged.
		waitFor(() -> incomes.getAdapter().getCount() == 6);
		assertEquals("好友消费返佣", ((TextView) row(incomes, 0).findViewById(R.id.fee_type)).getText().toString());
		assertEquals("-10.00", ((TextView) row(incomes, 1).findViewById(R.id.fee_money)).getText().toString());
		// 点击加载更多 asks for page 2, which has no more entries.
		View footer = tapFooter(incomes);
		// Here the footer's own text changes to 没有更多数据, rather than a toast as in the fund list.
		waitFor(() -> text(footer, R.id.text).equals("没有更多数据"));
		assertEquals(6, incomes.getAdapter().getCount());

		ListView deposits = tab(detail, R.id.fee_rb_2).getView().findViewById(R.id.list_layout_list);
		// The second tab lists 2 records; tapping the first opens its detail screen.
		waitFor(() -> deposits.getAdapter().getCount() == 2);
		assertTrue(deposits.performItemClick(row(deposits, 0), 0, 0));
		BankdetailActivity one = next(detail, BankdetailActivity.class);
		assertEquals("10.00", text(one, R.id.tv_money));
		assertEquals("支付宝", text(one, R.id.tx_type));
		// The account number on the detail screen is masked.
		assertEquals("138****0001", text(one, R.id.tx_zfb_num));
		assertEquals("已完成", text(one, R.id.tx_state));
	}

	@Test
	public void bankCardsAreBoundMadeDefaultAndRemoved() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		// The cards entry becomes visible only after the wallet's data loads, so the test waits
		// for it before clicking.
		waitFor(() -> money.findViewById(R.id.money_ll_car).getVisibility() == View.VISIBLE);
		click(money, R.id.money_ll_car);
		AccountBoundActivity bound = next(money, AccountBoundActivity.class);
		click(bound, R.id.ll_bank);
		BoundBankActivity banks = next(bound, BoundBankActivity.class);
		ListView cards = banks.findViewById(R.id.money_bank_list);
		// The ids are read in this order: bank with tail digits, card type, then default label.
		int[] shown = { R.id.item_money_bank_text0, R.id.item_money_bank_text2, R.id.item_money_bank_text1 };
		waitFor(() -> cards.getAdapter().getCount() == 1);
		assertEquals("中国工商银行（尾号3445） 储蓄卡 默认", texts(cards, 0, shown));

		click(banks, R.id.money_bank_add);
		Intent asked = shadowOf(banks).peekNextStartedActivity();
		AddBankCarActivity add = next(banks, AddBankCarActivity.class);
		// The phone field is filled in from the signed-in user.
		assertEquals("13800000001", text(add, R.id.edt_phone_num));
		click(add, R.id.tv_bank_name);
		// Popup rows are picked by index; row 2 of the bank popup is 招商银行.
		pick(2);
		assertEquals("招商银行", text(add, R.id.tv_bank_name));
		click(add, R.id.tv_bank_province);
		pick(1);
		click(add, R.id.tv_bank_city);
		pick(0);
		click(add, R.id.tv_bank_province);
		// Changing the province clears the city picked earlier, so the city must be chosen again.
		pick(0);
		assertEquals("", text(add, R.id.tv_bank_city));
		click(add, R.id.tv_bank_city);
		pick(1);
		// Province row 0 with city row 1 gives 江苏省 苏州市.
		assertEquals("江苏省 苏州市", text(add, R.id.tv_bank_province) + " " + text(add, R.id.tv_bank_city));
		click(add, R.id.tv_bank_type);
		// One click on the type field leaves it at 信用卡, with no popup pick.
		assertEquals("信用卡", text(add, R.id.tv_bank_type));
		type(add, R.id.edt_name, "张小明");
		type(add, R.id.edt_num, "6225880112345678");
		click(add, R.id.btn_sure);
		// The checks run in this order: code present, expiry, card number, then the code's value.
		assertEquals("请填写验证码", toast());
		click(add, R.id.send);
		waitFor(() -> server.lastSmsCode("13800000001") != null);
		type(add, R.id.edt_yz_num, server.lastSmsCode("13800000001"));
		click(add, R.id.btn_sure);
		assertEquals("请填写有效期", toast());
		type(add, R.id.edt_time, "0829");
		type(add, R.id.edt_code, "123");
		type(add, R.id.edt_num, "62258801");
		click(add, R.id.btn_sure);
		// An eight-digit card number is refused.
		assertEquals("请输入正确的银行卡号", toast());
		type(add, R.id.edt_num, "6225880112345678");
		type(add, R.id.edt_yz_num, "000000".equals(server.lastSmsCode("13800000001")) ? "111111" : "000000");
		click(add, R.id.btn_sure);
		assertEquals("验证码错误", toast());
		type(add, R.id.edt_yz_num, server.lastSmsCode("13800000001"));
		click(add, R.id.btn_sure);
		assertEquals("绑定成功", toast());
		// Result code 1 and AddBankCarActivity's result intent are handed to the list screen,
		// which then shows 2 cards.
		shadowOf(banks).receiveResult(asked, 1, shadowOf(add).getResultIntent());
		waitFor(() -> cards.getAdapter().getCount() == 2);
		// The tail 5678 is the last four digits of 6225880112345678.
		assertEquals("招商银行（尾号5678） 信用卡 设为默认", texts(cards, 1, shown));

		assertTrue(row(cards, 1).findViewById(R.id.item_money_bank_checkbox1).performClick());
		// Making card 1 the default moves the 默认 label to it and turns card 0 back to 设为默认.
		waitFor(() -> texts(cards, 1, shown).endsWith(" 默认"));
		assertEquals("中国工商银行（尾号3445） 储蓄卡 设为默认", texts(cards, 0, shown));
		click(banks, R.id.title_tv_go);
		assertTrue(row(cards, 0).findViewById(R.id.item_money_bank_checkbox0).performClick());
		// title_tv_go is clicked and card 0's checkbox0 is ticked before the delete, which leaves
		// 1 card.
		click(banks, R.id.money_bank_btn_delete);
		waitFor(() -> cards.getAdapter().getCount() == 1);
		click(banks, R.id.money_bank_btn_delete);
		// With nothing ticked, a second delete is refused.
		assertEquals("请选择要删除的银行卡", toast());

		click(bound, R.id.ll_bank);
		ListView again = next(bound, BoundBankActivity.class).findViewById(R.id.money_bank_list);
		waitFor(() -> again.getAdapter().getCount() == 1);
		// Reopening from the bound screen shows only the new card, now the default.
		assertEquals("招商银行（尾号5678） 信用卡 默认", texts(again, 0, shown));
	}

	@Test
	public void alipayAccountsAreBoundMadeDefaultAndRemoved() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		waitFor(() -> money.findViewById(R.id.money_ll_car).getVisibility() == View.VISIBLE);
		click(money, R.id.money_ll_car);
		AccountBoundActivity bound = next(money, AccountBoundActivity.class);
		click(bound, R.id.ll_zfb);
		BoundZFBActivity zfb = next(bound, BoundZFBActivity.class);
		ListView accounts = zfb.findViewById(R.id.money_zfb_list);
		int[] shown = { R.id.item_zfb_zh, R.id.item_zfb_name, R.id.item_zfb_mr };
		waitFor(() -> accounts.getAdapter().getCount() == 1);
		// The seeded account shows the masked phone, the masked name and 默认.
		assertEquals("138****0001 姓名：*小明 默认", texts(accounts, 0, shown));

		click(zfb, R.id.money_zfb_add);
		Intent asked = shadowOf(zfb).peekNextStartedActivity();
		AddZFBActivity add = next(zfb, AddZFBActivity.class);
		// Confirm stays disabled until send is clicked.
		assertFalse(add.findViewById(R.id.btn_sure).isEnabled());
		click(add, R.id.send);
		waitFor(() -> add.findViewById(R.id.btn_sure).isEnabled());
		// Ten digits is refused as an account.
		type(add, R.id.zfb_zh, "1391234567");
		click(add, R.id.btn_sure);
		assertEquals("支付宝账号不合法", toast());
		type(add, R.id.zfb_zh, "13912345678");
		type(add, R.id.name, "李小四");
		click(add, R.id.btn_sure);
		// A name is now filled in, but no code yet.
		assertEquals("请填写验证码", toast());
		type(add, R.id.yzm, "000000".equals(server.lastSmsCode("13800000001")) ? "111111" : "000000");
		click(add, R.id.btn_sure);
		assertEquals("验证码错误", toast());
		type(add, R.id.yzm, server.lastSmsCode("13800000001"));
		click(add, R.id.btn_sure);
		assertEquals("绑定成功", toast());
		shadowOf(zfb).receiveResult(asked, 1, shadowOf(add).getResultIntent());
		waitFor(() -> accounts.getAdapter().getCount() == 2);
		// 139****5678 keeps the first three and last four digits of 13912345678, and the name
		// keeps only its last two characters.
		assertEquals("139****5678 姓名：*小四 设为默认", texts(accounts, 1, shown));

		assertTrue(row(accounts, 1).findViewById(R.id.item_check_mr).performClick());
		waitFor(() -> texts(accounts, 1, shown).endsWith(" 默认"));
		click(zfb, R.id.title_tv_go);
		// Row 0 is the old default; it is ticked for deletion after the new account became the
		// default.
		assertTrue(row(accounts, 0).findViewById(R.id.item_check_delete).performClick());
		click(zfb, R.id.money_zfb_btn_delete);
		waitFor(() -> accounts.getAdapter().getCount() == 1);
		click(zfb, R.id.money_zfb_btn_delete);
		// With nothing ticked, a second delete is refused.
		assertEquals("请选择要删除的支付宝账户", toast());

		click(bound, R.id.ll_zfb);
		ListView again = next(bound, BoundZFBActivity.class).findViewById(R.id.money_zfb_list);
		waitFor(() -> again.getAdapter().getCount() == 1);
		// Reopened, the list shows only the new account, now the default.
		assertEquals("139****5678 姓名：*小四 默认", texts(again, 0, shown));
	}
}
