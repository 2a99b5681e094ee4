/*
 * Lets the user select, drag, scale, rotate and delete decorator elements that are children of a
 * GPU frame layout and are placed by their layout margins. A press that leaves a decorator as the
 * motion target puts that element alone in edit mode. It also moves two button images, delete and
 * scale, onto its top-right and bottom-right corners. Dragging elsewhere then shifts the edit
 * element's margins, while dragging the scale button sets the element's scale and rotation from
 * the finger's distance and angle to its center. The button positions follow the element's scale
 * and rotation through a matrix, and checkBounds applies the inverse mapping so hit tests match
 * the transformed element.
 */
package com.taobao.ugcvision.widgets;

import android.graphics.Matrix;
import android.graphics.Point;
import android.view.MotionEvent;

import com.taobao.gpuview.Log;
import com.taobao.gpuview.view.GPUFrameLayout;
import com.taobao.gpuview.view.GPUImageView;
import com.taobao.gpuview.view.GPUView;
import com.taobao.ugcvision.element.DecoratorElement;
import com.taobao.ugcvision.element.ImageLoader;

public class DecorEditLayout extends GPUFrameLayout {

    private static final String TAG = "DecorEditLayout";

    // 编辑回调
    public interface OnEditListner {
        // 编辑结束
        void onEditFinished(DecoratorElement element);

        // 移除
        void onRemove(DecoratorElement element);
    }

    /**
     * These bounds limit the scale that the scale button produces: the ratio of the finger's
     * distance to the half-diagonal is clamped into this range before it reaches the element.
     */
    private static float MIN_SCALE_FACTOR = 0.3f; // 编辑框最小能缩到多小
    private static float MAX_SCALE_FACTOR = 4.0f; // 编辑框最大能放大多大
    /**
     * Side length of both square buttons. Hidden buttons sit two widths (160) above the top edge,
     * and visible ones are centered on a corner by subtracting half of this width.
     */
    private static int BTN_WIDTH = 80; // px

    /**
     * Last finger position used for dragging. Only the integer part of each move is added to it,
     * so fractional motion is carried into the next move instead of being lost.
     */
    private float mOldX = 0;
    private float mOldY = 0;
    private float mNewX = 0;
    private float mNewY = 0;

    private GPUImageView mDeleteButton; // X Button
    private GPUImageView mScaleButton; // 缩放 Button

    /**
     * Half the diagonal of the element's unscaled size, taken when the scale button is pressed; a
     * finger at this distance from the center gives scale 1.0.
     */
    private float initDistance; // 按下时中心到角的距离
    private int editCenterx;// 编辑元素中心x
    private int editCenterY;// 编辑元素中心y

    /**
     * Reused by postionEditWidget to map the button centers through the element's scale and
     * rotation.
     */
    private Matrix matrix = new Matrix();
    private float[] matrixValue = new float[9];

    /**
     * The center and the unrotated bottom-right corner are set on press. The rotation angle is
     * measured from the corner direction to the finger, so it is absolute rather than added to the
     * current rotation.
     */
    private Point centerPoint = new Point();// 中心点point
    private Point firstPoint = new Point();// 第一个点，元素右下角
    private Point secondPoint = new Point();// 滑动时第2个点

    /**
     * Reused by checkBounds to map touch points back into an element's unscaled, unrotated frame.
     */
    private Matrix transform = new Matrix();
    private float[] transformVal = new float[9];

    private OnEditListner mOnEditListner;

    /**
     * The two buttons are created and added here, before any element exists, so every call that
     * later repositions or hides them finds them in place.
     */
    public DecorEditLayout() {
        initEditButton();
    }

