/*
 * Drives the lucky-draw record screen end to end through the app's own views. records() opens it
 * from the mine tab and waits out its first refresh. record() reads one entry as data, and row()
 * builds one as a view. review() fills and sends the review popup and returns the resulting toast.
 * Each test reopens the screen with records() to check what the server now holds, rather than what
 * the open screen still shows.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltavan.member.activity.CommunityActivityDetailActivity;
import com.jaltavan.member.activity.CommunityActivityTradeActivity;
import com.jaltavan.member.activity.LuckyRecordActivity;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: 抽奖记录 from the mine tab: deleting what is over, using a won prize and reviewing it. */
public class LuckyRecordTest extends AppTest {

	/** The mine tab's 乐赏抽奖, opened anew, with its first page loaded. */
	private LuckyRecordActivity records() {
		// performClick returns true only when a click listener ran, so assertTrue fails fast if
		// draw_layout is not wired.
		assertTrue(mineTab().getView().findViewById(R.id.draw_layout).performClick());
		LuckyRecordActivity records = next(tabs.get(), LuckyRecordActivity.class);
		PullRefreshLayout pull = records.findViewById(R.id.pulllayout);
		// Waiting until the pull layout stops refreshing means the first page is in the adapter
		// before any count or entry is read.
		waitFor(() -> !pull.ismRefreshing());
		return records;
	}

	private static DrawInfo record(LuckyRecordActivity records, int position) {
		return (DrawInfo) ((ListView) records.findViewById(R.id.lucky_listView)).getItemAtPosition(position);
	}

	private static View row(LuckyRecordActivity records, int position) {
		ListView list = records.findViewById(R.id.lucky_listView);
		// A null convertView makes the adapter inflate a new row bound to that position, so the
		// row works even when the list has not laid out its children, and clicks on it reach the
		// listeners the adapter sets.
		return list.getAdapter().getView(position, null, list);
	}

	/** Writes a review in the popup EvaluateUtils shows and sends it; returns the server's answer. */
	private static String review(String content) {
		// Takes whichever popup was shown last, so it must be called right after the step that
		// opens the review popup.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((TextView) pop.getContentView().findViewById(R.id.suggest)).setText(content);
		assertTrue(pop.getContentView().findViewById(R.id.sure).performClick());
		return toast();
	}

	@Test
	public void deleteWhatIsOverThenUseTheWonPrizeFromItsDetailAndReviewIt() {
		signedIn();
		View mine = mineTab().getView();
		// Waiting for draw_num to read "1" makes sure the mine tab has loaded the user's data
		// before the record screen is opened.
		waitFor(() -> "1".equals(((TextView) mine.findViewById(R.id.draw_num)).getText().toString()));
		LuckyRecordActivity records = records();
		// Counts are written as records plus one, because the list holds one row more than its
		// entries, so 3 + 1 means three records.
		assertEquals(3 + 1, ((ListView) records.findViewById(R.id.lucky_listView)).getCount());
		assertEquals("欢唱三小时", record(records, 0).cloudcuyName);
		assertEquals("1", record(records, 0).takeStatus);
		assertEquals("0", record(records, 1).takeStatus);

		// title_go brings up the check boxes and lists one record fewer, 2 + 1 against 3 + 1; each
		// delete takes the then-first row, and after title_tv_go the list shows the 3 − 2 = 1
		// record left.
		click(records, R.id.title_go);
		assertEquals(2 + 1, ((ListView) records.findViewById(R.id.lucky_listView)).getCount());
		assertTrue(row(records, 0).findViewById(R.id.item_check).performClick());
		click(records, R.id.btn_delete);
		assertEquals("删除成功", toast());
		assertTrue(row(records, 0).findViewById(R.id.item_check).performClick());
		click(records, R.id.btn_delete);
		assertEquals("删除成功", toast());
		click(records, R.id.title_tv_go);
		assertEquals(1 + 1, ((ListView) records.findViewById(R.id.lucky_listView)).getCount());

		ListView list = records.findViewById(R.id.lucky_listView);
		// The detail's state button becomes visible only once the prize has loaded, hence the wait
		// before its text is read.
		list.performItemClick(row(records, 0), 0, 0);
		CommunityActivityDetailActivity detail = next(records, CommunityActivityDetailActivity.class);
		Button state = detail.findViewById(R.id.state);
		waitFor(() -> state.getVisibility() == View.VISIBLE);
		assertEquals("使用", state.getText().toString());
		click(detail, R.id.state);
		CommunityActivityTradeActivity trade = next(detail, CommunityActivityTradeActivity.class);
		assertEquals("我要使用", state(trade));
		click(trade, R.id.state);
		assertEquals("使用成功", toast());
		assertEquals("已使用", state(trade));
		// Confirming the dialog shown after use opens the review popup that review() fills.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		// The three reviews run in order: an empty text is refused, the first real one is
		// accepted, and a second one for the same prize is refused.
		assertEquals("请输入评价内容", review(""));
		assertEquals("评价成功", review("奖品兑换很顺利"));
		assertEquals("使用奖品后才能评价", review("再评一次"));

		// Reopening reads the record again from the server, where takeStatus now reads "2" after
		// the prize was used.
		records = records();
		assertEquals(1 + 1, ((ListView) records.findViewById(R.id.lucky_listView)).getCount());
		assertEquals("2", record(records, 0).takeStatus);
		assertEquals("0", record(records, 0).isComment);
	}

	@Test
	public void theRowsGoUseThenItsReview() {
		signedIn();
		LuckyRecordActivity records = records();
		// go_use on the row goes straight to the trade screen, skipping the detail screen that the
		// first test passes through.
		assertTrue(row(records, 0).findViewById(R.id.go_use).performClick());
		CommunityActivityTradeActivity trade = next(records, CommunityActivityTradeActivity.class);
		assertEquals("欢唱三小时", ((TextView) trade.findViewById(R.id.name)).getText().toString());
		click(trade, R.id.state);
		assertEquals("使用成功", toast());

		// After use, the reopened row hides go_use and offers go_evaluate, whose review popup
		// review() then fills.
		records = records();
		assertEquals("2", record(records, 0).takeStatus);
		View row = row(records, 0);
		assertEquals(View.GONE, row.findViewById(R.id.go_use).getVisibility());
		assertTrue(row.findViewById(R.id.go_evaluate).performClick());
		assertEquals("评价成功", review("服务热情"));
	}

	private static String state(CommunityActivityTradeActivity trade) {
		return ((Button) trade.findViewById(R.id.state)).getText().toString();
	}
}
