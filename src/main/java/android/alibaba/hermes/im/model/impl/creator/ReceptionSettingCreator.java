/*
 * Factory for a one-click notice row: from the chat context, the message, its list position, the
 * chat presenter and the tracking info, it builds a ReceptionSettingChattingITem, returned as a
 * FirstIconOneClickChattingItem.
 */
package android.alibaba.hermes.im.model.impl.creator;

import android.alibaba.hermes.im.model.FirstIconOneClickItemCreator;
import android.alibaba.hermes.im.model.impl.FirstIconOneClickChattingItem;
import android.alibaba.hermes.im.model.impl.ReceptionSettingChattingITem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;

/**
 * Makes the row of the reception setting notice.
 */
public class ReceptionSettingCreator extends FirstIconOneClickItemCreator {

    @Override
    public FirstIconOneClickChattingItem createItem(Context context, ImMessage msg, int position, PresenterChat presenter, PageTrackInfo pageTrackInfo) {
        // All five arguments are passed to the item unchanged and in the same order.
        return new ReceptionSettingChattingITem(context, msg, position, presenter, pageTrackInfo);
    }
}
