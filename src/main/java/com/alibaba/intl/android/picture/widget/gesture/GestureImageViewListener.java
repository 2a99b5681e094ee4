package com.alibaba.intl.android.picture.widget.gesture;

/**
 * Hears what the user does to a GestureImageView: where a touch starts, the zoom factor reached
 * and where the image was moved to.
 */
public interface GestureImageViewListener {
    void onTouch(float x, float y);

    void onScale(float scale);

    void onPosition(float x, float y);
}
