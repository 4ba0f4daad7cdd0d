/*
 * Checks shops and vouchers as the home, shops and vouchers tabs list them: detail screens,
 * claiming, following, searching, filtering, the home location, maps and QR codes. Each test
 * starts the app through AppTest and reaches screens by tapping, taking the started activity with
 * next() and waiting with waitFor for server data. The static helpers find, tapRow and row pick a
 * list row by a predicate on its item and skip footer rows. PayTest uses them too. Position tests
 * set the location fix through system properties with atHotpot, and forgetPosition clears them
 * after each test.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.activity.ChannelActivity;
import com.jaltavan.member.activity.CommunitActivityCommentList;
import com.jaltavan.member.activity.HomeActivity;
import com.jaltavan.member.activity.MapActivity;
import com.jaltavan.member.activity.NearbyActivity;
import com.jaltavan.member.activity.SelectHomeAdd;
import com.jaltavan.member.activity.ImgdetailsActivity;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.MyConcernActivity;
import com.jaltavan.member.activity.RecommendShopActivity;
import com.jaltavan.member.activity.SearchActivity;
import com.jaltavan.member.activity.SearchResultActivity;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.bean.CloudCuyDetail;
import com.jaltavan.member.bean.ConcernInfo;
import com.jaltavan.member.bean.HomeAddInfo;
import com.jaltavan.member.bean.LocalInfo;
import com.jaltavan.member.bean.Sortinfo;
import com.jaltavan.member.bean.TypeInfo;
import com.jaltavan.member.bean.TypeSecInfo;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.LoginDialog;
import com.baidu.mapapi.map.MapView;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.zxing.activity.CaptureActivity;
import com.jaltavan.member.bean.ShopCaiInfo;
import com.jaltavan.member.view.MyScrollView;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanInfo;
import com.jaltavan.member.fragment.NewHomeFragment;
import com.jaltavan.member.fragment.SearchMerchantsFragment;
import com.jaltavan.member.fragment.SearchQuanFragment;
import com.jaltavan.member.bean.QuanItemInfo;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Shops and vouchers, from the home tab's lists. */
public class ShopsTest extends AppTest {

	/** The home tab's view, its button tapped first. */
	private View home() {
		// The home tab is opened and the looper idled first, so the fragment tagged "0" exists
		// when it is looked up.
		click(tabs.get(), R.id.rb_1);
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.get().getSupportFragmentManager().findFragmentByTag("0").getView();
	}

	/** The position of the first row (besides the footers) whose item matches, or -1. */
	static int find(ListView list, java.util.function.Predicate<Object> which) {
		// The loop stops before the footer rows. A list with no adapter yet gives -1.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++)
			if (which.test(list.getItemAtPosition(i)))
				return i;
		// -1 means no row matches yet.
		return -1;
	}

	/** Waits for a row whose item matches, then taps it. */
	static void tapRow(ListView list, java.util.function.Predicate<Object> which) {
		waitFor(() -> find(list, which) >= 0);
		int i = find(list, which);
		// The list itself stands in for the row view. Only the position and id matter to the
		// click.
		assertTrue(list.performItemClick(list, i, i));
	}

	/** The shop 老码头火锅 from the home tab's shops. */
	private MerchantsDetailsActivity hotpot() {
		View home = home();
		// Switches the home tab's list to its shops.
		click(tabs.get(), R.id.home_tuijian_shop);
		tapRow(home.findViewById(R.id.home_list_2), o -> ((MerchantsInfo) o).getShopName().equals("老码头火锅"));
		MerchantsDetailsActivity shop = next(tabs.get(), MerchantsDetailsActivity.class);
		// The count of vouchers appears once the shop's detail has loaded.
		waitFor(() -> text(shop, R.id.merchantsdetails_tv_num).equals("乐赏券（2）"));
		return shop;
	}

