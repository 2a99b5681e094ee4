package com.alibaba.mobileim.aop.model;

/**
 * One entry of the reply bar's plugin row: a view with an id (0 voice, 1 edit box, 2 face,
 * 3 expand; custom plugins take others). The row is laid out in ascending index order; the index
 * starts as the id until setIndex changes it.
 */
public class YWInputViewPlugin implements Comparable<YWInputViewPlugin> {
    private final android.view.View mView;
    private final int mId;
    private int mIndex;
    private boolean mNeedHide;

    public YWInputViewPlugin(android.view.View view, int id) {
        mView = view;
        mId = id;
        mIndex = id;
    }

    public int getId() { return mId; }
    public android.view.View getView() { return mView; }
    public boolean isNeedHide() { return mNeedHide; }
    public void setIndex(int index) { mIndex = index; }
    public void setNeedHide(boolean needHide) { mNeedHide = needHide; }

    @Override
    public int compareTo(YWInputViewPlugin other) {
        return Integer.compare(mIndex, other.mIndex);
    }
}
