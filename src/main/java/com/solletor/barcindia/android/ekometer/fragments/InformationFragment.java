/*
 * Shows a non-cancelable dialog that collects gender and date of birth, hiding each section whose
 * argument flag is true. Picking a date updates the field and writes the formatted date and the
 * year to SecurePreferences. The Next button checks only the visible sections, stores the gender,
 * then dismisses the dialog and swaps VpnCommunicationFragment into the tab container. The
 * fragment must be built through getInstance so that onCreate finds its arguments.
 */
package com.solletor.barcindia.android.ekometer.fragments;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.solletor.barcindia.android.ekometer.R;
import com.solletor.barcindia.android.utils.SecurePreferences;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class InformationFragment extends DialogFragment {
	private CheckBox checkbox_female, checkbox_male;
	/**
	 * A true flag means that section is already known, so it is hidden and skipped during
	 * validation. Both flags are read once, in onCreate.
	 */
	private boolean isgender = false, isDob = false;
	private EditText signupProfile_btn_month;
	public static final String GENDER = "gender";
	public static final String DOB = "dob";

	/**
	 * Starts at the current time; only year, month and day are overwritten, so the time of day
	 * stays from creation.
	 */
	Calendar myCalendar = Calendar.getInstance();

	/**
	 * The picker's month is zero-based, the same as Calendar.MONTH, so it is stored without
	 * adjustment.
	 */
	DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker view, int year, int monthOfYear,
				int dayOfMonth) {
			myCalendar.set(Calendar.YEAR, year);
			myCalendar.set(Calendar.MONTH, monthOfYear);
			myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			// updateLabel runs first, so "dateofbirth" is written before "yob" for every picked
			// date.
			updateLabel();
			SecurePreferences.setStringPrefrence(getActivity(), "yob", String.valueOf(year));
		}

	};

	/**
	 * Formats with a fixed US locale so digits and separators do not depend on the device. For
	 * example, year 2001, month index 2 and day 9 gives "2001/03/09" in both the field and the
	 * preference.
	 */
	private void updateLabel() {
		String myFormat = "yyyy/MM/dd";
		SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
		signupProfile_btn_month.setText(sdf.format(myCalendar.getTime()));
		SecurePreferences.setStringPrefrence(getActivity(), "dateofbirth",
				sdf.format(myCalendar.getTime()));
		
	}

	public static InformationFragment getInstance(boolean gender, boolean dob) {
		InformationFragment fragment = new InformationFragment();
		Bundle bundle = new Bundle();
		bundle.putBoolean(GENDER, gender);
		bundle.putBoolean(DOB, dob);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getArguments() is null unless the instance came from getInstance, and that case throws
		// here.
		isgender = getArguments().getBoolean(GENDER);
		isDob = getArguments().getBoolean(DOB);
		// The user can leave only through the Next button.
		setCancelable(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.userinfo, null);
		view.findViewById(R.id.linear_gender).setVisibility(
				(isgender ? View.GONE : View.VISIBLE));
		view.findViewById(R.id.linear_dateofbirth).setVisibility(
				(isDob ? View.GONE : View.VISIBLE));

		signupProfile_btn_month = (EditText) view
				.findViewById(R.id.signupProfile_btn_month);

		// Get current date by calender

		final Calendar c = Calendar.getInstance();
		// The hint is only a suggestion, the current year minus 18; it does not count as field
		// text when Next checks for a date.
		int mYear = c.get(Calendar.YEAR)-18; // 18 years before the current year

		signupProfile_btn_month.setHint(String.format("%d", mYear));

		signupProfile_btn_month.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// On button click show datepicker dialog

				final Calendar c = Calendar.getInstance();
				// The picker opens on today's month and day, 18 years back. It does not open on a
				// date picked earlier.
				int mYear = c.get(Calendar.YEAR)-18; // 18 years before the current year
				int mMonth = c.get(Calendar.MONTH); // current month
				int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
				DatePickerDialog _dialogDatePicker = new DatePickerDialog(
						getActivity(), date, mYear, mMonth, mDay);
				// Forces spinner mode and hides the calendar view, so the year can be scrolled
				// directly.
				_dialogDatePicker.getDatePicker().setSpinnersShown(true);
				_dialogDatePicker.getDatePicker().setCalendarViewShown(false);
				_dialogDatePicker.show();

			}
		});

		checkbox_female = (CheckBox) view.findViewById(R.id.checkbox_female);
		checkbox_male = (CheckBox) view.findViewById(R.id.checkbox_male);

		view.findViewById(R.id.btn_profileinfo_next).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (!isgender) {
							if (!(checkbox_male.isChecked() || checkbox_female
									.isChecked())) {
								showErrorMessage(getResources().getString(
										R.string.erro_gender));
								return;
							}
							// Only a shown gender section is stored; any state other than male
							// checked stores "Female".
							SecurePreferences.setStringPrefrence(getActivity(), "gender",
									(checkbox_male.isChecked()?"Male":"Female"));
						} 
						// The date check only tests that the field has text. Gender is already
						// stored by this point, so a failed date check still leaves the gender
						// saved.
						if (!isDob) {
							if (TextUtils.isEmpty(signupProfile_btn_month
									.getText().toString())) {
								showErrorMessage(getResources().getString(
										R.string.erro_dob));
								return;
							}
						}
						// Dismisses before the transaction. commitAllowingStateLoss lets the
						// commit go through even after the activity has saved its state.
						dismiss();
						FragmentTransaction transaction = getActivity()
								.getSupportFragmentManager().beginTransaction();
						VpnCommunicationFragment mFragment = new VpnCommunicationFragment();
						Bundle bundle = new Bundle();
						mFragment.setArguments(bundle);
						transaction
								.replace(R.id.ic_tabview_container, mFragment);
						transaction.addToBackStack(null);
						transaction.commitAllowingStateLoss();

					}
				});
		return view;
	}

	/**
	 * requestWindowFeature has to come before setContentView, or Android throws. The OK button is
	 * looked up after show() and closes only this dialog.
	 */
	protected void showErrorMessage(String textid) {
		final Dialog dialog;
		dialog = new Dialog(getActivity());
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.custom_alert_dialog);

		TextView text = (TextView) dialog.findViewById(R.id.dialog_txt);
		text.setText(textid);

		dialog.show();
		Button declineButton = (Button) dialog
				.findViewById(R.id.alert_ok_dialog);
		// if decline button is clicked, close the custom dialog
		declineButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Close dialog
				dialog.dismiss();
			}
		});
	}
}
