package com.taobao.taopai.business.record.videopicker;

import com.taobao.taopai.business.record.model.VideoInfo;
import java.util.concurrent.Executor;

public interface GetLocalVideoInfo {
    void onPostExecute(VideoInfo p0);
    void executeOnExecutor(Executor p0, String p1);
    default void cancel(boolean p0) {
    }
}
