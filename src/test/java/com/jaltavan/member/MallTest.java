package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.jaltavan.member.mall.activity.PayMallActivity;
import com.jaltavan.member.mall.activity.ShopCarActivity;
import com.jaltavan.member.mall.fragment.MallFragment;

import org.junit.Test;

/** Issue 15: the mall tab, its goods, the cart and paying an order. */
public class MallTest extends AppTest {

	/** The mall tab (bottom button rb_5), its recommended goods loaded. */
	private MallFragment mallTab() {
		click(tabs.get(), R.id.rb_5);
		shadowOf(Looper.getMainLooper()).idle();
		MallFragment mall = (MallFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("4");
		AdapterView<?> grid = mall.getView().findViewById(R.id.shop_home_mygrid);
		waitFor(() -> grid.getChildCount() > 0);
		return mall;
	}

	/** The view of row i of a laid-out list or grid. */
	private static View row(View parent, int id, int i) {
		AdapterView<?> list = parent.findViewById(id);
		waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	@Test
	public void cartLinesBecomeAnOrderToPay() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		View mall = mallTab().getView();
		assertTrue(row(mall, R.id.shop_home_mygrid, 0).findViewById(R.id.shop_add).performClick());
		assertEquals("已加入购物车", toast());
		assertTrue(row(mall, R.id.shop_home_mygrid, 0).findViewById(R.id.shop_add).performClick());
		assertEquals("已加入购物车", toast());
		assertTrue(row(mall, R.id.shop_home_mygrid, 2).findViewById(R.id.shop_add).performClick());
		assertEquals("已加入购物车", toast());

		ShopCarActivity cart = open(ShopCarActivity.class);
		View first = row(cart.getWindow().getDecorView(), R.id.shop_list, 0);
		assertEquals("2", text(first, R.id.count));
		assertEquals("79.8", text(first, R.id.total));
		assertEquals("1", text(row(cart.getWindow().getDecorView(), R.id.shop_list, 1), R.id.count));
		cart.findViewById(R.id.cb_jiesuan).performClick();
		assertEquals(105.7, Float.parseFloat(text((View) cart.findViewById(R.id.btn_pay).getParent(), R.id.price)), 0.001);
		assertEquals("去结算（2）", text(cart, R.id.btn_pay));
		click(cart, R.id.btn_pay);
		PayMallActivity pay = next(cart, PayMallActivity.class);
		assertEquals("105.70", text(pay, R.id.voucher_pay2_shiji));
		waitFor(() -> ((AdapterView<?>) cart.findViewById(R.id.shop_list)).getCount() == 0);
	}
}
