/*
 * Supplies a ViewPager with one PackageAdapterFragment per package, passing each package both as a
 * serialized argument and through setters along with the context. setPackageList, and setContext
 * if the fragments need it, must be called before paging starts, because getCount and getItem read
 * these fields. getItemPosition defers to each fragment's own position and maps negative values to
 * POSITION_NONE, which makes the pager drop and rebuild that page.
 */
package com.callarix.commons.adapters;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.callarix.commons.fragments.PackageAdapterFragment;
import com.callarix.commons.model.PackageData;

import java.util.List;

public class PackagePagerAdapter extends FragmentPagerAdapter {
	
	private List<PackageData> mPackageList;
	private PackageAdapterFragment fragment;
	public Context context;
	
	public PackagePagerAdapter(FragmentManager fm) {
        super(fm);
    }

	@Override
	public Fragment getItem(int i) {
		// The field is overwritten on each call, so it holds only the fragment created most
		// recently.
		fragment = new PackageAdapterFragment();
        Bundle args = new Bundle();
        
        // One-based page number: page index 0 is stored as 1.
        args.putInt("object", i + 1);
        args.putSerializable(PackageAdapterFragment.ARG_PACKAGE, mPackageList.get(i));
        fragment.setArguments(args);
        fragment.setPackageData(mPackageList.get(i));
        fragment.setContext(context);
        return fragment;
	}
		
	public void setPackageList (List<PackageData> packageList){
		this.mPackageList = packageList;
	}

	@Override
	public int getCount() {
		return mPackageList.size();
	}
	
	@Override
	public int getItemPosition(Object item) {
		PackageAdapterFragment fragment = (PackageAdapterFragment)item;
		int position = fragment.getPosition();
		return position >= 0 ? position : POSITION_NONE;
	}
	
	public void setContext(Context ctx){
		this.context = ctx;
	}
}
