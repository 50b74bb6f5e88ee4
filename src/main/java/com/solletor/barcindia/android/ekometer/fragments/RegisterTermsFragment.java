/*
 * Loads the terms page in a WebView and records registration step 1 in SecurePreferences. When the
 * agreement box is checked, Continue posts the terms data through AsyncHttpRequest. The reply
 * arrives in onResponseHandle, which stores a terms status flag and moves on to
 * VpnCommunicationFragment. An unchecked box only shows an alert.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.models.VpnProfile;
import com.solletor.barcindia.android.ekometer.util.ProfileCreater;
import com.solletor.barcindia.android.ekometer.webservices.AsyncHttpRequest;
import com.solletor.barcindia.android.utils.Constants;
import com.solletor.barcindia.android.utils.SecurePreferences;
import com.solletor.barcindia.android.utils.Utility;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterTermsFragment extends BaseFragment implements
		View.OnClickListener {
	private WebView webView;
	private AVLoadingIndicatorView aviLoading;
	CheckBox checkBox;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs on every onCreate, including recreation, so the stored step is reset to step 1 each
		// time this screen is built.
		SecurePreferences.putInt(getActivity(), Constants.REGISTRATION_PROCESS, Constants.REGISTRATION_STEP1);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// webView and aviLoading are set here because onActivityCreated, which runs afterwards,
		// uses them.
		View view = inflater.inflate(R.layout.term_condition_activity, null);
		view.findViewById(R.id.btncontinue).setOnClickListener(this);
		webView = (WebView) view.findViewById(R.id.termsandconditionweb);
		TextView txtEkometer = (TextView) view.findViewById(R.id.txtEkometer);
		txtEkometer.setText(getSpanableText());
		checkBox = (CheckBox) view.findViewById(R.id.agree_checkbox);
		aviLoading = (AVLoadingIndicatorView) view
				.findViewById(R.id.avi_loading);
		return view;
	}

	/**
	 * requestcode comes back in onResponseHandle, which only handles REQUEST_TYPE_TNC_UPDATE. If
	 * building the payload throws, the progress is hidden, a toast is shown and nothing is sent.
	 */
	protected void updateTNC(int requestcode) {
		try {
			// The builder starts from an empty object. setTncData fills it, and its string form is
			// sent under the "json" parameter.
			ProfileCreater profileCreater = new ProfileCreater(getActivity(),
					new JSONObject());
			profileCreater.setTncData();
			Bundle params = new Bundle();
			params.putString("json", profileCreater.getObject());
			showProgress(true, "Please wait..");
			AsyncHttpRequest mAppRequest = new AsyncHttpRequest(getActivity(),
					"https://api.example/android/api_update_tncver.php", params,
					requestcode, AsyncHttpRequest.Type.POST);
			// Results come back to this fragment's callbacks, tagged with the request code passed
			// in.
			mAppRequest.setRequestListener(this);
			mAppRequest.execute();
		} catch (JSONException e) {
			showProgress(false, "");
			Utility.showToast(getActivity(), "Unable to create profile");
			e.printStackTrace();
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		webView.setBackgroundResource(R.drawable.app_bg);
		webView.setClickable(true);
		WebSettings wSettings = webView.getSettings();
		wSettings.setJavaScriptEnabled(true);
		wSettings.setJavaScriptEnabled(true);
		// The loading indicator goes to the client class, and loadUrl is called only after both
		// clients are attached, so they see this load.
		WebClientClass webViewClient = new WebClientClass(aviLoading);
		webView.setWebViewClient(webViewClient);
		WebChromeClient webChromeClient = new WebChromeClient();
		webView.setWebChromeClient(webChromeClient);

		webView.loadUrl("https://api.example/android/tnc.php");

	}

	@Override
	public void onClick(View v) {
		// The keyboard is hidden before any button is handled.
		Utility.hideKeyboard(v, getActivity());
		switch (v.getId()) {
		case R.id.btncontinue:
			if (checkBox.isChecked()) {
				// The request code must match the case handled in onResponseHandle.
				updateTNC(Constants.REQUEST_TYPE_TNC_UPDATE);
			} else {
				Utility.alertDialogCustom(getActivity(), R.string.acceptance);
			}

			break;

		default:
			break;
		}

	}

	private void countryValid(String value) {
		try {
			JSONObject jsonObjMain = new JSONObject(value);
			String status = jsonObjMain.getString("status");
			String message = jsonObjMain.getString("message");
			jsonObjMain.getString("country");
			if (!status.equals("Success")) {
				Utility.alertDialogCustom(getActivity(),
						message);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Left empty on purpose; this screen starts no connection.
	 */
	@Override
	protected void startConnection(VpnProfile vpnProfile) {

	}

	@Override
	protected void onResponseHandle(String result, int requestCode) {
		switch (requestCode) {
		// The flag passed is true when status is anything other than "Success", compared without
		// case: "success" gives false, "Failed" gives true. Navigation follows whatever the status
		// is, but a reply that is not JSON or has no "status" throws before it, and the screen
		// stays.
		case Constants.REQUEST_TYPE_TNC_UPDATE:
			try {
				String status = new JSONObject(result).getString("status");
				SecurePreferences.setTncStatus(getActivity(),
						!status.equalsIgnoreCase("Success"));
				FragmentTransaction transaction = getActivity()
						.getSupportFragmentManager().beginTransaction();
				VpnCommunicationFragment mFragment = new VpnCommunicationFragment();
				Bundle bundle = new Bundle();
				mFragment.setArguments(bundle);
				transaction.replace(R.id.ic_tabview_container, mFragment);
				transaction.addToBackStack(null);
				transaction.commitAllowingStateLoss();
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}

	}

	/**
	 * Left empty on purpose; the replies here are handled in onResponseHandle.
	 */
	@Override
	protected void onResponse(Object result) {

	}
}
