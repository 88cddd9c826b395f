/*
 * Shows one package's details and, when the confirm button is pressed, sends a purchase request
 * either for the signed-in user's own line or, if a destination phone number was supplied, for
 * that number. The package and the optional number travel through the fragment arguments:
 * newInstance writes them, onCreate reads them back, onCreateViewPlataform reveals the number row,
 * and onActivityCreated fills the labels and attaches the click listener. onClick chooses one of
 * two request methods by whether phone is null. Each request's success callback hands the returned
 * package to the root activity's purchase-success screen. Each request method keeps its own
 * ServiceTask field so that a new tap cancels the earlier run of the same request.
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
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.adapters.PackageDataAdapter;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.SolicitarPaqueteAction;
import com.callarix.commons.services.api.SolicitarPaqueteResult;
import com.callarix.commons.services.api.SolicitarPaqueteTerceroResult;
import com.callarix.commons.services.api.SolicitarPaqueteTerceroAction;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.TypefaceUtils.Type;

public class ConfirmarPaqueteFragment extends PlataformFragment {

    /**
     * Package that is shown and requested; onCreate reads it from the "packageData" argument.
     */
    private PackageData mData;
    private Button vConfirm;
    private TextView vMonto;
    private TextView vMsg;
    private TextView vTitle;
    private TextView vName;
    private TextView vDesc;
    private LinearLayout lMinutes;
    private LinearLayout lSms;
    private LinearLayout lMb;
    private TextView vMinutes;
    private TextView vSms;
    private TextView vInternet;
    private TextView vPhoneTxt;
    private TextView vPhone;

    private String accountType;
    /**
     * Destination number for a purchase on another line. It stays null when the "number" argument
     * is absent, and that null selects the own-line flow in both onCreateViewPlataform and
     * onClick.
     */
    private String phone;

    /**
     * Last task started by each request method, kept so the next call can cancel it before
     * starting another.
     */
    private ServiceTask mTaskSolicitarPaquete;
    private ServiceTask mTaskSolicitarPaqueteTercero;

    /**
     * Builds the fragment for a purchase on the user's own line; no "number" argument is stored,
     * so phone stays null.
     */
    public static ConfirmarPaqueteFragment newInstance(PackageData data) {
        ConfirmarPaqueteFragment f = new ConfirmarPaqueteFragment();
        Bundle args = new Bundle();
        args.putSerializable("packageData", data);
        f.setArguments(args);
        return f;
    }

    public static ConfirmarPaqueteFragment newInstance(PackageData data, String phone) {
        ConfirmarPaqueteFragment f = new ConfirmarPaqueteFragment();
        Bundle args = new Bundle();
        args.putSerializable("packageData", data);
        // Skipping a null number keeps "number" out of the bundle, so the containsKey check in
        // onCreate leaves phone null and the own-line flow is used, just as with the one-argument
        // newInstance.
        if (phone != null) {
            args.putString("number", phone);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mData = (PackageData) getArguments().getSerializable("packageData");
            if (getArguments().containsKey("number")) {
                this.phone = getArguments().getString("number");
            }
        }
        accountType = SessionStore.getAccountType(getActivity());
    }

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.confirmar_paquete_fragment, container, false);
        vTitle = (TextView) view.findViewById(R.id.vConfirmPackageTitle);
        vName = (TextView) view.findViewById(R.id.vConfirmPackageName);
        vDesc = (TextView) view.findViewById(R.id.vConfirmPackageDescription);
        vMinutes = (TextView) view.findViewById(R.id.vMinutesTxt);
        vSms = (TextView) view.findViewById(R.id.vSmsTxt);
        vInternet = (TextView) view.findViewById(R.id.vMbTxt);
        lMinutes = (LinearLayout) view.findViewById(R.id.vMinutesLayout);
        lSms = (LinearLayout) view.findViewById(R.id.vSmsLayout);
        lMb = (LinearLayout) view.findViewById(R.id.vMbLayout);
        vMsg = (TextView) view.findViewById(R.id.cr_msg);
        vConfirm = (Button) view.findViewById(R.id.cr_confimar_btn);
        vMonto = (TextView) view.findViewById(R.id.vAmount);

        // The phone row is made visible only for a purchase on another line; otherwise vPhoneTxt
        // and vPhone are never looked up and stay null.
        if (this.phone != null) {
            vPhoneTxt = (TextView) view.findViewById(R.id.vPhoneTxt);
            vPhone = (TextView) view.findViewById(R.id.vPhone);
            ViewUtils.visible(vPhoneTxt, vPhone);
            vPhone.setText(phone);
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Styling and filling the text run only when the host is a BaseActivity, but the confirm
        // listener below is attached in every case.
        if (BaseActivity.class.isInstance(getActivity())) {
            TypefaceUtils.setTypeface(Type.REGULAR, getActivity(), vTitle, vMsg);
            TypefaceUtils.setTypeface(Type.HEADLINE_BOLD, getActivity(), vName, vMonto, vDesc);
            TypefaceUtils.setTypeface(Type.BOLD, getActivity(), vConfirm, vMinutes, vSms, vInternet);

            vName.setText(mData.getNombre());
            vDesc.setText(mData.getDescripcion());
            PackageDataAdapter.fill(vMinutes, lMinutes, mData.getMinutes());
            PackageDataAdapter.fill(vSms, lSms, mData.getMessages());
            PackageDataAdapter.fill(vInternet, lMb, mData.getInternet());

            // A package whose type is exactly "prepago" gets the prepaid amount and message
            // strings, and any other value gets the regular ones. Both branches format the amount
            // and the duration into their string resources.
            if (mData.getTipoPaquete().equals("prepago")) {
                vMonto.setText(String.format(getActivity().getResources().getString(R.string.paquetes_monto_prepago), mData.getAmount()));
                vMsg.setText(String.format(getActivity().getResources().getString(R.string.confirmar_paquete_msg_prepago), mData.getDuration()));
            } else {
                vMonto.setText(String.format(getActivity().getResources().getString(R.string.paquetes_monto), mData.getAmount()));
                vMsg.setText(String.format(getActivity().getResources().getString(R.string.confirmar_paquete_msg), mData.getDuration()));
            }
        }

        vConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks on any other view id are left to the parent class's click handling.
        if (R.id.cr_confimar_btn == v.getId()) {
            // A null phone means the package goes on the user's own line; otherwise the request
            // names phone as the destination.
            if (this.phone == null) {
                doSolicitarPaquete(new AsyncCallback<Result>(true) {
                    @Override
                    protected void onSuccess(Context context, Result result) {
                        // The cast relies on SolicitarPaqueteAction producing a
                        // SolicitarPaqueteResult; its paquete is what the success screen receives.
                        SolicitarPaqueteResult sResult = (SolicitarPaqueteResult) result;
                        getRootActivity().goToCompraPaqueteSuccessful(sResult.paquete);
                    }
                });
            } else {
                doSolicitarPaqueteTercero(new AsyncCallback<Result>(true) {
                    @Override
                    protected void onSuccess(Context context, Result result) {
                        SolicitarPaqueteTerceroResult sResult = (SolicitarPaqueteTerceroResult) result;
                        getRootActivity().goToCompraPaqueteSuccessful(sResult.paquete);
                    }
                });
            }
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected int getBtnLeftResource() {
        return R.drawable.btn_volver_selector;
    }

    @Override
    protected int getBtnRightResource() {
        return R.drawable.btn_masinfo_selector;
    }

    @Override
    protected void onBtnLeftClick() {
        getRootActivity().onBackPressed();
    }

    @Override
    protected void onBtnRightClick() {
        getRootActivity().goToHelp();
    }

    /**
     * Records the tracking event and cancels any earlier run of this request. It then starts a
     * ServiceTask that shows the loading message and sends the app id, the session token and the
     * package id. The outcome arrives through asyncCallback.
     */
    private void doSolicitarPaquete(AsyncCallback<Result> asyncCallback) {
        getBaseActivity().track(getString(R.string.track_extensiondecredito));
        TaskUtils.cancelTask(mTaskSolicitarPaquete);
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));

        mTaskSolicitarPaquete = new ServiceTask(getActivity(), R.string.msg_loading, new SolicitarPaqueteAction(applicationId, sessionToken));
        mTaskSolicitarPaquete.setCallback(asyncCallback);
        mTaskSolicitarPaquete.execute(SParam.idPaquete(mData.getId()));
    }

    /**
     * Follows the same flow as doSolicitarPaquete with three differences: there is no tracking
     * event, the session values are read through the application context, and the destination
     * number is sent ahead of the package id.
     */
    private void doSolicitarPaqueteTercero(AsyncCallback<Result> asyncCallback) {
        TaskUtils.cancelTask(mTaskSolicitarPaqueteTercero);
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));

        mTaskSolicitarPaqueteTercero = new ServiceTask(getActivity(), R.string.msg_loading, new SolicitarPaqueteTerceroAction(
                applicationId, sessionToken));
        mTaskSolicitarPaqueteTercero.setCallback(asyncCallback);
        mTaskSolicitarPaqueteTercero.execute(SParam.destPhoneNumber(phone), SParam.idPaquete(mData.getId()));
    }
}
