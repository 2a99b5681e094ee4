/*
 * Display modes for the all-tools list: normal browsing or editing.
 */
package com.taobao.daldafen.desktop.tools.adapter

enum class AllToolsStatus {
    NORMAL,
    EDIT
}
