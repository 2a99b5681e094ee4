/*
 * Builds a parcelable record of a task good id, a task id and one of four action strings. Each
 * Build* factory funnels into build. The record is written to a Parcel and read back from it field
 * by field, in the same order.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Tells the screen that opened a task factory what became of it (expired, cancelled, not found or
 * forwarded), carried back in the activity result.
 */
public class TaskFactoryStatusChangePasser implements Parcelable {

    /**
     * These are the four values changeStateTo can take, and a receiver compares against these
     * strings.
     */
    public static final String _ACTION_EXPIRED = "opt_factory_expired";
    public static final String _ACTION_CANCEL = "opt_factory_cancel";
    public static final String _ACTION_NOT_FOUND = "opt_factory_not_found";
    public static final String _ACTION_FORWARD = "opt_factory_forward";

    public String taskGoodId;
    public String taskId;
    public String changeStateTo;

    public static TaskFactoryStatusChangePasser BuildExpired(String taskGoodId, String taskId) {
        return build(taskGoodId, taskId, _ACTION_EXPIRED);
    }

    public static TaskFactoryStatusChangePasser BuildCancel(String taskGoodId, String taskId) {
        return build(taskGoodId, taskId, _ACTION_CANCEL);
    }

    public static TaskFactoryStatusChangePasser BuildNotFound(String taskGoodId, String taskId) {
        return build(taskGoodId, taskId, _ACTION_NOT_FOUND);
    }

    public static TaskFactoryStatusChangePasser BuildForward(String taskGoodId, String taskId) {
        return build(taskGoodId, taskId, _ACTION_FORWARD);
    }

    /**
     * Shared by the four Build* factories; ids are stored as given, null included.
     */
    private static TaskFactoryStatusChangePasser build(String taskGoodId, String taskId, String action) {
        TaskFactoryStatusChangePasser bean = new TaskFactoryStatusChangePasser();
        bean.taskGoodId = taskGoodId;
        bean.taskId = taskId;
        bean.changeStateTo = action;
        return bean;
    }

    /**
     * Private, so instances come only from the factories or from a Parcel.
     */
    private TaskFactoryStatusChangePasser() {
    }

    /**
     * Reads the three strings in the exact order writeToParcel writes them; changing one order
     * without the other would swap fields on arrival.
     */
    protected TaskFactoryStatusChangePasser(Parcel in) {
        this.taskGoodId = in.readString();
        this.taskId = in.readString();
        this.changeStateTo = in.readString();
    }

    @Override
    public int describeContents() {
        // Zero, because the record holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.taskGoodId);
        dest.writeString(this.taskId);
        dest.writeString(this.changeStateTo);
    }

    /**
     * Lets the platform rebuild records, and arrays of them, from a Parcel through the protected
     * constructor.
     */
    public static final Creator<TaskFactoryStatusChangePasser> CREATOR = new Creator<TaskFactoryStatusChangePasser>() {
        @Override
        public TaskFactoryStatusChangePasser createFromParcel(Parcel source) {
            return new TaskFactoryStatusChangePasser(source);
        }

        @Override
        public TaskFactoryStatusChangePasser[] newArray(int size) {
            return new TaskFactoryStatusChangePasser[size];
        }
    };
}
