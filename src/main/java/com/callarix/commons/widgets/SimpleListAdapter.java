/*
 * Base list adapter that builds a row through newView only when no recycled view is given, then
 * calls bindView on every request; subclasses supply both steps and can use mInflater.
 */
package com.callarix.commons.widgets;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public abstract class SimpleListAdapter<T> extends ArrayAdapter<T> {

	protected LayoutInflater mInflater;

	public SimpleListAdapter(Context context, List<T> items) {
		super(context, 0, items);
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = newView(position, parent, getItem(position));
		}
		// Binding also runs on recycled rows, so bindView must reset every field it sets.
		bindView(view, getItem(position), position);
		return view;
	}

	protected abstract View newView(int position, ViewGroup parent, T item);

	protected abstract void bindView(View view, T item, int position);
}
