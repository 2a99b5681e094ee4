/*
 * Static helpers that generate a random UUID, compare a link type or live status to 1, and treat
 * an empty live id as a one-click start.
 */
package com.alibaba.icbu.alisupplier.alivepush.util;

import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.alivepush.live4anchor.asc_live_room.model.LinkType;

import java.util.UUID;

public class LiveUidUtils {

    /**
     * Each call returns a new random version-4 UUID in its 36-character text form.
     */
    public static String genNewUuid(){
        return UUID.randomUUID().toString();
    }



    public static boolean isUserLink(@LinkType int linkType) {
        return linkType == 1;
    }

    public static boolean isLinkLive(int liveStatus) {
        return liveStatus == 1;
    }

    /**
     * 判断是否是一键开播（liveId 为空时为一键开播）
     */
    public static boolean isOneClickStartLive (String liveId) {
        return TextUtils.isEmpty(liveId);
    }
}
