/*
 * Opens each list reached from the mine tab after signing in: vouchers, cards, coupons, followed
 * shops and bills. It changes entries through the rows' own buttons and checks both the list and
 * the counts the mine tab shows. list() and tab() wait until a screen's or a tab fragment's pull
 * layout stops refreshing. row() builds a row from the adapter so its buttons can be clicked
 * without layout. Counts are written as entries plus the one extra row each list holds. After a
 * change, the mine tab is cycled through pause, stop, restart and resume, or the screen is
 * reopened, to read what the server now stores.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.jaltavan.member.activity.MyBillActivity;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.MyCardFragmentActivity;
import com.jaltavan.member.activity.MyConcernActivity;
import com.jaltavan.member.activity.MyCouponActivity;
import com.jaltavan.member.activity.MyQuanFragmentActivity;
import com.jaltavan.member.activity.VoucherPay1Activity;
import com.jaltavan.member.bean.MyQuanInfo;
import com.jaltavan.member.bean.PrivilegeInfo;
import com.jaltavan.member.bean.ShangJinCardInfo;
import com.jaltavan.member.fragment.MinFragment;
import com.jaltavan.member.fragment.MyQuanFragment;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/** The mine tab's lists (vouchers, cards, coupons, followed shops, bills) and their counts. */
public class MineListsTest extends AppTest {

