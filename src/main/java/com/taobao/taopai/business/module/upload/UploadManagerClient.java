/*
 * Each client initializes the shared TaskManager with a task folder under the app's files
 * directory, then keeps the manager that TaskManager.get returns. The new*Upload methods return
 * Singles from UploadObservables for uploads the caller subscribes to. The add*Task methods hand
 * the video, goods item and tracker to the manager to queue. Listeners and the task count come
 * straight from the manager.
 */
package com.taobao.taopai.business.module.upload;

import android.content.Context;

import com.taobao.taopai.business.share.model.ShareVideoInfo;
import com.taobao.taopai.tracking.PublishTracker;

import java.io.File;

import io.reactivex.Single;

/**
 * A page's handle on the upload tasks of the process: it queues background uploads in the task
 * manager and builds the uploads that a page runs itself.
 */
public class UploadManagerClient {
    private static final String TASK_DIR = "taopai_upload_tasks";

    private final TaskManager taskManager;

    public UploadManagerClient(Context context) {
        // Uses the application context so the folder does not depend on the page that built the
        // client. initialize runs on every construction and must come before get.
        TaskManager.initialize(new File(context.getApplicationContext().getFilesDir(), TASK_DIR));
        this.taskManager = TaskManager.get();
    }

    public Single<ShareVideoInfo> newWeitaoUpload(ShareVideoInfo video, PublishTracker tracker) {
        return UploadObservables.forWeitao(taskManager, video, tracker);
    }

    public Single<ShareVideoInfo> newMaterialUpload(ShareVideoInfo video, PublishTracker tracker) {
        return UploadObservables.forMaterialSave(taskManager, video, tracker);
    }

    public Single<ShareVideoInfo> newGoHiUpload(ShareVideoInfo video) {
        return UploadObservables.forGoHi(taskManager, video);
    }

    public void addLocalTaskForMaterial(ShareVideoInfo video, PublishTracker tracker) {
        // Material tasks carry no goods item, so null is passed in its place.
        taskManager.addLocalTaskForMaterial(video, null, tracker);
    }

    public void addLocalTask(ShareVideoInfo video, GoodsListItemModel model, PublishTracker tracker) {
        taskManager.addLocalTaskForShareMain(video, model, tracker);
    }

    public void addCoverTask(ShareVideoInfo video, GoodsListItemModel model, PublishTracker tracker) {
        taskManager.addLocalTaskForCover(video, model, tracker);
    }

    public void addTaskListener(TaskListener listener) {
        taskManager.addTaskListener(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        taskManager.removeTaskListener(listener);
    }

    public int getTaskCount() {
        return taskManager.getTaskCount();
    }
}
