/*
 * Registers the cloud-drive image card type for chats. It inflates the image layout and sets the
 * image view's business module and broken-image drawable. It gives the root view the shared image
 * outline and clips to it. It creates a CloudDriveImageChattingItem for each message of this type,
 * and that item reads the holder from the view's tag.
 */
package android.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.ContactChattingType;
import android.alibaba.hermes.im.model.impl.ImageChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 群聊加载文件云盘图片消息
 */

public class CloudDriveImageChattingType extends ContactChattingType {
    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        // The layout is inflated without attaching it, so the list can place the view itself.
        View view = inflater.inflate(R.layout.item_hermes_chatting_yunpan_image, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        holder.mLoadableImageView = (LoadableImageView) view.findViewById(R.id.image);
        // The "chat_message_small_cloud" module labels thumbnail loads, and ic_err_pic is shown
        // when a load fails.
        holder.mLoadableImageView.setBizModule("chat_message_small_cloud");
        holder.mLoadableImageView.setBrokenImage(R.drawable.ic_err_pic);

        // 阴影，圆角
        view.setOutlineProvider(ImageChattingType.OutlineProviderHolder.instance);
        // Without clipping, the outline would shape only the shadow and the image corners would
        // not be cut.
        view.setClipToOutline(true);

        // The tag is set once the holder is complete, and CloudDriveImageChattingItem.onBindView
        // reads it back.
        view.setTag(holder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean currentId, PageTrackInfo pageTrackInfo) {
        // The item gets the inherited type value along with the chat context.
        return new CloudDriveImageChattingItem(context, message, type, presenterChat, pageTrackInfo,currentId);
    }

    @Override
    public String getSchema() {
        // This schema key tells this card type apart from "_yunpan_schema_file" in the file type.
        return "_yunpan_schema_image";
    }

    /**
     * The only field is the image view, which CloudDriveImageChattingItem sizes and loads during
     * binding.
     */
    public static class ViewHolder {
        LoadableImageView mLoadableImageView;
    }
}
