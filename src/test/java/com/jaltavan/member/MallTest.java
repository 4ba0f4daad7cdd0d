/*
 * Exercises the mall tab through its real screens against the test server. mallTab() opens the tab
 * and waits for its goods and, for a signed-in user, the community label. The other helpers read
 * laid-out rows, the latest popup and goods lists. Purchases follow one path: a grid cell or
 * product page adds to the cart, cart() opens it, checkout() selects every line and makes the
 * order, and pay() submits the pay screen and confirms its dialog. Shared static state, namely
 * MyApplication's community fields and PayTask's answer, is reset around tests so that one test
 * does not steer the next.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;

import com.alipay.sdk.app.PayTask;

import com.jaltavan.member.mall.activity.ActivityAddArea;
import com.jaltavan.member.mall.activity.AdressAreaActivity;
import com.jaltavan.member.mall.activity.EvaluateActivity;
import com.jaltavan.member.mall.activity.FootprintActivity;
import com.jaltavan.member.mall.activity.ImgTxtDetailsActivity;
import com.jaltavan.member.mall.activity.MerchantCommodityActivity;
import com.jaltavan.member.mall.activity.MerchantDetailsActivity;
import com.jaltavan.member.mall.activity.OrderAty;
import com.jaltavan.member.mall.activity.PayMallActivity;
import com.jaltavan.member.mall.activity.SeckillActivity;
import com.jaltavan.member.mall.activity.ShopCarActivity;
import com.jaltavan.member.mall.activity.ShopDetailsActivity;
import com.jaltavan.member.mall.activity.ShopListActivity;
import com.jaltavan.member.mall.activity.ShopSearchActivity;
import com.jaltavan.member.mall.adapter.ClassifyAdapter;
import com.jaltavan.member.mall.bean.OrderBean;
import com.jaltavan.member.mall.bean.ShopListInfo;
import com.jaltavan.member.mall.fragment.MallFragment;
import com.jaltavan.member.mall.utils.AddAddressDialog;
import com.jaltavan.member.view.LoginDialog;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The mall tab, its goods, the cart and paying an order. */
public class MallTest extends AppTest {

	/** A new process holds no community from an earlier test. */
	@Before
	public void noCommunityYet() {
		// Static fields outlive a single test in the same JVM, so they are cleared here to start
		// each test as a fresh process would.
		MyApplication.DeliveryAddr = null;
		MyApplication.area = null;
	}

	/** The mall tab (bottom button rb_5), its recommended goods and a signed-in user's community loaded. */
	private MallFragment mallTab() {
		click(tabs.get(), R.id.rb_5);
		// Idling the main looper runs the pending fragment transaction, so findFragmentByTag("4")
		// finds the mall fragment.
		shadowOf(Looper.getMainLooper()).idle();
		MallFragment mall = (MallFragment) tabs.get().getSupportFragmentManager().findFragmentByTag("4");
		AdapterView<?> grid = mall.getView().findViewById(R.id.shop_home_mygrid);
		// A null userID means nobody is signed in, so only the goods are awaited; otherwise the
		// wait also lasts until the community label has left its placeholder "选择小区".
		waitFor(() -> grid.getChildCount() > 0 && (MyApplication.user.userID == null || !text(mall.getView(), R.id.ser_tv_community).equals("选择小区")));
		return mall;
	}

	/** The view of row i of a laid-out list or grid. */
	private static View row(View parent, int id, int i) {
		AdapterView<?> list = parent.findViewById(id);
		// getChildAt counts laid-out children, so i is an on-screen index, and the wait lasts
		// until at least i + 1 rows are laid out.
		waitFor(() -> list.getChildCount() > i);
		return list.getChildAt(i);
	}

