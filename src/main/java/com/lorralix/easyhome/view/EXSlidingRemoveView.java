/*
 * Lays out a row of two children, a content view and a delete panel parked just past its right
 * edge, and lets the user drag the content left to reveal the panel. A ViewDragHelper drives the
 * drag. Its callback clamps each position and moves the other child in step, and on release it
 * slides both children to the open or closed position through openDeleteAnim or closeDeleteAnim,
 * which computeScroll keeps settling. dispatchTouchEvent sorts short taps into left, right or
 * middle clicks for the OnClickListener2 listener, or closes an open panel when the tap lands left
 * of it. A DOWN on this row closes the other row recorded in the shared Constents.exCurrentView.
 * The refresh layout given to setSr has its sliding turned off while a horizontal drag runs.
 */
package com.lorralix.easyhome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorralix.easyhome.bean.Constents;

/**
 * 自定义的 左滑 右滑删除  操作控件
 */
@SuppressLint("ClickableViewAccessibility") public class EXSlidingRemoveView extends ViewGroup {

	/**
	 * Receives 0, 1 or 2 from dispatchTouchEvent for a tap on the left zone, right zone or middle;
	 * it is called without a null check, so set it before taps reach the row.
	 */
	private OnClickListener2 mOnClickListener;

	public EXSlidingRemoveView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Converts the 100 dp edge zones in dispatchTouchEvent to pixels, e.g. 300 px at density
		// 3.
		mDensity = getContext().getResources().getDisplayMetrics().density;
		// The helper works on this view, so capture and settling act on its direct children
		// content_tv and delete_tv.
		mvViewDragHelper = ViewDragHelper.create(this, new myCallBack());
	}

	/**
	 * Every drag and every open or close call uses sr without a check, so setSr must be called
	 * before the row is touched.
	 */
	private MySwipeRefreshLayout sr;
	public void setSr(MySwipeRefreshLayout	 sr) {
		this.sr	=	sr;
	}

	public EXSlidingRemoveView(Context context) {
		this(context, null);
	}
	//打开删除的状态:true 代表打开
	private boolean isDeleteOpend = false;
	/**
	 * Each clamp call sets it; onViewPositionChanged reads it once to ask the parent to stop
	 * intercepting, then clears it.
	 */
	private boolean isstart = false;//判断是否移动了，移动了就不让上下的点击被执行了
	// 侧滑菜单
	public View content_tv;
	public View delete_tv;
	// 屏幕密度
	private float mDensity = 1.0f;
	/**
	 * Read from the children's layout params in onFinishInflate and passed straight to
	 * MeasureSpec.makeMeasureSpec as EXACTLY, so they are expected to hold fixed pixel sizes.
	 */
	private int mcontent_height, mdelete_width, mdelete_height;

	/**
	 * Recorded on ACTION_DOWN in dispatchTouchEvent and compared with the ACTION_UP point to tell
	 * a tap from a swipe.
	 */
	float downX, downY;//点击的位置
	long downTime;//记录点击的时间
	private ViewDragHelper mvViewDragHelper;

	@Override
	public void computeScroll() {
		invalidate();
		super.computeScroll();
		// continueSettling moves the slide started by smoothSlideViewTo one step and returns true
		// while it is still moving, so the redraw keeps the animation going.
		if (mvViewDragHelper.continueSettling(true)) {
			// 继续滑动 重绘
			invalidate();
		}
	}


	private class myCallBack extends ViewDragHelper.Callback {

		@Override
		public boolean tryCaptureView(View child, int pointerId) {
			// 捕获 content_tv 和 delete_tv
			return child == content_tv || child == delete_tv;
		}
		// left: 水平位置
		// dx: 移动的距离，相对上次
		@Override
		public int clampViewPositionHorizontal(View child, int left, int dx) {
			isstart = true;//正在移动中
			sr.setSlidingable(false);
			// Example with a 200 px panel: left -250 becomes -200 and left 30 becomes 0, while
			// left -15 passes through unchanged but hands sliding back to the refresh layout
			// because it is within 20 px.
			if (child == content_tv) {
				// 限定在 [-mdelete_width, 0] 区间
				if (left > 0) {
					left = 0;
				} else if (left < -mdelete_width) {
					left = -mdelete_width;
				} else if (Math.abs(left)<=20){//如果当前移动的距离过小，避免轻微的移动 让swiperefreshlayout取消下拉刷新
					isstart = false;
					sr.setSlidingable(true);
				}
			} else if (child == delete_tv) {
				// 限定在 [content宽度 - 菜单宽度, content宽度] 区间
				if (left > content_tv.getMeasuredWidth()) {
					left = content_tv.getMeasuredWidth();
				} else if (left < content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth()) {
					left = content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth();
				}
			}
			return left;
		}

		@Override
		public int clampViewPositionVertical(View child, int top, int dy) {
			// Vertical motion is pinned at 0, so only horizontal drags move the children.
			return 0;
		}

		@Override
		public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
			if (isstart){
				getParent().requestDisallowInterceptTouchEvent(true);// 开始拖动时请求父控件不要拦截
			}
			isstart=false;//仅仅赋值false一次

			super.onViewPositionChanged(changedView, left, top, dx, dy);
			//跟随拖动事件
			if (changedView == content_tv) {
				// Keeps the panel against the content's right edge: content left -120 on a 1080 px
				// row puts the panel at 960..1160.
				int d_left = content_tv.getMeasuredWidth() + left;
				int d_top = 0;
				int d_dx = d_left + delete_tv.getMeasuredWidth();
				int d_dy = delete_tv.getMeasuredHeight();
				delete_tv.layout(d_left, d_top, d_dx, d_dy);
			} else if (changedView == delete_tv) {
				// The reverse case: a panel left of 960 puts the content at -120..960.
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
			// The decision reads content_tv's left even when the panel was the child dragged,
			// since both always move together.
			float content_left = content_tv.getLeft();
			// 如果菜单view往左移动了一半的宽度或超过一半......开启菜单
			if (content_left < -delete_tv.getMeasuredWidth() / 2) {
				// 超过一半了
				// 开启菜单
				openDeleteAnim();
				isDeleteOpend=true;
				// Records this row as the open one, so a later DOWN on another row closes it.
				Constents.exCurrentView = EXSlidingRemoveView.this;
				isstart =true;
			} else {
				// 关闭菜单
				closeDeleteAnim();
				isstart =false;
				isDeleteOpend=false;
			}

		}
	}

	/**
	 *关闭删除菜单
	 */
	public void closeDeleteAnim() {
		isDeleteOpend=false;// 标记为关闭
		isstart = false;
		// Targets the closed position, content at 0 and panel at the content width; computeScroll
		// then carries the slide.
		mvViewDragHelper.smoothSlideViewTo(content_tv, 0, 0);
		mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth(), 0);
		// 重绘,刷新
		invalidate();
		//允许刷新控件滑动
		sr.setSlidingable(true);
	}

	/**
	 *  返回是否打开了删除功能
	 */
	public boolean isDeleteOpen(){
		return isDeleteOpend;
	}

	/**
	 * 打开删除菜单
	 */
	public void openDeleteAnim() {
		isDeleteOpend=true;// 标记为打开
		// The open targets match showLocation: content at minus the panel width, panel flush with
		// the right edge.
		mvViewDragHelper.smoothSlideViewTo(content_tv, -delete_tv.getMeasuredWidth(), 0);
		mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth(),
				0);
		invalidate();
		//允许刷新控件滑动
		sr.setSlidingable(true);
	}
	public interface OnClickListener2 {
		/**
		 * location is 0 for the left zone, 1 for the right zone and 2 for the middle.
		 */
		void onClick(int location);
	}
	public void setOnClickListener2(OnClickListener2 mOnClickListener) {
		this.mOnClickListener = mOnClickListener;
	}
	//点击判断的标准，当按下的位置和松开的位置小于一定值 并且 时间短于一定值 ，就当点击事件了，而不是swape事件
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean consume = false;
		// 这里的点击事件处理主要是为了 判断当前menu是否打开，若打开则直接关闭当前menu然后不处理up事件
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			//再点下一个地方的时候 要关闭上一个点开的 侧滑界面
			if (Constents.exCurrentView != null&& Constents.exCurrentView != this) {
				Constents.exCurrentView.closeDeleteAnim();
			}
			downX = ev.getX();
			downY = ev.getY();
			downTime = ev.getEventTime();
			break;
		case MotionEvent.ACTION_UP:
			float upX = ev.getX();
			float upY = ev.getY();
			long upTime = ev.getEventTime();
			//如果菜单打开了 就不响应 中间的点击事件  只关闭灭菜单
			if (isDeleteOpend){
				// A tap moves under 15 px on each axis and lasts under 500 ms. Only a tap left of
				// the panel closes the row and is consumed; a tap on the panel falls through to
				// super, so the panel's own children receive it.
				if ((Math.abs(downX - upX) < 15)&& (Math.abs(downY - upY) < 15) && (upTime - downTime < 500)) {
					System.out.println(upX+" 走 "+(content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth())+"  "+isDeleteOpend);
					if (upX < content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth() && isDeleteOpend==true) {
						isDeleteOpend = false;
						closeDeleteAnim();
						consume = true;
					}
				}
				// While the panel is open, no click callback fires, whatever the tap.
				break;
			}

			//当按下到松开的点 小于500毫秒 并且位移小于15 就当点击事件吧
			if ((Math.abs(downX - upX) < 15)&& (Math.abs(downY - upY) < 15) && (upTime - downTime < 500)) {
				// Example at density 3: x below 300 gives 0, x above width minus 300 gives 1,
				// anything else gives 2. Each case also closes the row and consumes the UP, so it
				// is not passed on to the children.
				if (upX < (100 * mDensity)) {
					System.out.println("zuobiande ");
					mOnClickListener.onClick(0);
					consume = true;
					closeDeleteAnim();
				} else if (upX > (content_tv.getMeasuredWidth() - (100 * mDensity))) {
					System.out.println("you bian de ");
					mOnClickListener.onClick(1);
					consume = true;
					closeDeleteAnim();
				} else {
					System.out.println(" 中 间 的   de ");
					mOnClickListener.onClick(2);
					consume = true;
					closeDeleteAnim();
				}
			}
			break;
		}
		// Anything not consumed above, including every DOWN and MOVE, goes through normal
		// ViewGroup dispatch to the children and onTouchEvent.
		if (!consume) {
			consume = super.dispatchTouchEvent(ev);
		}
		return consume;
	}

	/***
	 * 菜单打开时请求父控件不要拦截
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {

		if (isDeleteOpend) {// 菜单打开时，请求父类不要拦截
			// Keeps an enclosing list or refresh layout from taking over the gesture while the
			// panel is open.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		return super.onInterceptTouchEvent(ev);
	}

	/**
	 * The DOWN point as seen by onTouchEvent, used only for its direction test; it is separate
	 * from downX and downY.
	 */
	float downx=0;
	float downy=0;
	/***
	 * 拖动的时候处理事件
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			downx = event.getX();
			downy = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float movex = event.getX();
			float movey = event.getY();
			float diffx=Math.abs(movex-downx);
			float diffy=Math.abs(movey-downy);
			//这块我们求出偏移量后 进行判断 如果X方向上的偏移量小于Y方向上的偏移量 就不处理了  返回false
			if (diffx<diffy){
				return false;
			}
			break;
		}
		// 交给 ViewDragHelper 处理
		mvViewDragHelper.processTouchEvent(event);
		return true;// 消费该事件
	}

	/***
	 * 记录孩子的高度 和 宽度
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Relies on this child order, content first and panel second; the content must be a
		// ViewGroup for the cast below.
		content_tv = getChildAt(0);
		delete_tv = getChildAt(1);

		ViewGroup v= (ViewGroup) content_tv;
		childAt = v.getChildAt(0);
		childAt2 = v.getChildAt(1);
		mcontent_height = content_tv.getLayoutParams().height;
		mdelete_width = delete_tv.getLayoutParams().width;


		mdelete_height = delete_tv.getLayoutParams().height;
	}
	private View childAt;
	private View childAt2;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int content_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mcontent_height, MeasureSpec.EXACTLY);
		// The content gets the parent's width spec, so it spans the whole row; the panel gets its
		// fixed width and sits outside that span.
		content_tv.measure(widthMeasureSpec, content_heightMeasureSpec);
		//屏幕的宽度  = 父组件提供给你的空间大小;所以你的测量值是指 widthMeasureSpec

		int delete_widthMeasureSpec = MeasureSpec.makeMeasureSpec(mdelete_width, MeasureSpec.EXACTLY);

		int delete_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mdelete_height, MeasureSpec.EXACTLY);
		delete_tv.measure(delete_widthMeasureSpec, delete_heightMeasureSpec);
		// The row is as wide as its parent allows and as tall as the content; the panel does not
		// widen it.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mcontent_height);
	}

	/**
	 *初始化 布局
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// Every layout pass puts both children at the row's open or closed position and drops any
		// drag offset.
		if (isDeleteOpend) showLocation(); else initLocation();
	}

	/**
	 * Closed position: the content fills 0..width and the panel starts just past the right edge.
	 */
	public void initLocation() {
		int dx = 0;
		content_tv.layout(0 - dx, 0, content_tv.getMeasuredWidth() - dx,
				content_tv.getMeasuredHeight());
		delete_tv
		.layout(content_tv.getMeasuredWidth() - dx, 0,
				content_tv.getMeasuredWidth() + delete_tv.getMeasuredWidth()
				- dx, delete_tv.getMeasuredHeight());

	}

	private void showLocation() {
		// Open position: both children shift left by the panel width, e.g. a 200 px panel on a
		// 1080 px row puts the content at -200 and the panel at 880..1080.
		int dx = delete_tv.getMeasuredWidth();
		content_tv.layout(0 - dx, 0, content_tv.getMeasuredWidth() - dx,
				content_tv.getMeasuredHeight());
		delete_tv
		.layout(content_tv.getMeasuredWidth() - dx, 0,
				content_tv.getMeasuredWidth() + delete_tv.getMeasuredWidth()
				- dx, delete_tv.getMeasuredHeight());

	}
}
