package com.taobao.taopai.business.edit;

public class Timeline {
    public int getDurationMillis() {
        return 0;
    }

    public void pause() {
    }

    public int getCurrentTimeMillis() {
        return 0;
    }
}
