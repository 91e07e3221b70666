/*
 * Shows a list row that the user can swipe left to reveal a delete panel sitting to the right of
 * the content. ViewDragHelper moves either child horizontally, and onViewPositionChanged keeps the
 * other child attached edge to edge. On release, the row snaps open or closed. Taps are handled in
 * dispatchTouchEvent: on a closed row they are sorted into three horizontal zones reported through
 * OnClickListener2, and on an open row a tap on the content closes it. The static
 * Constents.addZigbeeCurrentView remembers the last opened row, so a touch on another row closes
 * it first.
 */
package com.lorralix.easyhome.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorralix.easyhome.bean.Constents;

public class AddzigbeeSlidingRemoveView extends ViewGroup {
	public View delete_tv;//删除的控件
	public View content_tv;//内容的控件
	private ViewDragHelper mvViewDragHelper;//滑动辅助类
	private int mdelete_width;//删除按钮的宽度
	private int mcontent_height;//内容的高度
	private int mdelete_height;//删除的高度
	/**
	 * True while the content is shifted left by the delete width; onLayout uses it to choose
	 * positions and dispatchTouchEvent uses it to change how taps are handled.
	 */
	private boolean isDeleteOpend=false;//删除按钮是否被打开
	/**
	 * Set by clampViewPositionHorizontal once a drag passes 20 px or hits a clamp;
	 * onViewPositionChanged uses it once to stop the parent from stealing the gesture, then clears
	 * it.
	 */
	private   boolean isstart = false;
	/**
	 * Pixels per dp, used to scale the 120 dp and 70 dp tap-zone boundaries.
	 */
	private float mDensity = 1;
	private boolean slidingable = true;
	public AddzigbeeSlidingRemoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity =this.getContext().getResources().getDisplayMetrics().density;
		//ViewDragHelper需要一个回调来接收它捕获到的事件
		mvViewDragHelper = ViewDragHelper.create(this, new myCallBack());
	}
	public void setSliding(boolean b){
		slidingable = b;
	}
	
	public AddzigbeeSlidingRemoveView(Context context) {
		this(context, null);
	}
	/**
	 * Drives the settle animations that smoothSlideViewTo starts, redrawing each frame while
	 * continueSettling reports motion.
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
	 * Receives 0 for the left zone, 1 for the right zone and 2 for the middle zone of a tap on a
	 * closed row.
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
	 * A tap is a touch that moves less than 15 px on each axis within 500 ms; handled taps return
	 * true without reaching the children, and everything else falls through to normal dispatch.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean flag = true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Only one row stays open: pressing this row closes the row remembered as open, if it
			// is a different one.
			if (Constents.addZigbeeCurrentView != null
					&& Constents.addZigbeeCurrentView != this) {
				Constents.addZigbeeCurrentView.closeDeleteAnim();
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
					
					// With content width 1080 and delete width 200, a tap at x < 880 closes the
					// row and is consumed.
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
				
				// Zones on a closed row, with width 1080 and density 3: x < 720 gives 0, x > 870
				// gives 1, and 720 to 870 gives 2; each case also runs closeDeleteAnim.
				if (upX < content_tv.getMeasuredWidth() - 120*mDensity) {
					System.out.println("zuobiande ");
					mOnClickListener.onClick(0);
					closeDeleteAnim();
					return flag;
				}
				if ( upX >content_tv.getMeasuredWidth() - 70*mDensity) {
					System.out.println("you bian de ");
					mOnClickListener.onClick(1);
					closeDeleteAnim();
					return flag;
				}
				System.out.println(" 中 间 的   de ");
				mOnClickListener.onClick(2);
				closeDeleteAnim();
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
	 * While the row is open, the parent is told not to intercept, so a swipe back is not taken as
	 * a scroll of the parent.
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
		// When sliding is disabled, touches are still consumed but never reach the drag helper, so
		// the row cannot move.
		if(!slidingable){
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			downy = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float movex = event.getX();
			float movey = event.getY();
			// A move that is more vertical than horizontal is refused and not fed to the drag
			// helper, leaving it to the parent.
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
		// Child order matters: the first child is the content and the second is the delete panel.
		this.content_tv = this.getChildAt(0);
		delete_tv = this.getChildAt(1);
		ViewGroup layout = (ViewGroup) content_tv;
		// Raw layout-param sizes are read here and used as exact pixel sizes in onMeasure.
		mcontent_height = content_tv.getLayoutParams().height;
		mdelete_width = delete_tv.getLayoutParams().width;
		mdelete_height = delete_tv.getLayoutParams().height;
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Content takes the parent's width spec with a fixed height, the delete panel gets its
		// fixed width and height, and the row itself is the parent's width by the content height.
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
	 * Re-layout keeps the current open or closed state instead of snapping back.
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
	 * Closed positions: content fills 0 to its width, and the delete panel sits just past the
	 * right edge, off screen.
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
	 * Open positions: both children shift left by the delete width, so the panel ends flush with
	 * the right edge.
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
			// The disallow request is sent only when the last clamp marked a real drag, then the
			// flag is cleared until the next clamp.
			if (isstart) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			isstart = false;
			super.onViewPositionChanged(changedView, left, top, dx, dy);
			if (changedView == content_tv) {
				// Keeps the delete panel glued to the content's right edge: content left -150 with
				// width 1080 puts the delete panel at 930.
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
			// The flag stays true for the delete panel and for clamped content; it is cleared only
			// for content within 20 px of rest, which counts as a tap.
			isstart = true;
			if (child == content_tv) {//内容缩位里面
				// Content may move only between -mdelete_width and 0.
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
				// The delete panel's left edge stays between content width minus delete width
				// (open) and content width (closed).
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
			// Snaps open past half the panel: with delete width 200, a content left below -100
			// opens, otherwise the row closes.
			if (content_left < -delete_tv.getMeasuredWidth() / 2) {
				openDeleteAnim();
				//打开状态
				isDeleteOpend = true;
				// Records this row so the next touch on another row closes it.
				Constents.addZigbeeCurrentView = AddzigbeeSlidingRemoveView.this;
				isstart = true;
				
			} else {
				closeDeleteAnim();
				isstart = false;
				isDeleteOpend = false;
			}
		}
		
	}

	

}
