/*
 * A text item with content, font size and colour string; getAdaptedFontSize passes the stored size
 * through Utils.adaptSize.
 */
package com.taobao.ugcvision.script.models;

import com.taobao.ugcvision.Utils;

/** A text shown in the script. */
public class TextModel extends VisualBaseModel {
    public String content;
    public int fontSize;
    public String textColor;

    public int getAdaptedFontSize() {
        return Utils.adaptSize(fontSize);
    }
}
