/*
 * Shows FAQ categories as single-text rows with each category's descripcion in bold. newView
 * inflates a row and caches its TextView in a holder tag, and bindView reads that holder to set
 * the text.
 */
package com.callarix.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.commons.R;
import com.callarix.commons.model.FaqCategory;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.widgets.SimpleListAdapter;

import java.util.List;

public class CategoriesFaqAdapter extends SimpleListAdapter<FaqCategory> {
	
	protected static class ViewHolder {
		TextView name;
	}
	
	public CategoriesFaqAdapter(Context context,List<FaqCategory> items) {
		super(context,items);
		// Assigned after super returns; newView depends on it.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View newView(int position, ViewGroup parent, FaqCategory item) {
		View v = mInflater.inflate(R.layout.category_faq_row, null);
		
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView)v.findViewById(R.id.category_faq_name);
		// The bold typeface is applied once at creation, so rebinding keeps it without setting it
		// again.
		TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getContext(), holder.name);
		
		v.setTag(holder);
		
		return v;
	}

	@Override
	protected void bindView(View v, FaqCategory item, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.name.setText(item.descripcion);
	}
	
	
}
