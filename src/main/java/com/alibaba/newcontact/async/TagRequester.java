/*
 * Syncs the tag table for one user. requestMtopApi fetches one page of tags from the remote API
 * using the timestamp, page pointer and page size it is given. save2Db turns the collected items
 * into NTag rows and writes them through the manager's updateTagList.
 */
package com.alibaba.newcontact.async;

import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.db.dao.NTag;
import com.alibaba.newcontact.sdk.biz.BizNewContact;
import com.alibaba.newcontact.sdk.pojo.NTagListPojo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TagRequester extends NewContactRequestBase<NTagListPojo, NTagListPojo.NTagItemPojo> {

    public TagRequester(String selfAliId) {
        super(selfAliId, NTableVersion.NContactTableType.tag);
    }

    @Override
    public void save2Db(Map<String, NTagListPojo.NTagItemPojo> data) {
        List<NTag> list = new ArrayList<>(data.size());
        for (NTagListPojo.NTagItemPojo item : data.values()) {
            // The sixth argument is true only when status is non-null and differs from 1; for
            // example, status 0 gives true, while 1 or null gives false.
            NTag tag = new NTag(item.tagId, item.getTagName(), item.tagType, item.tagColor, item.modifiedTimeStamp, item.status != null && item.status != 1L, item.extraInfo);
            list.add(tag);
        }

        // An empty map causes no write at all.
        if (list.size() > 0) {
            getManager().updateTagList(list);
        }
    }

    @Override
    public NTagListPojo requestMtopApi(Long modifiedTimeStamp, Long nextPagePointer, int pageSize, int pageNo) throws Exception {
        return BizNewContact.getInstance().syncTagList(getSelfAliId(), modifiedTimeStamp, nextPagePointer, pageSize, pageNo);
    }
}
