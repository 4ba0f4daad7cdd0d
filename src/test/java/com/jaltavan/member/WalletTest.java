package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.jaltavan.member.activity.FundDetailActivity;
import com.jaltavan.member.activity.MyLeShangMoneyActivity;
import com.jaltavan.member.bean.FundDetailInfo.FundInfo;

import org.junit.Test;

/** Issue 13: the wallet, from the mine tab's 我的乐赏币. */
public class WalletTest extends AppTest {

	/** Signs in and opens 我的乐赏币. */
	private MyLeShangMoneyActivity wallet(String phone, String password) {
		startApp();
		signIn(phone, password);
		assertEquals("登录成功", toast());
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		return next(tabs.get(), MyLeShangMoneyActivity.class);
	}

	/** The rows a list fragment shows once its page came, as "title money". */
	private static String rows(Fragment f, int count) {
		ListView list = f.getView().findViewById(R.id.list_layout_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == count + 1);
		ListAdapter a = list.getAdapter();
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < count; i++) {
			FundInfo info = (FundInfo) a.getItem(i);
			b.append(info.title).append(' ').append(info.money).append('\n');
		}
		return b.toString();
	}

	/** Checks this tab's radio button and returns the fragment then shown, the one not hidden. */
	private static Fragment tab(FragmentActivity a, int id) {
		if (id != 0)
			a.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (!f.isHidden())
				return f;
		throw new AssertionError("no tab shown");
	}

	/** Clicks the list's footer: 点击加载更多. */
	private static void more(Fragment f) {
		ListView list = f.getView().findViewById(R.id.list_layout_list);
		ListAdapter a = list.getAdapter();
		assertTrue(a.getView(a.getCount() - 1, null, list).performClick());
	}

	@Test
	public void fundDetailsInThreeTabsPaged() {
		MyLeShangMoneyActivity money = wallet("13800000001", "abc123");
		click(money, R.id.money_ll_details);
		FundDetailActivity funds = next(money, FundDetailActivity.class);
		Fragment all = tab(funds, 0);
		assertTrue(rows(all, 10).startsWith("消费 好味快餐 -22.00\n充值 支付宝 +100.00\n"));
		more(all);
		assertTrue(rows(all, 12).endsWith("充值 支付宝 +300.00\n消费 老码头火锅 -92.00\n"));
		more(all);
		assertEquals("没有更多数据", toast());

		assertEquals("充值 支付宝 +100.00\n充值 微信 +50.00\n充值 银联 +200.00\n充值 支付宝 +300.00\n",
				rows(tab(funds, R.id.fund_rb_2), 4));
		assertTrue(rows(tab(funds, R.id.fund_rb_3), 7).endsWith("消费 老码头火锅 -92.00\n"));
	}
}
