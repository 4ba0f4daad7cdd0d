package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.activity.ActivitySignIn;
import com.jaltavan.member.activity.CommunitActivityCommentList;
import com.jaltavan.member.activity.CommunitActivityWinnerList;
import com.jaltavan.member.activity.CommunityActivityDetailActivity;
import com.jaltavan.member.activity.CommunityActivitysActivity;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.bean.CloudCuyDetail;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 1-2: 社区活动 from the home tab: the shops' lotteries, signing in on the way, a lottery's detail. */
public class CommunityTest extends AppTest {

	/** The home tab's 社区活动 banner, with the list loaded. */
	protected ActivityController<CommunityActivitysActivity> activities() {
		click(tabs.get(), R.id.rb_1);
		shadowOf(Looper.getMainLooper()).idle();
		click(tabs.get(), R.id.home_img_hd4);
		Intent intent = shadowOf(tabs.get()).getNextStartedActivity();
		assertEquals(CommunityActivitysActivity.class.getName(), intent.getComponent().getClassName());
		ActivityController<CommunityActivitysActivity> list = Robolectric.buildActivity(CommunityActivitysActivity.class, intent).setup();
		PullRefreshLayout pull = list.get().findViewById(R.id.pullrefresh);
		waitFor(() -> !pull.ismRefreshing());
		return list;
	}

	/** The row of the shop at this position, as the list shows it. */
	protected static View row(CommunityActivitysActivity a, int position) {
		ListView list = a.findViewById(R.id.listview);
		return list.getAdapter().getView(position, null, list);
	}

	/** Taps the lottery at this position of a shop row. */
	protected static void tapLottery(View row, int position) {
		ListView items = row.findViewById(R.id.listview);
		items.performItemClick(items.getAdapter().getView(position, null, items), position, position);
	}

	/** Signed in, the detail (type 1) of the lottery at this position of the named shop's row. */
	protected CommunityActivityDetailActivity detail(String shop, int position) {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		CommunityActivitysActivity list = activities().get();
		ListView shops = list.findViewById(R.id.listview);
		int at = 0;
		while (!shop.equals(((MerchantsInfo) shops.getItemAtPosition(at)).shopName))
			at++;
		tapLottery(row(list, at), position);
		CommunityActivityDetailActivity detail = next(list, CommunityActivityDetailActivity.class);
		waitFor(() -> ((ListView) detail.findViewById(R.id.dynamiclistview)).getAdapter() != null);
		return detail;
	}

	@Test
	public void aDrawnLotteryShowsItsEntriesWinnersAndReviews() {
		CommunityActivityDetailActivity detail = detail("星光KTV", 0);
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
		waitFor(() -> won.getCount() == 2 + 1);
		assertEquals("13800000001", ((DrawInfo) won.getItemAtPosition(0)).userPhone);

		click(detail, R.id.evaluatetitle);
		CommunitActivityCommentList reviews = next(detail, CommunitActivityCommentList.class);
		waitFor(() -> "(1)".equals(text(reviews, R.id.commentcount)));
		assertEquals("包厢很大，唱得尽兴", ((CloudCuyDetail.Comment) ((ListView) reviews.findViewById(R.id.listview)).getItemAtPosition(0)).commentContent);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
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
		assertEquals("1", shop.getStringExtra("id"));

		tapLottery(row, 0);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		ActivitySignIn signIn = next(list, ActivitySignIn.class);
		type(signIn, R.id.account, "13800000001");
		type(signIn, R.id.password, "abc123");
		click(signIn, R.id.sure);
		assertEquals("登录成功", toast());
		Intent back = shadowOf(signIn).getNextStartedActivity();
		assertEquals(CommunityActivitysActivity.class.getName(), back.getComponent().getClassName());
		controller.newIntent(back);
		PullRefreshLayout pull = list.findViewById(R.id.pullrefresh);
		waitFor(() -> !pull.ismRefreshing());

		tapLottery(row(list, 0), 1);
		CommunityActivityDetailActivity detail = next(list, CommunityActivityDetailActivity.class);
		assertEquals("2", detail.getIntent().getStringExtra("cloudcuyId"));
	}
}
