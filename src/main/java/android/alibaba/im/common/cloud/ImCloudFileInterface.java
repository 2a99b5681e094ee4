package android.alibaba.im.common.cloud;

import android.alibaba.im.common.model.cloud.MediaInfo;
import android.content.Context;
import android.util.Pair;

import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

import java.util.List;

/**
 * Abstract service for cloud file actions. getInstance returns the instance that BaseInterface
 * finds for this class.
 */
public abstract class ImCloudFileInterface extends BaseInterface {
    public static ImCloudFileInterface getInstance() {
        return BaseInterface.getInterfaceInstance(ImCloudFileInterface.class);
    }

    public abstract void saveToCloud(Context context, long fileId, long parentId);

    public abstract void cloudFileForward(Context context, String fileCardUrl);

    /**
     * The implementation fetches file detail on the calling thread and returns an empty string
     * when none is found.
     */
    public abstract String refreshFileInfo(long fileId, long parentId);

    public abstract void saveToCloud(Context context, MediaInfo mediaInfo, SendCallback sendCallback);

    public abstract void sendMedia(Context context, MediaInfo mediaInfo, SendCallback sendCallback);

    public abstract void forward(List<Pair<Long, Long>> uniqueList, String url, String importFileExt, SendCallback sendCallback);

}
