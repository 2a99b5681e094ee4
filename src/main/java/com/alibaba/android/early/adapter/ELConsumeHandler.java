package com.alibaba.android.early.adapter;

import com.alibaba.android.early.module.ELCdnRequest;
import com.alibaba.android.early.module.ELMtopRequest;
import com.alibaba.android.early.module.ELRequest;

import org.json.JSONObject;

/**
 * Keeps the data that early-load tasks fetched, keyed by request, for the page that uses it.
 */
public interface ELConsumeHandler {

    boolean containObjectForKey(ELRequest request);

    /**
     * The cached data of the request as JSON text, or null.
     */
    String cacheDataFromRequest(ELRequest request);

    void setMtopObject(JSONObject data, ELMtopRequest request);

    void setCdnMtopObject(JSONObject data, ELCdnRequest request);

    void setFileObject(JSONObject data, ELRequest request);

    /**
     * Drops everything kept.
     */
    void clear();
}
