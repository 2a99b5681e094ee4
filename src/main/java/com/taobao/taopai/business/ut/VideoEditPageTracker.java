package com.taobao.taopai.business.ut;

public class VideoEditPageTracker {
    public static final int TRACKER = 1;
}
