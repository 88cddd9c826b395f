/*
 * Base class for the app's fragments that returns the hosting activity already cast to the root
 * activity type.
 */
package com.callarix.mimovistar.fragments;

import com.callarix.commons.fragments.BasePlataformFragment;
import com.callarix.mimovistar.MiMovistarActivity;

public abstract class MiMovistarPlataformFragment extends BasePlataformFragment {
	public MiMovistarActivity getRootActivity() {
		return ((MiMovistarActivity) getActivity());
	}
}
