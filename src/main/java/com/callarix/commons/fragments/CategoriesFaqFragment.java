/*
 * Lists FAQ categories handed over in the fragment arguments. newInstance stores the whole service
 * result, and onCreate extracts its category list. That list is later bound to the ListView
 * through CategoriesFaqAdapter. Tapping a row sends the matching category to
 * BaseActivity.goToQuestions, and the screen also records a FAQ tracking event.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.adapters.CategoriesFaqAdapter;
import com.callarix.commons.model.FaqCategory;
import com.callarix.commons.services.api.GetCategoriasFaqResult;

import java.util.List;

public class CategoriesFaqFragment extends BaseFragment {
    private List<FaqCategory> mFaqCategories;

	/**
	 * The whole service result is stored under "faq_categories", so GetCategoriasFaqResult has to
	 * be Serializable.
	 */
	public static CategoriesFaqFragment newInstance(GetCategoriasFaqResult faqCategories) {
		CategoriesFaqFragment f = new CategoriesFaqFragment();
		Bundle args = new Bundle();
        args.putSerializable("faq_categories", faqCategories);
		f.setArguments(args);
		return f;
	}

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This line reads the arguments without a null check, so the fragment must be created
        // through newInstance.
        mFaqCategories = ((GetCategoriasFaqResult)getArguments().getSerializable("faq_categories")).faqCategories;

    }

    // ==================================================================================
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.category_faq_fragment, container, false);
		return view;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// If the host is not a BaseActivity, the list stays empty and no tracking event is sent.
		if ( !BaseActivity.class.isInstance(getActivity()) ) 
			return;
        ListView vListFaqCategories = (ListView) getView().findViewById(R.id.categories_faq_list);
        // A new adapter is built over the same list each time the activity is created.
        vListFaqCategories.setAdapter( new CategoriesFaqAdapter(getActivity(),mFaqCategories));

        vListFaqCategories.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The category is taken from the adapter by row position and passed straight to
                // the questions screen.
                CategoriesFaqAdapter cAdapter = (CategoriesFaqAdapter) parent.getAdapter();
                getBaseActivity().goToQuestions(cAdapter.getItem(position));
            }
        });

        // Tracking runs after the list is set up, once per activity creation.
        getBaseActivity().track(getString(R.string.track_faq));

    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();

	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
	}
    // ================================================================================== 
    @Override
	protected int getBtnLeftResource() { 
        // The left header button uses the back selector drawable.
        return R.drawable.btn_volver_selector; 
    }

	@Override
	protected void onBtnLeftClick() {
		// The left button simply triggers the activity's back behaviour.
		getActivity().onBackPressed(); 
	}

}
