/*
 * Image-viewer action that saves the shown image to the cloud drive. isActionSupported refuses
 * files whose extra data marks them as cloud-drive files, and files with no full image URL.
 * handleImageAction repeats that check, records a click when the context can supply page info,
 * then saves. A URL that parses into a pair of cloud file ids is saved by those ids; any other URL
 * is wrapped in a MediaInfo.
 */
package android.alibaba.hermes.im.model;

import android.alibaba.im.common.cloud.ImCloudFileInterface;
import com.alibaba.im.common.message.utils.MessageOssUtils;
import android.alibaba.im.common.model.cloud.MediaInfo;
import com.alibaba.im.common.utils.AtmFileUtils;
import android.alibaba.image.sdk.pojo.CacheFile;
import android.alibaba.image.sdk.pojo.ImageActionProvider;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.base.activity.ParentSecondaryActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.icbu.app.seller.R;

public class NormalImageActionProvider implements ImageActionProvider {
    @Override
    public boolean isActionSupported(CacheFile cacheFile) {
        String extraData = cacheFile.getExtraData();
        // files that already come from the cloud drive cannot be saved again
        if (!TextUtils.isEmpty(extraData) && extraData.startsWith("CloudDriveFileName:")) {
            return false;
        }
        return !TextUtils.isEmpty(cacheFile.getFullImageUrl());
    }

    @Override
    public void handleImageAction(Context context, CacheFile cacheFile) {
        // Re-checked so a direct call with an unsupported file does nothing, not even tracking.
        if (!isActionSupported(cacheFile)) {
            return;
        }
        if (context instanceof ParentSecondaryActivity) {
            // Tracking needs the page info only ParentSecondaryActivity offers; saving goes ahead
            // either way.
            BusinessTrackInterface.getInstance().onClickEvent(((ParentSecondaryActivity) context).getPageInfo(), "saveToAliDrive_CloudImagePreview");
        }
        String url = cacheFile.getFullImageUrl();
        Pair<Long, Long> cloudFileIds = MessageOssUtils.parseCloudFileId(url);
        // A non-null pair means the URL already points at a stored cloud file, so it is saved by
        // its two ids and the URL path below is skipped.
        if (cloudFileIds != null) {
            ImCloudFileInterface.getInstance().saveToCloud(context, cloudFileIds.first, cloudFileIds.second);
            return;
        }
        String accountId = MemberInterface.getInstance().getCurrentAccountLoginId();
        // The file type is cut from the URL itself, and the current login id fills both account
        // parameters.
        MediaInfo mediaInfo = new MediaInfo.Builder(url, AtmFileUtils.truncateFileType(url), accountId, accountId).build();
        ImCloudFileInterface.getInstance().saveToCloud(context, mediaInfo, null);
    }

    @Override
    public String getActionName(Context context) {
        return context.getString(R.string.alicloud_driver_preview_save_to_alicloud);
    }
}
