/*
 * Chat item type for inquiry footer messages. It inflates the footer layout with a holder for its
 * single text view, and it creates an IcbuDataFooterChattingItem for each message, which binds
 * text into that holder.
 */
package android.alibaba.hermes.im.model.impl.inquiry;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.AbstractChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class IcbuDataFooterChattingType extends AbstractChattingType{

    @Override
    public String getSchema() {
        // This type reports "_SCHEMA_INQUIRY_DISPATCHER_FOOTER" as its schema.
        return "_SCHEMA_INQUIRY_DISPATCHER_FOOTER";
    }

    @Override
    public View newItemView(Context context, ViewGroup viewGroup) {

        // Passing false keeps the view unattached, so the list can add it to the parent itself.
        View convertView = LayoutInflater.from(context).inflate(
                R.layout.item_hermes_chatting_type_inquiry_footer, viewGroup, false);
        Holder holder = new Holder();
        // bindToView in the item casts getTag() back to this Holder, so the tag must be set here.
        convertView.setTag(holder);
        holder.mTextView = (TextView) convertView.findViewById(R.id.id_text_item_hermes_inquiry_footer);
        return convertView;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage,
                                                              PresenterChat presenterChat, boolean isNewVersion, PageTrackInfo pageInfo) {
        // type is the inherited field, which ties the item back to this chatting type.
        return new IcbuDataFooterChattingItem(context, imMessage, type, presenterChat, pageInfo);
    }

    static class Holder {
        TextView mTextView;
    }
}
