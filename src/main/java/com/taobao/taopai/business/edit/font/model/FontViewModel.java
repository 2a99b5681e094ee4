/*
 * Holds the touch view, text track and index that together describe one text overlay.
 */
package com.taobao.taopai.business.edit.font.model;

import com.taobao.taopai.business.view.TPNewSingleTouchView;
import com.taobao.tixel.dom.v1.TextTrack;

public class FontViewModel {
    public TPNewSingleTouchView touchView;
    public TextTrack fontModel;
    public int index;
}
