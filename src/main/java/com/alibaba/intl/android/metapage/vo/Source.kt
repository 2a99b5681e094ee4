/*
 * Pairs a value with whether it came from network or cache.
 */
package com.alibaba.intl.android.metapage.vo

data class Source<out T>(val sourceType: SourceType, val data: T?)
