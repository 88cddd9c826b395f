/*
 * Shows the home screen's recharge options: a title, optional balance and third-party recharge
 * buttons, and a panel with one button per package amount. onCreateViewPlataform inflates the
 * layout and hides the optional buttons that are turned off. Then onActivityCreated, only under a
 * BaseActivity, fetches the package list through a ServiceTask for the RECARGA_FACIL type or the
 * SOS type and caches the result in a field. bindPaquetes turns each DatoPaquete into a button
 * tagged with that package, and onClick sends a tapped package to the purchase confirmation with a
 * title chosen by type. Pending requests are cancelled when the fragment is destroyed.
 */
package com.callarix.commons.fragments;

import android.annotation.SuppressLint;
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
import com.callarix.commons.model.DatoPaquete;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.ObtenerDatoExtensionCreditoAction;
import com.callarix.commons.services.api.ObtenerDatoExtensionCreditoResult;
import com.callarix.commons.services.api.ObtenerMontosRecargaSOSAction;
import com.callarix.commons.services.api.ObtenerMontosRecargaSOSResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.List;

@SuppressLint("ValidFragment")
public class HomeCCFragment extends HomeFragment {

	/**
	 * Chooses which package list the fragment requests and which confirmation title it shows; any
	 * value other than RECARGA_FACIL, including null, is handled as SOS.
	 */
	public enum RecargaType {
		RECARGA_FACIL, SOS
	}

	/**
	 * Cached responses; while non-null, onActivityCreated binds from them instead of sending the
	 * request again, so a recreated view reuses the list held by this instance.
	 */
	private ObtenerDatoExtensionCreditoResult paquetesExtensionCreditoResult;
	private ObtenerMontosRecargaSOSResult paquetesSOSResult;

	/**
	 * Handles of the last request of each kind, kept so that a new request or onDestroy can cancel
	 * it.
	 */
	private ServiceTask mTaskObtenerMontosRecargaSOS;

	private ServiceTask mTaskObtenerDatosExtensionCredito;

	private Button vBtnConsultarSaldo;
	private Button vBtnRecargaTercero;
	private LinearLayout vOptionsPanel;

	private TextView vTitle;

	/**
	 * Copied from the arguments in onCreate; when false, the matching button is hidden in
	 * onCreateViewPlataform.
	 */
	private boolean mEnableRecargaTerceros;

	private boolean mEnableConsultarSaldo;

	private RecargaType mCCType;

	/**
	 * For the system's re-creation: onCreate reads the flags and the type back from the
	 * arguments. Without arguments both flags stay false and mCCType null, and a null type takes
	 * the SOS path in onActivityCreated.
	 */
	public HomeCCFragment() {
	}

