/*
 * A swipe-to-reveal row: a content child and a delete child sit side by side, and a ViewDragHelper
 * drags them together, so sliding the content left uncovers the delete child on its right. Drags
 * are clamped to the delete width. A release past half that width snaps the row open, and anything
 * less snaps it shut. The open row is stored in Constents.sceneCurrentView, so the next touch-down
 * on any other row closes it first. onFinishInflate must run before onMeasure, because measuring
 * uses the sizes it captures, and every layout pass restores the children from isDeleteOpend.
 */
package com.lorralix.easyhome.view;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lorralix.easyhome.bean.Constents;

/**
 * Expects child 0 (the content, which must be a ViewGroup) and child 1 (the delete view); any
 * further children are never measured or laid out.
 */
public class SceneSlidingRemoveView extends ViewGroup {
    private ViewDragHelper mvViewDragHelper;
    /**
     * True while the delete view is shown; it steers onLayout, the interception request and the
     * tap handling in dispatchTouchEvent.
     */
    private boolean isDeleteOpend = false;
    public View content_tv;
    public View delete_tv;
    /**
     * Taken from the delete child's layout params, so it is the width declared for that child; it
     * bounds the content drag and sets the delete child's exact measured width.
     */
    private int mdelete_width;
    private int mdelete_height;
    private int mcontent_height;
    /**
     * Set during a horizontal clamp and consumed once in onViewPositionChanged, where it asks the
     * parent to stop intercepting the drag.
     */
    private boolean isstart = false;
    private OnClickListener2 mOnClickListener;
    private View  childAt2;
    private View childAt;
    private float mDensity = 1.0f;
    private boolean isfirstClick;

