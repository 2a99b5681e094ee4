package com.alibaba.mobileim.kit.chat;

public class ChattingDetailAdapter {
    public static final int TAG_PROGRESS_BAR = 1;
    private com.alibaba.mobileim.conversation.YWMessage mReadllyReaded;
    private boolean mSelectMode;

    public Object getSelectedList() { return null; }
    public boolean isSelectMode() { return mSelectMode; }
    public void setReadllyReaded(com.alibaba.mobileim.conversation.YWMessage arg0) { mReadllyReaded = arg0; }
    public void setSelectMode(boolean arg0) { mSelectMode = arg0; }

    public static class SimpleViewHolder {
        public Object leftImageView;
        public Object leftText;
        public Object leftTranslateContent;
        public Object leftTranslateTextView;
        public Object leftTranslatefinishedLayout;
        public Object leftTranslatingLayout;
        public Object rightImageView;
        public Object rightText;
        public Object rightTranslateContent;
        public Object rightTranslateTextView;
        public Object rightTranslatefinishedLayout;
        public Object rightTranslatingLayout;
    }
}
