package com.taobao.taopai.business.ut;

import com.taobao.taopai.publish.UploaderPublication;
import com.taobao.taopai.publish.UploaderPublicationJob;

public class PublishModuleTracker {
    public static final int TRACKER = 1;

    public void onPublishStart(UploaderPublication p0) {
    }

    public void onPublishEnd(Object p0, UploaderPublicationJob p1) {
    }
}
