package com.alibaba.intl.android.network.task.internal;

import com.alibaba.intl.android.network.task.Resource;

import java.io.IOException;

/**
 * Makes the Resource that a file task reads from its input (a file, an address...).
 */
public interface Downloader<P> {

    Resource createResource(P param) throws IOException;
}
