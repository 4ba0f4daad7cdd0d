/*
 * Walks the pay password screens reached from the balance page: setting a first password, changing
 * it after typing the old one, and resetting it with an SMS code. It also checks the refusals,
 * each shown as a toast. payPassword signs in and opens the password screen, confirm fills the set
 * screen's two fields and returns the toast, and each test chains the screens with next. The set
 * screen's result is handed back by hand through receiveResult, because Robolectric does not
 * deliver activity results on its own.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.jaltavan.member.activity.FindPayPasswordActivity;
import com.jaltavan.member.activity.MyLeShangMoneyActivity;
import com.jaltavan.member.activity.PayPasswordActivity;
import com.jaltavan.member.activity.SetPayPasswordActivity;
import com.jaltavan.member.activity.XGPayPasswordActivity;
import com.jaltavan.member.bean.UserInfo;

import org.junit.Test;

/** Job 6: the pay password, set, changed or found again by SMS, from the mine tab's balance. */
public class PayPasswordTest extends AppTest {

	/** Signs in and opens 我的乐赏币 → 支付密码. */
	private PayPasswordActivity payPassword(String phone, String password) {
		startApp();
		signIn(phone, password);
		toast();
		assertTrue(mineTab().getView().findViewById(R.id.bi_layout).performClick());
		MyLeShangMoneyActivity money = next(tabs.get(), MyLeShangMoneyActivity.class);
		click(money, R.id.money_ll_zf);
		return next(money, PayPasswordActivity.class);
	}

	/** Types the new pay password twice on the set screen and confirms it. */
	private static String confirm(SetPayPasswordActivity set, String first, String second) {
		type(set, R.id.set_paypass_1, first);
		type(set, R.id.set_paypass_2, second);
		click(set, R.id.xg_paypass_go);
		// The latest toast is returned, so one call both submits and reads the outcome, whether
		// success or refusal.
		return toast();
	}

	@Test
	public void setFirstPayPassword() {
		PayPasswordActivity pay = payPassword("13800000002", "abc456");
		// The set row shows only for an account with no pay password; the other tests expect it
		// GONE for the account that has one.
		assertEquals(View.VISIBLE, pay.findViewById(R.id.pay_ll_set).getVisibility());
		click(pay, R.id.pay_ll_set);
		// The starting intent is peeked before the set screen is taken, so that receiveResult
		// below gets the very request that opened it.
		Intent asked = shadowOf(pay).peekNextStartedActivity();
		SetPayPasswordActivity set = next(pay, SetPayPasswordActivity.class);
		assertEquals("设置成功", confirm(set, "123456", "123456"));
		assertTrue(set.isFinishing());
		assertTrue(MyApplication.user.approve.isPassWord);
		// Delivering the set screen's result is what makes the password screen hide its set row.
		shadowOf(pay).receiveResult(asked, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertEquals(View.GONE, pay.findViewById(R.id.pay_ll_set).getVisibility());

		// Clearing the in-memory user and starting again shows that the password flag comes back
		// from the server on reload.
		MyApplication.user = new UserInfo();
		startApp();
		waitFor(() -> MyApplication.user.getUserID() != null);
		assertTrue(MyApplication.user.approve.isPassWord);
	}

	@Test
	public void changeItThenFindItAgainBySms() {
		PayPasswordActivity pay = payPassword("13800000001", "abc123");
		assertEquals(View.GONE, pay.findViewById(R.id.pay_ll_set).getVisibility());
		click(pay, R.id.pay_ll_xg);
		XGPayPasswordActivity change = next(pay, XGPayPasswordActivity.class);
		type(change, R.id.xg_paypass_yuan, "666666");
		click(change, R.id.xg_paypass_next);
		// The intent is kept for receiveResult; the change screen finishes only once the set
		// screen's result reaches it.
		Intent asked = shadowOf(change).peekNextStartedActivity();
		SetPayPasswordActivity set = next(change, SetPayPasswordActivity.class);
		assertEquals("设置成功", confirm(set, "123456", "123456"));
		shadowOf(change).receiveResult(asked, Activity.RESULT_OK, shadowOf(set).getResultIntent());
		assertTrue(change.isFinishing());

		click(pay, R.id.pay_ll_zh);
		FindPayPasswordActivity find = next(pay, FindPayPasswordActivity.class);
		click(find, R.id.find_paypass_getyz);
		assertEquals("发送成功", toast());
		// The code is read back from the test server for this phone, so this step depends on the
		// send just above having succeeded.
		type(find, R.id.find_paypass_edt, server.lastSmsCode("13800000001"));
		click(find, R.id.find_paypass_go);
		set = next(find, SetPayPasswordActivity.class);
		assertEquals("设置成功", confirm(set, "654321", "654321"));
		assertTrue(find.isFinishing());

		click(pay, R.id.pay_ll_xg);
		change = next(pay, XGPayPasswordActivity.class);
		// The old password typed here is the one set through the SMS reset, so passing this step
		// proves the reset took effect.
		type(change, R.id.xg_paypass_yuan, "654321");
		click(change, R.id.xg_paypass_next);
		assertEquals("设置成功", confirm(next(change, SetPayPasswordActivity.class), "111111", "111111"));
	}

	@Test
	public void badEntriesAndWrongCodesAreRefused() {
		PayPasswordActivity pay = payPassword("13800000001", "abc123");
		click(pay, R.id.pay_ll_xg);
		XGPayPasswordActivity change = next(pay, XGPayPasswordActivity.class);
		// Refusals come in the order the screen checks: empty first, then a five-digit entry that
		// is not six digits.
		click(change, R.id.xg_paypass_next);
		assertEquals("请输入原支付密码", toast());
		type(change, R.id.xg_paypass_yuan, "66666");
		click(change, R.id.xg_paypass_next);
		assertEquals("您输入的密码格式错误", toast());
		// Any six digits pass this screen; the old password is checked only on the final submit,
		// where 000000 is refused as wrong.
		type(change, R.id.xg_paypass_yuan, "000000");
		click(change, R.id.xg_paypass_next);
		SetPayPasswordActivity set = next(change, SetPayPasswordActivity.class);
		assertEquals("请输入6位数字支付密码", confirm(set, "12345a", "12345a"));
		assertEquals("两次输入的密码不一致", confirm(set, "123456", "123457"));
		assertEquals("原支付密码错误", confirm(set, "123456", "123456"));
		// After a refusal the set screen stays open, so it can be tried again.
		assertFalse(set.isFinishing());

		click(pay, R.id.pay_ll_zh);
		FindPayPasswordActivity find = next(pay, FindPayPasswordActivity.class);
		click(find, R.id.find_paypass_go);
		assertEquals("请输入验证码", toast());
		type(find, R.id.find_paypass_edt, "123456");
		click(find, R.id.find_paypass_go);
		assertEquals("验证码错误", toast());
		// A wrong code opens no set screen.
		assertEquals(null, shadowOf(find).peekNextStartedActivity());
	}
}