	/**
	 * Sets the fields at once and also stores them in the arguments, so onCreate restores the same
	 * values when the system re-creates the fragment through the empty constructor.
	 */
	public HomeCCFragment(boolean enableRecargaTerceros, boolean enableConsultarSaldo, RecargaType recargaType) {
		mEnableRecargaTerceros = enableRecargaTerceros;
		mEnableConsultarSaldo = enableConsultarSaldo;
		mCCType = recargaType;
		Bundle args = new Bundle();
		args.putBoolean("enableRecargaTerceros", enableRecargaTerceros);
		args.putBoolean("enableConsultarSaldo", enableConsultarSaldo);
		args.putSerializable("recargaType", recargaType);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			mEnableRecargaTerceros = getArguments().getBoolean("enableRecargaTerceros");
			mEnableConsultarSaldo = getArguments().getBoolean("enableConsultarSaldo");
			mCCType = (RecargaType) getArguments().getSerializable("recargaType");
		}
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.home_cc_fragment, container,
				false);

		vTitle = (TextView) view.findViewById(R.id.home_recargar_msg);

		vOptionsPanel = (LinearLayout) view
				.findViewById(R.id.home_cc_recargas_options_panel);

		vBtnRecargaTercero = (Button) view
				.findViewById(R.id.home_recarga_tercero_btn);
		vBtnConsultarSaldo = (Button) view
				.findViewById(R.id.home_consultar_saldo_btn);

		// GONE rather than INVISIBLE, so a hidden button takes no room in the layout.
		if (!mEnableRecargaTerceros) {
			vBtnRecargaTercero.setVisibility(View.GONE);
		}

		if (!mEnableConsultarSaldo) {
			vBtnConsultarSaldo.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Setup runs only when hosted by a BaseActivity; under another host the buttons get no
		// listeners and no packages are loaded.
		if (BaseActivity.class.isInstance(getActivity())) {

			// Clears anything left in the panel before the list is bound, which may happen later,
			// after an asynchronous request.
			vOptionsPanel.removeAllViews();

			TypefaceUtils
					.setTypeface(
							TypefaceUtils.Type.HEADLINE_BOLD,
							getActivity(), vTitle);
			TypefaceUtils.setTypeface(
					TypefaceUtils.Type.BOLD,
					getActivity(), vBtnConsultarSaldo, vBtnRecargaTercero);

			vBtnConsultarSaldo.setOnClickListener(this);
			vBtnRecargaTercero.setOnClickListener(this);

			// Each branch binds straight from its cache when it is present, and otherwise requests
			// the list and caches it in the callback before binding.
			if (mCCType == RecargaType.RECARGA_FACIL) {
				if (paquetesExtensionCreditoResult == null) {
					doObtenerDatoExtensionCredito(new AsyncCallback<Result>(
							true) {

						@Override
						protected void onSuccess(Context context,
								Result objResult) {
							paquetesExtensionCreditoResult = (ObtenerDatoExtensionCreditoResult) objResult;

							// The extension-credit result is also handed to the activity; the SOS
							// branch keeps its result only in this fragment.
							getBaseActivity().setExtensionCreditoPaquetes(
									paquetesExtensionCreditoResult);

							bindPaquetes(paquetesExtensionCreditoResult
									.getPaquetes());
						}

					});
				} else {
					bindPaquetes(paquetesExtensionCreditoResult.getPaquetes());
				}

			} else {
				if (paquetesSOSResult == null) {
					obtenerMontosRecargaSOS(new AsyncCallback<Result>(true) {

						@Override
						protected void onSuccess(Context context,	Result objResult) {
							paquetesSOSResult = (ObtenerMontosRecargaSOSResult) objResult;
							bindPaquetes(paquetesSOSResult.getPaquetes());
						}

					});
				} else {
					bindPaquetes(paquetesSOSResult.getPaquetes());
				}
			}
		}

	}

	/**
	 * Rebuilds the panel from scratch: removing the old buttons first stops repeated binds from
	 * stacking duplicates. An empty list leaves the panel empty.
	 */
	public void bindPaquetes(List<DatoPaquete> paquetes) {

		final LayoutInflater inflater = getActivity().getLayoutInflater();

		vOptionsPanel.removeAllViews();

		for (final DatoPaquete paquete : paquetes) {

			final Button btn = (Button) inflater.inflate(
					R.layout.home_cc_recargar_btn, null);
			// With monto 50 the label reads "RECARGA - $ 50"; the %d conversion needs monto to be
			// an integral value.
			btn.setText(String.format("RECARGA - $ %d", paquete.monto));
			// The tag carries the package to onClick, which reads it back from the clicked view.
			btn.setTag(paquete);
			btn.setOnClickListener(this);
			TypefaceUtils.setTypeface(
					TypefaceUtils.Type.BOLD, getActivity(), btn);
			vOptionsPanel.addView(btn);
		}
	}

	/**
	 * Cancels any previous extension-credit request before starting a new one, so only one is
	 * tracked. The app id and session token come from SessionStore, and the task shows the loading
	 * message and is set not cancelable.
	 */
	private void doObtenerDatoExtensionCredito(AsyncCallback<Result> callback) {
		TaskUtils.cancelTask(mTaskObtenerDatosExtensionCredito);

		SParam paramAppId = SParam.applicationId(SessionStore
				.getAppId(getActivity()));
		SParam paramSessionToken = SParam.sessionToken(SessionStore
				.getSessionToken(getActivity()));
		mTaskObtenerDatosExtensionCredito = new ServiceTask(getActivity(),
				R.string.msg_loading, new ObtenerDatoExtensionCreditoAction(
						paramAppId, paramSessionToken));
		mTaskObtenerDatosExtensionCredito.setCancelable(false);
		mTaskObtenerDatosExtensionCredito.setCallback(callback);
		mTaskObtenerDatosExtensionCredito.execute();
	}

	/**
	 * Same sequence as doObtenerDatoExtensionCredito, but with the SOS amounts action and its own
	 * task field.
	 */
	private void obtenerMontosRecargaSOS(AsyncCallback<Result> callback) {
		TaskUtils.cancelTask(mTaskObtenerMontosRecargaSOS);

		SParam paramAppId = SParam.applicationId(SessionStore
				.getAppId(getActivity()));
		SParam paramSessionToken = SParam.sessionToken(SessionStore
				.getSessionToken(getActivity()));
		mTaskObtenerMontosRecargaSOS = new ServiceTask(getActivity(),
				R.string.msg_loading, new ObtenerMontosRecargaSOSAction(
						paramAppId, paramSessionToken));
		mTaskObtenerMontosRecargaSOS.setCancelable(false);
		mTaskObtenerMontosRecargaSOS.setCallback(callback);
		mTaskObtenerMontosRecargaSOS.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Covers both request kinds, whichever recharge type this instance was given.
		TaskUtils.cancelTask(mTaskObtenerDatosExtensionCredito, mTaskObtenerMontosRecargaSOS);
	}

	@Override
	public void onClick(View view) {
		if (R.id.home_consultar_saldo_btn == view.getId()) {
			getRootActivity().goToSaldo();
		} else if (R.id.home_recargar_btn == view.getId()) {
			// The package comes from the tag set in bindPaquetes. The title is the RF string for
			// RECARGA_FACIL and the SOS string otherwise, and the type is passed along unchanged.
			DatoPaquete paquete = (DatoPaquete) view.getTag();
			confirmarCompraPaquete(paquete,
					(mCCType == RecargaType.RECARGA_FACIL) ? getString(R.string.confirmar_recarga_title_RF)
					: getString(R.string.confirmar_recarga_title_SOS), mCCType);
		} else if (R.id.home_recarga_tercero_btn == view.getId()
				&& mEnableRecargaTerceros) {
			getRootActivity().goToRecargaTercero(true);
		} else {
			// Ids not matched above go to the base class handling.
			super.onClick(view);
		}
	}    
}
