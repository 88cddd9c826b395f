/*
 * Shows the self-management screen inside the platform frame. The buttons shown depend on whether
 * SessionStore reports a logged-in user. Logged out, it offers login, register and
 * forgot-password; logged in, it offers logout and reset-password. Logout clears the stored
 * session and rebuilds the button set in place, while every other button navigates through
 * BaseActivity.
 */
package com.callarix.commons.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.alteria.restapi.core.ServiceTask;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.enums.FragmentEnum;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

public class AutogestionFragment extends BasePlataformFragment {
    private ServiceTask mTaskAuthUser;

    private TextView vTitle;
    private Button vBtnLogin;
    private Button vBtnRegister;
    private Button vBtnForgotPasswd;
    private Button vBtnResetPasswd;
    private Button vBtnLogout;


    /**
     * The arguments bundle is empty; newInstance only gives the fragment a non-null arguments
     * object.
     */
    public static AutogestionFragment newInstance() {
        Bundle args = new Bundle();
        AutogestionFragment f = new AutogestionFragment();
        f.setArguments(args);
        return f;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    }
    @Override
    public View onCreateViewPlataform(LayoutInflater inflater,
                                      ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.autogestion_fragment, container, false);

        // init components
        vTitle = (TextView) view.findViewById(R.id.ag_title);
        vBtnLogin = (Button) view.findViewById(R.id.ag_btn_login);
        vBtnRegister = (Button) view.findViewById(R.id.ag_btn_register);
        vBtnResetPasswd = (Button) view.findViewById(R.id.ag_btn_reset_passwd);

        vBtnForgotPasswd = (Button) view.findViewById(R.id.ag_btn_forgot_passwd);
        vBtnLogout= (Button) view.findViewById(R.id.ag_btn_logout);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if ( !BaseActivity.class.isInstance(getActivity()) ){
            return;
        }
        // Listeners are attached only after the BaseActivity check, so with another host the
        // buttons do not respond.
        vBtnLogin.setOnClickListener(this);
        vBtnLogout.setOnClickListener(this);
        vBtnRegister.setOnClickListener(this);
        vBtnForgotPasswd.setOnClickListener(this);
        vBtnResetPasswd.setOnClickListener(this);

        // set typeface
        TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
        TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vBtnLogin, vBtnRegister, vBtnForgotPasswd, vBtnResetPasswd);
        // The button set is chosen from the stored session each time the activity is created, so
        // returning from login shows the logged-in set.
        autoLogin(getBaseActivity());

    }
   /**
    * This sets up the logged-in state: it hides the sign-in buttons and also shows logout and
    * reset-password.
    */
   private void hideButtons()
   {
          ViewUtils.gone(vBtnLogin);
          ViewUtils.gone(vBtnRegister);
          ViewUtils.gone(vBtnForgotPasswd);
          ViewUtils.visible(vBtnLogout);
          ViewUtils.visible(vBtnResetPasswd);
   }
    /**
     * This sets up the logged-out state, the exact inverse of hideButtons.
     */
    private void showButtons()
    {
        ViewUtils.visible(vBtnLogin);
        ViewUtils.visible(vBtnRegister);
        ViewUtils.visible(vBtnForgotPasswd);
        ViewUtils.gone(vBtnLogout);
        ViewUtils.gone(vBtnResetPasswd);
    }
    /**
     * Despite its name, autoLogin signs nothing in; it only picks one of the two button sets from
     * SessionStore.isLogged.
     */
    private void autoLogin(Context c)
    {
        if (SessionStore.isLogged(c.getApplicationContext())) {
           hideButtons();
        }
        else
        {
            showButtons();
        }
    }
    @Override
    public void onClick(View v) {
        if (R.id.ag_btn_login == v.getId()) {
            // FragmentEnum.AG_HOME is passed to the login flow along with the request.
            getBaseActivity().goToLogin(FragmentEnum.AG_HOME);
        }else if (R.id.ag_btn_logout == v.getId()) {
            // After the logout, autoLogin re-reads the now-cleared session and swaps the buttons
            // without leaving the screen.
            SessionStore.logout(getBaseActivity().getApplicationContext());
            autoLogin(getBaseActivity());
        } else if (R.id.ag_btn_register == v.getId()) {
            // The registration flow is opened with a null argument.
            getBaseActivity().goToRegisterUser(null);
        } else if (R.id.ag_btn_reset_passwd == v.getId()) {
            getBaseActivity().goToResetPassword();
        } else if (R.id.ag_btn_forgot_passwd == v.getId()) {
            getBaseActivity().goToForgotPassword();
        } else {
            super.onClick(v);
        }

    }

    @Override
    protected int getBtnLeftResource() {
        // The left header button uses the back selector drawable, and clicking it acts as a system
        // back press.
        return R.drawable.btn_volver_selector;
    }

    @Override
    protected void onBtnLeftClick() {
        getBaseActivity().onBackPressed();
           }

}
