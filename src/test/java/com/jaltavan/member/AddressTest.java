/*
 * Robolectric tests that sign in through AppTest's helpers and drive real screens. Each change is
 * checked both in the screen that made it and in a newly opened one. The last test also carries a
 * result between two activities by hand.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.mall.activity.ActivityAddArea;
import com.jaltavan.member.mall.activity.AddUserAddressAcyivity;
import com.jaltavan.member.mall.activity.AdressAreaActivity;
import com.jaltavan.member.mall.activity.DeliveryAddressAty;
import com.jaltavan.member.mall.activity.UserAddressActivity;
import com.jaltavan.member.mall.bean.AddressBean;
import com.jaltavan.member.mall.bean.AreaAdressBean;
import com.jaltavan.member.mall.fragment.MallFragment;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 4 and 5 of the mall: delivery addresses (a screen nothing opens) and the delivery community. */
public class AddressTest extends AppTest {

	/**
	 * Every test here starts from a fresh sign-in and an address screen that has loaded exactly
	 * three entries.
	 */
	private UserAddressActivity addresses() {
		startApp();
		signIn("13800000001", "abc123");
		// Reading the sign-in toast here keeps it out of the later toast() checks.
		toast();
		UserAddressActivity a = open(UserAddressActivity.class);
		waitFor(() -> list(a).getCount() == 3);
		return a;
	}

	private static ListView list(Activity a) {
		return a.findViewById(R.id.list_address);
	}

	/**
	 * Builds a new row view from the adapter instead of looking up an on-screen child, so a row
	 * can be clicked even if layout has not run.
	 */
	private static View row(AdapterView<?> list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	@Test
	public void setDefaultDeleteAndAdd() {
		UserAddressActivity a = addresses();
		assertEquals("1", ((AddressBean) list(a).getItemAtPosition(0)).getIsDefault());
		// Clicking row 1's default marker moves the default away from row 0, which then reports
		// "0".
		assertTrue(row(list(a), 1).findViewById(R.id.default_img).performClick());
		assertEquals("修改住家地址成功", toast());
		assertEquals("0", ((AddressBean) list(a).getItemAtPosition(0)).getIsDefault());

		// A second screen loads the list again, and its order confirms the change: the old default
		// at position 0 now reads "0", the new default at position 1 reads "1".
		UserAddressActivity again = open(UserAddressActivity.class);
		waitFor(() -> list(again).getCount() == 3);
		assertEquals("0", ((AddressBean) list(again).getItemAtPosition(0)).getIsDefault());
		assertEquals("1", ((AddressBean) list(again).getItemAtPosition(1)).getIsDefault());
		// Manage mode shows the check boxes. Checking row 1, the current default, and deleting it
		// leaves two entries with row 0 marked as the default.
		click(again, R.id.title_manage);
		((CheckBox) row(list(again), 1).findViewById(R.id.select)).setChecked(true);
		click(again, R.id.btn_delete);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		assertEquals("删除成功", toast());
		waitFor(() -> list(again).getCount() == 2);
		assertEquals("1", ((AddressBean) list(again).getItemAtPosition(0)).getIsDefault());

		// The row's edit button opens the add screen with that row's AddressBean as the "address"
		// extra; its id is "1".
		assertTrue(row(list(again), 0).findViewById(R.id.modify).performClick());
		assertEquals("1", ((AddressBean) next(again, AddUserAddressAcyivity.class).getIntent().getSerializableExtra("address")).getDeliveryAddressId());
		// Leaves manage mode before tapping add, then opens DeliveryAddressAty, so both screens
		// must start without throwing.
		click(again, R.id.title_done);
		click(again, R.id.tv_add);
		next(again, AddUserAddressAcyivity.class);
		open(DeliveryAddressAty.class);
	}

	@Test
	public void deletingNoneIsRefused() {
		UserAddressActivity a = addresses();
		click(a, R.id.title_manage);
		click(a, R.id.btn_delete);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
		assertEquals("请选择要删除的地址", toast());
		assertEquals(3, list(a).getCount());
	}

	/** The community chosen is kept in MyApplication's statics, which outlive a test. */
	@After
	public void forgetTheCommunity() {
		MyApplication.DeliveryAddr = null;
		MyApplication.area = null;
	}

	@Test
	public void aChosenCommunityBecomesTheDeliveryCommunity() {
		// Also run at the start, so a community left by an earlier test in the same process does
		// not change the label checked below.
		forgetTheCommunity();
		startApp();
		signIn("13800000002", "abc456");
		toast();
		// Idling the main looper lets the tab switch commit, so findFragmentByTag("4") can find
		// the mall fragment.
		click(tabs.get(), R.id.rb_5);
		shadowOf(Looper.getMainLooper()).idle();
		MallFragment mall = (MallFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("4");
		TextView label = mall.getView().findViewById(R.id.ser_tv_community);
		// With no community chosen, the label shows the placeholder. Adding the first product then
		// asks through a confirm dialog to pick one.
		waitFor(() -> label.getText().toString().equals("暂无社区"));
		AdapterView<?> grid = mall.getView().findViewById(R.id.shop_home_mygrid);
		waitFor(() -> grid.getCount() > 0);
		assertTrue(row(grid, 0).findViewById(R.id.shop_add).performClick());
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());

		AdressAreaActivity history = next(tabs.get(), AdressAreaActivity.class);
		click(history, R.id.other);
		ActivityAddArea add = next(history, ActivityAddArea.class);
		ListView districts = add.findViewById(R.id.parent), communities = add.findViewById(R.id.area);
		waitFor(() -> districts.getCount() == 2);
		assertTrue(row(districts, 0).findViewById(R.id.tv_parent).performClick());
		waitFor(() -> communities.getCount() == 2);
		// Picks the second community of the first district.
		communities.performItemClick(null, 1, 1);
		waitFor(add::isFinishing);
		// Robolectric does not deliver results between activities. The add screen's result code
		// and intent are therefore handed by hand to the history screen, which must then finish.
		Intent asked = shadowOf(history).getNextStartedActivityForResult().intent;
		shadowOf(history).receiveResult(asked, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		assertTrue(history.isFinishing());
		assertEquals("金色家园", MyApplication.area.getAreaName());

		// Cycling the tab activity through pause, stop, restart and resume lets it load the new
		// delivery community.
		tabs.pause().stop().restart().resume();
		waitFor(() -> MyApplication.DeliveryAddr != null);
		assertEquals("12", MyApplication.DeliveryAddr.addressId);
		assertEquals("金色家园", label.getText().toString());

		// Reopening the history list shows the one chosen community. Tapping it returns RESULT_OK
		// with its AreaAdressBean as the "area" extra.
		AdressAreaActivity again = open(AdressAreaActivity.class);
		ListView chosen = again.findViewById(R.id.adress_list);
		waitFor(() -> chosen.getCount() == 1);
		chosen.performItemClick(null, 0, 0);
		assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
		assertEquals("鼓楼区", ((AreaAdressBean) shadowOf(again).getResultIntent().getSerializableExtra("area")).getParentName());
	}
}
