/*
 * Builds image message rows. onCreateView inflates the image layout, fills an ImageViewHolder and
 * stores it as the view's tag. convertDataToItemView wraps each message in an ImageChattingItem,
 * which reads that tag when binding. Every row is clipped to a rounded rectangle by one shared
 * outline provider.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.view.RingProgressBar;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.graphics.Outline;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class ImageChattingType extends ContactChattingType {
    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean selfMsgType, PageTrackInfo viewTrackInfo) {
        return new ImageChattingItem(context, imMessage, type, presenterChat, viewTrackInfo, selfMsgType);
    }

    @Override
    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_hermes_chatting_type_image, viewGroup, false);
        final ImageViewHolder holder = new ImageViewHolder();
        holder.image = (LoadableImageView) view.findViewById(R.id.image);
        holder.mRingProgressBar = (RingProgressBar) view.findViewById(R.id.id_image_progressbar_item_hermes_chatting_image);
        // A broken-image drawable is shown when loading fails. Thumbnails load under the
        // chat_message_small module, while a tap previews under chat_message_big.
        holder.image.setBrokenImage(R.drawable.ic_err_pic);
        holder.image.setBizModule("chat_message_small");
        view.setTag(holder);
        // Clipping needs both the provider and setClipToOutline(true); the provider alone does not
        // clip the content.
        view.setOutlineProvider(ImageChattingType.OutlineProviderHolder.instance);
        view.setClipToOutline(true);
        return view;
    }

    @Override
    public String getSchema() {
        return "_default_schema_image";
    }

    /**
     * Fields are package-private so ImageChattingItem can read them directly.
     */
    public static class ImageViewHolder {
        LoadableImageView image;
        RingProgressBar mRingProgressBar;
    }

    public static final class OutlineProviderHolder {
        /**
         * Holds no state and is shared by every row. The outline follows each view's current size,
         * with a corner radius of 10 pixels.
         */
        public static ViewOutlineProvider instance = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), (float) 10);
            }
        };
    }
}
