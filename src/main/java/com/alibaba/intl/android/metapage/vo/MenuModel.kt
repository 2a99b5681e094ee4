/*
 * Immutable menu entry that fastjson builds through the annotated constructor; every field is
 * nullable, so keys missing from the JSON can arrive as null.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

data class MenuModel @JSONCreator constructor(
    @JSONField(name = "menuId")
    val menuId: String?,
    @JSONField(name = "title")
    val title: String?,
    @JSONField(name = "icon")
    val icon: String?,
    @JSONField(name = "funcName")
    val funcName: String?,
    @JSONField(name = "alwaysShow")
    val alwaysShow: Boolean?,
    @JSONField(name = "primary")
    val primary: Boolean?,
)
