/*
 * Base class for views drawn with GL inside a GLRootView tree. It holds bounds, measured size,
 * paddings, flags, tags, a per-view transform and an optional animation, and leaves content
 * drawing to onRender. measure calls onMeasure; layout stores the bounds, then calls onLayout and
 * onViewSizeChanged when the size changed, or onLayout alone when a layout was requested. GL
 * resources requested before the view has a parent wait in mAttachSet and are forwarded once
 * addToParent runs. Most state changes go through safeTouchView, which routes them through the
 * root view once attached and runs them directly otherwise.
 */
package com.taobao.gpuview.view;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import com.taobao.gpuview.base.Size;
import com.taobao.gpuview.base.gl.Color;
import com.taobao.gpuview.base.gl.GLAttachable;
import com.taobao.gpuview.base.gl.GLCanvas;

import java.util.HashMap;
import java.util.HashSet;

public abstract class GPUView {
    /**
     * Bits of v_viewFlags. VISIBLE and INVISIBLE are the values used by setVisibility and
     * getVisibility, with INVISIBLE equal to FLAG_INVISIBLE.
     */
    public static final int FLAG_INVISIBLE = 0x0001;
    public static final int FLAG_LAYOUT_REQUESTED = 0x0002;
    public static final int FLAG_CLICKABLE = 0x0004;
    public static final int VISIBLE = 0x00;
    public static final int INVISIBLE = 0x01;
    /**
     * Position given by the last layout call; v_size mirrors its width and height.
     */
    protected final Rect v_bounds = new Rect();
    protected final Rect v_paddings = new Rect();
    public GPUViewGroup.LayoutParameter layoutParameter;
    protected final Size<Integer> v_size = new Size<>(0, 0);
    protected final RenderNode v_renderNode = new RenderNode();
    protected final Size<Integer> v_measured_size = new Size<>(0, 0);
    protected int v_viewFlags = 0;
    protected int v_scrollY = 0;
    protected int v_scrollX = 0;
    /**
     * Parent width and height from the last layout call, passed to Animation.initialize.
     */
    protected int v_pwidth;
    protected int v_pheight;
    protected Animation v_animation;
    protected GLRootView v_rootView;
    /**
     * Attachables requested before a parent exists; drained by addToParent.
     */
    protected final HashSet<GLAttachable> mAttachSet = new HashSet<>();
    /**
     * Null means no background is drawn.
     */
    private Color mBackgroundColor;
    /**
     * The single-argument setTag and getTag use the key def_tag, so setTag with that key writes
     * the same slot.
     */
    private final HashMap<String, Object> mTags = new HashMap<>();
    private GPUViewGroup mParentView;
    private OnClickListener mOnClickListener;

    private OnTouchListener mOnTouchListener;

