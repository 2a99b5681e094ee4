/*
 * Declares the cloud drive image card type, identified by the schema "_yunpan_schema_image", built
 * on ContactChattingType rather than the card type used for files. onCreateView inflates the image
 * layout and stores its one image view in a ViewHolder tag, which
 * CloudDriveImageChattingItem.updateUI reads; each message becomes a new
 * CloudDriveImageChattingItem.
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

import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudDriveImageChattingType extends ContactChattingType {

    public String getSchema() {
        return "_yunpan_schema_image";
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View convertView = layoutInflater.inflate(R.layout.item_hermes_chatting_yunpan_image, viewGroup, false);
        ViewHolder tag = new ViewHolder();
        convertView.setTag(tag);

        tag.mLoadableImageView = (LoadableImageView) convertView.findViewById(R.id.image);

        return convertView;
    }

    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean self, PageTrackInfo pageTrackInfo) {

        return new CloudDriveImageChattingItem(context, data, type, presenterChat, pageTrackInfo, self);
    }

    /**
     * Holds only the image view, filled once in onCreateView and read back by the item class in
     * the same package.
     */
    public static class ViewHolder {
        LoadableImageView mLoadableImageView;
    }
}