	/** The content of the popup window shown last. */
	private static View popup() {
		// Returns whichever popup came last, so the caller must already have triggered the one it
		// wants to read.
		waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The page a WebFragment of a loads, as the server answers it. */
	private static String page(ImgTxtDetailsActivity a, int i) throws Exception {
		View web = a.getSupportFragmentManager().getFragments().get(i).getView().findViewById(R.id.web);
		// A Robolectric WebView only records the URL it was given, so the page is fetched again
		// from that URL and decoded as UTF-8; try-with-resources closes the stream.
		try (InputStream in = new URL(shadowOf((WebView) web).getLastLoadedUrl()).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** The skuIds a goods list shows, in order. */
	private static String skus(AdapterView<?> list) {
		StringBuilder b = new StringBuilder();
		// Only ShopListInfo.Recommend items are counted, so any other item in the list is skipped;
		// items 101 and 401 give "101 401" once the trailing space is trimmed.
		for (int i = 0; i < list.getCount(); i++)
			if (list.getItemAtPosition(i) instanceof ShopListInfo.Recommend)
				b.append(((ShopListInfo.Recommend) list.getItemAtPosition(i)).skuId).append(' ');
		return b.toString().trim();
	}

	/** Picks row i of the class or sort popup. */
	private static void pick(int i) {
		AdapterView<?> list = popup().findViewById(R.id.pup_list);
		// No row view is passed; position and id are both i.
		list.performItemClick(null, i, i);
	}

	/** Signed in, the mall tab, then the product of the grid's first cell. */
	private ShopDetailsActivity firstProduct() {
		startApp();
		signIn("13800000001", "abc123");
		// The sign-in toast is read before the mall is used, so each later toast() check is paired
		// with the step before it.
		toast();
		AdapterView<?> grid = mallTab().getView().findViewById(R.id.shop_home_mygrid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShopDetailsActivity detail = next(tabs.get(), ShopDetailsActivity.class);
		// A filled shop name is the sign that the product has loaded, so the detail reads that
		// follow do not see empty views.
		waitFor(() -> !text(detail, R.id.tv_shop_name).isEmpty());
		return detail;
	}

	@Test
	public void homeShowsTheCommunityAndGoodsAndLoadsMore() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		View mall = mallTab().getView();
		// mallTab() stops waiting once the label leaves its placeholder, so this waits further for
		// this user's community "阳光小区".
		waitFor(() -> text(mall, R.id.ser_tv_community).equals("阳光小区"));
		AdapterView<?> grid = mall.findViewById(R.id.shop_home_mygrid);
		// Five goods on the first page, in the server's order; the fifth, 102, is opened at the
		// end.
		assertEquals("101 201 301 401 102", skus(grid));
		assertEquals("东北大米 5kg 新米", text(row(mall, R.id.shop_home_mygrid, 0), R.id.home_tv_content));
		assertTrue(mall.findViewById(R.id.ll_foot).performClick());
		// The load-more footer turns to "没有更多数据" while the count stays 5, so the next page was
		// empty.
		waitFor(() -> text(mall, R.id.text).equals("没有更多数据"));
		assertEquals(5, grid.getCount());
		// Cell 4 is sku 102, whose detail must show the 10kg text.
		grid.performItemClick(grid.getChildAt(4), 4, 4);
		ShopDetailsActivity detail = next(tabs.get(), ShopDetailsActivity.class);
		waitFor(() -> text(detail, R.id.tv_content).equals("东北大米 10kg 新米"));
	}

	@Test
	public void signedOutAddingAsksToSignInAndAWordASortAndAClassChangeTheList() {
		startApp();
		View mall = mallTab().getView();
		// Signed out, adding from a grid cell opens the LoginDialog instead of adding.
		assertTrue(row(mall, R.id.shop_home_mygrid, 0).findViewById(R.id.shop_add).performClick());
		assertTrue(ShadowDialog.getLatestDialog() instanceof LoginDialog);
		assertTrue(mall.findViewById(R.id.mall_ll_sheach).performClick());
		ShopSearchActivity search = next(tabs.get(), ShopSearchActivity.class);
		// Searching with an empty box is refused with a toast before any list opens.
		click(search, R.id.search_btn_go);
		assertEquals("请输入关键词", toast());
		type(search, R.id.search_edt, "kg");
		click(search, R.id.search_btn_go);
		ShopListActivity list = next(search, ShopListActivity.class);
		AdapterView<?> goods = list.findViewById(R.id.shop_list);
		// The word "kg" matches three goods, 101, 401 and 102, in the server's order.
		waitFor(() -> skus(goods).equals("101 401 102"));

		click(list, R.id.shop_ll_sort);
		waitFor(() -> ((AdapterView<?>) popup().findViewById(R.id.pup_list)).getCount() == 3);
		// The sort popup has three choices; the third is "价格最低", and picking it puts 401 first, so
		// 401 is the cheapest of the three.
		assertEquals("价格最低", text(((AdapterView<?>) popup().findViewById(R.id.pup_list)).getAdapter().getView(2, null, null), R.id.pop_tv));
		pick(2);
		waitFor(() -> skus(goods).equals("401 101 102"));
		click(list, R.id.shop_ll_type);
		// The sort popup may still be the latest one, so the wait is for a ClassifyAdapter, the
		// sign that the class list is the one shown.
		waitFor(() -> ((AdapterView<?>) popup().findViewById(R.id.pup_list)).getAdapter() instanceof ClassifyAdapter);
		pick(0);
		// The first class narrows the sorted list to 101 and 102, keeping their order.
		waitFor(() -> skus(goods).equals("101 102"));

		click(list, R.id.shop_img_foot);
		next(list, FootprintActivity.class);
	}

	@Test
	public void searchHistoryShowsTheNewestWordFirst() {
		// Each word is searched from a new search screen, so the history a later screen shows must
		// outlast the screen that added each word.
		for (String word : new String[] { "大米", "卷纸", "苹果" }) {
			ShopSearchActivity search = open(ShopSearchActivity.class);
			type(search, R.id.search_edt, word);
			click(search, R.id.search_btn_go);
		}
		AdapterView<?> history = open(ShopSearchActivity.class).findViewById(R.id.search_list_history);
		// Newest first: the last word searched, "苹果", heads the list.
		assertEquals("苹果", history.getItemAtPosition(0));
		assertEquals("卷纸", history.getItemAtPosition(1));
		assertEquals("大米", history.getItemAtPosition(2));
	}

	@Test
	public void productDetailWithItsSpecsCallAndPages() throws Exception {
		ShopDetailsActivity detail = firstProduct();
		// The first grid cell's product as its detail shows it; one good review out of three gives
		// "（好评33%）".
		assertEquals("东北大米 5kg 新米", text(detail, R.id.tv_content));
		assertEquals("39.9", text(detail, R.id.tv_price));
		assertEquals("粮油便利店", text(detail, R.id.tv_shop_name));
		assertEquals("3评价", text(detail, R.id.tv_evaluate_num));
		assertEquals("（好评33%）", text(detail, R.id.tv_evaluate_good));

		click(detail, R.id.shop_ll_num);
		View spec = popup();
		// The quantity starts at 1, so two adds and one subtract leave 1 + 2 − 1 = 2.
		assertEquals(View.VISIBLE, spec.findViewById(R.id.pop_ll).getVisibility());
		assertEquals(1, ((AdapterView<?>) spec.findViewById(R.id.pop_shop_list)).getCount());
		assertTrue(spec.findViewById(R.id.btn_add).performClick());
		assertTrue(spec.findViewById(R.id.btn_add).performClick());
		assertTrue(spec.findViewById(R.id.btn_subtract).performClick());
		assertEquals("2", text(spec, R.id.tv_shop_num));
		// With a quantity chosen, add-to-cart shows the popup again with its confirm button btn_ok
		// visible.
		click(detail, R.id.btn_add_shopcar);
		assertEquals(View.VISIBLE, popup().findViewById(R.id.btn_ok).getVisibility());
		assertTrue(popup().findViewById(R.id.btn_ok).performClick());

		click(detail, R.id.ll_call);
		// The call popup shows the shop's phone number on its button.
		assertEquals("025-55502001", text(popup(), R.id.pop_btn_call));

		click(detail, R.id.ll_img_detail);
		ImgTxtDetailsActivity pages = next(detail, ImgTxtDetailsActivity.class);
		// The two WebFragments' pages are joined, so the check does not depend on which fragment
		// holds the description and which holds the reviews.
		String both = page(pages, 0) + page(pages, 1);
		assertTrue(both.contains("东北大米 5kg 新米") && both.contains("袋子破了"));
		// title_go on this screen leads to the cart.
		click(pages, R.id.title_go);
		next(pages, ShopCarActivity.class);
	}

	@Test
	public void reviewsAndTheSupplierWithItsGoodsToAdd() {
		ShopDetailsActivity detail = firstProduct();
		click(detail, R.id.ll_evaluate);
		EvaluateActivity reviews = next(detail, EvaluateActivity.class);
		AdapterView<?> list = reviews.findViewById(R.id.evaluate_list);
		// The title carries the review count of 3, of which count_bad puts one as bad.
		waitFor(() -> text(reviews, R.id.title_tv).equals("商品评价（3）"));
		assertEquals("1", text(reviews, R.id.count_bad));
		waitFor(() -> list.getCount() == 3 + 1);
		click(reviews, R.id.ll_bad);
		// Filtering to bad reviews leaves that one entry plus the list's extra row.
		waitFor(() -> list.getCount() == 1 + 1);
		// row() takes a View, so the activity's decor view is passed as the parent to search for
		// the list.
		assertEquals("袋子破了", text(row(reviews.getWindow().getDecorView(), R.id.evaluate_list, 0), R.id.commentcontent));

		click(detail, R.id.ll_shop);
		MerchantDetailsActivity shop = next(detail, MerchantDetailsActivity.class);
		waitFor(() -> text(shop, R.id.tv_store_name).equals("粮油便利店"));
		// The shop page's three counts; opening all goods then shows the same 3 in its grid.
		assertEquals("3", text(shop, R.id.tv_allshop));
		assertEquals("1", text(shop, R.id.tv_newshop));
		assertEquals("1", text(shop, R.id.tv_oddsshop));
		click(shop, R.id.ll_allshop);
		MerchantCommodityActivity goods = next(shop, MerchantCommodityActivity.class);
		waitFor(() -> ((AdapterView<?>) goods.findViewById(R.id.shop_home_mygrid)).getCount() == 3);
		// The "查询成功" toast comes from loading the shop's goods and must be read before the
		// add-to-cart toast.
		assertEquals("查询成功", toast());
		assertTrue(row(goods.getWindow().getDecorView(), R.id.shop_home_mygrid, 0).findViewById(R.id.item_shop_car).performClick());
		assertEquals("已加入购物车", toast());
	}

	@Test
	public void anUnknownProductIsRefused() {
		// Built directly with skuId "999", which the server does not know, the detail answers with
		// "商品不存在".
		Robolectric.buildActivity(ShopDetailsActivity.class, new Intent().putExtra("skuId", "999")).setup();
		assertEquals("商品不存在", toast());
	}

	@Test
	public void flashSaleOpens() {
		SeckillActivity seckill = open(SeckillActivity.class);
		assertEquals("整点秒杀", text(seckill, R.id.tv_title));
		assertEquals("秒杀帮助", text(seckill, R.id.title_tv_go));
	}

	/** The cart, opened from the product page's cart icon. */
	private ShopCarActivity cart(View mall) {
		AdapterView<?> grid = mall.findViewById(R.id.shop_home_mygrid);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		ShopDetailsActivity detail = next(tabs.get(), ShopDetailsActivity.class);
		click(detail, R.id.title_go);
		return next(detail, ShopCarActivity.class);
	}

	/** The cart's lines all checked, then checkout: the pay screen of the order made. */
	private PayMallActivity checkout(ShopCarActivity cart) {
		// Waiting for the first line to be laid out makes sure the cart has loaded before
		// cb_jiesuan is pressed to select every line.
		row(cart.getWindow().getDecorView(), R.id.shop_list, 0);
		cart.findViewById(R.id.cb_jiesuan).performClick();
		click(cart, R.id.btn_pay);
		return next(cart, PayMallActivity.class);
	}

	/** Pays with the pay screen's choices and this pay password, confirming the dialog. */
	private static void pay(PayMallActivity pay, String password) {
		type(pay, R.id.voucher_pay2_password, password);
		click(pay, R.id.voucher_pay2_paybtn);
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.sure).performClick());
	}

	@Test
	public void cartLinesBecomeAnOrderPaidFromTheBalance() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		View mall = mallTab().getView();
		// Cell 0 is added twice and cells 2 and 1 once each, so the first cart line holds 2 and
		// the second holds 1.
		for (int i : new int[] { 0, 0, 2, 1 }) {
			assertTrue(row(mall, R.id.shop_home_mygrid, i).findViewById(R.id.shop_add).performClick());
			assertEquals("已加入购物车", toast());
		}
		ShopCarActivity cart = cart(mall);
		View first = row(cart.getWindow().getDecorView(), R.id.shop_list, 0);
		assertEquals("2", text(first, R.id.count));
		// At 39.9 each, 2 × 39.9 = 79.8, and one more gives 3 × 39.9 = 119.7; the text is parsed
		// so the check does not rest on how many decimals it shows.
		assertEquals("79.8", text(first, R.id.total));
		assertTrue(first.findViewById(R.id.add).performClick());
		assertEquals(119.7, Float.parseFloat(text(first, R.id.total)), 0.001);
		assertTrue(first.findViewById(R.id.minus).performClick());
		assertEquals("2", text(first, R.id.count));
		assertEquals("1", text(row(cart.getWindow().getDecorView(), R.id.shop_list, 1), R.id.count));

		// title_manage enables the check boxes; row 1, holding a single item, is deleted to leave
		// two lines, and title_done ends that mode before checkout.
		click(cart, R.id.title_manage);
		row(cart.getWindow().getDecorView(), R.id.shop_list, 1).findViewById(R.id.check).performClick();
		click(cart, R.id.btn_delete);
		assertEquals("删除成功", toast());
		waitFor(() -> ((AdapterView<?>) cart.findViewById(R.id.shop_list)).getCount() == 2);
		click(cart, R.id.title_done);
		PayMallActivity pay = checkout(cart);
		// The two lines left total 168.8: the 79.8 line plus 89.0 for the other. The pay button
		// counts the 2 lines, and the pay screen shows the sum with two decimals.
		assertEquals(168.8, Float.parseFloat(text((View) cart.findViewById(R.id.btn_pay).getParent(), R.id.price)), 0.001);
		assertEquals("去结算（2）", text(cart, R.id.btn_pay));
		assertEquals("168.80", text(pay, R.id.voucher_pay2_shiji));
		// Making the order empties the cart, so its list falls to 0.
		waitFor(() -> ((AdapterView<?>) cart.findViewById(R.id.shop_list)).getCount() == 0);

		pay(pay, "666666");
		assertEquals("支付成功", toast());
		assertTrue(pay.isFinishing());
		mineTab();
		// The balance is read back after the mine tab loads: 99.70 after paying 168.80 means it
		// held 268.50 before.
		waitFor(() -> "99.70".equals(MyApplication.user.money));
	}

