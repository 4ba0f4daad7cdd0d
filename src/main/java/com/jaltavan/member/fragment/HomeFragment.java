/*
 * Builds the home screen: a paged channel menu, a horizontal strip of recommended vouchers, and a
 * list below two tab buttons that shows either nearby vouchers or nearby merchants. The view tree
 * is inflated once and reused, and InitView asks HomeUtils for the data with this fragment's
 * handler. Responses come back to that handler by message code: 0 channels, 1 recommendations, 2
 * vouchers, 3 merchants, 404 error. Each code parses the string in msg.obj and rebuilds its part
 * of the screen. The tabs, the load-more footers, pull-to-refresh and the page numbers all share
 * the list fields and aroundWhich, which decides which of the two lists is shown and paged.
 */
package com.jaltavan.member.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.ChannelActivity;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.activity.VouchersdetailsActivity;
import com.jaltavan.member.adapter.HomeAroundVoucherAdapter;
import com.jaltavan.member.adapter.HomeMenuPgAadapter;
import com.jaltavan.member.adapter.HomeRecommendAdapter;
import com.jaltavan.member.adapter.MerchantsAdapter;
import com.jaltavan.member.bean.HomeRecommendInfo;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.QuanItemInfo;
import com.jaltavan.member.utilclass.HomeUtils;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.ListViewForScrollView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 首页
 *
 */
public class HomeFragment extends BaseFragment
{
	/**
	 * Cached root view: onCreateView inflates it and calls InitView only while it is null, so
	 * later calls reuse the views and the data already loaded.
	 */
	private View view;
	private String tag = "CHEN";

	/**
	 * Shows vouchers or merchants depending on aroundWhich; InitAround swaps its adapter.
	 */
	private ListViewForScrollView home_around_list;

	private GridView recommendGridView;
	/**
	 * Recommendation list that the grid click handler reads by position.
	 */
	private ArrayList<HomeRecommendInfo> outRecommendData;
	private LinearLayout gunLun_Child;
	private MerchantsAdapter mMerchantsAdapter;
	private HomeAroundVoucherAdapter aroundVoucherAdapter;
	private PullRefreshLayout pullRefreshLayout;
	private ViewPager mViewPager;
	/**
	 * One view per channel page, built by HomeUtils.createGridView; listenerGrid casts each entry
	 * to GridView.
	 */
	private List<View> mCreateGridView;
	private RelativeLayout mGunLun;
	/**
	 * Full channel array; a grid click maps its page-local position back to an index in it.
	 */
	private JSONArray channelData;
	private Button home_tuijian_btn1;
	private Button home_tuijian_btn2;
	private TextView home_tuijian_di1;
	private TextView home_tuijian_di2;
	/**
	 * 0 selects vouchers and qFooterView, 1 selects merchants and mFooterView, for display, paging
	 * and item clicks.
	 */
	private int aroundWhich = 0;

	/**
	 * Page 1 replaces the merchant list in the handler, a higher page appends; refresh resets it
	 * to 1.
	 */
	private int pageMerchantsNum = 1;

	private int pageVoucherNum = 1;

	/**
	 * Only one footer is attached to the around list at a time; btnListener swaps them when the
	 * tab changes.
	 */
	private FooterView mFooterView;
	private FooterView qFooterView;
	private LoadingDialog loadingDialog;

	/**
	 * Null means not loaded yet or cleared by refresh: the tab buttons then request data, and
	 * load-more does nothing.
	 */
	ArrayList<MerchantsInfo> outAroundMerchantsData = null;
	ArrayList<QuanItemInfo> outAroundVoucherData = null;

