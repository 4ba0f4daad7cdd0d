/*
 * Sets up the hourly flash-sale screen. It looks up the title bar, four slot tabs with their line
 * views, a time label and a pull-to-refresh list, then sets the title texts. All clicks go to one
 * shared listener, and only the back button acts there. Nothing in this class fills the list or
 * the time label.
 */
package com.jaltavan.member.mall.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltavan.member.BaseActivity;
import com.jaltavan.member.R;
import com.jaltavan.member.view.pullrefresh.PullRefreshLayout;

public class SeckillActivity extends BaseActivity{
	private ImageView title_back;
	private TextView tv_title,title_tv_go;
	private TextView seckill_time_1,seckill_tv_time;
	private LinearLayout seckill_ll_1,seckill_ll_2,seckill_ll_3,seckill_ll_4;
	private LinearLayout seckill_line_1,seckill_line_2,
			             seckill_line_3,seckill_line_4;
	private PullRefreshLayout pulllayout;
	private ListView seckill_list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_seckill);
		
		Initview();
	}
	private void Initview(){
		title_back = (ImageView) findViewById(R.id.title_back);// 返回
		tv_title = (TextView) findViewById(R.id.tv_title);// 标题栏名称
		title_tv_go = (TextView) findViewById(R.id.title_tv_go);//帮助
		tv_title.setText("整点秒杀");
		title_tv_go.setText("秒杀帮助");
		
		seckill_ll_1 = (LinearLayout) findViewById(R.id.seckill_ll_1);
		seckill_ll_2 = (LinearLayout) findViewById(R.id.seckill_ll_2);
		seckill_ll_3 = (LinearLayout) findViewById(R.id.seckill_ll_3);
		seckill_ll_4 = (LinearLayout) findViewById(R.id.seckill_ll_4);

		seckill_line_1 = (LinearLayout) findViewById(R.id.seckill_line_1);
		seckill_line_2 = (LinearLayout) findViewById(R.id.seckill_line_2);
		seckill_line_3 = (LinearLayout) findViewById(R.id.seckill_line_3);
		seckill_line_4 = (LinearLayout) findViewById(R.id.seckill_line_4);
		
		seckill_tv_time = (TextView) findViewById(R.id.seckill_tv_time);
		
		pulllayout = (PullRefreshLayout) findViewById(R.id.pulllayout);
		seckill_list = (ListView) findViewById(R.id.seckill_list);
		
		// Must come after the findViewById calls above, because each listener is set on a view
		// found there.
		title_back.setOnClickListener(click);
		seckill_ll_1.setOnClickListener(click);
		seckill_ll_2.setOnClickListener(click);
		seckill_ll_3.setOnClickListener(click);
		seckill_ll_4.setOnClickListener(click);
	}
	
	/**
	 * Shared by title_back and the four seckill_ll tabs. Only title_back has a case, which
	 * finishes the activity; a tap on any tab matches no case and has no effect.
	 */
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.title_back:
				finish();
				break;
			}
		}
		};
}
