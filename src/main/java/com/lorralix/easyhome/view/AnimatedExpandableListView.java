package com.lorralix.easyhome.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import java.util.ArrayList;

/**
 * ExpandableListView whose groups can open and close with their children growing or shrinking.
 * While a group animates, its adapter shows one stand-in child that draws the real children and
 * whose height runs between 0 and their total height; afterwards the group is expanded or
 * collapsed as usual.
 */
public class AnimatedExpandableListView extends ExpandableListView {

	private static final int ANIMATION_DURATION = 300;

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
		if (adapter instanceof AnimatedExpandableListAdapter) {
			this.adapter = (AnimatedExpandableListAdapter) adapter;
		} else {
			this.adapter = null;
		}
	}

	/**
	 * Expands the group, its children growing from nothing to their full height.
	 */
	public boolean expandGroupWithAnimation(int groupPos) {
		if (adapter == null || getWidth() == 0 || isGroupExpanded(groupPos)) {
			return expandGroup(groupPos);
		}
		final DummyView dummy = startAnimation(groupPos, true);
		boolean expanded = expandGroup(groupPos);
		dummy.animator.start();
		return expanded;
	}

	/**
	 * Shrinks the group's children to nothing, then collapses the group.
	 */
	public boolean collapseGroupWithAnimation(int groupPos) {
		if (adapter == null || getWidth() == 0 || !isGroupExpanded(groupPos)) {
			return collapseGroup(groupPos);
		}
		DummyView dummy = startAnimation(groupPos, false);
		adapter.notifyDataSetChanged();
		dummy.animator.start();
		return true;
	}

	/**
	 * Builds the stand-in child of the group from its real children and the animator that resizes
	 * it; a running animation of the same group is dropped.
	 */
	private DummyView startAnimation(final int groupPos, final boolean expand) {
		DummyView old = adapter.dummies.get(groupPos);
		adapter.dummies.remove(groupPos);
		if (old != null) {
			old.animator.cancel();
		}
		final DummyView dummy = new DummyView(getContext());
		int count = adapter.getRealChildrenCount(groupPos);
		for (int i = 0; i < count; i++) {
			View child = adapter.getRealChildView(groupPos, i, i == count - 1, null, this);
			dummy.addFakeView(child, getWidth());
		}
		dummy.animatedHeight = expand ? 0 : dummy.totalHeight;
		dummy.animator = ValueAnimator.ofInt(dummy.animatedHeight, expand ? dummy.totalHeight : 0);
		dummy.animator.setDuration(ANIMATION_DURATION);
		dummy.animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				dummy.animatedHeight = (Integer) animation.getAnimatedValue();
				dummy.requestLayout();
			}
		});
		dummy.animator.addListener(new AnimatorListenerAdapter() {

			@Override
			public void onAnimationEnd(Animator animation) {
				// A newer animation of the group has replaced this one and finishes it instead.
				if (adapter == null || adapter.dummies.get(groupPos) != dummy) {
					return;
				}
				adapter.dummies.remove(groupPos);
				if (expand) {
					adapter.notifyDataSetChanged();
				} else {
					collapseGroup(groupPos);
				}
			}
		});
		adapter.dummies.put(groupPos, dummy);
		return dummy;
	}

	/**
	 * Adapter whose children are given through getRealChildView and getRealChildrenCount, so that
	 * the list can swap in the stand-in child while a group animates.
	 */
	public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

		private SparseArray<DummyView> dummies = new SparseArray<DummyView>();

		public abstract View getRealChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent);

		public abstract int getRealChildrenCount(int groupPosition);

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
				View convertView, ViewGroup parent) {
			DummyView dummy = dummies.get(groupPosition);
			if (dummy != null) {
				return dummy;
			}
			return getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent);
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			if (dummies.get(groupPosition) != null) {
				return 1;
			}
			return getRealChildrenCount(groupPosition);
		}

		// The stand-in has a view type of its own, so it is never handed to getRealChildView for
		// reuse.
		@Override
		public int getChildTypeCount() {
			return 2;
		}

		@Override
		public int getChildType(int groupPosition, int childPosition) {
			return dummies.get(groupPosition) != null ? 1 : 0;
		}
	}

	/**
	 * Draws the real children one below the other, clipped to the animated height.
	 */
	private static class DummyView extends View {
		private ArrayList<View> views = new ArrayList<View>();
		private int totalHeight;
		private int animatedHeight;
		private ValueAnimator animator;

		public DummyView(Context context) {
			super(context);
		}

		public void addFakeView(View v, int width) {
			v.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			v.layout(0, 0, width, v.getMeasuredHeight());
			views.add(v);
			totalHeight += v.getMeasuredHeight();
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), animatedHeight);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.save();
			canvas.clipRect(0, 0, getWidth(), getHeight());
			for (View v : views) {
				v.draw(canvas);
				canvas.translate(0, v.getMeasuredHeight());
			}
			canvas.restore();
		}
	}
}
