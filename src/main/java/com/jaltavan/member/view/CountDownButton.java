/*
 * Shows a 60-second countdown on a button: the timer's ticks write the remaining seconds and make
 * the button unclickable, and finishing restores the text, makes it clickable and runs the
 * optional listener. setState starts or resets that cycle.
 */
package com.jaltavan.member.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 用于发验证码时 倒数秒数  
 * 倒计时中 点击无效
 * @formatter:off
 */
public class CountDownButton extends Button
{
	/** 状态 **/
	public enum State
	{
		/** 倒计时中 **/
		CountDowning,
		/** 标准模式 **/
		Normal,
	}
	
	/** 倒计时结束后的动作 **/
	public interface OnFinish
	{
		/**
		 * 倒计时结束后执行的事
		 */
		public void doSomethings();
	}

	/** 倒计时结束后回调 **/
	private OnFinish onFinish;

	/**
	 * 倒计时
	 */
	private CountDownTimer countDownTimer = new CountDownTimer(60000, 1000)
	{
		@Override
		public void onTick(long millisUntilFinished)
		{
			// Integer division truncates, so 42500 ms left shows as 42; clickability is re-applied
			// on every tick.
			setText(millisUntilFinished / 1000 + "s后重新发送");
			setClickable(false);
		}

		@Override
		public void onFinish()
		{
			setClickable(true);
			setText("发送验证码");
			if (onFinish != null)
			{
				onFinish.doSomethings();
			}
		}
	};

	public CountDownButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setState(State state)
	{
		switch (state)
		{
			case CountDowning:
				// Cancelling before start restarts from the full 60 seconds rather than leaving
				// two countdowns running.
				countDownTimer.cancel();
				countDownTimer.start();

				break;
			case Normal:
				countDownTimer.cancel();
				// Calling onFinish directly resets the text and clickability at once and also
				// fires the listener, just as a natural finish would.
				countDownTimer.onFinish();

				break;
			default:
				break;
		}
	}

	public void setOnFinishListener(OnFinish onFinish)
	{
		this.onFinish = onFinish;
	}
}
