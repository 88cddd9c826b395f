/*
 * Shows the result screen after a package deactivation. On creation it asks the hosting activity
 * to look up the transaction whose id came in through newInstance, and passes it the success and
 * failure messages to show. The id and both messages are read from the arguments in onCreate
 * before the query starts. The three texts are filled when the view is built, and fonts are
 * applied once the activity exists. The bottom buttons lead back home on the left or to help on
 * the right.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.commons.R;
import com.callarix.commons.utils.TypefaceUtils;

/****************************************************
 * pantalla de desactivacion de paquete; consulta el estado de la transaccion
 */
public class DesactivarPaqueteSuccessfull extends PlataformFragment{

	private TextView vTitle;
	private TextView vMsg;
	private TextView vInfo;
	
	private String idTransaction;
	
	private String mMsgDialog;
	
	private String msgOnFail;
	
	
	
	/**
	 * Stores the id under "idTransaction", the key onCreate reads back. A fragment built without
	 * this factory has no arguments and starts no query.
	 */
	public static DesactivarPaqueteSuccessfull  newInstance(String idTransaction) {

		DesactivarPaqueteSuccessfull f = new DesactivarPaqueteSuccessfull();
	    Bundle args = new Bundle();
	    args.putString("idTransaction", idTransaction);
	    f.setArguments(args);

	    return f;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	idTransaction = getArguments().getString("idTransaction");
        	// Both messages are resolved here so they can be handed to the query below. When
        	// arguments are missing, they stay null.
        	mMsgDialog = getActivity().getResources().getString(R.string.desactivar_paquete_successful_dialog_success);
        	msgOnFail =  getActivity().getResources().getString(R.string.desactivar_paquete_successful_failed);
        }
        
        // This runs every time onCreate runs, so a fragment recreated from its saved arguments
        // issues the query again.
        if(idTransaction != null)
        	getRootActivity().doConsultarTransaccion(idTransaction, mMsgDialog, msgOnFail);	
	
    }
	
	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.paquete_successfull_fragment, container, false);
		vTitle = (TextView) view.findViewById(R.id.rs_title);
		vMsg = (TextView) view.findViewById(R.id.rs_msg);
		vInfo = (TextView) view.findViewById(R.id.rs_info);
		
		vTitle.setText(getActivity().getResources().getString(R.string.desactivar_paquete_successful_cc_title));
		vMsg.setText(getActivity().getResources().getString(R.string.desactivar_paquete_successful_cc_text_RF));
		vInfo.setText(getActivity().getResources().getString(R.string.desactivar_paquete_successful_ayuda));
		
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The views are set by onCreateViewPlataform, which runs before this callback. vInfo keeps
		// its layout font.
		TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMsg);
	}
	
	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volder_inicio_selector;
	}
	
	@Override
	protected int getBtnRightResource() {
		return R.drawable.btn_masinfo_selector;
	}
	
	@Override
	protected void onBtnRightClick() {
		getRootActivity().goToHelp();
	}
	
	@Override
	protected void onBtnLeftClick() {
		getRootActivity().backToHome();
	}
	
	
}
