/*
 * Contract for saving a chat file, identified by its media id, to cloud drive and tracking its
 * save state. It declares four state codes running from none through doing to success or failure.
 * It also defines a view interface for the loading dialog and result callbacks, and a listener
 * that is told when a file's state changes.
 */
package android.alibaba.hermes.im.presenter;

import android.content.Context;

public interface CloudDrivePresenter {

    int SAVE_STATE_NONE = 0;
    int SAVE_STATE_DOING = 1;
    int SAVE_STATE_SUCCESS = 2;
    int SAVE_STATE_FAILURE = 3;

    void saveFileToCloudDrive(Context context, String imageMediaId);

    void saveFileToCloudDrive(Context context, String imageMediaId, String imageExtension);

    int getCloudFileSavedState(Context context, String imageMediaId);

    void addCloudFileSavedStateChangeListener(CloudFileSavedStateChangeListener listener);

    interface CloudDriveViewer {
        void showLoadingDialog();

        void dismissLoadingDialog();

        void onSaveSuccess(String imageMediaId);

        void onSaveFailed(String imageMediaId, String errorMsg);
    }

    interface CloudFileSavedStateChangeListener {
        void onCloudFileSavedStateChanged(String imageMediaId, int state);
    }

}
