package com.taobao.ugcvision.element.decoration;

public class IDecorationEventListener {
    public void onEvent(int p0, IDecoration p1, String p2, Object p3) {
    }
}
