/*
 * Describes one meeting member: identity, room, display details, call state, permission entity,
 * role flags, and contact and department fields. The object renders itself as fastjson JSON.
 */
package com.obravex.meeting.impl.status

import com.alibaba.fastjson.JSON
import com.obravex.meeting.impl.host.AMSDKPermissionEntity
import com.obravex.meeting.impl.utils.AMSDKProguardKeep

import java.io.Serializable

/**
 * Every field is mutable and has a default, so an instance can start empty and be filled one
 * property at a time. roomId and roomName default to empty strings, while most other text fields
 * default to null.
 */
class AMSDKUserState : AMSDKProguardKeep, Serializable {
    /**
     * memberUUId
     */
    var memberUUID: String? = null

    /**
     * 成员类型
     */
    var memberType: Int = 0

    /**
     * 群ID
     */
    var roomId: String = ""

    /**
     * member source
     */
    var memberSource: String? = null

    /**
     * 成员的展示名称
     */
    var displayName: String? = null

    /**
     * avatar Url
     */
    var userAvatarUrl: String? = null

    /**
     * 群名称
     */
    var roomName: String = ""

    /**
     * 群房间类型
     */
    var roomType: Int = 0

    /**
     * 拨号状态
     */
    var callState: AMSDKCallState? = null

    /**
     * 成员权限设置集合
     */
    var memberPrivilege: AMSDKPermissionEntity? = null

    /**
     * 是否群主
     */
    var masterFlag: Boolean = false

    /**
     * Defaults to false and is stored separately from masterFlag, so each flag must be set on its
     * own.
     */
    var creatorFlag: Boolean = false

    /**
     * original json string
     */
    var originalJsonStr: String? = null

    /**
     * This and the contact and department fields below all start as null.
     */
    var extensionPhone: String? = null

    var cellphone: String? = null

    var screenCode: String? = null

    var empId: String? = null

    var jobDesc: String? = null

    var email: String? = null

    var deptName: String? = null

    var deptNameSplit: String? = null

    /**
     * Serializes the whole object, including originalJsonStr and contact fields such as email and
     * cellphone, so the output can be long.
     */
    override fun toString(): String {
        return "AMSDKUserState:${JSON.toJSONString(this)}"
    }
}
