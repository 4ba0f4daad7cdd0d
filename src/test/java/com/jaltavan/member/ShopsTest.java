package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.activity.CommunitActivityCommentList;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.bean.CloudCuyDetail;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanItemInfo;

import org.junit.Test;

/** Issue 10: shops and vouchers, from the home tab's lists. */
public class ShopsTest extends AppTest {

	/** The home tab's view, its button tapped first. */
	private View home() {
		click(tabs.get(), R.id.rb_1);
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.get().getSupportFragmentManager().findFragmentByTag("0").getView();
	}

	/** Waits for rows besides the footer, then taps the row whose item matches. */
	static void tapRow(ListView list, java.util.function.Predicate<Object> which) {
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getFooterViewsCount());
		for (int i = 0; i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			if (which.test(list.getItemAtPosition(i))) {
				assertTrue(list.performItemClick(list, i, i));
				return;
			}
		throw new AssertionError("no such row");
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void shopDetailShowsVouchersAndReviews() {
		startApp();
		View home = home();
		click(tabs.get(), R.id.home_tuijian_shop);
		tapRow(home.findViewById(R.id.home_list_2), o -> ((MerchantsInfo) o).getShopName().equals("老码头火锅"));
		MerchantsDetailsActivity shop = next(tabs.get(), MerchantsDetailsActivity.class);
		waitFor(() -> text(shop, R.id.merchantsdetails_tv_num).equals("乐赏券（2）"));
		assertEquals("营业时间：11:00-23:00", text(shop, R.id.merchantsdetails_tv_ytime));
		assertEquals("138****0002", text(shop, R.id.evaluate_vip));
		assertEquals("4", text(shop, R.id.merchantsdetails_tv_hj));

		click(shop, R.id.vouchersdetails_ll_evaluate);
		CommunitActivityCommentList comments = next(shop, CommunitActivityCommentList.class);
		ListView list = comments.findViewById(R.id.listview);
		waitFor(() -> text(comments, R.id.commentcount).equals("(2)"));
		assertEquals("排队有点久", ((CloudCuyDetail.Comment) list.getItemAtPosition(1)).commentContent);
	}

	@Test
	public void claimingFromTheVoucherDetail() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		tapRow(home().findViewById(R.id.home_list_1), o -> ((QuanItemInfo) o).getVoucherName().equals("欢唱代金券50元"));
		VouchersdetailsActivity voucher = next(tabs.get(), VouchersdetailsActivity.class);
		waitFor(() -> text(voucher, R.id.vouchersdetails_btn_go).equals("立即领取,剩余（60）"));
		assertEquals("营业时间：14:00-02:00", text(voucher, R.id.vouchersdetails_tv_time));
		click(voucher, R.id.vouchersdetails_btn_go);
		assertEquals("领取成功", toast());
		assertEquals("已领取，立即使用", text(voucher, R.id.vouchersdetails_btn_go));
	}
}
