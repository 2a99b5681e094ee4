/*
 * Hosts editable decoration children plus a delete button and a scale-rotate button, and routes
 * touches itself instead of using the framework's rectangular hit test. On a down, the overriding
 * dispatchTouchEvent asks preDispatchTouchEvent to pick the topmost visible child whose bounds
 * contain the point once its scale and rotation are undone; later events of that gesture go to the
 * same child. A down on an editable child makes it the only one in edit mode, and moves then drag
 * it by changing its margins. The two buttons are kept on the element's transformed top-right and
 * bottom-right corners. Dragging the scale button sets the element's scale and rotation, and a
 * listener is told about removals and finished edits.
 */
package com.taobao.ugcvision.widgets;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taobao.gpuview.Log;
import com.taobao.ugcvision.element.ImageLoader;

public class NDecorEditLayout extends FrameLayout {
    private static final String TAG = "DecorEditLayout";


    /**
     * Last pointer position used for dragging; it advances only by the whole pixels actually
     * moved, so fractions carry over to the next move.
     */
    private float mOldX = 0;
    private float mOldY = 0;
    private float mNewX = 0;
    private float mNewY = 0;

    /**
     * Limits for the scale set from the scale button, applied in scaleChild.
     */
    private static float MIN_SCALE_FACTOR = (float) 0.3;
    private static float MAX_SCALE_FACTOR = (float) 4.0;


    /**
     * Scratch matrix and values reused by postionEditWidget to map button centers through the edit
     * element's scale and rotation.
     */
    private Matrix matrix = new Matrix();
    private float[] matrixValue = new float[9];

    /**
     * Side in pixels of both square buttons; a top margin of minus twice this value parks a button
     * above the layout, which is how the buttons are hidden.
     */
    private static int BTN_WIDTH = 80;

    private ImageView mDeleteButton;

    private ImageView mScaleButton;

    /**
     * Edit element center captured on the scale button's down and read on each move of that
     * gesture.
     */
    private int editCenterx;
    private int editCenterY;

    /**
     * Half-diagonal of the edit element at the start of a scale drag; centerPoint and firstPoint
     * hold the center and the unrotated bottom-right corner, and secondPoint holds the current
     * pointer.
     */
    private float initDistance;
    private Point centerPoint = new Point();
    private Point firstPoint = new Point();
    private Point secondPoint = new Point();
    /**
     * Child that took the current gesture's down; later events go to it without a bounds check
     * until up or cancel.
     */
    private View mMotionTarget;

    public NDecorEditLayout(Context context) {
        super(context);
        initEditButton();
    }


    /**
     * Scratch objects for checkBounds and getBounds; getBounds returns this same Rect, so its
     * result holds only until the next call.
     */
    private Matrix transform = new Matrix();
    private float[] transformVal = new float[9];
    private Rect rect = new Rect();

    /**
     * Checks whether the point lies inside the child's bounds, undoing the child's scale and rotation first.
     */
    public boolean checkBounds(View child, int xOffset, int yOffset) {
        // Builds the inverse of the child's transform about its margin-based center: rotate back
        // first, then divide by the scale, so the point can be tested against the plain rectangle.
        // Example: a 100x100 child at margin (0,0) with scale 2 has center (50,50); a touch at
        // (120,50) maps to x = 50 + 70/2 = 85 and hits, while (160,50) maps to 105 and misses.
        transform.reset();
        transform.preScale(1 / child.getScaleX(), 1 / child.getScaleY(), getViewCenterX(child), getViewCenterY(child));
        transform.preRotate(-child.getRotation(), getViewCenterX(child), getViewCenterY(child));

        // 设置旋转或缩放
        transform.getValues(transformVal);
        // Applies the affine part of the 3x3 matrix by hand and truncates the result to whole
        // pixels.
        int tranX = (int) (xOffset * transformVal[0] + yOffset * transformVal[1] + transformVal[2]);
        int tranY = (int) (xOffset * transformVal[3] + yOffset * transformVal[4] + transformVal[5]);
        if (getBounds(child).contains(tranX, tranY)) {
            return true;
        } else {
            return false;
        }

    }

