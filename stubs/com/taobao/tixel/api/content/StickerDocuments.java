/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.content): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.content;

import java.io.File;
import java.util.List;

public class StickerDocuments {
    public static FilterDocument2 parseFilter(File p0) {
        return null;
    }

    public static String getName(FilterDocument2 p0) {
        return null;
    }

    public static int getAction(StickerDocument1 p0) {
        return 0;
    }

    public static List<File> getImageList(StickerDocument1 p0) {
        return null;
    }

    public static StickerDocument1 parse(File p0) {
        return null;
    }
}
