/*
 * Implements frame layout for GPU views. onMeasure sizes the group to its largest child plus that
 * child's margins. onLayout places each child inside the padded bounds by gravity and margins,
 * then converts the position so it is relative to this group. Every child's layoutParameter must
 * be a GPUFrameLayout.LayoutParameter, because both passes cast it.
 */
package com.taobao.gpuview.view;

import android.view.Gravity;

public class GPUFrameLayout extends GPUViewGroup {

    @Override
    public void onLayout(boolean firstLayout, final int l, final int t, final int r, final int b) {
        final int paddingLeft = v_paddings.left;
        final int paddingTop = v_paddings.top;
        foreachComponent(child -> {
            LayoutParameter lp = (LayoutParameter) child.layoutParameter;
            final int gravity = lp.gravity;
            //按照Android 的布局的方向，如果是0，则按照从左到右
            final int layoutDirection = 0;
            // A layout direction of 0 is left-to-right, so START and END resolve to LEFT and
            // RIGHT.
            final int absoluteGravity = Gravity.getAbsoluteGravity(gravity, layoutDirection);
            final int verticalGravity = gravity & Gravity.VERTICAL_GRAVITY_MASK;
            // 不直接使用边缘
            int parentLeft = l + paddingLeft;
            int parentRight = r - v_paddings.right;
            int parentTop = t + paddingTop;
            int parentBottom = b - v_paddings.bottom;

            int width = child.getMeasuredSize().width;
            int height = child.getMeasuredSize().height;
            int childLeft;
            int childTop;
            // Example with l=100, r=500, paddings of 10 and a child 100 wide: parentLeft is 110
            // and parentRight is 490. CENTER_HORIZONTAL with marginLeft 5 gives 110 + 140 + 5 =
            // 255. RIGHT with marginRight 0 gives 390.
            switch (absoluteGravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    childLeft = parentLeft + (parentRight - parentLeft - width) / 2 + lp.marginLeft;
                    break;
                case Gravity.RIGHT:
                    childLeft = parentRight - width - lp.marginRight;
                    break;
                case Gravity.LEFT:
                default:
                    childLeft = parentLeft + lp.marginLeft;
            }
            switch (verticalGravity) {
                case Gravity.CENTER_VERTICAL:
                    // Centring adds marginTop only. With parentTop 10, parentBottom 310, a height
                    // of 100 and marginTop 0, the child's top is 110.
                    childTop = parentTop + (parentBottom - parentTop - height) / 2 + lp.marginTop;
                    break;
                case Gravity.BOTTOM:
                    childTop = parentBottom - height - lp.marginBottom;
                    break;
                case Gravity.TOP:
                default:
                    childTop = parentTop + lp.marginTop;
                    break;
            }
            // 最终将其转换为相对坐标
            childLeft -= l;
            childTop -= t;
            child.layout(childLeft, childTop, childLeft + width, childTop + height, v_size.width, v_size.height);
        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            GPUView child = getChildAtIndex(i);
            // Each child is measured against this group's own specs before its size is read.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);

            LayoutParameter lp = (LayoutParameter) child.layoutParameter;
            int childWidth = child.getMeasuredSize().width;
            int childHeight = child.getMeasuredSize().height;

            // Each side is the largest child extent including margins. Children 90 wide with
            // margins of 5 and 5, and 200 wide with no margins, give 200.
            contentWidth = Math.max(contentWidth, childWidth + lp.marginLeft + lp.marginRight);
            contentHeight = Math.max(contentHeight, childHeight + lp.marginTop + lp.marginBottom);
        }
        // resolveSizeAndState fits the content size to each incoming spec.
        setMeasuredDimension(resolveSizeAndState(contentWidth, widthMeasureSpec), resolveSizeAndState(contentHeight, heightMeasureSpec));
    }

    private int getChildHeight(LayoutParameter childParam, int parentTop, int parentBottom) {
        // -1 表示填满父容器
        if (childParam.height == -1) {
            return parentBottom - parentTop;
        } else {
            return childParam.height;
        }
    }

    private int getChildWidth(LayoutParameter childParam, int parentLeft, int parentRight) {
        // -1 表示填满父容器
        if (childParam.width == -1) {
            return parentRight - parentLeft;
        } else {
            return childParam.width;
        }
    }

    public static final class LayoutParameter extends GPUViewGroup.LayoutParameter {

        /**
         * Children with no gravity set sit in the top-left corner, inside the padding, offset by
         * their margins.
         */
        private static final int DEFAULT_CHILD_GRAVITY = Gravity.TOP | Gravity.LEFT;

        public int gravity = DEFAULT_CHILD_GRAVITY;
        public int marginLeft = 0;
        public int marginTop = 0;
        public int marginRight = 0;
        public int marginBottom = 0;

        public LayoutParameter(int width, int height) {
            super(width, height);
        }
    }


}
