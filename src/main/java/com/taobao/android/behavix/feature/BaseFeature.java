package com.taobao.android.behavix.feature;

import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.BehaviX;

/**
 * A feature computed from user actions: execute generates it from the event arguments, and a
 * made feature is broadcast and handed to the listener.
 */
public abstract class BaseFeature {
    /** The action of the local broadcast that carries a made feature. */
    public static final String ACTION_FEATURE = "com.taobao.android.behavix.feature";

    private final JSONObject initParams;

    public BaseFeature(JSONObject initParams) {
        this.initParams = initParams == null ? new JSONObject() : initParams;
    }

    public JSONObject getInitParams() {
        return initParams;
    }

    public abstract String getFeatureName();

    public abstract JSONObject generateFeature(JSONObject eventArgs);

    /** Generates the feature from the event and reports it; answers whether one was made. */
    public boolean execute(JSONObject eventArgs, FeatureListener listener) {
        preGenerate(eventArgs);
        JSONObject feature = generateFeature(eventArgs);
        postGenerate(eventArgs, feature);
        if (feature == null || feature.isEmpty()) {
            return false;
        }
        broadcastFeature(eventArgs, feature);
        onFeatureComplete(getInternalEventArgs(eventArgs, feature), listener);
        return true;
    }

    protected void preGenerate(JSONObject eventArgs) {
    }

    protected void postGenerate(JSONObject eventArgs, JSONObject feature) {
    }

    /** Sends the feature in a broadcast of this app; answers whether it was sent. */
    public boolean broadcastFeature(JSONObject featureMeta, JSONObject featureContent) {
        Context context = BehaviX.getApplication();
        if (context == null || featureContent == null) {
            return false;
        }
        Intent intent = new Intent(ACTION_FEATURE);
        intent.setPackage(context.getPackageName());
        intent.putExtra("featureName", getFeatureName());
        intent.putExtra("featureContent", featureContent.toJSONString());
        context.sendBroadcast(intent);
        return true;
    }

    /** The arguments of the feature-complete event: the feature's name and content. */
    public JSONObject getInternalEventArgs(JSONObject eventArgs, JSONObject featureContent) {
        JSONObject args = new JSONObject();
        args.put("featureName", getFeatureName());
        args.put("featureContent", featureContent);
        return args;
    }

    protected void onFeatureComplete(JSONObject internalEventArgs, FeatureListener listener) {
        if (listener != null && internalEventArgs != null) {
            listener.onFeatureComplete(internalEventArgs);
        }
    }
}
