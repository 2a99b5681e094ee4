/*
 * Keeps one do-not-disturb state object per account id and answers whether a conversation is
 * muted. Instances are created lazily and cached in a static concurrent map. Each holds a global
 * switch plus a map from conversation id to a set of tags, and a conversation counts as muted only
 * when the switch is on and its set is non-empty.
 */
package com.alibaba.hermes.im.util;

import android.alibaba.member.base.MemberInterface;
import android.text.TextUtils;

import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class ImDoNotDisturbUtil {
    public Set<String> doNotDisturbTagSet;
    /**
     * Keyed by conversation id. Nothing in this class fills this map or the tag set; init only
     * creates them empty.
     */
    public Map<String, Set<String>> doNotDisturbUserIdDict;
    private boolean hasInit = false;
    public boolean doNotDisturb = false;
    final String selfAliId;

    private static final Map<String, ImDoNotDisturbUtil> sMap = new ConcurrentHashMap<>();

    public static ImDoNotDisturbUtil getInstance(String selfAliId) {
        // An empty id falls back to the current account, then to "", so every caller maps to some
        // cached instance.
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }
        if (TextUtils.isEmpty(selfAliId)) {
            selfAliId = "";
        }
        ImDoNotDisturbUtil ret = sMap.get(selfAliId);
        if (ret == null) {
            // Double-checked under the class lock so concurrent first calls for one id create and
            // store a single instance.
            synchronized (ImDoNotDisturbUtil.class) {
                ret = sMap.get(selfAliId);
                if (ret == null) {
                    ret = new ImDoNotDisturbUtil(selfAliId);
                    ret.init();
                    sMap.put(selfAliId, ret);
                }
            }
            // init is idempotent through hasInit, so this repeat call leaves the instance's state
            // unchanged.
            ret.init();
        }

        return ret;
    }

    private ImDoNotDisturbUtil(String selfAliId) {
        this.selfAliId = selfAliId;

    }

    private void init() {
        if (hasInit) {
            return;
        }
        hasInit = true;
        doNotDisturbTagSet = new HashSet<>();
        doNotDisturbUserIdDict = new HashMap<>();
    }

    public boolean isDoNotDisturbConversation(String conversationId) {
        // Ids that fail ImUtils.hasAliId, and all ids while the global switch is off, are never
        // muted.
        if (!ImUtils.hasAliId(conversationId)) {
            return false;
        }
        if (!doNotDisturb) {
            return false;
        }
        Set<String> dict = doNotDisturbUserIdDict.get(conversationId);
        return dict != null && !dict.isEmpty();
    }
}
