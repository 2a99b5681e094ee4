package com.taobao.taopai.business.ut;

public class ImagePickerPageTracker {
    public int TRACKER;
}
