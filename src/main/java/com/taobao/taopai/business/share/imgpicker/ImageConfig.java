package com.taobao.taopai.business.share.imgpicker;

import java.util.ArrayList;

public class ImageConfig {
    public ArrayList<String> getPathList() {
        return null;
    }

    public boolean isCrop() {
        return false;
    }

    public Object getAspectX() {
        return null;
    }

    public Object getAspectY() {
        return null;
    }

    public Object getOutputX() {
        return null;
    }

    public Object getOutputY() {
        return null;
    }
}
