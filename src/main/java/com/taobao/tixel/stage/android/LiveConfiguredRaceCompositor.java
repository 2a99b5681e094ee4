package com.taobao.tixel.stage.android;

import android.content.Context;

public class LiveConfiguredRaceCompositor {
    public LiveConfiguredRaceCompositor(Context p0) {
    }
}
