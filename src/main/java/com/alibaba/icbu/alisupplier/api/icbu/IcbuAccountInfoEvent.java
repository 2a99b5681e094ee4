/*
 * Holds account info for an ICBU id as an untyped map, read through the KEY_ string constants,
 * plus an optional tag naming what triggered the fetch.
 */
package com.alibaba.icbu.alisupplier.api.icbu;

import androidx.annotation.Nullable;

import java.util.Map;

public class IcbuAccountInfoEvent {

    // IcbuAccountInfo的KEY
    public static final String KEY_USER_ID = "userid";
    public static final String KEY_FIRST_NAME = "firstName";
    public static final String KEY_LAST_NAME = "lastName";
    public static final String KEY_SERVICE_TYPE = "service_type";
    public static final String KEY_PORTRAIT = "portrait";
    public static final String KEY_COMPANYNAME = "companyName";

    // 触发获取Icbu Account Info的来源，可为空
    @Nullable
    public String eventFrom;

    /**
     * Raw Map with no declared value type: entries are looked up by the KEY_ constants above and
     * readers must cast them.
     */
    public Map accountInfoIcbu;
}
