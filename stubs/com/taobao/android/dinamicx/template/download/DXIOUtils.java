/*
 * Stand-in for the DinamicX card engine (com.taobao.android.dinamicx.template.download): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.android.dinamicx.template.download;

import java.util.Map;

public class DXIOUtils {

    /**
     * The preset template list of a page, as bundled with the engine's assets; this stand-in bundles
     * no presets, so there is none.
     */
    public static Map<String, Object> readPresetTemplateInfo(String bizType, String page) {
        return null;
    }
}
