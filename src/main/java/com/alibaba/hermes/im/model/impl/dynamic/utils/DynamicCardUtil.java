package com.alibaba.hermes.im.model.impl.dynamic.utils;

import android.alibaba.im.common.card.DynamicCardHelper;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.FbBizCard;
import android.alibaba.im.common.model.card.FbCardWrapper;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.openatm.model.ImMessageElement;
import android.util.Size;
import android.view.View;

import com.alibaba.im.common.ImEngine;
import com.alibaba.intl.android.freeblock.model.FreeBlockView;
import com.alibaba.openatm.util.ImUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sizes of dynamic cards in the chat list. A card first takes the space its type's layout asks
 * for; once rendered, its real size is kept in the message's local extension, so that the card
 * opens at that size next time.
 */
public class DynamicCardUtil {

    private static final String KEY_WIDTH = "fbCardRenderWidth_";
    private static final String KEY_HEIGHT = "fbCardRenderHeight_";

    /**
     * The size the layout of cardType asks for, in pixels: a "fill" width takes maxWidth, a fixed
     * width is capped by it.
     */
    public static Size getDefaultPreviewCardSize(int cardType, int maxWidth, float density) {
        DynamicBizCardSize size = DynamicCardHelper.getPreviewSize(cardType);
        int width = size.fill() ? maxWidth : Math.min(maxWidth, (int) (size.width * density));
        int height = (int) (size.height * density);
        return new Size(width, height);
    }

    /**
     * The size the card of message last rendered at, else the default size of its type.
     */
    public static Size getPreviewCardSize(ImMessage message, int cardType, int maxWidth, float density) {
        ImMessageElement element = message != null ? message.getMessageElement() : null;
        Map<String, String> localExtra = element != null ? element.getLocalExtra() : null;
        if (localExtra != null) {
            String width = localExtra.get(KEY_WIDTH + cardType);
            String height = localExtra.get(KEY_HEIGHT + cardType);
            if (ImUtils.isDigitsOnly(width) && ImUtils.isDigitsOnly(height)) {
                int w = Integer.parseInt(width);
                int h = Integer.parseInt(height);
                if (w > 0 && h > 0) {
                    return new Size(Math.min(w, maxWidth), h);
                }
            }
        }
        return getDefaultPreviewCardSize(cardType, maxWidth, density);
    }

    /**
     * Keeps the size view rendered at in the local extension of message.
     */
    public static void saveCardSizeToMsgLocalExt(FreeBlockView view, int cardType, ImMessage message, String selfAliId) {
        if (view == null || message == null) {
            return;
        }
        View rendered = view.getView();
        if (rendered == null || rendered.getWidth() <= 0 || rendered.getHeight() <= 0) {
            return;
        }
        HashMap<String, String> ext = new HashMap<>();
        ext.put(KEY_WIDTH + cardType, String.valueOf(rendered.getWidth()));
        ext.put(KEY_HEIGHT + cardType, String.valueOf(rendered.getHeight()));
        ImEngine.withAliId(selfAliId).getImMessageService().updateMessageLocalExt(message, ext, null);
    }

    /**
     * A card that draws its own background instead of the chat bubble needs an outer border to
     * stand out from the page.
     */
    public static boolean needCardExtraBorder(FbCardWrapper wrapper, int cardType) {
        FbBizCard bizCard = wrapper != null ? wrapper.getBizCard() : null;
        return bizCard != null && bizCard.extension != null && bizCard.extension.theme != null
                && !bizCard.extension.theme.useDefaultBubble;
    }
}
