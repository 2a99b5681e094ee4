package com.alibaba.intl.android.picture.loader;

/**
 * The image loading engines the app can run on.
 */
public enum ImageLoaderType {
    Glide,
    Phenix
}
