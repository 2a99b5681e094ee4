package com.alibaba.mobileim.utility;

import com.alibaba.mobileim.channel.event.IWxCallback;

/**
 * Looks up the per-device help page (for a missing camera or microphone permission) that the
 * server keeps for a brand, model and OS release. No configuration server is linked into this
 * build, so every lookup ends in onError and callers show their generic dialog.
 */
public class QNMobileConfigService {

    public static final int ERROR_NOT_CONNECTED = -1;

    private static final QNMobileConfigService INSTANCE = new QNMobileConfigService();

    public static QNMobileConfigService getInstance() {
        return INSTANCE;
    }

    /**
     * Asks for the device's configuration; on success the callback gets one {@link Result}.
     */
    public void getMobileConfigResult(String brand, String model, String osVersion, String type,
                                      IWxCallback callback) {
        if (callback != null) {
            callback.onError(ERROR_NOT_CONNECTED, "mobile config server not connected");
        }
    }

    /** The answer to one lookup. */
    public static class Result {
        private Data data;

        public Data getData() {
            return data;
        }

        public void setData(Data data) {
            this.data = data;
        }
    }

    /** The configuration found for the device. */
    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
