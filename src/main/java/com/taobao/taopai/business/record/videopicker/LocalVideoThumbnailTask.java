package com.taobao.taopai.business.record.videopicker;

import java.util.concurrent.Executor;

public interface LocalVideoThumbnailTask {
    void executeOnExecutor(Executor p0);
    default void cancel(boolean p0) {
    }
}
