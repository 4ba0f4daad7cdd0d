/*
 * Shows one web page in a WebView. The URL comes from the constructor and is loaded again each
 * time the fragment creates its view.
 */
package com.jaltavan.member.mall.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltavan.member.R;

/** 图文详情: one web page (ImgTxtDetailsActivity switches two of them with hide/show). */
public class WebFragment extends Fragment {

	private String url;

	public WebFragment(String url) {
		this.url = url;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_web, null);
		WebView web = (WebView) view.findViewById(R.id.web);
		// JavaScript is enabled so that pages which depend on scripts render.
		web.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing the
		// URL to a browser app.
		web.setWebViewClient(new WebViewClient());
		web.loadUrl(url);
		return view;
	}
}
