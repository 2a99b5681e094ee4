package com.obravex.meeting.api.host

/**
 *@description : 主持人描述
 *@param empId 工号
 *@param displayName 昵称
 *@param memberUUID 用户标识
 */
class AMSDKHostDetail(

    var empId: String,
    var displayName: String,
    val memberUUID: String

)
