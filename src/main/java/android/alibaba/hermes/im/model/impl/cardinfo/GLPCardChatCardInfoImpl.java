/*
 * Tool-panel card that hands its click straight to the host's onGetLatestPrice. It uses the
 * detail_get_latest_price label and the ic_chat_glp icon, declares no request codes and reports
 * that it is not supported in tribe conversations.
 */
package android.alibaba.hermes.im.model.impl.cardinfo;

import android.alibaba.hermes.im.model.IChatCardInfo;
import android.content.Context;

import com.alibaba.icbu.app.seller.R;

public class GLPCardChatCardInfoImpl extends IChatCardInfo {

    public GLPCardChatCardInfoImpl(Context context) {
        super(context);
    }

    @Override
    public int getId() {
        return 0;
    }

    @Override
    public int getNameId() {
        return R.string.detail_get_latest_price;
    }

    @Override
    public int getIconID() {
        return R.drawable.ic_chat_glp;
    }

    @Override
    public int getOrder() {
        return 40;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public void onClick() {
        // There is no null check here, so the host must be attached before a click.
        iChatCardBaseInfo.onGetLatestPrice();
    }

    @Override
    public boolean isSupportTribe() {
        return false;
    }
}
