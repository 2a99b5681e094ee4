/*
 * Renders a chat message that carries a cloud-drive image and handles its taps, long-presses and
 * saving. The constructor parses the original size into mWidth and mHeight, which onBindView uses
 * to size the image view before loading the URL chosen by getImageUrl through AssetHelper. Tapping
 * opens the image preview. saveToFile downloads downloadUrl and stores the local path in
 * mSavePhonePath, which showSuccessToast later appends to its message. Load and save outcomes,
 * with elapsed times from SystemClock.elapsedRealtime, are reported through ImTrackUtils.
 */
package com.alibaba.hermes.im.model.impl.cloud;

import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.hermes.im.model.impl.ActionMenuUtils;
import com.alibaba.hermes.im.presenter.ImagePreviewPresenter;
import com.alibaba.hermes.im.presenter.PresenterChat;
import com.alibaba.hermes.im.util.ImTrackUtils;
import com.alibaba.hermes.im.util.ImageUtil;
import com.alibaba.hermes.im.util.StringUtil;
import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.asset.AssetHelper;
import android.alibaba.im.common.asset.LoadListener;
import android.alibaba.im.common.asset.MediaId;
import com.alibaba.intl.android.picture.loader.IImageLoader;
import com.alibaba.intl.android.picture.param.BasicImageLoaderParams;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class CloudDriveImageChattingItem extends CloudDriveChattingItem {
    private static final String TAG = "CloudDriveImageChattingItem";

    /**
     * Original image dimensions parsed in the constructor; both stay 0 when the content has no
     * usable orgSize value.
     */
    private int                 mWidth;
    private int                 mHeight;

    /**
     * Local path from the last successful save, read by showSuccessToast; null until saveToFile's
     * listener sets it.
     */
    private String              mSavePhonePath;

    public CloudDriveImageChattingItem(Context context, ImMessage imMessage, int type, PresenterChat presenterChat, PageTrackInfo pageTrackInfo, boolean isChatHistory) {
        super(context, imMessage, type, presenterChat, pageTrackInfo, isChatHistory);

        ImUtils.monitorUT("ChatMsgCloudDriveImageV817", new TrackMap("msgId", imMessage.getId())
            .addMap("chatType", presenterChat.getChatSceneType()));

        // Reads the orgSize value from the content and splits it on x, so 800x600 gives mWidth 800
        // and mHeight 600. A value without an x leaves both at 0. A non-numeric part throws and is
        // caught; if only the height fails, mWidth keeps its parsed value while mHeight stays 0.
        if (imMessage.getMessageElement() != null) {
            String content = imMessage.getMessageElement().content();
            try {
                String size = StringUtil.pickNameFromUrl(content, "orgSize=");
                if (size != null) {
                    String[] sizes = size.split("x");
                    if (sizes.length > 1) {
                        mWidth = Integer.valueOf(sizes[0]);
                        mHeight = Integer.valueOf(sizes[1]);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Picks the image source by fallback: bigImageUrl if non-empty, else previewUrl, else
     * downloadUrl as is, which is null when every key is missing.
     */
    @VisibleForTesting
    @Nullable
    public String getImageUrl(JSONObject data) {
        String bigImageUrl = data.getString("bigImageUrl");
        if (TextUtils.isEmpty(bigImageUrl)) {
            bigImageUrl = data.getString("previewUrl");
        }
        return TextUtils.isEmpty(bigImageUrl) ? data.getString("downloadUrl") : bigImageUrl;
    }

    @Override
    public void onBindView(View view, ImMessage message, boolean isLeftShow) {
        super.onBindView(view, message, isLeftShow);
        CloudDriveImageChattingType.ViewHolder holder = (CloudDriveImageChattingType.ViewHolder) view.getTag();

        view.setOnClickListener(this);

        // Sizes the view from the parsed dimensions first, then copies its resulting layout width
        // and height into the loader's maximum required size, so the fetched bitmap is bounded by
        // what the view shows.
        ImageUtil.resizeImage(view.getContext(), holder.mLoadableImageView, mWidth, mHeight);
        final ViewGroup.LayoutParams layoutParams = holder.mLoadableImageView.getLayoutParams();
        holder.mLoadableImageView.setMaxRequiredWidth(layoutParams.width);
        holder.mLoadableImageView.setMaxRequiredHeight(layoutParams.height);

        if (mBusinessCardInfo != null) {
            int fileSize = 0;
            String imageUrl = null;
            if (mBusinessCardInfo.data != null) {
                imageUrl = getImageUrl(mBusinessCardInfo.data);
                fileSize = mBusinessCardInfo.data.getIntValue("fileSize");
            }
            // An empty URL clears the image and is reported with code 2004, separate from the 2003
            // used below for resolve and fetch failures.
            if (TextUtils.isEmpty(imageUrl)) {
                holder.mLoadableImageView.load(null);
                ImTrackUtils.loadMsgResourceErrorTrack(2004, mMessage,  "thumbnail", 0L, fileSize, "", "", "imageUrl empty");
            } else {
                // startTime is taken before AssetHelper resolves the media, so each reported time
                // covers resolving plus fetching. The final copies exist because the anonymous
                // listeners can only capture effectively final locals.
                final long startTime = SystemClock.elapsedRealtime();
                final int finalFileSize = fileSize;
                final String finalImageUrl = imageUrl;
                // Two stages can fail: AssetHelper's onFail when the media id cannot be resolved,
                // and the loader's onFailed when the resolved path or URL cannot be fetched. Both
                // report code 2003 with the original image URL.
                AssetHelper.load(MediaId.build("image", imageUrl, message.getId()), false, null, new LoadListener() {
                    @Override
                    public void onLoad(String PathOrUrl) {
                        holder.mLoadableImageView.load(PathOrUrl, new IImageLoader.FetchedListener() {
                            @Override
                            public void onSuccess(BasicImageLoaderParams basicImageLoaderParams, Bitmap bitmap) {
                                ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "thumbnail",
                                        SystemClock.elapsedRealtime() - startTime, finalFileSize, PathOrUrl, basicImageLoaderParams.getLocationUrl());
                            }

                            @Override
                            public void onFailed(BasicImageLoaderParams basicImageLoaderParams, String msg, Throwable e) {
                                ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage,  "thumbnail",
                                        SystemClock.elapsedRealtime() - startTime, finalFileSize, finalImageUrl, basicImageLoaderParams.getLocationUrl(), msg + " " + e.toString());
                            }
                        });
                    }

                    @Override
                    public void onFail(String msg) {
                        ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage, "thumbnail",
                                SystemClock.elapsedRealtime() - startTime, finalFileSize, finalImageUrl, "", msg);
                    }
                });
            }
        } else {
            // Without card info, shows localFakeImgPath from the local extras; when that is
            // absent, load(null) leaves no image.
            String imagePath = null;
            Map<String, String> localExtra = message.getMessageElement().getLocalExtra();
            if (localExtra != null) {
                //判断是否有缩略图的path
                imagePath = localExtra.get("localFakeImgPath");
            }
            holder.mLoadableImageView.load(imagePath);
        }
    }

    @Override
    public void onItemLongClick(View view, int index) {
        addDelete(ActionMenuUtils.start());
        ImUtils.monitorUT("ImChatCardMonitorV111",
                new TrackMap("case", "CloudDriveItemImageLongClick").addMap("msgId", mMessage.getId()));
    }

    @Override
    public boolean needClipCorners() {
        return true;
    }

    @Override
    public int getContentBg(boolean isLeftShow) {
        return 0;
    }

    @Override
    public void onParentChattingItemClick() {
        // messageId is always sent with the preview; AssignChatHistory is added only when this
        // item is shown in chat history.
        Map<String, String> trackParts = new HashMap<>();
        trackParts.put("messageId", mMessage.getId());
        if (isChatHistory()) {
            trackParts.put("AssignChatHistory", "true");
        }
        ImagePreviewPresenter.previewImages(mContext, mMessage, mPresenterChat, "chat_message_big_cloud", trackParts);
        // The filesPreview event is sent only when card info exists, carrying fileFormat from
        // fileType when the data object is present.
        if (mBusinessCardInfo != null) {
            TrackMap trackMap = new TrackMap();
            if (mBusinessCardInfo.data != null) {
                trackMap.put("fileFormat", mBusinessCardInfo.data.getString("fileType"));
            }
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
        }
        trackMCMessageClick();
    }

    @Override
    public void showSuccessToast() {
        if (mContext == null) {
            return;
        }
        // Without a saved path the toast shows only the success string; with one it shows the
        // success text, a space, then the local path.
        if (TextUtils.isEmpty(mSavePhonePath)) {
            ToastUtil.showToastMessage(mContext, R.string.common_success);
        } else {
            String toast = mContext.getString(R.string.common_success) + " " + mSavePhonePath;
            ToastUtil.showToastMessage(mContext, toast);
        }
    }

    @Override
    public void showFailToast() {
        ToastUtil.showToastMessage(mContext, R.string.common_failed);
    }

    @Override
    public void saveToFile(boolean toast) {
        // Saving needs card data with a non-empty downloadUrl and a message with a non-empty id,
        // since both go into the media id. Otherwise it returns with no callback, toast or
        // tracking.
        if (mBusinessCardInfo == null || mBusinessCardInfo.data == null || TextUtils.isEmpty(mBusinessCardInfo.data.getString("downloadUrl"))) {
            return;
        }

        if (mMessage == null || TextUtils.isEmpty(mMessage.getId())) {
            return;
        }

        final String downUrl = mBusinessCardInfo.data.getString("downloadUrl");
        String path = MediaId.build("save", downUrl, mMessage.getId());
        final long startTime = SystemClock.elapsedRealtime();
        AssetHelper.load(path, toast, null, new LoadListener() {
            @Override
            public void onLoad(String PathOrUrl) {
                // The path is recorded even when null, so a later showSuccessToast falls back to
                // the plain message. outputFile is replaced only for a non-null path and otherwise
                // keeps its earlier value; its length, or 0, is the size in both reports.
                mSavePhonePath = PathOrUrl;
                if (PathOrUrl != null) {
                    outputFile = new File(PathOrUrl);
                }
                TrackMap filesDownload = new TrackMap("filesize", "" + (outputFile == null ? 0L : outputFile.length()));
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesDownload", filesDownload);

                ImTrackUtils.loadMsgResourceTrack(true, 0, mMessage, "FileDownload",
                        SystemClock.elapsedRealtime() - startTime, outputFile == null ? 0L : outputFile.length(), downUrl, "");
            }

            @Override
            public void onFail(String msg) {
                ImTrackUtils.loadMsgResourceErrorTrack(2003, mMessage, "FileDownload",
                        SystemClock.elapsedRealtime() - startTime, 0.0, downUrl, "", msg);
            }
        });
    }

    @Override
    public long getMessageBizType() {
        return 60L;
    }

    @Override
    public boolean autoMarkReaded() {
        return true;
    }
}
