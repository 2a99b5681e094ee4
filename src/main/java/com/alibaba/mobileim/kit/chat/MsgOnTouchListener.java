package com.alibaba.mobileim.kit.chat;

public class MsgOnTouchListener {
    public MsgOnTouchListener() {}
    public MsgOnTouchListener(android.content.Context arg0, com.alibaba.mobileim.kit.chat.MsgOnTouchListener.OnGestureAndDoubleTapListenerImpl arg1) {}
    public boolean onDoubleTap(android.view.View arg0, android.view.MotionEvent arg1) { return false; }

    public static class OnGestureAndDoubleTapListenerImpl {
    }
}
