/*
 * Wraps a result with a load status; the factories fill code and message only for errors and leave
 * both null for success and loading.
 */
package com.alibaba.intl.android.metapage.vo

data class Resource<out T>(val status: Status, val data: T?, val code: String?, val message: String?) {
  companion object {
    fun <T> success(data: T?): Resource<T> {
      return Resource(Status.SUCCESS, data, null, null)
    }

    fun <T> error(code: String, msg: String, data: T?): Resource<T> {
      return Resource(Status.ERROR, data, code, msg)
    }

    fun <T> loading(data: T?): Resource<T> {
      return Resource(Status.LOADING, data, null, null)
    }
  }
}
