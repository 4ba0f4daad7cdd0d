/*
 * Signs in by SMS code on the quick sign-in screen, reached from the guest mine tab through the
 * password sign-in screen. The code is read back from the test server's record for the phone. A
 * phone with no password is sent on to a set-password screen, and the password set there is then
 * used to sign in again after MyApplication.user is cleared. A phone that already has a password
 * goes straight to the tabs.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jaltavan.member.activity.ActivityRegisterSetPassword;
import com.jaltavan.member.activity.ActivitySignIn;
import com.jaltavan.member.activity.ActivitySignInSpeedy;
import com.jaltavan.member.activity.NavigationFragmentActivity2;
import com.jaltavan.member.bean.UserInfo;

import org.junit.Test;

/** Job 2: quick sign-in by SMS code; a new phone sets its login password, which then signs in. */
public class SignInSpeedyTest extends AppTest {

	/** The app's start, the guest page's sign-in, then its quick sign-in link. */
	private ActivitySignInSpeedy speedy() {
		startApp();
		// The guest mine tab must be showing, so startApp runs first; performClick returns true
		// only when the view has a click listener.
		assertTrue(mineTab().getView().findViewById(R.id.mine_login).performClick());
		ActivitySignIn signIn = next(tabs.get(), ActivitySignIn.class);
		click(signIn, R.id.signin_speedy);
		return next(signIn, ActivitySignInSpeedy.class);
	}

	@Test
	public void newPhoneSignsInBySmsSetsALoginPasswordAndSignsInWithIt() {
		ActivitySignInSpeedy speedy = speedy();
		type(speedy, R.id.account, "13900000003");
		click(speedy, R.id.send);
		assertEquals("发送成功", toast());
		// The server records a code for this phone only after send succeeded, so reading it before
		// the send would find nothing to type.
		type(speedy, R.id.code, server.lastSmsCode("13900000003"));
		click(speedy, R.id.sure);
		assertEquals("登录成功", toast());
		// Unlike the second test's number, this one has no password yet, so a set-password screen
		// follows the sign-in.
		ActivityRegisterSetPassword set = next(speedy, ActivityRegisterSetPassword.class);
		type(set, R.id.setpassword, "pass99");
		type(set, R.id.verifypassword, "pass99");
		click(set, R.id.sure);
		// The tabs activity that is already running is handed the intent that the set-password
		// screen started, as Android delivers a new intent to a running activity.
		tabs.newIntent(next(set, NavigationFragmentActivity2.class).getIntent());
		assertTrue(MyApplication.user.approve.isPwd);
		assertFalse(MyApplication.user.approve.isPassWord);

		// A fresh UserInfo drops the session, so the sign-in below can only succeed with the
		// password set above.
		MyApplication.user = new UserInfo();
		startApp();
		signIn("13900000003", "pass99");
		assertEquals("登录成功", toast());
		assertEquals("13900000003", MyApplication.user.phone);
	}

	@Test
	public void refusalsThenAUserWithAPasswordGoesStraightToTheTabs() {
		ActivitySignInSpeedy speedy = speedy();
		// Ten digits, one short of a phone number, so the send is refused before any code exists.
		type(speedy, R.id.account, "1380000000");
		click(speedy, R.id.send);
		assertEquals("请输入正确的手机号码", toast());
		type(speedy, R.id.account, "13800000001");
		click(speedy, R.id.send);
		assertEquals("发送成功", toast());
		// Five digits is refused on length alone, before the code's value is compared.
		type(speedy, R.id.code, "12345");
		click(speedy, R.id.sure);
		assertEquals("请输入6位验证码", toast());
		String code = server.lastSmsCode("13800000001");
		// Picks a six-digit code sure to differ from the real one: 111111 when the server sent
		// 000000, else 000000.
		type(speedy, R.id.code, code.equals("000000") ? "111111" : "000000");
		click(speedy, R.id.sure);
		assertEquals("验证码错误", toast());
		type(speedy, R.id.code, code);
		click(speedy, R.id.sure);
		assertEquals("登录成功", toast());
		// This number already has a password, so no set-password screen comes between the sign-in
		// and the tabs.
		next(speedy, NavigationFragmentActivity2.class);
		assertEquals("张小明", MyApplication.user.userName);
	}
}
