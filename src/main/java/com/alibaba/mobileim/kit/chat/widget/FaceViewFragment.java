/*
 * A fragment that stores a visibility listener and a pager height through its setters. newInstance
 * returns null, so callers get no fragment back from it.
 */
package com.alibaba.mobileim.kit.chat.widget;

public class FaceViewFragment extends androidx.fragment.app.Fragment {
    private com.alibaba.mobileim.kit.chat.widget.FaceViewFragment.OnVisibilityChangeListener mOnVisibilityChangeListener;
    /**
     * Stored as given, with no range check.
     */
    private int mSmileyPagerHeight;

    public static androidx.fragment.app.Fragment newInstance(com.alibaba.mobileim.kit.chat.presenter.NormalChattingDetailPresenter arg0, com.alibaba.mobileim.kit.chat.widget.ChattingReplayBar arg1, com.alibaba.mobileim.utility.UserContext arg2) { return null; }
    public void setOnVisibilityChangeListener(com.alibaba.mobileim.kit.chat.widget.FaceViewFragment.OnVisibilityChangeListener onVisibilityChangeListener) { mOnVisibilityChangeListener = onVisibilityChangeListener; }
    public void setSmileyPagerHeight(int smileyPagerHeight) { mSmileyPagerHeight = smileyPagerHeight; }

    /**
     * A class, not an interface: callers subclass it and override onVisibilityChanged, whose
     * default does nothing.
     */
    public static class OnVisibilityChangeListener {
        public void onVisibilityChanged(boolean arg0) {}
    }
}
