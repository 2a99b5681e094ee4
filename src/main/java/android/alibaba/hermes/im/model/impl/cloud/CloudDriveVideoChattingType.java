/*
 * Creates the view for cloud-drive video messages and pairs each message with a
 * CloudDriveVideoChattingItem. onCreateView inflates the layout, collects the five child views
 * into a ViewHolder and stores it as the root tag; the item reads this tag back in onBindView. The
 * bubble is clipped to the outline shape it shares with image messages.
 */
package android.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.hermes.im.model.ChattingMultiItem;
import android.alibaba.hermes.im.model.impl.ContactChattingType;
import android.alibaba.hermes.im.model.impl.ImageChattingType;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.view.RingProgressBar;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.intl.android.picture.widget.LoadableImageView;

public class CloudDriveVideoChattingType extends ContactChattingType {

    @Override
    protected View onCreateView(Context context, LayoutInflater inflater, ViewGroup viewGroup) {
        View view = inflater.inflate(R.layout.item_hermes_chatting_yunpan_video,viewGroup,false);
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.mRingProgressBar = view.findViewById(R.id.id_hermes_item_video_progress);
        viewHolder.mPlayView = view.findViewById(R.id.id_hermes_item_video_play);
        viewHolder.mImageView = (LoadableImageView) view.findViewById(R.id.id_hermes_item_video_image);
        viewHolder.mSizeText = (TextView) view.findViewById(R.id.id_hermes_item_video_size);
        viewHolder.mTimeText = (TextView) view.findViewById(R.id.id_hermes_item_video_time);
        // Uses the shared outline instance from ImageChattingType together with clipToOutline, so
        // the thumbnail is cut to the same shape as image bubbles.
        view.setOutlineProvider(ImageChattingType.OutlineProviderHolder.instance);
        view.setClipToOutline(true);
        // CloudDriveVideoChattingItem.onBindView casts this tag straight to ViewHolder, so any
        // other tag would make that cast fail.
        view.setTag(viewHolder);
        return view;
    }

    @Override
    public ChattingMultiItem<ImMessage> convertDataToItemView(Context context, ImMessage data, PresenterChat presenterChat, boolean imageMirrorSetting, PageTrackInfo trackInfo) {
        // Passes this type's own type value through, so the item reports the view type it was
        // created for.
        return new CloudDriveVideoChattingItem(context,data,type,presenterChat,trackInfo,imageMirrorSetting);
    }

    /**
     * The fields are package-private and are read directly by CloudDriveVideoChattingItem in the
     * same package.
     */
    public static class ViewHolder {
        RingProgressBar mRingProgressBar;
        View mPlayView;
        LoadableImageView mImageView;
        TextView mSizeText;
        TextView mTimeText;
    }

    @Override
    public String getSchema() {
        return "_yunpan_schema_video";
    }
}
