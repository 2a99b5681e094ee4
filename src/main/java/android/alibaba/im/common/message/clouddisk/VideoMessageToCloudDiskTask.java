/*
 * Saves a video message to the cloud disk from its video path when the base class could not parse
 * a cloud file id. It derives the file type from the path's extension and tags the MediaInfo with
 * the current account's login id.
 */
package android.alibaba.im.common.message.clouddisk;

import android.alibaba.im.common.cloud.ImCloudFileInterface;
import android.alibaba.im.common.model.cloud.MediaInfo;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.openim.model.AtmVideoMessageElement;
import android.content.Context;

class VideoMessageToCloudDiskTask extends MessageToCloudDiskTask {

    private final AtmVideoMessageElement videoMessageElement;

    public VideoMessageToCloudDiskTask(AtmVideoMessageElement videoMessageElement) {
        this.videoMessageElement = videoMessageElement;
    }

    @Override
    String getTargetContentUrl() {
        return videoMessageElement.getVideoPath();
    }

    @Override
    public void doSave(Context context, String cid) {

        if (videoMessageElement.getVideoPath() == null) {
            return;
        }

        // The name is the text after the last "/"; with no slash, lastIndexOf gives -1, so the
        // whole path is used. The type is the text after the last "." in that name, for example
        // "/a/b/clip.mp4" gives "clip.mp4" and then "mp4". A name with no dot gives the whole name
        // as its type.
        String fileName = videoMessageElement.getVideoPath().substring(videoMessageElement.getVideoPath().lastIndexOf("/") + 1);
        String type = fileName.substring(fileName.lastIndexOf(".") + 1);

        // The cid argument is ignored; both id slots get the current login id instead.
        String userId = MemberInterface.getInstance().getCurrentAccountLoginId();
        MediaInfo mediaInfo = new MediaInfo.Builder(videoMessageElement.getVideoPath(), type, userId, userId).build();

        ImCloudFileInterface.getInstance().saveToCloud(context, mediaInfo, null);
    }
}
