/*
 * Describes a visual element of a script: its position, size, margins, gravity, frame, scale,
 * rotation, bound mask and animators. Each getAdapted method passes one raw field through
 * Utils.adaptSize. Every field is public, so callers read and set them directly.
 */
package com.taobao.ugcvision.script.models;

import com.taobao.ugcvision.Utils;

import java.io.Serializable;
import java.util.List;

public class VisualBaseModel extends BaseModel implements Serializable {
    public int x;
    public int y;

    public int width;
    public int height;

    public int marginLeft;
    public int marginRight;
    public int marginTop;
    public int marginBottom;

    public int gravity;

    public FrameModel frame;
    public float scale = 1.0f;
    public float rotate = 0.0f;
    // 绑定的Mask ID
    public String maskId;

    public List<AnimatorModel> animators;

    public int getAdaptedX() {
        return Utils.adaptSize(x);
    }

    public int getAdaptedY() {
        return Utils.adaptSize(y);
    }

    public int getAdaptedWidth() {
        // Non-positive widths are returned as they are, so a value of 0 or -1 keeps its raw
        // meaning; only a positive width such as 100 is adapted.
        return width > 0 ? Utils.adaptSize(width) : width;
    }

    public int getAdaptedHeight() {
        // Follows the same rule as width: only positive heights are adapted.
        return height > 0 ? Utils.adaptSize(height) : height;
    }

    public int getAdaptedMarginLeft() {
        return Utils.adaptSize(marginLeft);
    }

    public int getAdaptedMarginTop() {
        return Utils.adaptSize(marginTop);
    }

    public int getAdaptedMarginRight() {
        return Utils.adaptSize(marginRight);
    }

    public int getAdaptedMarginBottom() {
        return Utils.adaptSize(marginBottom);
    }
}
