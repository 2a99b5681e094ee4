/*
 * Builds the buyer empty-state view by inflating the given ViewStub, but only in the buyer app.
 * Otherwise, or when the stub is null, it returns null, so callers must check for null.
 */
package com.alibaba.hermes.im.conversationlist.view;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.alibaba.openatm.util.ImUtils;

/**
 * 创建页面设计图里的空页面
 */
public class ConversationListEmptyViewFactory {

    public static CLBuyerEmptyView createBuyerEmptyView(ViewStub inflateView, Context context) {
        if (ImUtils.buyerApp()) {
            if (inflateView == null) {
                return null;
            } else {
                // A ViewStub can be inflated only once, so a second call with the same stub fails.
                View root = inflateView.inflate();
                return new CLBuyerEmptyView(root, context);
            }
        }
        return null;
    }
}
