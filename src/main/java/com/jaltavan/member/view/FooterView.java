/*
 * A list-footer view that switches between a spinner and a text message according to a State
 * value. Taps start loading only from the click-to-load and network-error states. loadingMore
 * moves the view to Loading and then calls the registered callback. The caller must later call
 * setState with the outcome, or the footer stays in Loading and ignores taps.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltavan.member.R;

/**状态：加载中，点击加载更多，网络错误，没有更多数据，暂无数据
 * 加载中时progressbar转圈
 * 其他状态tv显示提示文字
 * **/
public class FooterView extends FrameLayout
{
	public enum State
	{
		Loading, ClickLoadingMore, NetBad,IsAll ,NoData
	}
	
	public interface LoadingMore
	{
		/** 点击后需要完成的事 **/
		public void doSomethings();
	}

	private ProgressBar progressBar;
	private TextView textView;
	private State state;
	private LoadingMore loadingMore;

	public FooterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate()
	{
		super.onFinishInflate();
		textView = (TextView) findViewById(R.id.text);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		// The child views must be looked up first because setState writes to them. Calling
		// setState before inflation finishes would dereference null fields.
		setState(State.ClickLoadingMore);
		setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// ClickLoadingMore falls through to NetBad, so both retry. Loading, IsAll and
				// NoData ignore taps, which blocks duplicate requests while loading.
				switch (state)
				{
					case ClickLoadingMore :
						
					case NetBad :	
						loadingMore();
				}
			}
		});
	}
	
	public void setState(State state)
	{
		// Stored before the views change so the click handler always sees the latest state.
		this.state = state;
		switch (state)
		{
			case Loading :
				progressBar.setVisibility(View.VISIBLE);
				textView.setVisibility(View.GONE);
				textView.setText("");
				break;
			case ClickLoadingMore :
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("点击加载更多");
				break;
			case NetBad :
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("重新加载");
				break;
			case IsAll :
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("没有更多数据");
				break;
			case NoData :
				progressBar.setVisibility(View.GONE);
				textView.setVisibility(View.VISIBLE);
				textView.setText("暂无数据");
				break;
			default :
				break;
		}
	}

	public void loadingMore()
	{
		System.out.println("__________________________++++++++");
		// Loading is set before the callback, so a synchronous callback that sets a result state
		// is not overwritten afterwards.
		setState(State.Loading);
		if (loadingMore != null)
		{
			loadingMore.doSomethings();
		}
	}
	
	/**
	 * A null callback is allowed; the footer then just switches to Loading.
	 */
	public void setLoadingMore(LoadingMore loadingMore)
	{
		this.loadingMore = loadingMore;
	}
	

}
