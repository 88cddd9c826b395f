/*
 * Home screen shown when the recharge service is unavailable. It inflates a layout with an
 * unavailable notice, an information message and a third-party recharge button, and applies
 * typefaces and wires that button once a BaseActivity hosts it. A tap on the button opens
 * third-party recharge.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.utils.TypefaceUtils;

public class HomeCRFragment extends HomeFragment {
	
	private TextView vServiceUnavailable;
	private TextView vMsgInfo;
	private Button vBtnRecargaTercero;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater,	ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_cr_fragment, container,	false);
		
		vServiceUnavailable = (TextView) view.findViewById(R.id.home_unavailable);
		vMsgInfo = (TextView) view.findViewById(R.id.home_more_info_msg);
		vBtnRecargaTercero =(Button) view.findViewById(R.id.home_recarga_tercero_btn);
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Under another host type the button keeps no listener, so taps on it do nothing.
		if (BaseActivity.class.isInstance(getActivity())) {
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR,getActivity(), vServiceUnavailable, vMsgInfo);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD,getActivity(), vBtnRecargaTercero);
			vBtnRecargaTercero.setOnClickListener(this);
		} 
	}
	
	@Override
	public void onClick(View view) {
		if (R.id.home_recarga_tercero_btn == view.getId()) {
			getRootActivity().goToRecargaTercero(true);
		} else {
			super.onClick(view);
		}
	}
	
	
	/**
	 * Always the more-info drawable, unlike the base class, where the choice depends on the shared
	 * app type.
	 */
	@Override
	protected int getBtnRightResource() {
		return R.drawable.btn_masinfo_selector;
	}
}