	@Test
	public void shopDetailWithDishesPageReviewsCallMapAndFollowing() {
		startApp();
		signIn("13800000002", "abc456");
		toast();
		MerchantsDetailsActivity shop = hotpot();
		assertEquals("营业时间：11:00-23:00", text(shop, R.id.merchantsdetails_tv_ytime));
		// The reviewer's phone number shows masked.
		assertEquals("138****0002", text(shop, R.id.evaluate_vip));
		assertEquals("4", text(shop, R.id.merchantsdetails_tv_hj));

		click(shop, R.id.vouchersdetails_ll_evaluate);
		CommunitActivityCommentList comments = next(shop, CommunitActivityCommentList.class);
		ListView list = comments.findViewById(R.id.listview);
		waitFor(() -> text(comments, R.id.commentcount).equals("(2)"));
		// Row 1 is the second of the 2 comments that the count shows.
		assertEquals("排队有点久", ((CloudCuyDetail.Comment) list.getItemAtPosition(1)).commentContent);

		// The grid is filled with the shop's dishes once they load. Opening the dish page before
		// then could find nothing.
		waitFor(() -> ((GridView) shop.findViewById(R.id.merchantsdetails_grid)).getAdapter() != null);
		click(shop, R.id.merchantsdetails_ll_shop);
		RecommendShopActivity dishes = next(shop, RecommendShopActivity.class);
		ListView dishList = dishes.findViewById(R.id.recommend_list);
		waitFor(() -> dishList.getAdapter() != null);
		assertEquals("鲜毛肚", ((ShopCaiInfo.CaiInfo) dishList.getItemAtPosition(0)).getGoodsName());

		MyScrollView scroll = shop.findViewById(R.id.scroll);
		// Scrolls to the bottom and swipes up from y 400 to y 100 to open the picture details. It
		// is repeated until an activity starts, since the swipe only works once the content is
		// laid out.
		waitFor(() -> {
			scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 400, 0));
			scroll.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 100, 0));
			return shadowOf(shop).peekNextStartedActivity() != null;
		});
		ImgdetailsActivity page = next(shop, ImgdetailsActivity.class);
		assertEquals("http://if.shopapp.example:7090/shop/getShopHtml?shopId=1", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		click(shop, R.id.merchantsdetails_img_phone);
		// The phone button shows a popup holding the number to call.
		PopupWindow call = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("025-55501001", ((TextView) call.getContentView().findViewById(R.id.pop_btn_call)).getText().toString());
		click(shop, R.id.merchantsdetails_img_location);
		// The location button starts an activity with the shop's coordinates in extras.
		Intent map = shadowOf(shop).getNextStartedActivity();
		assertEquals(32.07, map.getDoubleExtra("latitude", 0), 1e-9);

		click(shop, R.id.title_go);
		assertEquals("关注成功", toast());
		click(tabs.get(), R.id.rb_1);
		assertTrue(home().findViewById(R.id.home_img_hd1).performClick());
		MyConcernActivity follows = next(tabs.get(), MyConcernActivity.class);
		ListView followList = follows.findViewById(R.id.listView);
		// One followed shop plus the footer row.
		waitFor(() -> followList.getCount() == 1 + 1);
		assertEquals("老码头火锅", ((ConcernInfo) followList.getItemAtPosition(0)).shopName);
		// The detail screen is still open behind the follows screen, so its button now unfollows.
		click(shop, R.id.title_go);
		assertEquals("取消关注成功", toast());
		// Unfollowing sets result code 1 on the detail screen.
		assertEquals(1, shadowOf(shop).getResultCode());
	}

	@Test
	public void aScreenLeftBehindCannotFollowOrClaimTwice() {
		startApp();
		signIn("13800000002", "abc456");
		toast();
		// Two detail screens of the same shop, both open at once.
		MerchantsDetailsActivity first = hotpot(), second = hotpot();
		click(first, R.id.title_go);
		assertEquals("关注成功", toast());
		click(second, R.id.title_go);
		// The second screen was loaded before the follow, yet the follow is refused.
		assertEquals("您已关注该商家", toast());
		for (MerchantsDetailsActivity shop : new MerchantsDetailsActivity[] { first, second }) {
			ListView vouchers = shop.findViewById(R.id.merchantsdetails_slist);
			assertTrue(row(vouchers, o -> ((QuanItemInfo) o).getVoucherName().equals("满100减20")).findViewById(R.id.quan_item_btn).performClick());
			// Only the first claim succeeds. The second screen gets the already-claimed toast.
			assertEquals(shop == first ? "领取成功" : "您已领取过该券", toast());
		}
	}

	@Test
	public void signedOutFollowAsksToSignIn() {
		startApp();
		MerchantsDetailsActivity shop = hotpot();
		click(shop, R.id.title_go);
		assertEquals("您还没有登录，是否现在登录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}

	/** The view of the list's row whose item matches, as its adapter makes it. */
	static View row(ListView list, java.util.function.Predicate<Object> which) {
		waitFor(() -> find(list, which) >= 0);
		return list.getAdapter().getView(find(list, which), null, list);
	}

	@Test
	public void claimingFromAHomeRowAShopRowAndTheVoucherDetail() {
		startApp();
		signIn("13800000002", "abc456");
		toast();
		ListView vouchers = home().findViewById(R.id.home_list_1);
		// The lists asked for at the location fix come in first (the home's loading dialog closes).
		waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
		assertTrue(row(vouchers, o -> ((QuanItemInfo) o).getVoucherName().equals("套餐9折")).findViewById(R.id.nearby_item_btn).performClick());
		assertEquals("领取成功", toast());
		// After a claim the row offers to use the voucher.
		assertEquals("立即使用", ((TextView) row(vouchers, o -> ((QuanItemInfo) o).getVoucherName().equals("套餐9折")).findViewById(R.id.nearby_item_tv_isget)).getText().toString());

		MerchantsDetailsActivity shop = hotpot();
		ListView shopVouchers = shop.findViewById(R.id.merchantsdetails_slist);
		assertTrue(row(shopVouchers, o -> ((QuanItemInfo) o).getVoucherName().equals("满100减20")).findViewById(R.id.quan_item_btn).performClick());
		assertEquals("领取成功", toast());
		// The claimed count on the row goes up with the claim.
		assertEquals("已领取（13）", ((TextView) row(shopVouchers, o -> ((QuanItemInfo) o).getVoucherName().equals("满100减20")).findViewById(R.id.quan_item_content)).getText().toString());

		tapRow(home().findViewById(R.id.home_list_1), o -> ((QuanItemInfo) o).getVoucherName().equals("欢唱代金券50元"));
		VouchersdetailsActivity voucher = next(tabs.get(), VouchersdetailsActivity.class);
		// The button shows the count left, once the detail has loaded.
		waitFor(() -> text(voucher, R.id.vouchersdetails_btn_go).equals("立即领取,剩余（60）"));
		assertEquals("营业时间：14:00-02:00", text(voucher, R.id.vouchersdetails_tv_time));
		// The recommended list must be filled before the claim, so the claim is tested on a fully
		// loaded screen.
		waitFor(() -> ((ListView) voucher.findViewById(R.id.vouchersdetails_quan_recommend)).getCount() == 1);
		click(voucher, R.id.vouchersdetails_btn_go);
		assertEquals("领取成功", toast());
		tapRow(home().findViewById(R.id.home_list_1), o -> ((QuanItemInfo) o).getVoucherName().equals("欢唱代金券50元"));
		VouchersdetailsActivity again = next(tabs.get(), VouchersdetailsActivity.class);
		// A second detail screen of the same voucher shows it as claimed.
		waitFor(() -> text(again, R.id.vouchersdetails_btn_go).equals("已领取，立即使用"));
		// The first detail screen is still usable. Its picture details open a page whose URL
		// carries the voucher id.
		click(voucher, R.id.vouchersdetails_ll_imgdetails);
		assertEquals("http://api.example:7090/voucher/getVoucherHtml?voucherId=4", next(voucher, ImgdetailsActivity.class).getIntent().getStringExtra("url"));
	}

	@Test
	public void signedOutClaimAsksToSignIn() {
		startApp();
		tapRow(home().findViewById(R.id.home_list_1), o -> ((QuanItemInfo) o).getVoucherName().equals("欢唱代金券50元"));
		VouchersdetailsActivity voucher = next(tabs.get(), VouchersdetailsActivity.class);
		waitFor(() -> text(voucher, R.id.vouchersdetails_btn_go).equals("立即领取,剩余（60）"));
		click(voucher, R.id.vouchersdetails_btn_go);
		assertEquals("您还没有登录，是否现在登录？", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString());
	}

	/** The list of the search results' tab (SearchQuanFragment or SearchMerchantsFragment). */
	private static ListView results(SearchResultActivity found, Class<?> tab) {
		// Picks the result tab by its fragment class, since both tabs use the same list id.
		for (Fragment f : found.getSupportFragmentManager().getFragments())
			if (tab.isInstance(f))
				return f.getView().findViewById(R.id.list_layout_list);
		// Fails the test if no fragment of that class is attached.
		throw new AssertionError("no tab " + tab);
	}

	@Test
	public void searchFindsVouchersAndShopsByName() {
		startApp();
		assertTrue(home().findViewById(R.id.ser_btn).performClick());
		SearchActivity search = next(tabs.get(), SearchActivity.class);
		click(search, R.id.search_btn_go);
		// An empty keyword is refused before any search.
		assertEquals("请输入关键词", toast());

		type(search, R.id.search_edt, "代金券");
		click(search, R.id.search_btn_go);
		SearchResultActivity found = next(search, SearchResultActivity.class);
		ListView vouchers = results(found, SearchQuanFragment.class);
		waitFor(() -> vouchers.getAdapter() != null);
		// Footer rows are left out of the count. Each of the 2 rows must have a first voucher
		// whose name holds the word.
		assertEquals(2, vouchers.getCount() - vouchers.getFooterViewsCount());
		for (int i = 0; i < 2; i++)
			assertTrue(((QuanInfo) vouchers.getItemAtPosition(i)).getVoucher().get(0).getVoucherName().contains("代金券"));

		// The search screen stays open, so the same screen searches again.
		type(search, R.id.search_edt, "新街口");
		click(search, R.id.search_btn_go);
		SearchResultActivity shops = next(search, SearchResultActivity.class);
		// Switches the result screen to its shops tab.
		shops.findViewById(R.id.channel_rb_2).performClick();
		ListView list = results(shops, SearchMerchantsFragment.class);
		// Taps the first row once any row has come.
		tapRow(list, o -> true);
		assertEquals(1, list.getCount() - list.getFooterViewsCount());
		MerchantsDetailsActivity cinema = next(shops, MerchantsDetailsActivity.class);
		assertEquals("新街口影城", cinema.getIntent().getStringExtra("name"));
		waitFor(() -> text(cinema, R.id.merchantsdetails_tv_ytime).equals("营业时间：09:00-24:00"));
	}

	@Test
	public void searchHistoryShowsTheNewestWordFirst() {
		// Each word is searched from a new search screen, so the history is written across
		// screens.
		for (String word : new String[] { "火锅", "代金券", "新街口" }) {
			SearchActivity search = open(SearchActivity.class);
			type(search, R.id.search_edt, word);
			click(search, R.id.search_btn_go);
		}
		ListView history = open(SearchActivity.class).findViewById(R.id.search_list_history);
		// The newest word comes first: 新街口, then 代金券, then 火锅.
		assertEquals("新街口", history.getItemAtPosition(0));
		assertEquals("代金券", history.getItemAtPosition(1));
		assertEquals("火锅", history.getItemAtPosition(2));
	}

	/** The position the location fix reports: the shop 老码头火锅's (none known before, as in a new process). */
	private static void atHotpot() {
		// Zeroes the position the app holds, so the fix set below is the first one it sees.
		MyApplication.longitude = MyApplication.latitude = 0;
		// These properties give the location fix that the test's location library reports.
		System.setProperty("baidu.location.latitude", "32.0700");
		System.setProperty("baidu.location.longitude", "118.7810");
	}

	@After
	public void forgetPosition() {
		// Cleared after every test, so later tests get no fixed position.
		System.clearProperty("baidu.location.latitude");
		System.clearProperty("baidu.location.longitude");
	}

	/** Taps the map's centre, where the pin of a marker at the centre stands. */
	private static void tapCentre(MapView map) {
		// x and y are the centre, moved 12 dp up into pixels by the screen density. With a density
		// of 2 that is 24 px above centre, where the pin stands.
		float x = map.getWidth() / 2f, y = map.getHeight() / 2f - 12 * map.getResources().getDisplayMetrics().density;
		// A down and an up at the same point make one tap.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void homeTabNearbyMyHomeAndTheMap() throws Exception {
		atHotpot();
		startApp();
		signIn("13800000001", "abc123");
		toast();
		View home = home();
		ListView vouchers = home.findViewById(R.id.home_list_1);
		// Nearest first, once the location fix has come.
		waitFor(() -> vouchers.getCount() > 1 && ((QuanItemInfo) vouchers.getItemAtPosition(0)).getShopName().equals("老码头火锅"));
		// The banners P-01 and BA-01 show the server's image (8x8), not their 24x24 placeholders.
		for (int banner : new int[] { R.id.home_img_hd2, R.id.home_img_hd4 })
			waitFor(() -> ((ImageView) home.findViewById(banner)).getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) ((ImageView) home.findViewById(banner)).getDrawable()).getBitmap().getWidth() == 8);
		// Refreshing is tried only once the home's loading dialog has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		click(tabs.get(), R.id.home_refresh);
		// Idles for 1 second of looper time, which is expected to bring up the loading dialog.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoadingDialog);
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		// Two fixes before the first list comes: each of their lists replaces the one shown.
		int rows = vouchers.getCount();
		NewHomeFragment homeTab = (NewHomeFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("0");
		// Asks for two new fixes in a row before either list has come back.
		homeTab.SetAdd();
		homeTab.SetAdd();
		// Waits about 2 seconds in real time (50 times 40 ms), idling the main looper each time,
		// so the background answers of both fixes are posted and run.
		for (int i = 0; i < 50; i++) {
			Thread.sleep(40);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The row count is unchanged: the second list replaced the first rather than being added
		// to it.
		assertEquals(rows, vouchers.getCount());

		assertTrue(home.findViewById(R.id.home_btn_nearby).performClick());
		NearbyActivity nearby = next(tabs.get(), NearbyActivity.class);
		ListView near = nearby.findViewById(R.id.list_layout_list);
		waitFor(() -> near.getCount() > 1 && ((QuanItemInfo) near.getItemAtPosition(0)).getShopName().equals("老码头火锅"));

		assertTrue(home.findViewById(R.id.home_btn_home).performClick());
		HomeActivity myHome = next(tabs.get(), HomeActivity.class);
		assertEquals("家", text(myHome, R.id.tv_title));
		assertEquals(" 家的位置：幸福路18号阳光小区", text(myHome, R.id.home_weizhi));
		// The pager's pages: vouchers, then shops, each nearest the home first.
		ViewPager pager = myHome.findViewById(R.id.home_viewpager);
		// The pager's page 0 holds vouchers and page 1 holds shops.
		ListView homeVouchers = pager.getChildAt(0).findViewById(R.id.list_layout_list), homeShops = pager.getChildAt(1).findViewById(R.id.list_layout_list);
		myHome.findViewById(R.id.home_rb_2).performClick();
		// Five shops plus the footer row.
		waitFor(() -> homeShops.getCount() == 5 + 1);
		myHome.findViewById(R.id.home_rb_1).performClick();
		click(myHome, R.id.home_setting);
		SelectHomeAdd select = next(myHome, SelectHomeAdd.class);
		// Typing into the autocomplete brings up the matching places.
		type(select, R.id.autocomplete, "阳光");
		ListView places = select.findViewById(R.id.listview);
		tapRow(places, o -> ((HomeAddInfo) o).name.equals("阳光花园"));
		MapView selectMap = select.findViewById(R.id.bmapView);
		// Tapping the centre selects the marker there. Its button then sets the home.
		tapCentre(selectMap);
		assertTrue(selectMap.findViewById(R.id.marker_btn).performClick());
		assertEquals("设置成功", toast());
		// Hands the choice screen's result back to the home screen by hand.
		shadowOf(myHome).receiveResult(select.getIntent(), shadowOf(select).getResultCode(), shadowOf(select).getResultIntent());
		assertEquals(" 家的位置：阳光花园", text(myHome, R.id.home_weizhi));
		// With the new home, the nearest shop changes from 老码头火锅 to 好味快餐.
		waitFor(() -> ((QuanItemInfo) homeVouchers.getItemAtPosition(0)).getShopName().equals("好味快餐"));
		myHome.findViewById(R.id.home_rb_2).performClick();
		shows(homeShops, "好味快餐,老码头火锅,美丽发廊,星光KTV,新街口影城");

		assertTrue(home.findViewById(R.id.ser_add).performClick());
		MapActivity map = next(tabs.get(), MapActivity.class);
		MapView mapView = map.findViewById(R.id.bmapView);
		// The map may not be laid out at first, so the centre is tapped until the marker's button
		// appears.
		waitFor(() -> {
			tapCentre(mapView);
			return mapView.findViewById(R.id.marker_btn) != null;
		});
		assertTrue(mapView.findViewById(R.id.marker_btn).performClick());
		// The marker at the centre is the shop with id "1".
		assertEquals("1", next(map, MerchantsDetailsActivity.class).getIntent().getStringExtra("id"));
	}

	@Test
	public void signedOutMyHomeAsksToSignIn() {
		startApp();
		assertTrue(home().findViewById(R.id.home_btn_home).performClick());
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		// The login dialog shows and no screen is started.
		assertEquals(null, shadowOf(tabs.get()).getNextStartedActivity());
	}

	/** The text of the QR code an image view shows, read back with zxing. */
	private static String qr(ImageView image) throws Exception {
		Bitmap b = ((BitmapDrawable) image.getDrawable()).getBitmap();
		// getPixels fills one int per pixel, row after row. For an 8 by 8 bitmap that is 64 ints.
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		// HybridBinarizer turns the pixels into black and white, and QRCodeReader decodes the
		// code. It throws if no code is found.
		return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
	}

	/** The code of the latest popup. */
	private static String popupQr() throws Exception {
		return qr(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.codeimage));
	}

	/** Scans from the home tab: the scanner's answer is handed back as the app's result. */
	private void scan(View home, String text) {
		assertTrue(home.findViewById(R.id.home_btn_sm).performClick());
		Intent scanner = shadowOf(tabs.get()).getNextStartedActivity();
		// The home's scan button starts the scanner activity.
		assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
		// The scanned text is handed back in the "result" extra, as the scanner would return it.
		shadowOf(tabs.get()).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("result", text));
	}

	@Test
	public void qrCodesOfMineAndOfAShopAndScanning() throws Exception {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		assertTrue(mineTab().getView().findViewById(R.id.code_layout).performClick());
		assertEquals(MyApplication.user.qrCode, popupQr());
		// The user's own code carries the user's id.
		assertTrue(MyApplication.user.qrCode.contains("userId=" + MyApplication.user.userID));

		View home = home();
		assertTrue(home.findViewById(R.id.home_img_hd1).performClick());
		MyConcernActivity follows = next(tabs.get(), MyConcernActivity.class);
		// Each followed shop's row holds a nested list. Its first row has the shop's code button.
		ListView shop = (ListView) row(follows.findViewById(R.id.listView), o -> ((ConcernInfo) o).shopName.equals("星光KTV")).findViewById(R.id.listview);
		assertTrue(shop.getAdapter().getView(0, null, shop).findViewById(R.id.commissionqrcode).performClick());
		String shopCode = popupQr();

		scan(home, shopCode);
		assertEquals("扫描成功", toast());
		// The shop's code leads to the shop with id "3".
		assertEquals("3", next(tabs.get(), MerchantsDetailsActivity.class).getIntent().getStringExtra("id"));
		scan(home, "http://example.org/活动");
		assertEquals("非本平台二维码", toast());
		// A link that is not the app's own opens in a browser with ACTION_VIEW.
		Intent browser = shadowOf(tabs.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://example.org/活动", browser.getDataString());
	}

	/** The view of the tab that the bottom button opens. */
	private View tab(int button, String tag) {
		click(tabs.get(), button);
		// Lets the tab switch commit before the fragment is looked up by its tag.
		shadowOf(Looper.getMainLooper()).idle();
		return tabs.get().getSupportFragmentManager().findFragmentByTag(tag).getView();
	}

	private static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** Taps the filter button, then in its popup the rows of the lists (left, then right) whose text matches. */
	private static void filter(View tab, int button, Object... rows) {
		assertTrue(tab.findViewById(button).performClick());
		// rows holds pairs: a list id, then the text of the row to tap in that list.
		for (int i = 0; i < rows.length; i += 2) {
			int list = (Integer) rows[i];
			String name = (String) rows[i + 1];
			// Each list of the popup may fill or appear only after the previous tap, so each pair
			// waits for it.
			waitFor(() -> popup() != null && popup().isShowing() && popup().getContentView().findViewById(list) != null);
			ListView l = popup().getContentView().findViewById(list);
			// The row text is read by the item's type. Any other type is taken as a sort option.
			tapRow(l, o -> name.equals(o instanceof TypeInfo ? ((TypeInfo) o).getClassifyName() : o instanceof TypeSecInfo ? ((TypeSecInfo) o).getClassifyName()
					: o instanceof LocalInfo ? ((LocalInfo) o).getLocalName() : ((Sortinfo.SortcInfo) o).getSortName()));
		}
	}

	/** The shop names of a list's rows, comma-joined. */
	private static String names(ListView list) {
		StringBuilder b = new StringBuilder();
		// Footer rows are skipped. A list with no adapter yet gives an empty string.
		for (int i = 0; list.getAdapter() != null && i < list.getCount() - list.getFooterViewsCount(); i++) {
			Object o = list.getItemAtPosition(i);
			b.append(i == 0 ? "" : ",").append(o instanceof MerchantsInfo ? ((MerchantsInfo) o).getShopName() : ((QuanInfo) o).getShopName());
		}
		return b.toString();
	}

	/** Waits until the list shows these shops, in this order. */
	private static void shows(ListView list, String names) {
		try {
			// On timeout the names are compared again, so the failure shows the expected and the
			// actual names.
			waitFor(() -> names.equals(names(list)));
		} catch (AssertionError e) {
			assertEquals(names, names(list));
		}
	}

	@Test
	public void todaysVouchersTellWhenTheServerIsOutOfReach() {
		server.stop();
		// With the server stopped, the channel screen for kind 1 cannot load.
		Robolectric.buildActivity(ChannelActivity.class, new Intent().putExtra("which", 1)).setup();
		assertEquals("网络错误，稍后重试", toast());
	}

	@Test
	public void shopsTabRegionSortAndCategoryFilter() {
		atHotpot();
		startApp();
		View shops = tab(R.id.rb_2, "1");
		ListView list = shops.findViewById(R.id.listView);
		// With the fix at 老码头火锅, the shops come nearest first.
		shows(list, "老码头火锅,美丽发廊,好味快餐,星光KTV,新街口影城");
		// Filtering by region keeps two shops.
		filter(shops, R.id.merchants_btn_2, R.id.pup_left, "鼓楼区", R.id.pup_right, "湖南路");
		shows(list, "老码头火锅,美丽发廊");
		// Sorting by lowest cost per person swaps them.
		filter(shops, R.id.merchants_btn_3, R.id.pup_list, "人均最低");
		shows(list, "美丽发廊,老码头火锅");
		filter(shops, R.id.merchants_btn_1, R.id.pup_left, "美食", R.id.pup_right, "火锅");
		shows(list, "老码头火锅");
		tapRow(list, o -> true);
		assertEquals("1", next(tabs.get(), MerchantsDetailsActivity.class).getIntent().getStringExtra("id"));
		// A new category keeps the region chosen before.
		filter(shops, R.id.merchants_btn_1, R.id.pup_left, "丽人");
		shows(list, "美丽发廊");
		// The region 新街口 combined with the category 丽人 matches nothing, so the list empties and a
		// no-data toast is shown.
		filter(shops, R.id.merchants_btn_2, R.id.pup_left, "玄武区", R.id.pup_right, "新街口");
		assertEquals("没有数据", toast());
		shows(list, "");
	}

	@Test
	public void vouchersTabFiltersAndItsNestedRowsOpenTheVoucher() {
		atHotpot();
		startApp();
		View vouchers = tab(R.id.rb_3, "2");
		ListView list = vouchers.findViewById(R.id.listView);
		shows(list, "老码头火锅,美丽发廊,好味快餐,星光KTV,新街口影城");
		filter(vouchers, R.id.quan_btn_1, R.id.pup_left, "休闲娱乐", R.id.pup_right, "电影");
		shows(list, "新街口影城");
		filter(vouchers, R.id.quan_btn_1, R.id.pup_left, "丽人");
		shows(list, "美丽发廊");
		filter(vouchers, R.id.quan_btn_1, R.id.pup_left, "全部分类");
		shows(list, "老码头火锅,美丽发廊,好味快餐,星光KTV,新街口影城");
		filter(vouchers, R.id.quan_btn_2, R.id.pup_left, "玄武区", R.id.pup_right, "新街口");
		shows(list, "星光KTV,新街口影城");
		// After the sort, row 1 is 星光KTV, whose nested voucher list is used below.
		filter(vouchers, R.id.quan_btn_3, R.id.pup_list, "人均最低");
		shows(list, "新街口影城,星光KTV");
		View row = list.getAdapter().getView(1, null, list);
		ListView nested = row.findViewById(R.id.quan_list_slist);
		// Tapping the first row of the nested list opens that voucher's detail, not the shop's.
		assertTrue(nested.performItemClick(nested.getAdapter().getView(0, null, nested), 0, 0));
		assertEquals("欢唱代金券50元", next(tabs.get(), VouchersdetailsActivity.class).getIntent().getStringExtra("voucherName"));
	}
}
