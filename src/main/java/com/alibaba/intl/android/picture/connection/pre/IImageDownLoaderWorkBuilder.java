package com.alibaba.intl.android.picture.connection.pre;

import java.net.MalformedURLException;

/**
 * Makes the worker that downloads an image URL.
 */
public interface IImageDownLoaderWorkBuilder {

    IImageDownLoadWorker build(String url) throws MalformedURLException;
}
