/*
 * Stand-in for the Weex script engine: a plain replacement that lets the program's code run; written
 * from what its callers use.
 */
package com.taobao.weex.dom;

import java.util.HashMap;
import java.util.Map;

/**
 * The style entries of a component, by name.
 */
public class WXStyle extends HashMap<String, Object> {
    public static final int UNSET = -1;

    /**
     * The "fontSize" entry in page units (a "px" suffix is allowed); 32 when it is missing or not a
     * number. The viewport width is what the page's units refer to.
     */
    public static int getFontSize(Map<String, Object> style, int viewPortWidth) {
        float size = 32;
        if (style != null) {
            Object value = style.get("fontSize");
            if (value != null) {
                try {
                    size = Float.parseFloat(String.valueOf(value).replace("px", "").trim());
                } catch (NumberFormatException e) {
                    size = 32;
                }
            }
        }
        return Math.round(size);
    }
}
