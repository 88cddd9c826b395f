/*
 * Shows a recharge menu whose visible options depend on the account type stored in the session,
 * and routes each button click to a navigation method of the root activity. Views are bound in
 * onCreateViewPlataform. Fonts, click listeners and button visibility are set in
 * onActivityCreated, and only when the host is a MiMovistarActivity, so under another host the
 * buttons are not wired to onClick.
 */
package com.callarix.mimovistar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.enums.AccountTypeEnum;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.mimovistar.MiMovistarActivity;
import com.callarix.mimovistar.R;

public class RecargasFragment extends MiMovistarPlataformFragment {

	private Button vBtnRecargaFacil;
	private Button vBtnRecargaSOS;
	private Button vBtnRecargaTercero;
	private Button vBtnConsultarSaldo;
	private TextView vTitle;

	private ServiceTask mTaskObtenerDatosExtensionCredito;

	/**
	 * Creates the fragment with an empty arguments bundle.
	 */
	public static RecargasFragment newInstance() {
		RecargasFragment f = new RecargasFragment();

		Bundle args = new Bundle();
		f.setArguments(args);
		
		return f;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		
	}

	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.recargas_fragment, container, false);

		vTitle = (TextView) view.findViewById(R.id.recargas_title);

		vBtnRecargaFacil = (Button) view.findViewById(R.id.recargas_recarga_facil_btn);
		vBtnRecargaSOS = (Button) view.findViewById(R.id.recargas_recarga_sos_btn);
		vBtnRecargaTercero = (Button) view.findViewById(R.id.recargas_recarga_tercero_btn);
		vBtnConsultarSaldo = (Button) view.findViewById(R.id.recargas_consultar_saldo_btn);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		
		if(MiMovistarActivity.class.isInstance(getActivity())) {

			// Estilos
			TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, this.getActivity(), vTitle);
			TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, this.getActivity(), vBtnRecargaFacil, vBtnRecargaSOS, vBtnRecargaTercero, vBtnConsultarSaldo);

			// Los botones visibles dependen del tipo de cuenta del usuario
			String accountType = SessionStore.getAccountType(this.getActivity().getApplicationContext());
			
			// Listeners are set before buttons are hidden; a button set to gone cannot be clicked,
			// so its listener stays inert.
			vBtnRecargaTercero.setOnClickListener(this);
			vBtnRecargaFacil.setOnClickListener(this);
			vBtnRecargaSOS.setOnClickListener(this);

			// Regular accounts keep the third-party and balance buttons; controlled accounts lose
			// only SOS; prepaid accounts keep SOS and balance. Any other type shows all four, and
			// the balance button is never hidden.
			if (accountType.equals(AccountTypeEnum.CUENTA_REGULAR.toString()))
				ViewUtils.gone(vBtnRecargaSOS, vBtnRecargaFacil);
			else if (accountType.equals(AccountTypeEnum.CUENTA_CONTROLADA.toString()))
				ViewUtils.gone(vBtnRecargaSOS);
			else if (accountType.equals(AccountTypeEnum.PREPAGO.toString()))
				ViewUtils.gone(vBtnRecargaTercero, vBtnRecargaFacil);
			
			vBtnConsultarSaldo.setOnClickListener(this);
		
		}
	}


	@Override
	public void onClick(View v) {

		// Click en boton de recarga facil
		if (R.id.recargas_recarga_facil_btn == v.getId()) {

			getRootActivity().goToRecargaFacil();


			// Click en boton de recarga SOS
		} else if (R.id.recargas_recarga_sos_btn == v.getId()) {

			getRootActivity().goToRecargaSOS();

			// Click en boton de recarga a terceros
		} else if (R.id.recargas_recarga_tercero_btn == v.getId()) {

			// The true argument is passed through unchanged to the root activity.
			getRootActivity().goToRecargaTercero(true);
			
		} else if (R.id.recargas_consultar_saldo_btn == v.getId()) {

			getRootActivity().goToSaldo();
			
		} else {

			super.onClick(v);
		}
	}
	
	@Override
	public void onDestroy() {
		// Cancels the task before the superclass teardown, the reverse order of
		// MisConsumosFragment.
		TaskUtils.cancelTask(mTaskObtenerDatosExtensionCredito);
		super.onDestroy();
	}

	@Override
	protected int getBtnRightResource() {
		return R.drawable.btn_masinfo_selector;
	}

	@Override
	protected void onBtnRightClick() {
		getBaseActivity().goToHelp();	
	}

	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}

	@Override
	protected void onBtnLeftClick() {
		getBaseActivity().onBackPressed();		
	}
}
