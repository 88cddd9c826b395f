/*
 * Runs a two-step phone activation. The user types a phone number and taps the get-code button,
 * and the number is checked locally before a ServiceTask sends the app id and number. When that
 * succeeds, a dialog appears, and closing it by OK or by cancel reveals the code field and confirm
 * button, which start hidden. Confirming sends the app id, number and code. A result carrying a
 * session is written into SessionStore together with the SIM serial before the app goes home, and
 * a result without one is failed with an invalid-code error. Each request field is cancelled
 * before it is replaced and again in onDestroy.
 */
package com.callarix.commons.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.Callback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.GetCodigoActivacionAction;
import com.callarix.commons.services.api.UserSession;
import com.callarix.commons.services.api.ValidarCodigoActivacionAction;
import com.callarix.commons.services.api.ValidarCodigoActivacionResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ActivationCodeFragment extends BaseSimpleFragment {
    private boolean gotPackages = false;
    /**
     * Both task fields are kept so a pending request can be cancelled before a new one starts and
     * when the fragment is destroyed.
     */
    private ServiceTask mTaskGetCodigoActivacion;
    private ServiceTask mTaskValidateCode;


    private TextView vTitle;
    private TextView vMsg;
    private EditText vNumber;
    private EditText vCode;
    private Button vConfirmBtn;
    private Button vGetCodeBtn;

    /**
     * The framework uses this no-argument constructor when it restores a fragment, so gotPackages
     * then keeps its default false.
     */
    public ActivationCodeFragment(){}

    public ActivationCodeFragment(boolean gotPackages){
        super();
        this.gotPackages = gotPackages;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateViewContent(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activation_code_fragment, container, false);

        // init component
        vTitle = (TextView) view.findViewById(R.id.ac_title);
        vMsg = (TextView) view.findViewById(R.id.ac_msg1);
        vNumber = (EditText) view.findViewById(R.id.ac_number);
        vCode = (EditText) view.findViewById(R.id.ac_code);
        vConfirmBtn = (Button) view.findViewById(R.id.ac_confirm_code_btn);
        vGetCodeBtn = (Button) view.findViewById(R.id.ac_get_code_btn);

        // The fragment is its own click listener; onClick dispatches on the view id.
        vConfirmBtn.setOnClickListener(this);
        vGetCodeBtn.setOnClickListener(this);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // If the host is not a BaseActivity, setup stops here, and the code field and confirm
        // button keep their layout visibility instead of being hidden.
        if ( !BaseActivity.class.isInstance(getActivity()) ){
            return;
        }
        // set visibility
        ViewUtils.gone(vCode, vConfirmBtn);
        
        // set typeface
        TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vTitle,vConfirmBtn, vGetCodeBtn);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMsg);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vNumber, vCode);
        
        // The title is upper-cased with the device's default locale at runtime, whatever case the
        // layout text uses.
        vTitle.setText(vTitle.getText().toString().toUpperCase(Locale.getDefault()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both calls run even when no request was ever sent and the field is still null.
        TaskUtils.cancelTask(mTaskGetCodigoActivacion);
        TaskUtils.cancelTask(mTaskValidateCode);
    }

    @Override
    public void onClick(View v) {
    	if ( R.id.ac_get_code_btn == v.getId() ){
            doGetActivationCode(new AsyncCallback<Result>(false) {
                @Override
                protected void onSuccess(Context context, Result response) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder
                            .setTitle(getBaseActivity().getAppName())
                            .setMessage(R.string.activation_code_succesful_msg)
                            .setIcon(getBaseActivity().getIconLauncher())
                            .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // The OK button reveals the code entry and also opens the soft
                                    // keyboard on it.
                                    ViewUtils.visible(vCode, vConfirmBtn);
                                    InputUtils.showSoftKey(getActivity(), vCode);
                                }
                            });

                    // Dismissing the dialog with back or an outside tap reveals the same views,
                    // but without opening the keyboard.
                    builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            ViewUtils.visible(vCode, vConfirmBtn);
                        }
                    });
                    builder.show();
                }
            });
    	} else if ( R.id.ac_confirm_code_btn == v.getId() ){
            doConfirmationCode(new AsyncCallback<Result>(false) {
                @Override
                protected void onSuccess(Context c, Result response) {
                    // The cast relies on the validation action producing a
                    // ValidarCodigoActivacionResult.
                    UserSession us = ((ValidarCodigoActivacionResult)response).getSession();
                    if (us != null)
                    {
                        // The session values are all stored before navigation, so the home screen
                        // can read them from SessionStore.
                        SessionStore.setConnectionType(SessionStore.ConnectionTypeEnum.CONN_WIFI);
                        SessionStore.setSessionToken(us.getToken(),c.getApplicationContext());
                        SessionStore.setAccountType(us.getAccountType(),c.getApplicationContext());
                        SessionStore.setPhoneNumber(us.getPhoneNumber(),c.getApplicationContext());
                        SessionStore.setAccountQty(us.getNumberOfAccounts(),c.getApplicationContext());
                        // The SIM serial is read at activation time and saved next to the token.
                        TelephonyManager telephonyManager = (TelephonyManager) c.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                        String currentSimId = telephonyManager.getSimSerialNumber();

                        SessionStore.setSimId(currentSimId, c.getApplicationContext());

                        getBaseActivity().goToHome();
                    }else{
                        // A result with no session goes through the callback's failure path with
                        // the invalid-code message, so the user stays on this screen.
                        super.onFail(c, new UnknownError(c.getString(R.string.error_invalid_code)));
                    }
                }
            });
    	} else {
	    	// Ids other than the two buttons go to the base class handler.
	    	super.onClick(v);
		}
    }
    
    // Services ================================================================

    private void doGetActivationCode(Callback<Result> asyncCallback) {
        // The previous request is cancelled before any check, so even input that fails validation
        // cancels a request still running.
        TaskUtils.cancelTask(mTaskGetCodigoActivacion);
        // The checks run in order: empty, then non-numeric, then pattern, and each shows its own
        // toast and returns.
        if(InputUtils.isEmpty(vNumber)){
            ToastUtils.showToast(getActivity(), R.string.activation_code_msg_ingresa_tu_numero_tel);
			return;
        } else if(!InputUtils.isNumber(vNumber)){
            ToastUtils.showToast(getActivity(), R.string.activation_code_msg_numero_invalido);
			return;
        }
        
        // The pattern accepts exactly nine digits starting with 093, 094 or 095. For example,
        // 094123456 matches, while 0941234567 (ten digits) and 096123456 do not. The pattern is
        // compiled again on every tap.
        Pattern pattern = Pattern.compile("^(093|094|095)[0-9]{6}$");
        Matcher matcher = pattern.matcher(vNumber.getText().toString());
        if(!matcher.matches()){
            ToastUtils.showToast(getActivity(), R.string.activation_code_msg_numero_invalido);
            return;
        }

        // The request takes two parameters, the app id from SessionStore and the typed number, and
        // shows the loading message while it runs.
        mTaskGetCodigoActivacion = new ServiceTask(getActivity(), R.string.msg_loading, new GetCodigoActivacionAction());
        	mTaskGetCodigoActivacion.setCallback(asyncCallback);
        	mTaskGetCodigoActivacion.execute(
            		SParam.idAplicacion(Integer.valueOf(SessionStore.getAppId(getActivity().getApplicationContext()))),
                    SParam.numeroTelefono(InputUtils.getText(vNumber)));
        // The keyboard is hidden only after the request has started; the early returns leave it
        // open.
        InputUtils.hideSoftKey(getActivity(), vNumber);
	}

    private void doConfirmationCode(Callback<Result> asyncCallback){
    	// The tracking event is sent before the empty-code check, so it is recorded even when no
    	// code was entered.
    	getBaseActivity().track(getString(R.string.track_enviocodigoactivacion));
        TaskUtils.cancelTask(mTaskValidateCode);
    	if(InputUtils.isEmpty(vCode)){
            ToastUtils.showToast(getActivity(), R.string.activation_code_msg_enter_code);
            return;
        }

        // The number is read from the field again here, so the request carries whatever the field
        // holds now.
        mTaskValidateCode = new ServiceTask(getActivity(), R.string.msg_loading, new ValidarCodigoActivacionAction());
        mTaskValidateCode.setCallback(asyncCallback);
        mTaskValidateCode.execute(SParam.idAplicacion(Integer.valueOf(SessionStore.getAppId(getActivity().getApplicationContext()))),
                SParam.numeroTelefono(InputUtils.getText(vNumber)),
                SParam.codigoActivacion(InputUtils.getText(vCode)));
        InputUtils.hideSoftKey(getActivity(), vNumber);
	}
}
