/*
 * Shipping-address card for the chat tool panel. A click asks the chat host behind
 * iChatCardBaseInfo to show its address chooser and records a click event against the current
 * page. The card reports that it is not available in tribe conversations.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class AddressChooserChatCardImpl extends IChatCardInfo {

    public AddressChooserChatCardImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.im_address_plugin_item_name;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_address_chooser_card;
    }

    @Override
    public int getOrder() {
        return 80;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
        // When no host is attached, the click does nothing at all, and no event is tracked either.
        if (null != iChatCardBaseInfo) {
            iChatCardBaseInfo.displayAddressChooser(true);

            BusinessTrackInterface.getInstance().onClickEvent(iChatCardBaseInfo.getPageInfo(), "2020MC_ShippingAddress_ICONClick");


        }
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }
}
