/*
 * Shows a paged, filterable voucher list with three dropdown filters (category, region, sort) and
 * pull-to-refresh. Every list request goes through VouchersUtil.InitData with the shared fields
 * page, classifyId, regionId, sortId and classifyParentId. Replies reach handler, where msg.what
 * selects the case. Case 0 fills or extends the list. Cases 1 to 3 store filter options and open
 * the matching popup, and case 4 fills the right column of the region popup. Every filter pick
 * resets page to 1 before reloading, so the reply replaces the list instead of appending to it.
 */
package com.jaltavan.member.fragment;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import com.jaltavan.member.adapter.PupLeftListAdapter;
import com.jaltavan.member.adapter.PupRightListAdapter;
import com.jaltavan.member.adapter.QuanAdapter;
import com.jaltavan.member.adapter.QuanLocalAdapter;
import com.jaltavan.member.adapter.QuanSortAdapter;
import com.jaltavan.member.bean.LocalInfo;
import com.jaltavan.member.bean.LocalpInfo;
import com.jaltavan.member.bean.QuanInfo;
import com.jaltavan.member.bean.QuanpInfo;
import com.jaltavan.member.bean.Sortinfo;
import com.jaltavan.member.bean.TypeInfo;
import com.jaltavan.member.bean.TypePInfo;
import com.jaltavan.member.utilclass.VouchersUtil;
import com.jaltavan.member.view.FooterView;
import com.jaltavan.member.view.LoadingDialog;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VouchersFragment extends BaseFragment {

    /**
     * Inflated only on the first onCreateView and returned on later calls, so InitView and its
     * listeners run once per fragment instance.
     */
    private View view;
    private ListView listView;
    private PopupWindow mPopupWindow_type;//分类弹出
    private PopupWindow mPopupWindow_qu;//区域弹出
    private PopupWindow mPopupWindow_xu;//排序弹出
    private LoadingDialog loadingDialog;
    private PullRefreshLayout pullRefreshLayout;
    private Button quan_btn_1, quan_btn_2, quan_btn_3;
    private FooterView footerView;
    List<QuanInfo> quan_list;//要展示的数据
    private QuanAdapter mQuanAdapter;
    List<TypeInfo> type_1;//要展示的分类
    VouchersUtil mVouchersUtil;
    Drawable drawable1, drawable2;
    private PupLeftListAdapter mPupLeftListAdapter;
    ListView list_right;
    /**
     * The position fields persist across popups, because each popup is rebuilt from scratch on
     * every opening and only these fields carry the earlier choice and scroll offset into the new
     * one.
     */
    int type_pos = 0;//分类名字选中位置
    int type_position = 0;//分类滚动指定位置
    int Local_pos = 0;//区域位置
    int Local_position = 0;//区域滚动位置
    List<LocalInfo> LocalList;//大区域
    /**
     * Advanced only by the handler after a non-empty list reply. It is reset to 1 by refresh and
     * by every filter pick. Example: a page-1 reply with items sets it to 2, so the next footer
     * click asks for page 2.
     */
    int page = 1;//要加载的页码数
    /**
     * An empty string is what the code stores when a filter is cleared, such as regionId after 全城
     * is picked.
     */
    String classifyId = "";//右侧二级菜单的分类Id
    String regionId = "";//区域名字ID
    String sortId = "";//排序Id
    /**
     * Sub-regions of the big region picked in the left column. Handler case 4 fills it, and the
     * right-column click reads it by position.
     */
    List<LocalInfo> addrlist;
    /**
     * Reassigned to the right column of each newly built region popup, so handler case 4 always
     * targets the popup built most recently.
     */
    ListView list_qu_right;
    String classifyParentId = "";//所选二级分类的父分类Id，也用于区域筛选
    List<Sortinfo.SortcInfo> sortlist;
    /**
     * Passed to QuanAdapter when a page-1 or empty reply builds a new adapter. The handler assigns
     * a fresh empty map on every successful list reply.
     */
    Map<Integer, Boolean> expandedRows;
    private QuanLocalAdapter localadapter;
    private QuanSortAdapter sortAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflate, dialog, VouchersUtil and view wiring happen once. Later calls reuse them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_quan, null);
            loadingDialog = new LoadingDialog(getActivity());
            Log.i("Fragment", "VouchersFragment");
            // Both result paths dismiss loadingDialog: successful replies through handler,
            // failures through error.
            mVouchersUtil = new VouchersUtil(getActivity(), loadingDialog, error, handler);
            InitView(view);
        }
        // Loads only when nothing is shown yet. In that state page is still 1, because page only
        // advances after a non-empty reply, and that reply also fills quan_list.
        if (quan_list == null || quan_list.size() == 0) {
            pullRefreshLayout.setRefreshing(true);
            mVouchersUtil.InitData(page, classifyId, regionId, sortId, classifyParentId);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Binds the filter buttons, the footer and the refresh listener. Adapters come later, from the
     * handler.
     */
    private void InitView(View view) {
        pullRefreshLayout = (PullRefreshLayout) view.findViewById(R.id.pulllayout);
        listView = (ListView) view.findViewById(R.id.listView);
        quan_btn_1 = (Button) view.findViewById(R.id.quan_btn_1);
        quan_btn_2 = (Button) view.findViewById(R.id.quan_btn_2);
        quan_btn_3 = (Button) view.findViewById(R.id.quan_btn_3);
        // The footer is added before any adapter is set, which older Android ListView releases
        // require for footers. Its loadingMore callback requests the next page.
        footerView = (FooterView) LayoutInflater.from(getActivity()).inflate(R.layout.footview, null);
        footerView.setLoadingMore(loadingMore);
        listView.addFooterView(footerView);
        pullRefreshLayout.setOnRefreshListener(listener_refresh);
        drawable1 = getResources().getDrawable(R.drawable.sj_arrow_gray);
        drawable2 = getResources().getDrawable(R.drawable.sj_arrow_red);

        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // here or the arrows would not show. Both arrows are 30 by 30 pixels.
        drawable1.setBounds(0, 0, 30, 30);
        drawable2.setBounds(0, 0, 30, 30);

        // All three buttons start with the gray arrow. SetBtnBG switches a button to red, and each
        // popup's dismiss listener switches it back.
        quan_btn_1.setCompoundDrawables(null, null, drawable1, null);
        quan_btn_2.setCompoundDrawables(null, null, drawable1, null);
        quan_btn_3.setCompoundDrawables(null, null, drawable1, null);
        quan_btn_1.setOnClickListener(click);
        quan_btn_2.setOnClickListener(click);
        quan_btn_3.setOnClickListener(click);
        listView.setOnItemClickListener(listener_xlist);

    }

    /**
     * Each button first closes the other two popups, whose dismiss listeners then restore those
     * buttons to gray. A click on a button whose popup is already showing only closes it, so each
     * button toggles. Fields are set to null after dismiss, so a later isShowing check sees no
     * popup.
     */
    View.OnClickListener click = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.quan_btn_1:
                    if (mPopupWindow_qu != null && mPopupWindow_qu.isShowing()) {
                        mPopupWindow_qu.dismiss();
                        mPopupWindow_qu = null;
                    }
                    if (mPopupWindow_xu != null && mPopupWindow_xu.isShowing()) {
                        mPopupWindow_xu.dismiss();
                        mPopupWindow_xu = null;
                    }
                    if (mPopupWindow_type != null && mPopupWindow_type.isShowing()) {
                        mPopupWindow_type.dismiss();
                        mPopupWindow_type = null;
                    } else {
                        // Categories are fetched again on every opening, filtered by the current
                        // regionId. The popup itself opens in handler case 1 once the reply
                        // arrives.
                        mVouchersUtil.GetType(regionId);
                    }
                    break;
                case R.id.quan_btn_2:
                    if (mPopupWindow_type != null && mPopupWindow_type.isShowing()) {
                        mPopupWindow_type.dismiss();
                        mPopupWindow_type = null;
                    }
                    if (mPopupWindow_xu != null && mPopupWindow_xu.isShowing()) {
                        mPopupWindow_xu.dismiss();
                        mPopupWindow_xu = null;
                    }
                    if (mPopupWindow_qu != null && mPopupWindow_qu.isShowing()) {
                        mPopupWindow_qu.dismiss();
                        mPopupWindow_qu = null;
                    } else {
                        // Regions are fetched only once. After handler case 2 stores LocalList,
                        // later clicks open the popup straight from that cached list.
                        if (LocalList == null) {
                            mVouchersUtil.GetLocal();
                        } else {
                            SetBtnBG(quan_btn_2);
                            LocalPupwind();
                        }
                    }
                    break;
                // Sort options are also cached. The toggle check for the sort popup sits inside
                // the cached branch, so the first click always fetches, and an empty sortlist is
                // fetched again.
                case R.id.quan_btn_3:
                    if (mPopupWindow_type != null && mPopupWindow_type.isShowing()) {
                        mPopupWindow_type.dismiss();
                        mPopupWindow_type = null;
                    }
                    if (mPopupWindow_qu != null && mPopupWindow_qu.isShowing()) {
                        mPopupWindow_qu.dismiss();
                        mPopupWindow_qu = null;
                    }
                    if (sortlist == null || sortlist.size() == 0)
                        mVouchersUtil.GetSort();
                    else {
                        if (mPopupWindow_xu != null && mPopupWindow_xu.isShowing()) {
                            mPopupWindow_xu.dismiss();
                            mPopupWindow_xu = null;
                        } else {
                            SetBtnBG(quan_btn_3);
                            XuPopupWindow();
                        }

                    }
                    break;
            }
        }
    };
    AdapterView.OnItemClickListener listener_xlist = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
        }
    };
    /**
     * Sends the current page, which the last non-empty reply already advanced. The footer shows
     * Loading until the handler or error sets another state.
     */
    FooterView.LoadingMore loadingMore = new FooterView.LoadingMore() {
        @Override
        public void doSomethings() {
            footerView.setState(FooterView.State.Loading);
            mVouchersUtil.InitData(page, classifyId, regionId, sortId, classifyParentId);
        }
    };
    /**
     * Resetting page to 1 makes handler case 0 replace quan_list instead of appending to it.
     */
    PullRefreshLayout.OnRefreshListener listener_refresh = new PullRefreshLayout.OnRefreshListener() {


        @Override
        public void onRefresh() {
            page = 1;
            mVouchersUtil.InitData(page, classifyId, regionId, sortId, classifyParentId);
        }
    };
    /**
     * Runs on the thread that created the fragment and serves all five reply kinds. The loading
     * dialog is dismissed first, whatever the status.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            loadingDialog.dismiss();
            String response = msg.obj.toString(), status = "", serverMsg = "";
            try {
                JSONObject obj = new JSONObject(response);
                status = obj.optString("status");
                serverMsg = obj.optString("msg");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Only status "0" counts as success. Any other status, including the empty default
            // left when the body is not JSON, shows the server msg and leaves the list as it was.
            // For a list reply it also stops the refresh indicator and lets the footer be clicked
            // again.
            if (status.equals("0")) {
                // Each case parses the same response string again into its own bean type.
                Gson gson = new Gson();
                switch (msg.what) {
                    // List reply. A non-empty page 1 replaces the list and builds a new adapter. A
                    // non-empty later page appends in place. An empty page 1 shows an empty list,
                    // and an empty later page only reports that no more data exists.
                    case 0:
                        QuanpInfo info_quan = gson.fromJson(response, QuanpInfo.class);
                        List<QuanInfo> data_list = info_quan.getData();
                        expandedRows = new HashMap<Integer, Boolean>();
                        if (data_list != null && data_list.size() != 0) {
                            if (page == 1) {
                                // Empties the previous list object, which the old adapter still
                                // holds, before the new adapter takes over.
                                if (quan_list != null)
                                    quan_list.clear();
                                quan_list = data_list;
                                mQuanAdapter = new QuanAdapter(getActivity(), quan_list, expandedRows);
                                listView.setAdapter(mQuanAdapter);
                            } else {
                                // Appending to the same object the adapter holds means
                                // notifyDataSetChanged is enough to show the new rows.
                                quan_list.addAll(data_list);
                                mQuanAdapter.notifyDataSetChanged();
                            }
                            // Leaves the footer clickable for the next page and then advances
                            // page. Example: page 2 arrives with items, footer is clickable, page
                            // becomes 3.
                            footerView.setState(FooterView.State.ClickLoadingMore);
                            page++;
                        } else {
                            // On page 1 an empty adapter is still installed, so rows from an
                            // earlier filter disappear.
                            if (page == 1) {
                                Toast.makeText(getActivity(), "没有数据", Toast.LENGTH_SHORT).show();
                                quan_list = new ArrayList<QuanInfo>();
                                mQuanAdapter = new QuanAdapter(getActivity(), quan_list, expandedRows);
                                listView.setAdapter(mQuanAdapter);
                            } else {
                                Toast.makeText(getActivity(), "没有更多数据", Toast.LENGTH_SHORT).show();
                            }
                            // IsAll marks the list as exhausted. page is not advanced, so a
                            // refresh or a filter pick is what restarts paging.
                            footerView.setState(FooterView.State.IsAll);
                        }
                        pullRefreshLayout.setRefreshing(false);
                        break;
                    // Category reply. type_1 is replaced, and TypyPupwind reads it together with
                    // the saved type_pos.
                    case 1:
                        TypePInfo info_type = gson.fromJson(response, TypePInfo.class);
                        type_1 = info_type.getData();
                        SetBtnBG(quan_btn_1);
                        TypyPupwind();
                        break;
                    // Region reply. LocalList is cached from here on, so quan_btn_2 never fetches
                    // it again.
                    case 2:
                        LocalpInfo info_add = gson.fromJson(response, LocalpInfo.class);
                        LocalList = info_add.getData();
                        SetBtnBG(quan_btn_2);
                        LocalPupwind();
                        break;
                    case 3:
                        Sortinfo info = gson.fromJson(response, Sortinfo.class);
                        sortlist = info.getData();
                        SetBtnBG(quan_btn_3);
                        XuPopupWindow();
                        break;
                    // Sub-region reply. It fills the right column of the region popup built most
                    // recently. A null list leaves that column as it was.
                    case 4:
                        LocalpInfo info_addr = gson.fromJson(response, LocalpInfo.class);
                        addrlist = info_addr.getData();
                        if (addrlist != null) {
                            list_qu_right.setAdapter(new QuanLocalAdapter(getActivity(), addrlist));
                        }
                        break;
                }
            } else {
                Toast.makeText(getActivity(), serverMsg, Toast.LENGTH_SHORT).show();
                // Only a list reply changes the refresh and footer state here. Popup replies with
                // a failing status show the message and open nothing.
                if (msg.what == 0) {
                    pullRefreshLayout.setRefreshing(false);
                    footerView.setState(FooterView.State.ClickLoadingMore);
                }
            }

        }
    };
    /**
     * Serves every request kind, not only list loads, so even a failed popup fetch sets the footer
     * to NetBad and stops the refresh indicator.
     */
    Response.ErrorListener error = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            loadingDialog.dismiss();
            ShowToast("网络错误，稍后重试");
            pullRefreshLayout.setRefreshing(false);
            footerView.setState(FooterView.State.NetBad);
            pullRefreshLayout.clearAnimation();
        }
    };

    //分类筛选
    public void TypyPupwind() {
        // Builds a full-screen popup anchored under quan_btn_1. The focusable settings let vpopu
        // receive the back key that the listener below handles.
        View vpopu = LayoutInflater.from(getActivity()).inflate(R.layout.quan_pup_layout, null);
        vpopu.setFocusable(true);
        vpopu.setFocusableInTouchMode(true);
        mPopupWindow_type = new PopupWindow(vpopu, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow_type.setOutsideTouchable(true);
        mPopupWindow_type.setFocusable(true);
        mPopupWindow_type.update();
        mPopupWindow_type.setOnDismissListener(mDismissListener_type);
        // Switches off touch-modal mode through reflection, alongside setOutsideTouchable.
        setPopupWindowTouchModal(mPopupWindow_type, false);

        ListView list_left = (ListView) vpopu.findViewById(R.id.pup_left);
        list_right = (ListView) vpopu.findViewById(R.id.pup_right);
        // pup_sq is the area of the popup layout that closes the popup when clicked.
        LinearLayout pup_sq = (LinearLayout) vpopu.findViewById(R.id.pup_sq);
        pup_sq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow_type.dismiss();
                mPopupWindow_type = null;
            }
        });
        // Returns false, so the key event is not consumed here.
        vpopu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow_type.dismiss();
                    mPopupWindow_type = null;
                }
                return false;
            }
        });
        // Saves the left column's first visible row whenever scrolling stops, so the next opening
        // can scroll back with setSelection.
        list_left.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    type_position = view.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
        // Highlights the saved category even when the restore below is skipped.
        mPupLeftListAdapter = new PupLeftListAdapter(getActivity(), type_1);
        list_left.setAdapter(mPupLeftListAdapter);
        mPupLeftListAdapter.selected(type_pos);
        // Restores the earlier choice. The right column is filled only when a category other than
        // index 0, with children, was picked. type_pos indexes the freshly fetched type_1, so the
        // right column is skipped when that list has become shorter.
        if (type_1 != null && type_pos != 0 && type_pos < type_1.size() && type_1.get(type_pos).getSonList() != null) {
            list_left.setSelection(type_position);
            list_right.setAdapter(new PupRightListAdapter(getActivity(), type_1.get(type_pos).getSonList()));
        }
        // Left clicks choose a parent category, and right clicks choose one of its sons.
        list_left.setOnItemClickListener(listener_left_type);
        list_right.setOnItemClickListener(listener_right_type);
        // The offset of 1 places the popup one pixel below the button.
        mPopupWindow_type.showAsDropDown(quan_btn_1, 0, 1);

    }

    /**
     * Runs on every dismissal, by pup_sq, back key, outside touch or item pick, and puts the
     * button back to gray.
     */
    PopupWindow.OnDismissListener mDismissListener_type = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            quan_btn_1.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
            quan_btn_1.setCompoundDrawables(null, null, drawable1, null);
        }
    };
    //区域筛选
    public void LocalPupwind() {
        // Same structure as the category popup, but it reads the cached LocalList and uses
        // list_qu_right as its right column.
        View vpopu = LayoutInflater.from(getActivity()).inflate(R.layout.quan_pup_layout, null);
        vpopu.setFocusable(true);
        vpopu.setFocusableInTouchMode(true);
        mPopupWindow_qu = new PopupWindow(vpopu, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow_qu.setOutsideTouchable(true);
        mPopupWindow_qu.setFocusable(true);
        mPopupWindow_qu.update();
        mPopupWindow_qu.setOnDismissListener(mDismissListener_qu);
        setPopupWindowTouchModal(mPopupWindow_qu, false);

        ListView list_left = (ListView) vpopu.findViewById(R.id.pup_left);
        list_qu_right = (ListView) vpopu.findViewById(R.id.pup_right);
        LinearLayout pup_sq_local = (LinearLayout) vpopu.findViewById(R.id.pup_sq);
        pup_sq_local.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow_qu.dismiss();
                mPopupWindow_qu = null;
            }
        });
        vpopu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow_qu.dismiss();
                    mPopupWindow_qu = null;
                }
                return false;
            }
        });
        list_left.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE) {
                    Local_position = view.getFirstVisiblePosition();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });

        // Local_pos is highlighted even when the right column stays empty.
        localadapter = new QuanLocalAdapter(getActivity(), LocalList);
        list_left.setAdapter(localadapter);
        localadapter.Select(Local_pos);
        // A big region other than index 0 was picked earlier, so its sub-regions are requested
        // again. list_qu_right was assigned above, so handler case 4 fills this popup's right
        // column and not an old one.
        if (Local_pos != 0&&LocalList!=null) {
            mVouchersUtil.GetSmallLocal(LocalList.get(Local_pos).getLocalId(), classifyId,classifyParentId);
            list_left.setSelection(Local_position);
        }
        list_left.setOnItemClickListener(listener_local);
        list_qu_right.setOnItemClickListener(listener_local_right);
        mPopupWindow_qu.showAsDropDown(quan_btn_2, 0, 1);
    }
    /**
     * Changes only classifyId and classifyParentId. regionId and sortId stay as they are and are
     * sent with the reload.
     */
    AdapterView.OnItemClickListener listener_left_type = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
            mPupLeftListAdapter.notifyDataSetChanged();
            mPupLeftListAdapter.selected(arg2);
            // A category with no son list is applied at once: classifyId is cleared, classifyParentId
            // becomes its own id (empty for 全部分类), and the list reloads from page 1.
            // Otherwise its sons fill the right column and nothing reloads yet. type_pos is
            // updated in both cases, and the right column reads sons of type_pos.
            if (type_1.get(arg2).getSonList() == null) {
                quan_btn_1.setText(type_1.get(arg2).getClassifyName());
                classifyId = "";
                classifyParentId = type_1.get(arg2).getClassifyID();
                mPopupWindow_type.dismiss();
                page = 1;
                pullRefreshLayout.setRefreshing(true);
                mVouchersUtil.InitData(page, classifyId, regionId, sortId, classifyParentId);
            } else
                list_right.setAdapter(new PupRightListAdapter(getActivity(), type_1.get(arg2).getSonList()));
            type_pos = arg2;
        }
    };
    /**
     * The category sent is the son's own id, and classifyParentId becomes the parent id the son
     * carries. Example: a son under parent P sends its own id with P's id. type_pos must still
     * point at the parent whose sons fill the right column.
     */
    AdapterView.OnItemClickListener listener_right_type = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
            quan_btn_1.setText(type_1.get(type_pos).getSonList().get(arg2).getClassifyName());
            mPopupWindow_type.dismiss();
            classifyId = type_1.get(type_pos).getSonList().get(arg2).getClassifyID();
            classifyParentId= type_1.get(type_pos).getSonList().get(arg2).getClassifyParentId();
            page = 1;
            pullRefreshLayout.setRefreshing(true);
            mVouchersUtil.InitData(page, classifyId, regionId, sortId, classifyParentId);
        }
    };
    /**
     * The region counterpart of mDismissListener_type.
     */
    PopupWindow.OnDismissListener mDismissListener_qu = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            quan_btn_2.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
            quan_btn_2.setCompoundDrawables(null, null, drawable1, null);
        }
    };
    /**
     * Local_pos is saved before anything else, so a later opening restores this row. Index 0
     * clears the region and reloads at once. Any other row only requests its sub-regions, filtered
     * by the current category ids, and nothing reloads until a sub-region is picked.
     */
    AdapterView.OnItemClickListener listener_local = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1,
                                int arg2, long arg3) {
            Local_pos = arg2;
            localadapter.notifyDataSetChanged();
            localadapter.Select(arg2);
            if (arg2==0){
                mPopupWindow_qu.dismiss();
                quan_btn_2.setText("全城");
                regionId="";
                page = 1;
                pullRefreshLayout.setRefreshing(true);
                mVouchersUtil.InitData(page, classifyId, regionId, sortId,classifyParentId);
            }else
                mVouchersUtil.GetSmallLocal(LocalList.get(arg2).getLocalId(), classifyId,classifyParentId);
        }
    };
    /**
     * regionId only ever holds a sub-region id or empty. Picking a big region alone never sets it.
     */
    AdapterView.OnItemClickListener listener_local_right = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            mPopupWindow_qu.dismiss();
            quan_btn_2.setText(addrlist.get(position).getLocalName());
            regionId = addrlist.get(position).getLocalId();
            page = 1;
            pullRefreshLayout.setRefreshing(true);
            mVouchersUtil.InitData(page, classifyId, regionId, sortId,classifyParentId);
        }
    };
    /**
     * Sort picks keep the category and region filters and reload from page 1.
     */
    AdapterView.OnItemClickListener listener_sort = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            quan_btn_3.setText(sortlist.get(position).getSortName());
            mPopupWindow_xu.dismiss();
            sortId = sortlist.get(position).getSortID();
            page = 1;
            pullRefreshLayout.setRefreshing(true);
            mVouchersUtil.InitData(page, classifyId, regionId, sortId,classifyParentId);
        }
    };
    /**
     * A single-list popup with its own layout. Unlike the other two, it neither restores a
     * selection nor a scroll position.
     */
    public void XuPopupWindow() {
        View vpopu = LayoutInflater.from(getActivity()).inflate(R.layout.pop_local_layout, null);
        vpopu.setFocusable(true);
        vpopu.setFocusableInTouchMode(true);
        mPopupWindow_xu = new PopupWindow(vpopu, ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mPopupWindow_xu.setOutsideTouchable(true);
        mPopupWindow_xu.setFocusable(true);
        mPopupWindow_xu.update();
        mPopupWindow_xu.setOnDismissListener(mDismissListener_xu);
        setPopupWindowTouchModal(mPopupWindow_xu, false);

        ListView pup_list = (ListView) vpopu.findViewById(R.id.pup_list);
        LinearLayout pup_sq_soet = (LinearLayout) vpopu.findViewById(R.id.pup_sq_local);
        pup_sq_soet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow_xu.dismiss();
                mPopupWindow_xu = null;
            }
        });
        vpopu.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    mPopupWindow_xu.dismiss();
                    mPopupWindow_xu = null;
                }
                return false;
            }
        });
        pup_list.setOnItemClickListener(listener_sort);
        sortAdapter = new QuanSortAdapter(getActivity(), sortlist);
        pup_list.setAdapter(sortAdapter);
        mPopupWindow_xu.showAsDropDown(quan_btn_3, 0, 1);
    }
    PopupWindow.OnDismissListener mDismissListener_xu = new PopupWindow.OnDismissListener() {

        @Override
        public void onDismiss() {
            quan_btn_3.setTextColor(getActivity().getResources().getColor(R.color.text_huise));
            quan_btn_3.setCompoundDrawables(null, null, drawable1, null);
        }
    };

    /**
     * Marks the button whose popup is opening: red text and red arrow. The popup's dismiss
     * listener reverts both.
     */
    public void SetBtnBG(Button btn) {
        btn.setTextColor(getActivity().getResources().getColor(R.color.red));
        btn.setCompoundDrawables(null, null, drawable2, null);
    }

    /**
     * 通过反射调用PopupWindow的setTouchModal
     */
    public static void setPopupWindowTouchModal(PopupWindow popupWindow, boolean touchModal) {
        // setTouchModal is not public on PopupWindow, so it is looked up as a declared method and
        // made accessible. Any failure is printed and ignored, and the popup keeps its default
        // touch-modal setting.
        if (null == popupWindow) {
            return;
        }

        Method method = null;
        try {
            method = PopupWindow.class.getDeclaredMethod("setTouchModal", new Class[]{boolean.class});
            method.setAccessible(true);

            method.invoke(popupWindow, touchModal);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
