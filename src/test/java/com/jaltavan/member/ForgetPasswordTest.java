/*
 * Resets the seeded user's login password through the three forgot-password screens reached from
 * sign-in. Each case passes the picture code, requests an SMS code whose value the server reports,
 * and sets a new password, then checks that sign-in accepts only that one. The second test checks
 * each step's refusals.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltavan.member.activity.ActivitySignIn;
import com.jaltavan.member.activity.ForgetPassWordSetNewActivity;
import com.jaltavan.member.activity.ForgetPassWordVerifyPhoneActivity;
import com.jaltavan.member.activity.ForgetPasswordSendCodeActivity;
import com.jaltavan.member.util.ImageUtils;

import org.junit.Test;

/** Job 4: a forgotten login password is reset by SMS from the sign-in screen. */
public class ForgetPasswordTest extends AppTest {

	@Test
	public void theNewPasswordSignsInAndTheOldOneNoLonger() {
		startApp();
		ForgetPassWordVerifyPhoneActivity verify = verifyScreen();
		type(verify, R.id.phone, "13800000001");
		// ImageUtils holds the code the verify screen expects, so reading it passes the picture
		// check.
		type(verify, R.id.code, ImageUtils.getInstance().getCode());
		click(verify, R.id.sure);
		ForgetPasswordSendCodeActivity send = next(verify, ForgetPasswordSendCodeActivity.class);
		assertEquals("忘记密码", ((TextView) send.findViewById(R.id.tv_title)).getText().toString());
		click(send, R.id.send);
		assertEquals("发送成功", toast());
		// The server keeps the last SMS code it sent for a phone, so the test can type the right
		// one.
		type(send, R.id.code, server.lastSmsCode("13800000001"));
		click(send, R.id.sure);
		assertEquals("验证成功", toast());
		ForgetPassWordSetNewActivity setNew = next(send, ForgetPassWordSetNewActivity.class);
		type(setNew, R.id.forget_pass_new, "xyz789");
		type(setNew, R.id.forget_pass_yes, "xyz789");
		click(setNew, R.id.forget_pass_go);
		assertEquals("设置成功", toast());

		ActivitySignIn signIn = next(setNew, ActivitySignIn.class);
		type(signIn, R.id.account, "13800000001");
		type(signIn, R.id.password, "abc123");
		click(signIn, R.id.sure);
		// After the reset, the old password is refused and the new one signs in.
		assertEquals("账号或密码错误", toast());
		type(signIn, R.id.password, "xyz789");
		click(signIn, R.id.sure);
		assertEquals("登录成功", toast());
		assertEquals("张小明", MyApplication.user.userName);
	}

	@Test
	public void wrongCodesAndUnequalPasswordsAreRefused() {
		startApp();
		ForgetPassWordVerifyPhoneActivity verify = verifyScreen();
		type(verify, R.id.phone, "13800000001");
		// A wrong picture code keeps the flow on the verify screen.
		type(verify, R.id.code, "0000");
		click(verify, R.id.sure);
		assertEquals("验证码错误，请重新输入", toast());
		type(verify, R.id.code, ImageUtils.getInstance().getCode());
		click(verify, R.id.sure);
		ForgetPasswordSendCodeActivity send = next(verify, ForgetPasswordSendCodeActivity.class);
		// Five digits are refused for length, while a six-digit code that was never sent is
		// refused as wrong.
		type(send, R.id.code, "12345");
		click(send, R.id.sure);
		assertEquals("请输入6位验证码", toast());
		type(send, R.id.code, "123456");
		click(send, R.id.sure);
		assertEquals("验证码错误", toast());

		click(send, R.id.send);
		assertEquals("发送成功", toast());
		type(send, R.id.code, server.lastSmsCode("13800000001"));
		click(send, R.id.sure);
		ForgetPassWordSetNewActivity setNew = next(send, ForgetPassWordSetNewActivity.class);
		type(setNew, R.id.forget_pass_new, "xyz789");
		// The two new-password fields differ by one character and are refused.
		type(setNew, R.id.forget_pass_yes, "xyz788");
		click(setNew, R.id.forget_pass_go);
		assertEquals("两次输入密码不一致", toast());
	}

	/** The mine tab's guest page, its sign-in, then 忘记密码. */
	private ForgetPassWordVerifyPhoneActivity verifyScreen() {
		assertTrue(mineTab().getView().findViewById(R.id.mine_login).performClick());
		ActivitySignIn signIn = next(tabs.get(), ActivitySignIn.class);
		// forget_password on the sign-in screen opens the phone verification screen.
		click(signIn, R.id.forget_password);
		return next(signIn, ForgetPassWordVerifyPhoneActivity.class);
	}
}
