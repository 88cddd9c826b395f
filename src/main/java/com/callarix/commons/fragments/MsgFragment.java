/*
 * Shows a message screen built from a title, a message, an info text and a back flag that
 * newInstance puts into the arguments bundle. onCreate copies them into fields, and
 * onActivityCreated fills the views under a BaseActivity host, hiding the title when none was
 * given. The back flag picks the left header button's image, both header buttons act through the
 * activity, and the right one opens help.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;

public class MsgFragment extends BasePlataformFragment {

    private TextView vTitle;
    private TextView vMsg;
    private TextView vInfo;

    private String mMsg, mTitle, mInfo;
    private boolean mShowBack;

    public static MsgFragment newInstance(String msg){
    	// Message-only form: no title (so the title view is hidden), no info, and showBack false,
    	// which gives the left button its home-return image.
    	return newInstance(null, msg, null, false);
    }
    public static MsgFragment newInstance(String title, String msg, String info, boolean showBack){
    	
    	MsgFragment f = new MsgFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("msg", msg);
        args.putString("info", info);
        args.putBoolean("showBack", showBack);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needs the bundle set by newInstance; without it getArguments() returns null.
        mMsg = getArguments().getString("msg");
        mTitle = getArguments().getString("title");
        mInfo   = getArguments().getString("info");
        mShowBack = getArguments().getBoolean("showBack");
    }

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.msg_fragment, container, false);
        vTitle     = (TextView) view.findViewById(R.id.il_title);
        vMsg = (TextView) view.findViewById(R.id.il_msg);
        vInfo = (TextView) view.findViewById(R.id.il_info);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if(BaseActivity.class.isInstance(getActivity())){
        	
        	// The message is set even when null, and TextView shows a null text as empty.
        	vMsg.setText(mMsg);
        	
        	if(mTitle!=null)
        		vTitle.setText(mTitle);
        	else
        		vTitle.setVisibility(View.GONE);
        	
        	// With no info the view keeps whatever text the layout gives it.
        	if(mInfo!=null)
        		vInfo.setText(mInfo);
        	
        	TypefaceUtils.setTypeface(TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
        	TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getActivity(), vMsg,vInfo);

        }
    }

    @Override
    public void onClick(View v) {

        

        super.onClick(v);
    }

    @Override
	protected int getBtnLeftResource() {
		
		// showBack false gives btn_volder_inicio_selector and true gives btn_volver; either way a
		// click calls onBackPressed.
		return !mShowBack?R.drawable.btn_volder_inicio_selector:R.drawable.btn_volver;
	}
    @Override
	protected void onBtnLeftClick() {
		getActivity().onBackPressed();
	}
    
    @Override
    protected int getBtnRightResource(){
    	
    	return ("CR".equalsIgnoreCase(SessionStore.getAccountType(getActivity().getApplicationContext())))?
    			R.drawable.btn_masinfo_selector:R.drawable.btn_masinfo_selector;
    }
    
    @Override
    protected void onBtnRightClick() {
    	// Right header button always opens the help screen.
    	getBaseActivity().goToHelp();
    }
    
}
