/*
 * Creates recall placeholder rows and their items. It reuses the system-notice layout but stores
 * its text views in its own ViewHolder class. The first view holds the recall text and the second
 * holds the re-edit link. RecallChattingItem casts the tag to this holder, so the row must come
 * from this type.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class RecallChattingType extends AbstractChattingType {
    @Override
    public String getSchema() {
        return "_default_schema_recall";
    }

    @Override
    public View newItemView(Context context, ViewGroup root) {
        // This is the same layout and the same view ids as LocalSystemChattingType, wrapped in a
        // different holder class.
        View layout = LayoutInflater.from(context).inflate(R.layout.item_hermes_chatting_type_system, root, false);
        ViewHolder holder = new ViewHolder();
        holder.recallMessage = (TextView) layout.findViewById(R.id.id_message_text);
        holder.editRecallMessage = (TextView) layout.findViewById(R.id.id_message_text_action);
        layout.setTag(holder);
        return layout;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean peerAvatar, PageTrackInfo pageTrackInfo) {
        return new RecallChattingItem(context, imMessage, type, presenterChat, pageTrackInfo);
    }

    public static class ViewHolder {
        TextView recallMessage;
        TextView editRecallMessage;
    }
}
