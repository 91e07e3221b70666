package com.lorralix.easyhome.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

/**
 * Shows an image fitted into the view under a crop frame of a fixed aspect ratio. One finger
 * moves the frame over the image, two fingers resize it.
 */
@SuppressLint("ClickableViewAccessibility")
public class CropImageView extends View {

	/** The crop result is at most this many times the requested crop size. */
	private static final int MAX_OUTPUT_SCALE = 2;

	private Drawable drawable;
	private int cropWidth = 1, cropHeight = 1;
	/** Where the image is drawn, and the frame, both in view coordinates. */
	private Rect imageRect = new Rect();
	private RectF frameRect = new RectF();
	private Paint shadePaint, framePaint;
	private ScaleGestureDetector scaleDetector;
	private float lastX, lastY;
	private boolean resetLast;

	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		shadePaint = new Paint();
		shadePaint.setColor(0x99000000);
		framePaint = new Paint();
		framePaint.setColor(Color.WHITE);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				scaleFrame(detector.getScaleFactor());
				return true;
			}
		});
	}

	/**
	 * Shows drawable (null shows no image) under a frame of aspect cropWidth : cropHeight.
	 */
	public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
		this.drawable = drawable;
		this.cropWidth = Math.max(1, cropWidth);
		this.cropHeight = Math.max(1, cropHeight);
		layoutRects(getWidth(), getHeight());
		invalidate();
	}

	/**
	 * The part of the image inside the frame, at the image's own resolution (at most twice the
	 * crop size); black where there is no image.
	 */
	public Bitmap getCropImage() {
		if (frameRect.isEmpty()) {
			// Not laid out yet: the frame is placed as in a view of the image's own size.
			layoutRects(getImageWidth(), getImageHeight());
		}
		float sourceScale = (float) getImageWidth() / imageRect.width();
		int width = Math.round(frameRect.width() * sourceScale);
		int height = Math.round(frameRect.height() * sourceScale);
		if (width > cropWidth * MAX_OUTPUT_SCALE) {
			width = cropWidth * MAX_OUTPUT_SCALE;
			height = cropHeight * MAX_OUTPUT_SCALE;
		}
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.BLACK);
		if (drawable != null) {
			canvas.scale(bitmap.getWidth() / frameRect.width(), bitmap.getHeight() / frameRect.height());
			canvas.translate(-frameRect.left, -frameRect.top);
			drawable.setBounds(imageRect);
			drawable.draw(canvas);
		}
		return bitmap;
	}

	private int getImageWidth() {
		return drawable != null && drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : cropWidth;
	}

	private int getImageHeight() {
		return drawable != null && drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : cropHeight;
	}

	/**
	 * Fits the image into w x h, centred, and puts the largest frame it holds in its middle.
	 */
	private void layoutRects(int w, int h) {
		if (w <= 0 || h <= 0) {
			imageRect.setEmpty();
			frameRect.setEmpty();
			return;
		}
		float scale = Math.min((float) w / getImageWidth(), (float) h / getImageHeight());
		int imageW = Math.max(1, Math.round(getImageWidth() * scale));
		int imageH = Math.max(1, Math.round(getImageHeight() * scale));
		imageRect.set((w - imageW) / 2, (h - imageH) / 2, (w + imageW) / 2, (h + imageH) / 2);
		float frameScale = Math.min((float) imageRect.width() / cropWidth, (float) imageRect.height() / cropHeight);
		float frameW = cropWidth * frameScale;
		float frameH = cropHeight * frameScale;
		frameRect.set(imageRect.centerX() - frameW / 2, imageRect.centerY() - frameH / 2,
				imageRect.centerX() + frameW / 2, imageRect.centerY() + frameH / 2);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		layoutRects(w, h);
	}

	/** Moves the frame, keeping it inside the image. */
	private void moveFrame(float dx, float dy) {
		dx = Math.max(imageRect.left - frameRect.left, Math.min(imageRect.right - frameRect.right, dx));
		dy = Math.max(imageRect.top - frameRect.top, Math.min(imageRect.bottom - frameRect.bottom, dy));
		frameRect.offset(dx, dy);
		invalidate();
	}

	/** Resizes the frame about its centre, between a quarter of the image and the whole of it. */
	private void scaleFrame(float factor) {
		float maxWidth = Math.min(imageRect.width(), imageRect.height() * cropWidth / (float) cropHeight);
		float width = Math.max(maxWidth / 4, Math.min(maxWidth, frameRect.width() * factor));
		float height = width * cropHeight / cropWidth;
		float cx = frameRect.centerX();
		float cy = frameRect.centerY();
		frameRect.set(cx - width / 2, cy - height / 2, cx + width / 2, cy + height / 2);
		moveFrame(0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (frameRect.isEmpty()) {
			return false;
		}
		scaleDetector.onTouchEvent(event);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastX = event.getX();
			lastY = event.getY();
			resetLast = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
		case MotionEvent.ACTION_POINTER_UP:
			// The finger used for moving may change, so the next move starts afresh.
			resetLast = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 1 && !resetLast) {
				moveFrame(event.getX() - lastX, event.getY() - lastY);
			}
			lastX = event.getX();
			lastY = event.getY();
			resetLast = false;
			break;
		default:
			break;
		}
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (frameRect.isEmpty()) {
			return;
		}
		if (drawable != null) {
			drawable.setBounds(imageRect);
			drawable.draw(canvas);
		}
		canvas.drawRect(0, 0, getWidth(), frameRect.top, shadePaint);
		canvas.drawRect(0, frameRect.bottom, getWidth(), getHeight(), shadePaint);
		canvas.drawRect(0, frameRect.top, frameRect.left, frameRect.bottom, shadePaint);
		canvas.drawRect(frameRect.right, frameRect.top, getWidth(), frameRect.bottom, shadePaint);
		canvas.drawRect(frameRect, framePaint);
	}
}
