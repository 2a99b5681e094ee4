/*
 * Marks a remote call that returned no usable data.
 */
package com.taobao.daldafen.desktop.mine.v4.tools

class MtopEmptyResponse<T> : MtopResponse<T>()
