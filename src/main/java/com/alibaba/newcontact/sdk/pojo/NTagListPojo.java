/*
 * One page of a versioned tag sync: the tags in list, plus the protocolRules string sent with the
 * page; each tag is stored under its tagId.
 */
package com.alibaba.newcontact.sdk.pojo;

import java.util.List;

public class NTagListPojo extends NCBaseList<NTagListPojo.NTagItemPojo> {

    public List<NTagItemPojo> list;
    public String protocolRules;

    @Override
    public List<NTagItemPojo> getList() {
        return list;
    }

    /**
     * One tag; status 1 means the tag is in use.
     */
    public static class NTagItemPojo extends NCBaseItem {
        public String tagId;
        public String tagName;
        public String tagType;
        public String tagColor;
        public Long modifiedTimeStamp;
        /**
         * A Long here, unlike the Integer status of group and relation items, so test it against
         * 1L or with longValue().
         */
        public Long status;
        public String extraInfo;

        public String getTagName() {
            return tagName;
        }

        @Override
        public String getId() {
            return tagId;
        }
    }
}
