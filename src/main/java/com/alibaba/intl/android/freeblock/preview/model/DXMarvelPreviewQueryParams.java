/*
 * Holds a realtime-preview flag and a url, and reads values out of the url's query string: a
 * Debugger parsed as JSON from the dx_debugger parameter, and the raw previewParam parameter. Both
 * getters parse url again on each call, so nothing is cached.
 */
package com.alibaba.intl.android.freeblock.preview.model;

import android.net.Uri;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class DXMarvelPreviewQueryParams implements Serializable {
    @Nullable
    public String isRealtimePreview;

    @Nullable
    public String url;

    /**
     * Only the exact string "1" counts as true; null or any other value gives false.
     */
    public boolean isRealtimePreview(){
        return "1".equals(isRealtimePreview);
    }

    public Debugger getDebugger(){
        return JSON.parseObject(Uri.parse(url).getQueryParameter(
                "dx_debugger"), Debugger.class);
    }

    public String getPreviewParam(){
        return Uri.parse(url).getQueryParameter("previewParam");
    }

    public static class Debugger implements Serializable {
        @Nullable
        public String debuggingUrl;
        @Nullable
        public Integer protocolVersion;
        @Nullable
        public Integer uniqueId;
    }
}