	private int mPagerNum;
	private int nowPage;
	/**
	 * Incremented by each message with code 0 to 3; the loading dialog closes when it reaches 3.
	 */
	private int counter = 0;// 用来计算交互结束

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			 Bundle savedInstanceState)
	{

		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_home, null);
			InitView();
		}
		// Moves the pull-to-refresh header back to its start position each time the view is handed
		// out, including reuse of the cached view.
		pullRefreshLayout.animateOffsetToStartPosition();
		return view;
	}

	private void InitView()
	{

		ScrollView home_scrollView = (ScrollView) view
				.findViewById(R.id.home_scrollView);
		// Starts the scroll view at the top.
		home_scrollView.smoothScrollTo(0, 0);
		pullRefreshLayout = (PullRefreshLayout) view
				.findViewById(R.id.home_pullrefresh);

		mViewPager = (ViewPager) view.findViewById(R.id.home_viewpager);
		mGunLun = (RelativeLayout) view.findViewById(R.id.home_gunlun);
		recommendGridView = (GridView) view
				.findViewById(R.id.home_tuijian_gridview);
		home_tuijian_btn1 = (Button) view.findViewById(R.id.home_tuijian_btn1);
		home_tuijian_btn2 = (Button) view.findViewById(R.id.home_tuijian_btn2);
		home_tuijian_di1 = (TextView) view.findViewById(R.id.home_tuijian_di1);
		home_tuijian_di2 = (TextView) view.findViewById(R.id.home_tuijian_di2);

		// Two separate footer instances are inflated, because one view cannot sit in a list twice
		// and each tab keeps its own footer state.
		qFooterView = (FooterView) (LayoutInflater.from(getActivity()))
				.inflate(R.layout.footview, null);
		mFooterView = (FooterView) (LayoutInflater.from(getActivity()))
				.inflate(R.layout.footview, null);
		home_around_list = (ListViewForScrollView) view
				.findViewById(R.id.home_around_list);
		// The voucher footer is attached first, matching the default aroundWhich of 0.
		home_around_list.addFooterView(qFooterView);
		qFooterView.setState(FooterView.State.ClickLoadingMore);

		home_tuijian_btn1.setOnClickListener(btnListener);
		home_tuijian_btn2.setOnClickListener(btnListener);
		mViewPager.setOnPageChangeListener(pageChangeListener);
		pullRefreshLayout.setOnRefreshListener(refreshListener);
		recommendGridView.setOnItemClickListener(itemClickListener);
		// The same listener serves the grid and the list; it tells them apart by the parent view
		// id.
		home_around_list.setOnItemClickListener(itemClickListener);
		qFooterView.setLoadingMore(loadingMore);
		mFooterView.setLoadingMore(loadingMore);

		loadingDialog = new LoadingDialog(getActivity());
		// Stays up until counter reaches 3 or a 404 message arrives.
		loadingDialog.show();

		HomeUtils.InitData(getActivity(), handler);
		// Both lists ask for page 1 with 10 items; the handler treats a page shorter than 10 as
		// the last one.
		HomeUtils.InitAroundVoucherData(getActivity(), handler, 0,pageVoucherNum, 10);
		HomeUtils.InitAroundMerchantsData(getActivity(), handler, 1,pageMerchantsNum, 10);

	}

	/**
	 * 频道
	 * 
	 */
	private void InitChannel(JSONArray channels)
	{

		// Channel positions are rebuilt as position + page * 8 in listenerGrid, so each page holds
		// 8 items.
		int menuNum = channels.length();
		mPagerNum = HomeUtils.getPageNum(menuNum);
		// The page indicator is hidden when there is at most one page.
		if (mPagerNum <= 1)
		{
			mGunLun.setVisibility(View.GONE);
		}
		else
		{
			mGunLun.setVisibility(View.VISIBLE);
		}
		mCreateGridView = HomeUtils.createGridView(getActivity(), mPagerNum,
				menuNum, channels);
		PagerAdapter pagerAdapter = new HomeMenuPgAadapter(mCreateGridView);
		RelativeLayout gunLun_Parent = HomeUtils.getGunLunLayout(mPagerNum,
				mGunLun, getActivity());
		gunLun_Child = (LinearLayout) gunLun_Parent.getChildAt(0);
		// The new adapter starts on the first page, so the click listener goes to that grid.
		nowPage = 0;
		// listenerGrid reads index 0 of mCreateGridView, so at least one page view must exist
		// here.
		listenerGrid(nowPage);

		mViewPager.setAdapter(pagerAdapter);

	}

	/**
	 * 推荐商户
	 * 
	 */
	private void InitRecommend(ArrayList<HomeRecommendInfo> outRecommendData)
	{
		int itemWidth = MyApplication.dp2px(getActivity(), 110.0F);// 一个Item宽度
		int gridSpacing = MyApplication.dp2px(getActivity(), 5.0F);// 间隔
		int size = outRecommendData.size();// Item(子项)的个数
		// For example, with 110 dp items, 5 dp spacing and 4 items, the width is 4*110 + 5*5 = 465
		// dp (converted to pixels), enough for 4 columns of 115 dp.
		int gridWidth = itemWidth * size + gridSpacing * (size + 1);// 计算GridView的实际宽度
		int width = itemWidth + gridSpacing;// 计算每个Item实际的宽度

		// 设置GridView的参数
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		recommendGridView.setLayoutParams(params);
		recommendGridView.setColumnWidth(width);// 每个单元格(Item)宽度固定
		// Horizontal spacing is zero because the spacing is already included in each column width.
		recommendGridView.setHorizontalSpacing(0);// 水平间隔
		recommendGridView.setStretchMode(GridView.NO_STRETCH);// 设置不拉伸，使得GridView的参数设置有效
		// One column per item, so all items sit in a single row; callers skip an empty list.
		recommendGridView.setNumColumns(size);// 设置列数量=列表集合数

		HomeRecommendAdapter recommendAdapter = new HomeRecommendAdapter(
				outRecommendData, getActivity());
		recommendGridView.setAdapter(recommendAdapter);
	}

	/**
	 * 商户／代金券
	 * 
	 */
	private void InitAround(int which)
	{
		// Expects the list for which to be non-null, since size() is read here.
		switch (which)
		{
		case 0:
			// A whole list of fewer than 10 items fits on one page, so the footer is removed; for
			// example a first page of 7 vouchers leaves no footer.
			if (outAroundVoucherData.size() < 10)
			{
				try
				{
					// The catch ignores the case where the footer is not attached to the list.
					home_around_list.removeFooterView(qFooterView);
				}
				catch (Exception e)
				{
					// 未绑定
				}
			}
			break;

		case 1:
			if (outAroundMerchantsData.size() < 10)
			{
				try
				{
					home_around_list.removeFooterView(mFooterView);
				}
				catch (Exception e)
				{
					// 未绑定
				}
			}
			break;
		}

		// A new adapter is built on every call, so callers can pass the whole list after each page
		// is appended.
		switch (which)
		{
		case 0:
			aroundVoucherAdapter = new HomeAroundVoucherAdapter(getActivity(),
					outAroundVoucherData);
			home_around_list.setAdapter(aroundVoucherAdapter);
			break;

		case 1:
			mMerchantsAdapter = new MerchantsAdapter(getActivity(),
					outAroundMerchantsData);
			home_around_list.setAdapter(mMerchantsAdapter);
			break;
		}

	}

	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			String mContent = (String) msg.obj;
			// Any message, even an error, stops the pull-to-refresh spinner.
			pullRefreshLayout.setRefreshing(false);// 隐藏加载
			switch (msg.what)
			{
			case 0:// 频道
				counter++;
				if (counter == 3)
				{
					loadingDialog.dismiss();
				}
				JSONArray newChannelData = HomeUtils.outObjectData(getActivity(),
						(String) msg.obj);
				// A failed parse keeps the old channel data and menu.
				if (newChannelData != null)
				{
					channelData = newChannelData;
					InitChannel(channelData);
				}
				break;

			case 1:// 商户推荐
				counter++;
				if (counter == 3)
				{
					loadingDialog.dismiss();
				}

				outRecommendData = HomeUtils.outRecommendData(getActivity(),
						(String) msg.obj);
				// The grid is rebuilt only for a non-empty list.
				if (outRecommendData != null && outRecommendData.size() != 0)
				{
					InitRecommend(outRecommendData);
				}
				break;

			case 2:// 周围代金券
				counter++;
				if (counter == 3)
				{
					loadingDialog.dismiss();
				}
				// Reset to clickable before the size check below may mark the list complete.
				qFooterView.setState(FooterView.State.ClickLoadingMore);
				ArrayList<QuanItemInfo> newVoucherData = HomeUtils
						.outAroundVoucherData(getActivity(), (String) msg.obj);
				// Page 1 (first load or refresh) replaces the list; later pages append to it.
				if (pageVoucherNum == 1)
				{
					outAroundVoucherData = newVoucherData;
				}
				else
				{

					outAroundVoucherData.addAll(newVoucherData);
				}

				// A page under 10 items is the last one: for example, if page 3 returns 4
				// vouchers, the footer shows IsAll.
				if (newVoucherData.size() < 10)
				{
					qFooterView.setState(FooterView.State.IsAll);
				}
				// The list is rebuilt only while the voucher tab is shown; otherwise the data
				// waits until the tab is selected.
				if (aroundWhich == 0)
				{
					InitAround(aroundWhich);
				}
				break;

			case 3:// 周围商户
				counter++;
				if (counter == 3)
				{
					loadingDialog.dismiss();
				}
				System.out.println("=================");

				mFooterView.setState(FooterView.State.ClickLoadingMore);
				ArrayList<MerchantsInfo> newMerchantsData = HomeUtils
						.outAroundMerchantsData(getActivity(), (String) msg.obj);
				// Unlike the voucher case, a null parse result leaves the stored list unchanged
				// and is treated as the last page.
				if (pageMerchantsNum == 1 && newMerchantsData != null)
				{
					outAroundMerchantsData = newMerchantsData;
				}
				else if (newMerchantsData != null)
				{
					outAroundMerchantsData.addAll(newMerchantsData);
				}

				if (newMerchantsData == null || newMerchantsData.size() < 10)
				{
					mFooterView.setState(FooterView.State.IsAll);
				}
				// The merchant tab must be active and hold data before the list is rebuilt.
				if(aroundWhich == 1 && outAroundMerchantsData != null){
					InitAround(aroundWhich);
				}

				break;

			case 404:
				// On error the loading dialog closes whatever counter is at.
				loadingDialog.dismiss();
				pullRefreshLayout.setRefreshing(false);
				break;
			}
		}
	};

	/**
	 * Attaches the click handler only to the given page's grid, so onPageSelected calls it again
	 * for each new page.
	 */
	private void listenerGrid(final int nowPage)
	{

		GridView gridView = (GridView) mCreateGridView.get(nowPage);
		AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener()
		{

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id)
			{

				// For example, position 3 on page 1 (the second page) gives index 3 + 1*8 = 11 in
				// channelData.
				int itemPosition = position + nowPage * 8;
				try
				{

					String menuID = channelData.getJSONObject(itemPosition)
							.getString("menuID");
					String menuName = channelData.getJSONObject(itemPosition)
							.getString("menuName");
					String menuParentId = channelData
							.getJSONObject(itemPosition).getString(
									"menuParentId");
					Intent intent = new Intent(getActivity(),
							ChannelActivity.class);
					// The channel's id, name and parent id are passed as extras to
					// ChannelActivity.
					intent.putExtra("menuID", menuID);
					intent.putExtra("menuName", menuName);
					intent.putExtra("menuParentId", menuParentId);

					startActivity(intent);
					System.out.println(menuID + "======name======" + menuName);

				}
				catch (JSONException e)
				{
					// A missing key only prints the stack trace; no screen is opened.
					e.printStackTrace();
				}

			}
		};
		gridView.setOnItemClickListener(listener);
	}

	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener()
	{

		@Override
		public void onPageSelected(int position)
		{
			nowPage = position;
			listenerGrid(nowPage);
			// Moves the page indicator to the selected page.
			HomeUtils.setRoller(position, mPagerNum, gunLun_Child);
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2)
		{
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{

		}
	};

	PullRefreshLayout.OnRefreshListener refreshListener = new PullRefreshLayout.OnRefreshListener()
	{

		@Override
		public void onRefresh()
		{
			qFooterView.setState(FooterView.State.ClickLoadingMore);
			mFooterView.setState(FooterView.State.ClickLoadingMore);
			// Both lists restart from page 1 so the handler replaces rather than appends.
			pageMerchantsNum = 1;
			pageVoucherNum = 1;
			// Clearing the lists makes load-more do nothing until the new responses arrive.
			outAroundMerchantsData = null;
			outAroundVoucherData = null;

			// Sends the same three requests as InitView.
			HomeUtils.InitData(getActivity(), handler);
			HomeUtils.InitAroundVoucherData(getActivity(), handler, 0,
					pageVoucherNum, 10);
			HomeUtils.InitAroundMerchantsData(getActivity(), handler, 1,
					pageMerchantsNum, 10);

		}
	};

	AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			Intent intent = new Intent();
			switch (parent.getId())
			{

			// Opens the voucher details screen with five fields of the tapped recommendation.
			case R.id.home_tuijian_gridview:
				intent.putExtra("voucherId",
						outRecommendData.get(position).getVoucherId());

				intent.putExtra("shopName",
						outRecommendData.get(position).getShopName());
				intent.putExtra("voucherName",
						outRecommendData.get(position).getVoucherName());
				intent.putExtra("shopAdd",
						outRecommendData.get(position).getShopAdd());
				intent.putExtra("voucherDate",
						outRecommendData.get(position).getVoucherDate());

				intent.setClass(getActivity(), VouchersdetailsActivity.class);
				startActivity(intent);
				break;
			case R.id.home_around_list:
				// The list position indexes the list for the active tab; voucher rows also pass
				// voucherinfo.
				if (aroundWhich == 0)
				{
					Intent intent2 = new Intent(getActivity(),
							VouchersdetailsActivity.class);
					intent2.putExtra("voucherId",
							outAroundVoucherData.get(position).getVoucherId());
					intent2.putExtra("shopName",
							outAroundVoucherData.get(position).getShopName());
					intent2.putExtra("voucherName", outAroundVoucherData.get(
							position).getVoucherName());
					intent2.putExtra("shopAdd",
							outAroundVoucherData.get(position).getShopAdd());
					intent2.putExtra("voucherDate",
							outAroundVoucherData.get(position).getVoucherDate());
					intent2.putExtra("voucherinfo", outAroundVoucherData.get(
							position).getVoucherInfo());
					startActivity(intent2);
				}
				else
				{
					// Merchant rows open the merchant details screen with the shop's id, name and
					// address.
					Intent intent3 = new Intent(getActivity(),
							MerchantsDetailsActivity.class);
					intent3.putExtra("id", outAroundMerchantsData.get(position)
							.getShopId());
					intent3.putExtra("name", outAroundMerchantsData
							.get(position).getShopName());
					intent3.putExtra("addr", outAroundMerchantsData
							.get(position).getShopAdd());
					startActivity(intent3);

				}
				break;

			}
		}
	};

	View.OnClickListener btnListener = new View.OnClickListener()
	{

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v)
		{
			// Resets both buttons and both underlines to the unchecked color, then the chosen tab
			// is highlighted below.
			home_tuijian_btn1.setBackgroundResource(R.color.pop_checked_bg);
			home_tuijian_btn2.setBackgroundResource(R.color.pop_checked_bg);
			home_tuijian_di1.setBackgroundResource(R.color.pop_checked_bg);
			home_tuijian_di2.setBackgroundResource(R.color.pop_checked_bg);
			switch (v.getId())
			{

			case R.id.home_tuijian_btn1:
				// Swaps in this tab's footer before the adapter is rebuilt or the data requested.
				home_around_list.removeFooterView(mFooterView);
				home_around_list.addFooterView(qFooterView);
				home_tuijian_btn1.setBackgroundResource(R.color.write);
				home_tuijian_di1.setBackgroundResource(R.color.red);
				aroundWhich = 0;
				// With no data yet the voucher page is requested with the current page number;
				// otherwise the list is rebuilt from memory.
				if (outAroundVoucherData == null)
				{
					HomeUtils.InitAroundVoucherData(getActivity(), handler,
							aroundWhich, pageVoucherNum, 10);
				}
				else
				{
					InitAround(0);
				}
				break;

			case R.id.home_tuijian_btn2:
				home_around_list.removeFooterView(qFooterView);
				home_around_list.addFooterView(mFooterView);
				home_tuijian_btn2.setBackgroundResource(R.color.write);
				home_tuijian_di2.setBackgroundResource(R.color.red);
				aroundWhich = 1;
				// Same choice for merchants: request when null, rebuild otherwise.
				if (outAroundMerchantsData == null)
				{
					HomeUtils.InitAroundMerchantsData(getActivity(), handler,
							aroundWhich, pageMerchantsNum, 10);
				}
				else
				{
					InitAround(aroundWhich);
				}
				break;
			}
		}
	};

	FooterView.LoadingMore loadingMore = new FooterView.LoadingMore()
	{

		@Override
		public void doSomethings()
		{
			switch (aroundWhich)
			{
			case 0:
				// Nothing is loaded before the first page has arrived or while a refresh is
				// pending.
				if (outAroundVoucherData == null)
				{
					break;
				}
				qFooterView.setState(FooterView.State.Loading);
				// The page is increased before the request, so the handler sees a number above 1
				// and appends; for example, after page 1, a tap asks for page 2.
				pageVoucherNum++;// 分页（代金券）
				HomeUtils.InitAroundVoucherData(getActivity(), handler,
						aroundWhich, pageVoucherNum, 10);

				break;

			case 1:
				if (outAroundMerchantsData == null)
				{
					break;
				}
				mFooterView.setState(FooterView.State.Loading);
				pageMerchantsNum++;// 分页（商家）
				HomeUtils.InitAroundMerchantsData(getActivity(), handler,
						aroundWhich, pageMerchantsNum, 10);
				break;
			}
		}
	};

	@Override
	public void onStop()
	{
		// Stops the refresh indicator and its animation before the fragment stops.
		pullRefreshLayout.setRefreshing(false);
		pullRefreshLayout.clearAnimation();
		super.onStop();
	}
}