    /**
     * Returns the spec size for AT_MOST and EXACTLY, and the default only for UNSPECIFIED. For
     * example, AT_MOST with 300 gives 300 whatever the default.
     */
    public static int getDefaultSize(int defaultSize, int measureSpec) {
        int result = defaultSize;

        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = defaultSize;
                break;
            case View.MeasureSpec.AT_MOST:
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }
    /**
     * Unlike getDefaultSize, AT_MOST caps the wanted size instead of replacing it: size 500 with
     * AT_MOST 300 gives 300, while size 200 gives 200. The result is a plain size with no state
     * bits.
     */
    public static int resolveSizeAndState(int size, int measureSpec) {
        int result = size;
        int specMode = View.MeasureSpec.getMode(measureSpec);
        int specSize = View.MeasureSpec.getSize(measureSpec);
        switch (specMode) {
            case View.MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            case View.MeasureSpec.AT_MOST:
                if (specSize < size) {
                    result = specSize;
                } else {
                    result = size;
                }
                break;
            case View.MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * Reports a change only when width or height differs, so moving a view without resizing it
     * returns false. Example: old (0,0,100,50) and new (20,10,120,60) both measure 100x50 and give
     * false, yet the new position is still stored.
     */
    private boolean setBounds(int l, int t, int r, int b) {
        boolean changed = false;
        if (r - l != v_bounds.right - v_bounds.left ||
                b - t != v_bounds.bottom - v_bounds.top) {
            changed = true;
        }
        final Rect v_bounds = this.v_bounds;
        final Size<Integer> v_size = this.v_size;
        safeTouchView(() -> {
            v_bounds.set(l, t, r, b);
            v_size.width = r - l;
            v_size.height = b - t;
        });
        return changed;
    }

    /**
     * Returns false and does nothing if a parent is already set. Shares the monitor with
     * requestAttachToGL, so each attachable is either flushed here or sent straight to the new
     * parent, never left in the set.
     */
    public final synchronized boolean addToParent(GPUViewGroup group) {
        if (mParentView != null) {
            return false;
        }
        mParentView = group;
        for (GLAttachable attachable : mAttachSet) {
            mParentView.requestAttachToGL(attachable);
        }
        mAttachSet.clear();
        return true;
    }

    /**
     * Only a different root triggers onAttachToRootView. An animation stored earlier is passed to
     * startAnimation again, so it is started and registered with the new root.
     */
    public final void attachToRootView(GLRootView rootView) {
        if (rootView != v_rootView) {
            v_rootView = rootView;
            onAttachToRootView(rootView);
            if (v_animation != null) {
                startAnimation(v_animation);
            }
        }
    }

    /**
     * The hook sees the old root before the field is cleared.
     */
    public final void detachFromRootView() {
        if (v_rootView != null) {
            onDetachFromRootView(v_rootView);
        }
        v_rootView = null;
    }

    public Object getTag() {
        return mTags.get("def_tag");
    }

    /**
     * Asks the whole root to redraw; does nothing while the view is invisible or not attached.
     */
    public void invalidate() {
        if ((v_viewFlags & FLAG_INVISIBLE) == 0 && v_rootView != null) {
            v_rootView.invalidate();
        }
    }

    public void onAttachToRootView(GLRootView root) {

    }

    public void onDetachFromRootView(GLRootView root) {

    }

    public void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    /**
     * Default measuring takes the spec size, or zero when the spec is UNSPECIFIED.
     */
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }

    /**
     * The background fills the view from its own origin, so drawing coordinates here are
     * view-local.
     */
    public void onRenderBackground(GLCanvas canvas) {
        if (mBackgroundColor != null) {
            canvas.drawRectangle(0, 0, v_size.width, v_size.height, 0, mBackgroundColor, true);
        }
    }

    public abstract void onRender(GLCanvas canvas);

    /**
     * This method is called after layout() if the size changed.
     */
    public void onViewSizeChanged(Size<Integer> size) {

    }

    public void onVisibilityChanged(int visibility) {

    }

    /**
     * A touch listener takes precedence and its result is returned. Otherwise a clickable view
     * consumes every event and fires the click on ACTION_UP inside its bounds. A view that is
     * neither returns false.
     */
    public boolean onTouch(MotionEvent event) {
        if (mOnTouchListener != null) {
            return mOnTouchListener.onTouch(this, event);
        } else if (isClickable()) {
            int x = (int) event.getX();
            int y = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_UP:
                    // Event coordinates are shifted by the bounds origin before testing against
                    // v_bounds. With bounds (100,50,300,150), local (20,30) becomes (120,80),
                    // which is inside.
                    if (v_bounds.contains(x + v_bounds.left, y + v_bounds.top) && mOnClickListener != null) {
                        mOnClickListener.onClick(this);
                    }
                    break;
            }
            return true;
        }
        return false;
    }

    /**
     * Without a root view the runnable is dropped, not queued.
     */
    public final void postWorkRunnable(Runnable run) {
        GLRootView rootView = v_rootView;
        if (rootView != null) {
            rootView.postWorkRunnable(run);
        }
    }

    /**
     * Same as postWorkRunnable: the runnable is dropped when there is no root view.
     */
    public final void postWorkRunnableDelayed(Runnable run, long delay) {
        GLRootView rootView = v_rootView;
        if (rootView != null) {
            rootView.postWorkRunnableDelayed(run, delay);
        }
    }

    /**
     * Clears the parent only when the given group is the current one, so a removal from an older
     * group leaves a newer parent in place.
     */
    public final void removeFromParent(GPUViewGroup group) {
        if (mParentView == group) {
            mParentView = null;
        }
    }

    /**
     * Skipped entirely while invisible. The background is drawn first so the content lies on top.
     */
    public final void render(GLCanvas canvas) {
        if ((v_viewFlags & FLAG_INVISIBLE) != 0) {
            return;
        }
        onRenderBackground(canvas);
        onRender(canvas);
    }

    /**
     * Null is ignored. Without a parent the attachable waits in mAttachSet, where duplicates
     * collapse.
     */
    public final void requestAttachToGL(GLAttachable attachable) {
        if (attachable == null) {
            return;
        }
        synchronized (this) {
            if (mParentView != null) {
                mParentView.requestAttachToGL(attachable);
            } else {
                mAttachSet.add(attachable);
            }
        }
    }

