/*
 * Renders a cloud drive image card and lets it be previewed and saved to the phone. updateUI
 * rounds the view corners, loads the image and remembers the image view in mImageView, which
 * saveToFile later reads. Saving prefers the bitmap already drawn in that view, encoded as PNG,
 * and falls back to downloading the file as the parent does.
 */
package android.alibaba.hermes.im.model.impl;

import android.alibaba.hermes.R;
import android.alibaba.hermes.im.presenter.ImagePreviewPresenter;
import android.alibaba.hermes.im.presenter.PresenterChat;
import android.alibaba.hermes.im.sdk.pojo.BusinessCardInfo;
import android.alibaba.openatm.model.ImMessage;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.nirvana.core.cache.utils.IOUtils;
import android.os.Build;
import androidx.annotation.RequiresApi;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.alibaba.intl.android.picture.widget.LoadableImageView;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class CloudDriveImageChattingItem extends CloudDriveChattingItem {

    /**
     * Set by updateUI; saveToFile dereferences it, so updateUI must have run before a save is
     * started.
     */
    ImageView mImageView;

    public CloudDriveImageChattingItem(Context context,
                                       ImMessage message,
                                       int type,
                                       PresenterChat presenterChat,
                                       PageTrackInfo pageTrackInfo,
                                       boolean self) {
        super(context, message, type, presenterChat, pageTrackInfo, self);
    }

    @Override
    public void updateUI(View convertView, ImMessage message, boolean self, BusinessCardInfo businessCardInfo) {
        CloudDriveImageChattingType.ViewHolder tag = (CloudDriveImageChattingType.ViewHolder) convertView.getTag();

        // Outline clipping needs API 21, so older versions keep square corners; the radius of 10
        // is in pixels, not dp.
        if (Build.VERSION.SDK_INT >= 21) {
            convertView.setClipToOutline(true);
            convertView.setOutlineProvider(new ViewOutlineProvider() {

                @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
                @Override
                public void getOutline(View view, Outline outline) {
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10);
                }
            });
        }

        LoadableImageView mLoadableImageView = tag.mLoadableImageView;
        mImageView = mLoadableImageView;
        mLoadableImageView.setBrokenImage(R.drawable.ic_err_pic);

        // Image source, in order: the template's big image URL, then the extra data's filePath,
        // then null, so a reused view does not keep an earlier image.
        if (businessCardInfo != null && businessCardInfo.getTemplate() != null
                &&  !TextUtils.isEmpty(businessCardInfo.getTemplate().getBigImageUrl() )) {
            String imageUrl = businessCardInfo.getTemplate().getBigImageUrl();
            mLoadableImageView.load(imageUrl);
        } else if (businessCardInfo != null
                && businessCardInfo.getExtraData() != null
                && !TextUtils.isEmpty(businessCardInfo.getExtraData().filePath)) {
            String imageUrl = businessCardInfo.getExtraData().filePath;
            mLoadableImageView.load(imageUrl);
        } else {
            mLoadableImageView.load(null);
        }

        convertView.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        final int viewId = view.getId();
        // Only clicks on the content view open the preview; the tracking event is sent only when
        // card info exists, with the file format added when extra data is present.
        if (viewId == R.id.id_contact_content_hermes_chatting_item) {

            ImagePreviewPresenter.previewImages(mContext, mMessage, mPresenterChat, mPresenterBusinessCard);

            if (mBusinessCardInfo != null) {
                // 大图预览
                TrackMap trackMap = new TrackMap();
                if (mBusinessCardInfo.getExtraData() != null) {
                    trackMap.put("fileFormat", mBusinessCardInfo.getExtraData().fileType);
                }
                BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "filesPreview", trackMap);
            }
        }
    }

    /**
     * Turns on the phone entry of the long-press menu, which the parent leaves off.
     */
    @Override
    protected boolean supportSaveToPhone() {
        return true;
    }

    @Override
    protected void saveToFile(File outputFile) throws Exception {

        ImageView imageView = mImageView;
        imageView.buildDrawingCache();
        // The drawing cache holds what the view currently shows; when it is null the file is
        // downloaded instead.
        Bitmap bitmap = imageView.getDrawingCache();
        if (bitmap == null) {
            super.saveToFile(outputFile);
        } else {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(outputFile));

                // PNG is lossless, so the quality value 100 has no effect; the stream is closed in
                // finally even if compressing throws.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            } finally {
                IOUtils.closeStream(bos);
            }
        }

    }

    /**
     * Returns 0 in place of the stroke background drawable that the file card uses.
     */
    @Override
    protected int getContentBg(boolean isSelf) {
        return 0;
    }
}
