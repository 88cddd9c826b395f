/*
 * Gives subclasses their host activity, cast to BaseActivity, through getRootActivity.
 */
package com.callarix.commons.fragments;

import com.callarix.commons.BaseActivity;

public abstract class PlataformFragment extends BasePlataformFragment {
	public BaseActivity getRootActivity() {
		return (BaseActivity) getActivity();
	}
}
