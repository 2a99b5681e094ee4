/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer.trigger): a plain replacement that lets the
 * program's code run; written from what its callers use. One pop-up request: the event, its config and
 * the activity it shows on.
 */
package com.alibaba.poplayer.trigger;

import android.app.Activity;

import com.alibaba.poplayer.layermanager.PopRequest;
import com.alibaba.poplayer.track.module.OnePopModule;

import java.lang.ref.WeakReference;

public class HuDongPopRequest extends PopRequest {
    private final Event event;
    private final BaseConfigItem configItem;
    private final WeakReference<Activity> attachActivity;
    private final OnePopModule onePopModule = new OnePopModule();
    /** What the user check request answered, in JSON; null before it answers. */
    private String popCheckResponse;
    /** What the crowd check request answered, in JSON; null before it answers. */
    private String crowdPopCheckResponse;

    public HuDongPopRequest(Event event, BaseConfigItem configItem, Activity attachActivity) {
        this.event = event == null ? new Event() : event;
        this.configItem = configItem;
        this.attachActivity = new WeakReference<>(attachActivity);
    }

    public BaseConfigItem getConfigItem() {
        return configItem;
    }

    public Event getEvent() {
        return event;
    }

    public String getEventParam() {
        return event.param;
    }

    public Activity getAttachActivity() {
        return attachActivity.get();
    }

    public String getAttachActivityName() {
        Activity activity = attachActivity.get();
        return activity == null ? null : activity.getClass().getName();
    }

    public OnePopModule getOnePopModule() {
        return onePopModule;
    }

    public String getPopCheckResponse() {
        return popCheckResponse;
    }

    public void setPopCheckResponse(String response) {
        this.popCheckResponse = response;
    }

    public String getCrowdPopCheckResponse() {
        return crowdPopCheckResponse;
    }

    public void setCrowdPopCheckResponse(String response) {
        this.crowdPopCheckResponse = response;
    }

    /** Ends the request: it is taken off the layers. */
    public void finishPop() {
        setStatusRemoved(true);
    }

    public static BaseConfigItem getConfigFromRequest(PopRequest request) {
        return request instanceof HuDongPopRequest ? ((HuDongPopRequest) request).configItem : null;
    }

    public static String getUUID(PopRequest request) {
        BaseConfigItem item = getConfigFromRequest(request);
        return item == null ? null : item.uuid;
    }

    public static String getIndexId(PopRequest request) {
        return getUUID(request);
    }
}
