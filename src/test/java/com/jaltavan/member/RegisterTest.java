/*
 * Walks registration screen by screen, from the guest mine tab through phone, SMS code and
 * password to a first sign-in, then checks each step's refusals. Codes are never guessed: they are
 * read from the server replacement's record of the SMS it sent. Each next call takes the activity
 * the previous tap started, so the order of taps is the order of screens.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jaltavan.member.activity.ActivityRegister;
import com.jaltavan.member.activity.ActivityRegisterGetCode;
import com.jaltavan.member.activity.ActivityRegisterSetPassword;
import com.jaltavan.member.activity.ActivitySignIn;
import com.jaltavan.member.activity.AgreementActivity;
import com.jaltavan.member.activity.NavigationFragmentActivity2;
import com.jaltavan.member.fragment.MinFragment;

import org.junit.Test;

/** Job 3: registering a phone (SMS code, password, agreement); the new account then signs in. */
public class RegisterTest extends AppTest {

	@Test
	public void registerFromTheGuestPageThenSignIn() {
		startApp();
		// Signed out, the mine tab is the guest page, which shows the register button.
		assertTrue(mineTab().getView().findViewById(R.id.mine_register).performClick());
		ActivityRegister register = next(tabs.get(), ActivityRegister.class);
		type(register, R.id.phone_num, "13900000004");
		click(register, R.id.sure);
		assertEquals("发送成功", toast());
		ActivityRegisterGetCode getCode = next(register, ActivityRegisterGetCode.class);
		type(getCode, R.id.code, server.lastSmsCode("13900000004"));
		click(getCode, R.id.sure);
		assertEquals("验证成功", toast());
		ActivityRegisterSetPassword set = next(getCode, ActivityRegisterSetPassword.class);
		// The agreement opens above the password screen and leaves it in place, so typing into set
		// goes on afterwards.
		click(set, R.id.agreement);
		next(set, AgreementActivity.class);
		type(set, R.id.setpassword, "new123");
		type(set, R.id.verifypassword, "new123");
		click(set, R.id.sure);
		assertEquals("注册成功", toast());
		ActivitySignIn signIn = next(set, ActivitySignIn.class);
		type(signIn, R.id.account, "13900000004");
		type(signIn, R.id.password, "new123");
		click(signIn, R.id.sure);
		assertEquals("登录成功", toast());
		// The sign-in screen starts the tabs activity. Passing its intent to the existing tabs
		// controller makes it swap the guest page for MinFragment.
		tabs.newIntent(next(signIn, NavigationFragmentActivity2.class).getIntent());
		assertTrue(mineTab() instanceof MinFragment);
		assertEquals("13900000004", MyApplication.user.phone);
	}

	@Test
	public void refusalsOnEachStep() {
		startApp();
		assertTrue(mineTab().getView().findViewById(R.id.mine_login).performClick());
		ActivitySignIn signIn = next(tabs.get(), ActivitySignIn.class);
		click(signIn, R.id.title_tv_go);
		ActivityRegister register = next(signIn, ActivityRegister.class);
		// Ten digits, one short of a mobile number, so the check fails before any request is made.
		type(register, R.id.phone_num, "1390000000");
		click(register, R.id.sure);
		assertEquals("请输入正确的手机号码", toast());
		// An already registered number is refused by the server, after the format check has
		// passed.
		type(register, R.id.phone_num, "13800000002");
		click(register, R.id.sure);
		assertEquals("该手机号已注册", toast());
		type(register, R.id.phone_num, "13900000005");
		click(register, R.id.sure);
		assertEquals("发送成功", toast());

		ActivityRegisterGetCode getCode = next(register, ActivityRegisterGetCode.class);
		// Five digits fail the length check on the device, before the server is asked.
		type(getCode, R.id.code, "12345");
		click(getCode, R.id.sure);
		assertEquals("请输入6位验证码", toast());
		String code = server.lastSmsCode("13900000005");
		// Picks a six-digit code sure to differ from the real one: 000000 unless that is the real
		// code, in which case 111111.
		type(getCode, R.id.code, code.equals("000000") ? "111111" : "000000");
		click(getCode, R.id.sure);
		assertEquals("验证码错误", toast());
		type(getCode, R.id.code, code);
		click(getCode, R.id.sure);
		assertEquals("验证成功", toast());

		ActivityRegisterSetPassword set = next(getCode, ActivityRegisterSetPassword.class);
		// Each case gives the password, the confirmation and the toast expected. They run in this
		// order on the same screen, each typing over the last: too short, empty confirmation, then
		// a mismatch.
		String[][] cases = { { "abc12", "abc12", "请输入6~16位的密码" }, { "abc123", "", "请确认密码" },
				{ "abc123", "abc124", "两次输入密码不一致" } };
		for (String[] c : cases) {
			type(set, R.id.setpassword, c[0]);
			type(set, R.id.verifypassword, c[1]);
			click(set, R.id.sure);
			assertEquals(c[2], toast());
		}
	}
}
