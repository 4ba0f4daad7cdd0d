/*
 * Hosts a four-tab bottom bar that swaps one fragment at a time into a single container. onCreate
 * binds the views, creates every fragment once through InitFragment, shows the home tab and routes
 * all clicks through one shared listener that branches on view ID. Each tab switch calls
 * ShowFragment to replace the container's content and setIconState to recolor the icon and title
 * pairs by index. The fourth tab picks between two fragments depending on whether
 * MyApplication.user has an ID, and it hides include1. onNewIntent can reopen that fourth tab from
 * elsewhere, and onKeyDown counts Back presses so that two presses within two seconds end the
 * process.
 */
package com.jaltavan.member.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltavan.member.MyApplication;
import com.jaltavan.member.R;
import com.jaltavan.member.fragment.HomeFragment;
import com.jaltavan.member.fragment.MerchantsFragment;
import com.jaltavan.member.fragment.MinFragment;
import com.jaltavan.member.fragment.MinNotFragment;
import com.jaltavan.member.fragment.VouchersFragment;

public class NavigationFragmentActivity extends FragmentActivity
{
    /**
     * Icon and title views are indexed 0 to 3 in tab order, and setIconState walks them together
     * with iconImages by that same index.
     */
    private ImageView[] icons = new ImageView[4];
    private TextView[] titles = new TextView[4];
    
    HomeFragment mHomeFragment;
    MerchantsFragment mMerchantsFragment;
    VouchersFragment mVouchersFragment;
    MinFragment mMinFragment;
    MinNotFragment mMinNotFragment;
    private FragmentManager fm;
	private View rb_1,rb_2,rb_3,rb_4;
	private ImageButton ser_btn,ser_add;
	private ImageView ser_logo;
	private RelativeLayout RelativeLayout1;
	
	/**
	 * Counts Back presses in the current exit window. Together with clickFirstTime it drives the
	 * double-press exit in onKeyDown.
	 */
	protected int clickCount;
	
	protected long clickFirstTime;
	
	protected long clickSecondTime;
	private LinearLayout linearLayout; 
	
