/*
 * Wires the message kit's ConfigManager singleton to an AmpParamsProvider by installing
 * environment, file upload, time, executor and pinyin providers, then calling check. Environment
 * queries are forwarded to the provider each time they are asked, except biz code and background
 * state, which are fixed. An upload request goes from the kit's FileUploadProvider through
 * addUploadTask into FileUploadMgr. The mtop upload callbacks are then translated back into the
 * kit's FileUpdateListener, and a size parameter is appended to the returned data on success.
 */
package com.taobao.tao.amp.helper;

import android.app.Application;
import android.text.TextUtils;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.msg.messagekit.ConfigManager;
import com.taobao.msg.messagekit.adapter.DefaultExecutorProvider;
import com.taobao.msg.messagekit.adapter.DefaultTimeProvider;
import com.taobao.msg.messagekit.adapter.EnvParamsProvider;
import com.taobao.msg.messagekit.adapter.FileUploadProvider;
import com.taobao.msg.messagekit.adapter.PinYinAdapter;
import com.taobao.msg.messagekit.adapter.listener.FileUpdateListener;
import com.taobao.tao.amp.AmpParamsProvider;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTracker;
import com.taobao.tao.amp.utils.AmpUrlUtil;
import com.taobao.tao.amp.utils.pinyin.Pinyin;

import java.io.File;
import java.util.Properties;

import mtopsdk.mtop.upload.FileUploadBaseListener;
import mtopsdk.mtop.upload.FileUploadMgr;
import mtopsdk.mtop.upload.domain.UploadFileInfo;

public class AmpMessageKitInitHelper {

    /**
     * File type code that uploadFile maps to the amp-img biz code. Type 1 maps to amp-img-oss, and
     * every other type maps to amp.
     */
    public static final int TYPE_IMG_LOCAL = -1000;

    public static final String BIZ_AMP = "amp";
    public static final String BIZ_AMP_IMG_OSS = "amp-img-oss";
    public static final String BIZ_AMP_IMG = "amp-img";

    static {
        ReportUtil.by(-738036965);
    }

    public static void initMessageKit(final AmpParamsProvider provider) {
        // The anonymous providers call into the given provider on each query rather than reading
        // its values once, so the answers follow whatever the provider returns at call time.
        ConfigManager.getInstance().setEnvParamsProvider(new EnvParamsProvider() {
            @Override
            public boolean isDebug() {
                return provider.isDebug();
            }

            @Override
            public String getTTID() {
                return provider.getTTID();
            }

            @Override
            public String getAppKey() {
                return provider.getAppKey();
            }

            @Override
            public Application getApplication() {
                return provider.getContext();
            }

            // Fixed values: the biz code is always 0 and the app is never reported as in the
            // background, whatever the provider itself would return.
            @Override
            public long getBizCode() {
                return 0L;
            }

            @Override
            public boolean isAppBackGround() {
                return false;
            }
        });

        ConfigManager.getInstance().setFileUploadProvider(new FileUploadProvider() {
            @Override
            public void uploadFile(final int fileType, String filePath, final FileUpdateListener listener) {
                // For example, fileType 1 gives amp-img-oss, -1000 gives amp-img, and 0 or any
                // other value keeps amp.
                String bizCode = BIZ_AMP;
                if (1 == fileType) {
                    bizCode = BIZ_AMP_IMG_OSS;
                } else if (TYPE_IMG_LOCAL == fileType) {
                    bizCode = BIZ_AMP_IMG;
                }

                // Adapts the mtop upload callbacks to the message kit listener. listener may be
                // null, so each call that forwards to it checks for null first.
                addUploadTask(bizCode, filePath, new FileUploadBaseListener() {
                    @Override
                    public void onStart() {
                        AmpLog.log("fuck", "upload Start");
                    }

                    @Override
                    public void onProgress(int i) {
                        if (listener != null)
                            listener.onProgress(i);
                    }

                    @Override
                    public void onFinish(UploadFileInfo uploadFileInfo, String data) {
                        // Success reaches the listener only when the uploaded path is non-empty
                        // and still names an existing regular file, because that file's byte
                        // length is read. Otherwise this finish produces no callback at all.
                        if (listener != null && !TextUtils.isEmpty(uploadFileInfo.getFilePath())) {
                            File file = new File(uploadFileInfo.getFilePath());
                            if (file.exists() && file.isFile()) {
                                // For example, a 2048-byte file makes appendParam add a size
                                // parameter with the value 2048 to the data string before it is
                                // forwarded.
                                String size = String.valueOf(file.length());
                                listener.onFinish(AmpUrlUtil.appendParam(data, "size", size));
                            }
                        }
                    }

                    // This overload and the two-argument onError only log. Failures reach the
                    // listener only through the three-argument onError, which drops the task id
                    // and passes on the code and description.
                    @Override
                    public void onFinish(String s) {
                        AmpLog.log("fuck", "upload onFinish");
                    }

                    @Override
                    public void onError(String code, String desc) {
                        AmpLog.log("fuck", "upload onError");
                    }

                    @Override
                    public void onError(String taskId, String code, String desc) {
                        if (listener != null) {
                            listener.onError(code, desc);
                        }
                    }
                });
            }
        });
        // Time and executor use the message kit's default implementations, not the provider's
        // getExecutorService.
        ConfigManager.getInstance().setTimeProvider(new DefaultTimeProvider());
        ConfigManager.getInstance().setExecutorProvider(new DefaultExecutorProvider());
        ConfigManager.getInstance().setPinYinAdapter(new PinYinAdapter() {
            @Override
            public String getSimplePinyin(String str) {
                return Pinyin.getSimplePinyin(str);
            }
        });
        // Called after all five setters, so check runs against the complete set of providers.
        ConfigManager.getInstance().check();
    }

    /**
     * Records one upload counter and an event carrying the file path, then queues the upload under
     * the chosen biz code. A null path is logged as an empty string because Properties rejects
     * null values.
     */
    private static void addUploadTask(String bizCode, final String filePath, final FileUploadBaseListener callBack) {
        AmpTracker.commitCounter("amp", "uploadImg", null, 1.0);
        Properties properties = new Properties();
        properties.put("filePath", filePath == null ? "" : filePath);
        AmpTracker.commitEvent("uploadImg", properties);
        UploadFileInfo uploadFileInfo = new UploadFileInfo();
        uploadFileInfo.setFilePath(filePath);
        uploadFileInfo.setBizCode(bizCode);
        FileUploadMgr.getInstance().addTask(uploadFileInfo, callBack, false);
    }
}
