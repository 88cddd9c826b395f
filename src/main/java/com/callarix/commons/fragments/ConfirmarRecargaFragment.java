/*
 * Confirms a top-up or SOS credit request on the user's own line. The caller passes a title, the
 * chosen DatoPaquete, a message and the RecargaType through newInstance, and onCreate restores
 * them. onActivityCreated shows the amount and picks the message by type, and the confirm button
 * sends the package request. On success, the RecargaType also chooses the texts handed to the root
 * activity's success screen. A second button opens the balance screen, and a pending request is
 * cancelled when the fragment is destroyed.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.fragments.HomeCCFragment.RecargaType;
import com.callarix.commons.model.DatoPaquete;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.SolicitarPaqueteAction;
import com.callarix.commons.services.api.SolicitarPaqueteResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

public class ConfirmarRecargaFragment extends PlataformFragment {

	private ServiceTask mTaskSolicitarPaquete;

	private TextView vTitle;
	private TextView vMsg;
	private TextView vMonto;
	private Button vBtnConfirmar;
	private Button vBtnConsultarSaldo;

	private DatoPaquete mPaquete;
	private String mTitle;
	private String mMsg;
	/**
	 * Chooses the confirmation message format here and the success texts after the request
	 * returns.
	 */
	private RecargaType mRecargaType;

	public static ConfirmarRecargaFragment newInstance(String title, DatoPaquete paquete, String msg, RecargaType recargaType) {
		ConfirmarRecargaFragment f = new ConfirmarRecargaFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putSerializable("paquete", paquete);
		args.putString("msg", msg);
		// The enum is stored as its ordinal, so reordering RecargaType's constants would change
		// which type a re-created fragment restores.
		args.putInt("recargaType", recargaType.ordinal());
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// There is no null check here, so the fragment must be built through newInstance to
		// guarantee that the arguments bundle exists.
		mTitle = getArguments().getString("title");
		mPaquete = (DatoPaquete) getArguments().getSerializable("paquete");
		mMsg = getArguments().getString("msg");
		// Turns the stored ordinal back into its constant; for example, ordinal 0 maps to the
		// first declared RecargaType.
		mRecargaType = RecargaType.values()[getArguments().getInt("recargaType")];
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.confirmar_recarga_fragment, container, false);
		vTitle = (TextView) view.findViewById(R.id.cr_title);
		vBtnConfirmar = (Button) view.findViewById(R.id.cr_confimar_btn);
		vBtnConsultarSaldo = (Button) view.findViewById(R.id.cr_consultar_saldo_btn);
		vMonto = (TextView) view.findViewById(R.id.cr_monto);
		vMsg = (TextView) view.findViewById(R.id.cr_msg);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (BaseActivity.class.isInstance(getActivity())) {
			TypefaceUtils.setTypeface(Type.REGULAR, getActivity(), vTitle);
			TypefaceUtils.setTypeface(Type.HEADLINE_BOLD, getActivity(), vMonto);
			TypefaceUtils.setTypeface(Type.REGULAR, getActivity(), vMsg);
			TypefaceUtils.setTypeface(Type.BOLD, getActivity(), vBtnConfirmar);
			vTitle.setText(mTitle);
			// Shows the amount with a "$ " prefix; for example, a monto of 50 is displayed as "$
			// 50".
			vMonto.setText("$ " + mPaquete.monto);
			// mMsg is formatted into either the SOS confirmation string or the regular one.
			if (mRecargaType == RecargaType.SOS) {
				vMsg.setText(getString(R.string.confirmar_recarga_sos_msg, mMsg));
			} else {
				vMsg.setText(getString(R.string.confirmar_recarga_msg, mMsg));
			}
			// Both listeners are attached only under a BaseActivity host, so under any other host
			// these buttons get no listener from this fragment.
			vBtnConfirmar.setOnClickListener(this);
			vBtnConsultarSaldo.setOnClickListener(this);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels a request still in flight so that its callback does not run after the fragment
		// is gone.
		TaskUtils.cancelTask(mTaskSolicitarPaquete);
	}

	@Override
	public void onClick(View v) {
		if (R.id.cr_confimar_btn == v.getId()) {
			doSolicitarPaquete(new AsyncCallback<Result>(true) {
				@Override
				protected void onSuccess(Context context, Result result) {
					SolicitarPaqueteResult sResult = (SolicitarPaqueteResult) result;

					String title = getString(R.string.recarga_successful_cc_title);
					String msgAsync = getString(R.string.recarga_successful_dialog_success);
					String msgAsyncFail;
					String text;
					// Only RECARGA_FACIL gets the RF texts; every other type, SOS included, gets
					// the SOS texts.
					if (mRecargaType == RecargaType.RECARGA_FACIL) {
						msgAsyncFail = getString(R.string.recarga_successful_failed_RF);
						text = getString(R.string.recarga_successful_cc_text_RF);
					} else {
						msgAsyncFail = getString(R.string.recarga_successful_failed_SOS);
						text = getString(R.string.recarga_successful_cc_text_SOS);
					}

					getRootActivity().goToRecargaSuccessful(sResult.paquete, title, text, msgAsync, msgAsyncFail);
				}
			});
		} else if (R.id.cr_consultar_saldo_btn == v.getId()) {
			getRootActivity().goToSaldo();
		} else {
			super.onClick(v);
		}
	}

	/**
	 * Records the tracking event and cancels any earlier run, so repeated taps leave a single
	 * request pending. It then sends the package id with the app id and session token while the
	 * loading message is shown.
	 */
	private void doSolicitarPaquete(AsyncCallback<Result> asyncCallback) {
		getBaseActivity().track(getString(R.string.track_extensiondecredito));
		TaskUtils.cancelTask(mTaskSolicitarPaquete);
		SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));

		mTaskSolicitarPaquete = new ServiceTask(getActivity(), R.string.msg_loading, new SolicitarPaqueteAction(applicationId, sessionToken));
		mTaskSolicitarPaquete.setCallback(asyncCallback);
		mTaskSolicitarPaquete.execute(SParam.idPaquete(mPaquete.id));
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		getActivity().onBackPressed();
	}

	@Override
	protected int getBtnRightResource() {
		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		getRootActivity().goToHelp();
	}

}
