/*
 * Offers a save-to-cloud action for a previewed chat image. isActionSupported rejects images with
 * no full URL and images whose extra data starts with "CloudDriveFileName:". handleImageAction
 * repeats that check before saving.
 */
package com.alibaba.hermes.im.model;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import com.alibaba.im.common.model.cloud.MediaInfo;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.openatm.model.ImTarget;

public class NormalImageActionProvider implements ImageActionProvider {

    private final ImTarget mTarget;

    public NormalImageActionProvider(@NonNull ImTarget imTarget) {
        this.mTarget = imTarget;
    }

    @Override
    public void handleImageAction(Context context, CacheFile cacheFile) {
        // Covers direct calls that skip the isActionSupported check.
        if (!this.isActionSupported(cacheFile)) {
            return;

        }
        // Click tracking needs page info, so only ParentBaseActivity contexts are tracked; other
        // contexts still save.
        if (context instanceof ParentBaseActivity) {
            BusinessTrackInterface.getInstance().onClickEvent(((ParentBaseActivity) context).getPageInfo(), "saveToAliDrive_CloudImagePreview");
        }

        String url = cacheFile.getFullImageUrl();
        // When the URL parses into two ids, the file is saved by those ids; otherwise a MediaInfo
        // is built from the URL itself.
        Pair<Long, Long> pair = MessageOssUtils.parseCloudFileId(url);
        String selfId = mTarget.getSelfAliId();
        if (pair != null) {
            ImCloudFileInterface.getInstance().saveToCloud(context, pair.first, pair.second, selfId);
        } else {
            // The file type passed is derived from the URL by AtmFileUtils.truncateFileType, and
            // selfId fills both id slots.
            MediaInfo mediaInfo = new MediaInfo.Builder(url, AtmFileUtils.truncateFileType(url), selfId, selfId, null).build();
            ImCloudFileInterface.getInstance().saveToCloud(context, mediaInfo, null);
        }
    }

    @Override
    public boolean isActionSupported(CacheFile cacheFile) {
        String extraData = cacheFile.getExtraData();
        if(!TextUtils.isEmpty(extraData) && extraData.startsWith("CloudDriveFileName:")) {
            return false;
        }
        return !TextUtils.isEmpty(cacheFile.getFullImageUrl());
    }

    @Override
    public String getActionName(Context context) {
        return context.getString(R.string.alicloud_driver_preview_save_to_alicloud);
    }
}
