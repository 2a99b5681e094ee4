/*
 * Chat card entry that lets the user pick one of their products to send. On a one-to-one chat a
 * tap checks the target with isEnAliIntAccount. On a tribe chat it first loads the tribe's members
 * from local storage and checks each one. Either path ends in doPickProduct or in the
 * no-permission tips, and results from the member lookup are posted through mEventHandler so the
 * UI work runs on that handler's thread rather than on the callback's.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.openatm.ImContext;
import android.alibaba.openatm.callback.ImCallback;
import android.alibaba.openatm.model.ImUser;
import android.alibaba.openatm.util.ImUtils;
import android.alibaba.support.analytics.AnalyticsTrackerUtil;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.List;

public class ProductsCardChatCardInfoImpl extends IChatCardInfo {
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this object.
     */
    private Handler mEventHandler = new Handler();

    public ProductsCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.str_my_products;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_my_product;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }

    @Override
    public boolean isOnlySupportIntl() {
        return true;
    }

    @Override
    public int getOrder() {
        return 20;
    }

    @Override
    public void onClick() {
        if (ImUtils.isTribe(iChatCardBaseInfo.getTargetId())) {
            checkTribeCardPermission(new Runnable() {
                @Override
                public void run() {
                    doPickProduct();
                }
            });
        } else {
            if (!ImUtils.isEnAliIntAccount(iChatCardBaseInfo.getTargetId())) {
                showNoCardPermissionTips();
            } else {
                doPickProduct();
            }
        }
    }

    private void checkTribeCardPermission(final Runnable task) {
        // The member check stops at the first failure. With three members where the second fails,
        // the tips are posted once, the third is never checked and the task is not posted. An
        // empty list skips the loop entirely, so the task runs.
        ImContext.getInstance().getContactsService().getTribeMembersFormLocal(iChatCardBaseInfo.getTargetId(), new ImCallback<List<ImUser>>() {
            @Override
            public void onSuccess(List<ImUser> data) {
                for (ImUser each : data) {
                    if (!ImUtils.isEnAliIntAccount(each)) {
                        mEventHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                showNoCardPermissionTips();
                            }
                        });
                        return;
                    }
                }
                mEventHandler.post(task);
            }

            @Override
            public void onError(Throwable e, String message) {
                // A failed member lookup is treated the same as a member without permission.
                mEventHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showNoCardPermissionTips();
                    }
                });
            }
        });
    }

    protected void doPickProduct() {
        // The intent starts from the inherited default card parameters before the product
        // selection page is opened.
        Intent intent = addCardDefaultIntentParam();
        AliSourcingHermesRouteImpl.getInstance().jumpToPageProductSelect(getContext(), intent);
        AnalyticsTrackerUtil.onAnalyticsTrackEvent(iChatCardBaseInfo.getPageInfo().getPageName(), "send_card_my_product", "", 0);
    }
}
