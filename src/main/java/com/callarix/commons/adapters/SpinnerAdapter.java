/*
 * An ArrayAdapter of strings whose closed row and drop-down rows both get the regular typeface
 * from TypefaceUtils after the base class has built them.
 */
package com.callarix.commons.adapters;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

/**
 * Spinner of texts in the app's font; positions match the list's indexes.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

	public SpinnerAdapter(Context context, int resource, List<String> values) {
		super(context, resource, values);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The base class may hand back a reused convertView, so the font is applied on every call
		// rather than only once.
		return setFont(super.getView(position, convertView, parent));
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		return setFont(super.getDropDownView(position, convertView, parent));
	}

	private View setFont(View view) {
		// Rows whose layout root is not a TextView are returned unchanged, without the font.
		if (view instanceof TextView) {
			TypefaceUtils.setTypeface(Type.REGULAR, getContext(), (TextView) view);
		}
		return view;
	}

}
