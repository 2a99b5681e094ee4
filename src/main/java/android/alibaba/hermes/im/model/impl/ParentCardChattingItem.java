/*
 * Base for card-style chat messages that react to taps according to a BusinessCardInfo. Binding
 * makes the item the row's click and long-click listener. A tap on the card content marks the
 * message read, then either opens the action's URL or shows its toast message. It logs a
 * "Viewcard" event and finally calls a hook that subclasses may override. Long presses are not
 * consumed, and messages are not marked read automatically.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.im.common.model.card.Action;
import android.alibaba.im.common.model.card.BusinessCardInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

public abstract class ParentCardChattingItem extends ContactsChattingItem implements View.OnClickListener, View.OnLongClickListener {

    /**
     * This is public, so whoever builds the item sets it. While it is null, a tap only marks the
     * message read and runs the hook.
     */
    public BusinessCardInfo mBusinessCardInfo;

    public ParentCardChattingItem(Context context, ImMessage imMessageImpl, int viewType, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean showAvatar) {
        super(context, imMessageImpl, viewType, presenterChat, pageTrackInfo,showAvatar);
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSelect) {
        // The same item object handles both click and long click for the whole row.
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
    }

    /**
     * Fills the card's own views (tagged on the view by its chatting type) from the older card model.
     * Binds nothing here; nothing in this tree calls it with that model yet.
     */
    public void updateUI(View view, ImMessage message, boolean isSelf, android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo info) {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Only a tap on the card content view runs the card logic; other ids stop after the
        // parent's handling.
        if (v.getId() == R.id.id_contact_content_hermes_chatting_item) {
            // Reading is recorded here on tap, which is why autoMarkReaded returns false.
            markMsgReadStatus();
            // A jump URL is checked before a toast, so an action flagged as both only jumps.
            // Tracking runs whenever an action exists, even if it is neither kind.
            if (mBusinessCardInfo != null && mBusinessCardInfo.getAction() != null) {
                if (mBusinessCardInfo.getAction().isJumpUrl()) {
                    onJumpUrl(mBusinessCardInfo.getAction());
                } else if (mBusinessCardInfo.getAction().isToast()) {
                    onToast(mBusinessCardInfo.getAction());
                }

                onTrackEventAction(mBusinessCardInfo.getType());
            }
            // This runs on every content tap, whether or not card info or an action exists.
            onParentChattingItemClick();
        }
    }

    @Override
    public boolean autoMarkReaded() {
        return false;
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long press unconsumed, so it can still be handled further up.
        return false;
    }

    private void onToast(Action action) {
        if (!TextUtils.isEmpty(action.getMessage())) {
            ToastUtil.showToastMessage(getContext(), action.getMessage());
        }
    }

    private void onJumpUrl(Action action) {
        String url = action.getTargetUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        // http, https and protocol-relative "//" URLs open in the hybrid web page. Any other
        // string, such as an in-app scheme, goes to the router.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//")) {
            AliSourcingHermesRouteImpl.jump2HybridH5(mContext, url);
        } else {
            Router.getInstance().getRouteApi().jumpPage(mContext, url);
        }
    }

    /**
     * The default does nothing; subclasses override it to add their own tap handling.
     */
    protected void onParentChattingItemClick() {
        ;
    }

    private void onTrackEventAction(String type) {
        if (type == null) {
            return;
        }
        // A card type not listed below leaves this empty, and the event is still sent with an
        // empty cardType.
        String nType = "";
        switch (type) {
            case "BusinessCard": {
                nType = "BusinessCard";
                break;
            }
            case "Product": {
                nType = "Product";
                break;
            }

            case "Company": {
                nType = "Company";
                break;
            }

            case "Inquiry": {
                nType = "Inquiry";
                break;
            }
            case "Quotation": {
                nType = "Quotation";
                break;
            }

            case "TradeAssuranceOrder": {
                nType = "Order";
                break;
            }

            case "TradeAssuranceRecord": {
                nType = "trade_assurance";
                break;
            }

            case "TradeActivityRecord": {
                nType = "trade_record";
                break;
            }

            case "SecurePaymentOrder": {
                nType = "Wholesale";
                break;
            }
        }
        // For example, type "TradeAssuranceOrder" sends cardType "Order", and "SecurePaymentOrder"
        // sends "Wholesale".
        BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "Viewcard", new TrackMap("cardType", nType));
    }
}
