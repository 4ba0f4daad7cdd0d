/*
 * Shows two card-list fragments in a FragmentTabHost, switched by a two-button RadioGroup, and
 * relays title-bar and bottom-bar edit actions to whichever fragment is on screen.
 * onAttachFragment stores each fragment as an OnButtonListener. The RadioGroup listener keeps
 * state equal to the visible tab index, and sendMsg uses state to pick which listener to call.
 * Edit mode shows the finish text and the bottom bar, and it locks the tab buttons until Delete or
 * Finish is pressed. isAll tracks the select-all toggle across presses.
 */
package com.jaltavan.member.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTabHost;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.jaltavan.member.R;
import com.jaltavan.member.fragment.MyCard0Fragment;
import com.jaltavan.member.fragment.MyCard1Fragment;

/**
 * 我的赏金卡
 * 
 */
public class MyCardFragmentActivity extends FragmentActivity implements View.OnClickListener {
	private View mycard_line_1, mycard_line_2,bottomView;
	private ImageButton editButton,allButton;
	private TextView finishView;
	private RadioGroup mycard_rg;
	private FragmentTabHost fragmentTabHost;
	private Button deleteButton;
	/**
	 * Index 0 and 1 match the tab order, and sendMsg changes the clickability of both buttons
	 * together.
	 */
	private RadioButton[] buttons = new RadioButton[2];
    /**
     * Array order sets the tab index: tag "0" holds MyCard0Fragment and tag "1" holds
     * MyCard1Fragment, which match state values 0 and 1.
     */
    private Class fragmentArray[] = { MyCard0Fragment.class, MyCard1Fragment.class };
	// 当前选中的标签页
	private int state;
	
	/**
	 * Each tab fragment implements this and receives every Type sent from the bars, so it can
	 * update its own list.
	 */
	public interface OnButtonListener{
		public void doSomethingsByStateAndType(Type type);
	}
	//编辑操作类型
	public static enum Type{
		Edit,
		Delete,
		Finish,
		All,
		NotAll;
	}
	/**
	 * Assigned in onAttachFragment, and sendMsg calls it without a null check, so the listener for
	 * the current tab must be set before any edit button is pressed.
	 */
	private OnButtonListener onButtonListener0;
	private OnButtonListener onButtonListener1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mycard);
		ImageButton title_back = (ImageButton) findViewById(R.id.title_back);
		title_back.setOnClickListener(this);
		TextView title = (TextView) findViewById(R.id.tv_title);
		title.setText("我的赏金卡");
		InitView();
	}

	private void InitView() {
		mycard_line_1 = findViewById(R.id.mycard_line_1);
		mycard_line_2 = findViewById(R.id.mycard_line_2);
		editButton = (ImageButton) findViewById(R.id.title_go);
		finishView=(TextView)findViewById(R.id.title_tv_go);
		finishView.setText("完成");
		mycard_rg = (RadioGroup) findViewById(R.id.mycard_rg);
		buttons[0] = (RadioButton) findViewById(R.id.mycard_rb_1);
		buttons[1] = (RadioButton) findViewById(R.id.mycard_rb_2);
		bottomView = findViewById(R.id.bottom);
		deleteButton=(Button)findViewById(R.id.delete);
		allButton=(ImageButton)findViewById(R.id.all);
		mycard_rg.setOnCheckedChangeListener(listener_rg);
		editButton.setVisibility(View.VISIBLE);
		editButton.setImageResource(R.drawable.title_right_delete);
		editButton.setOnClickListener(this);
		finishView.setOnClickListener(this);
		allButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		InitFragment();
		// state is set by hand here because setCurrentTab does not go through listener_rg.
		fragmentTabHost.setCurrentTab(1);
		state=1;
	}

	/**
	 * Each check keeps three things in step: the red underline under the chosen button, the
	 * visible tab and state. Any other checked ID changes nothing.
	 */
	RadioGroup.OnCheckedChangeListener listener_rg = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			switch (checkedId) {
			case R.id.mycard_rb_1:
				mycard_line_1.setBackgroundColor(getResources().getColor(R.color.red));
				mycard_line_2.setBackgroundColor(getResources().getColor(R.color.line_bg));
				fragmentTabHost.setCurrentTab(0);
				state=0;
				break;
			case R.id.mycard_rb_2:
				mycard_line_1.setBackgroundColor(getResources().getColor(R.color.line_bg));
				mycard_line_2.setBackgroundColor(getResources().getColor(R.color.red));
				fragmentTabHost.setCurrentTab(1);
				state=1;
				break;
			}
		}
	};
	private void InitFragment()
	{
		fragmentTabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		fragmentTabHost.setup(this, getSupportFragmentManager(), R.id.content);
		for(int i=0 ;i<fragmentArray.length;i++)
		{
			TabHost.TabSpec tabSpec = fragmentTabHost.newTabSpec(i+""
					).setIndicator(i+"");
			fragmentTabHost.addTab(tabSpec, fragmentArray[i], null);
		}
	}
	
	//是否全选
	private boolean isAll=false;
	//响应编辑操作
	private void sendMsg(Type type)
	{
		// Clickability is changed first, and then the same type goes to the visible fragment. All
		// and NotAll leave the tab buttons as they are.
		switch(type)
		{
		//编辑时禁止切换标签页
		case Edit:
			for(int i=0;i<buttons.length;i++)
			{
				buttons[i].setClickable(false);
			}
			break;
		case Delete:
		case Finish:
			for(int i=0;i<buttons.length;i++)
			{
				buttons[i].setClickable(true);
			}
			break;
		}
		switch(state)
		{
		case 0:
			onButtonListener0.doSomethingsByStateAndType(type);
			break;
		case 1:
			onButtonListener1.doSomethingsByStateAndType(type);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_back:
			finish();
			break;
		case R.id.all:
	        // Each press flips isAll and the icon, so two presses in a row send All and then
	        // NotAll.
	        if(!isAll)
	        {
	        	isAll=true;
				allButton.setImageResource(R.drawable.myquan_ok);
				sendMsg(Type.All);
	        }
	        else
	        {
	        	isAll=false;
				allButton.setImageResource(R.drawable.myquan_not);
				sendMsg(Type.NotAll);
	        }
			break;
		case R.id.delete:
			editButton.setVisibility(View.VISIBLE);
			finishView.setVisibility(View.GONE);
			bottomView.setVisibility(View.GONE);
			sendMsg(Type.Delete);
			break;
		case R.id.title_tv_go:
			finishView.setVisibility(View.GONE);
			editButton.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.GONE);
			sendMsg(Type.Finish);
			break;
		case R.id.title_go:
			editButton.setVisibility(View.GONE);
			finishView.setVisibility(View.VISIBLE);
			bottomView.setVisibility(View.VISIBLE);
			// Every edit session starts with nothing selected, so the select-all toggle is reset
			// before Edit is sent.
			isAll=false;
			allButton.setImageResource(R.drawable.myquan_not);
			sendMsg(Type.Edit);
			break;
		}
	}
	
	//回调，按类名 MyCard0/MyCard1 中的序号区分两个fragment
	@Override
	public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        System.out.println(fragment.toString());
        // Reads the single character at index 6 of the fragment's toString(). Any character other
        // than "0" or "1" leaves both listeners untouched.
        if(fragment.toString().subSequence(6, 7).equals("0"))
        	onButtonListener0=(OnButtonListener)fragment;
        else
            if(fragment.toString().subSequence(6, 7).equals("1"))
        	onButtonListener1=(OnButtonListener)fragment;
	}
	
}
