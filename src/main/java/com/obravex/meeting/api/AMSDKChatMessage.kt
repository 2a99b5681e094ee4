package com.obravex.meeting.api

import java.io.Serializable

/**
 * 消息
 */
class AMSDKChatMessage : Serializable {
    //消息发送端
    var originMemberUUID: String? = null

    //消息内容
    var text: String? = null

    //消息类型
    var type = "plainText"

    //消息序号
    var identifier = 0

    //消息发送时间戳
    var timestamp: Long = 0
}
