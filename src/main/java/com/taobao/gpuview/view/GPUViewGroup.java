/*
 * Arranges GPU-rendered child views under one parent, and measures, draws and routes touches to
 * them. Children are added, removed and reordered through Runnables handed to safeTouchView, and
 * each of these calls is followed by invalidate. renderChild offsets the shared canvas matrix by
 * each child's position minus this group's scroll, adds the child's render-node transform and any
 * running Animation, then renders the child. dispatchTouchEvent locks a gesture onto the child
 * that accepted its down event, shifting event coordinates the same way rendering shifts the
 * canvas. Attach, detach and visibility changes are passed down to the children.
 */
package com.taobao.gpuview.view;

import android.graphics.Matrix;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.taobao.gpuview.Utils;
import com.taobao.gpuview.base.gl.GLCanvas;
import com.taobao.gpuview.base.operate.IObserver;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * Children are kept in one ordered list. Rendering walks it first to last, so later children draw
 * over earlier ones. A touch-down tries children last to first, so the child drawn on top that
 * takes the touch wins.
 */
public abstract class GPUViewGroup extends GPUView {
    private final LinkedList<GPUView> mComponents = new LinkedList<>();
    /**
     * Lets the anonymous Runnables below hand this group to children in addToParent and
     * removeFromParent.
     */
    private final GPUViewGroup thiz = this;
    /**
     * Child that accepted the current gesture's down event. It gets every later event until an up
     * or cancel arrives, or until a new down replaces it.
     */
    protected GPUView mMotionTarget;

    /**
     * Combines a parent spec with a child's requested dimension. The padding is taken off the
     * parent size first and the remainder is clamped at 0, so a 30 spec with 40 of padding gives
     * 0. Example with EXACTLY 500 and padding 40: a child width of 100 gives EXACTLY 100,
     * MATCH_PARENT gives EXACTLY 460, and WRAP_CONTENT gives AT_MOST 460.
     */
    public static int getChildMeasureSpec(int spec, int padding, int childDimension) {
        int specMode = View.MeasureSpec.getMode(spec);
        int specSize = View.MeasureSpec.getSize(spec) - padding;
        int size = Math.max(0, specSize);
        // A negative child dimension other than MATCH_PARENT or WRAP_CONTENT matches no branch, so
        // these defaults produce size 0 with mode 0, which is UNSPECIFIED.
        int resultSize = 0;
        int resultMode = 0;
        // Any other parent mode (including UNSPECIFIED) yields a zero-sized UNSPECIFIED spec
        switch (specMode) {
            case View.MeasureSpec.EXACTLY: {
                if (childDimension >= 0) {
                    resultSize = childDimension;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == LayoutParameter.MATCH_PARENT) {
                    // Child wants to be our size. So be it.
                    resultSize = size;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == LayoutParameter.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size;
                    resultMode = View.MeasureSpec.AT_MOST;
                }
                break;
            }

            // Under AT_MOST, only an explicit size becomes EXACTLY. With AT_MOST 500 and padding
            // 40, MATCH_PARENT and WRAP_CONTENT both become AT_MOST 460.
            case View.MeasureSpec.AT_MOST: {
                if (childDimension >= 0) {
                    // Child wants a specific size... so be it
                    resultSize = childDimension;
                    resultMode = View.MeasureSpec.EXACTLY;
                } else if (childDimension == LayoutParameter.MATCH_PARENT) {
                    // Child wants to be our size, but our size is not fixed.
                    // Constrain child to not be bigger than us.
                    resultSize = size;
                    resultMode = View.MeasureSpec.AT_MOST;
                } else if (childDimension == LayoutParameter.WRAP_CONTENT) {
                    // Child wants to determine its own size. It can't be
                    // bigger than us.
                    resultSize = size;
                    resultMode = View.MeasureSpec.AT_MOST;
                }
                break;
            }
        }
        return View.MeasureSpec.makeMeasureSpec(resultSize, resultMode);
    }

    public void addView(GPUView child, LayoutParameter layoutParameter) {
        addView(child, layoutParameter, false);
    }

