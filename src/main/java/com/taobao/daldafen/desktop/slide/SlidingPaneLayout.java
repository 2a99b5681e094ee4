package com.taobao.daldafen.desktop.slide;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * The main screen's slide-out menu: the first child is the menu, the last child the content,
 * which slides right to uncover the menu. The pane opens and closes by code, or by dragging from
 * the left edge when event interception is on.
 */
public class SlidingPaneLayout extends FrameLayout {

    /** Follows the pane: how far it is open (0 closed, 1 open); firstFrame marks the first call of a move. */
    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset, boolean firstFrame);

        void onPanelOpened(View panel, boolean firstFrame);

        void onPanelClosed(View panel, boolean firstFrame);
    }

    private static final float OPEN_RATIO = 0.8f;
    private static final long ANIMATION_MS = 250;

    private PanelSlideListener mListener;
    private boolean mCanInterceptEvent = true;
    private boolean mBackDim;
    private int mEdgeSize;
    private float mSlideOffset;
    private boolean mFirstFrame = true;
    private float mDownX;
    private boolean mDragging;
    private float mDragStartOffset;
    private ValueAnimator mAnimator;
    private final int mTouchSlop;

    public SlidingPaneLayout(Context context) {
        this(context, null);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingPaneLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mEdgeSize = (int) (24 * context.getResources().getDisplayMetrics().density);
        setWillNotDraw(false);
    }

    public void setPanelSlideListener(PanelSlideListener listener) {
        mListener = listener;
    }

    /** Whether a drag from the left edge may open the pane. */
    public void setCanInterceptEvent(boolean canInterceptEvent) {
        mCanInterceptEvent = canInterceptEvent;
    }

    /** Width in pixels of the left edge where a drag starts. */
    public void setEdgeSize(int edgeSize) {
        mEdgeSize = edgeSize;
    }

    /** Whether the uncovered menu is dimmed while the pane is partly open. */
    public void setBackDim(boolean backDim) {
        mBackDim = backDim;
        invalidate();
    }

    /** Background behind the menu. */
    public void setLightBgDrawable(Drawable drawable) {
        setBackground(drawable);
    }

    public boolean isOpen() {
        return mSlideOffset >= 1f;
    }

    public void openPane() {
        animateTo(1f);
    }

    public void closePane() {
        animateTo(0f);
    }

    private View content() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private int range() {
        return (int) (getWidth() * OPEN_RATIO);
    }

    private void animateTo(float target) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        if (getWidth() == 0) {
            setOffset(target);
            return;
        }
        mAnimator = ValueAnimator.ofFloat(mSlideOffset, target);
        mAnimator.setDuration(ANIMATION_MS);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setOffset((Float) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    private void setOffset(float offset) {
        float clamped = Math.max(0f, Math.min(1f, offset));
        if (clamped == mSlideOffset && !mFirstFrame) {
            return;
        }
        mSlideOffset = clamped;
        View content = content();
        if (content != null) {
            content.setTranslationX(range() * clamped);
        }
        invalidate();
        if (mListener != null && content != null) {
            boolean first = mFirstFrame;
            mFirstFrame = false;
            mListener.onPanelSlide(content, clamped, first);
            if (clamped >= 1f) {
                mListener.onPanelOpened(content, first);
                mFirstFrame = true;
            } else if (clamped <= 0f) {
                mListener.onPanelClosed(content, first);
                mFirstFrame = true;
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!mCanInterceptEvent || !isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                boolean fromEdge = mDownX <= mEdgeSize || isOpen();
                if (fromEdge && Math.abs(dx) > mTouchSlop) {
                    mDragging = true;
                    mDragStartOffset = mSlideOffset;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!mDragging) {
            return super.onTouchEvent(ev);
        }
        int range = range();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (range > 0) {
                    float start = mDragStartOffset * range;
                    setOffset((start + ev.getX() - mDownX) / range);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                animateTo(mSlideOffset > 0.5f ? 1f : 0f);
                return true;
            default:
                return true;
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mBackDim && mSlideOffset > 0f && mSlideOffset < 1f) {
            int alpha = (int) (0x99 * (1f - mSlideOffset));
            canvas.save();
            canvas.clipRect(0, 0, range() * mSlideOffset, getHeight());
            canvas.drawColor(Color.argb(alpha, 0, 0, 0));
            canvas.restore();
        }
    }
}
