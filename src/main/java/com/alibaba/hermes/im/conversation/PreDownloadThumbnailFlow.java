/*
 * Preloads a given list of image URLs into the picture loader under the "chat_message" scene and
 * reports code 2 when the loader signals completion.
 */
package com.alibaba.hermes.im.conversation;

import com.alibaba.intl.android.picture.ScrawlerManager;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.model.BasicPreloadEvent;
import com.alibaba.openatm.util.ImLog;

import java.util.List;

public class PreDownloadThumbnailFlow extends AbstractConversationFlow {
    /**
     * Package-private list passed to the loader as it is, without filtering.
     */
    List<String> mUrls;

    public PreDownloadThumbnailFlow(List<String> urls) {
        mUrls = urls;
    }

    @Override
    public void handle(IConversationHandleCallback handleCallback) {
        super.handle(handleCallback);
        try {
            ScrawlerManager.preLoad("chat_message", mUrls, new IImageLoader.PreloadListener() {
                @Override
                public void onComplete(BasicPreloadEvent basicPreloadEvent) {
                    // The completion event is logged only when debug logging is on.
                    if (ImLog.debug()) {
                        ImLog.d("PreLoadFlow", "PreDownloadThumbnailFlow complete=" + basicPreloadEvent.toString());
                    }
                    // Code 2 is reported once onComplete fires; onProgress events never trigger a
                    // callback.
                    callback(2);
                }

                @Override
                public void onProgress(BasicPreloadEvent basicPreloadEvent) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
