/*
 * Offers a static hook that takes a preload callback and its view, card wrapper and error. Its
 * body is empty, so calling it passes nothing on to the callback.
 */
package com.alibaba.hermes.im.chat.msg.utils;

import android.alibaba.im.common.model.card.FbCardWrapper;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;

/**
 * 预加载回调的空实现
 */
public final class PreloadCallbackUtil {
    @SuppressWarnings("unused")
    public static void dispatchPreloadResult(BusinessCardBizUtil.PreLoadDynamicCardCallback callback,
                                             FreeBlockView freeBlockView,
                                             FbCardWrapper cardWrapper,
                                             Exception error) {
    }
}
