/*
 * Names a template read from JSON; isCodePreset is false when the constructor is called without
 * it.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

data class TemplateDataModel @JSONCreator constructor(
  @JSONField(name = "name")
  val name: String?,
  @JSONField(name = "template")
  val template: String?,

  // 是否是内置Template
  @JSONField(name = "isCodePreset")
  val isCodePreset: Boolean = false
)
