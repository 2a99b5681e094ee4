package com.taobao.avplayer;

public class DWConfigData {
    public Object getBeginAD() {
        return null;
    }

    public Object getEndAD() {
        return null;
    }

    public Object getPauseAD() {
        return null;
    }
}
