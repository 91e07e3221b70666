/*
 * Draws a horizontal bar filled with the white-scale gradient, plus a rounded tracker the user
 * drags to pick a position between 0 and 360, stored as mHue. Touches turn x into a hue through
 * pointToHue, and drawing turns the hue back into x through hueToPoint. Each drag step reports to
 * the listener the HSV colour built from mHue, mSat and mVal, then redraws. onSizeChanged drops
 * the cached gradient so the next draw fits it to the new width.
 */
package com.lorralix.easyhome.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lorralix.easyhome.utils.DisplayUtil;

public class ColorSliderView extends View
{
    private Context context;
    public interface OnColorChangedListener
    {
        void onColorChanged(int color);
    }

    public ColorSliderView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init(context);
    }


    private void init(Context context)
    {
        this.context=context;
        initPaintTools();
    }


    public ColorSliderView(Context context)
    {
        this(context, null);
        init(context);
    }


    public ColorSliderView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
        init(context);
    }


    private Paint mHuePaint;
    private Paint mHueTrackerPaint;
    private RectF mHueRect;
    private Shader mHueShader;


    private int hueWidth;
    /**
     * The tracker starts mid-bar; mSat and mVal change only through setColor.
     */
    private float mHue = 180;
    private float mSat = 1;
    private float mVal = 1;

    private OnColorChangedListener mListener;
    private Point mStartTouchPoint = null;

    private void initPaintTools()
    {
        mHuePaint = new Paint();
        mHueTrackerPaint = new Paint();
        mHueTrackerPaint.setColor(0xffffffff);
        mHueTrackerPaint.setAntiAlias(true);

    }

    /**
     * drawHuePanel asks for the white scale; the true branch returns the reversed spectrum
     * instead, with hue 360 at index 0, and LinearGradient spreads either set of 361 colours
     * evenly from the left.
     */
    private int[] buildHueColorArray(boolean flag)
    {

        if(flag)
        {
        int[] hue = new int[361];

        int count = 0;
        // Counting i down from 360 while count goes up puts hue 360 at the left and hue 0 at the
        // right, the same direction as hueToPoint.
        for (int i = hue.length - 1; i >= 0; i--, count++)
        {
            hue[count] = Color.HSVToColor(new float[]{i, 1, 1});
        }

        return hue;
        }
        else {

        int[] hue = new int[361];
            // White scale: rises from (155,189,199) to white at the midpoint, then falls towards (236,104,0)
            float redc=0.5555556f;
            float redw=-0.10555556f;
            float greenc=0.36666667f;
            float greenw=-0.8388889f;
            float bluec=0.31111112f;
            float bluew=-1.4166666f;

        for(int i=0;i<361;i++)
        {
            float red;
            float green;
            float blue;
            // Example: i = 90 gives red 155 + 50 = 205, green 189 + 33 = 222 and blue 199 + 28 =
            // 227.
            if(i<=180) {
                red = 155f + i * redc;
                green = 189f + i * greenc;
                blue = 199f + i * bluec;
            }
            else {
                red = 255f + (i-180) * redw;
                green = 255f + (i-180) * greenw;
                blue = 255f + (i-180) * bluew;
            }
            System.out.println("r "+red+" g "+green+" b "+blue);
            hue[i] =Color.rgb(Math.round(red), Math.round(green), Math.round(blue));
        }

        return hue;

        }
    }



    @Override
    protected void onDraw(Canvas canvas)
    {
        drawHuePanel(canvas);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        // Without this reset, the gradient built for the old width would be reused on the next
        // draw.
        mHueShader = null;
    }


    private void drawHuePanel(Canvas canvas)
    {
        int height = getHeight();

        int width = getWidth();
        // leave room for the tracker at the right edge
        int roudRectWidth= DisplayUtil.dip2px(context,3);
        hueWidth=width-roudRectWidth;

        // Integer division: height 100 gives padding 20, so the bar covers y 20 to 80 while the
        // tracker is drawn over the full height.
        float padding=height/5;
        mHueRect = new RectF(0,padding,hueWidth,height-padding);

        // Built once per size and reused for every later draw.
        if (mHueShader == null)
        {
            mHueShader = new LinearGradient(mHueRect.left, mHueRect.top, mHueRect.right, mHueRect.top, buildHueColorArray(false), null, Shader.TileMode.CLAMP);
            mHuePaint.setShader(mHueShader);
        }

        canvas.drawRect(mHueRect, mHuePaint);

        // The tracker starts at the hue's x and is 3 dp wide, which is why hueWidth leaves that
        // much room at the right.
        Point p = hueToPoint(mHue);
        RectF r = new RectF();
        r.left = p.x;
        r.right = p.x+roudRectWidth;
        r.top = 0;
        r.bottom = height;
        float xy= DisplayUtil.dip2px(context,2);
        canvas.drawRoundRect(r, xy, xy, mHueTrackerPaint);
    }

    /*
     * Hue 360 lies at the left edge, hue 0 at the right edge.
     * */
    private Point hueToPoint(float hue)
    {
        Point p = new Point();
        // Example: hueWidth 300 and hue 180 give x = 150.
        p.x = (int) (hueWidth - hueWidth * hue / 360f);
        p.y = 0;

        return p;
    }


    private float pointToHue(float x)
    {
        // An x outside the bar is clamped to its nearer end; x = 150 of 300 gives hue 180.
        if (x < 0)
            x = 0;
        else if (x > hueWidth)
            x = hueWidth;

        return 360f - x * 360f / hueWidth;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        // Keeps a scrolling parent from intercepting the drag.
        getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean update = false;
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                mStartTouchPoint = new Point((int) event.getX(), (int) event.getY());
                update = moveTrackersIfNeeded(event);
                break;
            case MotionEvent.ACTION_MOVE:
                update = moveTrackersIfNeeded(event);
                break;
            case MotionEvent.ACTION_UP:
                // With the start point cleared, moveTrackersIfNeeded returns false, so the release
                // reports nothing and goes to the default handling.
                mStartTouchPoint = null;
                update = moveTrackersIfNeeded(event);
                break;
            default:
                break;
        }
        if (update)
        {
            if (mListener != null)
            {
                // The reported colour is the HSV colour from the hue, using the saved saturation
                // and value.
                mListener.onColorChanged(Color.HSVToColor(new float[]{mHue, mSat, mVal}));
            }
            invalidate();
        } else
        {
            return super.onTouchEvent(event);
        }
        return true;
    }


    /**
     * Updates mHue only while a press started by ACTION_DOWN is active.
     */
    private boolean moveTrackersIfNeeded(MotionEvent event)
    {
        boolean update;

        if (mStartTouchPoint == null)
        {
            update = false;
        } else
        {
            int startX = mStartTouchPoint.x;
            int startY = mStartTouchPoint.y;
            mHue = pointToHue(event.getX());
            update = true;
        }

        return update;
    }


    public void setOnColorChangedListener(OnColorChangedListener listener)
    {
        mListener = listener;
    }


    public int getColor()
    {
        return Color.HSVToColor(new float[]{mHue, mSat, mVal});
    }


    public void setColor(int color)
    {
        float[] hsv = new float[3];

        // All three HSV parts are kept, so a grey or dark colour also lowers the saturation or
        // value used in later callbacks.
        Color.colorToHSV(color, hsv);

        mHue = hsv[0];
        mSat = hsv[1];
        mVal = hsv[2];

        invalidate();
    }

}
