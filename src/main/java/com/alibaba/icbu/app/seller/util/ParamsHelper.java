package com.alibaba.icbu.app.seller.util;

/**
 * Keeps the parameters that the server hands out at start-up, by number (1 the white domain
 * list, 2 the black domain list, each as JSON array text), in local storage.
 */
public class ParamsHelper {

    private static final String PARAMS_FILE = "params.prefs";
    private static final String KEY_PREFIX = "params_";

    private static final ParamsHelper sInstance = new ParamsHelper();

    private ParamsHelper() {
    }

    public static ParamsHelper getInstance() {
        return sInstance;
    }

    public void saveParams(int type, String value) {
        LocalAccessor.getInstance(PARAMS_FILE).saveString(KEY_PREFIX + type, value);
    }

    /** The saved value of type, or null when none was saved. */
    public String getParams(int type) {
        return LocalAccessor.getInstance(PARAMS_FILE).getSavedString(KEY_PREFIX + type);
    }
}
