/*
 * Checks password sign-in from the start screen. A success shows the user on the mine tab and is
 * signed in again by itself after a restart. A wrong password leaves no user id, and an empty
 * field gets the local refusal.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.jaltavan.member.fragment.MinFragment;

import org.junit.Test;

/** Job 1: signing in with phone and password, and again by itself at the next start. */
public class SignInTest extends AppTest {

	@Test
	public void signInShowsTheUserAndTheNextStartSignsInAgain() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		MinFragment mine = (MinFragment) mineTab();
		// The mine tab's view with id phone is expected to show the user's name, not the number.
		waitFor(() -> "张小明".equals(((TextView) mine.getView().findViewById(R.id.phone)).getText().toString()));
		assertEquals("13800000001", MyApplication.user.phone);

		MyApplication.user = new com.jaltavan.member.bean.UserInfo();
		startApp();
		// With the in-memory user replaced, a non-null id after startApp can only come from the
		// app signing in again on its own.
		waitFor(() -> MyApplication.user.getUserID() != null);
		assertEquals("13800000001", MyApplication.user.phone);
		assertTrue(mineTab() instanceof MinFragment);
	}

	@Test
	public void wrongPasswordGetsTheServersMessage() {
		startApp();
		signIn("13800000001", "wrong1");
		assertEquals("账号或密码错误", toast());
		// The failed attempt must leave the blank user from the start untouched.
		assertEquals(null, MyApplication.user.getUserID());
	}

	@Test
	public void emptyFieldIsRefusedBeforeAnyRequest() {
		startApp();
		signIn("13800000001", "");
		assertEquals("请输入账号和密码", toast());
	}
}
