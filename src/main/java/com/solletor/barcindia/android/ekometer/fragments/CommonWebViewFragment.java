/*
 * Shows one URL, passed in through getInstance, in a WebView with JavaScript turned on. The URL
 * goes through the arguments bundle and is read in onCreate; the views are bound in onCreateView,
 * and loading starts in onActivityCreated once both are ready. The server hooks inherited from
 * BaseFragment are left empty, so this fragment only displays the page.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import butterknife.ButterKnife;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.models.VpnProfile;
import com.wang.avi.AVLoadingIndicatorView;

public class CommonWebViewFragment extends BaseFragment {
	private static final String KEY_URLS ="key.urls";
	private WebView webView;
	private String urls;
	private AVLoadingIndicatorView aviLoading;

	/**
	 * The URL is kept in the arguments bundle rather than a field, so it is still there when the
	 * system recreates the fragment.
	 */
	public static CommonWebViewFragment getInstance(String urls){
		CommonWebViewFragment fragment = new CommonWebViewFragment();
		Bundle bundle = new Bundle();
		bundle.putString(KEY_URLS, urls);
		fragment.setArguments(bundle);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is only set by getInstance; a fragment made any other way has no
		// arguments here.
		urls = getArguments().getString(KEY_URLS);
	}
	@Override
	protected void startConnection(VpnProfile profile) {
		
	}

	@Override
	protected void onResponseHandle(String response, int responsecode) {
		
	}

	@Override
	protected void onResponse(Object target) {
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view  = inflater.inflate(R.layout.gwebview, null);
		ButterKnife.inject(this, view);
		webView = (WebView) view.findViewById(R.id.termsandconditionweb);
		aviLoading = (AVLoadingIndicatorView) view.findViewById(R.id.avi_loading);
		return view;
	}
	
	@Override
	public void onActivityCreated(@Nullable Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView.setBackgroundResource(R.drawable.app_bg);
		webView.setClickable(true);
		WebSettings wSettings = webView.getSettings();
		wSettings.setJavaScriptEnabled(true);
		wSettings.setJavaScriptEnabled(true);
		// The loading indicator view is handed to the page client before the URL is loaded.
		WebClientClass webViewClient = new WebClientClass(aviLoading);
		webView.setWebViewClient(webViewClient);
		WebChromeClient webChromeClient =new  WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		webView.loadUrl(urls);
	}
}
