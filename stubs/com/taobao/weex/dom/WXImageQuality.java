/*
 * Stand-in for the Weex script engine (com.taobao.weex.dom): the picture quality an image
 * component asks for; written from what its callers use.
 */
package com.taobao.weex.dom;

public enum WXImageQuality {
    ORIGINAL,
    LOW,
    NORMAL,
    HIGH,
    AUTO
}
