package com.alibaba.android.intl.ppc;

import android.content.Context;
import android.util.Log;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.Map;

/**
 * Paid-traffic attribution: reports conversion events to the ad networks and tells where the
 * install came from. The attribution module registers its implementation with the interface
 * registry; without one, events are only logged and no attribution is known.
 */
public abstract class PPCInterface extends BaseInterface {

    private static PPCInterface sInstance;

    public static PPCInterface getInstance() {
        if (sInstance == null) {
            PPCInterface registered = getInterfaceInstance(PPCInterface.class);
            sInstance = registered != null ? registered : new Unattributed();
        }
        return sInstance;
    }

    /**
     * Reports one conversion event.
     *
     * @param immediately send now instead of with the next batch
     */
    public abstract void trackEvent(Context context, String eventName, Map<String, String> params, boolean immediately);

    /**
     * The final attribution of this install as JSON text (with "channel"), or null when unknown.
     */
    @Nullable
    public abstract String getPPCFinalAttributionResult(Context context);

    /**
     * The deferred deep link the install was attributed to, or null.
     */
    @Nullable
    public abstract String getFaceBookDDLUrl();

    /**
     * The campaign parameters of the install, or null.
     */
    @Nullable
    public abstract String getCpmFacebookParam();

    /**
     * Reports that an inquiry (the message with this id) came in through paid traffic; an
     * implementation that sends inquiries to the ad networks overrides this, the rest log it.
     */
    public void submitInquiryPPCEntry(String messageId) {
        Log.d("PPCInterface", "submitInquiryPPCEntry " + messageId);
    }

    /**
     * Used while no attribution module is registered: the install has no known attribution.
     */
    private static final class Unattributed extends PPCInterface {
        private static final String TAG = "PPCInterface";

        @Override
        public void trackEvent(Context context, String eventName, Map<String, String> params, boolean immediately) {
            Log.d(TAG, "trackEvent " + eventName + " " + params);
        }

        @Override
        public String getPPCFinalAttributionResult(Context context) {
            return null;
        }

        @Override
        public String getFaceBookDDLUrl() {
            return null;
        }

        @Override
        public String getCpmFacebookParam() {
            return null;
        }
    }
}
