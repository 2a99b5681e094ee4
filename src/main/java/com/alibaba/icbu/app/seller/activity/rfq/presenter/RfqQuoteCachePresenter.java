package com.alibaba.icbu.app.seller.activity.rfq.presenter;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.intl.android.network.util.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;

public class RfqQuoteCachePresenter {

    public static final String sCacheDataKeyRfqQuote = "_CACHE_DATA_KEY_RFQ_QUOTE";

    /**
     * 保存询盘报价数据到本地
     * @param context Context
     * @param cacheKey 缓存key
     * @param values json字符串
     */
    public void saveCacheData(Context context, String cacheKey, String values) {

        FileWriter fileWriter = null;

        // Each save replaces the whole file, since append is false, so the file holds only the
        // latest string. cacheKey is used as the file name under the app's files directory.
        try {

            // 缓存到本地
            fileWriter = new FileWriter(new File(context.getFilesDir(), cacheKey), false);
            fileWriter.write(values);
            fileWriter.flush();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closing in finally releases the writer even when the write fails. Failures are only
            // printed, and the caller is not told.
            IOUtils.close(fileWriter);
        }

    }

    /**
     * 读取询盘报价缓存数据
     * @param context Context
     * @param cacheKey 缓存key
     * @param cls cacheKey报价的对象
     * @return 返回cls相同的对象。可能会找不到该对象或者读取失败，需要判断是否为null
     * @param <T> 范型
     */
    public <T> T getCacheDataObject(Context context, String cacheKey, Class<T> cls) {

        T result = null;
        File file = new File(context.getFilesDir(), cacheKey);

        if (file.exists()) {

            FileInputStream fis = null;

            try {

                fis = new FileInputStream(file);
                // Returns null when no file exists for cacheKey or reading or parsing fails.
                result = JSON.parseObject(IOUtils.inputStream2String(fis), cls);

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IOUtils.close(fis);
            }
        }
        return result;
    }

    public void deleteCacheDataByKey(Context context, String cacheKey){

        File file = new File(context.getFilesDir(), cacheKey);
        if (file.exists()){
            file.delete();
        }

    }

}
