/*
 * Stand-in for the Tixel media engine (com.taobao.tixel.api.content): a plain replacement that lets the
 * program's code run; written from what its callers use.
 */
package com.taobao.tixel.api.content;

import android.content.res.AssetManager;
import com.taobao.tixel.dom.Document;
import com.taobao.tixel.dom.graphics.Drawing2D;

public class DocumentContentSupport {
    public static Drawing2D readOverlayCard(Document p0, AssetManager p1, String p2) {
        return null;
    }

    public static Drawing2D parseOverlayCard(Document p0, String p1) {
        return null;
    }

    public static String toDrawingTemplateString(Drawing2D p0) {
        return null;
    }
}
