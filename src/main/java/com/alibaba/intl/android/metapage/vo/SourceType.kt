/*
 * Lists the two origins a Source can report for its data.
 */
package com.alibaba.intl.android.metapage.vo

/**
 * 数据源
 */
enum class SourceType {
  NETWORK,
  CACHE
}
