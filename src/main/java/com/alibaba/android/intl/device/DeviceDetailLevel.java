package com.alibaba.android.intl.device;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * A detail level of the device: 0 high, 1 medium, 2 to 5 low; -1 unknown.
 */
@IntDef({-1, 0, 1, 2, 3, 4, 5})
@Retention(RetentionPolicy.SOURCE)
public @interface DeviceDetailLevel {
}
