/*
 * Provides the common frame for platform screens. The final onCreateView inflates a shared layout
 * and shows or hides its bottom plate according to showPlataformBottom. It then asks the subclass
 * for its content through onCreateViewPlataform and adds that content to the frame's content
 * container at full width and height.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alteria.utils.ViewUtils;
import com.callarix.commons.R;

public abstract class BasePlataformFragment extends BaseFragment {
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
	}
    
    @Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    	// onCreateView is final, so subclasses supply their content only through
    	// onCreateViewPlataform.
    	View view = inflater.inflate(R.layout.base_plataform_fragment, container, false);
    	View vPlacaBottom = view.findViewById(R.id.placa_button);
    	if(showPlataformBottom()){
    		ViewUtils.visible(vPlacaBottom);
    	} else {
    		// INVISIBLE keeps the plate's space in the layout, unlike GONE.
    		ViewUtils.invisible(vPlacaBottom);
    	}
    	ViewGroup content = (ViewGroup)view.findViewById(R.id.plataform_content);
    	// The content container is passed only as the parent for layout params. The subclass must
    	// return a view not yet attached, as AutogestionFragment does by inflating with
    	// attachToRoot false, because addView then attaches it.
    	View child = onCreateViewPlataform(inflater, content, savedInstanceState);
    	content.addView(child,  new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 
                ViewGroup.LayoutParams.MATCH_PARENT));
    	return view;
	}
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);
    }

    // Abstracts ==============================================================

    public abstract View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
	/**
	 * The bottom plate is shown by default; a subclass returns false to hide it while keeping its
	 * space.
	 */
	public boolean showPlataformBottom() {
		return true;
	}
}
