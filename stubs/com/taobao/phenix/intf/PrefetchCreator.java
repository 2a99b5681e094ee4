/*
 * Stand-in for the Phenix image loader (com.taobao.phenix.intf): a batch of images to fetch into
 * the caches ahead of use. The plain replacement loads through Glide, which keeps its own caches,
 * so a fetch hands each url to Glide's preloading and reports every url as done.
 */
package com.taobao.phenix.intf;

import com.bumptech.glide.Glide;
import com.taobao.phenix.intf.event.IPhenixListener;
import com.taobao.phenix.intf.event.PrefetchEvent;

import java.util.ArrayList;
import java.util.List;

public class PrefetchCreator {
    private final List<String> urls;
    private IPhenixListener<PrefetchEvent> progressListener;
    private IPhenixListener<PrefetchEvent> completeListener;

    PrefetchCreator(String bizName, List<String> urls) {
        this.urls = urls != null ? new ArrayList<>(urls) : new ArrayList<String>();
    }

    public PrefetchCreator progressListener(IPhenixListener<PrefetchEvent> listener) {
        this.progressListener = listener;
        return this;
    }

    public PrefetchCreator completeListener(IPhenixListener<PrefetchEvent> listener) {
        this.completeListener = listener;
        return this;
    }

    public void fetch() {
        PrefetchEvent event = new PrefetchEvent();
        event.totalCount = urls.size();
        for (String url : urls) {
            if (Phenix.instance().applicationContext != null) {
                Glide.with(Phenix.instance().applicationContext).load(url).preload();
            }
            event.listOfSucceeded.add(url);
            event.completeCount++;
            if (progressListener != null) {
                progressListener.onHappen(event);
            }
        }
        event.allSucceeded = true;
        if (completeListener != null) {
            completeListener.onHappen(event);
        }
    }
}
