package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

public class MtopTaobaoAmpImGroupAddGroupUserListResponseData implements mtopsdk.mtop.domain.IMTOPDataObject {
    public Object getResult() { return null; }
}
