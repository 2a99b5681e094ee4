package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class MediaFileCapture implements Serializable {

    private static final long serialVersionUID = 1L;

    public String taskId;
    public String address;
    public String fileName;
    public String firstFrame;
    public long timestamp;
    public String type;
    public String productName;
    public String filePath;
    public String firstFramePath;
}
