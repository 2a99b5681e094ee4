/*
 * Collects meeting diagnostics and uploads them. It appends caption records and
 * recognition/translation text to files under the app's external files directory. It reports
 * key/value statistics as AppMonitor alarms. It uploads log files through the file transport
 * service. writeRecordToFileForTranslate sets the shared currentTranslateName, which uploadLogFile
 * later uses to find the three translation logs, and logFile serializes its writes on one worker
 * thread that keeps an append stream per direction in static fields.
 */
package com.alibaba.icbu.cloudmeeting.inner.utils;

import android.alibaba.support.fs2.upload.FBUploadResult;
import android.alibaba.support.fs2.upload.FBUploadTask;
import android.alibaba.thallo.file.transport.FileTransportInterface;
import android.alibaba.track.base.MonitorTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import anet.channel.appmonitor.AppMonitor;
import anet.channel.statist.AlarmObject;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.fastjson.JSON;
import com.alibaba.icbu.cloudmeeting.inner.mtop.bean.CaptionRecord;
import com.alibaba.intl.android.network.task.FileTask;
import com.alibaba.intl.android.network.task.callback.FileCallback;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.orange.OrangeConfig;
import com.taobao.tao.log.TLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import com.alibaba.icbu.privetec.inner.utils.MeetingSwitchManager;

public class LogUtil {

    /**
     * Prefix added to tags in d and e, unless the upper-cased tag already contains it.
     */
    private static final String LOGCAT_PREFIX = "MEET";
    /**
     * Module name under which tlog writes to TLog.
     */
    private static final String LOG_MODULE = "icbu_meeting";

    private static Boolean uploadUT;

    //本地日志上传
    public static void uploadLogFile(String attachedTag) {
        // Queues uploads of the three translation logs for the current caption session, then of
        // the RTC SDK log. attachedTag is reported as meetingCode and names the renamed RTC file.
        // The method returns early when external storage is unavailable.
        Object service = SourcingBase.getInstance().getApplicationContext();
        File report = ((Context)service).getExternalFilesDir(null);
        if (report == null) {
            return;
        }

        //翻译结果文件上传
        //双向翻译的日志文件
        String translateAndSourceRecords = report.getAbsolutePath() + "/translate.log/" + currentTranslateName;
        // isFile is used here rather than exists because, before any record is written,
        // currentTranslateName is empty and this path names the translate.log directory itself.
        File translateAndSourceRecordsFile = new File(translateAndSourceRecords);
        if (translateAndSourceRecordsFile.isFile()) {
            uploadLogFile(attachedTag, translateAndSourceRecordsFile, "originalAndtranslateLog");

        }

        //单向日志文件
        String sourceRecords = report.getAbsolutePath() + "/translate.log/original_" + currentTranslateName;
        File sourceRecordsFile = new File(sourceRecords);
        if (sourceRecordsFile.exists()) {
            uploadLogFile(attachedTag, sourceRecordsFile, "originalLog");
        }

        String translateRecords = report.getAbsolutePath() + "/translate.log/translate_" + currentTranslateName;
        File translateRecordsFile = new File(translateRecords);
        if (translateRecordsFile.exists()) {
            uploadLogFile(attachedTag, translateRecordsFile, "translateLog");
        }

        //RTC日志上传
        String config = OrangeConfig.getInstance().getConfig("changeFunction", "useRtcLogUpload", "true");
        // The remote switch defaults to "true", so only an explicit "false" stops the RTC log
        // upload; by then the translation logs are already queued.
        if ("false".equals(config)) {
            return;
        }
        String path = report.getAbsolutePath() + "/agorasdk.log";
        File srcFile = new File(path);
        File descFile = new File(report.getAbsolutePath() + "/" + attachedTag + "_agorasdk.txt");
        // Renaming prefixes the file with attachedTag, so each meeting's upload has its own name.
        // If the source log is missing or the rename fails, nothing is uploaded.
        if (!srcFile.renameTo(descFile)) {
            return;
        }
        if (!descFile.exists()) {
            d("ICBU-Meeting_upload_log", "日志文件不存在");
            return;
        }
        // A successful upload deletes descFile, so a later call uploads only if a fresh source log
        // exists again.
        uploadLogFile(attachedTag, descFile, "diagnoseUploadFile");
    }

