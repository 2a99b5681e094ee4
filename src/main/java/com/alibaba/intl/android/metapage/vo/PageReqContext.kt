/*
 * Holds one page request's inputs and builds its performance trace arguments, pairing pageInfo's
 * args with a random trace id made per request.
 */
package com.alibaba.intl.android.metapage.vo

import android.content.Context
import com.alibaba.intl.android.metapage.performance.MetaPagePerformance
import java.util.UUID

data class PageReqContext(
  val context: Context,
  val pageInfo: PageInfo,
  val loadByRefresh: Boolean,
  val pageLayout: PageLayoutModel? = null
) {

  var isLoadMore = false

  // 用于性能分析的trace id
  private val traceId = UUID.randomUUID().toString()

  /**
   * Built during construction, while isLoadMore is still false, so its args mark a first-screen
   * request whenever loadByRefresh is false.
   */
  val metaPageLifecycleListener = MetaPagePerformance(buildTraceArgs())

  fun buildTraceArgs(): Map<String, String> {
    return HashMap(pageInfo.buildTraceArgs()).apply {
      put("traceId", traceId)
      put("firstRender", if (loadByRefresh) "0" else "1")
      put("isFirstScreenRequest", (!loadByRefresh && !isLoadMore).toString())
    }
  }
}
