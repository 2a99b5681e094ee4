/*
 * One page of a versioned sync of contact groups; the groups sit in list, and each is stored under
 * its groupId.
 */
package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

public class NGroupListPojo extends NCBaseList<NGroupListPojo.NGroupItemPojo> {

    /**
     * Left null when the response carries no list; getList returns it unchanged, so callers must
     * expect null.
     */
    public List<NGroupItemPojo> list;

    @Override
    public List<NGroupItemPojo> getList() {
        return list;
    }

    /**
     * One contact group; status 1 means the group is in use.
     */
    public static class NGroupItemPojo extends NCBaseItem {
        public String groupId;
        public String groupName;
        public String parentGroupId;
        public String nextGroupId;
        public Long modifyTime;
        public Integer status;

        @Override
        public String getId() {
            return groupId;
        }
    }
}