    /**
     * Removes any pending copy, then asks the parent, or the root view when there is no parent, to
     * detach it.
     */
    public final void requestDetachFromGL(GLAttachable attachable) {
        if (attachable == null) {
            return;
        }
        synchronized (this) {
            mAttachSet.remove(attachable);
            if (mParentView != null) {
                mParentView.requestDetachFromGL(attachable);
            } else if (v_rootView != null) {
                v_rootView.requestDetachFromGL(attachable);
            }
        }
    }

    /**
     * Marks this view and walks up the parents until the root view's content pane. A view with
     * neither a parent nor a root only sets the flag.
     */
    public void requestLayout() {
        v_viewFlags |= FLAG_LAYOUT_REQUESTED;
        if (mParentView != null) {
            mParentView.requestLayout();
        } else if (v_rootView != null) {
            v_rootView.requestLayoutContentPane();
        }
    }

    /**
     * Once attached, the root view decides how the change is run; before that it runs at once on
     * the calling thread.
     */
    public void safeTouchView(Runnable run) {
        if (v_rootView != null) {
            v_rootView.safeTouchView(run);
        } else {
            run.run();
        }
    }

    public final void setBackgroundColor(int color) {
        safeTouchView(() -> {
            Color c = new Color(color);
            // Alpha at or below 0.001 clears the background so nothing is drawn for it.
            mBackgroundColor = 0.001 < c.a ? c : null;
        });
    }

    public void setClickable(boolean clickable) {
        safeTouchView(() -> {
            if (clickable) {
                v_viewFlags |= FLAG_CLICKABLE;
            } else {
                v_viewFlags &= ~FLAG_CLICKABLE;
            }
        });
    }

    public final void setMeasuredDimension(int width, int height) {
        v_measured_size.width = width;
        v_measured_size.height = height;
    }

    /**
     * Setting a listener also makes the view clickable, which onTouch requires before it fires
     * clicks.
     */
    public void setOnClickListener(OnClickListener listener) {
        setClickable(true);
        mOnClickListener = listener;
    }

    public void setOnTouchListener(OnTouchListener listener) {
        mOnTouchListener = listener;
    }

    public void setPaddings(int l, int t, int r, int b) {
        safeTouchView(() -> v_paddings.set(l, t, r, b));
    }

    /**
     * Transform setters redraw; the pivot setters below do not.
     */
    public GPUView setRotation(float rotation) {
        v_renderNode.setRotation(rotation);
        invalidate();
        return this;
    }

    public GPUView setScaleX(float sx) {
        v_renderNode.setScaleX(sx);
        invalidate();
        return this;
    }

    public GPUView setScaleY(float sy) {
        v_renderNode.setScaleY(sy);
        invalidate();
        return this;
    }

    public void setTag(Object tag) {
        mTags.put("def_tag", tag);
    }

    public GPUView setTranslateX(float tx) {
        v_renderNode.setTranslateX(tx);
        invalidate();
        return this;
    }

    public GPUView setTranslateY(float ty) {
        v_renderNode.setTranslateY(ty);
        invalidate();
        return this;
    }

    public Object getTag(String key) {
        return mTags.get(key);
    }

    public void setTag(String key, Object tag) {
        mTags.put(key, tag);
    }

    public boolean dispatchTouchEvent(MotionEvent event) {
        return onTouch(event);
    }

    public final Rect getBounds() {
        return v_bounds;
    }

    public Size<Integer> getMeasuredSize() {
        return v_measured_size;
    }

    public float getPivotX() {
        return v_renderNode.getPivotX();
    }

    public GPUView setPivoX(float px) {
        v_renderNode.setPivotX(px);
        return this;
    }

    public float getPivotY() {
        return v_renderNode.getPivotY();
    }

    public GPUView setPivoY(float py) {
        v_renderNode.setPivotY(py);
        return this;
    }

    public float getRotation() {
        return v_renderNode.getRotation();
    }

    public float getScaleX() {
        return v_renderNode.getScaleX();
    }

    public float getScaleY() {
        return v_renderNode.getScaleY();
    }

    public final Size<Integer> getSize() {
        return v_size;
    }

    public final int getVisibility() {
        return (v_viewFlags & FLAG_INVISIBLE) == 0 ? VISIBLE : INVISIBLE;
    }

    public boolean isClickable() {
        return (v_viewFlags & FLAG_CLICKABLE) == FLAG_CLICKABLE;
    }