    /**
     * If the child already has a parent, addToParent fails and nothing changes. With first set,
     * the child goes to the head of the list, so it draws beneath its siblings and is hit-tested
     * last.
     */
    public void addView(final GPUView child, final LayoutParameter layoutParameter, final boolean first) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                // The layout parameter is stored on the child before anything measures it, because
                // measureChild reads it. A child that joins while this group is already attached
                // goes to the same root right away, since onAttachToRootView only reaches children
                // present at attach time.
                if (Utils.checkExpression(child.addToParent(thiz), "The specified View already has a parent View.")) {
                    child.layoutParameter = layoutParameter;
                    if (first) {
                        mComponents.addFirst(child);
                    } else {
                        mComponents.addLast(child);
                    }
                    if (v_rootView != null) {
                        child.attachToRootView(v_rootView);
                    }
                    child.requestLayout();
                }
            }
        });
        invalidate();
    }

    public void bringToFront(final GPUView child) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                // Moving the child to the tail makes it draw over every sibling and be tried first
                // on the next touch down.
                mComponents.remove(child);
                mComponents.addLast(child);
            }
        });
        invalidate();
    }

    public void clearView() {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                GPUView child;
                // Children are unlinked from the tail toward the head, the reverse of drawing
                // order, and detached from the root only when this group has one.
                while (!mComponents.isEmpty()) {
                    child = mComponents.removeLast();
                    child.removeFromParent(thiz);
                    if (v_rootView != null) {
                        child.detachFromRootView();
                    }
                }
            }
        });
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Coordinates are truncated to int here and used only for the bounds test. Children
        // receive the event's own float coordinates after offsetting.
        int x = (int) event.getX();
        int y = (int) event.getY();
        int action = event.getAction();
        if (null != mMotionTarget) {
            // A new down while a gesture is still held means the old target never saw its end. It
            // gets a cancel built from a copy of this event, then the target is cleared and the
            // down is hit-tested afresh below.
            if (action == MotionEvent.ACTION_DOWN) {
                //忽略
                MotionEvent cancelEvent = MotionEvent.obtain(event);
                cancelEvent.setAction(MotionEvent.ACTION_CANCEL);
                dispatchTouchEvent(cancelEvent, x, y, mMotionTarget, false);
                cancelEvent.recycle();
                mMotionTarget = null;
            } else {
                // Events after the down go to the target without a bounds check, so a drag that
                // leaves the child still reaches it. This group reports the event as consumed
                // whatever the child returns.
                dispatchTouchEvent(event, x, y, mMotionTarget, false);
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                    mMotionTarget = null;
                }
                return true;
            }
        }

        // Only a touch-down picks a target: the topmost visible child whose bounds hold the point
        // and that takes the event. If no child takes it, the event goes to this view's own
        // handling.
        if (action == MotionEvent.ACTION_DOWN) {
            for (Iterator<GPUView> it = mComponents.descendingIterator(); it.hasNext(); ) {
                GPUView child = it.next();
                // Invisible children are skipped, even when the point lies inside their bounds.
                if (child.getVisibility() == View.VISIBLE && dispatchTouchEvent(event, x, y, child, true)) {
                    mMotionTarget = child;
                    return true;
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Visits children in list order, from head to tail. The observer must not add or remove
     * children of this group while the loop runs, since the loop iterates the list directly.
     */
    public final void foreachComponent(IObserver<GPUView> observer) {
        for (GPUView child : mComponents) {
            observer.observe(child);
        }
    }

    /**
     * Uses this group's own padding on both axes. The child's layoutParameter must already be set,
     * which addView does.
     */
    public void measureChild(GPUView child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        LayoutParameter layoutParameter = child.layoutParameter;

        final int childWidthMeasureSpec = getChildMeasureSpec(parentWidthMeasureSpec, v_paddings.left + v_paddings.right, layoutParameter.width);
        final int childHeightMeasureSpec = getChildMeasureSpec(parentHeightMeasureSpec, v_paddings.top + v_paddings.bottom, layoutParameter.height);

        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    public void removeView(final GPUView child) {
        safeTouchView(new Runnable() {
            @Override
            public void run() {
                // Reverses addView in this order: removal from the list, detach from the root when
                // this group has one, then release of the parent link.
                mComponents.remove(child);
                if (v_rootView != null) {
                    child.detachFromRootView();
                }
                child.removeFromParent(thiz);
            }
        });
        invalidate();
    }

    private boolean dispatchTouchEvent(MotionEvent event, int x, int y, GPUView view, boolean checkBounds) {
        Rect bounds = view.v_bounds;
        // dx and dy map this group's content coordinates to the child's, because child bounds sit
        // in content space shifted by this group's scroll. Example: with child left 100 and
        // scrollX 30, a touch at x 80 is content x 110, inside the bounds; dx is 70, so the child
        // sees x 10.
        final int dx = bounds.left - v_scrollX;
        final int dy = bounds.top - v_scrollY;
        if (!checkBounds || checkBounds(view, x + v_scrollX, y + v_scrollY)) {
            event.offsetLocation(-dx, -dy);
            if (view.dispatchTouchEvent(event)) {
                // The offset is undone on both paths, so the same event can be tried on the next
                // sibling and the caller sees the original coordinates.
                event.offsetLocation(dx, dy);
                return true;
            }
            event.offsetLocation(dx, dy);
            return false;
        }
        return false;
    }

    /**
     * Takes a point in this group's content coordinates, with scroll already added. Subclasses may
     * override it to replace the plain rectangle test.
     */
    public boolean checkBounds(GPUView view, int x, int y) {
        return view.v_bounds.contains(x, y);
    }

    public GPUView getChildAtIndex(int index) {
        return mComponents.get(index);
    }

    public int getChildCount() {
        return mComponents.size();
    }

    @Override
    public void onAttachToRootView(final GLRootView view) {
        foreachComponent(new IObserver<GPUView>() {
            @Override
            public void observe(GPUView component) {
                component.attachToRootView(view);
            }
        });
    }

    @Override
    public void onDetachFromRootView(final GLRootView view) {
        foreachComponent(new IObserver<GPUView>() {
            @Override
            public void observe(GPUView component) {
                component.detachFromRootView();
            }
        });
    }

    @Override
    public void onRender(GLCanvas canvas) {
        renderChild(canvas);
    }

    /**
     * The new visibility is forwarded only to children whose own visibility is VISIBLE.
     */
    @Override
    public void onVisibilityChanged(final int visibility) {
        foreachComponent(new IObserver<GPUView>() {
            @Override
            public void observe(GPUView component) {
                if (component.getVisibility() == View.VISIBLE) {
                    component.onVisibilityChanged(visibility);
                }
            }
        });
    }

    public void renderChild(final GLCanvas canvas) {
        foreachComponent(new IObserver<GPUView>() {
            @Override
            public void observe(GPUView component) {
                Rect bounds = component.v_bounds;
                final int dx = bounds.left - v_scrollX;
                final int dy = bounds.top - v_scrollY;

                Transformation localTransformation = canvas.getTransformation();
                Matrix localMatrix = localTransformation.getMatrix();
                // The translation goes straight onto the canvas's current matrix before
                // pushTransform. The opposite preTranslate at the end takes it back out; without
                // that, every later sibling would be shifted by this child's offset.
                localMatrix.preTranslate(dx, dy);

                Transformation translation = canvas.obtainTransformation();
                component.v_renderNode.getTransFormation(translation);
                canvas.pushTransform();
                // pushTransform saves the state, so the render-node and animation transforms added
                // here are dropped again by popTransform after the child renders.
                localTransformation.compose(translation);

                Animation animation = component.v_animation;
                if (animation != null) {
                    // getTransformation returns false once the animation has ended. Its final
                    // transform is still applied this frame, and the field is cleared so later
                    // frames skip it. Each frame with an animation calls invalidate, which keeps
                    // redraws coming until it ends.
                    if (!animation.getTransformation(canvas.getTime(), translation)) {
                        component.v_animation = null;
                    }
                    localTransformation.compose(translation);
                    invalidate();
                }

                // The pooled transformation can be returned before rendering because compose has
                // already folded its values into localTransformation.
                canvas.freeTransformation(translation);
                component.render(canvas);
                canvas.popTransform();

                localMatrix.preTranslate(-dx, -dy);
            }
        });
    }

    /**
     * Requested child size per axis. A non-negative value is an exact size, while MATCH_PARENT and
     * WRAP_CONTENT are the negative sentinels that getChildMeasureSpec handles.
     */
    public static class LayoutParameter {
        public static final int MATCH_PARENT = -1;
        public static final int WRAP_CONTENT = -2;
        public int width;
        public int height;

        public LayoutParameter(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }
}
