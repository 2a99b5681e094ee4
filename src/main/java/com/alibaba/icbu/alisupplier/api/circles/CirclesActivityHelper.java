/*
 * Builds the argument Bundle for a circle detail page, writing a key only when its input is
 * present. Empty or null strings and a null hasSub are left out, while refresh is always written.
 */
package com.alibaba.icbu.alisupplier.api.circles;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.Nullable;

public class CirclesActivityHelper {


    /**
     * 透传参数，给到圈子，用于圈子打开圈子详情页的参数。
     * @param topic         圈子id
     * @param topicName     圈子对应的名称
     * @param refresh       圈子详情页是否需要刷新
     * @param icon          圈子页面style = 5 的时候需要传，格式为图片http地址
     * @param hasSub        是否有订阅，为null时不传
     * @return Bundle
     */
    public static Bundle getCircleDetailParams(String topic, String topicName, boolean refresh,
                                               @Nullable String icon, @Nullable Boolean hasSub) {
        Bundle bundle = new Bundle();
        // TextUtils.isEmpty treats null and "" alike, so either leaves the key absent rather than
        // stored empty. For example, ("123", "", true, null, null) yields only topic and refresh.
        if (!TextUtils.isEmpty(topic)) {
            bundle.putString("topic", topic);
        }
        if (!TextUtils.isEmpty(topicName)) {
            bundle.putString("topic-name", topicName);
        }
        bundle.putBoolean("refresh", refresh);

        if (!TextUtils.isEmpty(icon)) {
            bundle.putString("icon", icon);
        }

        // Omitting the key when hasSub is null lets a reader tell unset from false. Unboxing
        // happens only after the null check.
        if (hasSub != null) {
            bundle.putBoolean("hasSub", hasSub);
        }

        return bundle;
    }
}
