/*
 * Lets the user request a password reset by email. The field is prefilled from the session's
 * stored email, and the confirm button validates the address and sends a
 * RecuperarClavePortalAction through a ServiceTask. The task's callback shows a dialog with the
 * outcome: on success, confirming the dialog goes back to the previous screen; on failure, it only
 * closes. A single request task is kept in mTaskForgotPasswd, cancelled before each new attempt
 * and when the fragment is destroyed. The bottom platform bar is hidden for this screen.
 */
package com.callarix.commons.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.EmailValidator;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.callarix.commons.R;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.RecuperarClavePortalAction;
import com.callarix.commons.services.api.RecuperarClavePortalResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

public class ForgotPasswordFragment extends BasePlataformFragment {

	private TextView vTitle;
	private EditText vEmail;
	private Button vConfirmBtn;
	/**
	 * Holds the latest reset request so that doRecuperarClavePortal and onDestroy can cancel it.
	 */
	private ServiceTask mTaskForgotPasswd;
	
	@Override
	public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.forgot_password_fragment, container, false);
		
		vTitle = (TextView) view.findViewById(R.id.forgot_password_title);
		vEmail = (EditText) view.findViewById(R.id.forgot_password_email);
		String storedEmail = SessionStore.getEmail(getBaseActivity().getApplicationContext());
		// With no stored email, the field keeps its layout default.
		if(storedEmail != null)
			vEmail.setText(storedEmail);
		vConfirmBtn = (Button) view.findViewById(R.id.forgot_password_btn_confirm);
		vConfirmBtn.setOnClickListener(this);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getBaseActivity(), vTitle);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getBaseActivity(), vEmail, vConfirmBtn);
		TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), (TextView) view.findViewById(R.id.forgot_password_legend));
		
		return view;
	}
	
	@Override
    public void onClick(View v) {
        final int id = v.getId();
        // Read before the id check, so this runs for every click, but it is only used for the
        // confirm button.
        String email = vEmail.getText().toString();
        if (R.id.forgot_password_btn_confirm == id) {
        	
        	doRecuperarClavePortal(email, new AsyncCallback<Result>(true) {

				@Override
				protected void onSuccess(Context context, Result result) {
					RecuperarClavePortalResult r = (RecuperarClavePortalResult) result;
					// Starts as the failure text and is swapped only on a successful response. The
					// same id is then used as the dialog message, not as a toast.
					int toastMsg = R.string.forgot_password_msg_incorrect_response;
					if (r.isSuccessfulResponse()) {
						toastMsg = R.string.forgot_password_msg_succesful_response;
						
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				        builder.setTitle(getBaseActivity().getAppName())
				        	   .setMessage(toastMsg)
				               .setIcon(getBaseActivity().getIconLauncher())
				               .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				                   public void onClick(DialogInterface dialog, int which) {
				                	   // Leaves this screen only after the user acknowledges the
				                	   // success message.
				                	   getBaseActivity().onBackPressed();
				                   }
				               });
				        builder.show();
					} else {
						AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				        builder.setTitle(getBaseActivity().getAppName())
				        	   .setMessage(toastMsg)
				               .setIcon(getBaseActivity().getIconLauncher())
				               .setPositiveButton(R.string.btn_ok, new DialogInterface.OnClickListener() {
				                   // An empty handler: the dialog just closes and the user stays
				                   // on the form to retry.
				                   public void onClick(DialogInterface dialog, int which) {
				                	   
				                   }
				               });
				        builder.show();
					}
				}
				
        	});
        	
        }  else {
            super.onClick(v);
        }
    }
	
	private void doRecuperarClavePortal(String email, AsyncCallback<Result> callback) {
		
		// Cancelled before validation, so a pending request is dropped even when the new input is
		// then rejected.
		TaskUtils.cancelTask(mTaskForgotPasswd);
		
		// Empty input and a bad format get separate messages, and neither starts a task.
		if (InputUtils.isEmpty(vEmail)) {
            ToastUtils.showToast(getActivity(), R.string.forgot_password_msg_email_missing);
		} else if (!EmailValidator.validate(vEmail)) {
			ToastUtils.showToast(getActivity(), R.string.create_account_msg_email_invalid);
		} else {
			
			SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
            SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));

            mTaskForgotPasswd = new ServiceTask(getActivity(), R.string.msg_loading,
            		new RecuperarClavePortalAction(applicationId, sessionToken));
        	mTaskForgotPasswd.setCallback(callback);
            // The email goes in as the execute parameter, while the app id and session token are
            // bound into the action.
            mTaskForgotPasswd.execute(SParam.email(email));
			
            InputUtils.hideSoftKey(getActivity(), vEmail);
		}
		
	}
	
	public static ForgotPasswordFragment newInstance() {
        ForgotPasswordFragment f = new ForgotPasswordFragment();
        return f;
    }
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops any request still running once the fragment is gone.
		TaskUtils.cancelTask(mTaskForgotPasswd);
	}
	
	@Override
	protected int getBtnLeftResource() {
		return R.drawable.btn_volver_selector;
	}
	
	@Override
    protected void onBtnLeftClick() {
		getBaseActivity().onBackPressed();
	}
	
	@Override
    public boolean showPlataformBottom() {
    	return false;
    }

}
