/*
 * Describes one group: identity and business type fields, display info, member count and the list
 * of member user ids. isInGroup answers membership by searching userIdList and returns false when
 * that list is null or empty.
 */
package com.taobao.msg.common.customize.model;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class GroupModel extends BaseIMModel {

    public String groupId;      //groupId

    public String bizSubType;   //subType

    public String bizType;      //bizType

    public long bizSubId;       //bizSubId

    @Deprecated
    public String checkType;

    public String name;         //群名称

    public String headUrl;      //头像

    public long groupCount = 0;  //群人数

    public String summary;      //描述

    public int groupFunction;

    public String notice;       //群公告

    public String type;         //类型

    public String tag;          //标签

    public String dynamicName;  //动态群名

    public String targetUrl;    //跳转链接

    public List<Long> userIdList;      //用户id列表

    public List<String> linkGroup;

    public String ccode;

    public Map<String,String> ext;

    public String groupAttribute;

    public long modifyTime;

    public boolean isInGroup(long userId){
        // userId is autoboxed to Long for contains, so it matches by value; the size check only
        // short-circuits an empty list.
        if(userIdList!=null&&userIdList.size()>0&&userIdList.contains(userId)){
            return true;
        }
        return false;
    }
}
