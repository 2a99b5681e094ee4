/*
 * Opens the gallery browser for a card's images. Only the first element of the event data is read,
 * as a JSON object holding actionParams. Each URL of actionParams.imageUrls is wrapped in a
 * CacheFile, and the list goes to the gallery on the host's activity. The call ends without
 * showing anything if the data is missing, the first element is not an object, actionParams is
 * absent, imageUrls is missing or empty, or there is no activity.
 */
package com.alibaba.hermes.im.model.impl.dynamic.event;

import android.alibaba.image.base.ImageRouteInterface;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.openatm.model.ImMessage;
import android.app.Activity;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.intl.android.freeblock.event.FbEventData;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens the image gallery for the URLs that a card event carries in actionParams.imageUrls, at
 * actionParams.startIndex.
 */
public class DxPreviewImagesEvent extends DxCardBusinessEventFactory.IDxCardBusinessEvent {

    @Override
    public void onSend(@Nullable InputPluginViewHost host, ImMessage message, FbEventData eventData, PresenterChat presenterChat) {
        // Any elements after data[0] are ignored.
        if (eventData.data == null || eventData.data.length == 0 || !(eventData.data[0] instanceof JSONObject)) {
            return;
        }
        JSONObject actionParams = ((JSONObject) eventData.data[0]).getJSONObject("actionParams");
        JSONArray imageUrls = actionParams != null ? actionParams.getJSONArray("imageUrls") : null;
        if (imageUrls == null) {
            return;
        }
        // Each element becomes a String, and the order is kept. Three URLs give three CacheFile
        // entries in the same order, so startIndex counts into imageUrls.
        List<String> urls = imageUrls.toJavaList(String.class);
        if (urls == null || urls.isEmpty()) {
            return;
        }
        ArrayList<CacheFile> images = new ArrayList<>();
        for (String url : urls) {
            CacheFile image = new CacheFile();
            image.setUri(url);
            images.add(image);
        }
        Activity activity = DxCardBusinessEventFactory.getActivity(host, eventData.view);
        if (activity != null) {
            // getIntValue gives 0 when startIndex is absent, so the gallery then opens at the
            // first image.
            ImageRouteInterface.getInstance().startGalleryBrowserAli(activity, images, actionParams.getIntValue("startIndex"), false);
        }
    }
}
