/*
 * Draws a filled, anti-aliased circle in the colour last given to setPaintColor (red by default),
 * centred in the view. The radius is half the height minus the bottom padding; for example, height
 * 100 with padding 10 gives a radius of 40.
 */
package com.lorralix.easyhome.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
	private Paint p_wai;
	private int color = Color.RED;
	int RADIUS;
	private int CENTER_X;
	private int CENTER_Y;
	/**
	 * Static, so the field is shared by every instance; each onDraw overwrites it with its own
	 * bottom padding before using it.
	 */
	private static  int PADDING = 0;
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		PADDING = getPaddingBottom();
		RADIUS = getHeight() / 2 - PADDING;
		CENTER_Y = (getBottom() - getTop())/2;
		CENTER_X = (getRight() - getLeft())/2;
		canvas.save();
		// Moves the origin to the centre so the oval can be drawn symmetrically from -RADIUS to
		// RADIUS.
		canvas.translate(CENTER_X, CENTER_Y);
		p_wai = new Paint();
		p_wai = new Paint(Paint.ANTI_ALIAS_FLAG);
		p_wai.setStyle(Paint.Style.FILL);
		p_wai.setAntiAlias(true);
		p_wai.setColor(color);
		canvas.drawOval(new RectF(-RADIUS, -RADIUS, RADIUS, RADIUS), p_wai);
		canvas.restore();
	}
	/**
	 * Stores the colour and invalidates, so the next onDraw uses it.
	 */
	public void setPaintColor(int color) {
		this.color = color;
		invalidate();
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
}
