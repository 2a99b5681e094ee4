package com.taobao.qianniu.desktop.mine.v4.vm

/**
 * Where a load of the "mine" page stands.
 */
enum class LoadState {
    LOADING,
    SUCCESS,
    FAILED
}

/**
 * A load state, with a message to show the user (null: nothing to show).
 */
data class LoadStateRes(val state: LoadState, val msg: String? = null)
