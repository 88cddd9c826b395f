/*
 * Confirms sending a top-up package to another phone number. newInstance stores the package and
 * the number in the arguments, and onCreate reads them back. onActivityCreated shows the amount
 * and number and attaches the confirm listener. A confirm tap sends a request carrying the number
 * and the package id. On success it records a tracking event and opens the root activity's top-up
 * success screen with the texts for a top-up to another number, and the request is cancelled if
 * the fragment is destroyed first.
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
import com.callarix.commons.model.DatoPaquete;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.SolicitarPaqueteTerceroAction;
import com.callarix.commons.services.api.SolicitarPaqueteTerceroResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

public class ConfirmarRecargaTerceroFragment extends PlataformFragment {

    private ServiceTask mTaskConfirmarPaquete;

    private TextView vTitle;
    private TextView vNumber;
    private TextView vMontoMsg;
    private TextView vMonto;
    private Button vBtnConfirmar;

    private DatoPaquete mPaquete;
    /**
     * Destination number; it is shown on screen and sent as the destPhoneNumber parameter.
     */
    private String mNumber;


    public static ConfirmarRecargaTerceroFragment newInstance(DatoPaquete paquete, String number) {
        ConfirmarRecargaTerceroFragment f = new ConfirmarRecargaTerceroFragment();
        Bundle args = new Bundle();
        args.putSerializable("paquete", paquete);
        // The number is stored with putSerializable, and onCreate reads the same key with
        // getString, which works because the stored value is a String.
        args.putSerializable("number", number);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments bundle from newInstance is present, since there is no null check.
        mPaquete = (DatoPaquete) getArguments().getSerializable("paquete");
        mNumber = getArguments().getString("number");
    }

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirmar_recarga_tercero_fragment, container, false);
        vTitle = (TextView) view.findViewById(R.id.crt_title);
        vNumber = (TextView) view.findViewById(R.id.crt_number);
        vMontoMsg = (TextView) view.findViewById(R.id.crt_monto_msg);
        vMonto = (TextView) view.findViewById(R.id.crt_monto);
        vBtnConfirmar = (Button) view.findViewById(R.id.crt_confimar_btn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The text and the listener are set up only under a BaseActivity host.
        if (BaseActivity.class.isInstance(getActivity())) {
            TypefaceUtils.setTypeface(Type.REGULAR, getActivity(), vTitle, vMontoMsg);
            TypefaceUtils.setTypeface(Type.HEADLINE_BOLD, getActivity(), vMonto, vNumber);
            TypefaceUtils.setTypeface(Type.BOLD, getActivity(), vBtnConfirmar);
            // For example, a monto of 20 is displayed as "$ 20".
            vMonto.setText("$ " + mPaquete.monto);
            vNumber.setText(mNumber);
            vBtnConfirmar.setOnClickListener(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TaskUtils.cancelTask(mTaskConfirmarPaquete);
    }

    @Override
    public void onClick(View v) {
        if (R.id.crt_confimar_btn == v.getId()) {
            doConfirmarPaqueteTercero(new AsyncCallback<Result>(true) {
                @Override
                protected void onSuccess(Context context, Result result) {
                    // Here the tracking event fires only after a successful response, not when the
                    // request starts.
                    getBaseActivity().track(getString(R.string.track_recargaaterceros)); // tracking
                    // The cast relies on SolicitarPaqueteTerceroAction producing this result type;
                    // its paquete is passed to the success screen.
                    SolicitarPaqueteTerceroResult sResult = (SolicitarPaqueteTerceroResult) result;

                    String title = getString(R.string.recarga_successful_terceros_title);
                    String text = getString(R.string.recarga_successful_terceros_text);
                    String msgDialog = getString(R.string.recarga_tercero_successful_success);
                    String msgDialogFail = getString(R.string.recarga_tercero_successful_fail);

                    getRootActivity().goToRecargaSuccessful(sResult.paquete, title, text, msgDialog, msgDialogFail);
                }
            });
        } else {
            // Clicks on other view ids go to the parent class's handler.
            super.onClick(v);
        }
    }

    /**
     * Cancels any earlier run so only one request is pending, then reads the app id and session
     * token through the application context. The destination number is sent before the package id,
     * and the result reaches asyncCallback.
     */
    private void doConfirmarPaqueteTercero(AsyncCallback<Result> asyncCallback) {
        TaskUtils.cancelTask(mTaskConfirmarPaquete);
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));

        mTaskConfirmarPaquete = new ServiceTask(getActivity(), R.string.msg_loading, new SolicitarPaqueteTerceroAction(applicationId, sessionToken));
        mTaskConfirmarPaquete.setCallback(asyncCallback);
        mTaskConfirmarPaquete.execute(SParam.destPhoneNumber(mNumber), SParam.idPaquete(mPaquete.id));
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
        return "CR".equalsIgnoreCase(SessionStore.getAccountType(getActivity().getApplicationContext())) ? R.drawable.btn_masinfo_selector
                : R.drawable.btn_masinfo_selector;
    }

    @Override
    protected void onBtnRightClick() {
        // Opens the help screen from the right-hand header button.
        getRootActivity().goToHelp();
    }

}
