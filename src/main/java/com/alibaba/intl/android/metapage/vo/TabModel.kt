/*
 * Describes one tab that fastjson reads through the annotated constructor, using the key names
 * held in the companion constants.
 */
package com.alibaba.intl.android.metapage.vo

import com.alibaba.fastjson.annotation.JSONCreator
import com.alibaba.fastjson.annotation.JSONField

/**
 * Tab数据
 */
data class TabModel @JSONCreator constructor(
  @JSONField(name = PROP_TAB_ID)
  var tabId: String?,

  @JSONField(name = PROP_TAB_TITLE)
  var title: String?,

  @JSONField(name = PROP_TAB_URL)
  var url: String?,

  /**
   * 是否激活
   */
  @JSONField(name = PROP_TAB_ACTIVE)
  var active: Boolean?,

  @JSONField(name = PROP_TAB_PAGE_INFO)
  var pageInfo: PageInfo?
) {

  /**
   * Compares only tabId, active, url and title, so two tabs that differ just in pageInfo are
   * equal.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is TabModel) {
      return false
    }

    return this.tabId == other.tabId
      && this.active == other.active
      && this.url == other.url
      && this.title == other.title
  }

  /**
   * Hashes the same four fields that equals compares, so equal tabs hash alike; each null field
   * adds 0.
   */
  override fun hashCode(): Int {
    var result = tabId?.hashCode() ?: 0
    result = 31 * result + (title?.hashCode() ?: 0)
    result = 31 * result + (url?.hashCode() ?: 0)
    result = 31 * result + (active?.hashCode() ?: 0)
    return result
  }

  companion object {
    const val PROP_TAB_ID = "tabId"
    const val PROP_TAB_TITLE = "title"
    const val PROP_TAB_URL = "url"
    const val PROP_TAB_ACTIVE = "active"
    const val PROP_TAB_PAGE_INFO = "pageInfo"
  }
}
