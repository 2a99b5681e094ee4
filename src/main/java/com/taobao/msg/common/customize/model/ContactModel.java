/*
 * Describes one contact as a mutable data object extending BaseIMModel, with a packed status
 * bitmask read through three flag getters. Each getter tests one bit of status independently, so
 * any combination of the three flags can be set at once.
 */
package com.taobao.msg.common.customize.model;

import androidx.annotation.Keep;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *
 * 联系人
 *
 */

@Keep
public class ContactModel extends BaseIMModel {

    public long userId;             //用户id

    public String spells;                   //名称拼音

    public String headImg;

    public String accountUrl;         //账户uri

    public String phoneNum;              //手机号

    public String displayName;           //显示名

    public String tag;                  //标签

    public String actionUrl;         //动作url（点击跳转的uri）

    /**
     * Starts at -1 rather than 0 until an account type is assigned.
     */
    public int accountType = -1;              //账号类型

    public String account;              //账号id

    public String info;                 //签名

    public int friend = 0;             //好友关系 0:不是好友、1:普通好友、2:陌生人

    public List<String> linkGroup;     //所属连接群名称

    public int channelID;                   //注册的channelID

    /**
     * Bit flags read by the getters below: 0x1 for istNotify, 0x2 for isSubScribe, 0x4 for
     * isEnableSubScribe; for example status 5 (binary 101) reports notify and subscribable but not
     * subscribed.
     */
    public int status;

    /**
     * Created eagerly so callers can put entries without a null check.
     */
    public Map<String, String> ext = new HashMap<>();

    /**
     * These values match the codes documented on friend, which defaults to FRIENT_TYPE_NONE.
     */
    public static final int FRIENT_TYPE_NONE = 0;

    public static final int FRIENT_TYPE_NORMAL = 1;

    public static final int FRIENT_TYPE_STRANGER = 2;

    /**
     * 是否需要通知
     */
    public boolean istNotify() {
        if ((status & 0x0001) == 0x0001) {
            return true;
        }
        return false;
    }

    /**
     * 是否已订阅
     */
    public boolean isSubScribe() {
        if ((status & 0x0002) == 0x0002) {
            return true;
        }
        return false;
    }

    /**
     * 是否可以订阅
     */
    public boolean isEnableSubScribe() {
        if ((status & 0x0004) == 0x0004) {
            return true;
        }
        return false;
    }
}
