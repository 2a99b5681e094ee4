package com.alibaba.icbu.app.seller.atm.manager;

import android.alibaba.im.common.ImEngine;
import android.alibaba.openatm.model.ImGroup;
import android.util.Log;

import com.alibaba.icbu.app.seller.atm.data.GroupData;

import java.util.ArrayList;
import java.util.List;

/**
 * The contact groups of the signed-in seller, read from the IM contact service.
 */
public final class GroupManager {
    private static final String TAG = "GroupManager";
    private static final GroupManager INSTANCE = new GroupManager();

    private GroupManager() {
    }

    public static GroupManager getInstance() {
        return INSTANCE;
    }

    /**
     * The groups, or null when the IM service has none to give. A group id that is not a number
     * becomes -1.
     */
    public List<GroupData> getGroups() {
        List<ImGroup> groups;
        try {
            groups = ImEngine.with().getImContactService().getGroupList();
        } catch (RuntimeException e) {
            Log.w(TAG, "group list failed: " + e);
            return null;
        }
        if (groups == null) {
            return null;
        }
        List<GroupData> result = new ArrayList<>(groups.size());
        for (ImGroup group : groups) {
            if (group == null) {
                continue;
            }
            long id;
            try {
                id = Long.parseLong(group.getId());
            } catch (NumberFormatException e) {
                id = -1;
            }
            result.add(new GroupData(id, group.getName()));
        }
        return result;
    }
}
