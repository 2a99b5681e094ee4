package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

import java.util.List;

/**
 * Answer of the add-members request: the members the server added (their user ids).
 */
public class MtopTaobaoAmpImGroupAddGroupUserListResponseData implements mtopsdk.mtop.domain.IMTOPDataObject {
    private List<Long> result;

    public List<Long> getResult() { return result; }
    public void setResult(List<Long> result) { this.result = result; }
}
