/*
 * Shows text message records as list rows with a day, an hour, a number and a direction icon.
 * newView inflates each row once and caches its views in a ViewHolder tag. bindView fills that
 * holder from one item. The direction comes from the description prefix, which picks the icon,
 * which number is shown and its colour.
 */
package com.callarix.mimovistar.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callarix.commons.model.SMSInfoItem;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.widgets.SimpleListAdapter;
import com.callarix.mimovistar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class SMSInfoAdapter extends SimpleListAdapter<SMSInfoItem> {

    /**
     * Caches the row's child views, so bindView needs no view lookups.
     */
    protected static class ViewHolder {
        ImageView icon;
        TextView day;
        TextView hour;
        TextView number;
    }

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM");
    @SuppressLint("SimpleDateFormat")
	private static final SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
	
	/**
	 * The inflater is kept in the base-class field that newView uses.
	 */
	public SMSInfoAdapter(Context context, List<SMSInfoItem> items) {
		super(context, items);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

    @Override
    protected View newView(int position, ViewGroup parent, SMSInfoItem item) {
    	View v = mInflater.inflate(R.layout.sms_detail_item, null);

        ViewHolder holder = new ViewHolder();
        holder.day = (TextView)v.findViewById(R.id.detail_item_day);
        holder.hour = (TextView)v.findViewById(R.id.detail_item_hour);
        holder.icon = (ImageView)v.findViewById(R.id.detail_item_type);
        holder.number = (TextView)v.findViewById(R.id.detail_item_number);
        
        // Fonts are set once at row creation.
        TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getContext(), holder.day, holder.hour, holder.number);
        
        v.setTag(holder);
        
        return v;    
    }
    
    @Override
	protected void bindView(View v, SMSInfoItem item, int position) {
        ViewHolder holder = (ViewHolder) v.getTag();

        Calendar date = item.date;

        // Rows without a parsed date only log the raw date text and show an empty row.
        if (date == null){
            Log.d("SMSInfoAdapter", "fecha " + item.dateString);
            holder.day.setText("");
            holder.hour.setText("");
            holder.number.setText("");
            holder.icon.setImageResource(0);
        } else { // fecha valida

            final String day = sdfDay.format(date.getTime());
            final String hour = sdfHour.format(date.getTime());

            holder.day.setText(day);
            holder.hour.setText(hour);

            // A null description clears the icon and the number.
            if (item.description == null){
                holder.icon.setImageResource(0);
                holder.number.setText("");
            } else if (item.description.startsWith("SMS Entrante")) {
                holder.icon.setImageResource(R.drawable.msj_entrante);
                holder.number.setText(item.from);
                // The text colour is set in both direction branches, so a reused row takes on the
                // colour for its current item.
                holder.number.setTextColor( getContext().getResources().getColor( R.color.data_item_green ));
            } else {
                holder.icon.setImageResource(R.drawable.msj_saliente);
                holder.number.setText(item.to);
                holder.number.setTextColor(getContext().getResources().getColor(R.color.data_item_blue));
            }

        }
	}
}
