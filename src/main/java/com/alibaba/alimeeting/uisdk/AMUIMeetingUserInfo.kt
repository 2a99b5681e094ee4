/*
 * Serializable holder pairing a fixed user id with an optional avatar URL, display name and detail
 * text.
 */
package com.alibaba.alimeeting.uisdk

import java.io.Serializable

class AMUIMeetingUserInfo(val userId: String) : Serializable {

    var avatarUrl: String? = null

    var displayName: String? = null

    /**
     * 详细信息
     */
    var detail: String? = null

}
