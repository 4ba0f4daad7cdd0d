/*
 * Shows a product's detail tabs by stacking two WebFragments in one container and changing which
 * one is visible. Both fragments are created and added once in a single transaction, each loading
 * a page whose query ends with the "skuId" intent extra. A RadioGroup moves an underline between
 * three tabs, and ShowFragment hides both fragments before showing the one requested. The title
 * button opens the shopping cart screen.
 */
package com.jaltavan.member.mall.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.mall.fragment.WebFragment;

/** 商品详情的 图文详情 */
public class ImgTxtDetailsActivity extends FragmentActivity {

	/**
	 * Both fragments stay added to detail_frame for the life of the activity; tab changes only
	 * hide and show them.
	 */
	WebFragment mWebFragment_1, mWebFragment_2;
	private ImageView title_back;
	private TextView tv_title;
	private ImageButton title_go;

	private RadioGroup detail_rg;
	private View detail_line_1, detail_line_2, detail_line_3;
	private FragmentManager fm;

	@Override
	protected void onCreate(Bundle arg0) {
		// Passing null keeps FragmentActivity from restoring earlier fragments, so each creation
		// relies on InitFragment for a fresh pair.
		super.onCreate(null);
		setContentView(R.layout.aty_imgtxt_details);
		title_back = (ImageView) findViewById(R.id.title_back);
		tv_title = (TextView) findViewById(R.id.tv_title);
		title_go = (ImageButton) findViewById(R.id.title_go);

		title_go.setVisibility(View.VISIBLE);
		title_go.setPadding(0, 0, 10, 0);
		title_go.setImageResource(R.drawable.shopping_car_white);
		tv_title.setText("商品详情 ");

		detail_rg = (RadioGroup) findViewById(R.id.detail_rg);
		detail_line_1 = findViewById(R.id.detail_line_1);
		detail_line_2 = findViewById(R.id.detail_line_2);
		detail_line_3 = findViewById(R.id.detail_line_3);

		// fm must be set before InitFragment, and InitFragment must run before ShowFragment,
		// because ShowFragment hides both fields.
		fm = getSupportFragmentManager();
		InitFragment();
		ShowFragment(mWebFragment_1);
		
		detail_rg.setOnCheckedChangeListener(listener_rg);

		title_back.setOnClickListener(click);
		title_go.setOnClickListener(click);
	}

	private void InitFragment() {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		{
			// The extra is appended unencoded; if it is missing, Java string concatenation appends
			// the text "null".
			mWebFragment_1 = new WebFragment(
					"http://api.mall.example:7090//shop/product/detailPage?skuId=" + getIntent().getStringExtra("skuId"));
			mFragmentTransaction.add(R.id.detail_frame, mWebFragment_1);
		}
		{
			mWebFragment_2 = new WebFragment("http://api.mall.example:7090//shop/product/commentPage?skuId=" + getIntent().getStringExtra("skuId"));
			mFragmentTransaction.add(R.id.detail_frame, mWebFragment_2);
		}
		// One commit adds both fragments together, so neither can be shown without the other
		// existing.
		mFragmentTransaction.commit();
	}

	/**
	 * Hides both fragments and then shows the argument, leaving exactly one visible; because
	 * commits run in order, this also works right after InitFragment's commit.
	 */
	private void ShowFragment(Fragment fragment) {
		FragmentTransaction mFragmentTransaction = fm.beginTransaction();
		mFragmentTransaction.hide(mWebFragment_1);
		mFragmentTransaction.hide(mWebFragment_2);
		mFragmentTransaction.show(fragment);
		mFragmentTransaction.attach(fragment).commit();
	}

	RadioGroup.OnCheckedChangeListener listener_rg = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// Each tab id shows its own underline and hides the other two; rb_1 maps to the first
			// fragment and rb_3 to the second.
			switch (checkedId) {
			case R.id.detail_rb_1:
				detail_line_1.setVisibility(View.VISIBLE);
				detail_line_2.setVisibility(View.INVISIBLE);
				detail_line_3.setVisibility(View.INVISIBLE);
				ShowFragment(mWebFragment_1);
				break;
			case R.id.detail_rb_2:
				detail_line_1.setVisibility(View.INVISIBLE);
				detail_line_2.setVisibility(View.VISIBLE);
				detail_line_3.setVisibility(View.INVISIBLE);

				break;
			case R.id.detail_rb_3:
				detail_line_1.setVisibility(View.INVISIBLE);
				detail_line_2.setVisibility(View.INVISIBLE);
				detail_line_3.setVisibility(View.VISIBLE);
				ShowFragment(mWebFragment_2);
				break;

			default:
				break;
			}

		}
	};
	

	View.OnClickListener click = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			case R.id.title_go:
				// Opens ShopCarActivity on top without finishing this screen, so back returns
				// here.
				startActivity(new Intent(ImgTxtDetailsActivity.this, ShopCarActivity.class));
				break;

			default:
				break;
			}

		}
	};

}
