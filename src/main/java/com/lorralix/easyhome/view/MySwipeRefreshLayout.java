package com.lorralix.easyhome.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * Pull-to-refresh container whose interception can be switched off while a row, picker or seek
 * bar inside it is being dragged.
 */
public class MySwipeRefreshLayout extends SwipeRefreshLayout {

	/** While false, touches are never taken from the children, so no refresh can start. */
	private boolean slidingable = true;

	public MySwipeRefreshLayout(Context context) {
		super(context);
	}

	public MySwipeRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSlidingable(boolean slidingable) {
		this.slidingable = slidingable;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!slidingable) {
			return false;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
