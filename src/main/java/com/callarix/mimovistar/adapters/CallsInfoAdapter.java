/*
 * Shows call records as list rows with a day, a number, a duration and a direction icon. newView
 * inflates a row once, keeps its child views in a ViewHolder stored as the view tag and sets their
 * font. bindView reads that holder back and fills it from one item. splitToComponentTimes treats
 * the duration as seconds and splits it into hours, minutes and seconds.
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

import com.callarix.commons.model.CallInfoItem;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.widgets.SimpleListAdapter;
import com.callarix.mimovistar.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CallsInfoAdapter extends SimpleListAdapter<CallInfoItem> {

    /**
     * Caches the row's child views, so bindView needs no view lookups.
     */
    protected static class ViewHolder {
        ImageView icon;
        TextView day;
        TextView number;
        TextView duration;
    }

    @SuppressLint("SimpleDateFormat")
    private static final SimpleDateFormat sdfDay = new SimpleDateFormat("dd/MM");

    @SuppressLint("SimpleDateFormat")
    public CallsInfoAdapter(Context context, List<CallInfoItem> items) {
        super(context, items);
        // newView inflates rows through this base-class field.
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }
    
    @Override
    protected View newView(int position, ViewGroup parent, CallInfoItem item) {
    	// The row is inflated with no parent, so it is not attached here.
    	View v = mInflater.inflate(R.layout.calls_detail_item, null);

        ViewHolder holder = new ViewHolder();
        holder.day = (TextView)v.findViewById(R.id.detail_item_day);
        holder.icon = (ImageView)v.findViewById(R.id.detail_item_type);
        holder.number = (TextView)v.findViewById(R.id.detail_item_number);
        holder.duration = (TextView)v.findViewById(R.id.detail_item_duration);
        
        // Fonts are set once when the row is created, not on every bind.
        TypefaceUtils.setTypeface(TypefaceUtils.Type.REGULAR, getContext(), holder.day, holder.duration, holder.number);
        
        v.setTag(holder);
        
        return v;    	
    }
    
    @Override
	protected void bindView(View v, CallInfoItem item, int position) {
        ViewHolder holder = (ViewHolder) v.getTag();

        Calendar date = item.date;

        // Rows without a parsed date only log the raw date text and show an empty row.
        if (date == null){
            Log.d("CallsInfoAdapter", "fecha " + item.dateString);
            holder.day.setText("");
            holder.duration.setText("");
            holder.number.setText("");
            holder.icon.setImageResource(0);
        } else { // fecha valida

            final String day = sdfDay.format(date.getTime());

            holder.day.setText(day);

            // For example, 3725 seconds splits into {1, 2, 5} and is shown as "01:02:05".
            int[] durationsInts = splitToComponentTimes(item.duration);

            final String duration = String.format(Locale.getDefault(), "%02d:%02d:%02d", durationsInts[0], durationsInts[1], durationsInts[2]);
            holder.duration.setText(duration);

            // No direction clears the icon and the number.
            if (item.direction == null){
                holder.icon.setImageResource(0);
                holder.number.setText("");
            } else if (item.direction.startsWith("Entrante")) {
                holder.icon.setImageResource(R.drawable.llamada_entrante);
                holder.number.setText(item.from);
            } else {
                holder.icon.setImageResource(R.drawable.llamada_saliente);
                holder.number.setText(item.to);
            }
        }
	}

    /**
     * Hours are the whole multiples of 3600; minutes and seconds come from what is left. For 3725:
     * 1 hour, remainder 125, 2 minutes, 5 seconds.
     */
    public static int[] splitToComponentTimes(long longVal) {
        int hours = (int) longVal / 3600;
        int remainder = (int) longVal - hours * 3600;
        int mins = remainder / 60;
        remainder = remainder - mins * 60;

        return new int[] {hours , mins , remainder};
    }
}
