/*
 * Reads and writes files named by a cache key under a root directory. One method writes a string
 * and overwrites the file, another reads it back as UTF-8 text, and a third parses the contents as
 * JSON into a given class with fastjson. Failures are mostly reported as null or empty results
 * rather than thrown.
 */
package android.nirvana.core.cache;

import android.nirvana.core.cache.utils.IOUtils;

import com.alibaba.fastjson.JSON;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;

/**
 * "String cache manager"
 */
public class StringCacheManager {

    public static <T> T getObjFormLocalCache(File rootFilePath, String cacheKey, Class<T> clazz) {
        File file = new File(rootFilePath, cacheKey);
        // A missing file and a caught IOException both yield null. Only IOException is caught
        // here.
        if (!file.exists()) {
            return null;
        }

        FileInputStream fileInputStream = null;
        try {

            fileInputStream = new FileInputStream(file);
            return JSON.parseObject(IOUtils.inputStream2String(fileInputStream), clazz);
        } catch (IOException e) {
        } finally {
            IOUtils.closeStream(fileInputStream);
        }

        return null;
    }

    public static String getStringLocalCache(File rootFilePath, String cacheKey) {
        File file = new File(rootFilePath, cacheKey);

        if (!file.exists()) {
            // A missing file, a read failure and an empty file all return "", so callers cannot
            // tell them apart.
            return "";
        }

        FileInputStream fileInputStream = null;
        try {

            fileInputStream = new FileInputStream(new File(rootFilePath, cacheKey));
            return IOUtils.inputStream2String(fileInputStream, "UTF-8");
        } catch (Exception e) {
        } finally {
            if (fileInputStream != null) {
                IOUtils.closeStream(fileInputStream);
            }
        }

        return "";
    }

    public static void putStringToLocalCache(File rootFilePath, String cacheKey, String value) {
        FileWriter fileWriter = null;

        try {
            File file = new File(rootFilePath, cacheKey);

            // false means overwrite, not append. Any write failure is silently dropped.
            fileWriter = new FileWriter(file, false);

            fileWriter.write(value);

            fileWriter.flush();
        } catch (Exception e) {
        } finally {
            IOUtils.closeStream(fileWriter);
        }
    }
}
