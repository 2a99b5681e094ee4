/*
 * Serializable record of a task's upload: file totals, files uploaded so far, and two completion
 * flags.
 */
package android.alibaba.onetouch.riskmanager.shipmentmonitoring.sdk.pojo;

import java.io.Serializable;

public class TemplateFactoryUploadingSession implements Serializable {

    private static final long serialVersionUID = 1L;

    public String taskId;
    public int fileTotalCount;
    public int fileUploadedCount;
    public boolean mediaUploaded;
    public boolean infoUploaded;
}
