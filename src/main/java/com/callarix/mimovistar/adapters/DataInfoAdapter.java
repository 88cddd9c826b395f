/*
 * Shows data usage records as list rows with a day, a value and a unit, using the same holder
 * pattern as the other list adapters. newView inflates the row and sets its fonts. bindView fills
 * the row from one item, leaving the day blank when the item has no date.
 */
package com.callarix.mimovistar.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.commons.model.DataInfoItem;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.widgets.SimpleListAdapter;
import com.callarix.mimovistar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class DataInfoAdapter extends SimpleListAdapter<DataInfoItem> {

    /**
     * Caches the row's child views, so bindView needs no view lookups.
     */
    protected static class ViewHolder {
        ImageView icon;
        TextView day;
        TextView value;
        TextView unit;
    }

    @SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM"); 
	
    @SuppressLint("SimpleDateFormat")
	public DataInfoAdapter(Context context, List<DataInfoItem> items) {
		super(context, items);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override
    protected View newView(int position, ViewGroup parent, DataInfoItem item) {
    	View v = mInflater.inflate(R.layout.data_detail_item, null);

        ViewHolder holder = new ViewHolder();
        holder.day = (TextView)v.findViewById(R.id.detail_item_day);
        holder.value = (TextView)v.findViewById(R.id.detail_item_value);
        holder.unit = (TextView)v.findViewById(R.id.detail_item_unit);
        
        // Fonts are applied once at row creation.
        TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getContext(), holder.day, holder.unit, holder.value);
        
        v.setTag(holder);
        
        return v;
    }
	
	@Override
	protected void bindView(View v, DataInfoItem item, int position) {
        ViewHolder holder = (ViewHolder) v.getTag();
        
        Calendar date = item.date;

		// A missing date blanks only the day cell; the value and unit are still shown as given.
		if (date != null) {
			holder.day.setText(sdfDay.format(date.getTime()));
		} else {
			holder.day.setText("");
		}
		holder.value.setText(item.value);
        holder.unit.setText(item.unit);
	}
}
