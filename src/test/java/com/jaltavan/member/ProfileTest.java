/*
 * Drives the signed-in user's profile screens against the server replacement: picking and cropping
 * an avatar, renaming, rebinding the phone with SMS codes and changing the password. The first
 * test checks that each change is stored by the server and comes back after a fresh start. The
 * second checks that each bad input is refused with its own toast and leaves its screen open. Each
 * screen is opened by a tap on the one before it and taken with next, so the steps must run in the
 * order shown. newPhoneScreen holds the two-screen rebinding that both tests share.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltavan.member.activity.UserInfoActivity;
import com.jaltavan.member.activity.XGPasswordActivity;
import com.jaltavan.member.activity.XGPhoneNewActivity;
import com.jaltavan.member.activity.XGPhoneOldActivity;
import com.jaltavan.member.activity.XGUserNameActivity;
import com.jaltavan.member.bean.UserInfo;
import com.jaltavan.member.fragment.MinFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Job 5: the mine tab's avatar and counts, then name, bound phone and login password changed. */
public class ProfileTest extends AppTest {

	@Test
	public void changesReachTheServerAndTheNextStartSignsInWithThem() throws Exception {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		MinFragment mine = (MinFragment) mineTab();

		assertTrue(mine.getView().findViewById(R.id.touxiang).performClick());
		// Tapping the avatar opens a popup rather than an activity, so the newest popup window is
		// the one to search.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.getContentView().findViewById(R.id.pop_btn_photo).performClick());
		// The photo button starts a picker, and the result handed back below carries a content
		// URI, as if one gallery image had been chosen.
		Intent pick = shadowOf(tabs.get()).getNextStartedActivity();
		shadowOf(tabs.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// After the pick the app starts a crop screen. The JPEG written next is the file the
		// upload reads, so it must exist before the crop result arrives; the null data shows the
		// app finds the crop through the file and not through the result intent.
		Intent crop = shadowOf(tabs.get()).getNextStartedActivity();
		File cropped = new File(MyApplication.filePath, "crop.jpg");
		ImageIO.write(new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		shadowOf(tabs.get()).receiveResult(crop, Activity.RESULT_OK, null);
		// The upload replies later, so userImg is only set once the server has answered.
		waitFor(() -> MyApplication.user.userImg != null);
		String photo = MyApplication.user.userImg;
		// Byte-for-byte equality with the server's stored file shows the cropped image was
		// uploaded unchanged.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.file(photo));

		assertTrue(mine.getView().findViewById(R.id.toright).performClick());
		UserInfoActivity info = next(tabs.get(), UserInfoActivity.class);
		// The info screen still shows the sign-in phone, before the rebinding below changes it.
		assertEquals("13800000001", text(info, R.id.userinfo_tv_phone));
		click(info, R.id.userinfo_ll_name);
		XGUserNameActivity name = next(info, XGUserNameActivity.class);
		type(name, R.id.xg_username_edt, "张大明");
		click(name, R.id.xg_username_go);
		assertEquals("修改成功", toast());

		XGPhoneNewActivity phone = newPhoneScreen(info);
		type(phone, R.id.xg_phone_edt, "13900000009");
		click(phone, R.id.xg_phone_getyz);
		// The code request is asynchronous, so this waits until the server has recorded an SMS to
		// the new number and then types that recorded code.
		waitFor(() -> server.lastSmsCode("13900000009") != null);
		type(phone, R.id.xg_code_edt, server.lastSmsCode("13900000009"));
		click(phone, R.id.xg_phone_go);
		assertEquals("修改成功", toast());

		click(info, R.id.userinfo_ll_xgpassword);
		XGPasswordActivity password = next(info, XGPasswordActivity.class);
		type(password, R.id.xg_password_old, "abc123");
		type(password, R.id.xg_password_new, "new789");
		type(password, R.id.xg_password_newagain, "new789");
		click(password, R.id.xg_password_go);
		assertEquals("密码修改成功", toast());

		// Back on the tabs, the mine tab asks again for the counts: one message more, about the phone.
		tabs.pause().stop().restart().resume();
		// The counts are reloaded on resume, and the reload is asynchronous, so the value is
		// polled rather than read once.
		waitFor(() -> "3".equals(text(mine.getView().findViewById(R.id.textView3))));
		// The view with the id phone shows the new user name.
		assertEquals("张大明", text(mine.getView().findViewById(R.id.phone)));

		// A blank UserInfo drops the in-memory account, so the values read after startApp can only
		// come from a new sign-in.
		MyApplication.user = new UserInfo();
		startApp();
		waitFor(() -> MyApplication.user.getUserID() != null);
		assertEquals("13900000009", MyApplication.user.phone);
		assertEquals("张大明", MyApplication.user.userName);
		assertEquals(photo, MyApplication.user.userImg);
	}

	/**
	 * Each refusal is checked through its toast. The screens stay on the back stack, which lets
	 * later steps reuse info.
	 */
	@Test
	public void wrongCodesPasswordsAndATakenPhoneAreRefused() {
		startApp();
		signIn("13800000001", "abc123");
		assertEquals("登录成功", toast());
		assertTrue(mineTab().getView().findViewById(R.id.toright).performClick());
		UserInfoActivity info = next(tabs.get(), UserInfoActivity.class);
		click(info, R.id.userinfo_ll_name);
		XGUserNameActivity name = next(info, XGUserNameActivity.class);
		// Tapping with the name field left empty is refused on the device.
		click(name, R.id.xg_username_go);
		assertEquals("请输入用户名", toast());

		click(info, R.id.userinfo_ll_phone);
		XGPhoneOldActivity old = next(info, XGPhoneOldActivity.class);
		// A code typed without any code having been requested fails on the server.
		type(old, R.id.xg_code_edt, "123456");
		click(old, R.id.xg_phone_go);
		assertEquals("验证码错误", toast());
		XGPhoneNewActivity phone = newPhoneScreen(info);
		type(phone, R.id.xg_phone_edt, "13800000002");
		click(phone, R.id.xg_phone_getyz);
		// A number already bound to another account is refused at the code request, before any SMS
		// is sent.
		assertEquals("该手机号已被绑定", toast());

		click(info, R.id.userinfo_ll_xgpassword);
		XGPasswordActivity password = next(info, XGPasswordActivity.class);
		type(password, R.id.xg_password_old, "abc124");
		type(password, R.id.xg_password_new, "new789");
		type(password, R.id.xg_password_newagain, "new788");
		click(password, R.id.xg_password_go);
		// The old password is also wrong here, yet the mismatch is what gets reported, so the two
		// new entries are compared before the old password is checked.
		assertEquals("两次新密码不一致", toast());
		type(password, R.id.xg_password_newagain, "new789");
		click(password, R.id.xg_password_go);
		assertEquals("原密码错误", toast());
		// A refused change keeps the password screen open.
		assertFalse(password.isFinishing());
	}

	/** 修改绑定手机: the code sent to the bound phone, then the screen for the new one. */
	private XGPhoneNewActivity newPhoneScreen(UserInfoActivity info) {
		click(info, R.id.userinfo_ll_phone);
		XGPhoneOldActivity old = next(info, XGPhoneOldActivity.class);
		click(old, R.id.xg_phone_getyz);
		// The phone is read from MyApplication.user, so this works for whichever number is bound
		// at the time.
		waitFor(() -> server.lastSmsCode(MyApplication.user.phone) != null);
		type(old, R.id.xg_code_edt, server.lastSmsCode(MyApplication.user.phone));
		click(old, R.id.xg_phone_go);
		return next(old, XGPhoneNewActivity.class);
	}

	/**
	 * Casts with no check; a view that is not a TextView throws ClassCastException.
	 */
	private static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