    private Rect getBounds(View child) {

        // The rectangle comes from the margins and the laid-out size, so gravity and translation
        // are ignored; the cast requires FrameLayout params on the child.
        FrameLayout.LayoutParams params = (LayoutParams) child.getLayoutParams();
        rect.set(params.leftMargin, params.topMargin, params.leftMargin + child.getWidth(), params.topMargin + child.getHeight());
        return rect;
    }


    @Override
    public void removeView(View view) {
        // Removing any editable child also parks both buttons, whether or not that child was the
        // one being edited.
        if (view instanceof NEditableElement) {

            hideEditButton();
            requestLayout();
            super.removeView(view);
        } else {
            super.removeView(view);
        }
    }

    private boolean preDispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();
        final int action = ev.getAction();
        boolean handled = false;

        // During a gesture, each non-down event goes to the stored target unchecked and counts as
        // handled; up or cancel ends the gesture.
        if (mMotionTarget != null) {
            // this is weird, we got a pen down, but we thought it was
            // already down!
            // fall through.
            if (action != MotionEvent.ACTION_DOWN) {
                dispatchTouchEvent(ev, x, y, mMotionTarget, false);
                if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
                    mMotionTarget = null;
                }
                handled = true;
                return handled;
            }
            // this is a button we must have missed a prior up
            MotionEvent up = MotionEvent.obtain(ev);
            up.setAction(MotionEvent.ACTION_CANCEL);
            mMotionTarget = null;
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // Children are tried from the top of the drawing order down, and the first visible one
            // whose transformed bounds contain the point takes the gesture.
            for (int i = getChildCount() - 1; i >= 0; --i) {
                View child = getChildAt(i);

                if (child.getVisibility() == View.VISIBLE) {
                    if (dispatchTouchEvent(ev, x, y, child, true)) {
                        mMotionTarget = child;
                        handled = true;
                        break;
                    }
                }
            }
        }
        // False when a down hits no child, and for any non-down event with no target.
        return handled;
    }

    /**
     * Shifts the event by the child's margins into the child's frame, lets the child handle it,
     * and shifts it back on both paths so the caller still sees layout coordinates; with check
     * true, the transformed bounds must contain the point first.
     */
    private boolean dispatchTouchEvent(MotionEvent ev, final int xOffset, final int yOffset, View child, boolean check) {
        int xShift = getBounds(child).left;
        int yShift = getBounds(child).top;
        boolean ret = false;
        if (!check || checkBounds(child, xOffset, yOffset)) {
            ev.offsetLocation(-xShift, -yShift);
            ret = child.dispatchTouchEvent(ev);
            if (ret) {
                ev.offsetLocation(xShift, yShift);
                return true;
            }
            ev.offsetLocation(xShift, yShift);
        }
        return false;
    }


    private void initEditButton() {
        mDeleteButton = new ImageView(getContext());
        mDeleteButton.setImageBitmap(ImageLoader.loadImageFromAssets("icon_decor_del.png"));
        // Removes whichever child is in edit mode, then reports it to the listener.
        mDeleteButton.setOnClickListener((View v) -> {
            NEditableElement child = getEditElement();
            removeView(child);
            if (null != mOnEditListner) {
                mOnEditListner.onRemove(child);
            }
        });
        mDeleteButton.setClickable(true);

        mScaleButton = new ImageView(getContext());
        mScaleButton.setImageBitmap(ImageLoader.loadImageFromAssets("icon_decor_scale.png"));
        mScaleButton.setOnTouchListener((View v, MotionEvent event) ->
        {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // On down, records the element center, its unrotated bottom-right corner and
                    // the half-diagonal from integer halves; a 201x101 element gives sqrt(100² +
                    // 50²), about 111.8.
                    editCenterx = getViewCenterX(getEditElement());
                    editCenterY = getViewCenterY(getEditElement());

                    int w = getEditElement().getWidth();
                    int h = getEditElement().getHeight();
                    initDistance = (float) Math.sqrt(Math.pow(w / 2, 2) + Math.pow(h / 2, 2));
                    centerPoint.set(editCenterx, editCenterY);
                    firstPoint.set(editCenterx + w / 2, editCenterY + h / 2);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The event arrives in the button's frame, so adding the button's margins
                    // returns it to layout coordinates.
                    int x = (int) event.getX() + ((LayoutParams) v.getLayoutParams()).leftMargin;
                    int y = (int) event.getY() + ((LayoutParams) v.getLayoutParams()).topMargin;
                    float newDistance = (float) Math.sqrt(Math.pow(x - editCenterx, 2) + Math.pow(y - editCenterY, 2));
                    secondPoint.set(x, y);
                    // Both results are absolute, not changes since the last move: the angle is
                    // measured from the unrotated corner, and with a half-diagonal of 111.8 a
                    // pointer 223.6 pixels from the center gives scale 2.
                    float angle = angle(centerPoint, firstPoint, secondPoint);
                    float scale = newDistance / initDistance;

                    scaleChild(getEditElement(), scale);
                    Log.d(TAG, String.format("ratate angle1 = %f, secondPoint = (%d, %d), firstPoint = (%d, %d), centerPoint = (%d, %d)",
                            angle, secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y, centerPoint.x, centerPoint.y));
                    // angle yields NaN when the pointer sits exactly on the center, so the
                    // rotation and the button repositioning inside rotateChild are skipped for
                    // that move.
                    if (!Float.isNaN(angle)) {
                        rotateChild(getEditElement(), angle);
                    }
                    requestLayout();
                    break;

                case MotionEvent.ACTION_UP:

                    NEditableElement element = getEditElement();

                    if ((null != mOnEditListner) && (null != element)) {
                        mOnEditListner.onEditFinished(element);
                    }

                    break;


            }
            // Consumes every action so the whole gesture stays on the button.
            return true;
        });

        // Both buttons start parked above the layout; postionEditWidget moves them once an element
        // enters edit mode.
        FrameLayout.LayoutParams deleteParams = new LayoutParams(BTN_WIDTH, BTN_WIDTH);
        deleteParams.topMargin = -BTN_WIDTH * 2;

        FrameLayout.LayoutParams rotateParams = new LayoutParams(BTN_WIDTH, BTN_WIDTH);
        rotateParams.topMargin = -BTN_WIDTH * 2;

        addView(mDeleteButton, deleteParams);
        addView(mScaleButton, rotateParams);
    }

    public float angle(Point shareVertex, Point point1, Point point2) {
        // Uses the law of cosines on squared side lengths, with the products computed in int
        // before widening.
        float a = (point1.x - shareVertex.x) * (point1.x - shareVertex.x) + (point1.y - shareVertex.y) * (point1.y - shareVertex.y);
        float b = (point2.x - shareVertex.x) * (point2.x - shareVertex.x) + (point2.y - shareVertex.y) * (point2.y - shareVertex.y);

        // Sign from the cross product: in y-down screen coordinates a positive value is a
        // clockwise turn, matching View rotation. Example: vertex (0,0), point1 (10,0) and point2
        // (0,10) give cosine 0 and a cross product of 100, so the result is +90.
        boolean leftOrRight = (point1.x - shareVertex.x) * (point2.y - shareVertex.y) - (point1.y - shareVertex.y) * (point2.x - shareVertex.x) > 0;

        double radian = (a + b - ((point2.x - point1.x) * (point2.x - point1.x) + (point2.y - point1.y) * (point2.y - point1.y))) / (2 * Math.sqrt(a) * Math.sqrt(b));
        // The clamp absorbs rounding past ±1, which would make acos return NaN.
        if (radian > 1) {
            radian = 1;
        } else if (radian < -1) {
            radian = -1;
        }

        double radians = Math.acos(radian);

        if (leftOrRight) {
            return (float) Math.toDegrees(radians);
        } else {
            return (float) -Math.toDegrees(radians);
        }
    }

    /**
     * Moves an editable child by the whole pixels of a delta; the caller keeps the fractional part
     * for the next move.
     */
    private void moveChild(View child, float xOffset, float yOffset) {

        Log.d(TAG, "move child xOffset: " + xOffset + "  yOffset: " + yOffset);

        if (null == child) {
            return;
        }

        if (!(child instanceof NEditableElement)) {
            return;
        }

        LayoutParams params = (LayoutParams) child.getLayoutParams();

        params.leftMargin += (int) xOffset;
        params.topMargin += (int) yOffset;

        // Only the margins change; the buttons follow through postionEditWidget, and requestLayout
        // applies both.
        postionEditWidget((NEditableElement) child);

        requestLayout();
    }

    private void positionViewAt(View child, int x, int y) {
        LayoutParams params = (LayoutParams) child.getLayoutParams();
        // Centers the view on (x, y) using its layout-params size, which for the buttons is the
        // fixed BTN_WIDTH rather than the measured size.
        int left = x - params.width / 2;
        int top = y - params.height / 2;
        params.leftMargin = left;
        params.topMargin = top;
    }


    private void postionEditWidget(NEditableElement element) {

        // An element that is not in edit mode only hides the buttons.
        if (!element.editMode()) {
            hideEditButton();
            return;
        }
        LayoutParams params = (LayoutParams) element.getLayoutParams();
        LayoutParams deleteButtonParams = (LayoutParams) mDeleteButton.getLayoutParams();
        LayoutParams scaleButtonParams = (LayoutParams) mScaleButton.getLayoutParams();

        // First the buttons are centered on the element's top-right and bottom-right corners as if
        // the element had no scale or rotation.
        deleteButtonParams.topMargin = params.topMargin - BTN_WIDTH / 2;
        deleteButtonParams.leftMargin = params.leftMargin + element.getWidth() - BTN_WIDTH / 2;

        scaleButtonParams.topMargin = params.topMargin + element.getHeight() - BTN_WIDTH / 2;
        scaleButtonParams.leftMargin = params.leftMargin + element.getWidth() - BTN_WIDTH / 2;

        //获取中心点位置
        int pivotX = params.leftMargin + element.getWidth() / 2;
        int pivotY = params.topMargin + element.getHeight() / 2;

        // Then the element's scale and rotation about its center are applied to each button
        // center, which is read back from the margins just set. Example: a 200x100 element at
        // margin (0,0) with scale 2 and no rotation has pivot (100,50), so the scale button center
        // (200,100) moves to (300,150).
        matrix.reset();
        matrix.preScale(element.getScaleX(), element.getScaleY(), pivotX, pivotY);
        matrix.preRotate(element.getRotation(), pivotX, pivotY);
        //获取变换后的矩阵
        matrix.getValues(matrixValue);

        int centerX = getViewCenterX(mScaleButton);
        int centerY = getViewCenterY(mScaleButton);

        //计算出变化的详细位置
        int trX = (int) (centerX * matrixValue[0] + centerY * matrixValue[1] + matrixValue[2]);
        int trY = (int) (centerX * matrixValue[3] + centerY * matrixValue[4] + matrixValue[5]);
        positionViewAt(mScaleButton, trX, trY);

        centerX = getViewCenterX(mDeleteButton);
        centerY = getViewCenterY(mDeleteButton);

        //计算出变化的详细位置
        trX = (int) (centerX * matrixValue[0] + centerY * matrixValue[1] + matrixValue[2]);
        trY = (int) (centerX * matrixValue[3] + centerY * matrixValue[4] + matrixValue[5]);
        positionViewAt(mDeleteButton, trX, trY);

        // Bringing the buttons to the front draws them over the elements and makes the
        // reverse-order hit test try them first.
        mDeleteButton.bringToFront();
        mScaleButton.bringToFront();
    }

    public static int getViewCenterX(View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        // Center from the left margin plus half the laid-out width; it ignores gravity, scale and
        // rotation, and the cast needs FrameLayout params.
        int centerX = view.getWidth() / 2 + params.leftMargin;
        return centerX;
    }

    public static int getViewCenterY(View view) {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
        int centerY = view.getHeight() / 2 + params.topMargin;
        return centerY;
    }

    private void rotateChild(View child, float angle) {
        if (null == child) {
            return;
        }

        if (!(child instanceof NEditableElement)) {
            return;
        }

        NEditableElement element = (NEditableElement) child;
        // The pivot is set to the center so the rotation matches the center-based mapping in
        // checkBounds and postionEditWidget.
        element.setPivotX(element.getWidth() / 2);
        element.setPivotY(element.getHeight() / 2);
        element.setRotation(angle);

        postionEditWidget(element);
    }

    /**
     * Clamped to the minimum and maximum scale factors.
     */
    private void scaleChild(View child, float scale) {
        if (scale < MIN_SCALE_FACTOR) {
            scale = MIN_SCALE_FACTOR;
        } else if (scale > MAX_SCALE_FACTOR) {
            scale = MAX_SCALE_FACTOR;
        }

        Log.d(TAG, "scale child scale: " + scale);

        if (null == child) {
            return;
        }

        if (!(child instanceof NEditableElement)) {
            return;
        }

        NEditableElement element = (NEditableElement) child;
        // Button positions are not updated here; during a scale drag, the rotateChild call that
        // follows repositions them.
        element.setScaleX(scale);
        element.setScaleY(scale);


    }

    private void hideEditButton() {
        // Only the margins change here; callers request the layout that applies them.
        LayoutParams deleteButtonParams = (LayoutParams) mDeleteButton.getLayoutParams();
        LayoutParams scaleButtonParams = (LayoutParams) mScaleButton.getLayoutParams();
        deleteButtonParams.topMargin = -BTN_WIDTH * 2;
        scaleButtonParams.topMargin = -BTN_WIDTH * 2;
    }

    private void setChildEditMode(View child) {

        // A down on a button leaves the current selection unchanged.
        if (child instanceof ImageView) {
            return;
        }

        // Edit mode is cleared on every editable child first, so at most one is selected
        // afterwards; a null or non-editable target leaves none selected and the buttons hidden.
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof NEditableElement) {
                ((NEditableElement) view).setEditMode(false);
            }
        }

        hideEditButton();
        requestLayout();


        if (null == child) {
            return;
        }

        if (!(child instanceof NEditableElement)) {
            return;
        }
        NEditableElement element = (NEditableElement) child;
        element.setEditMode(true);
        postionEditWidget(element);
        requestLayout();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // The target is read before preDispatchTouchEvent because an up or cancel clears
        // mMotionTarget there; the saved value still identifies the button on that gesture's last
        // event.
        View target = mMotionTarget;
        boolean interested = preDispatchTouchEvent(event);
        if (null != mMotionTarget) {
            target = mMotionTarget;
        }

        // Gestures handled by a button end here, so they neither change the selection nor drag the
        // element.
        if (interested) {
            if ((target != null) && (target instanceof ImageView)) {
                return interested;
            }
        }

        Log.e(TAG, " x = " + event.getX() + " y = " + event.getY());
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
            {
                mOldX = event.getX();
                mOldY = event.getY();

                // Selects the hit child, or clears the selection when nothing was hit.
                setChildEditMode(mMotionTarget);

                break;
            }

            case MotionEvent.ACTION_MOVE: {
                Log.d(TAG, "action move");

                mNewX = event.getX();
                mNewY = event.getY();

                // Example: with a last x of 10 and a new x of 12.7, the element moves 2 pixels and
                // the last x becomes 12, so a next event at 13.5 moves it 1 more.
                float xOffset = mNewX - mOldX;
                float yOffset = mNewY - mOldY;

                // The drag applies to whichever element is in edit mode, which the down has just
                // set to the touched element.
                NEditableElement child = getEditElement();

                moveChild(child, xOffset, yOffset);

                mOldX += (int) xOffset;
                mOldY += (int) yOffset;
            }
            break;

            case MotionEvent.ACTION_UP: {
                Log.d(TAG, "action up");
                NEditableElement element = getEditElement();

                if ((null != mOnEditListner) && (null != element)) {
                    mOnEditListner.onEditFinished(element);
                }

            }
            break;
        }

        // Under the framework's rules, returning false for a down that hit nothing stops the rest
        // of that gesture from being sent here.
        return interested;
    }

    private NEditableElement getEditElement() {
        // Returns the first edit-mode element in child order, or null when none is in edit mode.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if ((null != child) && (child instanceof NEditableElement)) {

                NEditableElement element = (NEditableElement) child;
                if (element.editMode()) {
                    return element;
                }
            }
        }

        return null;
    }

    /**
     * onEditFinished fires on the up of a drag or of a scale-button gesture while an element is in
     * edit mode; onRemove fires after the delete button has removed the element.
     */
    public interface OnEditListner {

        void onEditFinished(NEditableElement element);

        void onRemove(NEditableElement element);
    }

    public void setOnEditListener(OnEditListner listnr) {
        mOnEditListner = listnr;
    }

    private OnEditListner mOnEditListner;

}
