/*
 * States a feed snapshot moves through; LOADING and NO_MORE both block further paging.
 */
package com.taobao.daldafen.desktop.headline.vm

enum class FlowLoadState {
    COMPLETE, LOADING, NO_MORE
}
