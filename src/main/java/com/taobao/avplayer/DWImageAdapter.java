package com.taobao.avplayer;

import android.app.Activity;

public class DWImageAdapter {
    public DWImageAdapter(Activity p0) {
    }
}
