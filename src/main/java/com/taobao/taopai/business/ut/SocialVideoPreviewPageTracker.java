package com.taobao.taopai.business.ut;

public class SocialVideoPreviewPageTracker {
    public static final int TRACKER = 1;
}
