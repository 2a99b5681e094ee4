package com.taobao.taopai.business.ut;

public class RecordPageTracker {
    public static final int TRACKER = 1;

    public static void onAccountLog() {
    }
}
