/*
 * Stand-in for the video player (com.taobao.avplayer.common): the image loader the player uses
 * for its cover and icons.
 */
package com.taobao.avplayer.common;

import android.widget.ImageView;

public interface IDWImageAdapter {
    void setImage(String url, ImageView imageView);

    void loadRes(int resourceId, ImageView imageView);
}
