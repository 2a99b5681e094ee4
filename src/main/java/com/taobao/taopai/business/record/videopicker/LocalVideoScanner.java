package com.taobao.taopai.business.record.videopicker;

import com.taobao.taopai.business.record.model.VideoInfo;
import java.util.List;
import java.util.concurrent.Executor;

public interface LocalVideoScanner {
    void onPostExecute(List<VideoInfo> p0);
    int getTotalVideoCount();
    void setLimit(int p0);
    void setMinDuration(long p0);
    void executeOnExecutor(Executor p0);
    default void cancel(boolean p0) {
    }

    public static void getVideoInfoExtend(VideoInfo p0) {
    }
}
