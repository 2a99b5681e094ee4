/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger.page): a plain replacement that lets the
 * program's code run; written from what its callers use. Holds the page pop-up configs and requests.
 */
package com.alibaba.poplayer.trigger.page;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.HuDongPopRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageTriggerService {
    private static final PageTriggerService sInstance = new PageTriggerService();

    public final ConfigMgr mConfigMgr = new ConfigMgr();
    private final List<PopRequest> mRequests = new CopyOnWriteArrayList<>();

    public static PageTriggerService instance() {
        return sInstance;
    }

    public ConfigMgr getConfigMgr() {
        return mConfigMgr;
    }

    public void addRequest(PopRequest request) {
        mRequests.add(request);
    }

    /** The request with this trace id, or null. */
    public PopRequest getRequestByTraceId(String traceId) {
        if (traceId == null) {
            return null;
        }
        for (PopRequest request : mRequests) {
            if (traceId.equals(request.getPopTraceId()) || traceId.equals(HuDongPopRequest.getUUID(request))) {
                return request;
            }
        }
        return null;
    }

    /** The page configs: which key names the config set, and the configs now watched. */
    public static class ConfigMgr {
        public final ConfigObserverManager mConfigObserverManager = new ConfigObserverManager();
        private String observerConfigSetKey;

        public String getObserverConfigSetKey() {
            return observerConfigSetKey;
        }

        public void setObserverConfigSetKey(String key) {
            this.observerConfigSetKey = key;
        }
    }

    public static class ConfigObserverManager {
        private final List<BaseConfigItem> currentConfigItems = new ArrayList<>();

        public List<BaseConfigItem> getCurrentConfigItems() {
            return currentConfigItems;
        }
    }
}
