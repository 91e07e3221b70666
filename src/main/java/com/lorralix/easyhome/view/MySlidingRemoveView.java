/*
 * Implements a swipe-to-reveal row: child 0 is the content and child 1 is a delete panel parked
 * just past its right edge. A ViewDragHelper drags either child sideways while myCallBack keeps
 * the other beside it, and on release the row snaps open or closed around half the panel width.
 * isDeleteOpend holds that state for onLayout and for dispatchTouchEvent, which turns short taps
 * into a close or into listener code 0 or 1 by the half tapped. The static
 * Constents.homeCurrentView remembers the last row opened by a drag so another row's touch can
 * close it.
 */
package com.lorralix.easyhome.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorralix.easyhome.bean.Constents;

public class MySlidingRemoveView extends ViewGroup {
	/**
	 * Runs drags and settle animations for both children; it is built in the constructor with
	 * myCallBack, which clamps and links their positions.
	 */
	private ViewDragHelper mvViewDragHelper;
	public View content_tv;
	public View delete_tv;
	private View childAt;
	private View childAt2;
	/**
	 * Read from the children's layout params and applied as EXACTLY sizes in onMeasure, so the
	 * layout must give fixed values here rather than match_parent or wrap_content.
	 */
	private int mcontent_height;
	private int mdelete_width;
	private int mdelete_height;
	/**
	 * True while the panel is revealed; onLayout reads it to pick showLocation or initLocation,
	 * and dispatchTouchEvent reads it to treat a tap as a close rather than a click.
	 */
	private boolean isDeleteOpend = false;
	private OnClickListener2 mOnClickListener;
	
	float downX;
	float downY;
	long downTime;
	/**
	 * Set by clampViewPositionHorizontal once a drag passes 20 px and cleared by
	 * onViewPositionChanged after it asks the parent not to intercept.
	 */
	public boolean isstart = false;
	public MySlidingRemoveView(Context context, AttributeSet attrs) {
		super(context, attrs);

		mvViewDragHelper = ViewDragHelper.create(this, new myCallBack());
	}

	public MySlidingRemoveView(Context context) {
		this(context, null);

	}

	@Override
	public void computeScroll() {
		invalidate(); // 刷新布局，触发draw()重绘
		super.computeScroll();
		// continueSettling(true) moves the smoothSlideViewTo animation one step and returns true
		// until it ends, so invalidating keeps computeScroll firing each frame until the row
		// settles.
		if (mvViewDragHelper.continueSettling(true)) {
			invalidate();
		}
	}

