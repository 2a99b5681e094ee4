/*
 * Declares the cloud drive file card type, identified by the schema "_yunpan_schema_file". It
 * inflates the file item layout, looks up the three views once and keeps them in a ViewHolder set
 * as the view's tag, which CloudDriveFileChattingItem.updateUI later casts back. Each message is
 * turned into a new CloudDriveFileChattingItem carrying this type's type value.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudDriveFileChattingType extends CardChattingType {
    public String getSchema() {
        return "_yunpan_schema_file";
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View convertView = layoutInflater.inflate(R.layout.item_hermes_chatting_yunpan_file, viewGroup, false);
        CloudDriveFileChattingType.ViewHolder tag = new CloudDriveFileChattingType.ViewHolder();
        convertView.setTag(tag);

        tag.mLoadableImageView = (LoadableImageView) convertView.findViewById(R.id.id_file_icon_item_yunpan_file);
        tag.mFileNameText = (TextView) convertView.findViewById(R.id.id_file_name_item_yunpan_file);
        tag.mFileSizeText = (TextView) convertView.findViewById(R.id.id_file_size_item_yunpan_file);

        return convertView;
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean self, PageTrackInfo pageTrackInfo) {

        return new CloudDriveFileChattingItem(context, data, type, presenterChat, pageTrackInfo, self);
    }

    /**
     * Fields are package-private so the item class in the same package can read them; each is
     * filled once in onCreateView.
     */
    public static class ViewHolder {
        TextView mFileNameText;
        TextView mFileSizeText;
        LoadableImageView mLoadableImageView;
    }
}
