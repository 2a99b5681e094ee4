/*
 * Chat detail adapter state: a select-mode flag, the list of messages picked while it is on, one
 * marked message, and a view holder with the left and right widgets of a text row, including their
 * translation parts.
 */
package com.alibaba.mobileim.kit.chat;

public class ChattingDetailAdapter {
    public static final int TAG_PROGRESS_BAR = 1;
    private com.alibaba.mobileim.conversation.YWMessage mReadllyReaded;
    private boolean mSelectMode;

    /**
     * The same list object is returned every time, so callers that add or remove entries change
     * the adapter's selection directly; turning select mode off does not clear it.
     */
    private final java.util.List<com.alibaba.mobileim.conversation.YWMessage> mSelectedList = new java.util.ArrayList<>();

    /** The messages picked while in select mode. */
    public java.util.List<com.alibaba.mobileim.conversation.YWMessage> getSelectedList() { return mSelectedList; }
    public boolean isSelectMode() { return mSelectMode; }
    /**
     * Stores the reference as given; null is accepted.
     */
    public void setReadllyReaded(com.alibaba.mobileim.conversation.YWMessage readllyReaded) { mReadllyReaded = readllyReaded; }
    public void setSelectMode(boolean selectMode) { mSelectMode = selectMode; }

    /**
     * Each side, left and right, has its own text, image view, translated-content view and label,
     * and the layouts for translating and translated states.
     */
    public static class SimpleViewHolder {
        public android.view.View leftImageView;
        public android.widget.TextView leftText;
        public com.alibaba.mobileim.fundamental.widget.PatchedTextView leftTranslateContent;
        public android.view.View leftTranslateTextView;
        public android.widget.LinearLayout leftTranslatefinishedLayout;
        public android.widget.LinearLayout leftTranslatingLayout;
        public android.view.View rightImageView;
        public android.widget.TextView rightText;
        public com.alibaba.mobileim.fundamental.widget.PatchedTextView rightTranslateContent;
        public android.view.View rightTranslateTextView;
        public android.widget.LinearLayout rightTranslatefinishedLayout;
        public android.widget.LinearLayout rightTranslatingLayout;
    }
}
