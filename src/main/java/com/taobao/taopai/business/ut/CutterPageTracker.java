package com.taobao.taopai.business.ut;

public class CutterPageTracker {
    public static final int TRACKER = 1;
}
