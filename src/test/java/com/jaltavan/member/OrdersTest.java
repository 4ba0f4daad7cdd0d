package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.mall.activity.OrderAty;
import com.jaltavan.member.mall.bean.OrderBean;
import com.jaltavan.member.mall.bean.TradeOrderBean;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Job 1 of the mall orders: 商城订单 from the mine tab, each tab with the orders of its state. */
public class OrdersTest extends AppTest {

	/** The list of the tab at this position, once it has loaded (its footer is the extra row). */
	static ListView tab(OrderAty orders, int position, int rows) {
		((ViewPager) orders.findViewById(R.id.viewpager)).setCurrentItem(position);
		ListView list = orders.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + position).getView().findViewById(R.id.listView);
		waitFor(() -> list.getCount() == rows + 1);
		return list;
	}

	private static String status(ListView list, int i) {
		return ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.order_type)).getText().toString();
	}

	@Test
	public void eachTabListsTheOrdersOfItsState() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		assertTrue(mineTab().getView().findViewById(R.id.order_all_layout).performClick());
		OrderAty orders = next(tabs.get(), OrderAty.class);

		ListView unpaid = tab(orders, 0, 1);
		TradeOrderBean trade = (TradeOrderBean) unpaid.getItemAtPosition(0);
		assertEquals("79.80", trade.payAbleMoney);
		assertEquals("M20240506001", trade.orders.get(0).orderCode);

		ListView toShip = tab(orders, 1, 2);
		assertEquals("M20240505001", ((OrderBean) toShip.getItemAtPosition(0)).orderCode);
		assertEquals("M20240501001", ((OrderBean) toShip.getItemAtPosition(1)).orderCode);
		assertEquals("待发货", status(toShip, 0));

		ListView shipped = tab(orders, 2, 1);
		assertEquals("M20240503001", ((OrderBean) shipped.getItemAtPosition(0)).orderCode);
		assertEquals("已发货", status(shipped, 0));

		ListView afterSale = tab(orders, 3, 1);
		assertEquals("卷纸", ((OrderBean) afterSale.getItemAtPosition(0)).productList.get(0).skuName);
		assertEquals("售后中", status(afterSale, 0));

		// The screen turned: its tabs again, each with its own type.
		OrderAty turned = Robolectric.buildActivity(OrderAty.class, orders.getIntent()).setup().recreate().get();
		assertEquals("M20240503001", ((OrderBean) tab(turned, 2, 1).getItemAtPosition(0)).orderCode);
	}
}
