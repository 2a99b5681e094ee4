package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;

import java.util.Queue;

/**
 * The state of a capture template that the uploader reads and changes.
 */
public interface IMediaStatus {

    boolean isEmpty();

    boolean isSubmited();

    void setSubmited();

    boolean isAlluploaded();

    /** The taken files that still wait for an upload. */
    Queue<AMediaFile> getMediaFileWaitUpload();

    void saveLocally() throws Exception;

    void deletFromLocal() throws Exception;
}
