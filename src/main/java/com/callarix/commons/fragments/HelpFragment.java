/*
 * Builds the help menu and wires each button to a destination: FAQ categories, a map of places,
 * two social pages in the browser, an Autogestion screen, or a line change dialog. Which buttons
 * stay visible is decided in onActivityCreated from the newInstance flag, the stored application
 * id and the current connection type. The title depends on the stored account type. Confirming the
 * line change dialog logs the session out and replaces the screen with the activation code
 * fragment.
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
import android.widget.TextView;

import com.alteria.utils.ActionUtils;
import com.alteria.utils.ViewUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.utils.Consts;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

/**
 * Pantalla de ayuda y soporte humano
 * Ofrece preguntas frecuentes, locales, Facebook, Twitter, autogestion y cambio de linea.
 */
public class HelpFragment extends BasePlataformFragment {

    /**
     * Argument key shared by newInstance and onCreate.
     */
    private static final String SHOW_FAQ_FLAG = "showFaq";
    private Button vBtnQuestions;
    private Button vBtnPlaces;
    private Button vBtnFacebook;
    private Button vBtnTwitter;
    private Button vBtnAutogestion;
    private Button vBtnCambiarLinea;
    private TextView vTitle;
    private boolean mShowFaq;
    
    /**
     * Tag passed along with the ActivationCodeFragment when the line change is confirmed.
     */
    private static final String TAG_ACTIVATION = "activation"; 
    
    public static HelpFragment newInstance(boolean showFaq) {
        HelpFragment f = new HelpFragment();
        Bundle args = new Bundle();
        args.putBoolean(SHOW_FAQ_FLAG, showFaq);
        f.setArguments(args);

        return f;
    }
    
    /**
     * True only when the stored application id equals the constant in Consts.ApplicationIds.
     * showLocales returns the exact opposite, so exactly one of the autogestion and places buttons
     * stays visible.
     */
    public static boolean showAgInfo(Context c){
    	// si el valor de appID es 0, se muestra autogestion, de otro modo se muestran los comercios
    	return (SessionStore.getAppId(c.getApplicationContext()).equals(Consts.ApplicationIds.mimovistar));
    }
    
    public static boolean showLocales(Context c){
    	// si el valor de appID es 0, se muestra autogestion, de otro modo se muestran los comercios
    	return (!SessionStore.getAppId(c.getApplicationContext()).equals(Consts.ApplicationIds.mimovistar));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mShowFaq = getArguments().getBoolean(SHOW_FAQ_FLAG);
    }

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.help_fragment, container, false);
        vTitle = (TextView) view.findViewById(R.id.help_title);
        vBtnQuestions = (Button) view.findViewById(R.id.help_questions_btn);
        vBtnPlaces = (Button) view.findViewById(R.id.help_movistar_places_btn);
        vBtnFacebook = (Button) view.findViewById(R.id.help_facebook_btn);
        vBtnTwitter = (Button) view.findViewById(R.id.help_twitter_btn);
        vBtnAutogestion = (Button) view.findViewById(R.id.help_autogestion_btn);
        vBtnCambiarLinea = (Button) view.findViewById(R.id.help_cambiarlinea_btn);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (BaseActivity.class.isInstance(getActivity())) {

            String accountType;
        	vBtnQuestions.setOnClickListener(this);
            vBtnPlaces.setOnClickListener(this);
            vBtnFacebook.setOnClickListener(this);
            vBtnTwitter.setOnClickListener(this);
            vBtnAutogestion.setOnClickListener(this);
            vBtnCambiarLinea.setOnClickListener(this);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
            // Only these four buttons get the bold font; the autogestion and line change buttons
            // keep their layout font.
            TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vBtnQuestions, vBtnPlaces, vBtnFacebook, vBtnTwitter);

            accountType = SessionStore.getAccountType(getActivity().getApplicationContext());
            // The comparison ignores case, so "cr" or "Cr" also picks the alternate title. Any
            // other value, including null, gets the default title.
            if("CR".equalsIgnoreCase(accountType)){
        	    vTitle.setText(R.string.help_title_cr);
            }else{
        	    vTitle.setText(R.string.help_title);
            }

            // The FAQ entry appears only when newInstance was called with showFaq set to true.
            if (!mShowFaq) {
                ViewUtils.gone(vBtnQuestions);
            }
        	if(!showAgInfo(getBaseActivity()))
        	{
        		ViewUtils.gone(vBtnAutogestion);
        	}
        	if(!showLocales(getBaseActivity())){
        		ViewUtils.gone(vBtnPlaces);
        	}
        	
        	// The line change option is offered only on a Wi-Fi connection, and a null connection
        	// type hides it too.
        	if(SessionStore.getConnectionType()==null || SessionStore.getConnectionType() != SessionStore.ConnectionTypeEnum.CONN_WIFI){
        		ViewUtils.gone(vBtnCambiarLinea);
        	}
        }
    }

    @Override
    public void onClick(View v) {
        if (R.id.help_questions_btn == v.getId()) {
            getBaseActivity().goToFaqCategories();
        } else if (R.id.help_movistar_places_btn == v.getId()) {
            getBaseActivity().goToMap();
        } else if (R.id.help_facebook_btn == v.getId()) {
            // Both social buttons open the browser at a URL kept in string resources.
            ActionUtils.goToBrowser(getActivity(), getString(R.string.facebook_url));
        } else if (R.id.help_twitter_btn == v.getId()) {
            ActionUtils.goToBrowser(getActivity(), getString(R.string.twitter_url));
        }else if (R.id.help_autogestion_btn == v.getId()) {
            getBaseActivity().goToAutogestion();
        }else if (R.id.help_cambiarlinea_btn == v.getId()) {
        	// Goes through a confirmation dialog first, because confirming ends the current
        	// session.
        	showLineChangeDialog();
        		
        } else {
            super.onClick(v);
        }
    }

    @Override
    protected int getBtnLeftResource() {
        return R.drawable.btn_volver_selector;
    }

    @Override
    protected void onBtnLeftClick() {
        getBaseActivity().onBackPressed();
    }
    
    private void showLineChangeDialog(){
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getBaseActivity().getAppName())
        	   .setMessage(getString(R.string.help_cambiarlinea_message, SessionStore.getPhoneNumber(getActivity())))
               .setIcon(getBaseActivity().getIconLauncher())
               .setNegativeButton(R.string.btn_no, new DialogInterface.OnClickListener() {
                   // Choosing no, or cancelling the dialog, just closes it and leaves the session
                   // intact.
                   public void onClick(DialogInterface dialog, int which) {
                  	    
                   }
               }).setPositiveButton(R.string.btn_yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int which) {
                	   // Logout runs before navigation, so the activation screen starts without
                	   // the old session.
                	   SessionStore.logout(getActivity());
                	   // The cast relies on a BaseActivity host, since the listeners are attached
                	   // only in that case.
                	   BaseActivity baseActivity = (BaseActivity)getActivity();
                	   baseActivity.goToFragment(new ActivationCodeFragment(), TAG_ACTIVATION);
                	     
                   }
               });
        
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
		            
		            @Override
		            public void onCancel(DialogInterface dialog) {
		            	
		            }
		        });
        builder.show();

    }
  
    
    
}
