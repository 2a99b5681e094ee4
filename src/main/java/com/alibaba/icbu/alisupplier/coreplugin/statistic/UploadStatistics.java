/*
 * Sends a report JSON object to a fixed performance endpoint and announces the outcome on the
 * message bus. uploadData runs the upload synchronously on the calling thread. It posts exactly
 * one UploadFinishedEvent whether the request returned or threw.
 */
package com.alibaba.icbu.alisupplier.coreplugin.statistic;

import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.qianniu.android.base.FileItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class UploadStatistics {
    private static final String STAG = "UploadStatistics";
    private final String LOCAL_FILE_PATH = "";
    public enum StoreType{
        XLS,
        TXT,
        XML
    }
    /**
     * Posted by uploadData; success stays false and errorMsg stays empty unless the matching
     * branch sets them.
     */
    public static class UploadFinishedEvent extends MsgRoot {
        public boolean success = false;
        public String errorMsg = "";
    }

    public static void write2File(JSONObject jsonObject, StoreType type) {

    }

    public static void uploadData(JSONObject jsonObject) {
        UploadFinishedEvent event = new UploadFinishedEvent();
        try {
            // The whole JSON text goes up as a single multipart file part named jsonValue with an
            // empty file name; getBytes() with no argument uses the platform default charset.
            FileItem fileItem = new FileItem("", jsonObject.toString().getBytes());
            Map<String, FileItem> filesMap = new HashMap<String, FileItem>();
            filesMap.put("jsonValue", fileItem);
            // Connect and read timeouts are both 30000 ms. The response body is only logged and
            // never inspected, so success is set as soon as doUpload returns without throwing.
            String result = WebUtils.doUpload("http://perf.example:8080/perfwebapp/QnuploadData", null, null, filesMap, "UTF-8", 30000, 30000).getBody();
            LogUtil.d("dxh", "res:" + result);
            event.success = true;
            LogUtil.e(STAG, "上传成功");
        } catch (Exception e) {
            // The failure text is the localized operation-failed string, then a colon, then the
            // exception message.
            event.errorMsg = AppContext.getInstance().getContext().getString(R.string.op_failed) + ':' + e.getMessage();
            LogUtil.e(STAG, e.getMessage(), e);
        }
        MsgBus.postMsg(event);
    }
}
