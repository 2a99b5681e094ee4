package com.taobao.taopai.business.share.imgpicker;

public class LocalImageLoader {
    public static LocalImageLoader getInstance() {
        return null;
    }
}
