/*
 * Shows the static paquete_tercero_fragment layout with no data. newInstance gives it an empty
 * arguments bundle and writes showBack into mShowBack, which is assigned from a static method and
 * is therefore a static field shared by all instances.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.commons.R;

public class PaqueteTerceroFragment extends HomeFragment {
	public static PaqueteTerceroFragment newInstance(boolean showBack) {
		PaqueteTerceroFragment f = new PaqueteTerceroFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		mShowBack = showBack;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.paquete_tercero_fragment, container, false);

		return view;
	}
}
