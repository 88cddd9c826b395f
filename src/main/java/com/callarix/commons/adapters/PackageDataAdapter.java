/*
 * Drives an animated expandable list in which each PackageData is a group with exactly one child
 * row. The group row shows the package name and description. The child row shows minutes, SMS,
 * data, duration and price, plus a buy button that asks BaseActivity to confirm that package for
 * the stored phone number. setData must supply the list before the list view queries the adapter.
 * The static fill helper shows or hides each detail section.
 */
package com.callarix.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.callarix.commons.BaseActivity;
import com.callarix.commons.R;
import com.callarix.commons.model.PackageData;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.widgets.AnimatedExpandableListView;

import java.util.List;

public class PackageDataAdapter extends AnimatedExpandableListView.AnimatedExpandableListAdapter {
	
	private LayoutInflater inflater;
	/**
	 * Null until setData runs; getGroupCount dereferences it.
	 */
	private List<PackageData> items;
	private BaseActivity activity;
	private Context context;
	private String phone;
	private String accountType;
	
	private static class ChildItem {
		String title;
		String hint;
	}
	
	private static class ChildHolder {
		TextView minutes;
		TextView sms;
		TextView mb;
		TextView duration;
		TextView amount;
		Button comprar;
		LinearLayout minLayout;
		LinearLayout smsLayout;
		LinearLayout mbLayout;
		LinearLayout durationLayout;
	}
	
	private static class GroupHolder {
		TextView title;
	}
	
	public PackageDataAdapter(Context context, BaseActivity activity,String phone, String accountType) {
		this.inflater = LayoutInflater.from(context);
		this.activity = activity;
		this.context = context;
		this.phone = phone;
		this.accountType = accountType;
	}
	
	public void setData(List<PackageData> items) {
		this.items = items;
	}
	
	@Override
	public PackageData getChild(int groupPosition, int childPosition) {
		// The child is the group's own item and childPosition is ignored, since every group has
		// exactly one child.
		return items.get(groupPosition);
	}


	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Ids are plain positions, which hasStableIds reports as stable.
		return childPosition;
	}

	@Override
	public PackageData getGroup(int groupPosition) {
		return items.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return items.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,View convertView, ViewGroup parent) {
		GroupHolder holder;
		PackageData item = getGroup(groupPosition);
		if (convertView == null) {
			holder = new GroupHolder();
			convertView = inflater.inflate(R.layout.package_parent_row, parent, false);
			holder.title = (TextView) convertView.findViewById(R.id.row_txt);
			convertView.setTag(holder);
		} else {
			holder = (GroupHolder)convertView.getTag();
		}
		
		// The typeface is set on every bind, for both new and recycled rows.
		TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, context, holder.title);
		
		// Name "Plan A" with description "Basic" shows "Plan A - Basic", and a null description
		// shows just "Plan A". With a null name the text is left as it was, which on a recycled
		// row is the previous package's title.
		if(item.getNombre()!=null && item.getDescripcion()!=null){
			holder.title.setText(item.getNombre()+" - "+item.getDescripcion());
		}else if(item.getNombre()!=null && item.getDescripcion()==null){
			holder.title.setText(item.getNombre());
		}

		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getRealChildView(final int groupPosition, int childPosition, boolean isLastChild,View convertView, ViewGroup parent) {
		
		final ChildHolder holder;
		PackageData item = getChild(groupPosition, childPosition);
		if (convertView == null) {
			holder = new ChildHolder();
			convertView = inflater.inflate(R.layout.package_child_row, parent, false);
			
			holder.minutes = (TextView) convertView.findViewById(R.id.vMinutesTxt);
			holder.sms = (TextView) convertView.findViewById(R.id.vSmsTxt);
			holder.mb = (TextView) convertView.findViewById(R.id.vMbTxt);
			holder.duration = (TextView) convertView.findViewById(R.id.vDurationTxt);
			holder.amount = (TextView) convertView.findViewById(R.id.vAmountTxt);
			holder.comprar = (Button) convertView.findViewById(R.id.btnComprar);
			holder.minLayout = (LinearLayout) convertView.findViewById(R.id.vMinutesLayout);
			holder.smsLayout  = (LinearLayout) convertView.findViewById(R.id.vSmsLayout);
			holder.mbLayout  = (LinearLayout) convertView.findViewById(R.id.vMbLayout);
			holder.durationLayout = (LinearLayout) convertView.findViewById(R.id.vDurationLayout);
			
			convertView.setTag(holder);
		} else {
			holder = (ChildHolder)convertView.getTag();
		}
		
    	// A -1 amount leaves the text untouched. Otherwise "recurrente" packages get a per-month
    	// suffix: amount 100 gives "$ 100 IVA inc. x Mes.", while other types give "$ 100 IVA
    	// inc.".
    	if (item.getAmount()!=-1){
    		if ( item.getTipoPaquete().equals("recurrente") ) {
    			holder.amount.setText("$ "+item.getAmount()+" IVA inc. x Mes.");
    		}else{
        		holder.amount.setText("$ "+item.getAmount()+" IVA inc.");
        	}
    	}
		
		fill(holder.minutes, holder.minLayout, item.getMinutes());
		fill(holder.sms, holder.smsLayout, item.getMessages());
		fill(holder.mb, holder.mbLayout, item.getInternet());
		fill(holder.duration, holder.durationLayout, item.getDuration());

		// The listener is replaced on each bind and captures this bind's groupPosition, so a
		// recycled row buys the package it currently shows.
		holder.comprar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				activity.goToConfirmarPaquete(getGroup(groupPosition),phone); 
				
			}
		});
		
		TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD,context, holder.minutes,holder.sms,holder.mb,holder.duration,holder.amount,holder.comprar);
		
		return convertView;
	}

	/**
	 * Shows the value in its row, or hides the row when the value is null or empty.
	 */
	public static void fill(TextView text, View row, String value) {
		// An empty string counts as absent, the same as null.
		boolean present = value != null && !value.equals("");
		// Text is set only when present; a hidden row keeps its old text, which is never seen.
		if (present) text.setText(value);
		row.setVisibility(present ? View.VISIBLE : View.GONE);
	}

	@Override
	public int getRealChildrenCount(int groupPosition) {
		// Exactly one detail row per package group.
		return 1;
	}
}
