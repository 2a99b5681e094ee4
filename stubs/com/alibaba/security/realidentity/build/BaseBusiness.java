// Stand-in for the identity-verification / security SDK: nothing is verified; checks answer "not passed". Only the members the program calls, written from its callers.
package com.alibaba.security.realidentity.build;

import android.content.Context;
import android.util.Log;

import com.alibaba.security.common.track.model.TrackLog;
import com.alibaba.security.realidentity.business.base.chain.BusinessType;
import com.alibaba.security.realidentity.business.bucket.BucketParams;

/**
 * One step of an identity check (start, upload, submit). The steps override the hooks they need;
 * the others do nothing. Tracking records go to the log.
 */
public abstract class BaseBusiness {
    private static final String TAG = "RPBusiness";

    protected final Context context;
    /** The protocol version the step's requests carry. */
    protected String tag = "";

    public BaseBusiness(Context context) {
        this.context = context;
    }

    public abstract BusinessType getBusinessType();

    public boolean isRetryable() { return false; }
    public String getTag() { return tag; }
    public void prepare(BusinessState state) {}
    public void onStart(BusinessState state) {}
    public void onBeforeProcess(BusinessState state, BucketParams params) {}
    public void onAfterProcess(BusinessState state, BucketParams params) {}
    public void onBucketStart(BusinessState state, BucketParams params) {}
    public void onBucketEnd(BusinessState state, BucketParams params) {}
    public void process(BusinessState state, ResultCallback2 callback) {}
    public void startUpload(BusinessState state, ResultCallback2 callback) {}
    public void reset() {}
    public void release() {}
    public String getRequestLog() { return ""; }
    public String getResponseLog() { return ""; }
    public String getLogMethod() { return ""; }
    public String getBeginCode() { return ""; }
    public String getEndCode() { return ""; }
    public String getUploadBeginApi() { return ""; }
    public String getUploadEndApi() { return ""; }
    public String getTypeName() { return ""; }
    public String getFallbackName() { return ""; }

    protected void reportLog(TrackLog log) {
        if (log != null) {
            Log.d(TAG, getBusinessType() + " " + log);
        }
    }

    /** Logs the step's request as it is about to go out. */
    protected void trackLog() {
        Log.d(TAG, getBusinessType() + " " + getLogMethod() + " " + getBeginCode() + " " + getRequestLog());
    }
}
