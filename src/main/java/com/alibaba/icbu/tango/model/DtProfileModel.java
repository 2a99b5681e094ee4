/*
 * Groups a user's profile and work status as fastjson binds them under the keys userProfile and
 * workStatus. DtUserProfileModel holds contact, org and display fields and reuses DtAuthOrgsModel
 * three times: as the authOrgs list, as orgInfo and as businessCardOrgInfo. Many fields are
 * primitives, so keys missing from the JSON read as 0 or false instead of null.
 */
package com.alibaba.icbu.tango.model;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.Date;
import java.util.List;

public class DtProfileModel {
    //工作状态
    public static class DtWorkStatusModel {
        @JSONField(name = "status")
        public String status;

        @JSONField(name = "icon")
        public String icon;
    }

    public static class DtUserTitleModel {
        @JSONField(name = "titleUrl")
        public String titleUrl;
    }

    //授信的orgInfo
    public static class DtAuthOrgsModel {

        /**
         * Primitive ints, so a missing authLevel or vipLevel reads 0, the same as an explicit
         * zero.
         */
        @JSONField(name = "authLevel")
        public int authLevel;

        @JSONField(name = "vipLevel")
        public int vipLevel;

        @JSONField(name = "authFromB2b")
        public boolean authFromB2b;

        /**
         * A primitive long, while orgId below is a String, so the two ids are not directly
         * comparable.
         */
        @JSONField(name = "originalOrgId")
        public long originalOrgId;

        @JSONField(name = "orgId")
        public String orgId;

        @JSONField(name = "orgName")
        public String orgName;

        @JSONField(name = "logoMediaId")
        public String logoMediaId;

        @JSONField(name = "token")
        public String token;

        @JSONField(name = "thirdPartyEncrypt")
        public boolean thirdPartyEncrypt;

        @JSONField(name = "corpId")
        public String corpId;

    }

    //用户基本信息
    public static class DtUserProfileModel {

        @JSONField(name = "uid")
        public String uid;

        @JSONField(name = "avatarUrl")
        public String avatarUrl;

        @JSONField(name = "displayName")
        public String displayName;

        @JSONField(name = "nickPinyin")
        public String nickPinyin;

        @JSONField(name = "nick")
        public String nick;

        @JSONField(name = "name")
        public String name;

        @JSONField(name = "city")
        public String city;

        @JSONField(name = "industry")
        public String industry;

        /**
         * Primitive int that reads 0 when absent, while industry is a separate String.
         */
        @JSONField(name = "industryCode")
        public int industryCode;

        @JSONField(name = "mobile")
        public String mobile;

        @JSONField(name = "stateCode")
        public String stateCode;

        @JSONField(name = "email") //私人邮箱
        public String email;

        @JSONField(name = "orgEmail")
        public String orgEmail;

        @JSONField(name = "status")
        public int status;

        @JSONField(name = "avatarMediaId")
        public String avatarMediaId;

        /**
         * The list, the single orgInfo and businessCardOrgInfo share one type but are bound from
         * separate keys; orgInfoStr is another independent string that this class never derives
         * from orgInfo.
         */
        @JSONField(name = "authOrgs")
        public List<DtAuthOrgsModel> authOrgs;

        @JSONField(name = "orgInfo")
        public DtAuthOrgsModel orgInfo;

        /**
         * Longs here, unlike the String orgId in DtAuthOrgsModel.
         */
        @JSONField(name = "orgIdList")
        public List<Long> orgIdList;

        @JSONField(name = "labels")
        public List<String> labels;

        @JSONField(name = "isDataComplete")
        public boolean isDataComplete;

        @JSONField(name = "extension")
        public String extension;

        @JSONField(name = "orgInfoStr")
        public String orgInfoStr;

        @JSONField(name = "medalMediaId")
        public String medalMediaId;

        @JSONField(name = "ver")
        public int ver;

        /**
         * Bound as java.util.Date, so the JSON value must be in a form fastjson can turn into a
         * date.
         */
        @JSONField(name = "dob")
        public Date dob;

        @JSONField(name = "userTitle")
        public DtUserTitleModel userTitle; // title的包装信息

        @JSONField(name = "dingTalkId")
        public String dingTalkId;

        @JSONField(name = "isOrgUser")
        public boolean isOrgUser;

        @JSONField(name = "gender")
        public String gender;

        @JSONField(name = "type")
        public int type;

        /**
         * Primitive long, so an absent activeTime reads 0.
         */
        @JSONField(name = "activeTime")
        public long activeTime;

        @JSONField(name = "attention")
        public boolean attention;

        @JSONField(name = "businessCardOrgInfo")
        public DtAuthOrgsModel businessCardOrgInfo;
    }

    /**
     * Null when the userProfile key is absent, as is workStatus for its own key.
     */
    @JSONField(name = "userProfile")
    public DtUserProfileModel userProfile;

    @JSONField(name = "workStatus")
    public DtWorkStatusModel workStatus;
}
