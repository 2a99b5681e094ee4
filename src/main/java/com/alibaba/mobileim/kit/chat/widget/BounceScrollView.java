package com.alibaba.mobileim.kit.chat.widget;

public class BounceScrollView {
    public Object setScrollViewListener(com.alibaba.mobileim.kit.chat.widget.BounceScrollView.ScrollViewListener arg0) { return null; }

    public static class ScrollViewListener {
        public void onShortOrLongClick() {}
    }
}
