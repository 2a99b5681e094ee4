package com.alibaba.icbu.app.seller;

import android.text.TextUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The spm ids of the seller's pages, by the page's track id (page name). A page without an entry
 * gets null, and the tracker falls back to the page's own spm.
 */
public class SupplierSPM {

    private static final SupplierSPM sInstance = new SupplierSPM();

    private final Map<String, String> mSpmIds = new ConcurrentHashMap<>();

    private SupplierSPM() {
    }

    public static SupplierSPM getInstance() {
        return sInstance;
    }

    /**
     * @return the spm id kept for the page, or null when there is none
     */
    public String getSPMId(String trackId) {
        if (TextUtils.isEmpty(trackId)) {
            return null;
        }
        return mSpmIds.get(trackId);
    }
}
