package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

public class NTagRelationListPojo extends NCBaseList<NTagRelationListPojo.NTagRelationItemPojo> {

    public List<NTagRelationItemPojo> list;

    @Override
    public List<NTagRelationItemPojo> getList() {
        return list;
    }

    /**
     * One tag put on a target; status 1 means the mark is in use.
     */
    public static class NTagRelationItemPojo extends NCBaseItem {
        public String tagTargetId;
        public String tagId;
        public String tagTargetType;
        public String tagType;
        public Long modifiedTimeStamp;
        public Long status;
        public String chatToken;

        /**
         * A target carries each tag once, so target and tag together name the mark.
         */
        @Override
        public String getId() {
            return tagTargetId + "_" + tagId;
        }
    }
}
