/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.alibaba.poplayer;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;
import java.util.Map;

public class PopLayer {
    public static Object getReference() {
        return null;
    }

    public static Map<String, String> filterFatigue(List<String> p0) {
        return null;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface PopupAllowedFromFragment {
    }
}