    public static void uploadRtmLog(){
        // Uses the same rename-then-upload flow as the RTC log, but with a fixed target name and
        // an empty meetingCode in the tracking event.
        Object service = SourcingBase.getInstance().getApplicationContext();
        File report = ((Context)service).getExternalFilesDir(null);
        if (report == null) {
            return;
        }
        File srcFile = new File(report.getAbsolutePath() + "/agorartm.log");
        File descFile = new File(report.getAbsolutePath() + "/agorartm.txt");
        if (!srcFile.renameTo(descFile)) {
            return;
        }
        if (!descFile.exists()) {
            d("ICBU-Meeting_upload_log", "rtm日志文件不存在");
            return;
        }
        uploadLogFile("", descFile, "rtmUploadFile");
    }


    /**
     * Returns at once outside debug builds. In debug builds it normalizes the tag: "net" becomes
     * "MEETnet", while "meeting_x" is kept because its upper-cased form contains MEET.
     */
    public static void d(String tag, String msg) {
        if (!ImLog.debug()) {
            return;
        }

        // An empty or null tag still gets the prefix; concatenating null gives "MEETnull".
        if (TextUtils.isEmpty(tag)) {
            tag = LOGCAT_PREFIX + tag;
        } else if (!tag.toUpperCase(Locale.ROOT).contains(LOGCAT_PREFIX)) {
            tag = LOGCAT_PREFIX + tag;
        }
    }
    /**
     * Writes to logcat at error level in debug builds only, with the same tag prefixing as d.
     */
    public static void e(String tag, String msg) {
        if (ImLog.debug()) {
            if (TextUtils.isEmpty(tag)) {
                tag = LOGCAT_PREFIX + tag;
            } else if (!tag.toUpperCase(Locale.ROOT).contains(LOGCAT_PREFIX)) {
                tag = LOGCAT_PREFIX + tag;
            }
            Log.e(tag, msg);
        }
    }
    public static void logUt(String keyMap, String logInfo) {
        logUt(keyMap, logInfo, null);
    }

    /**
     * d is skipped outside debug builds, but the TLog write runs every time, so the message is
     * kept in release builds too.
     */
    public static void tlog(String tag, String msg) {
        d(tag, msg);
        TLog.logd(LOG_MODULE, tag, msg);
    }
    /**
     * In debug builds the event goes only to d and is not reported. Otherwise kv is filled and
     * sent as one JSON string in an AppMonitor alarm. kv is created when null and changed in place
     * when given. It gets the value under keyMap plus local time, server time and device country.
     */
    public static void logUt(String keyMap, String logInfo, Map<String, String> kv) {
        if (ImLog.debug()) {
            d(keyMap, logInfo);
            return;
        }

        if (kv == null) {
            kv = new HashMap<>();
        }
        // These puts write into the caller's map, so a reused map keeps the added keys. A keyMap
        // equal to one of the fixed keys is overwritten by the fixed value.
        kv.put(keyMap, logInfo);
        kv.put("unixTimeStamp", String.valueOf(System.currentTimeMillis()));
        kv.put("serverTimeStamp", TrackUtil.getServerTimestamp());
        kv.put("country2", Locale.getDefault().getCountry());
        AlarmObject alarmObject = new AlarmObject();
        // If serialization fails, the alarm is still committed, with a placeholder payload.
        try {
            alarmObject.b = JSON.toJSONString(kv);
        } catch (Exception e) {
            alarmObject.b = "json error";
        }
        alarmObject.f = "AliMeetingStaticsLog";
        alarmObject.e = "ASCAliMeeting";
        alarmObject.a = true;
        AppMonitor.b().commitAlarm(alarmObject);
    }
    /**
     * Starts an async upload on a channel chosen by ImUtils.buyerApp(). type is also the name of
     * the tracking event sent for both success and failure, each with the meeting tag and the
     * result.
     */
    private static void uploadLogFile(String attachedTag, File descFile, String type) {
        FileTransportInterface fileTransportInterface = FileTransportInterface.getInstance();
        FBUploadTask fileTask = fileTransportInterface.createFBUploadTask(
                ImUtils.buyerApp() ? "icbu_inquiry_buyer" : "icbu_inquiry_seller");

        fileTask.setUploadFile(descFile);
        fileTask.setCallback(new FileCallback<File, FBUploadResult>() {
            @Override
            public void onStart(FileTask fileTask, File file) {

            }

            @Override
            public void onFailure(FileTask fileTask, File file, Throwable throwable) {
                d("ICBU-Meeting_upload_log", "日志上传失败:" + throwable.getLocalizedMessage());
                TrackMap trackMap = new TrackMap("bizName", "meeting");
                trackMap.addMap("meetingCode", attachedTag)
                        .addMap("result", "false")
                        .addMap("reason", throwable.getLocalizedMessage());
                MonitorTrackInterface.getInstance().sendCustomEvent(type, trackMap);
            }

            @Override
            public void onUpdate(FileTask fileTask, File file, long l, long l1) {

            }

            @Override
            public void onSuccess(FileTask fileTask, File file, FBUploadResult fbUploadResult) {
                d("ICBU-Meeting_upload_log", "日志上传成功:" + fbUploadResult.getUrl());
                // The local file is deleted only after a successful upload, so a failed upload
                // leaves it in place for a later attempt.
                file.delete();
                TrackMap trackMap = new TrackMap("bizName", "meeting");
                trackMap.addMap("meetingCode", attachedTag)
                        .addMap("result", "true")
                        .addMap("fileURL", fbUploadResult.getUrl());
                MonitorTrackInterface.getInstance().sendCustomEvent(type, trackMap);
            }
        });
        fileTask.asyncStart();
    }

