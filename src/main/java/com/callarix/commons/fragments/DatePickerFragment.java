package com.callarix.commons.fragments;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.EditText;

import java.util.Calendar;

/**
 * Dialog that writes the picked date into an EditText as day/month/year.
 */
@SuppressLint({ "ValidFragment", "SimpleDateFormat" })
public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
	// Set by the one-argument constructor, or found again by the id in the arguments after the
	// system re-creates the dialog. onDateSet writes the result into it.
	public EditText activity_edittext;

	public DatePickerFragment() {
	}

	public DatePickerFragment(EditText edit_text) {
		activity_edittext = edit_text;
		Bundle args = new Bundle();
		args.putInt("editTextId", edit_text.getId());
		setArguments(args);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Use the current date as the default date in the picker
		final Calendar c = Calendar.getInstance();
		int year = c.get(Calendar.YEAR);
		int month = c.get(Calendar.MONTH);
		int day = c.get(Calendar.DAY_OF_MONTH);

		// Create a new instance of DatePickerDialog and return it
		return new DatePickerDialog(getActivity(), this, year, month, day);
	}

	// Pads the field to two digits and appends a "/" separator
	private String gimmeANiceDate(int field) {
		// For example, 7 becomes "07/" and 12 becomes "12/". Longer values are not cut.
		String retval = String.valueOf(field);
		if (retval.length() == 1 ) {
			retval = "0".concat(retval);
		}
		return retval.concat("/");
	}

	@Override
	public void onDateSet(DatePicker view, int year, int month, int day) {
		// DatePicker months are zero-based, hence month + 1. The year goes last, without padding
		// or a trailing separator.
		String strDate = new StringBuilder().append(gimmeANiceDate(day)).append(gimmeANiceDate(month + 1)).append(String.valueOf(year)).toString();
		if (activity_edittext == null) {
			activity_edittext = (EditText) getActivity().findViewById(getArguments().getInt("editTextId"));
		}
		activity_edittext.setText(strDate);

	}
}
