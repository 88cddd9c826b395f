/*
 * Shows questions as single-text rows with each question's pregunta in bold. newView inflates a
 * row and caches its TextView in a holder tag, and bindView reuses that holder to set the text.
 */
package com.callarix.commons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.callarix.commons.R;
import com.callarix.commons.model.Question;
import com.callarix.commons.utils.TypefaceUtils;
import com.callarix.commons.widgets.SimpleListAdapter;

import java.util.List;

public class QuestionsAdapter extends SimpleListAdapter<Question> {
	
	protected static class ViewHolder {
		TextView name;
	}
	
	public QuestionsAdapter(Context context,List<Question> items) {
		super(context,items);
		// Assigned after super returns; newView uses it to inflate rows.
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	protected View newView(int position, ViewGroup parent, Question item) {
		View v = mInflater.inflate(R.layout.question_row, null);
		
		ViewHolder holder = new ViewHolder();
		holder.name = (TextView)v.findViewById(R.id.question_category_name);
		// The typeface is set once when the row is created, so recycled rows keep it through
		// rebinding.
		TypefaceUtils.setTypeface(TypefaceUtils.Type.BOLD, getContext(), holder.name);
		
		v.setTag(holder);
		
		return v;
	}

	@Override
	protected void bindView(View v, Question item, int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		holder.name.setText(item.pregunta);
	}
	
	
}
