/*
 * A dialog fragment that shows the terms-and-conditions layout with an agree checkbox and sends a
 * terms update to the server when the user continues. A continue click is refused with an alert
 * until the box is ticked; otherwise updateTNC builds the JSON body, shows the progress dialog and
 * starts an AsyncHttpRequest with this fragment as its listener. The result comes back through
 * onRequestCompleted or onRequestError, and both close the progress dialog through DismissDialog.
 * mProgressDialog is created in onCreate and checkBox is bound in onCreateView, so both must run
 * before any click or response arrives.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.util.ProfileCreater;
import com.solletor.barcindia.android.ekometer.webservices.AsyncHttpRequest;
import com.solletor.barcindia.android.utils.Constants;
import com.solletor.barcindia.android.utils.SecurePreferences;
import com.solletor.barcindia.android.utils.Utility;
import com.solletor.barcindia.android.utils.Utils;
import com.wang.avi.AVLoadingIndicatorView;

import org.json.JSONException;
import org.json.JSONObject;

public class AlertTNCDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener, AsyncHttpRequest.RequestListener {

	/**
	 * Bound in onCreateView; its ticked state is the only gate on sending the update request.
	 */
	CheckBox checkBox;
	private WebView webView;
	private AVLoadingIndicatorView aviLoading;

	/**
	 * Created once in onCreate and made non-cancelable, so the user cannot close it while a
	 * request is running; only DismissDialog closes it.
	 */
	ProgressDialog mProgressDialog;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		// The title bar is removed and the window background made transparent so the inflated
		// layout supplies the whole look; the cancel flags are set false on the dialog itself, and
		// the code closes it only through dismiss() after a "Success" response.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(false);
		mProgressDialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.term_condition_activity, container, false);
		view.findViewById(R.id.btncontinue).setOnClickListener(this);

		webView = (WebView) view.findViewById(R.id.termsandconditionweb);
		// The dot row in the shared layout is hidden, and the header text comes from the same
		// spannable helper that BaseFragment uses.
		view.findViewById(R.id.linDotId).setVisibility(View.GONE);
		TextView txtEkometer = (TextView) view.findViewById(R.id.txtEkometer);
		txtEkometer.setText(getSpanableText());
		checkBox = (CheckBox) view.findViewById(R.id.agree_checkbox);
		aviLoading = (AVLoadingIndicatorView) view.findViewById(R.id.avi_loading);
		return view;
	}

	

	@Override
	public void onClick(View v) {
		// The request code must match the case in onRequestCompleted, otherwise the response is
		// ignored.
		if (checkBox.isChecked()) {
			updateTNC(Constants.REQUEST_TYPE_TNC_UPDATE);
		} else {
			Utility.alertDialogCustom(getActivity(), R.string.acceptance);
		}
	}

	/**
	 * The progress dialog is closed first for every response, and only REQUEST_TYPE_TNC_UPDATE is
	 * handled further. The body is decrypted before JSON parsing. "Success" clears the pending flag
	 * and closes this dialog; any other status keeps it open. A malformed body or a missing "status"
	 * only logs the JSONException and leaves this dialog open.
	 */
	public void onRequestCompleted(String response, int requestCode) {
		DismissDialog();
		switch (requestCode) {
		case Constants.REQUEST_TYPE_TNC_UPDATE:
			try {
				JSONObject mJsonObject = new JSONObject((Utility.getDecrytedValues(response)));
				String status = mJsonObject.getString("status");
				// Example: a status of "SUCCESS" stores false, and reading that back leads to
				// dismiss(); a status of "Failed" stores true and the dialog stays on screen.
				SecurePreferences.setTncStatus(getActivity(), (status.equalsIgnoreCase("Success")) ? false : true);
				if (!SecurePreferences.isTncStatus(getActivity())) {
					dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onRequestError(Exception e, int requestCode) {
		// On error only the progress dialog closes; this dialog stays open, so the user can tick
		// the box and press continue again.
		DismissDialog();
	}

	@Override
	public void onRequestStarted(int requestCode) {

	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}

	/**
	 * ProfileCreater fills a fresh JSONObject with the terms data, and the result is sent as the
	 * single "json" form field; the request code is passed through so the response reaches the
	 * matching case in onRequestCompleted. If building the JSON throws, a toast is shown and no
	 * request is made.
	 */
	protected void updateTNC(int requestcode) {
		try {
			ProfileCreater profileCreater = new ProfileCreater(getActivity(), new JSONObject());
			profileCreater.setTncData();
			Bundle params = new Bundle();
			params.putString("json", profileCreater.getObject());
			showProgress(true, "Updating Tnc..");
			AsyncHttpRequest mAppRequest = new AsyncHttpRequest(getActivity(), "https://api.example/android/api_update_tncver.php", params, requestcode, AsyncHttpRequest.Type.POST);
			mAppRequest.setRequestListener(this);
			mAppRequest.execute();

		} catch (JSONException e) {
			showProgress(false, "");
			Utility.showToast(getActivity(), "Unable to create profile");
			e.printStackTrace();
		}
	}

	protected Spannable getSpanableText() {

		return Utils.getSpannableText(getActivity());
	}

	/**
	 * Only the true case acts; the progress dialog is closed by DismissDialog, not by passing
	 * false.
	 */
	protected void showProgress(boolean isShow, String message) {
		if (isShow) {
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
	}

	public interface OnChangeOccupationListener {
		void onOcupationChange(String occupation);
	}

	protected void DismissDialog() {
		// The null and isShowing checks let every response and error path call this, even when the
		// progress dialog was never shown.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}
}
