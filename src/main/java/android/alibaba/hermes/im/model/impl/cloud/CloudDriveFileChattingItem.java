/*
 * Cloud-drive file card item for a chat. Binding fills a holder created by
 * CloudDriveFileChattingType with the card's image, file name and readable size, or blanks those
 * fields when there is no card data. A click is handed to a registered card-click service if there
 * is one, or else opens CloudFileDetailActivity. Either way the click is tracked with the
 * "company" auth type. Saving to the phone is turned off, so the base save flow stops early.
 */
package android.alibaba.hermes.im.model.impl.cloud;

import com.alibaba.hermes.im.CloudFileDetailActivity;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.service.ImBizProvider;
import android.alibaba.im.common.model.card.ExtraData;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.StringUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

/**
 * 群聊加载文件云盘文件消息
 */

public class CloudDriveFileChattingItem extends CloudDriveChattingItem {
    public CloudDriveFileChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo,boolean currentId) {
        super(context, message, type, presenterChat, pageTrackInfo,currentId);
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isSelf) {
        super.onBindView(view, message, isSelf);
        // The tag is the holder set in CloudDriveFileChattingType.onCreateView, so this cast fails
        // for any other layout.
        CloudDriveFileChattingType.ViewHolder holder = (CloudDriveFileChattingType.ViewHolder) view.getTag();
        // When there is no context or no card extra data, all three fields are blanked so a reused
        // view shows no leftover values.
        if (getContext() != null && mBusinessCardInfo != null && mBusinessCardInfo.getExtraData() != null){
            ExtraData extraData = mBusinessCardInfo.getExtraData();
            holder.mLoadableImageView.placeholderSmall().load(extraData.bigImageUrl);
            holder.mFileNameText.setText(extraData.fileName);
            holder.mFileSizeText.setText(StringUtil.readableFileSize((long) extraData.fileSize));
        }else {
            holder.mLoadableImageView.load("");
            holder.mFileNameText.setText("");
            holder.mFileSizeText.setText("");
        }
    }

    @Override
    protected void onParentChattingItemClick() {
        // An Activity context is needed because the fallback path casts it to start the detail
        // screen.
        if (getContext() instanceof Activity && mBusinessCardInfo != null && mBusinessCardInfo.getExtraData() != null) {


            // With a click service present, it gets name, id, parentId, image URL and "company".
            // The fallback intent carries the same fields except the image URL.
            if(ImBizProvider.getInstance().getDynamicCardClickService()!=null){
                ImBizProvider.getInstance().getDynamicCardClickService().onCloudFileCardClick(getContext(),
                        mBusinessCardInfo.extraData.fileName,
                        mBusinessCardInfo.extraData.id,
                        mBusinessCardInfo.extraData.parentId,
                        mBusinessCardInfo.extraData.bigImageUrl,
                        "company");
            }else {
                Activity activity = (Activity) getContext();
                Intent intent = new Intent(activity, CloudFileDetailActivity.class);
                intent.putExtra("intent_extra_file_url_name", mBusinessCardInfo.extraData.fileName);
                intent.putExtra("id", mBusinessCardInfo.extraData.id);
                intent.putExtra("parentId", mBusinessCardInfo.extraData.parentId);
                intent.putExtra("authType", "company");
                activity.startActivity(intent);
            }

            // Tracking runs after either branch, so both paths count as a preview.
            TrackMap trackMap = new TrackMap("fileFormat", mBusinessCardInfo.getExtraData().fileType);
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
            trackMCMessageClick();
        }
    }

    /**
     * Returning false makes the base onSaveToPhone return before any permission request or URL
     * refresh.
     */
    @Override
    protected boolean supportSaveToPhone() {
        // 暂时不支持
        return false;
    }

    @Override
    protected int getMessageBizType() {
        // 61 is the business type for file cards; the image item returns 60.
        return 61;
    }

    @Override
    protected int getContentBg(boolean isSelf) {
        // The same blue-stroke background is used whether or not the message is the user's own.
        return R.drawable.chat_content_blue_stroke;
    }
}
