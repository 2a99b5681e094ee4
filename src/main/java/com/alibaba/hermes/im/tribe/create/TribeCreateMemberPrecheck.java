/*
 * Collects the candidate ids that cannot be invited to a new group by merging several sources.
 * These are the caller's local block list, a batch query for users who blocked the caller, and a
 * batch query for users limited from joining groups. The result also adds ids that are
 * unsupported, equal to the caller, or official accounts. The block-list read and both BizChat
 * batch calls block and may throw, which is why it is marked for a worker thread and exceptions
 * reach the caller. A LinkedHashSet keeps each id once, in the order it was found.
 */
package com.alibaba.hermes.im.tribe.create;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.alibaba.hermes.im.official.OfficialAccountUtils;
import com.alibaba.hermes.im.sdk.biz.BizChat;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.newcontact.db.dao.NBlack;
import com.alibaba.openatm.util.ImUtils;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public final class TribeCreateMemberPrecheck {

    private TribeCreateMemberPrecheck() {
    }

    /**
     * 创建群聊前过滤不可邀请成员（黑名单、对方拉黑自己、加群受限、不支持 aliId、自己、官方号）。
     *
     * @param aliIds 候选成员列表
     * @return 不可邀请的 aliId 集合
     */
    @WorkerThread
    @NonNull
    public static Set<String> collectInvalidAliIds(@NonNull String selfAliId, @NonNull List<String> aliIds)
            throws Exception {
        Set<String> invalid = new LinkedHashSet<>();
        // An empty candidate list returns at once, skipping the block-list read and both remote
        // batch calls.
        if (aliIds.isEmpty()) {
            return invalid;
        }
        List<NBlack> blacks = NewContactManager.getInstance(selfAliId).getBlackList();
        for (NBlack nBlack : blacks) {
            if (nBlack == null) {
                continue;
            }
            String id = nBlack.getAliId();
            if (ImUtils.isUnSupportAliId(id)) {
                continue;
            }
            // Entries marked deleted or no longer blocked are ignored, so only live blocks count.
            if (Boolean.TRUE.equals(nBlack.getIsDelete())) {
                continue;
            }
            if (!nBlack.getIsBlack()) {
                continue;
            }
            // Only block-list entries whose id is also a candidate are added.
            if (aliIds.contains(id)) {
                invalid.add(id);
            }
        }
        invalid.addAll(BizChat.getInstance().batchGetToAliIdsWhereTheyBlacklistedMe(selfAliId, aliIds));
        invalid.addAll(BizChat.getInstance().batchGetAliIdsHitGroupAddLimit(aliIds));
        for (String id : aliIds) {
            // Unsupported ids and the caller's own id are rejected first, and the official-account
            // lookup is then skipped for them.
            if (ImUtils.isUnSupportAliId(id) || selfAliId.equals(id)) {
                invalid.add(id);
                continue;
            }
            if (OfficialAccountUtils.isChatOfficial(id)) {
                invalid.add(id);
            }
        }
        return invalid;
    }
}
