package com.taobao.taopai.business.ut;

public class PublishPageTracker {
    public static final int TRACKER = 1;
}
