/*
 * Describes one chat conversation as fastjson binds it from JSON: identity, display, membership,
 * mute and group-setting fields, plus nested models for icon, safety, validation and search
 * options. The latest message reuses DtMessageModel, so both classes are parsed together. Two
 * enums, ConversationStatus and GroupIconType, carry int codes, but no field is typed with them,
 * so status and icon type stay raw Integers. Boxed fields come back null when a key is missing,
 * while the primitives enableGroupLive and groupType fall back to false and 0.
 */
package com.alibaba.icbu.tango.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Map;

public class DtConversationModel {
    @JSONField(name = "conversationId")
    public String conversationId;
    @JSONField(name = "type")
    public Integer type;
    /**
     * A Long here, while DtBaseMessageModel.tag is a String, so conversation and message tags need
     * converting before they can be compared.
     */
    @JSONField(name = "tag")
    public Long tag;
    @JSONField(name = "icon")
    public String icon;
    @JSONField(name = "title")
    public String title;
    @JSONField(name = "sort")
    public Long sort;
    @JSONField(name = "status")
    public Integer status;
    @JSONField(name = "entranceId")
    public Long entranceId;
    @JSONField(name = "parentId")
    public String parentId;
    @JSONField(name = "privateExtension")
    public Map<String, String> privateExtension; //会话私有的扩展字段
    @JSONField(name = "extension")
    public Map<String, String> extension; //创建者在创建会话时指定的扩展字段
    @JSONField(name = "memberExtension")
    public Map<String, String> memberExtension; //所有会话成员所共有的扩展字段
    @JSONField(name = "atAllType")
    public Integer atAllType; //是否包含@all或者多个人的类型
    /**
     * Nested full message model; null when the JSON has no lastMessage key.
     */
    @JSONField(name = "lastMessage")
    public DtMessageModel lastMessage;
    @JSONField(name = "unreadPoint")
    public Integer unreadPoint; //未读点
    @JSONField(name = "authority")
    public Integer authority; //当前uid对应的权限
    @JSONField(name = "memberCount")
    public Integer memberCount; //群成员计数
    @JSONField(name = "banWordsTime")
    public Long banWordsTime; //群禁言时间
    @JSONField(name = "banWordsType")
    public Integer banWordsType; //群禁言类型：全体禁言还是非ISV的全体禁言
    @JSONField(name = "ownerId")
    public String ownerId; //群主id
    /**
     * Bound by the JSON key companyGroupInfo, not by the field name groupInfo, so hand-built JSON
     * must use that key.
     */
    @JSONField(name = "companyGroupInfo")
    public DtCompanyGroupInfoModel groupInfo;
    @JSONField(name = "inBanBlack")
    public Integer inBanBlack; //是否被禁言(0：否，1：是)
    @JSONField(name = "inBanWhite")
    public Integer inBanWhite;
    @JSONField(name = "createAt")
    public String createAt; //创建时间
    @JSONField(name = "showHistoryType")
    public Integer showHistoryType; //是否显示历史消息
    @JSONField(name = "iconOption")
    public DtIconOptionModel iconOption; //群头像
    @JSONField(name = "safetyInfo")
    public DtSafeModel safetyInfo; //是否为数据安全群
    @JSONField(name = "groupValidationInfo")
    public DtGroupValidationInfoModel groupValidationInfo; //是否开启群验证
    @JSONField(name = "searchableModel")
    public DtSearchableModel searchableModel; //是否可通过群名搜索到
    /**
     * Kept as a string like createAt, while banWordsTime is a Long, so callers parse these times
     * themselves.
     */
    @JSONField(name = "lastModifyTime")
    public String lastModifyTime;

    @JSONField(name = "memberLimit")
    public Integer memberLimit;

    @JSONField(name = "notificationOff") // 对群消息免打扰
    public Boolean notificationOff;


    @JSONField(name = "notificationSound") // 群消息免打扰的声音配置
    public String notificationSound;

    @JSONField(name = "superGroup") // 超级群的类型：0：非超级群, 1：超级群
    public Integer superGroup;

    /**
     * Primitive boolean: a missing key reads as false, indistinguishable from an explicit false.
     */
    @JSONField(name = "enableGroupLive") // 是否已开启群直播
    public boolean enableGroupLive;

    @JSONField(name = "nodeType") // 群组类型，标准群：1，微群：2
    public Integer nodeType;

    /**
     * The JSON key chatLabelType fills groupType; as a primitive int it reads 0 when the key is
     * absent.
     */
    @JSONField(name = "chatLabelType")
    public int groupType;

    /**
     * Each constant carries an int code in value; no method here maps a code back to a constant,
     * so a raw Integer code must be compared against value.
     */
    public enum ConversationStatus {
        UNKNOWN(-1),
        HIDE(0),
        NORMAL(1),
        QUIT(-1),
        KICKOUT(-2),
        OFFLINE(4),
        DISBAND(-3);
        public final int value;
        ConversationStatus(int value) {
            this.value = value;
        }
    }

    /**
     * Organization id and name for a group, read from the companyGroupInfo key.
     */
    public static class DtCompanyGroupInfoModel {
        @JSONField(name = "orgId")
        public String orgId;
        @JSONField(name = "orgName")
        public String orgName;
    }
    /**
     * isSafety is a primitive boolean, so an absent key reads as false.
     */
    public static class DtSafeModel {
        @JSONField(name = "isSafety")
        public boolean isSafety;
        @JSONField(name = "safetyAppId")
        public String safetyAppId;
    }

    /**
     * The two flags are boxed Integers, so null means the key was absent rather than a zero flag;
     * groupId is a Long, unlike the String conversationId.
     */
    public static class DtSearchableModel {
        @JSONField(name = "groupIdSearchable")
        public Integer groupIdSearchable;
        @JSONField(name = "titleSearchable")
        public Integer titleSearchable;
        @JSONField(name = "groupId")
        public Long groupId;
    }

    public static class DtGroupValidationInfoModel {
        @JSONField(name = "type")
        public Integer type;
    }

    public static class DtAutomaticIconModel {
        @JSONField(name = "automaticIconMediaId")
        public String automaticIconMediaId;
        @JSONField(name = "automaticIconTag")
        public Long automaticIconTag;
    }

    public static class DtCustomIconModel {
        @JSONField(name = "customIconMediaId")
        public String customIconMediaId;
    }

    /**
     * Pairs an icon type with both automatic and custom icon payloads; nothing here enforces which
     * of the two nested objects is set, so readers null-check each.
     */
    public static class DtIconOptionModel {
        @JSONField(name = "type")
        public Integer type;
        @JSONField(name = "automaticIcon")
        public DtAutomaticIconModel automaticIcon;
        @JSONField(name = "customIcon")
        public DtCustomIconModel customIcon;
    }

    /**
     * Int codes 1, 2 and -1 live in value; DtIconOptionModel.type is a raw Integer, so no check at
     * parse time ties it to these constants.
     */
    public enum GroupIconType {
        AUTOMATIC(1),
        CUSTOM(2),
        UNKNOWN(-1);

        public final int value;

        GroupIconType(int value) {
            this.value = value;
        }
    }
}
