/*
 * Checks that a chat target is addressed consistently and builds the receiver list for a
 * one-to-one chat. The check requires that a single-chat conversation id contains both the user's
 * own id and the peer id. checkTarget first rejects a null target or an empty conversation id. It
 * then calls the id check with throwing enabled, so in debug builds a bad target fails at once. In
 * other builds a mismatch is only reported through monitorUT and a false result.
 */
package com.alibaba.openatm.service;

import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import android.alibaba.openatm.model.ImTarget;
import com.alibaba.openatm.util.ImDebug;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;

public class MessageFactory {

    public static boolean checkAliIdBelongInSingleCId(ImTarget target) {
        return checkAliIdBelongInSingleCId(target, false);
    }

    /**
     * Returns true only for a non-group target whose conversation id contains each non-null id of
     * the pair, tested by plain substring match; a null own or peer id is skipped. A null target,
     * a null id and a group id all return false without any report.
     */
    public static boolean checkAliIdBelongInSingleCId(ImTarget target, boolean checkOrThrowOrError) {
        if (target == null || target.conversationId == null || ImUtils.isTribe(target.conversationId)) {
            return false;
        }
        String error = null;
        if (target.getSelfAliId() != null && !target.conversationId.contains(target.getSelfAliId())) {
            error = "selfNotBelongCId";
            if (checkOrThrowOrError && ImDebug.debug()) {
                throw new IllegalStateException(error +  target);
            }
        }
        if (target.aliId != null && !target.conversationId.contains(target.aliId)) {
            // When both ids fail, the error becomes "bothNotBelongCId", so a single monitor event
            // records both failures instead of two.
            error = error != null ? "bothNotBelongCId" : "targetNotBelongCId";
            if (checkOrThrowOrError && ImDebug.debug()) {
                throw new IllegalStateException(error + target);
            }
        }
        
        if (error != null) {
            ImUtils.monitorUT("ImTargetAliIdNotBelongInSingleChat",
                              new TrackMap("cId", target.conversationId)
                                      .addMap("selfAliId", target.getSelfAliId())
                                      .addMap("targetAliId", target.aliId)
                                      .addMap("notBelongError", error));
            return false;
        }
        return true;
    }

    @NonNull
    public static ArrayList<String> buildReceivers(ImTarget target) {
        ArrayList<String> receivers = new ArrayList<>();
        // Group chats get an empty list instead of the own and peer ids.
        if (target.tribe()) {
            return receivers;
        }

        String selfAliId = target.getSelfAliId();
        // The own id always goes first and the peer id is appended only when non-empty, so a
        // one-to-one target yields one or two entries.
        receivers.add(selfAliId);
        if (!TextUtils.isEmpty(target.aliId)) {
            receivers.add(target.aliId);
        }
        return receivers;
    }
    
    /**
     * 如果 target 有问题: 开发阶段抛异常
     */
    public static void checkTarget(ImTarget target) {
        if (target == null || TextUtils.isEmpty(target.conversationId)) {
            if (ImDebug.debug()) {
                throw new IllegalArgumentException("checkTarget failed! ImTarget conversationId must not be empty. " + target);
            }
            // Outside debug builds an invalid target returns quietly, and the id containment check
            // is skipped.
            return;
        }
        checkAliIdBelongInSingleCId(target, true);
    }

    private MessageFactory() {
    }
}
