package com.alibaba.hermes.im.model;

import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.openatm.model.ImTarget;
import android.alibaba.support.base.activity.ParentBaseActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.AtmFileUtils;

/**
 * Offers "save to cloud drive" for a previewed image that belongs to the cloud drive and has a
 * local copy (for example one edited in the gallery). Images marked through {@link #fillFileId}
 * are left to this provider; NormalImageActionProvider skips them.
 */
public class CloudDriveImageActionProvider implements ImageActionProvider {

    public static final String EXTRA_PREFIX = "CloudDriveFileName:";

    private final ImTarget mTarget;

    public CloudDriveImageActionProvider(@NonNull ImTarget imTarget) {
        this.mTarget = imTarget;
    }

    /**
     * Marks the gallery entry as a cloud drive file carrying the given file name.
     */
    public static void fillFileId(CacheFile cacheFile, String fileName) {
        if (cacheFile == null) {
            return;
        }
        cacheFile.setExtraData(EXTRA_PREFIX + (fileName == null ? "" : fileName));
    }

    @Override
    public boolean isActionSupported(CacheFile cacheFile) {
        if (cacheFile == null) {
            return false;
        }
        String extraData = cacheFile.getExtraData();
        return !TextUtils.isEmpty(extraData) && extraData.startsWith(EXTRA_PREFIX)
                && !TextUtils.isEmpty(cacheFile.getAssetPath());
    }

    @Override
    public void handleImageAction(Context context, CacheFile cacheFile) {
        if (!isActionSupported(cacheFile)) {
            return;
        }
        if (context instanceof ParentBaseActivity) {
            BusinessTrackInterface.getInstance().onClickEvent(((ParentBaseActivity) context).getPageInfo(),
                    "saveToAliDrive_CloudImagePreview");
        }
        String path = cacheFile.getAssetPath();
        String selfId = mTarget.getSelfAliId();
        MediaInfo mediaInfo = new MediaInfo.Builder(path, AtmFileUtils.truncateFileType(path), selfId, selfId)
                .localFile(true)
                .build();
        ImCloudFileInterface.getInstance().saveToCloud(context, mediaInfo, null);
    }

    @Override
    public String getActionName(Context context) {
        return context.getString(R.string.alicloud_driver_preview_save_to_alicloud);
    }
}
