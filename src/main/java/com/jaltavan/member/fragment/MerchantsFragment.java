/*
 * Shows a paged list of merchants, filtered by three buttons for category, region and sort order,
 * each of which opens a PopupWindow of choices. Filter requests and list requests go through
 * MerchantsUtil. Successful replies come back to the handler as JSON strings keyed by msg.what (0
 * list, 1 categories, 2 first-level regions, 3 sort options, 4 second-level regions), and network
 * failures come back to the error listener. The filter fields regionId, classifyId,
 * classifyParentId and sortId are shared by every request. Each filter change stores its value,
 * resets pageNum to 1 and reloads, so the next list reply replaces the list instead of appending.
 */
package com.jaltavan.member.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.jaltavan.member.BaseFragment;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.MerchantsDetailsActivity;
import com.jaltavan.member.adapter.MerchantsAdapter;
import com.jaltavan.member.adapter.PupLeftListAdapter;
import com.jaltavan.member.adapter.PupRightListAdapter;
import com.jaltavan.member.adapter.QuanLocalAdapter;
import com.jaltavan.member.adapter.QuanSortAdapter;
import com.jaltavan.member.bean.LocalInfo;
import com.jaltavan.member.bean.LocalpInfo;
import com.jaltavan.member.bean.MerchantsInfo;
import com.jaltavan.member.bean.MerchantsPInfo;
import com.jaltavan.member.bean.Sortinfo;
import com.jaltavan.member.bean.TypeInfo;
import com.jaltavan.member.bean.TypePInfo;
import com.jaltavan.member.utilclass.MerchantsUtil;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantsFragment extends BaseFragment
{

	/**
	 * Inflated once and kept, so onCreateView returns the same view tree when the fragment's view
	 * is recreated.
	 */
	private View view;
	private Button merchants_btn_1,merchants_btn_2,merchants_btn_3; 
	private PullRefreshLayout pullRefreshLayout;
	private MerchantsAdapter mMerchantsAdapter;
	private FooterView footerView;
    private LoadingDialog loadingDialog;
    private ListView listView;
    /**
     * Next page to request. It is reset to 1 before any reload and incremented only after a
     * non-empty list reply, so 1 means the next reply replaces the list.
     */
    int pageNum = 1;      //页码
    
    private PupLeftListAdapter mPupLeftListAdapter;
    private PopupWindow mPopupWindow_type;
    
    /**
     * First-level categories from the latest msg.what 1 reply, each possibly carrying a child list
     * from getSonList().
     */
    List<TypeInfo> type_1;
    ListView list_right;
    /**
     * Index of the last clicked first-level category; listener_right reads its children and
     * TypyPupwind reselects it on reopen.
     */
    int type_pos = 0;
    /**
     * First visible row of the category left list when scrolling last stopped, used to scroll back
     * to it on reopen.
     */
    int type_position = 0;
    
    /**
     * Backing list of the merchant adapter; it stays null until the first list reply, which
     * onCreateView uses to decide whether to load.
     */
    List<MerchantsInfo> list_merchants;
    
    /**
     * First-level regions from msg.what 2; position 0 is handled as the whole city.
     */
    List<LocalInfo> LocalList;
    /**
     * Second-level regions of the region at Local_pos, from the latest msg.what 4 reply.
     */
    List<LocalInfo> addrlist;
    
    //排序列表
    List<Sortinfo.SortcInfo> sortlist;
    
    private QuanLocalAdapter localadapter;
    
    private QuanSortAdapter sortAdapter;
    private PopupWindow mPopupWindow_qu,mPopupWindow_xu;
    ListView list_qu_right;
    /**
     * Index of the last clicked first-level region; the msg.what 4 branch reads it when that
     * region has no children.
     */
    int Local_pos = 0;
    /**
     * First visible row of the region left list when scrolling last stopped, restored when the
     * region popup reopens.
     */
    int Local_position = 0;
    
    /**
     * Filter values sent with every InitData call; each popup selection overwrites its own value
     * and keeps the others.
     */
    String regionId = "";
    String classifyId = "";
    String sortId = "";
    String classifyParentId="";
    
    MerchantsUtil mMerchantsUtil;
    
    /**
     * Gray arrow for the idle button state and red arrow for the button whose popup is open.
     */
    Drawable drawable1,drawable2;
    
    /**
     * Each button first closes the other two popups. If its own popup is already showing, it
     * closes it and stops, so a second tap toggles the popup off. The popup itself is built only
     * when the reply reaches the handler.
     */
    View.OnClickListener click = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch (v.getId())
			{
			
				case R.id.merchants_btn_1:    //选择分类
					if (mPopupWindow_qu != null && mPopupWindow_qu.isShowing())
					{
						mPopupWindow_qu.dismiss();
						mPopupWindow_qu = null;
					}
					if (mPopupWindow_xu != null && mPopupWindow_xu.isShowing())
					{
						mPopupWindow_xu.dismiss();
						mPopupWindow_xu = null;
					}
					if (mPopupWindow_type != null && mPopupWindow_type.isShowing())
					{
						mPopupWindow_type.dismiss();
						mPopupWindow_type = null;
						return;
					}
				
					// Categories are fetched again on every open, passing the current regionId;
					// the popup appears in the msg.what 1 branch.
					mMerchantsUtil.GetType(regionId);   //获取分类列表
				break;
	
				
				case R.id.merchants_btn_2: //区域
					
					if (mPopupWindow_type != null && mPopupWindow_type.isShowing())
					{
						mPopupWindow_type.dismiss();
						mPopupWindow_type = null;
					}
					if (mPopupWindow_xu != null && mPopupWindow_xu.isShowing())
					{
						mPopupWindow_xu.dismiss();
						mPopupWindow_xu = null;
					}
					if (mPopupWindow_qu != null && mPopupWindow_qu.isShowing())
					{
						mPopupWindow_qu.dismiss();
						mPopupWindow_qu = null;
						return;
					}
					// Regions are also refetched on every open; the popup appears in the msg.what
					// 2 branch.
					mMerchantsUtil.GetLocal();
					break;
					
				case R.id.merchants_btn_3:  //排序
					if (mPopupWindow_type != null && mPopupWindow_type.isShowing())
					{
						mPopupWindow_type.dismiss();
						mPopupWindow_type = null;
					}
					if (mPopupWindow_qu != null && mPopupWindow_qu.isShowing())
					{
						mPopupWindow_qu.dismiss();
						mPopupWindow_qu = null;
					}
					// Sort options are fetched only once. After that they come from the cached
					// sortlist, and the button toggles the popup without a request.
					if (sortlist == null || sortlist.size() == 0)
					{
						mMerchantsUtil.GetSort();
					} else 
					{
						// Here the toggle check comes after the cache check, so the first tap,
						// which triggers the fetch, cannot close an open sort popup.
						if (mPopupWindow_xu != null && mPopupWindow_xu.isShowing())
						{
							mPopupWindow_xu.dismiss();
							mPopupWindow_xu = null;
						}else 
						{
							SetBtnBG(merchants_btn_3);
							XuPopupWindow();
						}
					}
					
					break;
				default:
				break;
			}
		};
	};
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							Bundle savedInstanceState)
	{
		// Setup runs only for the first call; later calls reuse the view and the existing
		// MerchantsUtil, handler and listeners.
		if (view == null)
		{
			view = inflater.inflate(R.layout.fragment_merchants, null);  //主商家界面
			loadingDialog = new LoadingDialog(getActivity());            //网络动画
			mMerchantsUtil = new MerchantsUtil(getActivity(), loadingDialog, error, handler);  //商家网络请求工具类
			
			IniteView(view);
		}
		
		// Reloads only before any list reply has arrived; once one has (even an empty one),
		// returning to the fragment keeps the current list and page.
		if (list_merchants == null)   //还没有列表数据时需要刷新
		{
			pullRefreshLayout.setRefreshing(true);
			mMerchantsUtil.InitData(pageNum, classifyId, regionId,sortId,classifyParentId);
		}
	
		return view;
	}
	
	
	private void IniteView(View view)
	{
		merchants_btn_1 = (Button) view.findViewById(R.id.merchants_btn_1);
		merchants_btn_2 = (Button) view.findViewById(R.id.merchants_btn_2);
		merchants_btn_3 = (Button) view.findViewById(R.id.merchants_btn_3);
		pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pulllayout);
		footerView = (FooterView) LayoutInflater.from(getActivity())   //自定义底部控件
                .inflate(R.layout.footview, null);
        footerView.setLoadingMore(new FooterView.LoadingMore()      //点击更多
        {
			
			@Override
			public void doSomethings()
			{
				// Uses pageNum as already advanced by the last successful reply, so this requests
				// the following page with the current filters.
				mMerchantsUtil.InitData(pageNum, classifyId, regionId,sortId,classifyParentId);
				footerView.setState(FooterView.State.Loading);
			}
		});
        listView = (ListView) view.findViewById(R.id.listView);
        listView.addFooterView(footerView);
        
		drawable1 = getResources().getDrawable(R.drawable.sj_arrow_gray);
		drawable2 = getResources().getDrawable(R.drawable.sj_arrow_red);
		// setCompoundDrawables draws a drawable at its own bounds, so both arrows get an explicit
		// 30x30 size before being attached to the buttons.
		drawable1.setBounds(0, 0, 30, 30);
		drawable2.setBounds(0, 0, 30, 30);
		
		merchants_btn_1.setCompoundDrawables(null, null, drawable1, null);
		merchants_btn_2.setCompoundDrawables(null, null, drawable1, null);
		merchants_btn_3.setCompoundDrawables(null, null, drawable1, null);
		
		merchants_btn_1.setOnClickListener(click);
		merchants_btn_2.setOnClickListener(click);
		merchants_btn_3.setOnClickListener(click);
		
		listView.setOnItemClickListener(listener_xlist);
		pullRefreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener()   //下拉刷新
		{
			
			@Override
			public void onRefresh()
			{
				// Pull-to-refresh restarts from page 1 with the current filters; the reply then
				// replaces the list.
				pageNum = 1;
				mMerchantsUtil.InitData(pageNum, classifyId, regionId,sortId,classifyParentId);
				
			}
		});
		
	}
	
	
	
	/** 所有的网络请求返回数据 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			// Every request shows the loading dialog, so every reply dismisses it before parsing.
			loadingDialog.dismiss();
			// Starts as non-zero, so a reply that is not valid JSON skips the success branch. A
			// JSON object without a "status" key gives 0 from optInt and is treated as a success.
			int status = 1;
			String response = msg.obj.toString();
			try
			{
				JSONObject object = new JSONObject(response);
				status = object.optInt("status");
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			if (status == 0)  //正常返回
			{
				Gson gson = new Gson();
				switch (msg.what)
				{
					case 0:   //商家列表
						// Page size is taken as 10. For example, page 1 with 10 items sets
						// ClickLoadingMore and pageNum 2; page 2 with 4 items is appended, sets
						// IsAll and moves pageNum to 3.
						MerchantsPInfo info_merchants = gson.fromJson(response, MerchantsPInfo.class);
						List<MerchantsInfo> list_merchant = info_merchants.getData();
						
						if (list_merchant != null && list_merchant.size() != 0)
						{
	                        //若果pageNum是1表示是第一次 加载，加载之后可能会点击更多再次加载，那时pageNum为2，就会走else
	                        if (pageNum ==1 )
	                        {
	                        	// On page 1 the list is replaced by the new one and a new adapter
	                        	// is set; on later pages items are appended to the same list and
	                        	// the existing adapter is notified.
	                        	if (list_merchants != null)
	                        	{
	                        		list_merchants.clear();
	                        	}
	                        	list_merchants = list_merchant;
	                        	mMerchantsAdapter = new MerchantsAdapter(getActivity(), list_merchants);
	                        	listView.setAdapter(mMerchantsAdapter);
							} else   //第二次
							{
	                           list_merchants.addAll(list_merchant);     //调用加入方法
	                           mMerchantsAdapter.notifyDataSetChanged(); //刷新整个列表
							}
	                        
	                        if (list_merchant.size() < 10)    //每次加载后的数量小于10时，表示全部加载完毕
	                            footerView.setState(FooterView.State.IsAll);
	                        else
	                            footerView.setState(FooterView.State.ClickLoadingMore);      //点击加载更多
	                        
	                        // Advanced only when items arrived, so an empty reply leaves the page
	                        // number where it was.
	                        pageNum = pageNum + 1;
							
						}
						else
						{
							 // An empty first page still installs an empty list and adapter. This
							 // keeps list_merchants non-null for later clicks and appends, and
							 // clears rows from a previous filter.
							 if (pageNum == 1)    //第一次
							 {
								 Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show(); //提示
	                             list_merchants = new ArrayList<MerchantsInfo>();    //防止没有数据时出现空指针
	                             mMerchantsAdapter = new MerchantsAdapter(getActivity(), list_merchants);
	                             listView.setAdapter(mMerchantsAdapter);       //注意适配器在任何时候都要为他设置，在第一次也是
							 }else                     //第二次
							 {
								 Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show(); //提示
							 }
							 
                             // Set for an empty reply on any page, so the footer stops offering
                             // more.
                             footerView.setState(FooterView.State.IsAll); 			
						}
						pullRefreshLayout.setRefreshing(false); 
					break;

					// The category popup is built only after its data arrives, and the button
					// turns red at the same moment.
					case 1:   //分类
						TypePInfo info_type = gson.fromJson(response,TypePInfo.class);
						type_1 = info_type.getData();
						SetBtnBG(merchants_btn_1);
						TypyPupwind();     //分类弹窗
					break;
					
					case 2:   //获取全城
						LocalpInfo info_add = gson.fromJson(response, LocalpInfo.class);
						LocalList = info_add.getData();
						SetBtnBG(merchants_btn_2);
						LocalPupwind();     //区域弹窗
					break;
					
					// Stores sortlist, so later taps on the sort button reuse it without a
					// request.
					case 3:   //排序
						Sortinfo info = gson.fromJson(response, Sortinfo.class);
						sortlist = info.getData();
						SetBtnBG(merchants_btn_3);
						XuPopupWindow();
						break;
						
						
					// Reply to GetSmallLocal for the region at Local_pos.
					case 4:   //获取二级城市
						LocalpInfo info_addr = gson.fromJson(response, LocalpInfo.class);
						addrlist = info_addr.getData();
						// A region without second-level entries is applied directly: the popup
						// closes, the button shows its name, regionId becomes its id and page 1
						// reloads.
						if (addrlist == null || addrlist.size() == 0)
						{
							mPopupWindow_qu.dismiss();
							merchants_btn_2.setText(LocalList.get(Local_pos).getLocalName());
							regionId = LocalList.get(Local_pos).getLocalId();
							pageNum = 1;
							mMerchantsUtil.InitData(pageNum, classifyId, regionId,sortId,classifyParentId);
						}else 
						{
							// Otherwise the right column of the open region popup is filled, and
							// listener_local_right handles the final choice.
							list_qu_right.setAdapter(new QuanLocalAdapter(getActivity(), addrlist));
						}
						break;
					default:
						break;
				}
			} else if (msg.what == 0)
			{
				// A non-zero status on a list reply only stops the spinner and re-offers loading
				// more; pageNum and the list stay unchanged.
				pullRefreshLayout.setRefreshing(false);
				footerView.setState(FooterView.State.ClickLoadingMore);
			}
	
		}
	};
	
	
	/**
	 * Shared by all MerchantsUtil requests, so any failed request, including popup data, marks the
	 * list footer as NetBad and stops the refresh spinner.
	 */
	Response.ErrorListener error = new Response.ErrorListener()     //错误返回
	{
		@Override
		public void onErrorResponse(VolleyError error) {
			loadingDialog.dismiss();
			ShowToast("网络错误，稍后重试");
			footerView.setState(FooterView.State.NetBad);    //网络错误时底部显示网络错误状态
			pullRefreshLayout.setRefreshing(false);
			pullRefreshLayout.clearAnimation();
			pullRefreshLayout.isAnimationCacheEnabled();
		}
	};
	
	
    /**
     * Restores the gray text and arrow of the region button however the popup closes.
     */
    PopupWindow.OnDismissListener mDismissListener_qu = new PopupWindow.OnDismissListener(){    //区域弹窗消失的监听
		
		@Override
		public void onDismiss()
		{
			merchants_btn_2.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
			merchants_btn_2.setCompoundDrawables(null, null, drawable1, null);
		}   
	};
	
	/**
	 * Builds a full-screen dropdown below the region button. The left column lists LocalList with
	 * Local_pos highlighted, and the right column list_qu_right fills from msg.what 4 replies.
	 */
	public void LocalPupwind()       //全城弹窗
	{
		View vpopu = LayoutInflater.from(getActivity()).inflate(R.layout.quan_pup_layout, null);
		vpopu.setFocusable(true);
		vpopu.setFocusableInTouchMode(true);
		mPopupWindow_qu = new PopupWindow(vpopu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow_qu.setOutsideTouchable(true);
		mPopupWindow_qu.setFocusable(true);
		mPopupWindow_qu.update();
		mPopupWindow_qu.setOnDismissListener(mDismissListener_qu);
		// Switches off touch-modal mode through the reflective helper below.
		setPopupWindowTouchModal(mPopupWindow_qu, false);
		ListView list_left = (ListView) vpopu.findViewById(R.id.pup_left);   //一级城市
		list_qu_right = (ListView) vpopu.findViewById(R.id.pup_right);   //二级城市
		LinearLayout pup_sq_local = (LinearLayout) vpopu.findViewById(R.id.pup_sq);    //隐藏
		
		// The pup_sq area closes the popup, and the field is cleared so the next button tap opens
		// a new one.
		pup_sq_local.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mPopupWindow_qu.dismiss();
				mPopupWindow_qu = null;
				
			}
		});    
		
		vpopu.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				// Returning false leaves the event unconsumed.
				if (keyCode == KeyEvent.KEYCODE_BACK)
				{
					mPopupWindow_qu.dismiss();
					mPopupWindow_qu = null;
				}
				return false;
			}
		});
		
		
		// Records the scroll position only when scrolling stops, which is enough to restore it on
		// reopen.
		list_left.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == SCROLL_STATE_IDLE)
				{
					Local_position = view.getFirstVisiblePosition();
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				
			}
		});
		
		localadapter = new QuanLocalAdapter(getActivity(), LocalList);
		list_left.setAdapter(localadapter);
		localadapter.Select(Local_pos);
		
		// On reopen, if a non-zero region was chosen before and it had second-level entries, those
		// entries are requested again so the right column refills through msg.what 4.
		if (Local_pos != 0 && LocalList != null && addrlist != null && addrlist.size() != 0)
		{
			mMerchantsUtil.GetSmallLocal(LocalList.get(Local_pos).getLocalId(), classifyId, classifyParentId);
			list_left.setSelection(Local_position);
		}
		
		list_left.setOnItemClickListener(listener_local);
		
		list_qu_right.setOnItemClickListener(listener_local_right);
		
		mPopupWindow_qu.showAsDropDown(merchants_btn_2, 0, 1);
	}
	
	
	
    /**
     * Position 0 applies the whole-city choice at once. Any other position only requests its
     * second-level regions, and the msg.what 4 branch decides whether to apply it or show the
     * children.
     */
    AdapterView.OnItemClickListener listener_local = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			localadapter.notifyDataSetChanged();
			localadapter.Select(position);
			Local_pos = position;
			// Local_pos is already updated, so reopening the popup highlights the whole-city row
			// and skips the second-level request.
			if (position == 0)
			{
				mPopupWindow_qu.dismiss();
				merchants_btn_2.setText("全城");
				regionId = "";
				pageNum = 1;
				pullRefreshLayout.setRefreshing(true);
				mMerchantsUtil.InitData(pageNum, classifyId, regionId, sortId,classifyParentId);
			}else 
			{
				mMerchantsUtil.GetSmallLocal(LocalList.get(position).getLocalId(), classifyId, classifyParentId);      //请求二级城市
			}
		
		}
	};
	
	/**
	 * Applies a second-level region from addrlist, which must hold the list last shown in the
	 * right column.
	 */
	AdapterView.OnItemClickListener listener_local_right = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			mPopupWindow_qu.dismiss();
			merchants_btn_2.setText(addrlist.get(position).getLocalName());
			regionId = addrlist.get(position).getLocalId();
			pageNum = 1;
			pullRefreshLayout.setRefreshing(true);
			mMerchantsUtil.InitData(pageNum, classifyId, regionId,sortId,classifyParentId);
		}
	};
	
	
	
	
	
	/**
	 * Builds the category popup with the same two-column layout as the region popup. The left
	 * column holds type_1 with type_pos highlighted, and the right column shows the children of
	 * the clicked category.
	 */
	public void TypyPupwind()     //分类弹窗
	{
		View vpopu = LayoutInflater.from(getActivity()).inflate(R.layout.quan_pup_layout, null);
		vpopu.setFocusable(true);
		vpopu.setFocusableInTouchMode(true);
		mPopupWindow_type = new PopupWindow(vpopu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mPopupWindow_type.setOutsideTouchable(true);
		mPopupWindow_type.setFocusable(true);
		mPopupWindow_type.update();
		mPopupWindow_type.setOnDismissListener(mDismissListener);
		setPopupWindowTouchModal(mPopupWindow_type, false);
		
		ListView list_left = (ListView) vpopu.findViewById(R.id.pup_left); //一级
		list_right = (ListView) vpopu.findViewById(R.id.pup_right);  //二级
		LinearLayout pup_sq = (LinearLayout) vpopu.findViewById(R.id.pup_sq);
		
		pup_sq.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v)
			{
				mPopupWindow_type.dismiss();
				mPopupWindow_type = null;
				
			}
		});    
		
		vpopu.setOnKeyListener(new View.OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow_type != null)
				{
					mPopupWindow_type.dismiss();
					mPopupWindow_type = null;
				}
				return false;
			}
		});
		
		
		// Keeps type_position current so the left list can scroll back to it on reopen.
		list_left.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState)
			{
				if (scrollState == SCROLL_STATE_IDLE)
				{
					type_position = view.getFirstVisiblePosition();
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount)
			{
				
			}
		});
		
		mPupLeftListAdapter = new PupLeftListAdapter(getActivity(), type_1);
		list_left.setAdapter(mPupLeftListAdapter);
		mPupLeftListAdapter.selected(type_pos);
		// With a remembered non-zero category that has children, the right list is refilled from
		// type_1 at once, without a request, and the left list scrolls back to type_position. It is
		// skipped when the freshly fetched type_1 has become shorter.
		if (type_1 != null && type_pos != 0 && type_pos < type_1.size() && type_1.get(type_pos).getSonList() != null)
		{
			list_left.setSelection(type_position); 
			list_right.setAdapter(new PupRightListAdapter(getActivity(), type_1.get(type_pos).getSonList()));
		}
		
		list_left.setOnItemClickListener(listener_left);
		list_right.setOnItemClickListener(listener_right);
		mPopupWindow_type.showAsDropDown(merchants_btn_1, 0, 1);
	}
	
	
	
	/**
	 * Refreshes the highlight on each click, then either applies a childless category or shows its
	 * children in the right column.
	 */
	AdapterView.OnItemClickListener listener_left = new AdapterView.OnItemClickListener()    //分类一级滑动选择
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			mPupLeftListAdapter.notifyDataSetChanged();
			mPupLeftListAdapter.selected(position);
			
			// A first-level category without children only renames the button, empties classifyId,
			// sends its own id as classifyParentId (empty for 全部分类), and reloads page 1.
			if (type_1.get(position).getSonList() == null)     //若无下级，点击时刷新数据
			{
				merchants_btn_1.setText(type_1.get(position).getClassifyName());
				classifyId = "";
				classifyParentId = type_1.get(position).getClassifyID();
				mPopupWindow_type.dismiss();
				pageNum = 1;
				pullRefreshLayout.setRefreshing(true);
				mMerchantsUtil.InitData(pageNum, classifyId, regionId, sortId,classifyParentId);
			}else 
			{
				list_right.setAdapter(new PupRightListAdapter(getActivity(), type_1.get(position).getSonList()));   //有下级，显示下级数据
			}
			
			// Stored after either case, so listener_right and the next TypyPupwind both refer to
			// this category.
			type_pos = position;   //记录点击的位置
		}
	};
	
	
	/**
	 * Applies a second-level category, which sends both its own id and its parent id, and reloads
	 * page 1.
	 */
	AdapterView.OnItemClickListener listener_right = new AdapterView.OnItemClickListener() {   //二级点击后，刷新

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			merchants_btn_1.setText(type_1.get(type_pos).getSonList().get(position).getClassifyName());
			classifyId = type_1.get(type_pos).getSonList().get(position).getClassifyID();
			pageNum = 1;
			classifyParentId = type_1.get(type_pos).getSonList().get(position).getClassifyParentId();
			pullRefreshLayout.setRefreshing(true);
			mMerchantsUtil.InitData(pageNum, classifyId, regionId, sortId,classifyParentId);
			
			mPopupWindow_type.dismiss();
		}
	};
	
    /**
     * Returns the category button to gray text and the gray arrow on any dismissal, including
     * dismissal from a selection.
     */
    PopupWindow.OnDismissListener mDismissListener = new PopupWindow.OnDismissListener(){      //分类消失时字体颜色置灰替换
		
		@Override
		public void onDismiss()
		{
			merchants_btn_1.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
			merchants_btn_1.setCompoundDrawables(null, null, drawable1, null);
		}   
	};
	
	
	/**
	 * 列表的点击事件转到详情页
	 */
	AdapterView.OnItemClickListener listener_xlist = new AdapterView.OnItemClickListener()
	{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			// The position indexes list_merchants directly because the list has no header view,
			// and the shop id, name and address go to the details screen as extras.
			Intent intent = new Intent(getActivity(), MerchantsDetailsActivity.class);
			intent.putExtra("id", list_merchants.get(position).getShopId());
			intent.putExtra("name", list_merchants.get(position).getShopName());
			intent.putExtra("addr", list_merchants.get(position).getShopAdd());
			startActivity(intent);
		}
	};
	
	
    
    //排序
    public void XuPopupWindow()
    {
       // Single-column popup below the sort button listing sortlist, closed by the pup_sq_local
       // area, the back key or a selection.
       View vpopu = LayoutInflater.from(getActivity()).inflate(R.layout.pop_local_layout, null);
       vpopu.setFocusable(true);
       vpopu.setFocusableInTouchMode(true);
       mPopupWindow_xu = new PopupWindow(vpopu, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
       mPopupWindow_xu.setOutsideTouchable(true);
       mPopupWindow_xu.setFocusable(true);
       mPopupWindow_xu.update();
       mPopupWindow_xu.setOnDismissListener(mDismissListener_xu);
       setPopupWindowTouchModal(mPopupWindow_xu, false);
       ListView pup_list = (ListView) vpopu.findViewById(R.id.pup_list);
       LinearLayout pup_sq_soet = (LinearLayout) vpopu.findViewById(R.id.pup_sq_local);
       
       pup_sq_soet.setOnClickListener(new View.OnClickListener() {
		
		@Override
		public void onClick(View v)
		{
			mPopupWindow_xu.dismiss();
			mPopupWindow_xu = null;
			
		}
	});    
       
       vpopu.setOnKeyListener(new View.OnKeyListener() {
		
		@Override
		public boolean onKey(View v, int keyCode, KeyEvent event)
		{
			if (keyCode == KeyEvent.KEYCODE_BACK && mPopupWindow_xu != null)
			{
				mPopupWindow_xu.dismiss();
				mPopupWindow_xu = null;
			}
			return false;
		}
	});
       pup_list.setOnItemClickListener(listener_sort);
       // A new adapter is built on each open from the cached sortlist.
       sortAdapter = new QuanSortAdapter(getActivity(), sortlist);
       pup_list.setAdapter(sortAdapter);
       mPopupWindow_xu.showAsDropDown(merchants_btn_3, 0, 1);
      
    }
    
    /**
     * Marks a button as active; the three dismiss listeners undo this when their popup closes.
     */
    public void SetBtnBG(Button btn)    //按钮改为红色
    {
       btn.setTextColor(getActivity().getResources().getColor(R.color.red));
       btn.setCompoundDrawables(null, null, drawable2, null);
    }
    
    

    /**
     * Stores the chosen sort id alongside the other filters and reloads from page 1.
     */
    AdapterView.OnItemClickListener listener_sort = new AdapterView.OnItemClickListener() {   //排序的点击操作

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id)
		{
			
			merchants_btn_3.setText(sortlist.get(position).getSortName());
			sortId = sortlist.get(position).getSortID();
			
			mPopupWindow_xu.dismiss();
			pageNum = 1;
			pullRefreshLayout.setRefreshing(true);
			mMerchantsUtil.InitData(pageNum, classifyId, regionId, sortId,classifyParentId);
			
		}
	};
	
    /**
     * Restores the gray idle look of the sort button whenever its popup closes.
     */
    PopupWindow.OnDismissListener mDismissListener_xu = new PopupWindow.OnDismissListener(){    //排序弹窗消失后
		
		@Override
		public void onDismiss()
		{
			merchants_btn_3.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
			merchants_btn_3.setCompoundDrawables(null, null, drawable1, null);
		}   
	};
    
	/**
	 * Calls PopupWindow's non-public setTouchModal through reflection; every popup here passes
	 * false. A null popup is ignored, and any reflection failure is printed and leaves the popup
	 * unchanged.
	 */
	public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
		if(null == popupWindow) {   
			return;
		}
		Method method;
		try {
			method = PopupWindow.class.getDeclaredMethod("setTouchModal", boolean.class);
			method.setAccessible(true);
			method.invoke(popupWindow, touchModal);
		} catch (Exception e) {   
			e.printStackTrace();
		}

	}

}
