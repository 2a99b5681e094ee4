/*
 * Service contract for issue reports and feedback. It opens the report screen, saves a screenshot
 * bitmap and then opens feedback, opens a feedback plugin on a stored file, uploads attachments by
 * timestamp, and reads a boolean shake-report flag.
 */
package com.alibaba.icbu.alisupplier.api.issue;

import android.graphics.Bitmap;

import com.alibaba.icbu.alisupplier.coreapi.system.service.IService;

public interface IssuesReportService extends IService {
    void startIssuesReportActivity(String className ,String page, String pluginName, String pluginAppkey);

    void saveScreenshotAndOpenFeedBack(String bucket, Bitmap bm,String page, String pluginName, String pluginAppkey);

    void openFeedbackPlugin(String bucket, String dir, String fileName, String page, String pluginName, String pluginAppkey);

    void uploadFeedbackAttachment(long timeStamp);

    boolean getShakeReport();
}
