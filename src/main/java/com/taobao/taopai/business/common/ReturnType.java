package com.taobao.taopai.business.common;

public class ReturnType {
    public static final int EDIT = 1;
    public static final int EDIT_NO_MERGE = 2;
    public static final int UPLOAD_MANAGER = 3;
    public Object activityClass;

    public static ReturnType parse(String p0, int p1) {
        return null;
    }
}
