/*
 * Carries a member's identity and call details for member-list updates, with most optional fields
 * defaulting to empty strings or null. The companion holds the integer codes for each kind of
 * update, and msgToString turns a code into its name for logging.
 */
package com.obravex.meeting.impl.member

import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.host.AMSDKPermissionEntity
import com.obravex.meeting.impl.status.AMSDKCallState

/**
 * Only uuid, memberType and roomType lack defaults. The text fields before ringing, and newUUID,
 * default to an empty string, while deptName through originalJsonStr default to null.
 */
class AMSDKUserMsg(
    /*人员id*/             val uuid: String,
    /*名字*/               val displayName: String? = "",
    /*入会方式*/           val memberType: AMSDKMemberType,
    /*房间类型*/           val roomType: String,
    /*部门号码*/           val screenCode: String? = "",
    /*员工id*/             val empId: String? = "",
    /*分机号码*/           val extensionPhone: String? = "",
    /*手机号码*/           val cellPhone: String? = "",
    /*邮箱*/               val email: String? = "",
    /*房间号*/             val roomId: String? = "",
    /*是否是RMCS呼叫会议室的来电方*/ val ringing: Boolean = false,
    /*部门名称*/           val deptName: String? = null,
    /*部门名称*/           val deptNameSplit: String? = null,
    /*头像url*/            val avatarUrl: String? = null,
    /*工作职责*/           val jobDesc: String? = null,
    /*账户属性JsonStr*/    val originalJsonStr: String? = null,
    val newUUID: String? = "",
    val masterFlag: Boolean = false,
    val createFlag: Boolean = false,
    val privilege: AMSDKPermissionEntity? = null,
    val callState: AMSDKCallState? = null
) {

    /**
     * The codes run from 0 to 7 with no gaps, and msgToString has a branch for each one.
     */
    companion object {
        /**
         * 初始状态，处理所有与会人员信息
         */
        const val INIT = 0

        /**
         * 踢出会议
         */
        const val KICK = 1

        /**
         * 增加与会人员
         */
        const val ADD_MEMBER = 2

        /**
         * 减少与会人员
         */
        const val REMOVE_MEMBER = 3

        /**
         * 主讲人改变
         */
        const val MAIN_SPEAKER_CHANGE = 4

        /**
         * 响铃
         */
        const val RINGING = 5

        /**
         * 初始状态参会人员变更，处理所有与会人员信息
         */
        const val INIT_NOTIFY = 6

        /**
         * 检查与会人员列表
         */
        const val CHECK_MEMBER_LIST = 7

        /**
         * A code outside 0 to 7 is not rejected but named with its number. For example, 9 gives
         * "INVALID_TYPE(9)", while 3 gives "REMOVE_MEMBER".
         */
        fun msgToString(type: Int): String {
            return when (type) {
                INIT -> "INIT"
                KICK -> "KICK"
                ADD_MEMBER -> "ADD_MEMBER"
                REMOVE_MEMBER -> "REMOVE_MEMBER"
                MAIN_SPEAKER_CHANGE -> "MAIN_SPEAKER_CHANGE"
                RINGING -> "RINGING"
                INIT_NOTIFY -> "INIT_NOTIFY"
                CHECK_MEMBER_LIST -> "CHECK_MEMBER_LIST"
                else -> "INVALID_TYPE($type)"
            }
        }
    }

    /**
     * Prints only the identifying fields and the name, leaving out contact details, privilege and
     * call state.
     */
    override fun toString(): String {
        return "AMSDKUserMsg(uuid='$uuid', displayName=$displayName, memberType=$memberType, roomType=$roomType)"
    }
}
