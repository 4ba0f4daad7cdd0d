/*
 * Builds popup windows for rating an order's items with stars plus text, or for text-only comments
 * on a cloudcuyId. The flow is requestDiscuss fetching the rateable items, then showpopupWindow
 * inflating and filling the rating popup, then commitEvaluation posting the scores. For award
 * orders, the same popup then switches to an award-code view. popupWindow, frontView, ratingView,
 * codeView and codeTextView are fields that each show call overwrites. Network responses therefore
 * act on whichever popup was built last. Outcomes go to the caller through EvaluatePopupEvent;
 * replies and errors are shown as toasts.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.activity.MyBillActivity;
import com.jaltavan.member.bean.Discuss;
import com.jaltavan.member.util.VolleyNetWork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 为中心宝及商品添加评论的弹出框
 * 
 */
public class EvaluateUtils
{

	/**
	 * Replaced on every show call; close, cancel and the response handlers all dismiss this
	 * current instance.
	 */
	private PopupWindow popupWindow;
	private Context context;
	private View frontView;
	
	protected Toast toast;
	private View ratingView;
	private View codeView;
	private TextView codeTextView;
	
	private Gson gson;

	/**
	 * A no-op default, so the success paths can call it without a null check until
	 * setOnEvaluatePopupEvent replaces it.
	 */
	private EvaluatePopupEvent evaluatePopupEvent = new EvaluatePopupEvent()
	{

		@Override
		public void commitSuccess(String tradeId)
		{
		}

		@Override
		public void awardCodeShow(String awardCode)
		{
			
		}
		
		
	};
	
	public EvaluateUtils(Context context)
	{
		this.context = context;
		gson=new Gson();
	}

