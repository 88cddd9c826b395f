/*
 * Inflates a shared frame layout and lets each subclass fill its simple_content slot. onCreateView
 * is final, so every simple screen keeps the frame.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.callarix.commons.R;

/**
 * Frame for simple screens: subclasses supply the content, which is placed in simple_content.
 */
public abstract class BaseSimpleFragment extends BaseFragment {

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// false: the frame is returned for the fragment manager to attach, not added to the
		// container here.
		View view = inflater.inflate(R.layout.base_simple_fragment, container, false);
		ViewGroup content = (ViewGroup) view.findViewById(R.id.simple_content);
		// The slot is passed as the parent, so the subclass can inflate its content against it
		// without attaching it.
		View child = onCreateViewContent(inflater, content, savedInstanceState);
		// The content fills the slot in both directions, whatever size its own layout asked for.
		content.addView(child, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return view;
	}

	public abstract View onCreateViewContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

}
