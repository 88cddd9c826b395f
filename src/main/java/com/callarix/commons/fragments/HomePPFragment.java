/*
 * Prepaid home screen that lets the user pick a recharge amount from a spinner and submit it.
 * After a BaseActivity hosts it, and only for account type "PP", onActivityCreated shows the
 * controls, fetches the allowed amount range once and expands it into parallel lists of labels and
 * values. bindMontosPrepago loads these lists into the spinner before enabling confirm. Confirming
 * sends the selected value as a recharge request and moves to an error or success screen based on
 * the response. Both request tasks are cancelled on destroy.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.adapters.SpinnerAdapter;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.HacerRecargaFacilAction;
import com.callarix.commons.services.api.HacerRecargaFacilResult;
import com.callarix.commons.services.api.ObtenerDatosRecargaFacilAction;
import com.callarix.commons.services.api.ObtenerDatosRecargaFacilResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class HomePPFragment extends HomeFragment {

	/**
	 * Parallel lists: the label at index i in names describes the amount at index i in values, so
	 * the spinner position picked from names also indexes values.
	 */
	private List<Integer> values;
	private List<String> names;

	private Button vBtnConsultarSaldo;
	private Button vBtnConfirmar;
	private TextView vTitle;
	private Spinner vSpinnerMontos;
	private ServiceTask mTaskObtenerDatosRecargaFacil;

	private ServiceTask mTaskHacerRecargaFacil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_pp_fragment, container,	false);
		vTitle= (TextView) view.findViewById(R.id.home_recargar_msg);
		vBtnConsultarSaldo = (Button) view.findViewById(R.id.home_consultar_saldo_btn);
		vBtnConfirmar = (Button) view.findViewById(R.id.home_confimar_btn);
		vSpinnerMontos = (Spinner) view.findViewById(R.id.home_spinner);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if (BaseActivity.class.isInstance(getActivity())) {
			
			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vBtnConsultarSaldo, vBtnConfirmar);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), (TextView) getView().findViewById(R.id.home_pp_info));
			
			String accountType = SessionStore.getAccountType(getActivity().getApplicationContext());
			
			// Hidden first, so account types other than "PP" end with these controls gone.
			ViewUtils.gone(vTitle, vBtnConsultarSaldo, vBtnConfirmar);
			
			if ("PP".equals(accountType)) {
				ViewUtils.visible(vTitle, vBtnConsultarSaldo, vBtnConfirmar);
				
				vBtnConfirmar.setOnClickListener(this);
				vBtnConsultarSaldo.setOnClickListener(this);
				// Disabled until the amounts are bound, because onClick reads values by the
				// selected position.
				vBtnConfirmar.setEnabled(false);
				
				// The lists act as a cache; once they are filled, a later call binds them without
				// a new request.
				if (names == null || values == null) {
					doObtenerDatosRecargaFacil(new AsyncCallback<Result>(true) {
	
						@Override
						protected void onSuccess(Context context,
								Result objResult) {
	
							ObtenerDatosRecargaFacilResult resultado = (ObtenerDatosRecargaFacilResult) objResult;
	
							// With no data the lists stay unset and confirm stays disabled.
							if (resultado.data != null) {
								// The limits are truncated to whole pesos: a montoMaximo of 99.9
								// becomes 99.
								Integer montoMax = Double.valueOf(resultado.data.montoMaximo).intValue();
								Integer montoMin = Double.valueOf(resultado.data.montoMinimo).intValue();
								
								names = new ArrayList<String>();
								values = new ArrayList<Integer>();
								
								// With minimum 20, maximum 100 and step 20 this yields 20, 40, 60,
								// 80 and 100, each labelled like "20 pesos"; the maximum is
								// included only when it lands on a step.
								for (int i = montoMin; i <= montoMax; i += resultado.data.step) {
									names.add(i + " pesos");
									values.add(i);
								}
								bindMontosPrepago();
							}
						}
	
					});
				} else {
					bindMontosPrepago();
				}
			}
		} 
	}
	
	public void bindMontosPrepago() {
		// Also makes the spinner visible. The listener set below does nothing, so the selection is
		// read only at confirm time.
		ViewUtils.visible(vBtnConsultarSaldo, vBtnConfirmar, vSpinnerMontos);

		SpinnerAdapter adapter = new SpinnerAdapter(getActivity(), R.layout.spinner_row, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		vSpinnerMontos.setAdapter(adapter);

		vSpinnerMontos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {}
		});

		vBtnConfirmar.setEnabled(true);
	}
	
	/**
	 * Cancels any earlier data request, then sends the app id and session token from SessionStore
	 * in a non-cancelable task that shows the loading message.
	 */
	private void doObtenerDatosRecargaFacil(AsyncCallback<Result> callback) {
		TaskUtils.cancelTask(mTaskObtenerDatosRecargaFacil);

		SParam paramAppId = SParam.applicationId(SessionStore.getAppId(getActivity()));
		SParam paramSessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));

		mTaskObtenerDatosRecargaFacil = new ServiceTask(getActivity(), R.string.msg_loading, 
				new ObtenerDatosRecargaFacilAction(paramAppId,paramSessionToken));
		mTaskObtenerDatosRecargaFacil.setCancelable(false);
		mTaskObtenerDatosRecargaFacil.setCallback(callback);
		mTaskObtenerDatosRecargaFacil.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		TaskUtils.cancelTask(mTaskObtenerDatosRecargaFacil, mTaskHacerRecargaFacil);
	}

	@Override
	public void onClick(View view) {
		if (R.id.home_consultar_saldo_btn == view.getId()) {
			getRootActivity().goToSaldo();
		} else if (R.id.home_confimar_btn == view.getId()) {
			// The position selects the matching amount in values, which is kept parallel to the
			// spinner labels.
			int posicion = vSpinnerMontos.getSelectedItemPosition();
			Integer monto = values.get(posicion);

			doHacerRecargaFacil(monto, new AsyncCallback<Result>(true) {

				@Override
				protected void onSuccess(Context context, Result objResult) {
					HacerRecargaFacilResult resultado = (HacerRecargaFacilResult) objResult;

					if (resultado.data != null) {
						// A false status shows the server's descripcion on the error screen. A
						// true status opens the success screen with the prepaid title and text. A
						// response with no data leaves the screen as it is.
						if (!resultado.data.status) {
							getRootActivity().goToErrorScreen(resultado.data.descripcion);
						} else {
							String title = HomePPFragment.this.getString(R.string.recarga_successful_pp_title);
							String successText = HomePPFragment.this.getString(R.string.recarga_successful_pp_text);
							getRootActivity().goToRecargaSuccessful(null, title,successText,null, null);
						}
					}
				}
			});
		} else {
			super.onClick(view);
		}
	}

	private void doHacerRecargaFacil(int monto, AsyncCallback<Result> callback) {
		// Tracks the event before any request is made, then cancels an earlier recharge task.
		// Unlike the data request, this task keeps its default cancelability and passes the amount
		// as an execute parameter.
		getBaseActivity().track(getString(R.string.track_recargafacil));
		TaskUtils.cancelTask(mTaskHacerRecargaFacil);

		SParam paramAppId = SParam.applicationId(SessionStore.getAppId(getActivity()));
		SParam paramSessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));
		mTaskHacerRecargaFacil = new ServiceTask(getActivity(), R.string.msg_loading, 
				new HacerRecargaFacilAction(paramAppId,paramSessionToken));
		mTaskHacerRecargaFacil.setCallback(callback);
		mTaskHacerRecargaFacil.execute(SParam.monto(monto)); 
	}
	  
}
