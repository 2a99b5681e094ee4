/*
 * Per-request bundle that UniformUriExecutor fills and hands to the chosen UriExecutor.
 */
package com.alibaba.icbu.alisupplier.protocol.model.entity;

import android.app.Activity;
import android.net.Uri;

import androidx.fragment.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

public class UriMetaData {

    private static final AtomicInteger REQUEST_INCREASE = new AtomicInteger(10000);

    public Uri uri;
    public Activity activity;
    public Fragment fragment;
    public UniformCallerOrigin origin;
    public String appKey;
    public long userId;
    /**
     * Assigned once per object from a process-wide atomic counter, so ids start at 10001 and stay
     * distinct across threads until the int wraps.
     */
    public final int requestId = REQUEST_INCREASE.incrementAndGet(); // 协议请求序列ID
    public boolean needResult = false; // 是否需要获取操作之后的结果
}
