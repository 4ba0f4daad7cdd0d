/*
 * Drives the mall's after-sale screens against the per-test server, starting each case from a
 * fresh app start and sign-in. form() reaches the application form from the mall tab and waits
 * until the first order has loaded into it. One test attaches a cropped photo and submits, then
 * finds the new request on the details and list screens. Another checks the form's refusals. The
 * last walks the seeded request through entering logistics, cancelling, and reopening once ended.
 */
package com.jaltavan.member;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltavan.member.mall.activity.ReturnOrderApplyAty;
import com.jaltavan.member.mall.activity.ReturnOrderDetailsAty;
import com.jaltavan.member.mall.activity.ReturnOrderListAty;
import com.jaltavan.member.mall.bean.ReturnOrderList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;

/** Jobs 2 and 3 of the mall orders: applying for after-sale, and a request's detail, logistics and cancel. */
public class AfterSaleTest extends AppTest {

	/** The after-sale form, as the mall tab's community label opens it, with the user's first order. */
	private ReturnOrderApplyAty form() {
		startApp();
		signIn("13800000001", "abc123");
		// The sign-in toast is consumed here so that later toast() calls see only toasts raised
		// after this point.
		toast();
		click(tabs.get(), R.id.rb_5);
		// Idling commits the tab switch, so the fragment under tag "4" exists and has a view
		// before it is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		View mall = tabs.get().getSupportFragmentManager().findFragmentByTag("4").getView();
		assertTrue(mall.findViewById(R.id.ser_tv_community).performClick());
		ReturnOrderApplyAty apply = next(tabs.get(), ReturnOrderApplyAty.class);
		// The order fields are filled from a network answer, so the test polls for the order id
		// instead of asserting it at once.
		waitFor(() -> text(apply, R.id.orderid_tv).equals("M20240505001"));
		assertEquals("花生油", text(apply, R.id.ordername_tv));
		return apply;
	}

	@Test
	public void applyWithAPhotoOpensTheRequest() throws Exception {
		ReturnOrderApplyAty apply = form();
		click(apply, R.id.add0_image);
		// Tapping add0_image shows a popup, which is read back as the application's latest popup
		// window.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.getContentView().findViewById(R.id.pop_btn_photo).performClick());
		Intent pick = shadowOf(apply).getNextStartedActivity();
		// A RESULT_OK pick carrying a content URI makes the form start its crop step, which is
		// read from the next started intent.
		shadowOf(apply).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(apply).getNextStartedActivity();
		// No cropper runs under test, so a 100x100 JPEG is written where the form reads the crop,
		// before the crop's RESULT_OK is delivered on the next step.
		File cropped = new File(MyApplication.filePath, "crop.jpg");
		ImageIO.write(new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		shadowOf(apply).receiveResult(crop, Activity.RESULT_OK, null);
		// The form is only filled once the dialog shown while the photo is handled has closed.
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());

		type(apply, R.id.ronum_et, "1");
		type(apply, R.id.romoney_et, "89");
		type(apply, R.id.problem_et, "油桶漏油");
		click(apply, R.id.roapply_btn);
		ReturnOrderDetailsAty details = next(apply, ReturnOrderDetailsAty.class);
		waitFor(() -> text(details, R.id.type_tv).equals("(等待审核)"));
		assertEquals("退货退款", text(details, R.id.rotype_tv));
		assertEquals("返回至乐赏币账户", text(details, R.id.return_tv));
		assertEquals("油桶漏油", text(details, R.id.problem_tv));

		// The server starts fresh each test with one request, as the last test shows, so a count
		// of 2 means the new request was added, and it sits at position 0.
		ListView list = open(ReturnOrderListAty.class).findViewById(R.id.listView);
		waitFor(() -> list.getCount() == 2);
		ReturnOrderList request = (ReturnOrderList) list.getItemAtPosition(0);
		assertEquals("花生油", request.skuName);
		// The bytes stored under the request's image list must equal the cropped file, so the
		// photo really went through with the submission.
		assertArrayEquals(Files.readAllBytes(cropped.toPath()), server.file(request.imgList));
	}

	@Test
	public void anEmptyReasonOrTooManyAreRefused() {
		ReturnOrderApplyAty apply = form();
		type(apply, R.id.ronum_et, "1");
		type(apply, R.id.romoney_et, "89");
		click(apply, R.id.roapply_btn);
		assertEquals("请填写问题描述", toast());
		type(apply, R.id.ronum_et, "2");
		type(apply, R.id.problem_et, "油桶漏油");
		click(apply, R.id.roapply_btn);
		assertEquals("退货数量有误", toast());
		// Neither refusal started another screen.
		assertEquals(null, shadowOf(apply).getNextStartedActivity());
	}

	@Test
	public void detailLogisticsAndCancel() {
		startApp();
		signIn("13800000001", "abc123");
		toast();
		ReturnOrderListAty requests = open(ReturnOrderListAty.class);
		ListView list = requests.findViewById(R.id.listView);
		// Only the seeded request is listed, and its row is built from the adapter so its apply
		// button can be clicked.
		waitFor(() -> list.getCount() == 1);
		assertTrue(list.getAdapter().getView(0, null, list).findViewById(R.id.apply).performClick());
		ReturnOrderDetailsAty details = next(requests, ReturnOrderDetailsAty.class);
		waitFor(() -> text(details, R.id.type_tv).equals("(审核通过)"));
		assertEquals("换货", text(details, R.id.rotype_tv));
		ListView track = details.findViewById(R.id.listView);
		// Two tracking entries exist before logistics are entered, and a third is expected after.
		assertEquals(2, track.getCount());

		View wl = details.findViewById(R.id.wl_img);
		// wl_img is driven with a down then up touch pair rather than performClick. The popup it
		// leaves open is the logistics entry.
		wl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		wl.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		GridView companies = pop.findViewById(R.id.gridView);
		// The grid's adapter only appears once the company list arrives, so both the null and the
		// count of 3 + 1 are polled. Item 1 is then chosen.
		waitFor(() -> companies.getAdapter() != null && companies.getAdapter().getCount() == 3 + 1);
		assertTrue(companies.getAdapter().getView(1, null, companies).performClick());
		((EditText) pop.findViewById(R.id.number_et)).setText("YT123456789");
		assertTrue(pop.findViewById(R.id.sure_popup).performClick());
		assertEquals("提交成功", toast());
		waitFor(() -> track.getCount() == 3);

		click(details, R.id.sure);
		assertEquals("售后申请已取消", toast());
		assertTrue(details.isFinishing());
		// Reopening details for request 9501 with a new screen shows its ended state, and sure
		// then only toasts.
		Intent again = new Intent(RuntimeEnvironment.getApplication(), ReturnOrderDetailsAty.class).putExtra("returnOrderId", "9501");
		ReturnOrderDetailsAty ended = Robolectric.buildActivity(ReturnOrderDetailsAty.class, again).setup().get();
		waitFor(() -> text(ended, R.id.type_tv).equals("(售后结束)"));
		click(ended, R.id.sure);
		assertEquals("售后已结束", toast());
	}
}
