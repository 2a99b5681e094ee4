package com.alibaba.android.early.adapter;

import com.alibaba.android.early.module.ELError;

import org.json.JSONObject;

/**
 * Told when an early-load download ends: an error, or the downloaded data (both null when the
 * cache already held fresh data).
 */
public interface ELDownloadComplete {

    void downloadComplete(ELError error, JSONObject result);
}
