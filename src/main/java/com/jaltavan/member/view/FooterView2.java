/*
 * A list footer that shows paging status and starts loading the next page. setState maps each
 * State to the footer's text, the spinner's visibility and the public isCanLoad flag. A tap on the
 * footer, or a call to loadingMore() from other code, switches to Loading and then calls the
 * registered LoadingMore callback. Nothing here ever leaves Loading, so the caller must set a new
 * state (such as ClickLoadingMore, NetBad or IsAll) when the load ends.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavan.member.R;

/**分页的控件*/
public class FooterView2 extends FrameLayout {

	/**
	 * True only in ClickLoadingMore and NetBad, the same states in which a tap starts a load;
	 * scroll listeners read it to decide whether reaching the bottom may start one.
	 */
	public Boolean isCanLoad = true;
	public enum State
	{
		Loading,			//加载中
		ClickLoadingMore,	//点击加载更多
		NetBad,				//网络异常
		IsAll,				//全部数据
		NoData;				//暂无数据
	}
	private State state ;
	private LoadingMore loadingMore;
	private View view;
	private TextView textView;
	private ProgressBar progressBar;
	
	public FooterView2(Context context) {
		super(context);
		view = LayoutInflater.from(context).inflate(R.layout.footview,null);
		this.addView(view);
		view.setClickable(false);//内层FooterView不接点击，交给本控件的监听
		textView = (TextView) view.findViewById(R.id.text);
		progressBar = (ProgressBar) view.findViewById(R.id.progressbar);
		// Must run after textView and progressBar are looked up, since setState writes to both.
		setState(State.ClickLoadingMore);
		setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Taps in Loading, IsAll or NoData are ignored, so a second tap during a load
				// never starts another one.
				switch (state) {
				case ClickLoadingMore:
				case NetBad:
					loadingMore();
					break;

				default:
					break;
				}
			}
		});
	}
	public void setState(State state)
	{
		this.state = state;
		switch (state) {
		case Loading:
			isCanLoad = false;
			progressBar.setVisibility(View.VISIBLE);
			textView.setVisibility(View.GONE);
			textView.setText("加载中...");
			break;
		case ClickLoadingMore:
			isCanLoad = true;
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("点击加载更多");
			break;
			
		case NetBad:
			isCanLoad = true;
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("重新加载");
			break;
		case IsAll:
			isCanLoad = false;
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("没有更多数据");
			break;
		case NoData:
			isCanLoad = false;
			progressBar.setVisibility(View.GONE);
			textView.setVisibility(View.VISIBLE);
			textView.setText("暂无数据");
			break;

		default:
			break;
		}
	}
	public void loadingMore()
	{
		// The state is set before the callback runs, so the footer already shows the spinner and
		// refuses taps while the callback works, and the callback may set the final state itself.
		setState(State.Loading);
		if(loadingMore!= null)
		{
			loadingMore.doSomethings();
		}
	}
	public interface LoadingMore
	{
		public void doSomethings();
	}
	public void setLoadingMore(LoadingMore loadingMore)
	{
		this.loadingMore = loadingMore;
	}
	public LoadingMore getLoadingMore() {
		return loadingMore;
	}

}
