/*
 * Callbacks signalled separately when Jarvis and DAI finish initializing.
 */
package com.alibaba.icbu.alisupplier.dai

interface IDaiInitInitCallback {

    /**
     * jarvis初始化成功
     */
    fun onJarvisInitFinish()

    /**
     * dai初始化成功
     */
    fun onDAIInitFinish()
}
