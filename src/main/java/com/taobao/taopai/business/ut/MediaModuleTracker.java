package com.taobao.taopai.business.ut;

public class MediaModuleTracker {
    public static final int TRACKER = 1;
}
