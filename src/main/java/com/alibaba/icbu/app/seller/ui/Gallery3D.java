/*
 * Gallery that draws each child tilted, pushed back and faded according to how far it is from the
 * centre. The drawing order puts the selected child on top. The adapter's item count sets the
 * maximum tilt and a negative spacing: a DataSetObserver recomputes them when the data changes and
 * once on every setAdapter call. onSizeChanged caches the centre against which each child's
 * transform is measured.
 */
package com.alibaba.icbu.app.seller.ui;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Adapter;
import android.widget.Gallery;
import android.widget.SpinnerAdapter;

import com.alibaba.icbu.app.seller.util.UIHelper;

public class Gallery3D extends Gallery {
    private final int MAX_ANGLE = 60;
    private final int MAX_Z = 80;

    private int galleryCenter;
    private Camera camera = new Camera();
    private int maxAngle = 60;
    private int maxZ = 80;

    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if (adapter != null) {
                // Factor is (count-2)/5 clamped to [0,1]. For example, 4 items gives 0.4, a tilt
                // of 24 degrees and a spacing of -16dp in pixels. Two items or fewer stay flat,
                // and seven or more get the full 60 degrees and -40dp.
                float factor = Math.min(Math.max(adapter.getCount() - 2f, 0f) / 5f, 1f);
                maxAngle = (int) (60f * factor);
                setSpacing((int) (-UIHelper.dip2Pixel(40, getResources()) * factor));
            }
        }
    };

    public Gallery3D(Context context) {
        super(context);
        init();
    }

    public Gallery3D(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public Gallery3D(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // These two flags make the framework call getChildStaticTransformation and
        // getChildDrawingOrder.
        this.setStaticTransformationsEnabled(true);
        this.setChildrenDrawingOrderEnabled(true);
        camera = new Camera();
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        final int childCenter = child.getWidth() / 2 + child.getLeft();
        final int childWidth = child.getWidth();

        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);

        // The child's offset from centre in child widths, clamped to [-1,1] and positive when the
        // child lies left of centre.
        float ratio = (galleryCenter - childCenter + 0f) / childWidth;

        if (Math.abs(ratio) > 1) {
            ratio = ratio > 0 ? 1f : -1f;
        }
        transformChild(child, t, ratio);

        return true;
    }

    private void transformChild(View child, Transformation t, float ratio) {
        camera.save();
        final Matrix matrix = t.getMatrix();
        final int imgHeight = child.getHeight();
        final int imgWidth = child.getWidth();

        // Depth is maxZ*sin(pi/2*|ratio|): 0 at the centre and 80 at one child width away.
        // Rotation is maxAngle*ratio.
        camera.translate(0, 0, (float) (maxZ * Math.sin(Math.PI * Math.abs(ratio) / 2f)));
        camera.rotateY(maxAngle * ratio);

        camera.getMatrix(matrix);

        // Alpha falls from 1 at the centre to 0.3 at |ratio| 1.
        t.setAlpha(1f - (0.7f * Math.abs(ratio)));

        // Shifting before and after makes the camera transform pivot on the child's centre instead
        // of its top-left corner.
        matrix.postTranslate(imgWidth / 2, imgHeight / 2);
        matrix.preTranslate(-(imgWidth / 2), -(imgHeight / 2));

        camera.restore();
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int child) {
        // For example, with 5 children and the selected one at index 2, the order is 0,1,4,3,2, so
        // the selected child is drawn last and on top.
        int selectedIndex = getSelectedItemPosition() - getFirstVisiblePosition();
        if (child >= selectedIndex && selectedIndex >= 0) {
            return childCount - 1 - child + selectedIndex;
        } else {
            return child;
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Centre of the area inside the padding, e.g. width 1000 with padding 20 left and 40 right
        // gives 490.
        galleryCenter = (getWidth() + getPaddingLeft() - getPaddingRight()) >> 1;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void setAdapter(SpinnerAdapter ada) {
        // The observer moves from the old adapter to the new one, so only the current adapter
        // triggers recomputation.
        SpinnerAdapter oldAda = getAdapter();
        if (oldAda != null) {
            oldAda.unregisterDataSetObserver(observer);
        }
        super.setAdapter(ada);
        if (ada != null) {
            ada.registerDataSetObserver(observer);
        }
        // Run once for the new adapter; with a null adapter the previous angle and spacing stay in
        // place.
        observer.onChanged();
    }
}
