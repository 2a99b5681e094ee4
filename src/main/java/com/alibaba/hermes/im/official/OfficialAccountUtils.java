/*
 * Decides whether a chat target is one of the official accounts by comparing ids against fixed
 * literals and ImUtils checks. isChatOfficial combines the Eva, AI-mode and platform checks, and
 * for a ChatCoreParam it tries both the target ali id and the login id. The two-argument variants
 * let a conversation id decide when the target id is missing.
 */
package com.alibaba.hermes.im.official;

import android.text.TextUtils;

import com.alibaba.android.intl.imbase.chat.pojo.ChatCoreParam;
import com.alibaba.openatm.util.ImUtils;

public class OfficialAccountUtils {

    public static boolean isChatEva(String targetAliId) {
        return "2217942420940".equals(targetAliId)
                || "cn1568345572sfql".equals(targetAliId)
                || "enaliintcn1568345572sfql".equals(targetAliId);
    }

    public static boolean isChatOfficial(ChatCoreParam param) {
        if (null == param) {
            return false;
        }
        // The login id goes through the same id checks as the ali id, so a match on either makes
        // the chat official. A null param is never official.
        return isChatOfficial(param.getTargetAliId())
                || isChatOfficial(param.getTargetLoginId());
    }

    public static boolean isChatOfficial(String targetAliId) {
        return isChatEva(targetAliId)
                || isChatAIMode(targetAliId) // 加上AI小二判断
                || ImUtils.isChatPlatform(targetAliId); // 加上新的平台客服判断
    }

    // AI小二账号ID
    public static boolean isChatAIMode(String targetAliId) {
        return "2500000939591".equals(targetAliId)
                || "us1575531697lrni".equals(targetAliId);
    }

    /**
     * 新版判断AI小二
     */
    public static boolean isChatAIMode(String targetAliId, String cId) {
        // With no conversation id, only the fixed ids decide. With a conversation id that passes
        // ImUtils.isCIdHasAIMode, a target accepted by ImUtils.hasAliId must equal the first
        // AI-mode id; otherwise the conversation id alone returns true.
        if (TextUtils.isEmpty(cId)) {//无会话ID了，判断小二是否是AI小二
            return isChatAIMode(targetAliId);
        } else {
            if (ImUtils.isCIdHasAIMode(cId)) {//如果无小二ID了，只要会话id中有AI小二，就进AI小二聊天页
                if (ImUtils.hasAliId(targetAliId)) {//有小二id的时候，还是要判断下
                    return "2500000939591".equals(targetAliId);
                } else {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 新版判断Eva
     */
    public static boolean isChatEva(String targetAliId, String cId) {
        // Follows the same scheme as the AI-mode check. With a conversation id that passes
        // ImUtils.isCIdHasEva, a target accepted by ImUtils.hasAliId must equal the numeric Eva
        // id; otherwise the conversation id alone returns true.
        if (TextUtils.isEmpty(cId)) {//无会话ID了，判断小二是否是Eva小二
            return isChatEva(targetAliId);
        } else {
            if (ImUtils.isCIdHasEva(cId)) {//如果无小二ID了，只要会话id中有Eva小二，就进Eva聊天页
                if (ImUtils.hasAliId(targetAliId)) {//有小二id的时候，还是要判断下
                    return "2217942420940".equals(targetAliId);
                } else {
                    return true;
                }
            }
        }
        return false;
    }
}
