/*
 * Carries one task status-change event: a task id, an action string and, for upload progress,
 * uploaded and total file counts. Instances come only from the static Build methods or from a
 * Parcel, since the no-argument constructor is private. getLevel turns the action into a numeric
 * rank, isReject tests for one action, and convert turns only an uploading event into a
 * TaskOptLocalSessionInfo. The Parcelable methods write and read the four fields in the same
 * order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

public class TaskGoodStatusChangePasser implements Parcelable {

    public String taskId;
    public String changeStateTo;
    public int uploadCount;
    public int totalCount;
    public static final String _ACTION_STATUS_CHANGED = "opt_status_changed";
    public static final String _ACTION_EXPIRED = "opt_expired";
    public static final String _ACTION_DONE = "opt_done";
    public static final String _ACTION_UPLOADING = "opt_uploading";
    public static final String _ACTION_REJECT = "opt_reject";
    public static final String _ACTION_FORWARD = "opt_forward";

    /**
     * String.valueOf turns a null action into "null", so the switch never throws on null and such
     * events fall to the default. Ranks run uploading 6, forward 7, done 8, reject 9, status
     * changed 10, expired 11; any other action returns 0.
     */
    public int getLevel() {
        int level = 0;
        switch (String.valueOf(changeStateTo)) {
            case _ACTION_FORWARD:
                level = 7;
                break;
            case _ACTION_UPLOADING:
                level = 6;
                break;
            case _ACTION_DONE:
                level = 8;
                break;
            case _ACTION_REJECT:
                level = 9;
                break;
            case _ACTION_STATUS_CHANGED:
                level = 10;
                break;
            case _ACTION_EXPIRED:
                level = 11;
                break;
            default:
                break;
        }
        return level;
    }

    /**
     * Every action other than uploading returns null, so callers must check the result. Example:
     * BuildUploading("t", 3, 5).convert() gives taskId "t", fileUploadedCount 3, fileTotalCount 5
     * and hasBeenUploaded true.
     */
    public TaskOptLocalSessionInfo convert() {
        TaskOptLocalSessionInfo opt = null;
        if (_ACTION_UPLOADING.equals(changeStateTo)) {
            opt = new TaskOptLocalSessionInfo();
            opt.taskId = taskId;
            opt.fileUploadedCount = uploadCount;
            opt.fileTotalCount = totalCount;
            opt.hasBeenUploaded = true;
        }
        return opt;
    }

    public boolean isReject() {
        return _ACTION_REJECT.equals(changeStateTo);
    }

    /**
     * This builder and the other Build methods except BuildUploading leave uploadCount and
     * totalCount at 0.
     */
    public static TaskGoodStatusChangePasser BuildStatusChanged(String taskId) {
        TaskGoodStatusChangePasser bean = new TaskGoodStatusChangePasser();
        bean.taskId = taskId;
        bean.changeStateTo = _ACTION_STATUS_CHANGED;
        return bean;
    }

    public static TaskGoodStatusChangePasser BuildExpire(String taskId) {
        TaskGoodStatusChangePasser bean = new TaskGoodStatusChangePasser();
        bean.taskId = taskId;
        bean.changeStateTo = _ACTION_EXPIRED;
        return bean;
    }

    public static TaskGoodStatusChangePasser BuildDone(String taskId) {
        TaskGoodStatusChangePasser bean = new TaskGoodStatusChangePasser();
        bean.taskId = taskId;
        bean.changeStateTo = _ACTION_DONE;
        return bean;
    }

    public static TaskGoodStatusChangePasser BuildUploading(String taskId, int uploaded, int total) {
        TaskGoodStatusChangePasser bean = new TaskGoodStatusChangePasser();
        bean.taskId = taskId;
        bean.changeStateTo = _ACTION_UPLOADING;
        bean.uploadCount = uploaded;
        bean.totalCount = total;
        return bean;
    }

    public static TaskGoodStatusChangePasser BuildReject(String taskId) {
        TaskGoodStatusChangePasser bean = new TaskGoodStatusChangePasser();
        bean.taskId = taskId;
        bean.changeStateTo = _ACTION_REJECT;
        return bean;
    }

    public static TaskGoodStatusChangePasser BuildForward(String taskId) {
        TaskGoodStatusChangePasser bean = new TaskGoodStatusChangePasser();
        bean.taskId = taskId;
        bean.changeStateTo = _ACTION_FORWARD;
        return bean;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order taskId, action, uploadCount, totalCount must match the parcel
        // constructor below; changing one without the other misreads every following field.
        dest.writeString(this.taskId);
        dest.writeString(this.changeStateTo);
        dest.writeInt(this.uploadCount);
        dest.writeInt(this.totalCount);
    }

    /**
     * Private, so outside code cannot make an event without an action; the Build methods are the
     * only other way in.
     */
    private TaskGoodStatusChangePasser() {
    }

    protected TaskGoodStatusChangePasser(Parcel in) {
        this.taskId = in.readString();
        this.changeStateTo = in.readString();
        this.uploadCount = in.readInt();
        this.totalCount = in.readInt();
    }

    public static final Creator<TaskGoodStatusChangePasser> CREATOR = new Creator<TaskGoodStatusChangePasser>() {
        @Override
        public TaskGoodStatusChangePasser createFromParcel(Parcel source) {
            return new TaskGoodStatusChangePasser(source);
        }

        @Override
        public TaskGoodStatusChangePasser[] newArray(int size) {
            return new TaskGoodStatusChangePasser[size];
        }
    };
}
