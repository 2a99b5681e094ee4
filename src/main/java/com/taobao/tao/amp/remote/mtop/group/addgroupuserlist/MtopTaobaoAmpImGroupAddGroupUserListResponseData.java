package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

public class MtopTaobaoAmpImGroupAddGroupUserListResponseData extends mtopsdk.mtop.domain.IMTOPDataObject {
    public Object getResult() { return null; }
}
