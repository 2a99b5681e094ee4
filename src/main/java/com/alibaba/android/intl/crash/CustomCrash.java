package com.alibaba.android.intl.crash;

import java.util.Map;

/**
 * A failure that the app reports as a crash of its own kind (for example "FLUTTER"), with its
 * message and extra values.
 */
public class CustomCrash {
    public final String type;
    public final String message;
    public final Map<String, String> extras;

    public CustomCrash(String type, String message, Map<String, String> extras) {
        this.type = type;
        this.message = message;
        this.extras = extras;
    }
}
