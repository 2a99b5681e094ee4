package com.alibaba.icbu.alisupplier.poplayer.util

/**
 * The view types are plain strings that differ in case, "DX" but "native". Any comparison must use
 * exactly the values shown.
 */
object ASPopLayerConst {

    const val LAYER_CONFIG = "android_layermanager"

    const val POP_ANDROID = "android_poplayer"
    const val POP_CONFIG = "poplayer_config"

    //poplayer config 对应version key
    const val POP_CONFIG_VERSION = "poplayer_version"

    //poplayer config version
    const val CONFIG_VERSION = "configVersion"

    //是否使用UCWebView版本的PopLayer
    const val POP_LAYER_USE_UC_WEB_VIEW = "poplayer_use_uc_webview"

    const val POP_SWITCH = "poplayerInit"


    const val POP_USE_ORANGE = "isOrangeConfig"


    //弹窗内容显示类型
    //对应 dx
    const val VIEW_TYPE_DX = "DX"

    //对应 native
    const val VIEW_TYPE_NATIVE = "native"

    //对应 webview
    const val VIEW_TYPE_WEBVIEW = "webview"

    //对应 图片
    const val VIEW_TYPE_IMAGE = "image"

    //对应 通知
    const val VIEW_TYPE_NOTIFICATION = "notification"


    //poplayer scheme 前缀
    const val POP_LAYER_PREFIX = "poplayer://"
}
