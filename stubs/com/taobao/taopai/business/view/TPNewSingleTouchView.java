/*
 * Stand-in for the Taopai video recorder and editor (com.taobao.taopai.business.view): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.taopai.business.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.ViewGroup;

public class TPNewSingleTouchView {
    private PointF mCenterPoint;
    private boolean mEditable;
    private Bitmap mImageBitmap;
    private float mImageScale;
    private Object mOnClickListener;
    private OnDeleteListener mOnDeleteListener;
    private OnDragListener mOnDragListener;
    private OnEditListener mOnEditListener;
    private int mVisibility;

    public TPNewSingleTouchView(Context p0) {
    }

    public void setEditable(boolean p0) {
        this.mEditable = p0;
    }

    public void setVisibility(int p0) {
        this.mVisibility = p0;
    }

    public boolean isEditable() {
        return mEditable;
    }

    public ViewGroup getParent() {
        return null;
    }

    public void setImageBitmap(Bitmap p0) {
        this.mImageBitmap = p0;
    }

    public void setOnDeleteListener(OnDeleteListener p0) {
        this.mOnDeleteListener = p0;
    }

    public void setOnDragListener(OnDragListener p0) {
        this.mOnDragListener = p0;
    }

    public void setOnEditListener(OnEditListener p0) {
        this.mOnEditListener = p0;
    }

    public void setOnClickListener(Object p0) {
        this.mOnClickListener = p0;
    }

    public void setCenterPoint(PointF p0) {
        this.mCenterPoint = p0;
    }

    public void setImageScale(float p0) {
        this.mImageScale = p0;
    }

    public Object getLeft() {
        return null;
    }

    public int getControlWidth() {
        return 0;
    }

    public Object getTop() {
        return null;
    }

    public int getControlHeight() {
        return 0;
    }

    public Object getRight() {
        return null;
    }

    public Object getBottom() {
        return null;
    }

    public interface OnDeleteListener {
    }

    public interface OnDragListener {
    }

    public interface OnEditListener {
    }
}