	/**
	 * Holds one row per tab, in the same order as icons. Column 0 is the selected image and column
	 * 1 the unselected one.
	 */
	private int[][] iconImages = new int[][]{
			{R.drawable.ngt_home_dj, R.drawable.ngt_home},
			{R.drawable.ngt_store_dj, R.drawable.ngt_store}, 
			{R.drawable.ngt_quan_dj, R.drawable.ngt_quan_icon},
			{R.drawable.ngt_mine_dj, R.drawable.ngt_mine}};
	
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_activity);
        
        ser_logo=(ImageView) findViewById(R.id.ser_logo);
        RelativeLayout1=(RelativeLayout) findViewById(R.id.RelativeLayout1);
        
        ser_add=(ImageButton) findViewById(R.id.ser_add);
        
        ser_btn=(ImageButton) findViewById(R.id.ser_btn);
        
		rb_1=findViewById(R.id.rb_1);
        rb_2=findViewById(R.id.rb_2);
        rb_3=findViewById(R.id.rb_3);
    	rb_4=findViewById(R.id.rb_4);
    	
    	icons[0] = (ImageView) findViewById(R.id.rb_1_icon);
        icons[1] = (ImageView) findViewById(R.id.rb_2_icon);
        icons[2] = (ImageView) findViewById(R.id.rb_3_icon);
        icons[3] = (ImageView) findViewById(R.id.rb_4_icon);
        titles[0] = (TextView) findViewById(R.id.rb_1_title);
        titles[1] = (TextView) findViewById(R.id.rb_2_title);
        titles[2] = (TextView) findViewById(R.id.rb_3_title);
        titles[3] = (TextView) findViewById(R.id.rb_4_title);
    	
        // fm must be set before InitFragment and ShowFragment run, because both use it.
        fm = getSupportFragmentManager();
        linearLayout=(LinearLayout) findViewById(R.id.include1);
        // The fragments must exist before the first ShowFragment call, or replace would receive
        // null.
        InitFragment();
        ShowFragment(mHomeFragment);
        // Highlights tab 0 to match the home fragment just shown.
        setIconState(0);
        rb_1.setOnClickListener(click);
    	rb_2.setOnClickListener(click);
    	rb_3.setOnClickListener(click);
    	rb_4.setOnClickListener(click);
    	ser_btn.setOnClickListener(click);
    	ser_logo.setOnClickListener(click);
    	RelativeLayout1.setOnClickListener(click);

    	ser_add.setOnClickListener(click);
    }
    

    @Override
    protected void onNewIntent(Intent intent) {
    	// Defaults to -1 when the extra is absent, so no case matches and the screen stays as it
    	// was.
    	int activity=intent.getIntExtra("activity", -1);
    	switch(activity)
    	{
    	// Value 0 opens the fourth tab, using the same logged-in check as that tab's click
    	// handler.
    	case 0:
    		if(MyApplication.user.getUserID() == null)
           	{
           		ShowFragment(mMinNotFragment);
           	}else{
           		ShowFragment(mMinFragment);
           	}
           	linearLayout.setVisibility(View.GONE);
           	setIconState(3);
    		break;
    	}
    }
    
    private void InitFragment(){
    	fm.beginTransaction();
    	// Each fragment is built once here and reused. Every tab switch puts one of these same
    	// instances back into the container instead of creating a new one.
    	mHomeFragment = new HomeFragment();
    	mMerchantsFragment = new MerchantsFragment();
    	mVouchersFragment = new VouchersFragment();
    	mMinFragment = new MinFragment();
    	mMinNotFragment = new MinNotFragment();
	}
	
	View.OnClickListener click= new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rb_1:
				ShowFragment(mHomeFragment);
				linearLayout.setVisibility(View.VISIBLE);
				setIconState(0);
				break;
			case R.id.rb_2:
				ShowFragment(mMerchantsFragment);
				linearLayout.setVisibility(View.VISIBLE);
				setIconState(1);
				break;
			case R.id.rb_3:
				ShowFragment(mVouchersFragment);
				linearLayout.setVisibility(View.VISIBLE);
				setIconState(2);
				break;
			case R.id.rb_4:
				// A null user ID selects the not-logged-in fragment. This tab hides include1, and
				// the other three tabs make it visible again.
				if(MyApplication.user.getUserID() == null)
	        	{
	        		ShowFragment(mMinNotFragment);
	        	}else{
	        		ShowFragment(mMinFragment);
	        	}
				linearLayout.setVisibility(View.GONE);
				setIconState(3);
				break;
			case R.id.ser_btn:
				// The search and location buttons start other activities without changing the
				// selected tab.
				Intent intent_search =new Intent(NavigationFragmentActivity.this, SearchActivity.class);
				startActivity(intent_search);
				break;
			case R.id.ser_add:
				Intent intent =new Intent(NavigationFragmentActivity.this, LocationActivity.class);
				startActivity(intent);
				break;
			default:
				break;
			}
		}
    
	};
	
	private void ShowFragment(Fragment fragment){
        FragmentTransaction mFragmentTransaction = fm.beginTransaction();
        mFragmentTransaction.replace(R.id.fragment_main_activity, fragment);
        // commitAllowingStateLoss lets the replace go through even after the activity's state has
        // been saved, for example when onNewIntent arrives. The change may then be lost if that
        // saved state is restored.
        mFragmentTransaction.commitAllowingStateLoss();
	}

	private void setIconState(int selectedIndex) {
        // change the resource image
        for (int j = 0; j < icons.length && j < titles.length
                && j < iconImages.length; j++) {
            if (j == selectedIndex) {
                icons[j].setImageResource(iconImages[j][0]);
                titles[j].setTextColor(getResources().getColor(R.color.red));
            } else {
                icons[j].setImageResource(iconImages[j][1]);
                titles[j].setTextColor(getResources().getColor(R.color.text_huise));
            }
        }
    }
   
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // getRepeatCount() == 0 skips the auto-repeat events of a held key, so holding Back counts
        // as one press.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            clickCount++;
            // A press at 0 ms sets the count to 1 and shows the toast. A press at 1500 ms then
            // gives count 2 and a gap of 1500, which is within 2000, so the process exits. A press
            // at 3000 ms instead resets the count to 1 and starts a new window from 3000 ms.
            if (clickCount == 1) {
                clickFirstTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出",Toast.LENGTH_SHORT).show();
            } else if (clickCount == 2) {
                clickSecondTime = System.currentTimeMillis();
                if (clickSecondTime - clickFirstTime <= 2000) {
                    // System.exit ends the whole process at once rather than just finishing this
                    // activity.
                    System.exit(0);
                } else {
                    clickCount = 1;
                    clickFirstTime = System.currentTimeMillis();
                    Toast.makeText(this, "再按一次退出",Toast.LENGTH_SHORT).show();
                }
            } else {
                // Any count above two restarts the window as if this were a first press.
                clickCount = 1;
                clickFirstTime = System.currentTimeMillis();
                Toast.makeText(this, "再按一次退出",Toast.LENGTH_SHORT).show();
            }
            // Returning true consumes Back, so the default handling does not finish the activity.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