    /**
     * Three outcomes. If the size changed, the request flag is cleared and onLayout(true) then
     * onViewSizeChanged run. If the size is the same but requestLayout was called, onLayout(false)
     * runs. Otherwise no hook runs. Example: a 100x50 view laid out again at 100x50 without a
     * request only updates its stored bounds.
     */
    public void layout(final int l, final int t, final int r, final int b, final int pw, final int ph) {
        safeTouchView(() -> {
            v_pwidth = pw;
            v_pheight = ph;
            if (setBounds(l, t, r, b)) {
                v_viewFlags &= ~FLAG_LAYOUT_REQUESTED;
                onLayout(true, l, t, r, b);
                onViewSizeChanged(v_size);
            } else if ((v_viewFlags & FLAG_LAYOUT_REQUESTED) != 0) {
                v_viewFlags &= ~FLAG_LAYOUT_REQUESTED;
                onLayout(false, l, t, r, b);
            }
        });
    }

    public final void measure(int widthMeasureSpec, int heightMeasureSpec) {
        onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setVisibility(int visibility) {
        safeTouchView(() -> {
            // Setting the current value returns early, so onVisibilityChanged fires only on a real
            // change. Any value other than VISIBLE hides the view.
            if (visibility == getVisibility()) {
                return;
            }
            if (visibility == VISIBLE) {
                v_viewFlags &= ~FLAG_INVISIBLE;
            } else {
                v_viewFlags |= FLAG_INVISIBLE;
            }
            onVisibilityChanged(visibility);
            // Calls the root directly because invalidate() skips invisible views, and hiding must
            // still trigger a redraw.
            if (v_rootView != null) {
                v_rootView.invalidate();
            }
        });
    }

    /**
     * The animation is always stored and initialized with the current size and parent size, but it
     * is started and registered only once a root view exists. attachToRootView repeats this call
     * at that point.
     */
    public final void startAnimation(Animation animation) {
        safeTouchView(() -> {
            this.v_animation = animation;
            animation.initialize(v_size.width, v_size.height, v_pwidth, v_pheight);
            if (v_rootView != null) {
                animation.start();
                v_rootView.registerAnimation(animation);
            }
        });
    }

    /**
     * Holds the per-view rotation, scale, translation and pivot. valueSetted marks which groups
     * were ever set, so untouched groups add nothing.
     */
    public final static class RenderNode {
        private final static int SCALE = 0;
        private final static int ROTATION = 1;
        private final static int TRANSLATE = 2;
        private float pivotX = 0, pivotY = 0;
        private float translateX = 0, translateY = 0;
        private float scaleX = 1, scaleY = 1;
        private float rotation = 0;
        private boolean[] valueSetted = new boolean[3];
        private Transformation mTempTransformation = new Transformation();

        private void reset() {
            valueSetted[SCALE] = valueSetted[ROTATION] = valueSetted[TRANSLATE] = false;
        }

        private void setRotation(float rotation) {
            valueSetted[ROTATION] = true;
            this.rotation = rotation;
        }

        private void setScaleX(float scaleX) {
            valueSetted[SCALE] = true;
            this.scaleX = scaleX;
        }

        private void setScaleY(float scaleY) {
            valueSetted[SCALE] = true;
            this.scaleY = scaleY;
        }

        private void setTranslateX(float translateX) {
            valueSetted[TRANSLATE] = true;
            this.translateX = translateX;
        }

        private void setTranslateY(float translateY) {
            valueSetted[TRANSLATE] = true;
            this.translateY = translateY;
        }

        /**
         * Composes onto t in the order rotation, scale, translation. The pivot applies to rotation
         * and scale only, and one temporary Transformation is reused for each step.
         */
        public void getTransFormation(Transformation t) {
            if (valueSetted[ROTATION]) {
                this.mTempTransformation.getMatrix().setRotate(rotation, pivotX, pivotY);
                t.compose(mTempTransformation);
            }
            if (valueSetted[SCALE]) {
                this.mTempTransformation.getMatrix().setScale(scaleX, scaleY, pivotX, pivotY);
                t.compose(this.mTempTransformation);
            }
            if (valueSetted[TRANSLATE]) {
                this.mTempTransformation.getMatrix().setTranslate(translateX, translateY);
                t.compose(this.mTempTransformation);
            }
        }

        private float getPivotX() {
            return pivotX;
        }

        private void setPivotX(float px) {
            this.pivotX = px;
        }

        private float getPivotY() {
            return pivotY;
        }

        private void setPivotY(float py) {
            this.pivotY = py;
        }

        private float getRotation() {
            return rotation;
        }

        private float getScaleX() {
            return scaleX;
        }

        private float getScaleY() {
            return scaleY;
        }
    }

    public interface OnClickListener {
        void onClick(GPUView v);
    }

    /**
     * The returned value becomes onTouch's result and bypasses click handling.
     */
    public interface OnTouchListener {
        boolean onTouch(GPUView v, MotionEvent event);
    }
}
