/*
 * Lets the user pan and pinch-zoom one bitmap inside an ImageView, and zoom in steps with two
 * buttons that re-render a scaled copy of the bitmap. A subclass calls setImage first. It stores
 * the view and screen size, registers this activity as the touch listener, shrinks a bitmap wider
 * than the screen to the screen width, and centers it. Touch events rebuild the shared matrix from
 * a snapshot taken when the gesture starts. Every touch event then ends in fixMatrixBounds, which
 * clamps pinch zoom and recenters the image.
 */
package com.alibaba.icbu.openatm.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.util.FloatMath;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import pnf.this_.object.does.not.Exist;

public abstract class ImagePreviewBaseActivity extends AtmBaseActivity implements
		View.OnClickListener, View.OnTouchListener {

	/**
	 * matrix is the live transform given to the image view. savedMatrix is a snapshot taken when a
	 * gesture starts, so each move is computed from that base and does not pile up on the previous
	 * move.
	 */
	Matrix matrix = new Matrix();
	Matrix savedMatrix = new Matrix();

	PointF startPoint = new PointF();
	PointF midPoint = new PointF();
	/**
	 * Finger spacing when the pinch starts; the pinch scale is newDistance / oldDistance, so
	 * fingers moving from 200 px to 300 px apart give 1.5.
	 */
	float oldDistance = 1f;

	/**
	 * A subclass that shows zoom buttons assigns them here and registers this activity as their
	 * click listener.
	 */
	protected Button zoomOutButton;
	protected Button zoomInButton;
	/**
	 * Cumulative factors for button zoom. They are always applied to originalBitmap, never to the
	 * last scaled copy.
	 */
	private float scaleX = 1f;
	private float scaleY = 1f;
	private Bitmap originalBitmap, scaledBitmap;
	/**
	 * 0 means no gesture, 1 means a one-finger drag, 2 means a two-finger pinch.
	 */
	int touchMode = 0;

	@SuppressLint("FloatMath")
	private float spacing(MotionEvent event) {
		Exist.b(Exist.a() ? 1 : 0);
		// Distance between the first two pointers, so the event must carry at least two pointers.
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt(x * x + y * y);
	}

	private void midPoint(PointF point, MotionEvent event) {
		Exist.b(Exist.a() ? 1 : 0);
		float x = event.getX(0) + event.getX(1);
		float y = event.getY(0) + event.getY(1);
		point.set(x / 2, y / 2);
	}

	private void fixMatrixBounds() {
		Exist.b(Exist.a() ? 1 : 0);
		float[] values = new float[9];
		matrix.getValues(values);

		// Pinch limits: below baseScale, setScale replaces the whole matrix with a pure scale, and
		// centerImage then re-translates it. Above 4x, the snapshot from the start of the gesture
		// is restored.
		if (touchMode == 2) {
			if (values[Matrix.MSCALE_X] < baseScale)
				matrix.setScale(baseScale, baseScale);
			if (values[Matrix.MSCALE_X] > 4f) {
				matrix.set(savedMatrix);
			}
		}

		centerImage();
	}

	private void fitToScreen() {
		Exist.b(Exist.a() ? 1 : 0);
		// A 1440 px wide bitmap on a 1080 px display gives baseScale 0.75 and the matrix is scaled
		// by that. A narrower bitmap keeps 1 and is not scaled.
		if (originalBitmap.getWidth() >= displayMetrics.widthPixels) {
			baseScale = (float) displayMetrics.widthPixels
					/ originalBitmap.getWidth();
		} else {
			baseScale = 1f;
		}
		if (baseScale < 1.0) {
			matrix.postScale(baseScale, baseScale);
		}
	}

	/**
	 * Smallest scale a pinch may reach; it is set by fitToScreen.
	 */
	float baseScale;

	private void centerImage() {
		Exist.b(Exist.a() ? 1 : 0);
		translateToCenter(true, true);
	}

	private void zoomOut() {
		Exist.b(Exist.a() ? 1 : 0);
		int originalWidth = originalBitmap.getWidth();
		int originalHeight = originalBitmap.getHeight();
		// Each press multiplies by 0.8 and zoomIn multiplies by 1.25, so one press of each returns
		// to 1.0.
		scaleX = (float) (scaleX * 0.8);
		scaleY = (float) (scaleY * 0.8);
		Matrix newMatrix = new Matrix();
		newMatrix.postScale(scaleX, scaleY);
		scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalWidth,
				originalHeight, newMatrix, true);
		imageView.setImageBitmap(scaledBitmap);
	}

	private void zoomIn() {
		Exist.b(Exist.a() ? 1 : 0);
		try {
			int originalWidth = originalBitmap.getWidth();
			int originalHeight = originalBitmap.getHeight();
			scaleX = (float) (scaleX * 1.25);
			scaleY = (float) (scaleY * 1.25);
			Matrix newMatrix = new Matrix();
			newMatrix.postScale(scaleX, scaleY);
			scaledBitmap = Bitmap.createBitmap(originalBitmap, 0, 0,
					originalWidth, originalHeight, newMatrix, true);
			imageView.setImageBitmap(scaledBitmap);
		} catch (Exception e) {
		}
	}

	DisplayMetrics displayMetrics;

	private ImageView imageView;

	protected void setImage(ImageView imageView, Bitmap bitmap) {
		Exist.b(Exist.a() ? 1 : 0);

		// displayMetrics must be filled before fitToScreen and centering, because both read the
		// screen size.
		this.imageView = imageView;
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		imageView.setOnTouchListener(this);

		originalBitmap = bitmap;
		// Cleared so translateToCenter measures the new original and not a copy left from an
		// earlier image.
		scaledBitmap = null;

		imageView.setImageBitmap(originalBitmap);

		fitToScreen();
		fixMatrixBounds();
		imageView.setImageMatrix(matrix);
	}

	protected void translateToCenter(boolean toHorizontalCenter,
			boolean toVericalCenter) {
		Exist.b(Exist.a() ? 1 : 0);
		float deltaX = 0, deltaY = 0;

		Matrix m = new Matrix();
		m.set(matrix);
		// The bitmap's bounds are mapped through a copy of the current matrix to get the on-screen
		// rectangle, without changing matrix itself.
		Bitmap shownBitmap = scaledBitmap != null ? scaledBitmap : originalBitmap;
		RectF rect = new RectF(0, 0, shownBitmap.getWidth(),
				shownBitmap.getHeight());
		m.mapRect(rect);

		float height = rect.height();
		float width = rect.width();

		if (toVericalCenter) {
			int screenHeight = displayMetrics.heightPixels;
			// When the image is shorter than the screen it is centered: height 600 on a 1920 px
			// screen with top 100 gives deltaY = (1920 - 600) / 2 - 100 = 560. When it is taller,
			// only a gap at the top or bottom edge is closed.
			if (height < screenHeight) {
				deltaY = (screenHeight - height) / 2 - rect.top;
			} else if (rect.top > 0) {
				deltaY = -rect.top;
			} else if (rect.bottom < screenHeight) {
				deltaY = screenHeight - rect.bottom;
			}
		}

		if (toHorizontalCenter) {
			int screenWidth = displayMetrics.widthPixels;
			if (width < screenWidth) {
				deltaX = (screenWidth - width) / 2 - rect.left;
			} else if (rect.left > 0) {
				deltaX = -rect.left;
			} else if (rect.right < screenWidth) {
				deltaX = screenWidth - rect.right;
			}
		}
		matrix.postTranslate(deltaX, deltaY);
	}

	@Override
	public void onClick(View view) {
		Exist.b(Exist.a() ? 1 : 0);
		if (view == zoomInButton) {
			zoomIn();
		} else if (view == zoomOutButton) {
			zoomOut();
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		Exist.b(Exist.a() ? 1 : 0);
		ImageView imageView = (ImageView) view;
		// ACTION_MASK removes the pointer index bits, so multi-touch actions compare equal to the
		// plain constants.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			savedMatrix.set(matrix);
			startPoint.set(event.getX(), event.getY());
			touchMode = 1;
			break;
		case MotionEvent.ACTION_POINTER_UP:
		case MotionEvent.ACTION_UP:
			touchMode = 0;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			oldDistance = spacing(event);
			// A pinch starts only when the fingers are more than 10 px apart; this keeps a tiny
			// divisor out of the scale.
			if (oldDistance > 10f) {
				savedMatrix.set(matrix);
				midPoint(midPoint, event);
				touchMode = 2;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (touchMode == 1) {
				matrix.set(savedMatrix);
				// Drag moves the snapshot by the finger's total offset from where it first touched
				// down.
				matrix.postTranslate(event.getX() - startPoint.x, event.getY()
						- startPoint.y);
			} else if (touchMode == 2) {
				float newDistance = spacing(event);
				if (newDistance > 10f) {
					matrix.set(savedMatrix);
					float scale = newDistance / oldDistance;
					// The scale pivots on the midpoint fixed when the pinch began, not on the
					// current midpoint.
					matrix.postScale(scale, scale, midPoint.x, midPoint.y);
				}
			}
			break;

		}
		imageView.setImageMatrix(matrix);
		fixMatrixBounds();
		// Returning true consumes the event, so the later MOVE and UP events keep arriving here.
		return true;
	}
}
