/*
 * Makes a list row whose content can be swiped left with ViewDragHelper to reveal a delete panel,
 * and snaps it open or closed on release. The content and delete children stay side by side
 * through onViewPositionChanged. dispatchTouchEvent turns short taps on a closed row into zone
 * codes for OnClickListener2, and closes the row on a content tap while it is open. The static
 * Constents.allZigbeeCurrentView holds the last opened row, so pressing another row closes it
 * first.
 */
package com.lorralix.easyhome.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorralix.easyhome.bean.Constents;

public class AllzigbeeSlidingRemoveView extends ViewGroup {
	public View delete_tv;//删除的控件
	public View content_tv;//内容的控件
	private ViewDragHelper mvViewDragHelper;//滑动辅助类
	private int mdelete_width;//删除按钮的宽度
	private int mcontent_height;//内容的高度
	private int mdelete_height;//删除的高度
	/**
	 * Open state; it selects the layout in onLayout and changes tap handling in
	 * dispatchTouchEvent.
	 */
	private boolean isDeleteOpend=false;//删除按钮是否被打开
	/**
	 * Marks a real drag, set by clampViewPositionHorizontal; onViewPositionChanged uses it once to
	 * stop the parent from intercepting.
	 */
	private   boolean isstart = false;
	private float mDensity = 1;
	/**
	 * First two children of the content child, read in onFinishInflate.
	 */
	private View childAt;
	private View childAt2;
	
