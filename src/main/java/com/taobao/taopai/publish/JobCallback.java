package com.taobao.taopai.publish;

/** Told as a publication job moves on, and when it ends. */
public interface JobCallback {
    void onJobFinish(UploaderPublicationJob job);

    void onJobUpdate(UploaderPublicationJob job);
}