	/**
	 * Posts the order and user ids; a popup opens only if the reply succeeds and lists between one
	 * and four items.
	 */
	public void requestDiscuss(final View view, final String tradeId){
		
		Map<String, String> map=new HashMap<String, String>();
		map.put("orderId", tradeId);
		map.put("userId", MyApplication.user.userID);
		map.put("userNum", MyApplication.user.userNum);
		
		new VolleyNetWork(context, new Response.Listener<String>()
		{

			@Override
			public void onResponse(String response)
			{
				System.out.println(response);
				try
				{
					JSONObject jsonObject=new JSONObject(response);
					// Status "0" is treated as success; any other status shows the server's msg.
					if(jsonObject.getString("status").equals("0")){
						ArrayList<Discuss> temList=gson.fromJson(jsonObject.getJSONObject("data").getJSONArray("discuss").toString(), new TypeToken<ArrayList<Discuss>>() {}.getType());
						// The layout has exactly four rating rows, so a list of 0 or of 5 or more
						// items is refused with a toast.
						if(temList.size()>0&&temList.size()<5){
							showpopupWindow(view, temList, tradeId,jsonObject.getJSONObject("data").getInt("isActivity"));
						}else{
							ShowToast("无法评论");
						}
					}else{
						ShowToast(jsonObject.getString("msg"));
					}
				} catch (JSONException e)
				{
					// Malformed JSON is only printed, so the user sees no popup and no message.
					e.printStackTrace();
				}

			}

		}, new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse(VolleyError error)
			{
				ShowToast("网络错误，稍后重试");
			}
		}, "http://api.example:7090//account/getDiscussClauses", map).NetWorkPost();
		

	}
	/** 弹出评论框 **/
	public void showpopupWindow(View view, final ArrayList<Discuss> discusses,final String tradeId,final int isActivity)
	{
		// Convenience overload that keeps the record button hidden.
		showpopupWindow(view, discusses, tradeId, isActivity, false);
	}
	public void showpopupWindow(final View view ,final ArrayList<Discuss> discusses,final String tradeId,final int isActivity,boolean isShowButton)
	{
		TextView ratingbar_0_text;

		View Ratingview1;
		TextView ratingbar_1_text;

		View Ratingview2;
		TextView ratingbar_2_text;

		View Ratingview3;
		TextView ratingbar_3_text;

		final RatingBar ratingBar_0;
		final RatingBar ratingBar_1;
		final RatingBar ratingBar_2;
		final RatingBar ratingBar_3;

		final EditText editText;
		Button button;

		final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_evaluate, null);
		frontView = contentView.findViewById(R.id.frontview);
		// Width is 300 dp in pixels, and height keeps the 1818:1154 ratio. For example, density 2
		// gives 600 × (600*1818/1154) = 600 × 945 after integer division.
		frontView.setLayoutParams(new LinearLayout.LayoutParams((int) (300 * MyApplication.density), (int) (300 * MyApplication.density) * 1818 / 1154));
		
		// Fills the screen, so the transparent area around frontView can receive outside taps.
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

		ratingView=contentView.findViewById(R.id.ratingview);
		contentView.findViewById(R.id.ratingview0);
		ratingbar_0_text=(TextView) contentView.findViewById(R.id.ratingbar_0_text);
		
		Ratingview1 = contentView.findViewById(R.id.ratingview1);
		ratingbar_1_text=(TextView) contentView.findViewById(R.id.ratingbar_1_text);
		
		Ratingview2 = contentView.findViewById(R.id.ratingview2);
		ratingbar_2_text=(TextView) contentView.findViewById(R.id.ratingbar_2_text);
		
		Ratingview3 = contentView.findViewById(R.id.ratingview3);
		ratingbar_3_text=(TextView) contentView.findViewById(R.id.ratingbar_3_text);
		
		// Rows beyond the list size are hidden; with 2 items, rows 2 and 3 go GONE. A null list
		// leaves all four rows visible with their layout text.
		if(discusses!=null){
			switch (discusses.size())
			{
			case 1:
				Ratingview3.setVisibility(View.GONE);
				Ratingview2.setVisibility(View.GONE);
				Ratingview1.setVisibility(View.GONE);
				
				ratingbar_0_text.setText(discusses.get(0).itemName);
				break;
			case 2:
				Ratingview3.setVisibility(View.GONE);
				Ratingview2.setVisibility(View.GONE);
				
				ratingbar_0_text.setText(discusses.get(0).itemName);
				ratingbar_1_text.setText(discusses.get(1).itemName);
				break;
			case 3:
				Ratingview3.setVisibility(View.GONE);
				
				ratingbar_0_text.setText(discusses.get(0).itemName);
				ratingbar_1_text.setText(discusses.get(1).itemName);
				ratingbar_2_text.setText(discusses.get(2).itemName);
				break;
			case 4:
				
				ratingbar_0_text.setText(discusses.get(0).itemName);
				ratingbar_1_text.setText(discusses.get(1).itemName);
				ratingbar_2_text.setText(discusses.get(2).itemName);
				ratingbar_3_text.setText(discusses.get(3).itemName);
				break;
			}
		}
		
		ratingBar_0 = (RatingBar) contentView.findViewById(R.id.ratingbar_0);
		ratingBar_1 = (RatingBar) contentView.findViewById(R.id.ratingbar_1);
		ratingBar_2 = (RatingBar) contentView.findViewById(R.id.ratingbar_2);
		ratingBar_3 = (RatingBar) contentView.findViewById(R.id.ratingbar_3);

		editText = (EditText) contentView.findViewById(R.id.suggest);
		button = (Button) contentView.findViewById(R.id.sure);
		// isActivity 1 marks an order that pays an award code after a successful comment; it also
		// selects the success branch in commitEvaluation.
		if(isActivity == 1){
			button.setText("评论有奖！");
		}else{
			button.setText("提交评论");
		}
		
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The cast drops fractions, so 2.5 stars count as 2, and an untouched bar gives 0.
				int starNum_0 = (int) ratingBar_0.getRating();
				int starNum_1 = (int) ratingBar_1.getRating();
				int starNum_2 = (int) ratingBar_2.getRating();
				int starNum_3 = (int) ratingBar_3.getRating();

				// 从最后一项往前检查，每项都需要评星
				switch (discusses.size())
				{
				case 4:
					if (starNum_3 == 0)
					{
						ShowToast("请评价完整");
						return;
					}
				case 3:
					if (starNum_2 == 0)
					{
						ShowToast("请评价完整");
						return;
					}

				case 2:
					if (starNum_1 == 0)
					{
						ShowToast("请评价完整");
						return;
					}

				case 1:
					if (starNum_0 == 0||editText.getText().toString().equals(""))
					{
						ShowToast("请评价完整");
						return;
					}
					break;
				default:
					return;
				}

				commitEvaluation(view,discusses, tradeId,isActivity, starNum_0, starNum_1, starNum_2, starNum_3, editText.getText().toString());
			}
		});

		// Kept as fields so the commit response can hide the rating rows and show the award code
		// in this same popup.
		codeView=contentView.findViewById(R.id.codeview);
		codeTextView=(TextView) contentView.findViewById(R.id.code);
		
		ImageButton close = (ImageButton) contentView.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		
		Button cancel=(Button) contentView.findViewById(R.id.cancel);
		cancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});

		Button record=(Button) contentView.findViewById(R.id.record);
		// Only the five-argument overload can show this button; it opens MyBillActivity without
		// dismissing the popup.
		if(isShowButton){
			record.setVisibility(View.VISIBLE);
		}else{
			record.setVisibility(View.GONE);
		}
		
		record.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				context.startActivity(new Intent(context, MyBillActivity.class));
			}
		});
		
		//点击外部能够消失
		popupWindow.setTouchable(true);
		// Focusable lets the popup take key input for the EditText. The background drawable is
		// what lets PopupWindow handle outside touches.
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

	}

	/**
	 * The star arguments line up with rows 0–3; stars for rows beyond discusses.size() are
	 * ignored.
	 */
	private void commitEvaluation(final View view,ArrayList<Discuss> discusses,final String tradeId,final int isActivity, int stars0, int stars1, int stars2, int stars3, String content)
	{

		Map<String, String> map = new HashMap<String, String>();		
		
		JSONArray jsonArray=new JSONArray();
		JSONObject discussJson0=new JSONObject();
		JSONObject discussJson1=new JSONObject();
		JSONObject discussJson2=new JSONObject();
		JSONObject discussJson3=new JSONObject();
		if(discusses!=null){
			try
			{
				// Falls through from the highest index down, so the array is built in reverse row
				// order. Two items yield [{itemId of 1, gradeNo stars1}, {itemId of 0, gradeNo
				// stars0}].
				switch (discusses.size())
				{
				case 4:
					discussJson3.put("itemId", discusses.get(3).itemId);
					discussJson3.put("gradeNo", stars3);
					jsonArray.put(discussJson3);
				case 3:
					discussJson2.put("itemId", discusses.get(2).itemId);
					discussJson2.put("gradeNo", stars2);
					jsonArray.put(discussJson2);
				case 2:
					discussJson1.put("itemId", discusses.get(1).itemId);
					discussJson1.put("gradeNo", stars1);
					jsonArray.put(discussJson1);
				case 1:
					discussJson0.put("itemId", discusses.get(0).itemId);
					discussJson0.put("gradeNo", stars0);
					jsonArray.put(discussJson0);
					break;
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
			}
			
		}
		// A null list or a JSON error still posts, with "[]" or a partial array.
		map.put("discussJson", jsonArray.toString());
		map.put("content", content);
		map.put("tradeId", tradeId);
		map.put("userId", MyApplication.user.userID);
		map.put("userNum",  MyApplication.user.userNum);

		
		new VolleyNetWork(context, new Response.Listener<String>()
		{
			@Override
			public void onResponse(String response)
			{
				System.out.println(response);
				try
				{
					JSONObject jsonObject = new JSONObject(response);
					// The server's msg is toasted whether or not the status is success.
					ShowToast(jsonObject.getString("msg"));
					if (jsonObject.getString("status").equals("0"))
					{
						// For award orders, the popup stays open: the front background is swapped
						// and the rating rows are hidden. The award code from data is then shown
						// and passed to awardCodeShow before commitSuccess.
						if(isActivity == 1){
							frontView.setBackgroundResource(R.drawable.pop_evaluate_2);
							popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
							ratingView.setVisibility(View.GONE);
							codeView.setVisibility(View.VISIBLE);
							String awardCode=jsonObject.getJSONObject("data").getString("awardCode");
							codeTextView.setText(awardCode);
							evaluatePopupEvent.awardCodeShow(awardCode);
						}else{
							popupWindow.dismiss();
						}
						
						// Reached for both award and plain orders, after the popup has been
						// updated or dismissed.
						evaluatePopupEvent.commitSuccess(tradeId);
					}
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
			}

		}, new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse(VolleyError error)
			{
				ShowToast("网络错误，稍后重试");
			}
		}, "http://api.example:7090//shop/setDiscuss", map).NetWorkPost();
	}

	/**中心评论 **/
	
	public void showCommunityDialog(final View view,final String cloudcuyId){
		// Same sizing and full-screen popup as the rating dialog, but with only a text box and no
		// star rows.
		final View contentView = LayoutInflater.from(context).inflate(R.layout.pop_communityevaluate, null);
		frontView = contentView.findViewById(R.id.frontview);
		frontView.setLayoutParams(new LinearLayout.LayoutParams((int) (300 * MyApplication.density), (int) (300 * MyApplication.density) * 1818 / 1154));
		
		popupWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		
		final EditText editText=(EditText) contentView.findViewById(R.id.suggest);
		Button button=(Button) contentView.findViewById(R.id.sure);
		button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The click hands the raw text on; the empty check happens in
				// commitCommunityEvaluation.
				commitCommunityEvaluation(view,cloudcuyId,editText.getText().toString());
			}
		});
		
		ImageButton close = (ImageButton) contentView.findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				popupWindow.dismiss();
			}
		});
		
		//点击外部能够消失
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
	}
	
	private void commitCommunityEvaluation(final View view,String cloudcuyId,String content){
		
		// Only an exactly empty string is rejected; whitespace-only text is posted.
		if(content.equals("")){
			ShowToast("请输入评价内容");
			
		}else{
			Map<String, String> map= new HashMap<String, String>();
			map.put("content", content);
			map.put("cloudcuyId", cloudcuyId);
			map.put("userId", MyApplication.user.userID);
			map.put("userNum",  MyApplication.user.userNum);
			
			new VolleyNetWork(context, new Response.Listener<String>()
			{
				@Override
				public void onResponse(String response)
				{
					System.out.println(response);
					try
					{
						JSONObject jsonObject = new JSONObject(response);
						ShowToast(jsonObject.getString("msg"));
						if (jsonObject.getString("status").equals("0"))
						{
							// The popup closes only on status "0"; otherwise it stays open with
							// the server's msg toasted.
							popupWindow.dismiss();
						}
					} catch (JSONException e)
					{
						e.printStackTrace();
					}
				}

			}, new Response.ErrorListener()
			{

				@Override
				public void onErrorResponse(VolleyError error)
				{
					ShowToast("网络错误，稍后重试");
				}
			}, "http://api.example:7090//user/comment/commentCloudcuy", map).NetWorkPost();
		}
		
	}
	
	/**
	 * Cancelling the previous toast makes a new message replace the old one instead of queueing
	 * behind it.
	 */
	protected void ShowToast(String string)
	{
		if (toast != null)
		{
			toast.cancel();
		}
		toast = Toast.makeText(context, string, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void setOnEvaluatePopupEvent(EvaluatePopupEvent evaluatePopupEvent)
	{
		this.evaluatePopupEvent = evaluatePopupEvent;
	}

	/**
	 * Called only after a status "0" reply to the rating commit: awardCodeShow first for award
	 * orders, then commitSuccess.
	 */
	public interface EvaluatePopupEvent
	{
		public void commitSuccess(String tradeId);
		public void awardCodeShow(String awardCode);
	}
}
