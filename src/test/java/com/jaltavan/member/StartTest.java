/*
 * Drives the app's start under Robolectric: each test opens MainActivity, advances the main looper
 * clock past the splash, and follows on to the next screen. The first-run test pages the guide to
 * its third page and taps its button. The later-run test clears the first-run flag beforehand so
 * the tabs come straight away. Both end in openTabs, which checks the home location text and then
 * taps every bottom button, matching each one's fragment by tag.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.jaltavan.member.activity.GuidanceActivity;
import com.jaltavan.member.activity.NavigationFragmentActivity2;
import com.jaltavan.member.fragment.MerchantsFragment;
import com.jaltavan.member.fragment.MinNotFragment;
import com.jaltavan.member.fragment.NewHomeFragment;
import com.jaltavan.member.fragment.VouchersFragment;
import com.jaltavan.member.mall.fragment.MallFragment;

import org.junit.Test;

import java.time.Duration;

/** The start as Android does it: MainActivity, the splash, then the guide or the main tabs. */
public class StartTest extends AppTest {

	@Test
	public void firstRunGoesThroughTheGuideToTheTabs() {
		MainActivity main = open(MainActivity.class);
		// Advancing the paused looper's clock by three seconds lets the splash's delayed work run;
		// without it no next activity is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		GuidanceActivity guide = next(main, GuidanceActivity.class);
		assertTrue(main.isFinishing());
		System.out.println("Screen reached: " + guide.getClass().getSimpleName());
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.yd_btn).getVisibility());
		click(guide, R.id.yd_btn);
		openTabs(next(guide, NavigationFragmentActivity2.class));
	}

	@Test
	public void laterRunOpensTheTabsAtOnce() {
		// Committed synchronously before MainActivity opens, so the start logic already reads
		// false.
		MyApplication.preferences.edit().putBoolean("isfrist", false).commit();
		MainActivity main = open(MainActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		openTabs(next(main, NavigationFragmentActivity2.class));
	}

	/** Taps the five bottom buttons; each opens its tab, the mine tab as a guest page. */
	private void openTabs(NavigationFragmentActivity2 tabs) {
		System.out.println("Screen reached: " + tabs.getClass().getSimpleName());
		// A further second of looper time lets the home tab fill its location text before the
		// check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("当前位置：北京市东城区", ((TextView) tabs.findViewById(R.id.home_weizhi)).getText().toString());
		int[] buttons = { R.id.rb_1, R.id.rb_2, R.id.rb_3, R.id.rb_4, R.id.rb_5 };
		Class<?>[] shown = { NewHomeFragment.class, MerchantsFragment.class, VouchersFragment.class,
				MinNotFragment.class, MallFragment.class };
		// Paired by index with buttons and shown: the fourth button's fragment carries tag "5",
		// not "3".
		String[] tags = { "0", "1", "2", "5", "4" };
		for (int i = 0; i < buttons.length; i++) {
			click(tabs, buttons[i]);
			// Runs the posted fragment transaction; until then findFragmentByTag would return
			// null.
			shadowOf(Looper.getMainLooper()).idle();
			Fragment fragment = tabs.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertEquals(shown[i], fragment.getClass());
			assertNotNull(fragment.getView());
			System.out.println("Tab opened: " + fragment.getClass().getSimpleName());
		}
		// No user ID means every tab above was reached as a guest.
		assertNull(MyApplication.user.getUserID());
	}
}
