/*
 * Favorites entry for the chat tool panel. A click opens either a one-time introduction page or
 * the favorites picker, passing the self login id and the peer id converted by
 * ImUtils.loginId2EnAliIntLongId. In conversations that ImUtils.isTribe reports as tribes, the
 * action first checks the locally stored member list. It proceeds only if every member passes
 * HermesAtmUtils.isEnAliIntAccount; otherwise it shows a no-permission tip. Results of the member
 * lookup are posted through mEventHandler, so the follow-up runs on the thread that created this
 * object.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.alibaba.icbu.app.seller.R;

import java.util.List;

public class FavoriteCardChatCardInfoImpl extends IChatCardInfo {
    /**
     * This is a preference key. True or unset means the introduction page has not yet been shown.
     */
    private static final String FLAG_SHOW_FAVORITE_INTRODUCE = "flag_show_favorite_introduce";

    public FavoriteCardChatCardInfoImpl(Context context) {
        super(context);
    }

    /**
     * A no-argument Handler binds to the Looper of the constructing thread, so this object must be
     * created on a thread that has a Looper.
     */
    private final Handler mEventHandler = new Handler();

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.str_favorites;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_favorite;
    }

    @Override
    public int getOrder() {
        return 4;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
        if (ImUtils.isTribe(iChatCardBaseInfo.getConversationId())) {
            checkTribeCardPermission(new Runnable() {
                @Override
                public void run() {
                    doMyFavoriteSelectAction();
                }
            });
        } else {
            doMyFavoriteSelectAction();
        }
    }

    private void checkTribeCardPermission(final Runnable task) {
        // An empty member list passes the loop, so the task runs. A single failing member shows
        // the tip and stops the loop.
        ImEngine.with().getImContactService().getTribeMembersFormLocal(
                iChatCardBaseInfo.getConversationId(), new ImCallback<List<ImUser>>() {
                    @Override
                    public void onSuccess(List<ImUser> imUsers) {
                        for (ImUser imUser : imUsers) {
                            if (!HermesAtmUtils.isEnAliIntAccount(imUser)) {
                                mEventHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showNoCardPermissionTips();
                                    }
                                });
                                // This return skips posting the task, so the tip and the action
                                // never both run.
                                return;
                            }
                        }
                        mEventHandler.post(task);
                    }

                    @Override
                    public void onError(Throwable throwable, String s) {
                        mEventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showNoCardPermissionTips();
                            }
                        });
                    }
                });
    }

    private void doMyFavoriteSelectAction() {
        Intent intent = new Intent();
        intent.putExtra("_self_id", iChatCardBaseInfo.getSelfLoginId());
        intent.putExtra("_target_id",
                        ImUtils.loginId2EnAliIntLongId(iChatCardBaseInfo.getTargetLoginId()));
        // On the first call the flag reads true, is saved as false, and the introduction page
        // opens. Every later call goes straight to the select page.
        if (getShowIntroduceViewFlag(getContext())) {
            persistShowIntroduceFlag(getContext());
            AliSourcingHermesRouteImpl.jumpToPageMyFavoriteIntroduce(getContext(), intent);
        } else {
            AliSourcingHermesRouteImpl.jumpToPageMyFavoriteSelect(getContext(), intent);
        }
        // The event is tracked on both paths, but only once the action actually runs, so a denied
        // tribe check records nothing.
        BusinessTrackInterface.getInstance().onClickEvent(iChatCardBaseInfo.getPageInfo(), "send_card_my_favorite");
    }

    private void persistShowIntroduceFlag(Context context) {
        AppCacheSharedPreferences.putCacheBoolean(context, FLAG_SHOW_FAVORITE_INTRODUCE, false);
    }

    private boolean getShowIntroduceViewFlag(Context context) {
        return AppCacheSharedPreferences.getCacheBoolean(context, FLAG_SHOW_FAVORITE_INTRODUCE, true);
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }
}
