/*
 * The three load states a Resource can carry.
 */
package com.alibaba.intl.android.metapage.vo

enum class Status {
  SUCCESS,
  ERROR,
  LOADING
}
