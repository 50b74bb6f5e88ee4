/*
 * Shows a fixed password-recovery web page in a WebView, with a cancel button that pops the
 * fragment back stack. The views are bound in onCreateView and the page loads in
 * onActivityCreated, with JavaScript on and the loading indicator passed to WebClientClass. The
 * server hooks inherited from BaseFragment are empty, so this fragment never sends a request of
 * its own.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.models.VpnProfile;
import com.solletor.barcindia.android.utils.Utility;
import com.wang.avi.AVLoadingIndicatorView;

public class ForgotPasswordFragment extends BaseFragment implements android.view.View.OnClickListener {

	CheckBox checkBox;
	private WebView webView;
	private AVLoadingIndicatorView aviLoading;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forgotpass_activity, null);
		view.findViewById(R.id.btnCancel).setOnClickListener(this);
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
		WebClientClass webViewClient = new WebClientClass(aviLoading);
		webView.setWebViewClient(webViewClient);
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);
		// The page address is fixed here, unlike CommonWebViewFragment, which takes its URL as an
		// argument.
		webView.loadUrl("https://auth.example/Login/ForgotPassword.aspx");
	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden for every click before the view id is checked.
		Utility.hideKeyboard(v, getActivity());
		switch (v.getId()) {
			case R.id.btnCancel:
				FragmentManager fm = getFragmentManager();
				// The back stack is popped only when it has entries; with an empty stack the
				// cancel button does nothing.
				if (fm.getBackStackEntryCount() > 0) {
					Log.i("ForgotPassword", "popping backstack");
					fm.popBackStack();
				}
				break;
		}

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
}
