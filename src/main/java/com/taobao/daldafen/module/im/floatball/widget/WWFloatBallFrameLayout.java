/*
 * A chat-head bubble that the user drags by rewriting its left and top margins inside a
 * FrameLayout or RelativeLayout parent. On down, onInterceptTouchEvent records the start positions
 * and adds padding. On move, determineDrag starts a drag once travel passes mTouchSlop; the layout
 * then intercepts, and onTouchEvent moves the margins and reports ACTION_DRAG_MOVE to listeners. A
 * fling aimed within mOffsetDegreesSlop degrees of mClosePoint starts ChildMovingAnimimation,
 * which slides the margins there and then sends a synthetic up that ends the drag. The static
 * sCurrentTouch lets one bubble own a gesture while every other bubble swallows events.
 */
package com.taobao.daldafen.module.im.floatball.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewConfigurationCompat;

import com.alibaba.icbu.app.seller.R;

import java.util.HashSet;
import java.util.Set;

public class WWFloatBallFrameLayout extends FrameLayout implements WWFloatBallRecycleArea.CloseTargetListener, GestureDetector.OnGestureListener {
    /*
     * 当前触摸的View。（HASH）
     */
    public static int sCurrentTouch = 0;
    protected String mChatType;
    private String mUserId;
    protected String mAvatar;
    protected OnHeadClickListener mOnClickListener;
    protected View mTouchView;
    protected ImageView mHeadImageView;
    protected TextView mHeadRightTextView;
    protected GestureDetector mGestureDetector;
    /**
     * Largest angle, in degrees, between the fling direction and the direction to mClosePoint that
     * still triggers the close animation; init sets it to 15.
     */
    protected double mOffsetDegreesSlop;
    /**
     * Left (x) and top (y) margins the close animation moves to; while null, flings never animate.
     */
    protected Point mClosePoint;
    protected boolean mIsInCloseArea;
    private boolean mIsFocus = false;//是否是焦点状态
    protected float mInitialTouchX;// 最初的X
    protected float mInitialTouchY;// 最初的Y
    protected float mInitialX; // 最开始Layout的Left
    protected float mInitialY;
    // 按下时用于放大的内边距。
    protected int mActionDownOffset = 10;

    protected boolean mIsBeingDragged = false;
    /**
     * Margin position at ACTION_DOWN that determineDrag measures travel against.
     */
    protected int mInitialOffsetX;
    protected int mInitialOffsetY;
    protected int mTouchSlop = 5; // 拖动的灵敏度
    protected boolean mIsDisableDrag = false; // 拖动功能组件控制开关
    private long mUpdateTime; // 更新的时间

