/*
 * Collects the user's first and last name, stores them, and opens the chat with those names plus
 * the session's phone number as URL parameters. The fields are bound in onCreateViewPlataform,
 * then prefilled from UserStore and wired up in onActivityCreated, but only when the host is a
 * BaseActivity. Clicking the sign-in button runs the validation and navigation in signin. The
 * enableBack flag passed to newInstance decides whether the left bottom button shows a back image
 * and acts on a click.
 */
package com.callarix.commons.fragments;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alteria.utils.InputUtils;
import com.alteria.utils.ToastUtils;
import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.utils.UserStore;

public class EnterDataFragment extends BasePlataformFragment {

    private TextView vTitle;
    private TextView vNameLbl;
    private TextView vLastNameLbl;
    private EditText vName;
    private EditText vLastName;
    private Button vSignin;
    /**
     * Read from the arguments in onCreate, so the fragment must be built through newInstance;
     * otherwise getArguments() has nothing to read.
     */
    private boolean mShowBack;

    public static EnterDataFragment newInstance(boolean enableBack) {
        EnterDataFragment f = new EnterDataFragment();
        Bundle args = new Bundle();
        args.putBoolean("back", enableBack);
        f.setArguments(args);

        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	mShowBack = getArguments().getBoolean("back");
    }
    
    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.enter_data_fragment, container, false);
        vTitle = (TextView) view.findViewById(R.id.enter_data_title);
        vNameLbl = (TextView) view.findViewById(R.id.enter_data_name_lbl);
        vLastNameLbl = (TextView) view.findViewById(R.id.enter_data_lastname_lbl);
        vName = (EditText) view.findViewById(R.id.enter_data_name);
        vLastName = (EditText) view.findViewById(R.id.enter_data_lastname);
        vSignin = (Button) view.findViewById(R.id.enter_data_signin);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without a BaseActivity host, the fields stay empty and the sign-in button has no
        // listener.
        if (BaseActivity.class.isInstance(getActivity())) {
            vName.setText(UserStore.getName(getActivity()));
            vLastName.setText(UserStore.getLastName(getActivity()));
            TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vSignin, vName, vLastName);
            TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getActivity(), vNameLbl, vLastNameLbl);
            vSignin.setOnClickListener(this);
        }
    }
    
    @Override
    public void onClick(View v) {
        // Any other id falls through to the parent's handler, which covers the bottom buttons.
        if (R.id.enter_data_signin == v.getId()) {
            signin();
        } else {
            super.onClick(v);
        }
    }

    private void signin() {
    	
        // The checks run in order, so with both fields empty only the name message is shown and
        // nothing is saved.
        if (InputUtils.isEmpty(vName)) {
            ToastUtils.showToast(getActivity(), R.string.enter_data_msg_empty_name);
        } else if (InputUtils.isEmpty(vLastName)) {
            ToastUtils.showToast(getActivity(), R.string.enter_data_msg_empty_lastname);
        } else {
            String name = InputUtils.getText(vName);
            String lastName = InputUtils.getText(vLastName);
            String phoneNumber = SessionStore.getPhoneNumber(getActivity().getApplicationContext());
            
            // The names are saved before leaving so onActivityCreated can prefill them the next
            // time this screen opens.
            UserStore.setName(name, getActivity());
            UserStore.setLastName(lastName, getActivity());
            // Hides the keyboard from whichever field holds focus, and falls back to the
            // first-name field otherwise.
            InputUtils.hideSoftKey(getActivity(), (vLastName.hasFocus()) ? vLastName : vName);
            
            // los parametros se codifican para que no alteren la URL del chat
            String uri = String.format("http://chat.example/WebAPI812/SimpleSamples812/ChatMobile/HtmlChatFrameSet.jsp?nombre=%s&apellido=%s&numero=%s",
            		Uri.encode(name),
            		Uri.encode(lastName),
            		Uri.encode(phoneNumber));
            // For example, a name of "Ana María" becomes "Ana%20Mar%C3%ADa" in the query string,
            // so spaces and accents cannot split or corrupt the three parameters.
            getBaseActivity().goToChat(uri);
        }
    }
    
    @Override
    protected int getBtnRightResource() {
    	return R.drawable.btn_masinfo_selector;
    }
    
    @Override
    protected void onBtnRightClick() {
        getBaseActivity().goToHelp();
    }
    
    @Override
    protected int getBtnLeftResource() {
    	// With back disabled, the parent's resource is used and onBtnLeftClick ignores the click.
    	if(!mShowBack)
    		return super.getBtnLeftResource();
    	else
    		return R.drawable.btn_volver_selector;
    }
    
    @Override
    protected void onBtnLeftClick() {
    	if(mShowBack)
        	getBaseActivity().onBackPressed();
    }

}
