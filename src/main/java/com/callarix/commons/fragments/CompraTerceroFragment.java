/*
 * Lets the user buy a package for another phone number. The user types the number and taps either
 * the roaming button or the other-packages button. `getPackageAndGoToList` checks that the number
 * is not blank, then asks the service for packages for the session's account type and that number.
 * If the chosen category (`Roaming` or `Paquetes`) has any packages, it opens the package list
 * with them and the typed number; otherwise it shows a dialog. A blank number gets its own dialog
 * and no request is made.
 */
package com.callarix.commons.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.callarix.commons.R;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetPaquetesAction;
import com.callarix.commons.services.api.NewGetPaquetesResult;
import com.callarix.commons.utils.SessionStore;

import java.util.List;

public class CompraTerceroFragment extends HomeFragment {

    private EditText vNumber;
    private Button vOtrosPaquetesBtn;
    private Button vPaquetesRoamingBtn;
    private ServiceTask mTaskGetPaquetes;
    private List<PackageData> data;
    private LinearLayout vOptionsPanel;
    private String phone;


    /**
     * The Bundle is left empty. `mShowBack` is assigned from a static method, so it is a
     * class-wide field: the value applies to every instance, not only the one returned.
     */
    public static CompraTerceroFragment newInstance(boolean showBack) {
        CompraTerceroFragment f = new CompraTerceroFragment();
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
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.compra_tercero_fragment, container, false);

        vNumber = (EditText) view.findViewById(R.id.ct_number);
        vOptionsPanel = (LinearLayout)view.findViewById(R.id.ct_options_panel);
        vOtrosPaquetesBtn = (Button)view.findViewById(R.id.tercero_otros_paquetes_btn);
        vPaquetesRoamingBtn = (Button)view.findViewById(R.id.tercero_roaming_btn);

        vOtrosPaquetesBtn.setOnClickListener(this);
        vPaquetesRoamingBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the button id picks the package category
        // that is requested.
        super.onClick(v);
        if(R.id.tercero_roaming_btn == v.getId()) {
            getPackageAndGoToList("Roaming");
        }else if(R.id.tercero_otros_paquetes_btn == v.getId()) {
            getPackageAndGoToList("Paquetes");
        }
    }


    private void doGetPaquetes(AsyncCallback<Result> asyncCallback, String accountType, String phone) {
        // Cancels any request still running before starting a new one, so rapid taps on both
        // buttons leave only the latest request active.
        TaskUtils.cancelTask(mTaskGetPaquetes);
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity().getApplicationContext()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity().getApplicationContext()));
        // The application id and session token come from `SessionStore` and go to the action. The
        // account type and phone number are passed as the task's execute parameters.
        mTaskGetPaquetes = new ServiceTask(getActivity(), R.string.msg_loading, new GetPaquetesAction(applicationId, sessionToken));
        mTaskGetPaquetes.setCallback(asyncCallback);
        mTaskGetPaquetes.execute(
                SParam.tipoCuenta(accountType),
                SParam.numeroTelefono(phone));
    }

    private boolean validatePhone() {
        // `toString` never returns null here, so the check comes down to the trimmed text being
        // non-empty. For example, "   " trims to "" and fails, while " 555 " passes.
        return vNumber.getText().toString() != null && !vNumber.getText().toString().trim().equals("");
    }

    private void getPackageAndGoToList(final String nodeId) {

        if (validatePhone()) {
            doGetPaquetes(new AsyncCallback<Result>(true) {
                @Override
                protected void onSuccess(Context context, Result result) {
                    // The cast assumes `GetPaquetesAction` yields a `NewGetPaquetesResult`.
                    NewGetPaquetesResult mResult = (NewGetPaquetesResult) result;
                    // `nodeId` is the category chosen in `onClick`. When it has no packages, the
                    // user sees the no-packages dialog instead of an empty list.
                    if (mResult.checkPackagesByNode(nodeId)) {
                        getRootActivity().goToPackageList(mResult.getPackagesByNode(nodeId), vNumber.getText().toString());
                    } else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                        builder.setMessage(getActivity().getResources().getString(R.string.msg_no_packages));
                        builder.setPositiveButton(getActivity().getResources().getString(android.R.string.ok), null);
                        builder.create();
                        builder.show();
                    }
                }
            }, SessionStore.getAccountType(getActivity()), InputUtils.getText(vNumber));

        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage(getActivity().getResources().getString(R.string.paquete_tercero_no_number));
            builder.setPositiveButton(getActivity().getResources().getString(android.R.string.ok), null);
            builder.create();
            builder.show();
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
}
