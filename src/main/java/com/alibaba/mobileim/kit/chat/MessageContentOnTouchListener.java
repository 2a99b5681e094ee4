/*
 * Touch handling for message content views. A gesture detector gets each event first, with the
 * touched view stored on the listener for that one call so the two-argument onDoubleTap can see
 * it. Events the detector does not claim fall through to a TextView's own touch handling, such as
 * link clicks. A caller sets the long-click flag so that the finger lift ending a long press is
 * swallowed.
 */
package com.alibaba.mobileim.kit.chat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

public class MessageContentOnTouchListener implements View.OnTouchListener {
	/**
	 * Both this and the detector stay null with the no-argument constructor; then only the
	 * long-click flag and the TextView fallback apply.
	 */
	private OnGestureAndDoubleTapListenerImpl mOnGestureAndDoubleTapListenerImpl = null;
	private GestureDetectorSub mGestureDetector = null;
	private boolean isLongClick;

	public MessageContentOnTouchListener() {
	}

	public MessageContentOnTouchListener(Context context, OnGestureAndDoubleTapListenerImpl onGestureAndDoubleTapListenerImpl) {
		this.mOnGestureAndDoubleTapListenerImpl = onGestureAndDoubleTapListenerImpl;
		this.mGestureDetector = new GestureDetectorSub(context, this.mOnGestureAndDoubleTapListenerImpl);
	}

	public void setIsLongClick(boolean isLongClick) {
		this.isLongClick = isLongClick;
	}

	public void performDoubleTap(View view, MotionEvent event) {
		if (mOnGestureAndDoubleTapListenerImpl != null) {
			mOnGestureAndDoubleTapListenerImpl.onDoubleTap(view, event);
		}
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// The up event after a long click is consumed and the flag cleared, so the text view does
		// not also treat that lift as a tap.
		if (event.getAction() == MotionEvent.ACTION_UP && isLongClick) {
			isLongClick = false;
			return true;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// Each new gesture starts with the flag clear, so a stale flag from an earlier press
			// cannot swallow the next lift.
			isLongClick = false;
		}

		if (mGestureDetector != null && mGestureDetector.onTouchEvent(view, event))
			return true;

		if (view instanceof TextView) {
			try {
				// Delegating lets clickable spans handle the tap. Activity-not-found and security
				// exceptions are logged and the event counts as handled, while a null pointer
				// exception reports it as not handled.
				return view.onTouchEvent(event);
			} catch (ActivityNotFoundException e) {
				e.printStackTrace();
			} catch (SecurityException e) {
				e.printStackTrace();
			} catch (NullPointerException e) {
				e.printStackTrace();
				return false;
			}
			return true;
		}
		return false;
	}

	public static class GestureDetectorSub extends GestureDetector {

		private OnGestureAndDoubleTapListenerImpl listener;

		public GestureDetectorSub(Context context, OnGestureAndDoubleTapListenerImpl listener) {
			super(context, listener);
			this.listener = listener;
		}

		/**
		 * The view is set before dispatch and cleared in finally, so getLvView is non-null only
		 * while an event is being processed. Any exception thrown during detection is reported as
		 * not consumed.
		 */
		public boolean onTouchEvent(View view, MotionEvent motionevent) {
			try {
				if (listener != null) {
					listener.setLvView(view);
				}
				return onTouchEvent(motionevent);
			} catch (Exception e) {
				return false;
			} finally {
				if (listener != null) {
					listener.setLvView(null);
				}
			}
		}
	}

	public static class OnGestureAndDoubleTapListenerImpl implements GestureDetector.OnDoubleTapListener, GestureDetector.OnGestureListener {
		private View lvView;

		/**
		 * 双击事件转发给 onDoubleTap(View, MotionEvent),<br/>
		 * 可使用getLvView()获取当前的LvView
		 */
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			// Routes the framework's double tap to the overload, passing the view currently being
			// dispatched.
			return onDoubleTap(lvView, e);
		}

		public View getLvView() {
			return lvView;
		}

		public void setLvView(View lvView) {
			this.lvView = lvView;
		}

		/**
		 * Does nothing by default; subclasses override this to react to a double tap on the given
		 * view.
		 */
		public boolean onDoubleTap(View lvView, MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDoubleTapEvent(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onDown(MotionEvent e) {
			return false;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			return false;
		}

		@Override
		public void onLongPress(MotionEvent e) {

		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			return false;
		}

		@Override
		public void onShowPress(MotionEvent e) {

		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}
}
