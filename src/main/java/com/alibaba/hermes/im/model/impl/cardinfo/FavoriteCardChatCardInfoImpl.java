/*
 * Adds a "my favorites" entry to the chat input plugin panel. A click builds an Intent carrying
 * the user's login id and opens either the favorites introduction page or the favorites selection
 * page. The choice depends on a cached boolean that is cleared the first time the introduction is
 * shown, so the introduction appears once per cache.
 */
package com.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.alibaba.hermes.AliSourcingHermesRouteImpl;
import com.alibaba.hermes.im.control.InputPluginViewHost;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.IChatCardInfo;

/**
 * 我的收藏插件
 */
public class FavoriteCardChatCardInfoImpl extends IChatCardInfo {

    /**
     * Cached boolean key. It defaults to true, so the introduction page keeps showing until
     * persistShowIntroduceFlag stores false.
     */
    private static final String FLAG_SHOW_FAVORITE_INTRODUCE = "flag_show_favorite_introduce";

    public FavoriteCardChatCardInfoImpl(Context mContext, InputPluginViewHost mAction) {
        super(mContext, mAction);
    }

    @NonNull
    @Override
    public String getIdentify() {
        return "buyerFavoriteCard";
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public int getOrderId() {
        return CardInfoConstants.BUYER_FAVORITE_ORDER_ID;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_favorite;
    }

    @Override
    public int getNameId() {
        return R.string.str_favorites;
    }

    @Override
    public void onClick(String pluginIdentify) {
        doMyFavoriteSelectAction();
    }

    /**
     * 首次显示我的收藏页面介绍页，非首次直接显示选择页面。
     */
    private void doMyFavoriteSelectAction() {
        Intent intent = new Intent();
        intent.putExtra("_self_id", mAction.getSelfLoginId());

        // The flag is cleared before navigating. The introduction counts as shown even if the user
        // leaves it at once.
        if (getShowIntroduceViewFlag(getContext())) {
            persistShowIntroduceFlag(getContext());
            AliSourcingHermesRouteImpl.jumpToPageMyFavoriteIntroduce(getContext(), intent);
        } else {
            AliSourcingHermesRouteImpl.jumpToPageMyFavoriteSelect(getContext(), intent);
        }
        // The click event is logged on both paths.
        BusinessTrackInterface.getInstance().onClickEvent(mAction.getPageInfo(), "send_card_my_favorite");
    }

    private boolean getShowIntroduceViewFlag(Context ctx) {
        boolean show = AppCacheSharedPreferences.getCacheBoolean(ctx, FLAG_SHOW_FAVORITE_INTRODUCE, true);
        return show;
    }

    private void persistShowIntroduceFlag(Context ctx) {
        AppCacheSharedPreferences.putCacheBoolean(ctx, FLAG_SHOW_FAVORITE_INTRODUCE, false);
    }
}
