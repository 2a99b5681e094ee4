/*
 * Keeps reply drafts as files in the app's private files directory, one file per key. Saving
 * overwrites the file with a string, reading parses the file's content as JSON into the requested
 * class, and deleting removes the file. sCacheDataKeyInquiryReply is the shared file name, so what
 * is saved under it must be JSON that matches the class later read back.
 */
package android.alibaba.inquiry.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.network.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * <p>InquiryReplyDraft草稿级别缓存</p>
 */
public class PresenterInquiryReplyDraft {

    public static final String sCacheDataKeyInquiryReply = "_CACHE_DATA_KEY_INQUIRY_REPLY";

    /**
     * 存储
     *
     * @param key   缓存文件名
     * @param value 缓存内容
     */
    public void saveCacheData(Context context, String key, String value) {
        FileWriter writer = null;
        try {
            File file = new File(context.getFilesDir(), key);
            // Append is false, so each save replaces the whole previous draft rather than adding
            // to it.
            writer = new FileWriter(file, false);
            writer.write(value);
            writer.flush();

        } catch (Exception e) {
            // Failures are only printed, so the caller is not told whether the draft was written.
            e.printStackTrace();

        } finally {
            IOUtils.close(writer);
        }
    }

    /**
     * 读取
     *
     * @param key 缓存文件名
     * @return 解析出的对象，文件不存在或读取失败时为null
     */
    public <T> T getCacheDataObject(Context context, String key, Class<T> clazz) {
        T ret = null;

        File file = new File(context.getFilesDir(), key);
        if (file.exists()) {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(file);
                String content = IOUtils.inputStream2String(fis);
                // Only IOException is caught here, so anything else thrown while parsing reaches
                // the caller.
                ret = JSON.parseObject(content, clazz);

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                IOUtils.close(fis);
            }
        }

        return ret;
    }

    /**
     * 删除指定索引值
     *
     * @param key 缓存文件名
     */
    public void deleteCacheDataByKey(Context context, String key) {
        File file = new File(context.getFilesDir(), key);
        if (file.exists()) {
            // The result of delete is not checked, and a missing file is simply ignored.
            file.delete();
        }
    }
}
