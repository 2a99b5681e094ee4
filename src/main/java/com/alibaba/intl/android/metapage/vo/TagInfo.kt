/*
 * Holds a tag read from JSON and can flatten it into one JSONObject.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

data class TagInfo @JSONCreator constructor(
  @JSONField(name = "tagId") val tagId: String,
  @JSONField(name = "tagName") val tagName: String,
  @JSONField(name = "active") var active: Boolean = false,
  @JSONField(name = "extraInfo") val extraInfo: JSONObject? = null
) {
  fun toJSONObjectByFlat(): JSONObject {
    return JSONObject().also {
      it["tagId"] = tagId
      it["tagName"] = tagName
      it["active"] = active
      // Extra entries go to the top level after the fixed keys, so an extra key such as tagId
      // overwrites the field's value.
      extraInfo?.forEach { (key, value) ->
        it[key] = value
      }
    }
  }
}
