/*
 * Makes a floating ball that lives in its own overlay window and moves by rewriting its
 * WindowManager params. setWindowManager must run before any move, since the positioning methods
 * write those params and call updateViewLayout. Touches are intercepted once a drag starts. Each
 * move then follows the finger and is forwarded to the listeners. Release either snaps the ball to
 * the nearer side or, through the gesture detector's onFling, throws it to a side or animates it
 * into the close point. Drag state, touch origins and listeners are inherited from
 * WWFloatBallFrameLayout.
 */
package com.taobao.daldafen.module.im.floatball.widget;

import android.content.Context;
import android.graphics.Point;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.alibaba.icbu.app.seller.R;

public class WWFloatball extends WWFloatBallFrameLayout implements GestureDetector.OnGestureListener {


    /**
     * Where the ball rests after a drag; setParkingPoint reuses one Point, so a reference from
     * getParkingPoint follows later changes.
     */
    protected Point mParkingPoint;

    /** 手机屏幕宽度 */
    protected int mScreenWidth;

    /** 手机屏幕高度 */
    protected int mScreenHeight;

    protected WindowManager.LayoutParams params;
    protected WindowManager mWindowManager;




    /**
     * 设置所在的容器
     *
     * @param windowManager
     */
    public void setWindowManager(WindowManager windowManager, WindowManager.LayoutParams params) {
        // Params are kept by reference and shared with the moving animations, which write x and y
        // into the same object. A failure while placing the ball at its default spot is swallowed.
        mWindowManager = windowManager;
        this.params = params;
        try {
            resetParkingPoint();
        } catch (Throwable e) {
            // ignored
        }
    }

    private void resetParkingPoint(){
        // Default spot is the right edge at three quarters of screen height: a 1080x1920 screen
        // with params.width 150 gives (930, 1440). The last move point is zeroed too.
        setParkingPoint(mScreenWidth - params.width , mScreenHeight*3/4);
        mLastMovePoint.set(0, 0);
        params.x = this.getParkingPoint().x;
        params.y = this.getParkingPoint().y;
        mWindowManager.updateViewLayout(this, params);
    }
    public void resetParkingPoint(int x,int y){
        // Unlike the no-argument version, this leaves the last move point unchanged.
        setParkingPoint(x, y);
        params.x = this.getParkingPoint().x;
        params.y = this.getParkingPoint().y;
        mWindowManager.updateViewLayout(this, params);
    }
    public void resetPoint(){
        mLastMovePoint.set(0, 0);
        params.x = this.getParkingPoint().x;
        params.y = this.getParkingPoint().y;
        mWindowManager.updateViewLayout(this, params);
    }
    public void clearAnimation() {
        // Moving animations run on mTouchView rather than this view, so both must be cleared to
        // stop one.
        this.mTouchView.clearAnimation();
        super.clearAnimation();
    }
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    private void setParkingPoint(int x,int y){
        if (mParkingPoint != null) {
            mParkingPoint.set(x, y);
        } else {
            mParkingPoint = new Point(x, y);
        }
    }

    /**
     * 窗口最终移动停留的位置
     *
     * @return
     */
    public Point getParkingPoint() {
        return this.mParkingPoint;
    }

    /**
     * 最后一次移动窗口时所在的位置点
     *
     * @return
     */
    public Point getLastParkingPoint() {
        return this.mLastMovePoint;
    }

    public WWFloatball(Context context) {
        super(context);
        this.initMember(context);
    }

    public WWFloatball(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.initMember(context);
    }

    public WWFloatball(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initMember(context);
    }

