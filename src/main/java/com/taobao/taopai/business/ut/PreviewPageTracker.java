package com.taobao.taopai.business.ut;

public class PreviewPageTracker {
    public static final int TRACKER = 1;
}
