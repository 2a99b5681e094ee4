/*
 * Builds rows for files being sent from the device. onCreateView inflates the local file layout
 * and stores a ViewHolder with the icon, name, size, send-state text and progress bar.
 * LocalFileChattingItem reads that holder from the tag on each bind and on upload callbacks. Each
 * message is wrapped in a LocalFileChattingItem.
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
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class LocalFileChattingType extends CardChattingType {
    @Override
    protected View onCreateView(Context context, LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.item_hermes_chatting_local_file, viewGroup, false);
        ViewHolder holder = new LocalFileChattingType.ViewHolder();
        // The tag is set before the fields are filled. Because the tag holds the same holder
        // object, the assignments below are still visible through it.
        view.setTag(holder);
        holder.mImageView = (ImageView) view.findViewById(R.id.id_local_file_icon);
        holder.mFileNameText = (TextView) view.findViewById(R.id.id_local_file_name);
        holder.mFileSizeText = (TextView) view.findViewById(R.id.id_local_file_size);
        holder.mSendStateText = (TextView) view.findViewById(R.id.id_local_file_send_state);
        holder.mProgressBar = (ProgressBar) view.findViewById(R.id.id_local_file_progressbar);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean selfMsgType, PageTrackInfo viewTrackInfo) {
        return new LocalFileChattingItem(context, imMessage, type, presenterChat, viewTrackInfo, selfMsgType);
    }

    @Override
    public String getSchema() {
        return "_local_schema_file";
    }

    /**
     * Package-private fields, read directly by LocalFileChattingItem.
     */
    public static class ViewHolder {
        ImageView mImageView;
        TextView mFileNameText;
        TextView mFileSizeText;
        TextView mSendStateText;
        ProgressBar mProgressBar;
    }
}