	private MinFragment mine() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		return (MinFragment) mineTab();
	}

	/** The screen's list once loaded. */
	private static ListView list(Activity a) {
		PullRefreshLayout pull = a.findViewById(R.id.pulllayout);
		waitFor(() -> !pull.ismRefreshing());
		return a.findViewById(R.id.listView);
	}

	/** A row of the list as its adapter makes it. */
	private static View row(ListView list, int position) {
		// A null convertView makes the adapter inflate a fresh row, so its views and listeners are
		// ready without the list laying it out.
		return list.getAdapter().getView(position, null, list);
	}

	private MyQuanFragmentActivity vouchers(MinFragment mine) {
		assertTrue(mine.getView().findViewById(R.id.quan_text).performClick());
		return next(tabs.get(), MyQuanFragmentActivity.class);
	}

	@Test
	public void vouchersClaimedDeletedAndListedByState() {
		MinFragment mine = mine();
		// quannotget is padded with spaces, " 1 ", and is compared as it stands.
		waitFor(() -> text(mine.getView(), R.id.quannotget).equals(" 1 "));
		assertEquals("我的乐赏券2张", text(mine.getView(), R.id.quan_text));
		MyQuanFragmentActivity quan = vouchers(mine);
		// Tags "0", "1" and "2" hold the to-claim, unused and finished vouchers, as the assertions
		// below show.
		ListView toClaim = tab(quan, "0");
		assertEquals(1 + 1, toClaim.getCount());
		assertEquals("欢唱代金券50元", text(row(toClaim, 0), R.id.goods_name));
		assertTrue(row(toClaim, 0).findViewById(R.id.use).performClick());
		assertEquals("领取成功", toast());
		// Claiming takes the voucher off the to-claim list at once, leaving only the extra row.
		assertEquals(0 + 1, toClaim.getCount());

		quan.findViewById(R.id.myquan_rb_2).performClick();
		ListView unused = tab(quan, "1");
		assertEquals(3 + 1, unused.getCount());
		assertEquals("星光KTV", text(row(unused, 0), R.id.shop_name));
		click(quan, R.id.title_go);
		// The third unused voucher is checked and deleted; the one at position 1 stays there.
		assertTrue(row(unused, 2).findViewById(R.id.selected).performClick());
		click(quan, R.id.delete);
		assertEquals("删除成功", toast());
		assertEquals(2 + 1, unused.getCount());
		assertEquals("洗剪吹代金券30元", ((MyQuanInfo) unused.getItemAtPosition(1)).voucherName);

		quan.findViewById(R.id.myquan_rb_3).performClick();
		ListView over = tab(quan, "2");
		assertEquals(2 + 1, over.getCount());
		// Each finished voucher is covered by its state text: one used, with its 20.0 saving, and
		// one expired.
		assertEquals("已使用", text(row(over, 0), R.id.cover_text));
		assertEquals("优惠20.0", text(row(over, 0), R.id.concessions));
		assertEquals("已失效", text(row(over, 1), R.id.cover_text));

		tabs.pause().stop().restart().resume();
		waitFor(() -> text(mine.getView(), R.id.quannotget).equals(" 0 "));
		// Two vouchers before, one claimed and one deleted, so the total stays at 2 while the
		// to-claim count falls to 0.
		assertEquals("我的乐赏券2张", text(mine.getView(), R.id.quan_text));
	}

	@Test
	public void aVoucherSharedBySmsAndQqThenUsed() {
		MyQuanFragmentActivity quan = vouchers(mine());
		quan.findViewById(R.id.myquan_rb_2).performClick();
		ListView unused = tab(quan, "1");
		waitFor(() -> MyQuanFragment.content != null);
		assertTrue(row(unused, 0).findViewById(R.id.share).performClick());
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.getContentView().findViewById(R.id.share_sms).performClick());
		Intent sms = shadowOf(quan).getNextStartedActivityForResult().intent;
		// The SMS screen was started for a result, and the same intent is also the next started
		// activity.
		assertEquals(sms, shadowOf(quan).getNextStartedActivity());
		String body = sms.getStringExtra("sms_body");
		assertEquals("送你一张乐赏券「洗剪吹代金券30元」，快去领取吧：http://api.example:7090/voucher?phone=13800000001&voucherId=6", body);
		// A cursor holding the shared body is put on the SMS content URI before the result comes
		// back, so a lookup of sent messages finds that text.
		RoboCursor sent = new RoboCursor();
		sent.setColumnNames(Collections.singletonList("body"));
		sent.setResults(new Object[][] { { body } });
		shadowOf(quan.getContentResolver()).setCursor(Uri.parse("content://sms/"), sent);
		// Robolectric passes no result back by itself, so RESULT_OK is delivered by hand; the
		// share then reaches the server under the phone number.
		shadowOf(quan).receiveResult(sms, Activity.RESULT_OK, null);
		assertEquals("分享成功", toast());
		waitFor(() -> !server.shares("13800000001").isEmpty());

		assertTrue(row(unused, 1).findViewById(R.id.share).performClick());
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.share_qq).performClick());
		// The QQ share ends as cancelled, so the server still lists only the single entry from the
		// SMS share.
		assertEquals("分享取消", toast());
		assertEquals(Arrays.asList("0"), server.shares("13800000001"));

		// Using the first unused voucher opens its pay screen with that voucher's name.
		assertTrue(row(unused, 0).findViewById(R.id.use).performClick());
		VoucherPay1Activity pay = next(quan, VoucherPay1Activity.class);
		assertEquals("洗剪吹代金券30元", ((TextView) pay.findViewById(R.id.voucher_pay1_vouchername)).getText().toString());
	}

	/** The list of the tab the fragment tab host shows under this tag. */
	private static ListView tab(FragmentActivity a, String tag) {
		// The fragment may not exist yet right after its radio button is clicked, so this wait
		// comes before the refresh wait.
		waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null);
		View view = a.getSupportFragmentManager().findFragmentByTag(tag).getView();
		PullRefreshLayout pull = view.findViewById(R.id.pulllayout);
		waitFor(() -> !pull.ismRefreshing());
		return view.findViewById(R.id.listView);
	}

	@Test
	public void cardsUsedThenDeleted() {
		MinFragment mine = mine();
		// The starting counts: two unused cards shown as " 2 ", and three cards in all.
		waitFor(() -> text(mine.getView(), R.id.cardall).equals(" 2 "));
		assertEquals("我的赏金卡3张", text(mine.getView(), R.id.ka_text));
		assertTrue(mine.getView().findViewById(R.id.ka_text).performClick());
		MyCardFragmentActivity cards = next(tabs.get(), MyCardFragmentActivity.class);
		ListView unused = tab(cards, "1");
		assertEquals(2 + 1, unused.getCount());
		assertEquals("星光KTV赏金卡", text(row(unused, 1), R.id.info));
		// Clicking the image of the second unused card uses it.
		assertTrue(row(unused, 1).findViewById(R.id.image).performClick());
		assertEquals("使用成功", toast());

		cards.findViewById(R.id.mycard_rb_1).performClick();
		ListView used = tab(cards, "0");
		assertEquals(2 + 1, used.getCount());
		// The used tab now holds two cards; deleting row 1 leaves the card just used at position
		// 0.
		assertEquals("获卡时间：2024-05-04 21:05:00", text(row(used, 0), R.id.time));
		click(cards, R.id.title_go);
		assertTrue(row(used, 1).findViewById(R.id.selected).performClick());
		click(cards, R.id.delete);
		assertEquals("删除成功", toast());
		assertEquals(1 + 1, used.getCount());
		assertEquals("星光KTV赏金卡", ((ShangJinCardInfo) used.getItemAtPosition(0)).cardTitle);

		tabs.pause().stop().restart().resume();
		waitFor(() -> text(mine.getView(), R.id.ka_text).equals("我的赏金卡2张"));
		// Three cards less the one deleted gives 2, and the unused count falls from 2 to 1 after
		// one was used.
		assertEquals(" 1 ", text(mine.getView(), R.id.cardall));
	}

	@Test
	public void aUsedCardIsNotSentAndDoneDeletesNothing() {
		MinFragment mine = mine();
		assertTrue(mine.getView().findViewById(R.id.ka_text).performClick());
		MyCardFragmentActivity cards = next(tabs.get(), MyCardFragmentActivity.class);
		cards.findViewById(R.id.mycard_rb_1).performClick();
		ListView used = tab(cards, "0");
		// Clicking the image of a used card gives no toast, as the final assertNull checks.
		assertTrue(row(used, 0).findViewById(R.id.image).performClick());
		click(cards, R.id.title_go);
		assertTrue(row(used, 0).findViewById(R.id.selected).performClick());
		// title_tv_go leaves the mode without deleting the checked card, so the count stays at 1 +
		// 1 here and on the reopened screen.
		click(cards, R.id.title_tv_go);
		assertEquals(1 + 1, used.getCount());

		assertTrue(mine.getView().findViewById(R.id.ka_text).performClick());
		MyCardFragmentActivity again = next(tabs.get(), MyCardFragmentActivity.class);
		again.findViewById(R.id.mycard_rb_1).performClick();
		assertEquals(1 + 1, tab(again, "0").getCount());
		assertNull(ShadowToast.getLatestToast());
	}

	private ListView bills(MinFragment mine) {
		assertTrue(mine.getView().findViewById(R.id.zhangdan_layout).performClick());
		return list(next(tabs.get(), MyBillActivity.class));
	}

	@Test
	public void billsListedAndOneRated() {
		MinFragment mine = mine();
		ListView bills = bills(mine);
		assertEquals(2 + 1, bills.getCount());
		View old = row(bills, 1);
		assertEquals("LS240501001", text(old, R.id.number));
		assertEquals("满100减20", text(old, R.id.detail));
		// The older bill's inner list shows one line until "查看更多" expands it to two; a row rebuilt
		// after the click still shows two, so the expanded state lives in the adapter's data and
		// not in the old row view.
		assertEquals("查看更多", text(old, R.id.more));
		assertEquals(1, ((ListView) old.findViewById(R.id.listview)).getCount());
		assertTrue(old.findViewById(R.id.more).performClick());
		assertEquals(2, ((ListView) row(bills, 1).findViewById(R.id.listview)).getCount());
		assertEquals(View.GONE, row(bills, 0).findViewById(R.id.TextView01).getVisibility());

		assertTrue(row(bills, 0).findViewById(R.id.evaluate).performClick());
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		View rating = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		((RatingBar) rating.findViewById(R.id.ratingbar_0)).setRating(4);
		((RatingBar) rating.findViewById(R.id.ratingbar_1)).setRating(5);
		((RatingBar) rating.findViewById(R.id.ratingbar_2)).setRating(4);
		((EditText) rating.findViewById(R.id.suggest)).setText("快餐出得快");
		// Three ratings and a text are filled in the popup before sure sends the review.
		assertTrue(rating.findViewById(R.id.sure).performClick());
		assertEquals("评价成功", toast());
		assertEquals(View.GONE, row(bills, 0).findViewById(R.id.evaluate).getVisibility());
		// The evaluate button stays hidden both on the rebuilt row and on a newly opened bill
		// screen, so the server knows the bill was rated.
		assertEquals(View.GONE, row(bills(mine), 0).findViewById(R.id.evaluate).getVisibility());
	}

	@Test
	public void followedShopsShownOpenedAndUnfollowed() {
		MinFragment mine = mine();
		assertTrue(mine.getView().findViewById(R.id.concern_layout).performClick());
		MyConcernActivity follows = next(tabs.get(), MyConcernActivity.class);
		ListView list = list(follows);
		assertEquals(2 + 1, list.getCount());
		View hotpot = row(list, 0);
		assertEquals("老码头火锅", text(hotpot, R.id.shopname));
		ListView vouchers = hotpot.findViewById(R.id.listview);
		assertEquals(2, vouchers.getCount());
		// The first voucher of the followed shop opens a popup whose QR image has a drawable set.
		assertTrue(vouchers.getAdapter().getView(0, null, vouchers).findViewById(R.id.commissionqrcode).performClick());
		View qr = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		assertNotNull(((ImageView) qr.findViewById(R.id.codeimage)).getDrawable());

		assertTrue(hotpot.findViewById(R.id.shopcontent).performClick());
		// peekNextStartedActivity reads the intent without taking it, leaving it for next() to
		// open the shop.
		assertEquals("湖南路12号", shadowOf(follows).peekNextStartedActivity().getStringExtra("addr"));
		MerchantsDetailsActivity shop = next(follows, MerchantsDetailsActivity.class);
		waitFor(() -> ((TextView) shop.findViewById(R.id.merchantsdetails_tv_num)).getText().toString().equals("乐赏券（2）"));
		click(shop, R.id.title_go);
		assertEquals("取消关注成功", toast());
		// The shop's result is handed back to the list by hand; with the shop unfollowed, the list
		// drops to 1 + 1.
		shadowOf(follows).receiveResult(shop.getIntent(), shadowOf(shop).getResultCode(), shadowOf(shop).getResultIntent());
		assertEquals(1 + 1, list.getCount());

		click(follows, R.id.title_go);
		assertTrue(row(list, 0).findViewById(R.id.selected).performClick());
		click(follows, R.id.delete);
		assertEquals("删除成功", toast());
		// Deleting the last followed shop leaves only the extra row, and a newly opened screen
		// agrees.
		assertEquals(1, list.getCount());
		assertTrue(mine.getView().findViewById(R.id.concern_layout).performClick());
		assertEquals(1, list(next(tabs.get(), MyConcernActivity.class)).getCount());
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
		// Rows 0 and 2 are checked and deleted together, leaving 4 − 2 = 2 coupons.
		click(coupons, R.id.delete);
		assertEquals("删除成功", toast());
		assertEquals(2 + 1, list.getCount());
		assertEquals("满50减5", ((PrivilegeInfo) list.getItemAtPosition(0)).title);

		// A reopened screen shows the same two coupons, so the delete reached the server.
		ListView again = list(coupons(mine));
		assertEquals(2 + 1, again.getCount());
		assertEquals("新人礼券", ((PrivilegeInfo) again.getItemAtPosition(1)).title);
		tabs.pause().stop().restart().resume();
		// After the restart cycle, the mine tab's coupon_num falls from "2" to "1".
		waitFor(() -> text(mine.getView(), R.id.coupon_num).equals("1"));
	}

	@Test
	public void deletingNoCouponSendsNothing() {
		MinFragment mine = mine();
		MyCouponActivity coupons = coupons(mine);
		list(coupons);
		click(coupons, R.id.title_go);
		click(coupons, R.id.delete);
		// With no coupon checked, delete sends nothing: a reopened screen still lists four
		// coupons, and no toast was shown.
		assertEquals(4 + 1, list(coupons(mine)).getCount());
		assertNull(ShadowToast.getLatestToast());
	}
}
