/*
 * Abstract base for fragments that call the server in two ways: through AsyncHttpRequest callbacks
 * and through a Retrofit Callback<T>. Both paths close the shared progress dialog and pass results
 * to subclass hooks: onResponseHandle gets the raw string and onResponse gets the Retrofit body.
 * myProfile parses a device-registration reply into a VpnProfile and hands it to startConnection.
 * onCreate must run before any request helper, because it builds mDeviceConfig and the progress
 * dialog; it also starts a background lookup of the advertising ID when none is stored under
 * "add_id".
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.ekometer.config.DeviceConfigurations;
import com.solletor.barcindia.android.ekometer.models.VpnProfile;
import com.solletor.barcindia.android.ekometer.util.ProfileCreater;
import com.solletor.barcindia.android.ekometer.webservices.AsyncHttpRequest;
import com.solletor.barcindia.android.utils.SecurePreferences;
import com.solletor.barcindia.android.utils.Utility;
import com.solletor.barcindia.android.utils.Utils;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class BaseFragment<T> extends Fragment implements AsyncHttpRequest.RequestListener, Callback<T> {
	public static final int REQUESTCODE = 101;
	public static final String TAG = "EKOMETER_IMEI";
	protected DeviceConfigurations mDeviceConfig;
	protected Dialog mDialogError;
	protected AlertDialog mErrorDialog;
	protected VpnProfile mProfile;
	/**
	 * Shared by showProgress and DismissDialog; unlike the terms dialog, this one can be closed
	 * with the back button.
	 */
	ProgressDialog mProgressDialog;

	@Override
	public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
		Animation anim = super.onCreateAnimation(transit, enter, nextAnim);
		// Hardware layers (setLayerType) need API 11, so older devices get the default animation
		// unchanged.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			return anim;
		}
		// for Android 3.0 and above
		if (anim == null && nextAnim != 0) {
			anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);
		}
		if (anim != null) {
			// The view draws on a hardware layer while the animation runs, and the layer is
			// removed when it ends; both calls need getView() to be non-null.
			getView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					getView().setLayerType(View.LAYER_TYPE_NONE, null);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

			});
		}
		return anim;
	};
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    // A fixed key and value are written before the super call, so the saved bundle is never
	    // empty.
	    outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
	    super.onSaveInstanceState(outState);
	    
	    

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDeviceConfig = new DeviceConfigurations(getActivity());
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setCancelable(true);
		mProgressDialog.setCanceledOnTouchOutside(false);

		// Prepared once with the custom alert layout; showErrorMessage builds its own separate
		// dialog each time instead of reusing this one.
		mDialogError = new Dialog(getActivity());
		mDialogError.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDialogError.setCancelable(false);
		mDialogError.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		mDialogError.setContentView(R.layout.custom_alert_dialog);
		// task is a per-instance field and an AsyncTask can run only once, so this lookup runs at
		// most once per fragment instance and only while no ID is stored.
		if(TextUtils.isEmpty(SecurePreferences.getStringPrefrence(getActivity(), "add_id"))){
			task.execute();
		}
	}

	protected void showProgress(boolean isShow, String message) {
		if (isShow) {
			mProgressDialog.setMessage(message);
			mProgressDialog.show();
		}
	}

	protected Spannable getSpanableText() {

		return Utils.getSpannableText(getActivity());
	

	}

	protected void DismissDialog() {
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			mProgressDialog.dismiss();
		}
	}

	/**
	 * Sends the device IMEIs for registration, and the reply reaches onResponseHandle with the
	 * given request code. Example: if imei1 and imei2 are both "123", imei2 is sent as "". If
	 * building the JSON fails, a toast is shown and no request is made.
	 */
	protected void requestVpnProfile(int requestcode) {
		try {
			String imei1 = mDeviceConfig.getImei1();
			String imei2 = mDeviceConfig.getImei2();
			boolean isDualsim = mDeviceConfig.isDualsim();
			ProfileCreater profileCreater = new ProfileCreater(getActivity(), new JSONObject());
			// An empty IMEI from the device configuration is replaced with the one ProfileCreater
			// supplies.
			if (TextUtils.isEmpty(imei1)) {
				imei1 = profileCreater.getImei1();
			}
			if(profileCreater.isImeiDuplicates(imei1, imei2)){
				imei2="";
			}

			profileCreater.setDeviceDetails(imei1, imei2, isDualsim);
			Bundle params = new Bundle();
			params.putString("json", profileCreater.getObject());
			showProgress(true, "Please wait..");
			AsyncHttpRequest mAppRequest = new AsyncHttpRequest(getActivity(), "https://api.example/android/api_registerDevice.php", params, requestcode, AsyncHttpRequest.Type.POST);
			mAppRequest.setRequestListener(this);
			mAppRequest.execute();

		} catch (JSONException e) {
			showProgress(false, "");
			Utility.showToast(getActivity(), "Unable to create profile");
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestCompleted(String response, int reqCode) {
		// The progress dialog closes before the subclass hook runs, whether or not the fragment is
		// visible.
		DismissDialog();
		onResponseHandle(response, reqCode);
	}

	@Override
	public void onResponse(Call<T> call, Response<T> response) {
		// Only successful responses are handled, and only while the fragment is visible; any other
		// response does nothing and leaves the progress dialog as it is. The call below goes to
		// the abstract one-argument onResponse hook.
		if(response.isSuccessful() && isVisible()){
			DismissDialog();		
			onResponse(response.body());
		}
	}
	

	@Override
	public void onFailure(Call<T> call, Throwable t) {
		// A failure only shows the error message as a toast; the progress dialog is not closed
		// here.
		if (isVisible()) {
			Utility.showToast(getActivity(), t.getMessage());
		}
	}


	/**
	 * A "Success" reply must carry every key read below; if any key is missing, getString throws
	 * and the generic unable_request toast is shown. The hash key and certificate URL are saved
	 * before the profile is built, and the profile id is always 1. A non-success reply shows the
	 * server's "message", and a missing message falls into the same catch.
	 */
	protected void myProfile(String response){
		try {
			JSONObject object = new JSONObject(response);
			if (object.getString("status").equalsIgnoreCase("Success")) {
				String username = object.getString("username");
				String password = object.getString("password");
				String gateway = object.getString("gateway");
				// The value is discarded; the read only makes a reply without "profile_url" fail.
				object.getString("profile_url");
				String profilename = object.getString("profilename");
				String hashKey = object.getString("hash_key");
				String certificateUrl = object.getString("certificateUrl");
				SecurePreferences.setStringPrefrence(getActivity(), "hashkey", hashKey);
				SecurePreferences.setStringPrefrence(getActivity(), "certificateUrl", certificateUrl);
				VpnProfile mProfile = new VpnProfile();
				mProfile.setId(1L);
				mProfile.setName(profilename);
				mProfile.setGateway(gateway);
				mProfile.setUsername(username);
				mProfile.setPassword(password);
				startConnection(mProfile);
			} else {
				Utility.showToast(getActivity(), object.getString("message"));
			}
		} catch (JSONException e) {
			Utility.showToast(getActivity(), getString(R.string.unable_request));
		}
	}
	
	
	/**
	 * The first overload sends form parameters and the second sends a raw JSON string. When there
	 * is no connection, no request is made and the only effect is closing any progress dialog the
	 * caller showed.
	 */
	protected   void requestType(String url,Bundle bundle,int requestCode,AsyncHttpRequest.Type type){
		if (Utility.isConnectedToInternet(getActivity())) {
			AsyncHttpRequest mAppRequest = new AsyncHttpRequest(getActivity(), url, bundle, requestCode, type);
			mAppRequest.setRequestListener(this);
			mAppRequest.execute();
		}else{
		 DismissDialog();	
		}
	}
	
	protected   void requestType(String url,String jsonObject,int requestCode,AsyncHttpRequest.Type type){
		if (Utility.isConnectedToInternet(getActivity())) {
			AsyncHttpRequest mAppRequest = new AsyncHttpRequest(getActivity(), url, jsonObject, requestCode, type);
			mAppRequest.setRequestListener(this);
			mAppRequest.execute();
		}else{
		 DismissDialog();	
		}
	}

	/**
	 * Builds a fresh dialog on each call from a string resource id, and its OK button only
	 * dismisses it.
	 */
	protected void showErrorMessage(int textid) {
		final Dialog dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		dialog.setContentView(R.layout.custom_alert_dialog);
		TextView text=(TextView)dialog.findViewById(R.id.dialog_txt);
		text.setText(getString(textid));
		dialog.show();
		Button declineButton = (Button) dialog.findViewById(R.id.alert_ok_dialog);
		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	protected abstract void onResponseHandle(String response, int responsecode);

	/**
	 * This method's own type parameter T is separate from the class's T, so the Retrofit body
	 * arrives here as any type.
	 */
	protected abstract <T> void onResponse(T response);

	protected abstract void startConnection(VpnProfile profile);

	/**
	 * Dismisses and clears whatever dialog is held in mErrorDialog; onStop calls it so the dialog
	 * does not outlive the visible fragment.
	 */
	private void hideErrorDialog() {
		if (mErrorDialog != null) {
			mErrorDialog.dismiss();
			mErrorDialog = null;
		}
	}

	@Override
	public void onStop() {
		super.onStop();

		hideErrorDialog();
	}
	@Override
	public void onRequestError(Exception e, int requestCode) {
		// Errors that arrive while the fragment is hidden are ignored, and the progress dialog is
		// left as it is.
		if (isVisible()) {
			DismissDialog();
			Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onRequestStarted(int requestCode) {

	}
	public String getDeviceID(){
		String deviceID = Utility.getDeviceId(getActivity());
		// An empty device id is replaced by a fixed placeholder, so callers never receive an empty
		// string.
		if (TextUtils.isEmpty(deviceID)) {
			deviceID = "XXXXXXX";
		}
		return deviceID;
	}
	/**
	 * getAdvertisingIdInfo blocks, so it runs in the background. A Play Services or IO failure
	 * leaves idInfo null, the resulting NullPointerException is caught, and null is returned;
	 * onPostExecute stores whatever came back under "add_id".
	 */
	AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
		
		@Override
		protected String doInBackground(Void... params) {
			AdvertisingIdClient.Info idInfo = null;
			try {
				idInfo = AdvertisingIdClient.getAdvertisingIdInfo(getActivity());
			} catch (GooglePlayServicesNotAvailableException e) {
				e.printStackTrace();
			} catch (GooglePlayServicesRepairableException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			String advertId = null;
			try {
				advertId = idInfo.getId();
			} catch (NullPointerException e) {
				e.printStackTrace();
			}

			return advertId;
		}

		
		@Override
		protected void onPostExecute(String result) {

			SecurePreferences.setStringPrefrence(getActivity(), "add_id", result);
		}

		
	};
}
