package com.taobao.taopai.media;

import com.taobao.tixel.android.media.DefaultDataLocator;
import io.reactivex.Single;

public class DefaultTimelineThumbnailer {
    private Single<DefaultDataLocator> mSource;

    public Object setSource(Single<DefaultDataLocator> p0) {
        this.mSource = p0;
        return null;
    }
}
