package com.taobao.tao.amp.remote.mtop.group.addgroupuserlist;

public class MtopTaobaoAmpImGroupAddGroupUserListResponseData {
}
