/*
 * Plain serializable record of one task's upload progress: total and uploaded file counts plus two
 * flags. TaskGoodStatusChangePasser.convert fills the id, both counts and hasBeenUploaded for
 * uploading events, leaving isTaskIdTaskNum false.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties
public class TaskOptLocalSessionInfo implements Serializable {

    public String taskId;
    public int fileTotalCount;
    public int fileUploadedCount;
    public boolean hasBeenUploaded = false;
    public boolean isTaskIdTaskNum = false;

    @Override
    public String toString() {
        return "TaskOptLocalSessionInfo{" +
                "taskId='" + taskId + '\'' +
                ", fileTotalCount=" + fileTotalCount +
                ", fileUploadedCount=" + fileUploadedCount +
                ", hasBeenUploaded=" + hasBeenUploaded +
                ", isTaskIdTaskNum=" + isTaskIdTaskNum +
                '}';
    }
}