    /**
     * One worker thread keeps logFile writes in submission order and keeps the lazily opened
     * streams from being opened twice by logFile.
     */
    private static ExecutorService sExecutorService = Executors.newFixedThreadPool(1);
    /**
     * Written by writeRecordToFileForTranslate and read by uploadLogFile to locate the three
     * translation logs. It stays empty until the first record is written.
     */
    private static String currentTranslateName="";
    /**
     * Opened lazily by logFile and then kept open. isRecognize true selects this source stream,
     * false the destination stream below.
     */
    public static FileOutputStream sFileSrcOutputStream;
    public static FileOutputStream sFileDstOutputStream;

    public static void writeRecordToFileForTranslate(CaptionRecord record, String attachedTag) {
        try {
            Object service = SourcingBase.getInstance().getApplicationContext();
            // Appends one caption record to three files under translate.log. The combined file
            // gets time, self flag, source and translation; the other two get only the source or
            // only the translation. Each call recomputes the shared file name from the RTC mode
            // and attachedTag. IOExceptions are printed and end the write.
            File rootFile = ((Context)service).getExternalFilesDir(null);

            if (rootFile == null) {
                return;
            }
            // For tag 123 the name ends in "_123__translate.txt": the "_" separator plus
            // "_translate" give a double underscore.
            currentTranslateName = MeetingSwitchManager.getReceiverSupportRtcMode() + "_"+ attachedTag + "_" + "_translate.txt";
            //双向翻译文件
            String textPath = rootFile.getAbsolutePath() + "/translate.log/"+currentTranslateName;
            //单向原文文件
            String sourceLanguagePath=rootFile.getAbsolutePath() + "/translate.log/original_"+currentTranslateName;
            //单向译文文件
            String translateLanguagePath=rootFile.getAbsolutePath() + "/translate.log/translate_"+currentTranslateName;


            File textFile = new File(textPath);
            File srcFile=new File(sourceLanguagePath);
            File dstFile=new File(translateLanguagePath);
            // 确保父目录存在
            File parentDir = textFile.getParentFile();
            // All three files share this parent directory, so creating it once covers them.
            if (parentDir != null && !parentDir.exists()) {
                boolean dirsCreated = parentDir.mkdirs();
                if (!dirsCreated) {
                    d("ICBU-Meeting_upload_log", "父目录创建失败: " + parentDir.getAbsolutePath());
                    return;
                }
            }

            //确保文件都存在
            if (!textFile.exists()) {
                // Each file is created up front so a failure can be logged and the record skipped.
                boolean fileCreated = textFile.createNewFile();
                if (!fileCreated) {
                    d("ICBU-Meeting_upload_log", "文件创建失败: " + textFile.getAbsolutePath());
                    return;
                }
            }
            if (!srcFile.exists()) {
                boolean fileSrc = srcFile.createNewFile();
                if (!fileSrc) {
                    d("ICBU-Meeting_upload_log", "文件创建失败: " + textFile.getAbsolutePath());
                    return;
                }
            }
            if (!dstFile.exists()) {
                boolean fileDst = dstFile.createNewFile();
                if (!fileDst) {
                    d("ICBU-Meeting_upload_log", "文件创建失败: " + textFile.getAbsolutePath());
                    return;
                }
            }

            // Formatted in the device's default time zone and locale.
            String timestamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

            //写入内容
            StringBuilder content = new StringBuilder();
            content.append("时间: ").append(timestamp).append("\n");
            content.append("是否自己记录: ").append(record.isSelfRecord ? "是" : "否").append("\n");
            // Null contents are written as empty strings so the record layout stays fixed.
            content.append("原始内容: ").append(record.srcContent != null ? record.srcContent : "").append("\n");
            content.append("翻译内容: ").append(record.dstContent != null ? record.dstContent : "").append("\n");
            content.append("----------------------------------------\n");

            //原文内容
            StringBuilder srcContent = new StringBuilder();
            srcContent.append(record.srcContent != null ? record.srcContent : "").append("\n");
            //译文内容
            StringBuilder dstContent=new StringBuilder();
            dstContent.append(record.dstContent != null ? record.dstContent : "").append("\n");

            // 使用FileWriter追加写入
            try (FileWriter fw = new FileWriter(textFile, true)) { // true表示追加模式
                fw.write(content.toString());
            }
            try (FileWriter fw = new FileWriter(srcFile, true)) { // true表示追加模式
                fw.write(srcContent.toString());
            }

            try (FileWriter fw = new FileWriter(dstFile, true)) { // true表示追加模式
                fw.write(dstContent.toString());
            }

            d("ICBU-Meeting_upload_log", "content: "+content.toString());

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void logFile(String msg, boolean isRecognize) {
        // Queues msg for appending as one UTF-8 line to trans_src.log (isRecognize true) or
        // trans_dst.log. The first write in a direction opens the stream, stores it in the static
        // field and writes a new-call separator before the message.
        sExecutorService.submit(new Runnable() {
            @Override
            public void run() {
                FileOutputStream outputStream = isRecognize ? sFileSrcOutputStream : sFileDstOutputStream;
                // A null field is what triggers opening a stream and writing the separator, so a
                // null field marks the start of a new call section.
                if (outputStream == null) {
                    Object service = SourcingBase.getInstance().getApplicationContext();
                    File externalFilesDir = ((Context) service).getExternalFilesDir(null);
                    if (externalFilesDir == null) {
                        return;
                    }
                    File file = new File(externalFilesDir.getAbsolutePath() + (isRecognize ? "/trans_src.log" : "/trans_dst.log"));
                    try {
                        // Returns without writing if the file is absent and cannot be created.
                        if (!file.exists() && !file.createNewFile()) {
                            return;
                        }
                        outputStream = new FileOutputStream(file, true);
                        if (isRecognize) {
                            sFileSrcOutputStream = outputStream;
                        } else {
                            sFileDstOutputStream = outputStream;
                        }
                        d("ICBU-Meeting_log", "开始新通话：" + isRecognize);
                        outputStream.write("\n---------------------新的通话开始---------------------\n\n".getBytes(StandardCharsets.UTF_8));
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    d("ICBU-Meeting_log", "写入文件：" + msg + " isRecognize:" + isRecognize);

                    outputStream.write((msg + "\n").getBytes(StandardCharsets.UTF_8));
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        });
    }

}
