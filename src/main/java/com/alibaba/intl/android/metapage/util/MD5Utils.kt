/*
 * Holds one shared MD5Generator and a generate method that passes straight to it.
 */
package com.alibaba.intl.android.metapage.util

import android.nirvana.core.cache.name.MD5Generator
import kotlin.jvm.Throws

object MD5Utils {

    @JvmField
    val MD5 = MD5Generator()

    @Throws(RuntimeException::class)
    fun generate(string: String): String {
        return MD5.generate(string)
    }

}
