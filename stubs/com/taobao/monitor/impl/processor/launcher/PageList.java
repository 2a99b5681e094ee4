// Stand-in for the APM SDK's page lists: the pages left out of measuring (black), the pages always
// measured (white), and the pages measured by the canvas, shadow or view-area algorithm.
package com.taobao.monitor.impl.processor.launcher;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class PageList {

    private static final Set<String> BLACK = ConcurrentHashMap.newKeySet();
    private static final Set<String> WHITE = ConcurrentHashMap.newKeySet();
    private static final Set<String> CANVAS = ConcurrentHashMap.newKeySet();
    private static final Set<String> SHADOW = ConcurrentHashMap.newKeySet();
    private static final Set<String> SHADOW_MINUS_INVALID = ConcurrentHashMap.newKeySet();
    private static final Set<String> SPECIFIC_VIEW_AREA = ConcurrentHashMap.newKeySet();

    public static void addBlackPage(String pageName) {
        BLACK.add(pageName);
    }

    public static void addWhitePage(String pageName) {
        WHITE.add(pageName);
    }

    public static void addCanvasPage(String pageName) {
        CANVAS.add(pageName);
    }

    public static boolean inCanvasPage(String pageName) {
        return pageName != null && CANVAS.contains(pageName);
    }

    public static boolean inShadowPage(String pageName) {
        return pageName != null && SHADOW.contains(pageName);
    }

    public static boolean isShadowPageMinusInvalid(String pageName) {
        return pageName != null && SHADOW_MINUS_INVALID.contains(pageName);
    }

    public static boolean inSpecificViewAreaPage(String pageName) {
        return pageName != null && SPECIFIC_VIEW_AREA.contains(pageName);
    }
}
