/*
 * Covers the community lotteries reached from the home tab's banner, against the seeded server
 * data. activities() opens the list and waits for its pull refresh to end. row, shop and
 * tapLottery then find and tap lotteries inside each shop's row. Lotteries can be joined from the
 * detail screen or a row's own button: the trade screen starts the pay screen for a result, and
 * the test hands that result back by hand. lottery() reopens the list so counts reflect the server
 * after a payment.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.activity.ActivitySignIn;
import com.jaltavan.member.activity.CommunitActivityCommentList;
import com.jaltavan.member.activity.CommunitActivityWinnerList;
import com.jaltavan.member.activity.CommunityActivityDetailActivity;
import com.jaltavan.member.activity.CommunityActivitysActivity;
import com.jaltavan.member.activity.CommunityActivityTradeActivity;
import com.jaltavan.member.activity.LuckyRecordActivity;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.PayActivitysActivity;
import com.alipay.sdk.app.PayTask;
import com.jaltavan.member.bean.CloudCuy;
import com.jaltavan.member.bean.CloudCuyDetail;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-3: 社区活动 from the home tab: the shops' lotteries, signing in on the way, a lottery's detail, joining one. */
public class CommunityTest extends AppTest {

	/** The home tab's 社区活动 banner, with the list loaded. */
	protected ActivityController<CommunityActivitysActivity> activities() {
		click(tabs.get(), R.id.rb_1);
		shadowOf(Looper.getMainLooper()).idle();
		click(tabs.get(), R.id.home_img_hd4);
		// The intent is consumed here, so a later next() on tabs cannot see it.
		Intent intent = shadowOf(tabs.get()).getNextStartedActivity();
		assertEquals(CommunityActivitysActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CommunityActivitysActivity> list = Robolectric.buildActivity(CommunityActivitysActivity.class, intent).setup();
		PullRefreshLayout pull = list.get().findViewById(R.id.pullrefresh);
		// Waiting for the refresh to end means the shops' answer has filled the list.
		waitFor(() -> !pull.ismRefreshing());
		return list;
	}

	/** The row of the shop at this position, as the list shows it. */
	protected static View row(CommunityActivitysActivity a, int position) {
		ListView list = a.findViewById(R.id.listview);
		// A null convertView makes the adapter build a new row, whose inner lottery list can then
		// be read.
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the lottery at this position of a shop row. */
	protected static void tapLottery(View row, int position) {
		ListView items = row.findViewById(R.id.listview);
		// The position doubles as the item id, and the view built from the adapter stands for the
		// tapped row.
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	/** Signed in as phone, the detail (type 1) of the lottery at this position of the named shop's row. */
	protected CommunityActivityDetailActivity detail(String phone, String password, String shop, int position) {
		startApp();
		signIn(phone, password);
		assertEquals("登录成功", toast());
		CommunityActivitysActivity list = activities().get();
		tapLottery(row(list, shop(list, shop)), position);
		CommunityActivityDetailActivity detail = next(list, CommunityActivityDetailActivity.class);
		// The entries list's adapter is set once the detail's answer has been applied, which marks
		// the screen as loaded.
		waitFor(() -> ((ListView) detail.findViewById(R.id.dynamiclistview)).getAdapter() != null);
		return detail;
	}

	/**
	 * A drawn lottery lists 4 entries, 1 review and 2 recommendations, shows 2 winners and can no
	 * longer be joined.
	 */
	@Test
	public void aDrawnLotteryShowsItsEntriesWinnersAndReviews() {
		CommunityActivityDetailActivity detail = detail("13800000001", "abc123", "星光KTV", 0);
		assertEquals("欢唱三小时  ￥10", text(detail, R.id.name));
		assertEquals("2024-05-06 20:00:00", text(detail, R.id.vaildtime));
		assertEquals("4", text(detail, R.id.dynamiccount));
		assertEquals(4, ((ListView) detail.findViewById(R.id.dynamiclistview)).getCount());
		assertEquals(1, ((ListView) detail.findViewById(R.id.evaluatelistview)).getCount());
		assertEquals(2, ((ListView) detail.findViewById(R.id.recommendlistview)).getCount());
		waitFor(() -> detail.findViewById(R.id.winnerview).getVisibility() == View.VISIBLE);
		assertEquals(2, ((ListView) detail.findViewById(R.id.winnerlistview)).getCount());
		assertFalse(detail.findViewById(R.id.join).isClickable());

		click(detail, R.id.winnertitle);
		CommunitActivityWinnerList winners = next(detail, CommunitActivityWinnerList.class);
		assertEquals("(2人)", text(winners, R.id.wincount));
		ListView won = winners.findViewById(R.id.listview);
		// The winners list holds 2 winners plus one more row, written as 2 + 1.
		waitFor(() -> won.getCount() == 2 + 1);
		assertEquals("13800000001", ((DrawInfo) won.getItemAtPosition(0)).userPhone);

		// The detail screen is still current, so its review title can be clicked after the winners
		// screen opened.
		click(detail, R.id.evaluatetitle);
		CommunitActivityCommentList reviews = next(detail, CommunitActivityCommentList.class);
		waitFor(() -> "(1)".equals(text(reviews, R.id.commentcount)));
		assertEquals("包厢很大，唱得尽兴", ((CloudCuyDetail.Comment) ((ListView) reviews.findViewById(R.id.listview)).getItemAtPosition(0)).commentContent);
	}

	/** The position of the named shop's row. */
	protected static int shop(CommunityActivitysActivity list, String name) {
		ListView shops = list.findViewById(R.id.listview);
		// Scans from row 0 until shopName matches, so the name must be present in the list.
		int at = 0;
		while (!name.equals(((MerchantsInfo) shops.getItemAtPosition(at)).shopName))
			at++;
		return at;
	}

	/** The lottery at this position of the named shop, as the list now has it. */
	protected CloudCuy lottery(String shop, int position) {
		// Each call builds a new list and waits for its refresh, so it reads the server's state
		// after any payment made so far.
		CommunityActivitysActivity list = activities().get();
		return ((MerchantsInfo) ((ListView) list.findViewById(R.id.listview)).getItemAtPosition(shop(list, shop))).cloudcuys.get(position);
	}

	/** 确认支付 on the trade screen (type 1): the pay screen it opens for a result. */
	protected static PayActivitysActivity payScreen(CommunityActivityTradeActivity trade) {
		click(trade, R.id.state);
		// The trade screen starts the pay screen for a result, so only the for-result queue holds
		// its intent.
		Intent intent = shadowOf(trade).getNextStartedActivityForResult().intent;
		assertEquals(PayActivitysActivity.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(PayActivitysActivity.class, intent).setup().get();
	}

	/** Pays with the pay password typed (none: as the screen stands) and says yes to 是否立即支付. */
	protected static void pay(PayActivitysActivity pay, String password) {
		// With null, whatever the password field holds is used, which is how the third-party
		// payments are sent.
		if (password != null)
			type(pay, R.id.voucher_pay2_password, password);
		click(pay, R.id.voucher_pay2_paybtn);
		// The pay button raises the 是否立即支付 dialog, and its sure button confirms it.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
	}

	@Test
	public void joinFromTheDetailPaysFromTheBalanceAndTheRecordsShowTheEntry() {
		CommunityActivityDetailActivity detail = detail("13800000001", "abc123", "老码头火锅", 0);
		assertEquals("3", text(detail, R.id.dynamiccount));
		assertTrue(detail.findViewById(R.id.join).isClickable());
		click(detail, R.id.join);
		CommunityActivityTradeActivity trade = next(detail, CommunityActivityTradeActivity.class);
		assertEquals("立即参与", text(trade, R.id.tv_title));
		assertEquals("5", text(trade, R.id.cloudcuymoney));
		assertEquals("cloudcuy/1.png", trade.getIntent().getStringExtra("cloudcuySmallImgUrl"));
		PayActivitysActivity pay = payScreen(trade);
		// The balance starts at 268.50, and after the 5 entry it must read 263.50 in the user
		// model.
		assertEquals("268.50", text(pay, R.id.voucher_pay2_bi));
		// Without a password, the screen refuses with a toast before any dialog shows.
		click(pay, R.id.voucher_pay2_paybtn);
		assertEquals("请输入支付密码!", toast());
		pay(pay, "123456");
		assertEquals("支付密码错误", toast());
		// A wrong password leaves the pay screen open for another try.
		assertFalse(pay.isFinishing());
		pay(pay, "666666");
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("263.50", MyApplication.user.money);

		// The pay screen's result is handed back to the trade screen by hand, which switches it to
		// 已参与 and offers the records.
		shadowOf(trade).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
		assertEquals("已参与", text(trade, R.id.state));
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		LuckyRecordActivity records = next(trade, LuckyRecordActivity.class);
		ListView list = records.findViewById(R.id.lucky_listView);
		// The records show 4 entries plus one more row, and the new one is first.
		waitFor(() -> list.getCount() == 4 + 1);
		assertEquals("双人火锅套餐", ((DrawInfo) list.getItemAtPosition(0)).cloudcuyName);
		assertEquals("-1", ((DrawInfo) list.getItemAtPosition(0)).takeStatus);
		// The reopened list counts one more entry than the 3 seen before joining.
		assertEquals("4", lottery("老码头火锅", 0).userDynamicCount);
		View mine = mineTab().getView();
		// Cycling the tabs through stop and restart makes the mine tab reload the user, and its
		// balance must show 263.50.
		tabs.pause().stop().restart().resume();
		waitFor(() -> "263.50".equals(((TextView) mine.findViewById(R.id.bi_num)).getText().toString()));
	}

	/**
	 * Taking the last place draws the lottery. The winner may be either entrant, so both branches
	 * are checked against the record's takeStatus.
	 */
	@Test
	public void theRowsOwnButtonTakesTheLastPlaceAndTheDrawPicksAWinner() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		CommunityActivitysActivity list = activities().get();
		ListView items = row(list, shop(list, "新街口影城")).findViewById(R.id.listview);
		// The row's own cloudcuybtn opens the trade screen directly, without the detail screen in
		// between.
		assertTrue(items.getAdapter().getView(0, null, items).findViewById(R.id.cloudcuybtn).performClick());
		CommunityActivityTradeActivity trade = next(list, CommunityActivityTradeActivity.class);
		assertEquals("cloudcuy/4.png", trade.getIntent().getStringExtra("cloudcuySmallImgUrl"));
		pay(payScreen(trade), "666666");
		assertEquals("支付成功", toast());

		CloudCuy drawn = lottery("新街口影城", 0);
		assertEquals("2", drawn.userDynamicCount);
		// After the payment the list shows 2 entries and istake "0".
		assertEquals("0", drawn.istake);
		click(list, R.id.title_tv_go);
		LuckyRecordActivity records = next(list, LuckyRecordActivity.class);
		ListView mine = records.findViewById(R.id.lucky_listView);
		waitFor(() -> mine.getCount() == 4 + 1);
		String status = ((DrawInfo) mine.getItemAtPosition(0)).takeStatus;
		mine.performItemClick(mine.getAdapter().getView(0, null, mine), 0, 0);
		CommunityActivityDetailActivity detail = next(records, CommunityActivityDetailActivity.class);
		waitFor(() -> detail.findViewById(R.id.winnerview).getVisibility() == View.VISIBLE
				&& ((ListView) detail.findViewById(R.id.dynamiclistview)).getAdapter() != null);
		ListView winners = detail.findViewById(R.id.winnerlistview);
		assertEquals(1, winners.getCount());
		// With takeStatus "1" the signed-in user is the single winner and the state reads 使用.
		// Otherwise the other seeded entrant wins and it reads 未中奖.
		assertEquals(status.equals("1") ? "13800000001" : "13912340008", ((DrawInfo) winners.getItemAtPosition(0)).userPhone);
		assertEquals(status.equals("1") ? "使用" : "未中奖", text(detail, R.id.state));
	}

	@Test
	public void aSmallBalanceAndAnUnpaidThirdPartyTakeNoPlaceAPaidOneDoes() {
		// The second seeded user's balance is too small for the 5 entry.
		CommunityActivityDetailActivity detail = detail("13800000002", "abc456", "老码头火锅", 0);
		click(detail, R.id.join);
		CommunityActivityTradeActivity trade = next(detail, CommunityActivityTradeActivity.class);
		PayActivitysActivity pay = payScreen(trade);
		click(pay, R.id.voucher_pay2_paybtn);
		assertEquals("金额不够,生成订单失败!\r\n请选择合适的支付方式!", toast());
		click(pay, R.id.zf_tv_more);
		// After zf_tv_more, tapping zf_ll_wx leaves recharge_cb_zfb checked, and that choice is
		// used by both payments below.
		click(pay, R.id.zf_ll_wx);
		assertTrue(((CheckBox) pay.findViewById(R.id.recharge_cb_zfb)).isChecked());
		pay(pay, null);
		// With PayTask's default answer the payment fails, the screen stays, and the entry count
		// stays at 3.
		assertEquals("支付失败,请重试", toast());
		assertFalse(pay.isFinishing());
		assertEquals("3", lottery("老码头火锅", 0).userDynamicCount);

		// With the answer set to "9000" the same payment succeeds. The finally block puts "4000"
		// back for later tests.
		PayTask.setAnswerForTests("9000");
		try {
			pay(pay, null);
			assertEquals("充值支付成功", toast());
		} finally {
			PayTask.setAnswerForTests("4000");
		}
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		shadowOf(trade).receiveResult(pay.getIntent(), Activity.RESULT_OK, null);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		ListView records = next(trade, LuckyRecordActivity.class).findViewById(R.id.lucky_listView);
		// This user's records show 2 entries plus one more row after joining.
		waitFor(() -> records.getCount() == 2 + 1);
		assertEquals("双人火锅套餐", ((DrawInfo) records.getItemAtPosition(0)).cloudcuyName);
		assertEquals("4", lottery("老码头火锅", 0).userDynamicCount);
	}

	@Test
	public void browseSignedOutSignInComesBackThenTheShopAndTheDetailOpen() {
		startApp();
		ActivityController<CommunityActivitysActivity> controller = activities();
		CommunityActivitysActivity list = controller.get();
		ListView shops = list.findViewById(R.id.listview);
		assertEquals(3 + 1, shops.getCount());
		assertEquals("老码头火锅", ((MerchantsInfo) shops.getItemAtPosition(0)).shopName);
		View row = row(list, 0);
		ListView items = row.findViewById(R.id.listview);
		assertEquals(2, items.getCount());
		View item = items.getAdapter().getView(0, null, items);
		assertEquals("双人火锅套餐", ((TextView) item.findViewById(R.id.cloudcuyname)).getText().toString());
		assertEquals("￥5", ((TextView) item.findViewById(R.id.cloudcuymoney)).getText().toString());

		assertTrue(row.findViewById(R.id.shopcontent).performClick());
		Intent shop = shadowOf(list).getNextStartedActivity();
		assertEquals(MerchantsDetailsActivity.class.getName(), shop.getComponent().getClassName());
		// The shop's content opens its merchant page with id "1".
		assertEquals("1", shop.getStringExtra("id"));

		tapLottery(row, 0);
		// Tapping a lottery while signed out raises a dialog whose sure button leads to sign-in.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		ActivitySignIn signIn = next(list, ActivitySignIn.class);
		type(signIn, R.id.account, "13800000001");
		type(signIn, R.id.password, "abc123");
		click(signIn, R.id.sure);
		assertEquals("登录成功", toast());
		Intent back = shadowOf(signIn).getNextStartedActivity();
		assertEquals(CommunityActivitysActivity.class.getName(), back.getComponent().getClassName());
		// Sign-in sends an intent back to the list, delivered to the same controller, which
		// reloads before the second lottery is tapped.
		controller.newIntent(back);
		PullRefreshLayout pull = list.findViewById(R.id.pullrefresh);
		waitFor(() -> !pull.ismRefreshing());

		tapLottery(row(list, 0), 1);
		CommunityActivityDetailActivity detail = next(list, CommunityActivityDetailActivity.class);
		// The second lottery of the first shop carries cloudcuyId "2".
		assertEquals("2", detail.getIntent().getStringExtra("cloudcuyId"));
	}
}
