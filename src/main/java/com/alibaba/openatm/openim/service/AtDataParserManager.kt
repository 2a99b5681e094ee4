/*
 * Turns a versioned JSON message body into MsgStructContent and renders that content as a one-line
 * summary. getContentFromJsonStr reads the version, treating a missing or empty one as 1.0.0. It
 * looks up a parser for that version in a map filled once at init and hands it the parsed object.
 * Only 1.0.0 is registered, so any other version yields null. DataParserV1 binds each element to a
 * typed class by its elementType, and getSummary later casts elements back by that same type.
 */
package com.alibaba.openatm.openim.service

import android.text.TextUtils
import com.alibaba.android.sourcingbase.SourcingBase
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.alibaba.icbu.app.seller.R
import com.alibaba.im.common.ImEngine
import com.alibaba.openatm.openim.model.MsgStructContent
import com.alibaba.openatm.openim.model.MsgStructElementAt
import com.alibaba.openatm.openim.model.MsgStructElementImage
import com.alibaba.openatm.openim.model.MsgStructElementText
import com.alibaba.openatm.openim.model.MsgStructElementType
import com.alibaba.openatm.openim.model.MsgStructElementVideo
import com.alibaba.openatm.util.ImLog
import kotlin.jvm.JvmStatic

object AtDataParserManager {

    //数据vson
    const val KEY_VERSION = "version"

    //数据
    const val KEY_ELEMENTS = "elements"

    //当前数据版本
    const val VERSION = "1.0.0"

    private val TAG = this::class.java.simpleName

    /**
     * Lookups are exact string matches, so "1.0" would not find the "1.0.0" parser.
     */
    private val FACTORY_MAP: HashMap<String, IDataParser>

    init {
        FACTORY_MAP = HashMap(1)
        FACTORY_MAP[VERSION] = DataParserV1()
    }

    class DataParserV1: IDataParser {
        override fun getContentFromJsonStr(jo: JSONObject?): MsgStructContent? {

            jo ?: return null

            // The version is read again here, so a caller that passes an object straight to this
            // parser still gets a version set.
            var version = jo.getString(KEY_VERSION)
            if (TextUtils.isEmpty(version)) {
                version = VERSION
            }
            val content = MsgStructContent()
            content.version = version
            content.elements = ArrayList()
            // A missing elements array leaves an empty list rather than null. Entries that are not
            // objects, or whose elementType matches none of the four types, are dropped.
            jo.getJSONArray(KEY_ELEMENTS)?.forEach { it1 ->
                if (it1 is JSONObject) {

                    val elementType = it1.getIntValue("elementType")
                    if (elementType == MsgStructElementType.ELEMENT_TYPE_TEXT.value) {
                        // fastjson binds each entry to its concrete class, which keeps the later
                        // casts in getSummary valid.
                        content.elements.add(it1.toJavaObject(MsgStructElementText::class.java))
                    } else if (elementType == MsgStructElementType.ELEMENT_TYPE_IMAGE.value) {
                        content.elements.add(it1.toJavaObject(MsgStructElementImage::class.java))
                    } else if (elementType == MsgStructElementType.ELEMENT_TYPE_VIDEO.value) {
                        content.elements.add(it1.toJavaObject(MsgStructElementVideo::class.java))
                    } else if (elementType == MsgStructElementType.ELEMENT_TYPE_AT.value) {
                        content.elements.add(it1.toJavaObject(MsgStructElementAt::class.java))
                    }

                }
            }
            return content
        }
    }

    @JvmStatic
    fun getSummary(msgStructContent: MsgStructContent?, selfAliId: String? = ""): String {
        val application = SourcingBase.getInstance().applicationContext
        val elements = msgStructContent?.elements
        // Null content or an empty element list both produce the generic unsupported-message text.
        if (elements == null || elements.size == 0) {
            return application.getString(R.string.im_chat_refer_message_unsupported_compat)
        }

        val summary = StringBuilder()
        elements.forEach { msgStructElement ->
            when(MsgStructElementType.forValue(msgStructElement.elementType) ?: return@forEach) {
                MsgStructElementType.ELEMENT_TYPE_TEXT -> {
                    val text = msgStructElement as MsgStructElementText
                    summary.append(text.text)
                }
                MsgStructElementType.ELEMENT_TYPE_AT -> {
                    val atElement = msgStructElement as MsgStructElementAt
                    summary.append("@")
                    var displayName = ""
                    if (atElement.atAll) {
                        displayName = application.getString(R.string.im_tribe_at_all_users)
                    } else {
                        val user = ImEngine.withAliId(selfAliId).imContactService.getUser(atElement.atAliId)
                        // An unknown user gives an empty name, so the summary shows "@ " on its
                        // own.
                        displayName = user?.displayName ?: ""
                    }
                    summary.append(displayName).append(" ")
                }
                MsgStructElementType.ELEMENT_TYPE_IMAGE -> {
                    summary.append("[").append(application.getString(R.string.messenger_chatlist_lastwordpic)).append("]")
                }
                MsgStructElementType.ELEMENT_TYPE_VIDEO -> {
                    summary.append("[").append(application.getString(R.string.messenger_chatlist_lastwordvideo)).append("]")
                }
                else -> {}
            }
        }
        return summary.toString()
    }

    @JvmStatic
    fun getContentFromJsonStr(jsonStr: String?): MsgStructContent? {
        jsonStr ?: return null
        if (TextUtils.isEmpty(jsonStr)) {
            return null
        }

        // Only text starting with "{" is parsed, so leading whitespace or a JSON array returns
        // null.
        if (!jsonStr.startsWith("{")) {
            return null
        }

        // Text that starts with "{" but is not valid JSON makes parseObject throw, and nothing
        // here catches it.
        val jo = JSON.parseObject(jsonStr)
        var version: String? = jo.getString(KEY_VERSION)
        if (version == null || TextUtils.isEmpty(version)) {
            version = VERSION
        }

        // The version cannot be null here because it was defaulted above.
        val parserByVersion = getParserByVersion(version!!)
        if (null == parserByVersion) {
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "version = $version 不支持，jsonStr=$jsonStr")
            }
            return null
        }
        return parserByVersion.getContentFromJsonStr(jo)
    }

    fun getParserByVersion(version: String): IDataParser? {
        return FACTORY_MAP[version]
    }

    interface IDataParser {
        fun getContentFromJsonStr(atJo: JSONObject?): MsgStructContent?
    }
}