    public WWFloatBallFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // init is overridable and runs before subclass field initializers, so an override must not
        // rely on them.
        init(context);
    }

    public interface ChatHeadsListener {
        public void onChatHeadsTouchEvent(WWFloatBallFrameLayout chathead, MotionEvent event, int ACTION_TYPE);
    }

    public interface OnHeadClickListener {
        public void onHeadClick(WWFloatBallFrameLayout chathead);
    }

    /**
     * A HashSet, so a listener added twice is notified once, and the notification order is
     * unspecified.
     */
    protected Set<ChatHeadsListener> listenerSet = new HashSet<ChatHeadsListener>();

    /**
     * Read only by the animation to choose which LayoutParams cast to use; onTouchEvent checks the
     * params type with instanceof instead.
     */
    protected boolean mIsRelativeLayoutParent = false;// 父布局是否是RelativeLayout

    /**
     * Margins from before the latest move step; onFling measures the fling direction from here.
     */
    protected Point mLastMovePoint = new Point(0, 0);

    /**
     * Sends no visual transform; on each frame it rewrites the view's margins and reports a
     * synthetic move to listeners.
     */
    public class ChildMovingAnimimation extends Animation {
        public static final int Duration_Time = 200;
        private int targetTop;// 目标位置的Top
        private int targetLeft;// 目标位置的Left

        private int originalTop;// 原始位置的Top
        private int originalLeft;// 原始位置的Left

        private int extraTop;// 差值位置的Top
        private int extraLeft;// 差值位置的Left

        private WWFloatBallFrameLayout mView; // 要动画到目标位置的View

        private float pressure;
        private float size;
        private int metaState;
        private float xPrecision;
        private float yPrecision;
        private int deviceId;
        private int edgeFlags;

        private boolean mIsEndAnim = false;

        /**
         * Takes the top before the left. It captures the start margins and the distance to the
         * target, and copies the event fields used to build the synthetic events.
         */
        private ChildMovingAnimimation(WWFloatBallFrameLayout view, int top, int left, MotionEvent event) {
            mView = view;
            targetTop = top;
            targetLeft = left;
            if (mIsRelativeLayoutParent) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                originalTop = layoutParams.topMargin;
                originalLeft = layoutParams.leftMargin;
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                originalTop = layoutParams.topMargin;
                originalLeft = layoutParams.leftMargin;
            }
            extraTop = targetTop - originalTop;
            extraLeft = targetLeft - originalLeft;
            setDuration(Duration_Time);

            pressure = event.getPressure();
            size = event.getSize();
            metaState = event.getMetaState();
            xPrecision = event.getXPrecision();
            yPrecision = event.getYPrecision();
            deviceId = event.getDeviceId();
            edgeFlags = event.getEdgeFlags();
        }

        @Override
        public void initialize(
                int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // After the final frame has run, further calls do nothing, so only one delayed up is
            // posted.
            if (mIsEndAnim) {
                return;
            }
            // The margin eases from the original to the target. For example, with original top 100
            // and target 400, extraTop is 300; at time 0.5 newTop is 400 - 300 * 0.5 = 250, and at
            // 1.0 it is exactly 400.
            final int newTop = (int) (targetTop - extraTop * (1.0f - interpolatedTime));// 现场View的新Top
            final int newLeft = (int) (targetLeft - extraLeft * (1.0f - interpolatedTime)); // 现场View的新Left

            if (mIsRelativeLayoutParent) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                layoutParams.setMargins(newLeft, newTop, 0, 0);
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                layoutParams.setMargins(newLeft, newTop, 0, 0);
            }
            mView.requestLayout();
            // The synthetic move carries the current margins as its coordinates, not raw screen
            // coordinates.
            MotionEvent event = obtainMotionEvent(MotionEvent.ACTION_MOVE); // obtain Move Event
            for (ChatHeadsListener listener : listenerSet) { // 通知监听
                listener.onChatHeadsTouchEvent(mView, event, ChatHeadViewContainer.ACTION_DRAG_MOVE);
            }
            event.recycle(); // Obtain的类型，需要Recycle
            // At the last frame it posts an up 50 ms later, so endDrag sends ACTION_DRAG_DROP and
            // the padding is cleared.
            if (interpolatedTime == 1.0f) {// 动画结束切换Move -> UP
                mIsEndAnim = true;
                Handler handler = getHandler();
                // A detached view has no handler; in that case the drop and the padding reset are
                // skipped.
                if (handler == null) {
                    return;
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MotionEvent event = obtainMotionEvent(MotionEvent.ACTION_UP); // Obtain Up Event
                        endDrag(event); // Call Up
                        endScaleZoom();
                        event.recycle();  // Obtain的类型，需要Recycle
                    }
                }, 50);
            }
        }

        /**
         * 获取将移动到的Event事件
         */
        public MotionEvent obtainMotionEvent(int action) {
            // Builds an event located at the view's current margins, with its down and event times
            // both set to now.
            int eventLeft;
            int eventTop;
            if (mIsRelativeLayoutParent) {
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mView.getLayoutParams();
                eventLeft = layoutParams.leftMargin;
                eventTop = layoutParams.topMargin;
            } else {
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                eventLeft = layoutParams.leftMargin;
                eventTop = layoutParams.topMargin;
            }
            return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(),
                    action, eventLeft, eventTop, pressure, size, metaState, xPrecision, yPrecision, deviceId, edgeFlags);
        }
    }

    /**
     * 确定是否需要打开拖动
     */
    public void determineDrag(MotionEvent event) {
        // The finger's travel is added to the start position. For example, with mInitialX 100, a
        // down at raw 500 and now raw 525, the current offset is 125; 25 is more than a slop of
        // 20, so the drag starts.
        int currentOffsetX = (int) (mInitialX + (event.getRawX() - mInitialTouchX));
        int currentOffsetY = (int) (mInitialY + (event.getRawY() - mInitialTouchY));
        // mIsBeingDragged is not checked, so every call past the threshold fires ACTION_DRAG_START
        // again.
        if ((Math.abs(mInitialOffsetX - currentOffsetX) > mTouchSlop || Math.abs(mInitialOffsetY - currentOffsetY) > mTouchSlop) && !mIsDisableDrag) { // 拖动
            startDrag(event);
        }
    }

    /**
     * 结束拖动
     */
    public void endDrag(MotionEvent event) {
        // Listeners get a drop only if a drag was active; the flag is cleared in either case.
        if (mIsBeingDragged) {
            for (ChatHeadsListener listener : listenerSet) {
                listener.onChatHeadsTouchEvent(this, event, ChatHeadViewContainer.ACTION_DRAG_DROP);
            }
        }
        mIsBeingDragged = false;
    }

    public void init(Context context) {
        ViewConfigurationCompat.getScaledPagingTouchSlop(ViewConfiguration.get(context));
        // Drag threshold in pixels, replacing the field default of 5.
        mTouchSlop = 20;

        mTouchView = new View(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mTouchView.setLayoutParams(layoutParams);

        mTouchView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onHeadClick(WWFloatBallFrameLayout.this);
                }
            }
        });
        // Added at index 0 before the inflated head, so it ends up at index 1, draws on top and
        // takes the clicks.
        addView(mTouchView, 0);

        View view = View.inflate(context, R.layout.wx_chathead_layout, null);
        mHeadImageView = (ImageView) view.findViewById(R.id.wx_chathead_headimage);
        mHeadRightTextView = (TextView) view.findViewById(R.id.wx_chathead_headtext);
        addView(view, 0);

        // The detector is fed only from onTouchEvent while a drag is active; only onFling does
        // real work.
        mGestureDetector = new GestureDetector(context, this);

        mOffsetDegreesSlop = 15;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Releases the shared touch owner first, even when no animation follows.
        sCurrentTouch = 0;

        if (mClosePoint == null) { //  如果没有定义关闭位置，不走动画
            return false;
        }

        // Converts the fling's final raw position into margin coordinates, the same way a move
        // does.
        int offsetX = (int) (mInitialX + (e2.getRawX() - mInitialTouchX));
        int offsetY = (int) (mInitialY + (e2.getRawY() - mInitialTouchY));
        boolean inSlope = false;

        int lastMoveX = mLastMovePoint.x;
        int lastMoveY = mLastMovePoint.y; // 上一次移动的位置
        int targetX = mClosePoint.x;
        int targetY = mClosePoint.y; // 目标位置
        // atan2 gives screen-space angles. For example, with last move (100,100) and close point
        // (100,400) the target is 90°; a fling at (110,300) gives atan2(200,10) ≈ 87.1°, a
        // difference of 2.9 that is below 15, so the bubble animates.
        double targetDegrees = Math.toDegrees(Math.atan2(targetY - lastMoveY, targetX - lastMoveX)); // 目标方向
        double currentDegrees = Math.toDegrees(Math.atan2(offsetY - lastMoveY, offsetX - lastMoveX)); // 用户方向

        // IEEEremainder wraps the difference into [-180, 180], so 179° against -179° counts as 2°,
        // not 358°.
        double deltaDegrees = Math.abs(Math.IEEEremainder(currentDegrees - targetDegrees, 360));
        if (deltaDegrees < mOffsetDegreesSlop) {
            inSlope = true;
        }

        if (inSlope) {
            // The constructor takes the top first, so y is passed before x.
            startAnimation(new ChildMovingAnimimation(this, mClosePoint.y, mClosePoint.x, e2)); // 移动到目标位置
            return true;
        }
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

    public WWFloatBallFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WWFloatBallFrameLayout(Context context) {
        super(context);
        init(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Another bubble owns the gesture, so intercept to keep this bubble's children from
        // getting its events.
        if (sCurrentTouch != 0 && sCurrentTouch != hashCode()) {
            return true;
        }

        // Masking removes the pointer index bits, so multi-touch variants compare as their base
        // action.
        final int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            // Clears the owner, ends any drag and removes the padding, but does not intercept, so
            // the touch view can still receive the click.
            case MotionEvent.ACTION_UP:
                sCurrentTouch = 0;
                endDrag(ev); // 结束拖动

                endScaleZoom();

                return false;
            case MotionEvent.ACTION_DOWN:
                sCurrentTouch = hashCode();
                mInitialX = getLeft();
                mInitialY = getTop();
                mInitialTouchX = ev.getRawX();
                mInitialTouchY = ev.getRawY();
                // At down the finger has not moved, so these offsets equal mInitialX and
                // mInitialY.
                mLastMovePoint.x = mInitialOffsetX = (int) (mInitialX + (ev.getRawX() - mInitialTouchX));
                mLastMovePoint.y = mInitialOffsetY = (int) (mInitialY + (ev.getRawY() - mInitialTouchY));

                startScaleZoom();

                break;
            case MotionEvent.ACTION_MOVE:
                determineDrag(ev);
                break;
            default:
                break;
        }
        // Once a drag starts, intercepting sends the rest of the gesture to onTouchEvent instead
        // of the touch view.
        return mIsBeingDragged && !mIsDisableDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action;
        if (sCurrentTouch != 0 && sCurrentTouch != hashCode()) {
            return true;
        }
        // Without an active drag, ordinary FrameLayout handling applies.
        if (!mIsBeingDragged) {
            return super.onTouchEvent(ev);
        }
        boolean mGestureReturn = mGestureDetector.onTouchEvent(ev); // 手势检测（用于确定用户模式）
        // When onFling starts the animation, the up is consumed here and endDrag is skipped; the
        // animation's delayed up ends the drag instead.
        if (mGestureReturn) {
            return true;
        }
        // Unlike the intercept path this is not masked, so pointer actions that carry an index
        // fall to the default branch.
        action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                sCurrentTouch = 0;
                endDrag(ev);
                endScaleZoom();
                break;
            case MotionEvent.ACTION_DOWN:
                sCurrentTouch = hashCode();
                mInitialX = getLeft();
                mInitialY = getTop();
                mInitialTouchX = ev.getRawX();
                mInitialTouchY = ev.getRawY();
                determineDrag(ev); // 打开拖动
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    // New margins are the start position plus the finger's travel since down;
                    // mInitialX, mInitialY and the touch origin stay fixed throughout the drag.
                    int currentOffsetX = (int) (mInitialX + (ev.getRawX() - mInitialTouchX));
                    int currentOffsetY = (int) (mInitialY + (ev.getRawY() - mInitialTouchY));

                    // RelativeLayout and FrameLayout params are separate subclasses of
                    // MarginLayoutParams, so at most one of these two branches runs; under any
                    // other parent the view does not move, but listeners are still told.
                    if (getLayoutParams() instanceof RelativeLayout.LayoutParams) {
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) getLayoutParams();
                        mLastMovePoint.x = layoutParams.leftMargin; // 记录上一次移动的位置X
                        mLastMovePoint.y = layoutParams.topMargin; // 记录上一次移动的位置Y
                        layoutParams.setMargins(currentOffsetX, currentOffsetY, 0, 0);
                        setLayoutParams(layoutParams);
                    }
                    if (getLayoutParams() instanceof FrameLayout.LayoutParams) {
                        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                        mLastMovePoint.x = layoutParams.leftMargin; // 记录上一次移动的位置X
                        mLastMovePoint.y = layoutParams.topMargin; // 记录上一次移动的位置Y
                        layoutParams.setMargins(currentOffsetX, currentOffsetY, 0, 0);
                        setLayoutParams(layoutParams); // Move View
                    }

                    for (ChatHeadsListener listener : listenerSet) { // Move Listener
                        listener.onChatHeadsTouchEvent(this, ev, ChatHeadViewContainer.ACTION_DRAG_MOVE);
                    }
                }
                break;
            default:
                break;
        }
        return true;
    }

    public void setHeadRightText(CharSequence text){
        // Stays null when a subclass init does not inflate the head layout.
        if(mHeadRightTextView == null){
            return;
        }
        // Null or empty text hides the label instead of showing a blank one.
        if(TextUtils.isEmpty(text)){
            mHeadRightTextView.setVisibility(View.GONE);
        }else{
            mHeadRightTextView.setVisibility(View.VISIBLE);
            mHeadRightTextView.setText(text);
        }
    }

    /**
     * 设置关闭区域的目标位置。
     */
    public void setClosePoint(Point pointClose) {
        // The point's x is used as the left margin and y as the top margin.
        mClosePoint = pointClose;
    }

    /**
     * 设置是否处于气泡关闭位置。
     */
    @Override
    public void setIsInCloseArea(boolean isInCloseArea) {
        // Only stored here; it is read back through isInCloseArea.
        mIsInCloseArea = isInCloseArea;
    }

    /**
     * 移除监听
     */
    public void removeListener(ChatHeadsListener listener) {
        listenerSet.remove(listener);
    }

    /**
     * 添加监听
     */
    public void addListener(ChatHeadsListener listener) {
        // Null is ignored, so iteration never hits a null listener.
        if (listener == null) {
            return;
        }
        listenerSet.add(listener);
    }

    /**
     * This overload takes the head listener, not View's listener, and leaves the clickable state
     * unchanged.
     */
    public void setOnClickListener(OnHeadClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public void setOnHeadClickListener(OnHeadClickListener listener){
        // Also makes the layout clickable if it is not already.
        if (!isClickable()){
            setClickable(true);
        }
        this.mOnClickListener = listener;
    }

    public boolean isInCloseArea() {
        return mIsInCloseArea;
    }

    // 扩大效果。
    public void startScaleZoom() {
        // Applies the same padding on all four sides; isScale checks only the left side.
        setPadding(mActionDownOffset, mActionDownOffset, mActionDownOffset,
                mActionDownOffset);
    }

    // 结束扩大效果
    public void endScaleZoom() {
        setPadding(0, 0, 0, 0);
    }

    /**
     * 是否处于放大状态。
     * @return 内边距大于0时为true。
     */
    public boolean isScale() {
        return getPaddingLeft() > 0;
    }

    public void startDrag(MotionEvent event) {
        // Listeners are notified before the flag is set, so isDragged still returns false inside
        // ACTION_DRAG_START callbacks.
        for (ChatHeadsListener listener : listenerSet) {
            listener.onChatHeadsTouchEvent(this, event, ChatHeadViewContainer.ACTION_DRAG_START);
        }
        mIsBeingDragged = true;
    }

    /**
     * 是否正在拖动
     */
    public boolean isDragged() {
        return mIsBeingDragged;
    }

    /**
     * 设置拖动开关
     */
    public void setDisableDrag(boolean isDisableDrag) {
        // Blocks new drags and stops interception; a drag already being handled in onTouchEvent
        // keeps moving the bubble.
        mIsDisableDrag = isDisableDrag;
    }

    public String getAvatar() {
        return mAvatar;
    }

    public void setAvatar(String avatar) {
        this.mAvatar = avatar;
    }

    public String getChatType() {
        return mChatType;
    }

    public void setChatType(String chatType) {
        this.mChatType = chatType;
    }

    public long getUpdateTime() {
        return mUpdateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.mUpdateTime = updateTime;
    }

    public boolean isFocus() {
        return mIsFocus;
    }

    public void setFocus(boolean focus) {
        this.mIsFocus = focus;
    }

    public CharSequence getHeadRightText() {
        return mHeadRightTextView.getText();
    }

    public ImageView getHeadImageView() {
        return mHeadImageView;
    }

    public String getUserId() {
        return mUserId;
    }

    public void setUserId(String userId) {
        this.mUserId = userId;
    }
}
