/*
 * Maps a requested image width and height to the smallest predefined size bucket that covers both,
 * and formats it as a file-name suffix. The buckets sit in one static list filled once at class
 * load, and lookups return the first entry large enough. The last result is kept in a static field
 * that is shared by every caller and overwritten on each lookup. The single instance is created
 * lazily through a holder class.
 */
package com.alibaba.icbu.app.seller.activity.marketing;

import java.util.ArrayList;
import java.util.List;

public class ImageURLGenerator {
    /**
     * Order matters: square sizes come first in ascending order, followed by tall variants. The
     * first fitting entry is therefore the smallest square that covers the request.
     */
    private static final List<WH> WH_LIST = new ArrayList<>();
    private static WH sWHCache;

    private ImageURLGenerator() {
    }

    /**
     * The holder class is initialised only on the first call, and JVM class initialisation
     * guarantees a single instance even across threads.
     */
    public static ImageURLGenerator getInstance() {
        return Inner.sInstance;
    }

    public static class WH {
        public int width;
        public int height;

        private WH(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * A 140x140 entry produces the suffix "_140x140.jpg".
         */
        public String toString() {
            return new StringBuilder(16)
                    .append("_")
                    .append(width)
                    .append("x")
                    .append(height)
                    .append(".jpg").toString();
        }
    }

    static {
        WH_LIST.add(new WH(50, 50));
        WH_LIST.add(new WH(80, 80));
        WH_LIST.add(new WH(100, 100));
        WH_LIST.add(new WH(120, 120));
        WH_LIST.add(new WH(140, 140));
        WH_LIST.add(new WH(200, 200));
        WH_LIST.add(new WH(220, 220));
        WH_LIST.add(new WH(250, 250));
        WH_LIST.add(new WH(350, 350));
        WH_LIST.add(new WH(640, 640));
        WH_LIST.add(new WH(960, 960));
        // A height of 10000 catches tall requests that no square covers. For example, 200x2000
        // maps to 220x10000.
        WH_LIST.add(new WH(220, 10000));
        WH_LIST.add(new WH(640, 10000));
        WH_LIST.add(new WH(960, 10000));
    }

    /**
     * For example, a 130x90 request returns the 140x140 entry, and 300x500 returns 640x640.
     * Anything wider than 960 returns null, and that null also replaces the cached value.
     */
    public WH generateImageUrlSize(int width, int height) {
        sWHCache = findWH(new WH(width, height));
        return sWHCache;
    }

    public WH getLastImageUrlSize() {
        return sWHCache == null ? null : sWHCache;
    }

    /**
     * A candidate must be at least as large in both dimensions.
     */
    private WH findWH(WH wh) {
        for (WH w : WH_LIST) {
            if (w.width >= wh.width && w.height >= wh.height) {
                return w;
            }
        }
        return null;
    }

    static class Inner {
        private static final ImageURLGenerator sInstance = new ImageURLGenerator();

        private Inner() {

        }
    }
}