	public void closeDeleteAnim() {
		isDeleteOpend = false;
		isstart = false;
		mvViewDragHelper.smoothSlideViewTo(content_tv, 0, 0);
		mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth(), 0);
		invalidate();
	}

	public boolean isDeleteOpen() {
		return isDeleteOpend;

	}

	public void openDeleteAnim() {
		isDeleteOpend = true;
		// Example: with content 1080 px wide and a 300 px panel, the content settles at left -300
		// and the panel at left 780.
		mvViewDragHelper.smoothSlideViewTo(content_tv, -delete_tv.getMeasuredWidth(), 0);
		mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth(), 0);
		invalidate();
	}

	public interface OnClickListener2 {
		public void onClick(int position);

	}

	public void setOnClickListener2(OnClickListener2 mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		
		
		switch (ev.getAction()) { 
		case MotionEvent.ACTION_DOWN:
			
			// A touch on any other row first closes the row recorded as open by a drag.
			if(Constents.homeCurrentView!=null&&Constents.homeCurrentView!=this){
				Constents.homeCurrentView.closeDeleteAnim();
			}
			downX = ev.getX();
			downY = ev.getY(); 
			downTime = ev.getEventTime();
			break;
		case MotionEvent.ACTION_UP:

			float upX = ev.getX();
			float upY = ev.getY(); 
			long upTime = ev.getEventTime(); 
			
			
			if (isDeleteOpend) {
				// A tap means under 10 px of movement on each axis and under 500 ms. On an open
				// row, only a tap left of the panel closes it and is consumed; a tap on the panel
				// goes on to super.
				if(Math.abs(downX-upX)<10 && Math.abs(downY-upY)<10 && (upTime-downTime)< 500){

					System.out.println(upX + " 走 " + (content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth()) + "  " +isDeleteOpend);
					if(upX < content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth()&&isDeleteOpend){
						System.out.println("ddasdsz");
						isDeleteOpend=false;
						closeDeleteAnim();
						return true;
					}
				}
			} else {
				if(Math.abs(downX-upX)<10 && Math.abs(downY-upY)<10 && (upTime-downTime)< 500){
					// A closed-row tap splits at half the width: for 1080 px, x below 540 reports
					// 0 and the rest report 1. The row is not closed here, and returning true
					// keeps this UP from the children.
					if(upX < content_tv.getMeasuredWidth()/2){
						System.out.println("zuobiande ");
						mOnClickListener.onClick(0);
						return true;
					}else{
						System.out.println("you bian de ");
						mOnClickListener.onClick(1);
						return true;
					}
				}
			}
		}  

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) { 
		
		if (isDeleteOpend) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	float downx = 0, downy = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			downy = event.getY(); 
			break;
		case MotionEvent.ACTION_MOVE:
			float movex = event.getX();
			float movey = event.getY();
			// Mostly vertical moves, such as 5 px right and 20 px down, return false before
			// reaching the drag helper; every other event goes to it and is consumed.
			if (Math.abs(movex - downx) < Math.abs(movey - downy)) {
				return false;
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			break;
		default:
			break;
		}
		mvViewDragHelper.processTouchEvent(event);

		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		
		// The children must be in the order content then delete, and the content must be a
		// ViewGroup, or the casts below throw ClassCastException.
		content_tv = getChildAt(0);
		delete_tv = getChildAt(1);
		childAt = ((ViewGroup) content_tv).getChildAt(0);
		childAt2 = ((ViewGroup) content_tv).getChildAt(1);
		mcontent_height = content_tv.getLayoutParams().height;
		mdelete_width = delete_tv.getLayoutParams().width;
		mdelete_height = delete_tv.getLayoutParams().height;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		int content_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mcontent_height, MeasureSpec.EXACTLY);
		content_tv.measure(widthMeasureSpec, content_heightMeasureSpec);

		int delete_widthMeasureSpec = MeasureSpec.makeMeasureSpec(mdelete_width, MeasureSpec.EXACTLY);
		int delete_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mdelete_height, MeasureSpec.EXACTLY);
		delete_tv.measure(delete_widthMeasureSpec, delete_heightMeasureSpec);

		// The row takes the width of its parent spec and exactly the content's fixed height; the
		// panel's height does not change it.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mcontent_height);

	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) { 

		if (isDeleteOpend) showLocation(); else initLocation();
	}

	/**
	 * Runs on each layout pass of a closed row and puts both children back in their closed positions.
	 */
	public void initLocation() { 
		int dx = 0;
		content_tv.layout(0, 0, content_tv.getMeasuredWidth() - dx, content_tv.getMeasuredHeight());
		delete_tv.layout(content_tv.getMeasuredWidth() - dx, 0, content_tv.getMeasuredWidth() + delete_tv.getMeasuredWidth() - dx, delete_tv.getMeasuredHeight());
	}

	private void showLocation() {
		// Shifts both children left by the panel width, matching where openDeleteAnim ends, so a
		// relayout keeps an open row open.
		int dx = delete_tv.getMeasuredWidth();
		content_tv.layout(0 - dx, 0, content_tv.getMeasuredWidth() - dx, content_tv.getMeasuredHeight());
		delete_tv.layout(content_tv.getMeasuredWidth() - dx, 0, content_tv.getMeasuredWidth() + delete_tv.getMeasuredWidth() - dx, delete_tv.getMeasuredHeight());
	}

	private class myCallBack extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) { 
			return child == content_tv || child == delete_tv;
		}

 

		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) { 
			
			isstart =true;
			if (child == content_tv) { 
				// The content's left edge is held between -mdelete_width and 0. With a 300 px
				// panel, -340 becomes -300 and 25 becomes 0; any left within 20 px of 0 leaves
				// isstart false.
				if (left > 0) {
					left = 0;
				} else if (left < -mdelete_width) {
					left = -mdelete_width ;
				}else if(Math.abs(left) <= 20){
					System.out.println("   有几回，额");
					isstart=false;
				}
			} else if (child == delete_tv) {
				if (left > content_tv.getMeasuredWidth()) {
					left = content_tv.getMeasuredWidth();
				} else if (left < (content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth())) {
					left = (content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth());
				}
			}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) { 
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) { 
			
			if(isstart){
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			isstart=false;
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			if (changedView == content_tv) {
				// Keeps the other child edge to edge: a content left of -100 puts the panel at
				// contentWidth - 100, and a panel left L puts the content at L - contentWidth.
				int d_left = content_tv.getMeasuredWidth() + left;
				int d_top = 0;
				int d_dx = d_left + delete_tv.getMeasuredWidth();
				int d_dy = delete_tv.getMeasuredHeight();
				delete_tv.layout(d_left, d_top, d_dx, d_dy);
			} else if (changedView == delete_tv) {
				int c_left = left - content_tv.getMeasuredWidth();
				int c_top = 0;
				int c_dx = c_left + content_tv.getMeasuredWidth();
				int c_dy = content_tv.getMeasuredHeight();
				content_tv.layout(c_left, c_top, c_dx, c_dy);

			}

		}

	
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) { 
			super.onViewReleased(releasedChild, xvel, yvel);
			float content_left = content_tv.getLeft();
			// Uses the half-panel threshold with integer division: for 300 px it is -150, so a
			// content left of -160 opens the row and records it in Constents.homeCurrentView,
			// while -140 closes it.
			if (content_left < -delete_tv.getMeasuredWidth() / 2) {
				openDeleteAnim(); 
				isDeleteOpend = true;
				Constents.homeCurrentView  = MySlidingRemoveView.this;
				isstart=true;
			} else {
				closeDeleteAnim();
				isstart=false;
				isDeleteOpend = false;
			}
		}

	}
}
