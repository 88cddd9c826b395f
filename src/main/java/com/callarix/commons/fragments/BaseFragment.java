/*
 * Header setup runs in onActivityCreated, after the activity's views exist, and only when the host
 * is a BaseActivity. onClick then dispatches by view id to two hooks that do nothing unless a
 * subclass overrides them.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;

import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;

/**
 * Base of the app's screens. While the fragment is on top it owns the activity's header buttons:
 * it shows them with the backgrounds its subclass gives (0 hides a button) and routes their clicks
 * to onBtnLeftClick and onBtnRightClick.
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Any other host is left untouched, so the fragment can also sit in an activity that has
		// no header.
		if (BaseActivity.class.isInstance(getActivity())) {
			setUpHeaderButton((Button) getActivity().findViewById(R.id.button_left), getBtnLeftResource());
			setUpHeaderButton((Button) getActivity().findViewById(R.id.button_right), getBtnRightResource());
		}
	}

	private void setUpHeaderButton(Button button, int background) {
		// A layout that lacks this button id is skipped rather than failing.
		if (button == null) return;
		if (background != 0) {
			button.setBackgroundResource(background);
			// Only a shown button gets this fragment as its listener; a hidden button keeps
			// whatever listener it already had.
			button.setOnClickListener(this);
			ViewUtils.visible(button);
		} else {
			ViewUtils.gone(button);
		}
	}

	public BaseActivity getBaseActivity() {
		// Throws ClassCastException when the host is not a BaseActivity.
		return (BaseActivity) getActivity();
	}

	@Override
	public void onClick(View v) {
		// Clicks on any other view that uses this listener are ignored here, so a subclass that
		// overrides onClick must call super to keep the header buttons working.
		if (R.id.button_left == v.getId()) {
			onBtnLeftClick();
		} else if (R.id.button_right == v.getId()) {
			onBtnRightClick();
		}
	}

	/**
	 * Background of the header's left button; 0 hides it.
	 */
	protected int getBtnLeftResource() {
		return 0;
	}

	/**
	 * Background of the header's right button; 0 hides it.
	 */
	protected int getBtnRightResource() {
		return 0;
	}

	protected void onBtnLeftClick() {
	}

	protected void onBtnRightClick() {
	}

}
