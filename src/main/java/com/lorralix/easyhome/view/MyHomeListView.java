/*
 * A ListView that asks its parent not to intercept on every dispatched event, and returns false
 * for a secondary pointer-down so that a second finger never reaches the list.
 */
package com.lorralix.easyhome.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

public class MyHomeListView extends ListView {

	
	public MyHomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyHomeListView(Context context) {
		this(context, null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		getParent().requestDisallowInterceptTouchEvent(true);

		// 忽略多指按下
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_POINTER_DOWN:
			return false;
		}
		return super.dispatchTouchEvent(ev);
	}
}