    /**
     * 初始化ChatHeads需要的成员变量值
     *
     * @param context
     */
    public void initMember(Context context) {
        // The detector reports to this class's callbacks, of which only onFling does work.
        mGestureDetector = new GestureDetector(context, this);

        DisplayMetrics displaymetrics = new DisplayMetrics();
        displaymetrics = context.getResources().getDisplayMetrics();
        //屏幕宽带像素数据
        mScreenWidth = displaymetrics.widthPixels;
        //屏幕高带像素数据-
        mScreenHeight = displaymetrics.heightPixels;


        // Gives a non-null parking point before setWindowManager places the ball.
        this.setParkingPoint(0, 0);
        // 头部图片显示
        this.mHeadImageView.setImageResource(R.drawable.chathead_default);
    }

    /**
     * 计算新where点位置
     */
    public void computeParkingPoint(View view, int newX, int newY) {

        //最终停留的位置点
        int x = newX;
        int y = newY;

        // Keeps the ball fully on screen vertically: y is clamped to 0..screenHeight - view
        // height.
        if (mScreenHeight - view.getHeight() < y) {
            y = mScreenHeight - view.getHeight();
        } else if (y < 0) {
            y = 0;
        }

        // Snaps to the nearer side by the ball's left x: on a 1080 screen with a 150-wide view,
        // x=600 goes to 930 and x=400 goes to 0.
        if (x >= mScreenWidth / 2) {
            x = 0 + (mScreenWidth - view.getWidth());
        } else {
            x = 0;
        }

        this.setParkingPoint(x, y);
        //移动ChatHeads到指定的位置
        this.toTargetPoint(this.mTouchView, this.getParkingPoint());
    }

    /**
     * 移动ChatHeads到指定的位置
     *
     * @param pointF
     */
    public void toTargetPoint(View animatedView, Point pointF) {
        // The animation is hosted by the given view but moves this whole window through the shared
        // params, starting from their current position.
        ChildMovingAnimimation animimation = ChildMovingAnimimation.newInstance(this, pointF.y, pointF.x, this.params, this.mWindowManager);
        animatedView.startAnimation(animimation);
    }



    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        //如果已经到了关闭悬浮图标位置
        if (needCloseAnim(e2)) {
            return true;
        }

        // Throws under 300 px/s horizontally fall through to the normal release, which snaps to
        // the nearer side.
        if (Math.abs(velocityX) < 300) {
            return false;
        }

        if(this.needChangeSide(e2)) {
            return true;
        }

