/*
 * Confirmation screen shown after a package purchase. When it is created, it gives the transaction
 * id, a success message and a failure message to the root activity's transaction check. The screen
 * reuses the recharge-success layout and fills it with package-specific texts. Its left button
 * goes back and its right button opens help.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.commons.R;
import com.callarix.commons.utils.TypefaceUtils;

public class CompraPaqueteSuccessfull extends PlataformFragment{

    private TextView vTitle;
    private TextView vMsg;
    private TextView vInfo;
    private String mMsgDialog;
    private String msgOnFail;
    private String idTransaction;

    public static CompraPaqueteSuccessfull newInstance(String idTransaction) {
        CompraPaqueteSuccessfull f = new CompraPaqueteSuccessfull();
        Bundle args = new Bundle();
        args.putString("idTransaction", idTransaction);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, `idTransaction` stays null and the transaction check below is
        // skipped.
        if(getArguments() != null) {
            idTransaction =  getArguments().getString("idTransaction");
            // This runs in `onCreate`, so it relies on the fragment being attached to an activity
            // at that point.
            mMsgDialog= getActivity().getResources().getString(R.string.paquete_successful_dialog_success);
            msgOnFail = getActivity().getResources().getString(R.string.paquete_successful_failed);
        }
        if(idTransaction!=null) {
            // The root activity receives both messages so it can show whichever one matches the
            // result of the check.
            getRootActivity().doConsultarTransaccion(idTransaction, mMsgDialog,msgOnFail);
        }
    }

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.recarga_successful_fragment, container, false);
        vTitle = (TextView)view.findViewById(R.id.rs_title);
        vMsg = (TextView) view.findViewById(R.id.rs_msg);
        vInfo = (TextView)view.findViewById(R.id.rs_info);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only the title and message get custom typefaces; `vInfo` keeps the layout's default
        // font.
        TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD,getActivity(), vTitle);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMsg);
        vTitle.setText(R.string.paquete_successful_cc_title);
        vMsg.setText(R.string.paquete_successful_cc_text_RF);
        vInfo.setText(R.string.recarga_successful_masinfo_info);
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
        getRootActivity().onBackPressed();
    }
}
