package com.taobao.taopai.business.ut;

public class QuestionPageTracker {
    public static final int TRACKER = 1;
}
