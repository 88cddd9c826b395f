/*
 * Expands the groups of an ExpandableListView with their child rows fading in over 300 ms.
 * expandGroupWithAnimation marks the group in the adapter's animatedGroups set before expanding.
 * While the adapter builds rows, its final getChildView fades in each row of a marked group and
 * clears the mark once the last child is built, so later redraws are not animated. Collapsing
 * through collapseGroupWithAnimation also clears the mark.
 */
package com.callarix.commons.widgets;

import java.util.HashSet;
import java.util.Set;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can open with their child rows fading in. Its adapter must be an
 * AnimatedExpandableListAdapter, which builds the rows through getRealChildView.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

	/**
	 * Null when the adapter that was set is not an AnimatedExpandableListAdapter; the animated
	 * methods then expand or collapse without any fade.
	 */
	private AnimatedExpandableListAdapter adapter;

	public AnimatedExpandableListView(Context context) {
		super(context);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ExpandableListAdapter adapter) {
		super.setAdapter(adapter);
		this.adapter = adapter instanceof AnimatedExpandableListAdapter ? (AnimatedExpandableListAdapter) adapter : null;
	}

	public boolean expandGroupWithAnimation(int groupPos) {
		// The mark is set before expandGroup, so the rows built for this expansion see it.
		if (adapter != null) adapter.animatedGroups.add(groupPos);
		return expandGroup(groupPos);
	}

	public boolean collapseGroupWithAnimation(int groupPos) {
		// Clears the mark of a group whose rows were never all built, so a later plain expandGroup
		// does not fade.
		if (adapter != null) adapter.animatedGroups.remove(groupPos);
		return collapseGroup(groupPos);
	}

	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		/**
		 * Positions of the groups whose next rows should fade in; the outer view adds and removes
		 * entries, and getChildView clears them.
		 */
		private final Set<Integer> animatedGroups = new HashSet<Integer>();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public final View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
			View view = getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
			if (animatedGroups.contains(groupPosition)) {
				Animation fadeIn = new AlphaAnimation(0f, 1f);
				fadeIn.setDuration(ANIMATION_DURATION);
				view.startAnimation(fadeIn);
				// The last child ends the animation pass; if that row is never built, for example
				// because it is off screen, the group stays marked and its rows keep fading in as
				// they scroll into view.
				if (isLastChild) animatedGroups.remove(groupPosition);
			}
			return view;
		}

		@Override
		public final int getChildrenCount(int groupPosition) {
			// Final, so the row count always comes from getRealChildrenCount and matches the rows
			// getRealChildView builds.
			return getRealChildrenCount(groupPosition);
		}
	}

}
