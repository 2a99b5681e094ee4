/*
 * Cloud-drive image card item for a chat. The constructor reads the image's original size from an
 * "orgSize=" value in the message content so the view can be sized. Binding picks a preview URL
 * from the card and loads it through AssetHelper, or shows a local placeholder path when there is
 * no card. A view tag makes sure a late load lands only on the item that still owns the view.
 * Saving uses the "save" asset key and keeps the saved path so the success toast can show it.
 */
package android.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.hermes.im.presenter.ImagePreviewPresenter;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.util.ImageUtil;
import com.alibaba.hermes.im.util.StringUtil;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import android.alibaba.im.common.model.card.ExtraData;
import android.alibaba.im.common.model.card.Template;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.icbu.app.seller.R;

import java.io.File;
import java.util.Map;

/**
 * 群聊加载文件云盘图片消息
 */

public class CloudDriveImageChattingItem extends CloudDriveChattingItem {
    /**
     * Both stay 0 when no size can be parsed from the content.
     */
    private int mWidth;
    private int mHeight;

    /**
     * 文件保存路径
     */
    private String mSavePhonePath;

    /**
     * If the picked value is "800x600", width becomes 800 and height 600. If it is "800xabc",
     * width is set before the parse error is caught, leaving 800 and 0.
     */
    public CloudDriveImageChattingItem(Context context, ImMessage message, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo,boolean currentId) {
        super(context, message, type, presenterChat, pageTrackInfo,currentId);
        if(message.getMessageElement() != null) {
            String originUrl = message.getMessageElement().content();

            try {
                // 尺寸转换
                String orgSize = StringUtil.pickNameFromUrl(originUrl, "orgSize=");
                if (orgSize != null) {
                    String[] temp = orgSize.split("x");
                    // A value with no "x", such as "800", splits into one part and leaves both
                    // sizes at 0. "1x2x3" uses only the first two parts.
                    if (temp.length > 1) {
                        mWidth = Integer.valueOf(temp[0]);
                        mHeight = Integer.valueOf(temp[1]);
                    }
                }
            } catch (Exception ignore) {
                ignore.printStackTrace();
            }
        }
    }

    @Override
    public void onBindView(View contentView, final ImMessage message, boolean currentId) {
        super.onBindView(contentView, message, currentId);
        final CloudDriveImageChattingType.ViewHolder holder = (CloudDriveImageChattingType.ViewHolder) contentView.getTag();
        // The whole content view sends its clicks to this item.
        contentView.setOnClickListener(this);

        // The context is cast to Activity, and the image view is resized to the parsed width and
        // height, which may be 0.
        ImageUtil.resizeImage((Activity) contentView.getContext(), holder.mLoadableImageView, mWidth, mHeight);
        // The tag marks which item owns this image view now. The load callback below compares
        // against it.
        holder.mLoadableImageView.setTag(R.id.id_contact_content_hermes_chatting_item, this);

        if (mBusinessCardInfo != null) {
            Template template = mBusinessCardInfo.getTemplate();
            ExtraData extraData = mBusinessCardInfo.getExtraData();
            String previewUrl = null;
            // URL order: template big image first, then extra data big image, then extra data
            // preview URL. The first non-empty one wins.
            if (template != null && !TextUtils.isEmpty(template.getBigImageUrl())) {
                previewUrl = template.getBigImageUrl();
            } else if (extraData != null && !TextUtils.isEmpty(extraData.bigImageUrl)) {
                previewUrl = extraData.bigImageUrl;
            } else if (extraData != null && !TextUtils.isEmpty(extraData.previewUrl)) {
                previewUrl = extraData.previewUrl;
            }
            if (!TextUtils.isEmpty(previewUrl)) {
                String mediaId = MediaId.build("image", previewUrl, message.getId());
                // No progress listener is given, so only the finished path arrives.
                AssetHelper.load(mediaId, null, new LoadListener() {

                    @Override
                    public void onLoad(String url) {
                        // A reference check skips the result when the view has since been bound to
                        // another item.
                        if (holder.mLoadableImageView.getTag(R.id.id_contact_content_hermes_chatting_item) == CloudDriveImageChattingItem.this) {
                            holder.mLoadableImageView.load(url);
                        }
                    }
                });
            } else {
                // With no usable URL the image is loaded with null instead of keeping an old
                // picture.
                holder.mLoadableImageView.load(null);
            }
        } else {
            // Without card info, the image comes from the element's "localFakeImgPath" extra, or
            // null when there are no extras.
            String localPath = null;
            Map<String, String> extraInfo = message.getMessageElement().getExtraInfo();
            if(extraInfo != null) {
                localPath = extraInfo.get("localFakeImgPath");
            }
            holder.mLoadableImageView.load(localPath);
        }
    }

    @Override
    protected void onParentChattingItemClick() {
        // The preview opens whether or not there is card info. Tracking needs card info, and the
        // file format is added only when extra data exists.
        ImagePreviewPresenter.previewImages(mContext, mMessage, mPresenterChat, "chat_message_big_cloud");
        if (mBusinessCardInfo != null) {
            TrackMap map = new TrackMap();
            if (mBusinessCardInfo.getExtraData() != null) {
                map.put("fileFormat", mBusinessCardInfo.getExtraData().fileType);
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", map);
        }
        trackMCMessageClick();
    }

    @Override
    protected void saveToFile() {
        // Unlike the base version, this one uses the "save" label and no progress listener, so the
        // progress hooks are never called from here.
        if (mBusinessCardInfo != null
                && mBusinessCardInfo.extraData != null
                && !TextUtils.isEmpty(mBusinessCardInfo.extraData.downloadUrl)
                && mMessage != null && !TextUtils.isEmpty(mMessage.getId())) {
            String mediaId = MediaId.build("save", mBusinessCardInfo.extraData.downloadUrl, mMessage.getId());
            AssetHelper.load(mediaId, null, new LoadListener() {
                @Override
                public void onLoad(String filePath) {
                    // The path is kept for showSuccessToast. The size tracked is the length of the
                    // saved file on disk, not the card's file size.
                    mSavePhonePath = filePath;
                    outputFile = new File(filePath);
                    TrackMap trackMap = new TrackMap("filesize", String.valueOf(outputFile.length()));
                    BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownload", trackMap);
                }
            });


        }
    }

    @Override
    protected void showSuccessToast() {
        // Without a context no toast can be shown, so it returns quietly.
        if (mContext == null) {
            return;
        }
        // With a saved path the message is the success text, a space and the path, such as
        // "<success> /path/img.jpg"; otherwise it is the success text alone.
        if (TextUtils.isEmpty(mSavePhonePath)) {
            ToastUtil.showToastMessage(mContext, R.string.common_success);
        } else {
            String msg = mContext.getString(R.string.common_success) + " " + mSavePhonePath;
            ToastUtil.showToastMessage(mContext, msg);
        }
    }

    @Override
    protected void showFailToast() {
        // This shows the shared failure string, with no file detail.
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }

    @Override
    public boolean autoMarkReaded() {
        return true;
    }

    @Override
    protected int getContentBg(boolean isSelf) {
        return 0;
    }

    @Override
    protected int getMessageBizType() {
        // 60 is the business type for image cards; the file item returns 61.
        return 60;
    }
}
