/*
 * Shows one community activity's details: each onResume POSTs a detail request and a request for
 * the first 3 winners. The detail callback fills the text views and image, attaches adapters for
 * comments, user dynamics and recommendations, and, depending on the Intent's type, sets the join
 * and state buttons through setState. The winner callback reveals the winner section only when at
 * least one winner comes back. Clicks open the full winner list, the comment list, or the trade
 * screen. The trade screen is started with extras that deployIntent copies from the last parsed
 * detail, so these buttons do nothing until a detail response has supplied every field
 * deployIntent requires.
 */
package com.jaltavan.member.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.adapter.CommunityActivityCommentAdapter;
import com.jaltavan.member.adapter.CommunityActivityDynamicAdapter;
import com.jaltavan.member.adapter.CommunityActivityWinnerAdapter;
import com.jaltavan.member.adapter.CommunityRecommendAdapter;
import com.jaltavan.member.bean.CloudCuyDetail;
import com.jaltavan.member.bean.DrawInfo;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommunityActivityDetailActivity extends BaseActivity implements View.OnClickListener{

	private String cloudcuyId;
	/**
	 * The activity itself, kept in a field so the anonymous listener callbacks can pass it to
	 * adapters and Intents where this would mean the listener.
	 */
	private Context context=this;
	/**
	 * Copied from each detail response and forwarded to the winner list screen; it is null until
	 * the first detail response is parsed.
	 */
	private String winCount;
	private ImageView cloudcuyImageView;
    private TextView cloudcuyDescribeTextView;
    private TextView ruleTextView;
    private TextView validitydateTextView;
    private TextView vaildTimeTextView;
    private TextView dynamicCountTextView;
	
    private ListView recommendListView;
    private ListView winnerListView;
    private ListView userDynamicListView;
    private ListView commentListView;
    
    /**
     * Starts empty, so deployIntent sees null fields and returns null until a detail response
     * replaces this object.
     */
    private CloudCuyDetail cloudCuyDetail=new CloudCuyDetail();
    
    private View commentTitleView;
    private View winnerTitleView;
    private View winnerView;
    private Button joinButton;
    private Button stateButton;
    /**
     * Optional Intent extra; when present it is added to the detail request and passed to the
     * trade screen from the state button.
     */
    private String recordId;
    /**
     * Read from the Intent with default 0. Only 1 and 2 lead to setState; any other value leaves
     * both buttons as the layout defines them.
     */
    private int type;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_communityactivitydetail);

		TextView titleTextView = (TextView) findViewById(R.id.tv_title);
		titleTextView.setText("社区活动");
		ImageButton back = (ImageButton) findViewById(R.id.title_back);
		back.setOnClickListener(this);
		cloudcuyId=getIntent().getStringExtra("cloudcuyId");
		type=getIntent().getIntExtra("type", 0);
		recordId=getIntent().getStringExtra("recordId");
		
		initView();
	}
	
	@Override
	protected void onResume() {
		// Both requests run on every resume, not just on creation, so the page and button states
		// are reloaded when the user comes back from a screen this one started.
		super.onResume();
		requestDetail();
		requestWinners();
	}

	private void initView() {
		cloudcuyImageView=(ImageView)findViewById(R.id.imageview);
		cloudcuyDescribeTextView=(TextView)findViewById(R.id.name);
		ruleTextView=(TextView)findViewById(R.id.rule);
		validitydateTextView=(TextView)findViewById(R.id.validitydate);
		vaildTimeTextView=(TextView)findViewById(R.id.vaildtime);
		dynamicCountTextView=(TextView)findViewById(R.id.dynamiccount);
		winnerView=findViewById(R.id.winnerview);
		// Hidden until the winners request returns a non-empty list.
		winnerView.setVisibility(View.GONE);
		winnerTitleView=findViewById(R.id.winnertitle);
		commentTitleView=findViewById(R.id.evaluatetitle);
		userDynamicListView=(ListView)findViewById(R.id.dynamiclistview);
		commentListView=(ListView)findViewById(R.id.evaluatelistview);
		recommendListView=(ListView)findViewById(R.id.recommendlistview);
		winnerListView=(ListView)findViewById(R.id.winnerlistview);
		stateButton=(Button)findViewById(R.id.state);
		joinButton=(Button)findViewById(R.id.join);
		stateButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		winnerTitleView.setOnClickListener(this);
		commentTitleView.setOnClickListener(this);
	}


	private void requestDetail() {
		Map<String, String> map = new HashMap<String, String>();
        map.put("userId", MyApplication.user.userID);
        map.put("userNum", MyApplication.user.userNum);
        map.put("cloudcuyId", cloudcuyId);
        if(recordId!=null){
            map.put("recordId", recordId);
        }
        new VolleyNetWork(this,new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            	System.out.println(response);
            	try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject.getString("status").equals("0")){
						Gson gson=new Gson();
						String data=jsonObject.get("data").toString();
						cloudCuyDetail=gson.fromJson(data, CloudCuyDetail.class);
						winCount=cloudCuyDetail.winCount;
						// The name and price are shown only together; for example, name "A" and
						// money "10" produce "A  ￥10".
						if(cloudCuyDetail.cloudcuyName!=null&&cloudCuyDetail.cloudcuyMoney!=null){
							cloudcuyDescribeTextView.setText(cloudCuyDetail.cloudcuyName+"  ￥"+cloudCuyDetail.cloudcuyMoney);	
						}
						if(cloudCuyDetail.cloudcuySmallImgUrl!=null){
							// The response carries a relative path, which is appended to the file
							// host's base address.
							ShowImg(cloudcuyImageView, "http://files.example:7097/"+cloudCuyDetail.cloudcuySmallImgUrl);								
						}
						if(cloudCuyDetail.cloudcuyRules!=null){
							ruleTextView.setText(cloudCuyDetail.cloudcuyRules);	
						}
						if(cloudCuyDetail.cloudcuyValidityDate!=null){
							validitydateTextView.setText(cloudCuyDetail.cloudcuyValidityDate);
						}
						if(cloudCuyDetail.vaildTime!=null){
							vaildTimeTextView.setText(cloudCuyDetail.vaildTime);	
						}
						if(cloudCuyDetail.userDynamicCount!=null){
							dynamicCountTextView.setText(cloudCuyDetail.userDynamicCount);
						}
						
						// A new adapter is set on each detail response; a list whose field is null
						// keeps whatever adapter it had before.
						if(cloudCuyDetail.comment!=null){
							CommunityActivityCommentAdapter communityActivityCommentAdapter=new CommunityActivityCommentAdapter(context,cloudCuyDetail.comment);
							commentListView.setAdapter(communityActivityCommentAdapter);
						}
						
						if(cloudCuyDetail.userDynamic!=null){
							CommunityActivityDynamicAdapter communityActivityDynamicAdapter=new CommunityActivityDynamicAdapter(context, cloudCuyDetail.userDynamic);
							userDynamicListView.setAdapter(communityActivityDynamicAdapter);
						}
						
						if(cloudCuyDetail.recommend!=null){
							CommunityRecommendAdapter communityRecommendAdapter=new CommunityRecommendAdapter(context,cloudCuyDetail.recommend);
							recommendListView.setAdapter(communityRecommendAdapter);
						}
						
						switch (type) {
						case 1:
							// With type 1, setState reads only istake, so Integer.MAX_VALUE is
							// just a placeholder takeStatus. Integer.parseInt needs numeric
							// strings, and the NumberFormatException it throws is not caught by
							// the JSONException handler below.
							setState(Integer.MAX_VALUE, Integer.parseInt(cloudCuyDetail.istake));
							break;
						case 2:
							setState(Integer.parseInt(cloudCuyDetail.takeStatus), Integer.parseInt(cloudCuyDetail.istake));
							break;
						default:
							break;
						}
					}else{
						ShowToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
            }
        },new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ShowToast("网络错误，稍后重试");
            }
        }, "http://api.example:7090//community/cloudcuy/detail", map).NetWorkPost();
	}
	
	private void requestWinners() {
		Map<String, String> map = new HashMap<String, String>();
        map.put("userId", MyApplication.user.userID);
        map.put("userNum", MyApplication.user.userNum);
		// Always page 1 with size 3: this screen shows only a preview, and the full list is in
		// CommunitActivityWinnerList.
		map.put("pageNum", "1");
		map.put("pageSize", "3");
		map.put("cloudcuyId", cloudcuyId);
		
		new VolleyNetWork(this,new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				System.out.println(response);
				try {
					JSONObject jsonObject=new JSONObject(response);
					if(jsonObject.getString("status").equals("0")){
						Gson gson=new Gson();
						jsonObject.get("data").toString();
						final ArrayList<DrawInfo> winners=gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<DrawInfo>>() {}.getType());
						// An empty list leaves the section as it was, so once it has been shown it
						// stays visible after later empty responses.
						if(winners.size()>0){
							winnerView.setVisibility(View.VISIBLE);
							CommunityActivityWinnerAdapter communityActivityWinnerAdapter=new CommunityActivityWinnerAdapter(context,winners);
							winnerListView.setAdapter(communityActivityWinnerAdapter);
						}
					}else{
						ShowToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		},new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ShowToast("网络错误，稍后重试");
			}
		}, "http://api.example:7090//community/cloudcuy/winerList", map).NetWorkPost();
	}
	
	/**
	 * Sets the join and state buttons from type, istake and takeStatus. For type 1, join is shown
	 * and state is hidden; istake 0 greys out join and makes it unclickable, while istake 1
	 * enables it. For type 2 with istake 0, only the state button shows: takeStatus -1, 0, 2 and 3
	 * give grey, unclickable labels, and 1 gives a red, clickable button. For type 2 with istake
	 * 1, join is enabled, and the state button appears only when takeStatus is 1. Values outside
	 * these cases leave the buttons unchanged.
	 */
	private void setState(int takeStatus,int istake){
		switch (type) {
		case 1:
			joinButton.setVisibility(View.VISIBLE);
			stateButton.setVisibility(View.GONE);
			switch (istake) {
			case 0:
				joinButton.setBackgroundResource(R.drawable.gray_dark_shape);
				joinButton.setClickable(false);
				break;
			case 1:
				joinButton.setBackgroundResource(R.drawable.red_btn_yj);
				joinButton.setClickable(true);
				break;
			default:
				break;
			}
			break;
		case 2:
			switch (istake) {
			case 0:
				joinButton.setVisibility(View.GONE);
				stateButton.setVisibility(View.VISIBLE);
				switch (takeStatus) {
				case -1:
					stateButton.setText("待开奖");
					stateButton.setBackgroundResource(R.drawable.gray_dark_shape);
					stateButton.setClickable(false);	
					break;
				case 0:
					stateButton.setText("未中奖");
					stateButton.setBackgroundResource(R.drawable.gray_dark_shape);
					stateButton.setClickable(false);	
					break;
				case 1:
					stateButton.setBackgroundResource(R.drawable.red_btn_yj);
					stateButton.setClickable(true);	
					stateButton.setText("使用");
					break;
				case 2:
					stateButton.setText("已使用");
					stateButton.setBackgroundResource(R.drawable.gray_dark_shape);
					stateButton.setClickable(false);		
					break;
				case 3:
					stateButton.setText("已过期");
					stateButton.setBackgroundResource(R.drawable.gray_dark_shape);
					stateButton.setClickable(false);
					break;
				default:
					break;
				}
				break;
			case 1:
				joinButton.setVisibility(View.VISIBLE);
				joinButton.setBackgroundResource(R.drawable.red_btn_yj);
				joinButton.setClickable(true);
				switch (takeStatus) {
				case -1:
				case 0:
				case 2:
				case 3:
					stateButton.setVisibility(View.GONE);
					break;
				case 1:
					stateButton.setVisibility(View.VISIBLE);
					stateButton.setBackgroundResource(R.drawable.red_btn_yj);
					stateButton.setClickable(true);	
					stateButton.setText("使用");
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	// returns null until the detail has every field the trade screen needs
	private Intent deployIntent() {
		// cloudcuySmallImgUrl is the only extra not required to be non-null, so the trade screen
		// may receive it as null.
		Intent intent=null;
		if(cloudCuyDetail.cloudcuyId!=null&&cloudCuyDetail.cloudcuyName!=null&&cloudCuyDetail.cloudcuyMoney!=null&&cloudCuyDetail.cloudcuyRules!=null&&cloudCuyDetail.shopName!=null){
			intent=new Intent(context, CommunityActivityTradeActivity.class);
	    	intent.putExtra("cloudcuyId", cloudCuyDetail.cloudcuyId);
	    	intent.putExtra("cloudcuyName", cloudCuyDetail.cloudcuyName);
	    	intent.putExtra("cloudcuyMoney", cloudCuyDetail.cloudcuyMoney);
	    	intent.putExtra("cloudcuyRules", cloudCuyDetail.cloudcuyRules);
	    	intent.putExtra("shopName", cloudCuyDetail.shopName);
	    	intent.putExtra("cloudcuySmallImgUrl", cloudCuyDetail.cloudcuySmallImgUrl);
		}
		return intent;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.winnertitle:{
			Intent intent=new Intent(context,CommunitActivityWinnerList.class);
			intent.putExtra("cloudcuyId", cloudcuyId);
			// winCount is null if this is tapped before the first detail response arrives.
			intent.putExtra("winCount", winCount);
			startActivity(intent);
			break;
		}
		case R.id.evaluatetitle:{
			Intent intent=new Intent(context,CommunitActivityCommentList.class);
			intent.putExtra("objectId", cloudcuyId);
			// The comment list is opened with the fixed object type "3", together with this
			// activity's id.
			intent.putExtra("objectType", "3");
			startActivity(intent);
			break;
		}
		case R.id.state:{
			// The state button passes recordId and type 0 to the trade screen; if deployIntent
			// returns null, the tap does nothing.
			Intent intent=deployIntent();
			if(intent!=null){
				intent.putExtra("recordId", recordId);
				intent.putExtra("type", 0);
				startActivity(intent);
			}
			break;
		}
		case R.id.join:{
			Intent intent=deployIntent();
			if(intent!=null){
				// Join passes type 1 and no recordId, which distinguishes it from the state
				// button's launch.
				intent.putExtra("type", 1);
				startActivity(intent);
			}
			break;
		}
		default:
			break;
		}
	}
}