	public void setSliding(boolean b){
		slidingable = b;
	}
	private boolean slidingable = true;
	public AllzigbeeSlidingRemoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity =this.getContext().getResources().getDisplayMetrics().density;
		//ViewDragHelper需要一个回调来接收它捕获到的事件
		mvViewDragHelper = ViewDragHelper.create(this, new myCallBack());
	}
	public AllzigbeeSlidingRemoveView(Context context) {
		this(context, null);
	}
	/**
	 * Keeps redrawing while the drag helper's settle animation is still moving a child.
	 */
	@Override
	public void computeScroll() {
		invalidate();
		super.computeScroll();
		//继续滑行的操作
		if(mvViewDragHelper.continueSettling(true)){
			invalidate();
		}
	}
	private OnClickListener2 mOnClickListener;
	//对外提供的方法,关闭删除按钮
	public void closeDeleteAnim(){
		isDeleteOpend = false;
		isstart = false;
		mvViewDragHelper.smoothSlideViewTo(content_tv, 0, 0);
		mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth(), 0);
		invalidate();
	}
	//对外提供的方法,看删除属性是否被打开
	public boolean isDeleteOpen(){
		return isDeleteOpend;
	}
	//对外提供的方法,打开删除按钮
	public void openDeleteAnim(){
		isDeleteOpend = true;
		mvViewDragHelper.smoothSlideViewTo(content_tv, -delete_tv.getMeasuredWidth(), 0);
		mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth()-delete_tv.getMeasuredWidth(), 0);
		invalidate();
	}
	
	/**
	 * Called with 0, 1 or 2 for a tap in the left, right or middle zone of a closed row.
	 */
	public interface OnClickListener2{
		public void onClick(int position);
	}
	public void setOnClickListener2(OnClickListener2 l){
		mOnClickListener =l;
	}
	float downX,downY;
	long downTime;
	/**
	 * A tap means under 15 px of movement on both axes and under 500 ms between down and up; taps
	 * handled here return true without dispatching to children.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Pressing this row closes any other row that was left open.
			if (Constents.allZigbeeCurrentView != null
					&& Constents.allZigbeeCurrentView != this) {
				Constents.allZigbeeCurrentView.closeDeleteAnim();
			}
			downX = ev.getX();
			downY = ev.getY();
			downTime =ev.getEventTime();
			break;
		case MotionEvent.ACTION_UP:
			float upX = ev.getX();
			float upY = ev.getY();
			long upTime = ev.getEventTime();
			//当外界没有打开删除属性的时候,才可以执行点击事件
			if(isDeleteOpend){
				if (Math.abs(downX - upX) < 15 && Math.abs(downY - upY) < 15
						&& (upTime - downTime) < 500) {
					
					// With content width 1080 and delete width 240, any tap with x < 840 closes
					// the row.
					if (upX < content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth() && isDeleteOpend) {
						isDeleteOpend = false;
						closeDeleteAnim();
						return flag;
					}
				}
				break;
			}
			//优先让他去判断是否需要关闭删除属性去
			if (Math.abs(downX - upX) < 15 && Math.abs(downY - upY) < 15
					&& (upTime - downTime) < 500) {
				
				// With width 1080 and density 2: x <= 840 reports 0, x >= 940 reports 1, and the
				// middle reports 2; the boundaries are inclusive and the row is not closed here.
				if (upX <= content_tv.getMeasuredWidth() - 120*mDensity) {
					System.out.println("zuobiande ");
					mOnClickListener.onClick(0);
					return flag;
					}
				if ( upX >= content_tv.getMeasuredWidth() - 70*mDensity) {
					System.out.println("you bian de ");
					mOnClickListener.onClick(1);
					return flag;
					}
				System.out.println(" 中 间 的   de ");
				mOnClickListener.onClick(2);
				return flag;
			}
			break;
		}
		if (flag) {
			 flag = super.dispatchTouchEvent(ev);	
		}
		return flag ;
	}
	/**
	 * While open, the parent is told not to intercept, so horizontal swipes on this row stay here.
	 */
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		//拦截父控件中的touchevent事件,表示我自己处理了..
		if (isDeleteOpend ) {
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}
	float downx = 0, downy = 0;
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// When sliding is disabled the touch is refused outright, so the drag helper sees nothing
		// and the event goes back up the hierarchy.
		if(!slidingable){
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			downy = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float movex = event.getX();
			float movey = event.getY();
			// Refuses moves where vertical travel exceeds horizontal travel, so vertical scrolling
			// is left to the parent.
			if (Math.abs(movex - downx) < Math.abs((movey - downy))) {
				return false;
			}
			break;
		case MotionEvent.ACTION_UP:
			break;
		}
		
		mvViewDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Expects exactly this child order: content first and delete panel second; the content
		// must be a ViewGroup for the cast.
		this.content_tv = this.getChildAt(0);
		delete_tv = this.getChildAt(1);
		ViewGroup layout = (ViewGroup) content_tv;
		childAt = layout.getChildAt(0);
		childAt2 = layout.getChildAt(1);
		// Layout-param width and height are used later as exact pixel measure specs.
		mcontent_height = content_tv.getLayoutParams().height;
		mdelete_width = delete_tv.getLayoutParams().width;
		mdelete_height = delete_tv.getLayoutParams().height;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Measures the content at the parent's width and fixed height, and the panel at its fixed
		// size; the row reports the parent's width and the content height.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int content_heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				mcontent_height, MeasureSpec.EXACTLY);
		content_tv.measure(widthMeasureSpec, content_heightMeasureSpec);
		
		
		int delete_widthMeasureSpec = MeasureSpec.makeMeasureSpec(
				mdelete_width, MeasureSpec.EXACTLY);
		int delete_heightMeasureSpec = MeasureSpec.makeMeasureSpec(
				mdelete_height, MeasureSpec.EXACTLY);
		delete_tv.measure(delete_widthMeasureSpec, delete_heightMeasureSpec);
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mcontent_height);
	}

	/**
	 * Chooses the open or closed layout from isDeleteOpend, so a re-layout does not undo an open
	 * row.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//		*********        ***********
		//		*		*	     *			*
		//		*		*		 *			*
		//		*********        ***********
		if (isDeleteOpend) showLocation(); else initLocation();
	}
	/**
	 * Closed: content at 0, with the delete panel starting at the content's right edge, outside
	 * the visible row.
	 */
	public void initLocation(){
		//		*********        ***********
		//		*		*	     *			*
		//		*		*		 *			*
		//		*********        ***********
		int dx = 0;
		content_tv.layout(0, 0, content_tv.getMeasuredWidth() - dx, content_tv.getMeasuredHeight());
		delete_tv.layout(content_tv.getMeasuredWidth() - dx, 0, content_tv.getMeasuredWidth() + delete_tv.getMeasuredWidth()- dx, delete_tv.getMeasuredHeight());
	}
	/**
	 * Open: everything shifted left by the delete width, which brings the panel fully into view at
	 * the right.
	 */
	private void showLocation() {
		//		*********        ***********
		//		*		*	     *			*
		//		*		*		 *			*
		//		*********        ***********
		int dx = delete_tv.getMeasuredWidth();
		content_tv.layout(0 - dx, 0, content_tv.getMeasuredWidth() - dx, content_tv.getMeasuredHeight());
		delete_tv.layout(content_tv.getMeasuredWidth() - dx, 0, content_tv.getMeasuredWidth() + delete_tv.getMeasuredWidth() - dx, delete_tv.getMeasuredHeight());
	}
	
	
	/**
	 *	回调
	 * 1.谁可以被捕获
	 * 2.在view移动的时候去限制他的水平的位置的移动
	 * 
	 */
	private class myCallBack extends ViewDragHelper.Callback {

		/**
		 * 是否要隐藏和显示照样处理了滑动
		 */
		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			// Asks the parent once per marked drag step not to intercept, then resets the marker.
			if (isstart) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			isstart = false;
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			if (changedView == content_tv) {
				// Repositions the panel from the content's new left: a left of -120 with width
				// 1080 places the panel at 960.
				int d_left = content_tv.getMeasuredWidth() + left;
				int d_top = 0;
				int d_dx = d_left + delete_tv.getMeasuredWidth();
				int d_dy = delete_tv.getMeasuredHeight();
				delete_tv.layout(d_left, d_top, d_dx, d_dy);
			} else if (changedView == delete_tv) {
				// The reverse case: the content is placed a full content width to the left of the
				// dragged panel.
				int c_left = left - content_tv.getMeasuredWidth();
				int c_top = 0;
				int c_dx = c_left + content_tv.getMeasuredWidth();
				int c_dy = content_tv.getMeasuredHeight();
				content_tv.layout(c_left, c_top, c_dx, c_dy);
			}
		}
		/**
		 * 要捕获的视图
		 */
		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			return child == content_tv || child == delete_tv;
		}

		/**
		 * 水平移动的距离
		 */
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			// Marked true by default; only content positions within 20 px of rest clear it, which
			// treats tiny movement as a tap.
			isstart = true;
			if (child == content_tv) {//内容缩位里面
				// Clamps content to the range -mdelete_width to 0 so it can neither move right nor
				// go past the panel width.
				if (left > 0) {//往右拖动
					left = 0;
				} else if (left < -mdelete_width) {//往左边拖动
					left = -mdelete_width;
				//如果往左边有移动值则开始计算
				}else if(Math.abs(left) > 20){
					isstart = true;
				}else {
					isstart = false;//属于点击..让他去自己处理
				}
			} else if (child == delete_tv) {//删除属性外面,主要的作用是随着手指的移动而移动..
				// Clamps the panel between its open position (width minus panel width) and its
				// closed position (width).
				if (left > content_tv.getMeasuredWidth()) {
					left = content_tv.getMeasuredWidth();
				} else if (left < content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth()) {
					left = content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth();
				}
			}
			
			return left;
		}
		
		//垂直方向,可以不动
		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			//按理是不让他动的.
			return 0;
		}
		

		/**
		 * view移动释放
		 */
		@Override
		public void onViewReleased(View releasedChild, float xvel, float yvel) {
			super.onViewReleased(releasedChild, xvel, yvel);
			float content_left = content_tv.getLeft();
			// Half-way rule: with delete width 240, a content left below -120 snaps open,
			// otherwise it snaps closed.
			if (content_left < -delete_tv.getMeasuredWidth() / 2) {
				openDeleteAnim();
				//打开状态
				isDeleteOpend = true;
				// Publishes this row as the open one, for the next ACTION_DOWN on another row to
				// close.
				Constents.allZigbeeCurrentView = AllzigbeeSlidingRemoveView.this;
				isstart = true;
				
			} else {
				closeDeleteAnim();
				isstart = false;
				isDeleteOpend = false;
			}
		}
		
	}

	

}
