/*
 * Shows the user's active packages as list rows, each with a deactivate button that calls back
 * into the owning fragment. setActivesPackagesList keeps the list in a field and also adds it to
 * ArrayAdapter's own store, but getCount and getView read only the field. getView reuses rows
 * through a ViewHolder held in each row's tag. Because rows are recycled, every visibility is set
 * on both branches. Minutes, SMS and data sections are hidden when their text is null or empty,
 * the price is hidden when the amount is -1, and the separator line appears only above the first
 * row.
 */
package com.callarix.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.fragments.BuyPackageFragment;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.utils.TypefaceUtils;

import java.util.List;

public class ActivesPackagesListAdapter extends ArrayAdapter<PackageData> {
    private BaseActivity activity;
    /**
     * Must be set before the list view queries the adapter, because getCount dereferences it.
     */
    private List<PackageData> activesPackagesList;
    private LayoutInflater inflater;
    private Context context;
    
    /**
     * Overwritten on each getView call, so it holds only the item bound most recently.
     */
    private PackageData mPackageData;
    
    private BuyPackageFragment fragment;

    public ActivesPackagesListAdapter(Context context, BaseActivity activity, BuyPackageFragment fragment) {
            super(context, R.layout.active_package_cell);
            
            this.context = context;
            this.activity = activity;
            this.fragment = fragment;
    }
    
    
    public void setActivesPackagesList(List<PackageData> activesPackagesList) {
        this.activesPackagesList = activesPackagesList;
        // Each call replaces the field but appends to the superclass store, so a second call
        // leaves ArrayAdapter holding both lists while getCount reports only the new one.
        super.addAll(activesPackagesList);
    }

    @Override
    public int getCount() {
            // Count comes from the field, not from ArrayAdapter's store.
            return activesPackagesList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
            
            View rowView = convertView;
            ViewHolder holder;

            // Views are inflated and looked up once per new row; a recycled row gets its holder
            // back from the tag.
            if (rowView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    rowView = inflater.inflate(R.layout.active_package_cell, null);

                    holder = new ViewHolder();
                    
                    holder.minutesTxt = (TextView) rowView.findViewById(R.id.vMinutesTxt);
                    holder.smsTxt = (TextView) rowView.findViewById(R.id.vSmsTxt);
                    holder.mbTxt = (TextView) rowView.findViewById(R.id.vMbTxt);
                    holder.amountTxt = (TextView) rowView.findViewById(R.id.vAmountTxt);
                    holder.deactivateBtn = (Button) rowView.findViewById(R.id.vDeactivatePackageBtn);
                    holder.minLayout = (LinearLayout) rowView.findViewById(R.id.vMinutesLayout);
                    holder.smsLayout = (LinearLayout)rowView.findViewById(R.id.vSmsLayout);
                    holder.mbLayout = (LinearLayout) rowView.findViewById(R.id.vMbLayout);
                    holder.sepLine = rowView.findViewById(R.id.vActivesPackagesHeaderLine);

                    rowView.setTag(holder);
            } else {
                    holder = (ViewHolder) rowView.getTag();
            }
                    
                    mPackageData = activesPackagesList.get(position);
                    
                    // GONE has to be set explicitly for other positions because a recycled row may
                    // still have the first row's VISIBLE line.
                    if (position==0)
            		{
                    	holder.sepLine.setVisibility(View.VISIBLE);
            		}
                    else
                    {
                    	holder.sepLine.setVisibility(View.GONE);
                    }
                    
                	// An amount of -1 means no price; otherwise the amount is formatted into the
                	// localized price string.
                	if (mPackageData.getAmount()!=-1){
                    	holder.amountTxt.setText(String.format(context.getResources().getString(R.string.active_package_price),mPackageData.getAmount()));
                    	holder.amountTxt.setVisibility(View.VISIBLE);
                    }else{
                    	holder.amountTxt.setVisibility(View.GONE);
                    }
                    
                    // Each section follows the same rule: hidden for null or "", otherwise shown
                    // and filled. The VISIBLE branch is needed for rows recycled from a hidden
                    // state.
                    if (mPackageData.getMinutes()==null || mPackageData.getMinutes().equals("")){
                    	holder.minLayout.setVisibility(View.GONE);
                    }else{
                    	holder.minLayout.setVisibility(View.VISIBLE);
                    	holder.minutesTxt.setText(mPackageData.getMinutes());
                    }
                    if (mPackageData.getMessages()==null || mPackageData.getMessages().equals("")){
                    	holder.smsLayout.setVisibility(View.GONE);
                    }else{
                    	holder.smsLayout.setVisibility(View.VISIBLE);
                    	holder.smsTxt.setText(mPackageData.getMessages());
                    }
            		if (mPackageData.getInternet()==null || mPackageData.getInternet().equals("")){
            			holder.mbLayout.setVisibility(View.GONE);
                    }else{
                    	holder.mbLayout.setVisibility(View.VISIBLE);
                    	holder.mbTxt.setText(mPackageData.getInternet());
                    }
            		TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, context,holder.minutesTxt,holder.smsTxt,holder.mbTxt,holder.amountTxt);
           
            // The row's item goes on the button tag, so the click reads whatever item the row
            // currently shows. The listener is replaced on every bind.
            holder.deactivateBtn.setTag(activesPackagesList.get(position));
            holder.deactivateBtn.setOnClickListener(new View.OnClickListener() {
					
					public void onClick(View v) {
						PackageData p = (PackageData)v.getTag();
						fragment.callDeactivatePackage(p);
						
					}
				});
            
            return rowView;
    }


    /**
     * Caches a row's child views so that rebinding skips findViewById.
     */
    static class ViewHolder {
    		View sepLine;
            TextView minutesTxt;
            TextView smsTxt;
            TextView mbTxt;
            TextView amountTxt;
            Button deactivateBtn;
            LinearLayout minLayout;
            LinearLayout smsLayout;
            LinearLayout mbLayout;
    }
}
