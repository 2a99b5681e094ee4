package com.taobao.taopai.publish;

import android.os.Handler;
import com.brinoro.export.IUploaderManager;

public class UploaderPublicationJob {
    public UploaderPublicationJob(IUploaderManager p0, UploaderPublication p1) {
    }

    public Object getPublication() {
        return null;
    }

    public void start(JobCallback p0, Handler p1) {
    }

    public void cancel() {
    }
}
