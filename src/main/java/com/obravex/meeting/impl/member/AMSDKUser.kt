/*
 * Holds one meeting member's profile, the devices that member has joined with, and lazy access to
 * the raw account JSON. Equality and hashing look only at uuid, memberType and roomType.
 */
package com.obravex.meeting.impl.member

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.obravex.meeting.impl.AMSDKMemberType
import com.obravex.meeting.impl.loggor.AMSDKLogger
import com.obravex.meeting.impl.utils.AMSDKProguardKeep
import java.util.concurrent.CopyOnWriteArrayList

open class AMSDKUser(
    /*人员id*/             val uuid: String,
    /*名字*/               val name: String?,
    /*员工id*/             val userId: String?,
    /*入会方式*/           val memberType: AMSDKMemberType,
    /*房间类型*/           val roomType: String,
    /*部门编号*/           val screenCode: String?,
    /*房间号*/             val roomId: String?,
    /*分机号码*/           val extensionPhone: String,
    /*手机号码*/           val cellPhone: String,
    /*部门名称*/           val deptName: String?,
    /*部门名称*/           val deptNameSplit: String?,
    /*工作职责*/           val jobDesc: String?,
    /*头像url*/            val avatarUrl: String?,
    /*账户属性JsonStr*/    val originalJsonStr: String?,
    /*邮箱*/               val email: String?
) : AMSDKProguardKeep {

    /**
     * Parsed form of originalJsonStr. The first getAttribute call fills it, and later calls reuse
     * it.
     */
    private var jsonObj: JSONObject? = null

    /**
     * A copy-on-write list, so it can be iterated while devices are added or removed without a
     * ConcurrentModificationException.
     */
    internal val deviceList = CopyOnWriteArrayList<AMSDKMeetingDevice>()

    private val LOG_TAG = "AMSDKUser"

    /**
     *  "type": int，
     *   1：Photo Station(照片同步端) 2：PC（电脑端,sdk使用此值） 3：Mobile（手机端）4：Pad（平板端） 5：Device / Terminal （设备端）
     *  找不到对应类型时，取类型为3的设备并改为请求的类型
     */
    internal fun getDeviceByType(deviceType: Int, phoneNum: String?): AMSDKMeetingDevice? {
        var device =
            deviceList.firstOrNull { it.deviceType == deviceType }
        if (device == null) {
            device =
                deviceList.firstOrNull { it.deviceType == 3 }
            // The fallback device keeps the requested type, so a later call for the same type
            // matches it in the first search.
            device?.deviceType = deviceType
        }
        return device
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AMSDKUser) return false

        if (memberType != other.memberType) return false
        // Name, contact and device fields are ignored, so two instances with different names or
        // device lists still compare equal.
        if (roomType != other.roomType || uuid != other.uuid) {
            return false
        }

        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        // Uses the same three fields as equals, so equal members always hash alike.
        result = 31 * result + memberType.ordinal
        result = 31 * result + roomType.hashCode()
        return result
    }

    override fun toString(): String {
        return "User(uuid='$uuid', displayName=$name, deviceList=${deviceList})"
    }

    fun getAttribute(key: String): String? {
        // Parses only when nothing is cached yet. When originalJsonStr is null, every key returns
        // null.
        if (jsonObj == null && originalJsonStr != null) {
            AMSDKLogger.debug(LOG_TAG) {
                "getAttribute originalJsonStr:$originalJsonStr"
            }
            jsonObj = JSON.parseObject(originalJsonStr)
        }
        return jsonObj?.getString(key)
    }
}
