/*
 * Shows a list of packages in an animated expandable list, with the first group opened shortly
 * after the view appears and at most one group kept open by the click listener. The list and an
 * optional phone number come from the arguments written by newInstance; when there are no
 * arguments, the list comes from the constructor. onCreateViewPlataform hands both, with the
 * account type from SessionStore, to PackageDataAdapter.
 */
package com.callarix.commons.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.callarix.commons.R;
import com.callarix.commons.adapters.PackageDataAdapter;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.model.PackageDataList;
import com.callarix.commons.utils.SessionStore;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.widgets.AnimatedExpandableListView;

import java.util.List;

public class PackageListFragment extends HomeFragment {
    private TextView vTitle;
    private AnimatedExpandableListView mListView;
    private PackageDataAdapter adapter;
    private List<PackageData> mList;
    public String phone;
    /**
     * Index of the group the click listener last opened, or -1 after it closed one; it starts at 0
     * to match the group that is expanded after the delay.
     */
    private int expandedPosition = 0;

    public PackageListFragment() {

    }

    /**
     * Keeps the list directly; with no arguments set, onCreate leaves it unchanged.
     */
    public PackageListFragment(List<PackageData> list) {
        mList = list;
    }

    public static PackageListFragment newInstance(PackageDataList list) {
        PackageListFragment f = new PackageListFragment();
        Bundle args = new Bundle();
        args.putSerializable("packageList", list);
        f.setArguments(args);
        return f;
    }

    public static PackageListFragment newInstance(PackageDataList list, String phone) {
        PackageListFragment f = new PackageListFragment();
        Bundle args = new Bundle();
        // A null phone leaves the number key out, so onCreate keeps phone as null.
        if(phone != null) {
            args.putString("number", phone);
        }
        args.putSerializable("packageList", list);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(getArguments() != null) {
            if (getArguments().containsKey("packageList")) {
                // Only the inner list of the serializable PackageDataList is kept.
                mList = ((PackageDataList) getArguments().getSerializable("packageList")).getList();
            }

            if(getArguments().containsKey("number")) {
                phone = getArguments().getString("number");
            }
        }
    }

    @Override
    public View onCreateViewPlataform(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.package_list_fragment, container, false);

        vTitle = (TextView)view.findViewById(R.id.home_recargar_msg);
        mListView = (AnimatedExpandableListView)view.findViewById(R.id.expandableList);
        adapter = new PackageDataAdapter(getActivity(), getRootActivity(), phone, SessionStore.getAccountType(getActivity()));
        adapter.setData(mList);
        mListView.setAdapter(adapter);
        mListView.setSelection(0);
        mListView.setOnGroupClickListener(mGroupListener);

        Handler hand = new Handler();
        // Expands group 0 after 400 ms, posted through a Handler on the thread running
        // onCreateViewPlataform.
        hand.postDelayed(new Runnable() {
            @Override
            public void run() {
                mListView.expandGroupWithAnimation(0);
            }
        }, 400);

        setTitle();

        showBtnLeft();

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The title typeface is applied here, once the view exists and the activity is attached.
        TypefaceUtils.setTypeface(
                TypefaceUtils.Type.HEADLINE_BOLD, getActivity(), vTitle);
    }

    private void setTitle() {
        vTitle.setText(R.string.package_list_title);
    }

    ExpandableListView.OnGroupClickListener mGroupListener = new ExpandableListView.OnGroupClickListener() {

        @Override
        public boolean onGroupClick(ExpandableListView parent, View v,
                                    int groupPosition, long id) {

            // Closes the group recorded as open before acting on the clicked one, so opening group
            // 2 while group 0 is open collapses 0 first.
            if(expandedPosition != -1) {
                mListView.collapseGroupWithAnimation(expandedPosition);
            }
            if (mListView.isGroupExpanded(groupPosition)) {
                mListView.collapseGroupWithAnimation(groupPosition);
                // -1 marks that no group is recorded as open, so the next click skips the first
                // collapse.
                expandedPosition = -1;
            } else {
                mListView.expandGroupWithAnimation(groupPosition);
                expandedPosition = groupPosition;
            }
            // Returning true consumes the click, so the list's own expand or collapse does not run
            // on top of the animated one.
            return true;
        }
    };
}