    public SceneSlidingRemoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = getContext().getResources().getDisplayMetrics().density;
        // The helper is fed touches in onTouchEvent and is stepped frame by frame in
        // computeScroll.
        mvViewDragHelper = ViewDragHelper.create(this, new myCallBack());

    }

    public SceneSlidingRemoveView(Context context) {
        this(context, null);
    }

    @Override
    public void computeScroll() {
        invalidate();

        super.computeScroll();

        // Advances any slide started by smoothSlideViewTo and keeps requesting frames until it
        // reports that settling is done.
        if (mvViewDragHelper.continueSettling(true)) {
            invalidate();
        }
    }

    public void closeDeleteAnim() {
        isDeleteOpend = false;
        isstart = false;
        // The delete child is slid last; onViewPositionChanged re-lays the content child against
        // it on every step, so the two stay joined.
        mvViewDragHelper.smoothSlideViewTo(content_tv, 0, 0);
        mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth(), 0);
        invalidate();

    }
    public boolean isDeleteOpen(){
        return isDeleteOpend;
    }

    public void openDeleteAnim() {
        isDeleteOpend = true;
        // For a content width of 1080 and a delete width of 200, the content goes to -200 and the
        // delete view to 880, filling the right edge.
        mvViewDragHelper.smoothSlideViewTo(content_tv, -delete_tv.getMeasuredWidth(), 0);
        mvViewDragHelper.smoothSlideViewTo(delete_tv, content_tv.getMeasuredWidth() - delete_tv
                .getMeasuredWidth(), 0);
        invalidate();

    }

    /**
     * Called from dispatchTouchEvent with position 0 when a closed row is tapped.
     */
    public interface OnClickListener2 {
        public void onClick(int position);
    }
    /**
     * Must be set before a quick tap lands on a closed row, because dispatchTouchEvent calls the
     * listener directly.
     */
    public void setOnClickListener2(OnClickListener2 mOnClickListener){
        this.mOnClickListener=mOnClickListener;
    }

    private class myCallBack extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the two known children can be captured for dragging.
            return child == content_tv || child == delete_tv;

        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            isstart = true;
            // The content may move only between -mdelete_width and 0, e.g. -200..0. Within 20 px
            // of rest, isstart is cleared so small jitters do not block the parent.
            if (child == content_tv) {
                if (left > 0) {
                    return 0;
                } else if (left < -mdelete_width) {
                    return -mdelete_width;
                } else if (Math.abs(left) <= 20) {
                    isstart = false;
                }

            } else if (child == delete_tv) {
                // Mirrors the content range: with widths 1080 and 200, the delete view's left
                // stays within 880..1080.
                if (left > content_tv.getMeasuredWidth()) {
                    return content_tv.getMeasuredWidth();
                } else if (left < content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth()) {
                    return content_tv.getMeasuredWidth() - delete_tv.getMeasuredWidth();
                }
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;// no vertical movement
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (isstart) {
                // Keeps an enclosing list from taking over once a real horizontal drag has begun.
                getParent().requestDisallowInterceptTouchEvent(true);
            }
            isstart = false;
            super.onViewPositionChanged(changedView, left, top, dx, dy);
            if (changedView == content_tv) {
                // Places the delete view against the content's right edge: content left -50 with
                // width 1080 puts the delete view at 1030..1230.
                int d_left = content_tv.getMeasuredWidth() + left;
                int d_top = 0;
                int d_dx = d_left + delete_tv.getMeasuredWidth();
                int d_dy = delete_tv.getMeasuredHeight();
                delete_tv.layout(d_left, d_top, d_dx, d_dy);
            } else if (changedView == delete_tv) {
                // The reverse case: the content is placed so that its right edge meets the delete
                // view's left.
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

            // The threshold uses integer division: a width of 200 gives -100, so a content left of
            // -120 opens the row and -80 closes it.
            Float content_left =  content_tv.getLeft() * 1.0f;
            // delete open
            if (content_left < -delete_tv.getMeasuredWidth() / 2) {
                openDeleteAnim();
                isDeleteOpend = true;
                // Marks this row as the open one, so a touch-down on another row can close it.
                Constents.sceneCurrentView=SceneSlidingRemoveView.this;
                isstart = true;
            } else {//delete close
                closeDeleteAnim();
                isstart = false;
                isDeleteOpend = false;
            }
        }
    }

    /**
     * Resets the touch-down counter, which is only printed to the log.
     */
    public void setCount(){
        this.count=0;
    }

    int count;
    float downX;
    float downY;
    long downTime;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                count++;
                System.out.println("-------->count= " + count);
                // Only one row stays open: touching a different row closes the one recorded as
                // open.
                if(Constents.sceneCurrentView!=null&&Constents.sceneCurrentView!=this){
                    Constents.sceneCurrentView.closeDeleteAnim();
                }

                downX=ev.getX();
                downY=ev.getY();
                downTime = ev.getEventTime();
                break;
            case MotionEvent.ACTION_UP:

                    float upX = ev.getX();
                    float upY = ev.getY();
                    long upTime = ev.getEventTime();
                    if(!isDeleteOpend){
                        // A tap means movement under 25 px on each axis and under 500 ms between
                        // down and up.
                        if (Math.abs(downX - upX) < 25 && Math
                                .abs(downY - upY) < 25&&(upTime - downTime) < 500) {
                            // When the row is closed the content spans the whole width, so nearly
                            // any tap counts. Returning true keeps the up event from reaching the
                            // children.
                            if (upX < content_tv.getMeasuredWidth()) {
                                System.out.println("..........");
                                mOnClickListener.onClick(0);
                                closeDeleteAnim();
                                return true;
                            }
                        }
                    }else{

                            if (Math.abs(downX - upX) < 25 && Math
                                    .abs(downY - upY) < 25&& (upTime - downTime) < 500) {
                                System.out.println(""+upX+" 走 "+(content_tv.getMeasuredWidth()-delete_tv.getMeasuredWidth())+"  "+isDeleteOpend);
                                // When the row is open, a tap left of the delete area (e.g. upX <
                                // 880) closes it. A tap on the delete area falls through to super,
                                // so the delete child receives it.
                                if (upX<(content_tv.getMeasuredWidth()-delete_tv.getMeasuredWidth())&&isDeleteOpend) {
                                    isDeleteOpend = false;
                                    closeDeleteAnim();
                                    return true;
                                }

                            }
                    }
                break;
            case MotionEvent.ACTION_CANCEL:

                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An open row keeps the parent from intercepting, so the next gesture can close it.
        if (isDeleteOpend) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        return super.onInterceptTouchEvent(ev);
    }

    float downx, downy;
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
                // A mostly vertical move returns false before reaching the helper, leaving the
                // gesture for vertical scrolling.
                if (Math.abs(movex - downx) < Math.abs(movey - downy)) {

                    return false;
                }
                break;
        }

        // Returning true keeps the rest of the gesture coming to this view.
        mvViewDragHelper.processTouchEvent(event);
        return true;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        content_tv = getChildAt(0);
        delete_tv = getChildAt(1);
        ViewGroup v= (ViewGroup) content_tv;
        childAt=v.getChildAt(0);
        childAt2=v.getChildAt(1);
        // Heights and width come from the declared layout params and are reused in every onMeasure
        // as exact sizes.
        mcontent_height = content_tv.getLayoutParams().height;
        mdelete_width = delete_tv.getLayoutParams().width;
        mdelete_height = delete_tv.getLayoutParams().height;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The content gets the parent's width spec, while both heights are exact. This view's own
        // height is the content height.
        int content_widthMeasureSpec = widthMeasureSpec;
        int content_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mcontent_height, MeasureSpec
                .EXACTLY);
        content_tv.measure(content_widthMeasureSpec, content_heightMeasureSpec);
        int delete_widthMeasureSpec = MeasureSpec.makeMeasureSpec(mdelete_width, MeasureSpec
                .EXACTLY);
        int delete_heightMeasureSpec = MeasureSpec.makeMeasureSpec(mdelete_height, MeasureSpec
                .EXACTLY);
        delete_tv.measure(delete_widthMeasureSpec, delete_heightMeasureSpec);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), mcontent_height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every layout pass puts the children back at the open or closed position.
        if (isDeleteOpend) showLocation(); else initLocation();
    }

    /**
     * Closed position: the content fills 0..W, and the delete view sits just past the right edge
     * at W..W+width.
     */
    public void initLocation() {
        int dx = 0;
        content_tv.layout(0, 0, content_tv.getMeasuredWidth() - dx, content_tv.getMeasuredHeight());
        delete_tv.layout(content_tv.getMeasuredWidth() - dx, 0, content_tv.getMeasuredWidth() +
                delete_tv.getMeasuredWidth() - dx, delete_tv.getMeasuredHeight());

    }

    private void showLocation() {
        // Open position: both children are shifted left by the delete width, matching the open
        // target of openDeleteAnim.
        int dx = delete_tv.getMeasuredWidth();
        content_tv.layout(0 - dx, 0, content_tv.getMeasuredWidth() - dx, content_tv
                .getMeasuredHeight());
        delete_tv.layout(content_tv.getMeasuredWidth() - dx, 0, content_tv.getMeasuredWidth() +
                delete_tv.getMeasuredWidth() - dx, delete_tv.getMeasuredHeight());
    }
}
