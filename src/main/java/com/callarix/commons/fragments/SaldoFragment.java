/*
 * Shows a title and a message whose text comes from the layout. Once attached to a BaseActivity,
 * it applies fonts, hides the placa_button view and records a tracking event. The left button pops
 * back and the right one opens help, both through the root activity.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

public class SaldoFragment extends PlataformFragment {

	private TextView vTitle;
	private TextView vMsg;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.saldo_fragment, container, false);

		vTitle = (TextView) view.findViewById(R.id.saldo_title);
		vMsg = (TextView) view.findViewById(R.id.saldo_msg);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Styling, hiding and tracking run only when the host is a BaseActivity; with any other
		// host the views keep their layout fonts and placa_button stays visible.
		if (BaseActivity.class.isInstance(getActivity())) {

			TypefaceUtils.setTypeface(Type.HEADLINE_BOLD, getActivity(),
					vTitle);

			TypefaceUtils.setTypeface(Type.REGULAR, getActivity(), vMsg);

			// Looked up through getView(), which is available here because onCreateView has
			// already returned.
			ViewUtils.gone(getView().findViewById(R.id.placa_button));
			
			// The event is recorded every time the activity is created, so a recreation tracks it
			// again.
			getBaseActivity().track(getString(R.string.track_saldo));
		}
	}

	@Override
	public void onClick(View v) {

		super.onClick(v);
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		getRootActivity().onBackPressed();
	}
	
	@Override
	protected int getBtnRightResource() {
		return "CR".equalsIgnoreCase(
				SessionStore
						.getAccountType(getActivity().getApplicationContext())) ? 
				R.drawable.btn_masinfo_selector
				: R.drawable.btn_masinfo_selector;
	}
	
	@Override
	protected void onBtnRightClick() {
		// Opening help goes through getRootActivity, just as the left button's back press does.
		getRootActivity().goToHelp();
	}
	
}
