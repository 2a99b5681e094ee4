package android.alibaba.onetouch.riskmanager.shipmentmonitoring.activity.capture;

import android.alibaba.onetouch.riskmanager.shipmentmonitoring.execption.UploadFileException;
import android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo.AMediaFile;

/**
 * Told how the upload of a capture template goes, and asked to submit it once every file is up.
 */
public interface ISubmit {

    /** Whether the template is kept in the local database while it uploads. */
    boolean shouldSaveInDB();

    /** Sends the template itself after its files; true when it was accepted. */
    boolean submitTemplate() throws Exception;

    void onFileUploadSizeChanged();

    void onFileProgressChanged();

    void onOneFileError(AMediaFile mediaFile, UploadFileException e);

    void onUploadSuccess();

    void onSubmitPaused();

    void onSubmitSuccess();

    void onSubmitFailed(Exception e);
}