	@Test
	public void aWrongPayPasswordOrAnUnpaidAlipayLeavesTheOrderToPay() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		View mall = mallTab().getView();
		assertTrue(row(mall, R.id.shop_home_mygrid, 1).findViewById(R.id.shop_add).performClick());
		assertEquals("已加入购物车", toast());
		ShopCarActivity cart = cart(mall);
		// With nothing selected, both pay and delete are refused with a toast before checkout()
		// selects the line.
		click(cart, R.id.btn_pay);
		assertEquals("请选择要结算的商品", toast());
		click(cart, R.id.btn_delete);
		assertEquals("请选择要删除的商品", toast());
		PayMallActivity pay = checkout(cart);
		// A wrong pay password leaves the pay screen open, so the same screen is used again below.
		pay(pay, "666661");
		assertEquals("支付密码错误", toast());

		// After these clicks the Alipay box is checked and no password is typed; both attempts end
		// in the failure toast.
		click(pay, R.id.voucher_pay2_hebinglayout2);
		click(pay, R.id.zf_tv_more);
		click(pay, R.id.zf_ll_wx);
		assertTrue(((CheckBox) pay.findViewById(R.id.recharge_cb_zfb)).isChecked());
		pay(pay, "");
		assertEquals("支付失败,请重试", toast());
		pay(pay, "");
		assertEquals("支付失败,请重试", toast());
		// Clicking voucher_pay2_hebinglayout2 again goes back to the choice where the right
		// password pays.
		click(pay, R.id.voucher_pay2_hebinglayout2);
		pay(pay, "666666");
		assertEquals("支付成功", toast());
	}

	@Test
	public void withNoCommunityAddingToTheCartAsksForOneThenAddsToTheOneChosen() {
		startApp();
		signIn("13800000002", "abc456");
		toast();
		View mall = mallTab().getView();
		// User 13800000002 has no community, so adding asks for one with an AddAddressDialog
		// instead.
		assertTrue(row(mall, R.id.shop_home_mygrid, 0).findViewById(R.id.shop_add).performClick());
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(ask instanceof AddAddressDialog);
		assertTrue(ask.findViewById(R.id.sure).performClick());
		AdressAreaActivity history = next(tabs.get(), AdressAreaActivity.class);
		// The area screen is opened with extra "default" set to 1.
		assertEquals(1, history.getIntent().getIntExtra("default", 0));
		click(history, R.id.other);
		ActivityAddArea add = next(history, ActivityAddArea.class);
		assertTrue(row(add.getWindow().getDecorView(), R.id.parent, 0).findViewById(R.id.tv_parent).performClick());
		ListView communities = add.findViewById(R.id.area);
		waitFor(() -> communities.getCount() == 2);
		// The second of the two communities under the first region is chosen, which finishes the
		// add screen.
		communities.performItemClick(null, 1, 1);
		waitFor(add::isFinishing);
		// Robolectric passes no result back from a finished activity, so the add screen's result
		// is handed to the area screen by hand.
		shadowOf(history).receiveResult(shadowOf(history).getNextStartedActivityForResult().intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		// Cycling the tabs activity through pause, stop, restart and resume brings it back to the
		// front, after which MyApplication.DeliveryAddr gets set and adding works.
		tabs.pause().stop().restart().resume();
		waitFor(() -> MyApplication.DeliveryAddr != null);
		assertTrue(row(mall, R.id.shop_home_mygrid, 0).findViewById(R.id.shop_add).performClick());
		assertEquals("已加入购物车", toast());
	}

	@Test
	public void twoAddedFromTheProductPageAreInTheCartItsBuyNowOpens() {
		ShopDetailsActivity detail = firstProduct();
		click(detail, R.id.btn_shop);
		// One add in the product page's popup raises the quantity to 2 before btn_ok adds it and
		// opens the cart.
		assertTrue(popup().findViewById(R.id.btn_add).performClick());
		assertTrue(popup().findViewById(R.id.btn_ok).performClick());
		assertEquals("已加入购物车", toast());
		ShopCarActivity cart = next(detail, ShopCarActivity.class);
		View line = row(cart.getWindow().getDecorView(), R.id.shop_list, 0);
		assertEquals("东北大米 5kg 新米", text(line, R.id.content));
		assertEquals("2", text(line, R.id.count));
	}

	@Test
	public void afterAPaymentFromTheBalanceTheNextPayScreenShowsTheServersBalance() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		View mall = mallTab().getView();
		for (int i : new int[] { 0, 2 }) {
			assertTrue(row(mall, R.id.shop_home_mygrid, i).findViewById(R.id.shop_add).performClick());
			assertEquals("已加入购物车", toast());
			// Each round pays a one-item cart. In the second round 228.60 is 39.90 below the
			// 268.50 that 99.70 + 168.80 gives in cartLinesBecomeAnOrderPaidFromTheBalance, so
			// that pay screen shows the balance left after the first order of 39.9.
			PayMallActivity pay = checkout(cart(mall));
			if (i == 2)
				assertEquals("228.60", text(pay, R.id.voucher_pay2_bi));
			pay(pay, "666666");
			assertEquals("支付成功", toast());
		}
	}

	@Test
	public void anOrderPaidByAlipayLeavesToPayForToShip() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		View mall = mallTab().getView();
		assertTrue(row(mall, R.id.shop_home_mygrid, 3).findViewById(R.id.shop_add).performClick());
		assertEquals("已加入购物车", toast());
		PayMallActivity pay = checkout(cart(mall));
		click(pay, R.id.voucher_pay2_hebinglayout2);
		click(pay, R.id.zf_ll_wx);
		// With the answer "9000" the Alipay payment is reported as paid; finally puts back "4000"
		// so this static answer does not carry into a later test, even when an assertion fails.
		PayTask.setAnswerForTests("9000");
		try {
			pay(pay, "");
			assertEquals("充值支付成功", toast());
		} finally {
			PayTask.setAnswerForTests("4000");
		}
		assertTrue(mineTab().getView().findViewById(R.id.order_all_layout).performClick());
		OrderAty orders = next(tabs.get(), OrderAty.class);
		// Tab 1 of the order list then holds the paid order, whose first product is the goods of
		// cell 3.
		OrdersTest.tab(orders, 0, 1);
		assertEquals("红富士苹果", ((OrderBean) OrdersTest.tab(orders, 1, 3).getItemAtPosition(0)).productList.get(0).skuName);
	}

	@Test
	public void theMallTabSignedOutShowsNoNetworkError() {
		startApp();
		mallTab();
		// Loading the mall signed out must not show the network-error toast.
		assertFalse(ShadowToast.showedToast("网络错误，请检查网络"));
	}

	@Test
	public void aListRowAddsToTheCart() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		assertTrue(mallTab().getView().findViewById(R.id.mall_ll_sheach).performClick());
		ShopSearchActivity search = next(tabs.get(), ShopSearchActivity.class);
		type(search, R.id.search_edt, "卷纸");
		click(search, R.id.search_btn_go);
		ShopListActivity list = next(search, ShopListActivity.class);
		// "卷纸" matches only sku 301.
		waitFor(() -> skus(list.findViewById(R.id.shop_list)).equals("301"));
		assertTrue(row(list.getWindow().getDecorView(), R.id.shop_list, 0).findViewById(R.id.item_shop_car).performClick());
		assertEquals("已加入购物车", toast());
		// Adding the same row twice gives one cart line with count 2, not two lines.
		assertTrue(row(list.getWindow().getDecorView(), R.id.shop_list, 0).findViewById(R.id.item_shop_car).performClick());
		assertEquals("已加入购物车", toast());
		click(list, R.id.title_go);
		ShopCarActivity cart = next(list, ShopCarActivity.class);
		assertEquals("2", text(row(cart.getWindow().getDecorView(), R.id.shop_list, 0), R.id.count));
	}

}