        return false;
    }

    private boolean needChangeSide(MotionEvent mFlingEvent){

        /*
         * 公式:直线斜率=(y1-y2)/(x1-x2) = k == fy/fx for now
         * y = kx + B
         * y1= k*x1 + B
         * B = y1 - kx1
         * we have : x1,y1,fx,fy
         */
        int x = (int) (mInitialX + (mFlingEvent.getRawX() - mInitialTouchX));
        int y = (int) (mInitialY + (mFlingEvent.getRawY() - mInitialTouchY));

        float fx = x - this.mLastMovePoint.x;
        float fy = y - this.mLastMovePoint.y;
        int newX = -1;
        int newY = -1;
        // No horizontal motion means no side to aim at, and the divisions below would be by zero.
        if(fx == 0){
            return false;
        }
        if(fx > 0 ){
            newX = mScreenWidth - params.width;
            // Right side: from (500,800) with last point (480,790), fx=20 and fy=10; on a 1080
            // screen with width 150, newX=930 and newY = 800 + 10*430/20 = 1015.
            newY = y + (int) ((fy)*(newX-x)/fx);
        }else{
            newX = 0;
            // Left side: from (500,800) with last point (520,790), fx=-20, so newY = 800 -
            // 10*500/(-20) = 1050.
            newY = y -(int) ((fy)*(x)/fx);
        }
        if(newY > mScreenHeight - params.height){
            newY = mScreenHeight - params.height;
        }
        if(newY < 0){
            newY = 0;
        }
        // The drag is ended here because a true fling result skips the release case in
        // onTouchEvent.
        endDrag(mFlingEvent);
        endScaleZoom();
        this.setParkingPoint(newX, newY);
        ChildMovingAnimimation animimation = ChildMovingAnimimation.newInstance(this, newY,newX, this.params, this.mWindowManager);
        mTouchView.startAnimation(animimation);
        return true;
    }

    private boolean needCloseAnim(final MotionEvent e2) {
        //如果已经到了关闭悬浮图标位置
        if (mClosePoint == null) {
            return false;
        }

       /*
        * 公式:直线斜率=(y1-y2)/(x1-x2) = k == fy/fx for now
        * u = (180/pi)*arctan((y1-y2)/(x1-x2))
        * 直线角度 =  (180/pi)*arctan(fy/fx)
        * in this method we have : x1,y1,fx,fy
        */
        int currenX = (int) (mInitialX + (e2.getRawX() - mInitialTouchX));
        int currentY = (int) (mInitialY + (e2.getRawY() - mInitialTouchY));
        int startX = this.mLastMovePoint.x;
        int startY = this.mLastMovePoint.y;
        int endX = this.mClosePoint.x;
        int endY = this.mClosePoint.y;
        // Compares two headings from the previous position, in degrees from atan2: toward the
        // close point and toward the current position. With a start of (500,500) and the close
        // point at (500,1500) the close heading is 90; a current point of (510,600) gives about
        // 84.3, inside a slop of 10.
        double areaAngle = Math.toDegrees(Math.atan2(endY - startY, endX - startX));
        double angle = Math.toDegrees(Math.atan2(currentY - startY, currenX - startX));

        //如果手势落在目标区域，则进入关闭流程
        boolean moveToClosePosition = (areaAngle - mOffsetDegreesSlop < angle) && (areaAngle + mOffsetDegreesSlop > angle);
        if (moveToClosePosition) {
            // Runs from the current params to the close point, keeping the fling event's pressure
            // and device values for the events it synthesizes.
            ClosingMoveAnimimation animimation = new ClosingMoveAnimimation(this, this.mClosePoint.y, this.mClosePoint.x, e2);
            mTouchView.startAnimation(animimation);
            return true;
        }
        return false;
    }


    @Override
    public void determineDrag(MotionEvent event) {
        int currenX = (int) (mInitialX + (event.getRawX() - mInitialTouchX));
        int currentY = (int) (mInitialY + (event.getRawY() - mInitialTouchY));
        //判断是否触发拖动事件
        if (!mIsDisableDrag && (Math.abs((this.mLastMovePoint.x - currenX)) > this.mTouchSlop
                || Math.abs((this.mLastMovePoint.y - currentY)) > this.mTouchSlop)) {
            startDrag(event);
        }
    }

    /**
     * 定义Chat Head窗口移动的动画
     *
     */
    public static class ChildMovingAnimimation extends Animation {
        public final static int Duration_Time = 400;

        public final static float OverShoot_Tension = 1.5f;

        protected WindowManager mWindowManager;
        protected View mView;
        protected int originalTop;
        protected int originalLeft;

        protected int targetTop;
        protected int targetLeft;

        protected int extraTop;
        protected int extraLeft;

        protected WindowManager.LayoutParams mParams;


        public ChildMovingAnimimation(View view, int targetTop, int targetLeft, WindowManager.LayoutParams params, WindowManager wm) {
            mView = view;
            this.targetTop = targetTop;
            this.targetLeft = targetLeft;
            // The start is the params' position when the animation is built, so params must
            // already hold the release point.
            originalTop = params.y;
            originalLeft = params.x;
            extraTop = this.targetTop - originalTop;
            extraLeft = this.targetLeft - originalLeft;
            this.mParams = params;
            this.mWindowManager = wm;
        }

        public static final ChildMovingAnimimation newInstance(View view, int targetTop, int targetLeft, WindowManager.LayoutParams params, WindowManager wm) {
            ChildMovingAnimimation anim = new ChildMovingAnimimation(view, targetTop, targetLeft, params, wm);
            anim.setDuration(ChildMovingAnimimation.Duration_Time);
            anim.setInterpolator(new OvershootInterpolator(ChildMovingAnimimation.OverShoot_Tension));
            return anim;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Same formula on both axes: left = targetLeft - extraLeft*(1 - t). From x=600 to 930,
            // extraLeft is 330 and t=0.5 gives 765. Overshoot carries t past 1, so the ball passes
            // the edge briefly before settling.
            int top = (int) (targetTop - extraTop * (1 - interpolatedTime));
            int left = (int) (targetLeft - extraLeft * (1 - interpolatedTime));
            mParams.x = left;
            mParams.y = top;
            this.mWindowManager.updateViewLayout(mView, mParams);
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

    }

    /**
     * 关闭的时候使用的动画
     *
     */
    public class ClosingMoveAnimimation extends Animation {
        public final static int Duration_Time = 200;

        private WWFloatBallFrameLayout mView;
        private int originalTop;
        private int originalLeft;

        private int targetTop;
        private int targetLeft;

        private int extraTop;
        private int extraLeft;

        private boolean mIsEndAnim = false;

        private ClosingMoveAnimimation(WWFloatBallFrameLayout view, int targetTop, int targetLeft, MotionEvent upEvent) {
            mView = view;
            this.targetTop = targetTop;
            this.targetLeft = targetLeft;
            originalTop = params.y;
            originalLeft = params.x;
            extraTop = this.targetTop - originalTop;
            extraLeft = this.targetLeft - originalLeft;
            this.setDuration(ClosingMoveAnimimation.Duration_Time);
            // Only values are copied, so the event itself is not held after construction.
            pressure = upEvent.getPressure();
            size = upEvent.getSize();
            metaState = upEvent.getMetaState();
            xPrecision = upEvent.getXPrecision();
            yPrecision = upEvent.getYPrecision();
            deviceId = upEvent.getDeviceId();
            edgeFlags = upEvent.getEdgeFlags();
        }

        private float pressure;
        private float size;
        private int metaState;
        private float xPrecision;
        private float yPrecision;
        private int deviceId;
        private int edgeFlags;

        public MotionEvent obtainMotionEvent(int action) {
            int x, y;
            // Synthetic events carry the window's current x and y as their coordinates, not the
            // finger's raw position.
            x = params.x;
            y = params.y;
            MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x
                    , y, pressure, size, metaState, xPrecision, yPrecision, deviceId, edgeFlags);
            return event;
        }

        @Override
        public void applyTransformation(float interpolatedTime, Transformation t) {
            // Set after the final frame, so later frames neither move the window nor post a second
            // up.
            if (mIsEndAnim) {
                return;
            }
            //执行移动动画
            int top = (int) (targetTop - extraTop * (1 - interpolatedTime));
            int left = (int) (targetLeft - extraLeft * (1 - interpolatedTime));
            params.x = left;
            params.y = top;
            mWindowManager.updateViewLayout(mView, params);
            mView.requestLayout();

            // Each frame sends a synthetic move to every listener, as a real drag move does, and
            // recycles it once all have seen it.
            MotionEvent motionEvent = this.obtainMotionEvent(MotionEvent.ACTION_MOVE);
            for (ChatHeadsListener listener : listenerSet) {
                listener.onChatHeadsTouchEvent(mView, motionEvent, MotionEvent.ACTION_MOVE);
            }
            motionEvent.recycle();

            // On the last frame a synthetic up is posted 50 ms later to end the drag and zoom,
            // which the fling path skipped.
            if (interpolatedTime == 1) {
                this.mIsEndAnim = true;

                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        MotionEvent motionEvent = obtainMotionEvent(MotionEvent.ACTION_UP);
                        endDrag(motionEvent);
                        endScaleZoom();
                        motionEvent.recycle();
                    }
                }, 50);

            }
        }


        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
        }

    }


    /**
     * 点击屏幕且暂不移动及抬起的瞬间触发
     */

    @Override
    public boolean onDown(MotionEvent e) {

        // Returning false lets a down fall through to the ACTION_DOWN case in onTouchEvent.
        return false;
    }

    /**
     * 按着屏幕不移动达到长按时长后触发
     */

    @Override
    public void onLongPress(MotionEvent e) {

    }

    /**
     * 按住屏幕并拖动
     */

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // False so drag moves reach the ACTION_MOVE case in onTouchEvent, which moves the window.
        return false;
    }

    /**
     *轻触屏幕（还没松开，moved为0）100ms后触发
     */

    @Override
    public void onShowPress(MotionEvent e) {

    }

    /**
     * 单击发生时候的回调
     */

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        // False lets a tap's up reach the release case in onTouchEvent.
        return false;
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        // Masked so pointer index bits do not hide the action.
        int action = ev.getAction() & MotionEvent.ACTION_MASK;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.mInitialX = this.params.x;
                this.mInitialY = this.params.y;
                this.mInitialTouchX = ev.getRawX();
                this.mInitialTouchY = ev.getRawY();
                //需要在初始化就把最后一次的位置点设置为手指接触屏幕的位置

                int newX = (int) (mInitialX + (ev.getRawX() - mInitialTouchX));
                int newY = (int) (mInitialY + (ev.getRawY() - mInitialTouchY));

                mLastMovePoint.x = newX;
                mLastMovePoint.y = newY;
                break;
            case MotionEvent.ACTION_MOVE:
                this.determineDrag(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                endDrag(ev);
                endScaleZoom();
                return false;
        }

        // Once a move has flagged a drag, returning true takes the rest of the gesture away from
        // the children.
        return mIsBeingDragged;
    }

    /**
     * 处理事件<br/>
     * 主要处理UP，MOVE事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mIsBeingDragged) {
            return super.onTouchEvent(event);
        }

        // A fling the detector handles consumes the up here, skipping the release case below.
        if (mGestureDetector.onTouchEvent(event)) {
            return true;
        }

        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.mInitialX = this.params.x;
                this.mInitialY = this.params.y;
                this.mInitialTouchX = event.getRawX();
                this.mInitialTouchY = event.getRawY();
                //如果是单点触摸，则进入检查是否可以拖动流程

                this.determineDrag(event);


                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int newX = (int) (mInitialX + (event.getRawX() - mInitialTouchX));
                int newY = (int) (mInitialY + (event.getRawY() - mInitialTouchY));

                mLastMovePoint.x = this.params.x;
                mLastMovePoint.y = this.params.y;

                // Params take the release point without a layout update; the parking animation
                // reads them as its start.
                this.params.x = newX;
                this.params.y = newY;

                // 可见且不在关闭区域时才进入停靠动画
                if (this.getVisibility() == View.VISIBLE && !isInCloseArea()) {
                    computeParkingPoint(this, newX, newY);
                }

                endDrag(event);
                endScaleZoom();
                return true;
            case MotionEvent.ACTION_MOVE:
                // mWindowManager is null until setWindowManager runs; until then moves are
                // consumed without moving the window.
                if (mIsBeingDragged && mWindowManager != null) {
                    int currenX = (int) (mInitialX + (event.getRawX() - mInitialTouchX));
                    int currentY = (int) (mInitialY + (event.getRawY() - mInitialTouchY));


                    // Keeping the previous position gives needChangeSide and needCloseAnim the
                    // direction of the latest move.
                    mLastMovePoint.x = this.params.x;
                    mLastMovePoint.y = this.params.y;

                    this.params.x = currenX;
                    this.params.y = currentY;
                    try {
                        // Layout update failures are swallowed; params already hold the new
                        // position.
                        mWindowManager.updateViewLayout(this, this.params);
                    } catch (Exception e) {

                    }
                    //调用监听器的onTouch方法
                    for (ChatHeadsListener listener : listenerSet) {
                        // Listeners get the real move event, with the action passed separately.
                        listener.onChatHeadsTouchEvent(WWFloatball.this, event, MotionEvent.ACTION_MOVE);
                    }
                }
                return true;

        }

        return true;
    }
}
