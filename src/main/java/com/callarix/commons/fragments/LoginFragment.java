/*
 * Collects an email and password, checks them locally and runs one authentication service task. On
 * a successful response it may store the credentials, then records the email and logged-in state
 * in SessionStore and routes to the screen chosen by nextFragment. A failed response shows an
 * alert with the description text returned by the service. The target defaults to AG_HOME and is
 * set through newInstance or setNextFragment, which both turn null into AG_HOME. The pending task
 * is cancelled before each new attempt and when the fragment is destroyed.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.restapi.core.Result;
import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.EmailValidator;
import com.alteria.utils.InputUtils;
import com.alteria.utils.TaskUtils;
import com.alteria.utils.ToastUtils;
import com.callarix.commons.R;
import com.callarix.commons.enums.FragmentEnum;
import com.callarix.commons.services.AsyncCallback;
import com.callarix.commons.services.SParam;
import com.callarix.commons.services.api.AutenticarUsuarioPortalAction;
import com.callarix.commons.services.api.AutenticarUsuarioPortalResult;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BasePlataformFragment {

	private TextView vTitle;
	private EditText vPassword, vEmail;
	private CheckBox vRememberMe;
	private List<Button> buttons;
	
	 /**
	  * Decides where goToFragment sends the user after login and is also handed to the
	  * registration screen; only MIS_CONSUMOS has its own branch, and every other value leads to
	  * autogestion.
	  */
	 private FragmentEnum nextFragment = FragmentEnum.AG_HOME;

    // Tasks
    private ServiceTask mTaskAuthUser;

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	
    	// The list is rebuilt on each view creation, so listeners and fonts attach to the views
    	// just inflated.
    	buttons = new ArrayList<Button>(4);
    	
        View view = inflater.inflate(R.layout.login_fragment, container, false);
        vTitle = (TextView) view.findViewById(R.id.login_screen_title);
        vPassword = (EditText) view.findViewById(R.id.login_input_password);
        vEmail = (EditText) view.findViewById(R.id.login_input_email);
        
        vRememberMe = (CheckBox)view.findViewById(R.id.cb_rememberme);
        
        buttons.add((Button) view.findViewById(R.id.login_btn_log_in));
        buttons.add((Button) view.findViewById(R.id.login_btn_register));
        buttons.add((Button) view.findViewById(R.id.login_btn_forgot_password));

        TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getBaseActivity(), vTitle);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getBaseActivity(), vPassword, vEmail);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getBaseActivity(), vRememberMe);

        // Every button shares this fragment as its listener, and onClick tells them apart by view
        // id.
        for(Button b: buttons){
        	b.setOnClickListener(this);
        	TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getBaseActivity(), b);
        }
        
        return view;
    }
    
    @Override
	public void onClick(View v) {
		
		int id = v.getId();
		
		if(R.id.login_btn_log_in == id){
			logUser();
		}
		else if(R.id.login_btn_register == id){
			 getBaseActivity().goToRegisterUser(nextFragment);
		}
		else if(R.id.login_btn_forgot_password == id){
			getBaseActivity().goToForgotPassword();
		}
		else{
			// Only ids not handled above reach the parent's click handling.
			super.onClick(v);
		}
	}
    
    private void logUser(){
    	// Checks run in order: email format first, then a non-empty password, and only the first
    	// failure is shown.
    	if(!EmailValidator.validate(vEmail))
    		ToastUtils.showToast(getActivity(), R.string.create_account_msg_email_invalid);
    	else if(InputUtils.isEmpty(vPassword))
    		ToastUtils.showToast(getActivity(), R.string.create_account_msg_password_required);
    	else{
    	
    		 final String username = vEmail.getText().toString();
             final String password = vPassword.getText().toString();

             doAutenticarUsuarioPortal(username, password, new AsyncCallback<Result>(true) {

                 @Override
                 protected void onSuccess(Context context, Result results) {

                     final AutenticarUsuarioPortalResult rs = (AutenticarUsuarioPortalResult) results;

                     // Validando la respuesta que se obtuvo del servicio.
                     if (rs.isSuccessfulResponse()) {

                    	 // Credentials are stored only when remember-me is ticked.
                    	 if(vRememberMe.isChecked()){
                    		 saveUserCredentials(vEmail.getText().toString(),vPassword.getText().toString());
                    	 }                     
                    	 
                    	 // The email is recorded on every successful login, whether or not
                    	 // remember-me is ticked, and the logged-in state is set after it.
                    	 SessionStore.setEmail(vEmail.getText().toString(),getBaseActivity().getApplicationContext());
                    	 SessionStore.login(context.getApplicationContext());


                         // Navigation happens only after the session values above are written.
                         goToFragment();
                         
                     } else {

                         // The alert gets the launcher icon, the app name and an OK label only;
                         // the cancel label and every listener are null.
                         final int icon = getBaseActivity().getIconLauncher();
                         final String title     = getBaseActivity().getAppName();
                         // The message shown is the descripcion field of the login data in the
                         // failed response.
                         final String message   = rs.getLoginData().descripcion;
                         final String okButton  = context.getString(R.string.btn_ok);
                         final String cancelButton = null;

                         final DialogInterface.OnClickListener onPositiveListener = null;
                         final DialogInterface.OnClickListener onNegativeListener = null;
                         final DialogInterface.OnCancelListener onCancelListener = null;

                         showAlertDialog(context, title, message, icon, okButton, onPositiveListener, cancelButton, onNegativeListener, onCancelListener);
                     }
                 }
             });
    	}
    }
    
    private void saveUserCredentials(final String username, final String password){
    	final Context context = getBaseActivity();
    	SessionStore.setEmail(username,context.getApplicationContext());		   
    	SessionStore.setPassword(password,context.getApplicationContext());
    	// The remember-me value is the phone number already in SessionStore, not the email saved
    	// just above.
    	SessionStore.setRememberMe(SessionStore.getPhoneNumber(context.getApplicationContext()),context.getApplicationContext());
    	
    }

    private void doAutenticarUsuarioPortal(String email, String password, final AsyncCallback<Result> callback){

        // Cancelling comes before the input checks, so an attempt rejected below still cancels an
        // earlier pending request.
        TaskUtils.cancelTask(mTaskAuthUser);

        // Empty-field checks on the views themselves, with their own messages; a failing check
        // returns without starting a task.
        if(InputUtils.isEmpty(vEmail)) {

            ToastUtils.showToast(getActivity(), R.string.login_screen_msg_username_missing);
            return;

        }else if(InputUtils.isEmpty(vPassword)){

            ToastUtils.showToast(getActivity(), R.string.login_screen_msg_password_missing);
            return;

        }

        // App id and session token are read from SessionStore on each attempt.
        SParam applicationId = SParam.applicationId(SessionStore.getAppId(getActivity()));
        SParam sessionToken = SParam.sessionToken(SessionStore.getSessionToken(getActivity()));

        mTaskAuthUser = new ServiceTask(getActivity(), R.string.msg_loading, new AutenticarUsuarioPortalAction(applicationId, sessionToken));
        mTaskAuthUser.setCallback(callback);

        // Email and password travel as execute parameters, while the id and token are carried by
        // the action.
        mTaskAuthUser.execute(SParam.email(email), SParam.password(password));

        // The keyboard is hidden only after a request has been started, never when validation
        // fails.
        InputUtils.hideSoftKey(getActivity(), vPassword);
    }
    
    private void goToFragment(){
    	// Routes by nextFragment: for example MIS_CONSUMOS opens consumption, while AG_HOME or any
    	// other value opens autogestion.
    	switch (nextFragment) {

        case MIS_CONSUMOS:
        	 getBaseActivity().goToMisConsumos();
            // next fragment = Mis consumos
            break;
        
        default:
        	 getBaseActivity().goToAutogestion();
            break;
    	}
    }
    
   
    /**
     * Builds the fragment and sets its post-login target through setNextFragment, so a null target
     * becomes AG_HOME.
     */
    public static LoginFragment newInstance(FragmentEnum next){
    	 LoginFragment f = new LoginFragment();
    	 f.setNextFragment(next);
    	 return f;
    }
    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels any authentication request still pending when the fragment is destroyed.
        TaskUtils.cancelTask(mTaskAuthUser);
    }

    @Override 
    protected int getBtnLeftResource(){
        // Left header button uses the back drawable, and onBtnLeftClick pops back through the
        // activity.
        return R.drawable.btn_volver_selector;
    }

    @Override
    protected void onBtnLeftClick(){
        getBaseActivity().onBackPressed();
    }


	public FragmentEnum getNextFragment() {
		return nextFragment;
	}


	public void setNextFragment(FragmentEnum frag) {
		// Mapping null to AG_HOME keeps goToFragment's switch from ever receiving null, which
		// would throw a NullPointerException on an enum switch.
		this.nextFragment = frag!=null?frag:FragmentEnum.AG_HOME;
	}
	
}
