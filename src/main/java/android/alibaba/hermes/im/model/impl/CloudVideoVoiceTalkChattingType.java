/*
 * Builds the row view and the item for messages with the "_default_schema_cloud_video_talk"
 * schema. onCreateView inflates the call-record layout and tags it with a ViewHolder holding the
 * text, the icon and the clickable container. CloudVideoVoiceChattingItem.onBindView reads that
 * holder back, and convertDataToItemView creates that item for each message.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;

public class CloudVideoVoiceTalkChattingType extends ContactChattingType {

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup container) {
        // Inflated with no parent, so the view has no layout params until ContactChattingType adds
        // it to its container.
        View view = inflater.inflate(R.layout.item_cloud_video_voice_talk, null);
        ViewHolder viewHolder = new ViewHolder();

        viewHolder.tvContent = view.findViewById(R.id.tv_content);
        viewHolder.ivIcon = view.findViewById(R.id.iv_icon);
        viewHolder.llContent = view.findViewById(R.id.ll_item_content);
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage imMessage, PresenterChat presenterChat, boolean isLeft, PageTrackInfo pageTrackInfo) {
        return new CloudVideoVoiceChattingItem(context, imMessage, type, presenterChat, pageTrackInfo, isLeft);
    }

    @Override
    public String getSchema() {
        return "_default_schema_cloud_video_talk";
    }


    /**
     * The fields are public so that CloudVideoVoiceChattingItem can fill and wire them during
     * bind.
     */
    public static class ViewHolder {
        public TextView tvContent;
        public ImageView ivIcon;
        public LinearLayout llContent;
    }
}
