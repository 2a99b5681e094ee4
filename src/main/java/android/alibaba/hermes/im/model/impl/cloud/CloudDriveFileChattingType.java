/*
 * Registers the cloud-drive file card type for chats. It inflates the file-card layout and keeps
 * its icon, name and size views in a holder stored as the view's tag. It creates a
 * CloudDriveFileChattingItem for each message of this type, and that item reads the holder back
 * during binding.
 */
package android.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.CardChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

/**
 * 群聊加载文件类消息
 */

public class CloudDriveFileChattingType extends CardChattingType {

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        // The holder is attached to the view before its fields are filled. That is fine because
        // the tag holds a reference to the same object.
        View view = inflater.inflate(R.layout.item_hermes_chatting_yunpan_file, viewGroup, false);
        ViewHolder holder = new ViewHolder();
        view.setTag(holder);
        holder.mLoadableImageView = (LoadableImageView) view.findViewById(R.id.id_file_icon_item_yunpan_file);
        holder.mFileNameText = (TextView) view.findViewById(R.id.id_file_name_item_yunpan_file);
        holder.mFileSizeText = (TextView) view.findViewById(R.id.id_file_size_item_yunpan_file);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage message, PresenterChat presenterChat, boolean currentId, PageTrackInfo pageTrackInfo) {
        // The type value this type carries is passed into the item along with the chat context.
        return new CloudDriveFileChattingItem(context, message, type, presenterChat, pageTrackInfo,currentId);
    }

    @Override
    public String getSchema() {
        // This schema key tells this card type apart from "_yunpan_schema_image" in the image
        // type.
        return "_yunpan_schema_file";
    }


    /**
     * The fields are package-private so CloudDriveFileChattingItem in the same package can set
     * them during binding.
     */
    public static class ViewHolder {
        LoadableImageView mLoadableImageView;
        TextView mFileNameText;
        TextView mFileSizeText;
    }

}