    private void initEditButton() {
        mDeleteButton = new GPUImageView();
        mDeleteButton.setImageBitmap(ImageLoader.loadImageFromAssets("icon_decor_del.png"));
        // The edit element is captured before the view is removed, so the listener still receives
        // the removed element.
        mDeleteButton.setOnClickListener(v -> {
            DecoratorElement element = getEditElement();
            hideEditButton();
            requestLayout();
            removeView(element);

            if (mOnEditListner != null) {
                mOnEditListner.onRemove(element);
            }
        });
        mDeleteButton.setClickable(true);

        mScaleButton = new GPUImageView();
        mScaleButton.setImageBitmap(ImageLoader.loadImageFromAssets("icon_decor_scale.png"));
        mScaleButton.setOnTouchListener((v, event) -> {
            // Touch coordinates arrive relative to the button. Adding its margins converts them to
            // this layout's margin coordinates, which is the same frame as the element center.
            int x = (int) event.getX() + ((LayoutParameter) v.layoutParameter).marginLeft;
            int y = (int) event.getY() + ((LayoutParameter) v.layoutParameter).marginTop;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // On press, the element's center and unscaled half-diagonal are recorded; for
                    // example, a 200x100 element gives initDistance = sqrt(100² + 50²) ≈ 111.8.
                    editCenterx = getViewCenterX(getEditElement());
                    editCenterY = getViewCenterY(getEditElement());

                    int viewWidth = (int) getEditElement().getSize().width;
                    int viewHeight = (int) getEditElement().getSize().height;

                    initDistance = (float) Math.sqrt(
                            Math.pow((viewWidth / 2), 2) + Math.pow((viewHeight / 2), 2)
                    );

                    centerPoint.set(editCenterx, editCenterY);
                    firstPoint.set(editCenterx + (viewWidth / 2), editCenterY + (viewHeight / 2));

                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Scale is absolute, not cumulative. With initDistance 111.8, a finger 223.6
                    // px from the center gives scale 2.0, and one 20 px away gives 0.18, which is
                    // clamped to 0.3.
                    float distance = (float) Math.sqrt(Math.pow((x - editCenterx), 2) + Math.pow((y - editCenterY), 2));

                    secondPoint.set(x, y);
                    float rotateAngle = angle(centerPoint, firstPoint, secondPoint);

                    // scaleChild does not move the buttons; rotateChild below repositions them
                    // after both changes are applied.
                    scaleChild(getEditElement(), distance / initDistance);

                    Log.d(TAG, new String[]{String.format("ratate angle1 = %f, secondPoint = (%d, %d), firstPoint = (%d, %d), " +
                                    "centerPoint = (%d, %d)",
                            rotateAngle, secondPoint.x, secondPoint.y, firstPoint.x, firstPoint.y, centerPoint.x, centerPoint.y)});

                    // angle returns NaN when the finger is exactly on the center, because its
                    // cosine becomes 0/0; in that case the rotation is left unchanged for this
                    // move.
                    if (!Float.isNaN(rotateAngle)) {
                        rotateChild(getEditElement(), rotateAngle);
                    }

                    requestLayout();

                    break;
                }
                // Releasing the scale button reports the edit element as finished, just as
                // releasing a drag does.
                case MotionEvent.ACTION_UP: {
                    DecoratorElement element = getEditElement();
                    if (mOnEditListner != null) {
                        if (element != null) {
                            mOnEditListner.onEditFinished(element);
                        }
                    }
                }
                case MotionEvent.ACTION_CANCEL:
                    break;
            }
            return true;
        });

        // Both buttons start hidden above the top edge until an element enters edit mode.
        LayoutParameter deleteParam = new LayoutParameter(BTN_WIDTH, BTN_WIDTH);
        deleteParam.marginTop = -BTN_WIDTH * 2;
        LayoutParameter scaleParam = new LayoutParameter(BTN_WIDTH, BTN_WIDTH);
        scaleParam.marginTop = -BTN_WIDTH * 2;

        addView(mDeleteButton, deleteParam);
        addView(mScaleButton, scaleParam);
    }

    public void setOnEditListener(OnEditListner listner) {
        mOnEditListner = listner;
    }

    /**
     * Runs the normal dispatch first and then adds drag handling. The target is taken from before
     * the dispatch and is replaced by the motion target that super set, if there is one.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        GPUView target = mMotionTarget;
        boolean handle = super.dispatchTouchEvent(ev);
        if (null != mMotionTarget) {
            target = mMotionTarget;
        }
        // A handled event whose target is a GPUImageView, such as either button, ends here, so
        // pressing a button neither changes the selection nor drags the element.
        if (handle) {
            if (target != null) {
                if (target instanceof GPUImageView) {
                    return handle;
                }
            }
        }

        Log.e(TAG, new String[]{" x = " + ev.getX() + " y = " + ev.getY()});
        switch (ev.getAction()) {
            // On press, the motion target becomes the only element in edit mode; a null or
            // non-decorator target clears edit mode and hides the buttons.
            case MotionEvent.ACTION_DOWN:
                mOldX = ev.getX();
                mOldY = ev.getY();
                setChildEditMode(mMotionTarget);
                break;
            case MotionEvent.ACTION_UP:
                Log.d(TAG, new String[]{"action up"});
                DecoratorElement element = getEditElement();
                if (mOnEditListner != null) {
                    if (element != null) {
                        mOnEditListner.onEditFinished(element);
                    }
                }
                break;
            // The delta is applied as an int by moveChild, and mOld advances by the same truncated
            // amount. For example, a move from 10 to 13.7 shifts the element by 3 and sets mOld to
            // 13, so the 0.7 remains part of the next delta.
            case MotionEvent.ACTION_MOVE:
                Log.d(TAG, new String[]{"action move"});
                mNewX = ev.getX();
                mNewY = ev.getY();

                moveChild(getEditElement(), mNewX - mOldX, mNewY - mOldY);

                mOldX += (int) (mNewX - mOldX);
                mOldY += (int) (mNewY - mOldY);
                break;
            case MotionEvent.ACTION_CANCEL:
                break;
        }

        // Returns the dispatch result; the drag handling never changes whether the event counts as
        // handled.
        return handle;
    }

    /**
     * Returns the first decorator child whose editMode is set, or null. setChildEditMode clears
     * every other flag before setting one, so it keeps at most one flag set.
     */
    private DecoratorElement getEditElement() {
        for (int i = 0; i < getChildCount(); ++i) {
            GPUView child = getChildAtIndex(i);
            if (child != null) {
                if (child instanceof DecoratorElement) {
                    if (((DecoratorElement) child).editMode) {
                        return (DecoratorElement) child;
                    }
                }
            }
        }

        return null;
    }

    /**
     * 设置编辑装饰
     * @param target
     */
    private void setChildEditMode(GPUView target) {
        // Image views are skipped, so touches on the buttons keep the current selection.
        if (target instanceof GPUImageView) {
            return;
        }

        // Every decorator is cleared before the new target is marked, which keeps a single edit
        // element.
        for (int i = 0; i < getChildCount(); ++i) {
            GPUView child = getChildAtIndex(i);
            if (child instanceof DecoratorElement) {
                ((DecoratorElement) child).editMode = false;
            }
        }
        hideEditButton();
        requestLayout();

        if (target != null) {
            if (target instanceof DecoratorElement) {
                ((DecoratorElement) target).editMode = true;
                // The buttons are placed only after the flag is set, because postionEditWidget
                // just hides them for an element that is not in edit mode.
                postionEditWidget((DecoratorElement) target);
                requestLayout();
            }
        }
    }

    /**
     * 移动view
     *
     * @param view    view
     * @param offsetX 距离X
     * @param offsetY 距离Y
     */
    private void moveChild(GPUView view, float offsetX, float offsetY) {
        Log.d(TAG, new String[]{"move child" + " xOffset: " + offsetX + "  yOffset: " + offsetY});
        // Offsets are truncated to int when they are added to the margins, so a move of less than
        // one pixel has no effect here.
        if (view == null) {
            return;
        }
        if (!(view instanceof DecoratorElement)) {
            return;
        }

        LayoutParameter param = (LayoutParameter) view.layoutParameter;
        param.marginLeft += (int) offsetX;
        param.marginTop += (int) offsetY;

        // Moves the buttons along with the element.
        postionEditWidget((DecoratorElement) view);

        requestLayout();
    }

    /**
     * 缩放
     *
     * @param child child
     * @param scale 0 - 1.0 缩小 > 1.0 放大
     */
    private void scaleChild(GPUView child, float scale) {
        // Both bounds are applied here: 0.1 becomes 0.3.
        scale = scale < MIN_SCALE_FACTOR ? MIN_SCALE_FACTOR : scale;
        scale = scale > MAX_SCALE_FACTOR ? MAX_SCALE_FACTOR : scale;

        Log.d(TAG, new String[]{"scale child" + " scale: " + scale});

        if (child == null) {
            return;
        }
        if (!(child instanceof DecoratorElement)) {
            return;
        }

        DecoratorElement decorContent = (DecoratorElement) child;
        // Both axes get the same factor, so the element keeps its aspect ratio.
        decorContent.setScaleX(scale);
        decorContent.setScaleY(scale);
    }

    /**
     * 旋转
     *
     * @param view  view
     * @param angle 角度
     */
    private void rotateChild(GPUView view, float angle) {
        if (view == null) {
            return;
        }
        if (!(view instanceof DecoratorElement)) {
            return;
        }

        DecoratorElement decorContent = (DecoratorElement) view;
        // The pivot is the center of the unscaled size, which is the same center that the angle,
        // postionEditWidget and checkBounds use.
        decorContent.setPivoX((int) decorContent.getSize().width / 2);
        decorContent.setPivoY((int) decorContent.getSize().height / 2);
        decorContent.setRotation(angle);

        postionEditWidget(decorContent);
    }

    /**
     * 角度
     *
     * @param zeroPoint 原点
     * @param oneBase   对点
     * @param nextPoint 下一个点
     * @return
     */
    public float angle(Point zeroPoint, Point oneBase, Point nextPoint) {
        // Uses the law of cosines on the triangle formed by the center, base and next points to
        // get the unsigned angle, then signs it with the 2D cross product.
        float baseX = oneBase.x - zeroPoint.x;
        float baseY = oneBase.y - zeroPoint.y;
        float disOne = baseX * baseX + baseY * baseY;

        float nextX = nextPoint.x - zeroPoint.x;
        float nextY = nextPoint.y - zeroPoint.y;
        float disTwo = nextX * nextX + nextY * nextY;

        // For the sign, take center (0,0) and base (1,0): next (0,1) gives a cross value of 1 and
        // so +90 degrees, while next (0,-1) gives -1 and so -90. On screen, where y grows
        // downward, a positive angle is clockwise.
        float crossVal = (oneBase.x - zeroPoint.x) * (nextPoint.y - zeroPoint.y) - (oneBase.y - zeroPoint.y) * (nextPoint.x - zeroPoint.x);
        boolean direction = crossVal > 0 ? true : false;
        float disThree = (oneBase.x - nextPoint.x) * (oneBase.x - nextPoint.x) + (oneBase.y - nextPoint.y) * (oneBase.y - nextPoint.y);

        // Rounding can push the ratio slightly outside [-1, 1], where acos returns NaN, so it is
        // clamped. A zero-length vector still yields NaN, because the division is then 0/0.
        double cosFactor = (disOne + disTwo - disThree) / (2 * Math.sqrt(disOne) * Math.sqrt(disTwo));
        cosFactor = cosFactor > 1 ? 1 : cosFactor;
        cosFactor = cosFactor < -1 ? -1 : cosFactor;

        double radian = Math.acos(cosFactor);

        return (float) (direction ? Math.toDegrees(radian) : -1 * (Math.toDegrees(radian)));
    }


    /**
     * 重定位编辑小部件
     * @param target
     */
    private void postionEditWidget(DecoratorElement target) {
        if (!target.editMode) {
            hideEditButton();
            return;
        }

        LayoutParameter param = (LayoutParameter) target.layoutParameter;
        LayoutParameter deleteParam = (LayoutParameter) mDeleteButton.layoutParameter;
        LayoutParameter scaleParam = (LayoutParameter) mScaleButton.layoutParameter;
        // Starts from the unrotated corners: the delete button is centered on the top-right corner
        // and the scale button on the bottom-right, each offset by half a button.
        deleteParam.marginTop = param.marginTop - BTN_WIDTH / 2;
        deleteParam.marginLeft = param.marginLeft + (int) target.getSize().width - BTN_WIDTH / 2;
        scaleParam.marginTop = param.marginTop + (int) target.getSize().height - BTN_WIDTH / 2;
        scaleParam.marginLeft = param.marginLeft + (int) target.getSize().width - BTN_WIDTH / 2;

        // Builds a matrix that rotates and scales about the element's center. Each button center
        // is then mapped through its affine entries, using 0, 1 and 2 for x and 3, 4 and 5 for y.
        int cx = param.marginLeft + ((int) target.getSize().width) / 2;
        int cy = param.marginTop + ((int) target.getSize().height) / 2;
        matrix.reset();
        matrix.preScale(target.getScaleX(), target.getScaleY(), cx, cy);
        matrix.preRotate(target.getRotation(), cx, cy);
        matrix.getValues(matrixValue);

        // getViewCenterX reads the margins set just above, so the unrotated corner is the point
        // that gets transformed.
        int scaleButtonCx = getViewCenterX(mScaleButton);
        int scaleButtonCy = getViewCenterY(mScaleButton);
        int x = (int) (matrixValue[0] * scaleButtonCx + matrixValue[1] * scaleButtonCy + matrixValue[2]);
        int y = (int) (matrixValue[3] * scaleButtonCx + matrixValue[4] * scaleButtonCy + matrixValue[5]);

        positionViewAt(mScaleButton, x, y);

        int deleteButtonCx = getViewCenterX(mDeleteButton);
        int deleteButtonCy = getViewCenterY(mDeleteButton);
        x = (int) (matrixValue[0] * deleteButtonCx + matrixValue[1] * deleteButtonCy + matrixValue[2]);
        y = (int) (matrixValue[3] * deleteButtonCx + matrixValue[4] * deleteButtonCy + matrixValue[5]);

        positionViewAt(mDeleteButton, x, y);

        bringToFront(mDeleteButton);
        bringToFront(mScaleButton);
    }

    /**
     * Hides the buttons by moving them above the top edge. Only marginTop changes here, and
     * postionEditWidget sets both margins when it shows them again.
     */
    private void hideEditButton() {
        LayoutParameter deleteParam = (LayoutParameter) mDeleteButton.layoutParameter;
        LayoutParameter scaleParam = (LayoutParameter) mScaleButton.layoutParameter;
        deleteParam.marginTop = -BTN_WIDTH * 2;
        scaleParam.marginTop = -BTN_WIDTH * 2;
    }

    /**
     * Maps the touch point through the inverse of the child's scale and rotation about its center,
     * then tests it against the child's untransformed bounds. This way a rotated or scaled element
     * is hit where it appears.
     */
    @Override
    public boolean checkBounds(GPUView child, int x, int y) {
        transform.reset();
        transform.preScale(1.0f / child.getScaleX(), 1.0f / child.getScaleY(), getViewCenterX(child), getViewCenterY
                (child));
        transform.preRotate(-child.getRotation(), getViewCenterX(child), getViewCenterY(child));

        transform.getValues(transformVal);
        int convert_x = (int) (transformVal[0] * x + transformVal[1] * y + transformVal[2]);
        int convert_y = (int) (transformVal[3] * x + transformVal[4] * y + transformVal[5]);
        return child.getBounds().contains(convert_x, convert_y);
    }

    /**
     * 获取View中心点
     * @param view view
     * @return
     */
    public static int getViewCenterX(GPUView view) {
        // Returns the center in this layout's margin coordinates: the left margin plus half the
        // measured width. The child's layoutParameter must be a LayoutParameter.
        LayoutParameter param = (LayoutParameter) view.layoutParameter;
        int left = param.marginLeft;
        return left + (int) view.getSize().width / 2;
    }

    /**
     * 获取View中心点
     * @param view view
     * @return
     */
    public static int getViewCenterY(GPUView view) {
        // Returns the top margin plus half the measured height, in the same frame as
        // getViewCenterX.
        LayoutParameter param = (LayoutParameter) view.layoutParameter;
        int top = param.marginTop;
        return top + (int) view.getSize().height / 2;
    }

    /**
     * Position a view
     * @param view view
     * @param cx center x
     * @param cy center y
     */
    private void positionViewAt(GPUView view, int cx, int cy) {
        // Works as the inverse of getViewCenterX/Y, but uses the parameter's width and height
        // rather than the measured size. For an 80x80 button, a center of (300, 200) gives margins
        // of (260, 160).
        LayoutParameter param = (LayoutParameter) view.layoutParameter;
        int left = cx - param.width / 2;
        int top = cy - param.height / 2;
        param.marginLeft = left;
        param.marginTop = top;
    }

}
