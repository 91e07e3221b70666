package com.lorralix.easyhome.view.wheel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import com.lorralix.easyhome.view.wheel.adapter.WheelViewAdapter;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker showing the adapter's item views, the current one in the middle between two
 * lines. It follows the finger, flings, and always comes to rest on one item.
 */
@SuppressLint("ClickableViewAccessibility")
public class WheelView extends View {

	/** Rows shown when the height is not fixed by the layout. */
	private static final int VISIBLE_ITEMS = 5;
	/** Time taken to slide onto the nearest item, in ms. */
	private static final int SNAP_DURATION = 200;
	/** Row height used when an item view measures 0, in dp. */
	private static final int DEFAULT_ITEM_HEIGHT = 40;

	private WheelViewAdapter viewAdapter;
	private SparseArray<View> itemViews = new SparseArray<View>();
	private int itemHeight;
	private int currentItem;
	/** Pixels the wheel is turned past the current item, positive towards the next items. */
	private int offset;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchSlop, minFlingVelocity, maxFlingVelocity;
	private float downY;
	private int downPosition;
	private boolean isDragging;
	/** True from onScrollingStarted until the matching onScrollingFinished. */
	private boolean isScrollingPerformed;
	private List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();
	private Paint linePaint, shadePaint;

	/** One step of a fling or snap per display frame. */
	private Choreographer.FrameCallback animationStep = new Choreographer.FrameCallback() {

		@Override
		public void doFrame(long frameTimeNanos) {
			scroller.computeScrollOffset();
			setPosition(scroller.getCurrY());
			if (scroller.isFinished()) {
				settle();
			} else {
				Choreographer.getInstance().postFrameCallback(this);
			}
		}
	};

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		touchSlop = configuration.getScaledTouchSlop();
		minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
		float density = context.getResources().getDisplayMetrics().density;
		linePaint = new Paint();
		linePaint.setColor(0xFF33B5E5);
		linePaint.setStrokeWidth(Math.max(1, density));
		shadePaint = new Paint();
		shadePaint.setColor(0x88000000);
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		stopAnimation();
		this.viewAdapter = viewAdapter;
		itemViews.clear();
		itemHeight = 0;
		setCurrentItem(currentItem);
		requestLayout();
	}

	/**
	 * Shows the item without animation; an index out of range is moved to the nearest end.
	 */
	public void setCurrentItem(int index) {
		stopAnimation();
		int count = getItemsCount();
		if (index > count - 1) {
			index = count - 1;
		}
		if (index < 0) {
			index = 0;
		}
		currentItem = index;
		offset = 0;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	private View getItemView(int index) {
		View view = itemViews.get(index);
		if (view == null) {
			view = viewAdapter.getItem(index, null, null);
			if (view == null) {
				return null;
			}
			int widthSpec = getWidth() > 0 ? MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY)
					: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(widthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			itemViews.put(index, view);
		}
		return view;
	}

	/** Height of one row: the measured height of the first item view. */
	private int getItemHeight() {
		if (itemHeight == 0) {
			View view = getItemsCount() > 0 ? getItemView(0) : null;
			if (view != null) {
				itemHeight = view.getMeasuredHeight();
			}
			if (itemHeight <= 0) {
				itemHeight = (int) (DEFAULT_ITEM_HEIGHT * getResources().getDisplayMetrics().density);
			}
		}
		return itemHeight;
	}

	/** Scroll position in pixels, 0 showing item 0 in the middle. */
	private int getPosition() {
		return currentItem * getItemHeight() + offset;
	}

	private void setPosition(int position) {
		int height = getItemHeight();
		int max = Math.max(0, getItemsCount() - 1) * height;
		position = Math.max(0, Math.min(max, position));
		currentItem = (position + height / 2) / height;
		offset = position - currentItem * height;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int desired = 0;
			for (int i = 0; i < getItemsCount(); i++) {
				View view = viewAdapter.getItem(i, null, null);
				if (view != null) {
					view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
							MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
					desired = Math.max(desired, view.getMeasuredWidth());
				}
			}
			width = resolveSize(desired + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
		}
		int height = resolveSize(getItemHeight() * VISIBLE_ITEMS, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Item views are measured against the width, so they are made again.
		itemViews.clear();
		itemHeight = 0;
		offset = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (getItemsCount() == 0) {
			return;
		}
		int height = getItemHeight();
		int center = getHeight() / 2;
		int half = getHeight() / height / 2 + 1;
		for (int i = currentItem - half; i <= currentItem + half; i++) {
			if (i < 0 || i >= getItemsCount()) {
				continue;
			}
			View view = getItemView(i);
			if (view == null) {
				continue;
			}
			int top = center - view.getMeasuredHeight() / 2 + (i - currentItem) * height - offset;
			canvas.save();
			canvas.translate((getWidth() - view.getMeasuredWidth()) / 2, top);
			view.draw(canvas);
			canvas.restore();
		}
		int lineTop = center - height / 2;
		int lineBottom = lineTop + height;
		canvas.drawRect(0, 0, getWidth(), lineTop, shadePaint);
		canvas.drawRect(0, lineBottom, getWidth(), getHeight(), shadePaint);
		canvas.drawLine(0, lineTop, getWidth(), lineTop, linePaint);
		canvas.drawLine(0, lineBottom, getWidth(), lineBottom, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0) {
			return false;
		}
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A touch stops a fling or snap; it is settled again when the finger lifts.
			stopAnimation();
			downY = event.getY();
			downPosition = getPosition();
			isDragging = false;
			// The wheel keeps the whole gesture, so that a scrolling parent does not take it.
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = event.getY() - downY;
			if (!isDragging && Math.abs(dy) > touchSlop) {
				isDragging = true;
				if (!isScrollingPerformed) {
					isScrollingPerformed = true;
					for (OnWheelScrollListener listener : scrollingListeners) {
						listener.onScrollingStarted(this);
					}
				}
			}
			// The wheel follows the finger from where it went down, the slop included.
			if (isDragging) {
				setPosition(downPosition - Math.round(dy));
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int velocity = 0;
			if (isDragging && event.getActionMasked() == MotionEvent.ACTION_UP) {
				velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
				velocity = (int) velocityTracker.getYVelocity();
			}
			isDragging = false;
			velocityTracker.recycle();
			velocityTracker = null;
			if (Math.abs(velocity) > minFlingVelocity) {
				fling(-velocity);
			} else {
				settle();
			}
			break;
		default:
			break;
		}
		return true;
	}

	private void fling(int velocity) {
		int height = getItemHeight();
		int max = (getItemsCount() - 1) * height;
		scroller.fling(0, getPosition(), 0, velocity, 0, 0, 0, max);
		// Ends the fling on an item, so that no snap is needed after it.
		int end = Math.max(0, Math.min(max, scroller.getFinalY()));
		scroller.setFinalY((end + height / 2) / height * height);
		Choreographer.getInstance().postFrameCallback(animationStep);
	}

	/**
	 * Slides onto the nearest item, or reports the end of scrolling when already on one.
	 */
	private void settle() {
		if (!isScrollingPerformed) {
			return;
		}
		if (offset != 0) {
			scroller.startScroll(0, getPosition(), 0, -offset, SNAP_DURATION);
			Choreographer.getInstance().postFrameCallback(animationStep);
			return;
		}
		isScrollingPerformed = false;
		for (OnWheelScrollListener listener : scrollingListeners) {
			listener.onScrollingFinished(this);
		}
	}

	private void stopAnimation() {
		Choreographer.getInstance().removeFrameCallback(animationStep);
		scroller.forceFinished(true);
	}
}
