package com.taobao.tao.imagepool;

/**
 * Told of images downloaded larger than the views that show them; the binder keeps it beside its
 * size factor.
 */
public interface ImageSizeCallback {
}
