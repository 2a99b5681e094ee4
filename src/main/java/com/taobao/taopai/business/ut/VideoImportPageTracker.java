package com.taobao.taopai.business.ut;

public class VideoImportPageTracker {
    public static final int TRACKER = 1;
}
