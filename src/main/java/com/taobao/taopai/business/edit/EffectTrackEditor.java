/*
 * Provides a static insert over a tixel document and a track group; it returns null.
 */
package com.taobao.taopai.business.edit;

import com.taobao.tixel.dom.v1.TixelDocument;
import com.taobao.tixel.dom.v1.TrackGroup;

public class EffectTrackEditor {
    public static TrackGroup insert(TixelDocument tixelDocument, TrackGroup trackGroup, Object p2, Object p3, Object p4) {
        return null;
    }
}
