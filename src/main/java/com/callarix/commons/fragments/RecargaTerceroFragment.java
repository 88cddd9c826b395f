/*
 * Lets the user top up another number: they type the number, then tap one of the amount buttons
 * built from the credit-extension packages. The package list is cached on the BaseActivity. When
 * it is missing, onActivityCreated fetches it once through a ServiceTask and then calls
 * bindOptions, which fills the hidden options panel. A button tap checks the typed number and
 * passes it, with the tapped package, to the root activity; the pending task is cancelled in
 * onDestroy.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.model.DatoPaquete;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.ObtenerDatoExtensionCreditoAction;
import com.callarix.commons.services.api.ObtenerDatoExtensionCreditoResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.List;

public class RecargaTerceroFragment extends HomeFragment {
	private TextView vTitle;
	private EditText vNumber;
	private LinearLayout vOptionsPanel;
	private TextView vInfo;

	/**
	 * Held so that a new request can cancel the previous one and onDestroy can cancel any that is
	 * still running.
	 */
	private ServiceTask mTaskObtenerDatosExtensionCredito;

	public static RecargaTerceroFragment newInstance(boolean showBack) {
		RecargaTerceroFragment f = new RecargaTerceroFragment();
		Bundle args = new Bundle();
		f.setArguments(args);
		mShowBack = showBack;
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(
				R.layout.recarga_tercero_fragment, container, false);

		vTitle = (TextView) view.findViewById(R.id.rt_msg);
		vNumber = (EditText) view.findViewById(R.id.rt_number);
		vOptionsPanel = (LinearLayout) view
				.findViewById(R.id.rt_options_panel);
		vInfo = (TextView) view.findViewById(R.id.rt_msg_info);

		// The panel stays invisible until bindOptions has added the buttons.
		ViewUtils.invisible(vOptionsPanel);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (BaseActivity.class.isInstance(getActivity())) {
			TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR,
					getActivity(), vTitle, vInfo);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD,
					getActivity(), vNumber);

			// A list cached from an earlier visit skips the request and binds at once.
			if (getBaseActivity().getExtensionCreditoPaquetes() == null) {
				doObtenerDatoExtensionCredito(new AsyncCallback<Result>(true) {
					@Override
					protected void onSuccess(Context context, Result result) {
						ObtenerDatoExtensionCreditoResult paquetes = (ObtenerDatoExtensionCreditoResult) result;
						// Storing the result on the activity lets later instances reuse it without
						// a new request.
						getBaseActivity().setExtensionCreditoPaquetes(paquetes);
						bindOptions();
					}
				});
			} else {
				bindOptions();
			}
		}
	}

	public void bindOptions() {
		LayoutInflater layoutInflater = getActivity()
				.getLayoutInflater();
		// Clearing first keeps repeated calls from stacking duplicate buttons.
		vOptionsPanel.removeAllViews();

		List<DatoPaquete> paquetes = getBaseActivity()
				.getExtensionCreditoPaquetes().getPaquetes();

		for (DatoPaquete paquete : paquetes) {
			Button btn = (Button) layoutInflater.inflate(
					R.layout.home_cc_recargar_btn, null);
			// The amount is formatted with %d, so a monto of 50 reads "RECARGA - $ 50".
			btn.setText(String.format("RECARGA - $ %d", paquete.monto));
			// The tag carries the package to onClick, and the fragment itself handles every
			// button's click.
			btn.setTag(paquete);
			btn.setOnClickListener(this);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD,
					getActivity(), btn);
			vOptionsPanel.addView(btn);
		}

		ViewUtils.visible(vOptionsPanel);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		// Only views with id home_recargar_btn are handled here; any other id goes to the parent's
		// onClick.
		if (id == R.id.home_recargar_btn) {
			// Empty input and non-numeric input each get their own toast, and nothing is sent.
			if (InputUtils.isEmpty(vNumber)) {
				ToastUtils.showToast(getActivity(),
						R.string.recarga_tercero_enter_number);
			} else if (!InputUtils.isNumber(vNumber)) {
				ToastUtils.showToast(getActivity(),
						R.string.msg_numero_invalido);
			} else {
				// Reads the package back from the tapped button's tag.
				DatoPaquete paquete = (DatoPaquete) view.getTag();
				getRootActivity().goToConfirmarRecargaTerceroFragment(
						paquete, InputUtils.getText(vNumber));
				// Hides the keyboard once navigation has been requested.
				InputUtils.hideSoftKey(getActivity(), vNumber);
			}
		} else {
			super.onClick(view);
		}
	}

	@Override
	protected int getBtnRightResource() {
		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		getRootActivity().goToHelp();
	}

	private void doObtenerDatoExtensionCredito(AsyncCallback<Result> asyncCallback) {
		// Cancels any previous request before starting a new one, so only one is pending.
		TaskUtils.cancelTask(mTaskObtenerDatosExtensionCredito);

		// Both request parameters, the app id and the session token, come from the session store.
		SParam applicationId = SParam.applicationId(SessionStore
				.getAppId(getActivity()));
		SParam sessionToken = SParam.sessionToken(SessionStore
				.getSessionToken(getActivity()));

		mTaskObtenerDatosExtensionCredito = new ServiceTask(getActivity(),
				R.string.msg_loading, new ObtenerDatoExtensionCreditoAction(
				applicationId, sessionToken));
		// The callback is set before execute so that the result reaches it.
		mTaskObtenerDatosExtensionCredito.setCallback(asyncCallback);
		mTaskObtenerDatosExtensionCredito.execute();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		TaskUtils.cancelTask(mTaskObtenerDatosExtensionCredito);
	}

}
