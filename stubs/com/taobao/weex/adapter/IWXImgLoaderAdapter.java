/*
 * Stand-in for the Weex script engine (com.taobao.weex.adapter): the image loader the engine asks to
 * fill its image views; written from what its callers use.
 */
package com.taobao.weex.adapter;

import android.widget.ImageView;

import com.taobao.weex.common.WXImageStrategy;
import com.taobao.weex.dom.WXImageQuality;

public interface IWXImgLoaderAdapter {

    void setImage(String url, ImageView view, WXImageQuality quality, WXImageStrategy strategy);
}
