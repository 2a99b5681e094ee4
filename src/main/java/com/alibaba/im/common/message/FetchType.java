package com.alibaba.im.common.message;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Direction of a message page load: NEW (0) fetches messages after the anchor, OLD (1) the ones
 * before it.
 */
@IntDef({FetchType.NEW, FetchType.OLD})
@Retention(RetentionPolicy.SOURCE)
public @interface FetchType {
    int NEW = 0;
    int OLD = 1;
}
