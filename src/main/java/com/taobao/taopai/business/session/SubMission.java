package com.taobao.taopai.business.session;

public class SubMission {
    public static final int IMPORT = 1;
    public static final int PUBLISH = 2;
    public static final int RECORE = 3;
    public static final int VIDEOEDIT = 4;

    public Object getType() {
        return null;
    }
}
