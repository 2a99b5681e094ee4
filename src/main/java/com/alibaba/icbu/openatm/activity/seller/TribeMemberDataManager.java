package com.alibaba.icbu.openatm.activity.seller;

import android.alibaba.openatm.model.ImUser;

import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The members of a tribe as the member list shows them, sorted by name.
 */
public final class TribeMemberDataManager {
    private TribeMemberDataManager() {
    }

    /**
     * One member: IM login id and name.
     */
    public static class MemberData {
        private final String uid;
        private final String name;

        public MemberData(String uid, String name) {
            this.uid = uid;
            this.name = name;
        }

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }
    }

    /**
     * The members keyed by name (then login id, so that equal names stay apart).
     */
    public static SortedMap<String, MemberData> sortByName(List<ImUser> users) {
        SortedMap<String, MemberData> result = new TreeMap<String, MemberData>(String.CASE_INSENSITIVE_ORDER);
        if (users == null) {
            return result;
        }
        for (ImUser user : users) {
            if (user == null) {
                continue;
            }
            String name = user.getDisplayName() != null ? user.getDisplayName() : user.getLoginId();
            result.put(String.valueOf(name) + "\u0000" + user.getLoginId(), new MemberData(user.getLoginId(), name));
        }
        return result;
    }
}
