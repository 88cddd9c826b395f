/*
 * Shows a home screen with three buttons: third-party purchase, other packages and roaming. The
 * two flags given at construction go into both fields and the arguments bundle, and onCreate reads
 * them back from the bundle. The view step hides the third-party button and shows the left header
 * button according to those flags. onActivityCreated sets fonts and wires clicks only under a
 * BaseActivity host. Each package button runs one service task that fetches the catalogue for the
 * session's account type, filters it by a category label and hands the list to the root activity.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetPaquetesAction;
import com.callarix.commons.services.api.NewGetPaquetesResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.List;

public class HomePaquetesFragment extends HomeFragment{


	private TextView vTitle;
	private LinearLayout vOptionsPanel;
	private Button vBtnTerceros, vBtnOtrosPaquetes, vBtnRoaming;
	private boolean showRecargaTerceros, enableBackButton;
	/**
	 * Package list from the most recent successful fetch, already filtered to one category; it is
	 * replaced on every success.
	 */
	private List<PackageData> data;
	
	/**
	 * At most one catalogue request is tracked here; doGetPaquetes cancels the earlier one before
	 * it creates the next.
	 */
	private ServiceTask mTaskGetPaquetes;	

	/** For the system's re-creation: onCreate reads both flags back from the arguments. */
	public HomePaquetesFragment() {
	}

	public HomePaquetesFragment(boolean showRecargaTerceros, boolean enableBackButton){
		super();
		this.showRecargaTerceros = showRecargaTerceros;
		this.enableBackButton    = enableBackButton;
		// The flags also go into the arguments because a fragment re-created by the system through
		// the empty constructor only gets its bundle back, not these fields.
		Bundle args = new Bundle();
		args.putBoolean("showRecargaTerceros", showRecargaTerceros);
		args.putBoolean("enableBackButton", enableBackButton);
		setArguments(args);
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs an arguments bundle, and only the two-argument constructor sets one here.
		showRecargaTerceros = getArguments().getBoolean("showRecargaTerceros");
		enableBackButton = getArguments().getBoolean("enableBackButton");
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.home_paquetes_fragment, container, false);
		vTitle     = (TextView)view.findViewById(R.id.home_recargar_msg);
		vOptionsPanel = (LinearLayout)view.findViewById(R.id.home_paquetes_options_panel);
		vBtnTerceros = (Button)view.findViewById(R.id.paquetes_tercero);

		vBtnOtrosPaquetes = (Button)view.findViewById(R.id.home_otros_paquetes_btn);
		vBtnRoaming = (Button)view.findViewById(R.id.home_roaming_btn);

	
		// GONE rather than INVISIBLE, so the hidden button takes no space in the options panel.
		if(!showRecargaTerceros) vBtnTerceros.setVisibility(View.GONE);

		if(enableBackButton) showBtnLeft();
		
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Fonts and click listeners are applied only when the host is a BaseActivity; under any
		// other host the three buttons get no listener.
		if(BaseActivity.class.isInstance(getActivity())){

			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vBtnTerceros);


			vBtnTerceros.setOnClickListener(this);

			vBtnOtrosPaquetes.setOnClickListener(this);
			vBtnRoaming.setOnClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		// The parent sees every click first; the ids below then choose this screen's action.
		super.onClick(v);
		if(R.id.paquetes_tercero == v.getId()){
			getRootActivity().goToCompraTercero();
		}
		else if(R.id.home_otros_paquetes_btn == v.getId()){
			// The label is passed unchanged to getPackagesByNode, so it must match how the
			// catalogue result names its nodes.
			goToPackageList("Paquetes");
		}
		else if(R.id.home_roaming_btn == v.getId()){
			goToPackageList("Roaming");
		}
	}

	/**
	 * Loads the catalogue and opens the list of its packages of the category.
	 */
	private void goToPackageList(final String category) {
		doGetPaquetes(new AsyncCallback<Result>(true) {
			@Override
			protected void onSuccess(Context context, Result result) {
				// The cast assumes the result of GetPaquetesAction is a NewGetPaquetesResult.
				data = ((NewGetPaquetesResult) result).getPackagesByNode(category);
				getRootActivity().goToPackageList(data, null);
			}
		}, SessionStore.getAccountType(getActivity()));
	}
	
	
	@Override
	protected void onBtnLeftClick() {
		// Does nothing when the back button was not enabled at construction.
		if(enableBackButton)
			getRootActivity().onBackPressed();
	}
	
	private void doGetPaquetes(AsyncCallback<Result> callback, String tipoCuenta){    	

        // Cancels any catalogue request still pending before the new one is built.
        TaskUtils.cancelTask(mTaskGetPaquetes);
        // App id and session token are read from SessionStore on every call, so each request uses
        // the values stored at that moment.
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));
        mTaskGetPaquetes = new ServiceTask(getActivity(), R.string.msg_loading, new GetPaquetesAction(applicationId, sessionToken));    		
        mTaskGetPaquetes.setCallback(callback);
        // Only the account type goes as an execute parameter; the id and token are carried by the
        // action object.
        mTaskGetPaquetes.execute(SParam.tipoCuenta(tipoCuenta));

    }
}
