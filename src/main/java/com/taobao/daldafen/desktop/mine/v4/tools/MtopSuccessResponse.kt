/*
 * Successful remote result; its data is also passed to the base.
 */
package com.taobao.daldafen.desktop.mine.v4.tools

class MtopSuccessResponse<T>(override val data: T) : MtopResponse<T>(data)
