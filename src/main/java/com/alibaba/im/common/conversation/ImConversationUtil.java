/*
 * Filters, sorts and inspects conversation lists from the IM SDK. Lists can be trimmed of
 * conversations ImUtils deems abnormal. When an AB switch allows, they can also be trimmed of
 * conversations that have no last message or are too old, with a monitoring report on what was
 * dropped. sortConversations puts pinned conversations first, then the newest activity.
 * getTargetAliId picks the other participant of a non-group conversation, and getLatConvTrackInfo
 * describes the head of a built list.
 */
package com.alibaba.im.common.conversation;

import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.dingpaas.aim.AIMConvType;
import com.alibaba.dingpaas.aim.AIMConversation;
import com.alibaba.dingpaas.aim.AIMMessage;
import com.alibaba.dingpaas.base.DPSUserId;
import com.alibaba.im.common.utils.ImTimeUtils;
import android.alibaba.openatm.model.ImConversation;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 会话列表工具类.
 */
public class ImConversationUtil {

    @VisibleForTesting
    public static ArrayList<AIMConversation> filterAbnormalConvs(ArrayList<AIMConversation> convListFromSdk) {
        // A null or empty input is returned as the same object; otherwise a new list holds the
        // kept items in their original order.
        if (convListFromSdk != null && !convListFromSdk.isEmpty()) {
            ArrayList<AIMConversation> newConvList = new ArrayList<>(convListFromSdk.size());
            for (AIMConversation aimConversation : convListFromSdk) {
                if (ImUtils.isNormalConversation(aimConversation)) {
                    newConvList.add(aimConversation);
                }
            }
            return newConvList;
        }
        return convListFromSdk;
    }

    @VisibleForTesting
    public static ArrayList<AIMConversation> filterModifyTimeIsTwoYearsAgoConvs(String selfAliId, ArrayList<AIMConversation> convListFromSdk) {
        // Returns the input unchanged when it is null or empty or the AB switch is off.
        if (convListFromSdk == null || convListFromSdk.isEmpty() || !ImAbUtils.isFilterTwoYearsAgoConvs()) {
            return convListFromSdk;
        }
        long serverClockTime = ImTimeUtils.getImServerTimeClock();
        StringBuilder abnormalConvs = new StringBuilder("");
        ArrayList<AIMConversation> newConvList = new ArrayList<>(convListFromSdk.size());
        int count = 0;

        // Example: with serverClockTime 100,000,000,000 and modifyTime 36,928,000,000 the
        // difference is exactly 63,072,000,000, so a conversation with a last message is kept; one
        // a millisecond older, or one without a last message, is dropped.
        for (AIMConversation aimConv : convListFromSdk) {
            // 63072000000L: two years in milliseconds
            if (aimConv.hasLastMsg && (serverClockTime - aimConv.modifyTime <= 63072000000L)) {
                newConvList.add(aimConv);
            } else {
                count++;

                // Each dropped item adds "_cid|modifyTime", so the report starts with an
                // underscore and items are separated by it.
                abnormalConvs.append("_");
                abnormalConvs.append(aimConv.cid);
                abnormalConvs.append("|");
                abnormalConvs.append(aimConv.modifyTime);
            }
        }
        if (abnormalConvs.length() > 0) {
            ImUtils.monitorUT("ascim_dt_filter_conv",
                    new TrackMap("module", "conv")
                            .addMap("filterInfos", abnormalConvs.toString())
                            .addMap("serverTime", serverClockTime)
                            .addMap("filterCount", count)
                            .addMap("selfAliId", selfAliId)
            );
        }
        return newConvList;
    }

    @Nullable
    @VisibleForTesting
    public static String getLatConvTrackInfo(List<ImConversation> list) {
        try {
            if (list == null || list.isEmpty()) {
                return null;
            }
            ImConversation latConv0 = list.get(0);
            String info0 = "top=" + latConv0.isTop() + ",modify=" + latConv0.getModifyTime() + ",cId=" + latConv0.getId()
                    + ",msgId=" + latConv0.getLastMsgId() + ",send=" + latConv0.getLastMsgSendTime();
            int size = list.size();
            if (size <= 1 || !latConv0.isTop()) {
                if (ImLog.debug()) {
                    ImLog.eConv("DTConversation", "getLatConvTrackInfo info0=" + info0);
                }
                return "info0=" + info0;
            }
            ImConversation nextConv = null;
            // Finds the first unpinned conversation after index 0; because each pinned one resets
            // nextConv to null, an all-pinned list leaves it null and only info0 is returned.
            for (int i = 1; i < size; i++) {
                nextConv = list.get(i);
                if (nextConv.isTop()) {
                    nextConv = null;
                } else {
                    break;
                }
            }
            if (nextConv == null) {
                return "info0=" + info0;
            }
            String info1 = "top=" + nextConv.isTop() + ",modify=" + nextConv.getModifyTime() + ",cId=" + nextConv.getId()
                    + ",msgId=" + nextConv.getLastMsgId() + ",send=" + nextConv.getLastMsgSendTime();
            String result = "info0=" + info0 + "__" + "info1=" + info1;
            if (ImLog.debug()) {
                ImLog.dConv("DTConversation", "getLatConvTrackInfo. " + result);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Nullable
    public static String getTargetAliId(AIMConversation aimConversation, String selfAliId) {
        // Group conversations have no single target, so they yield null.
        if (aimConversation == null || aimConversation.getType() == AIMConvType.CONV_TYPE_GROUP) {
            return null;
        }
        ArrayList<DPSUserId> imUserIdList = aimConversation.getUserids();
        if (imUserIdList == null || imUserIdList.isEmpty()) {
            return null;
        }
        DPSUserId imUserId;
        // Scans participants from last to first and returns the first uid that differs from
        // selfAliId; for [self, B] that is B, and a list holding only self yields null.
        for (int i = imUserIdList.size() - 1; i >= 0; i--) {
            imUserId = imUserIdList.get(i);
            if (!TextUtils.equals(imUserId.getUid(), selfAliId)) {
                return imUserId.getUid();
            }
        }
        return null;
    }

    public static ArrayList<AIMConversation> sortConversations(ArrayList<AIMConversation> list) {
        if (list == null || list.isEmpty()) {
            return list;
        }
        // Sorts in place and returns the same list.
        Collections.sort(list, (o1, o2) -> {
            long top1 = o1.getTopRank();
            long top2 = o2.getTopRank();
            boolean t1 = top1 > 0;
            boolean t2 = top2 > 0;

            // Only whether topRank is positive matters; two pinned conversations are ordered by
            // time, not by their rank values.
            if (t1 != t2) {
                return (t1 ? -1 : 1);
            }

            // 优先略等展示层的 lastmessage 时间
            AIMMessage msg1 = o1.getLastMsg();
            AIMMessage msg2 = o2.getLastMsg();

            // A missing last message or a zero creation time falls back to modifyTime. Example:
            // unpinned A with no last message and modifyTime 50, compared with B whose message was
            // created at 40, gives compare(40, 50) below zero, so A comes first.
            long m1 = msg1 != null? msg1.getCreatedAt(): 0;
            long m2 = msg2 != null? msg2.getCreatedAt(): 0;

            if (m1 == 0) {
                m1 = o1.getModifyTime();
            }

            if (m2 == 0) {
                m2 = o2.getModifyTime();
            }
            return Long.compare(m2, m1);
        });
        return list;
    }
}
