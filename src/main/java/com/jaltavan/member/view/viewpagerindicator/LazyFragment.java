/*
 * onCreateView returns an empty FrameLayout that is filled later. The subclass hook runs at once
 * if the page is already visible, or on the first setUserVisibleHint(true) after the view exists.
 * created makes it run only once per view. setContentView and findViewById both work on that
 * FrameLayout.
 */
package com.jaltavan.member.view.viewpagerindicator;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * ViewPager 里的 Fragment：页面第一次可见时才调 onCreateViewLazy（子类在里面 setContentView、取数据）。
 */
public class LazyFragment extends Fragment {

	protected Context context;
	private FrameLayout root;
	private Bundle savedState;
	private boolean created;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		context = getActivity();
		root = new FrameLayout(context);
		savedState = savedInstanceState;
		// Reset for each new view, so the hook runs again after the view is destroyed and
		// recreated.
		created = false;
		if (getUserVisibleHint()) {
			created = true;
			onCreateViewLazy(savedInstanceState);
		}
		return root;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// root is null before onCreateView and after onDestroyView, so a visibility hint then does
		// nothing and the hook waits for the next onCreateView.
		if (isVisibleToUser && root != null && !created) {
			created = true;
			onCreateViewLazy(savedState);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		root = null;
	}

	protected void onCreateViewLazy(Bundle savedInstanceState) {
	}

	public void setContentView(int layoutResID) {
		// Inflates into root and attaches, so calling it twice stacks both layouts.
		LayoutInflater.from(context).inflate(layoutResID, root, true);
	}

	public View findViewById(int id) {
		return root.findViewById(id);
	}
}
