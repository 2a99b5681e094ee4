/*
 * Locates and prepares the model files for on-device OCR. Each business category maps to a
 * ResourceItem whose cloud id names a private cache directory, filesDir/mmocr/<category>/<id>, and
 * the four model files sit directly in it. copyAssets fills that directory from bundled assets,
 * and unzipFile extracts a flat archive into a directory. isResourceReady checks that all four
 * files are present and non-empty, and the path getters return where each file is expected. One
 * shared instance is reached through getInstance, and only the bank card category is registered.
 */
package android.alibaba.ocr.ui.api.manager;

import android.alibaba.ocr.ui.api.utils.AppUtils;
import android.alibaba.ocr.ui.api.utils.FileUtils;
import android.alibaba.ocr.ui.api.utils.IOUtils;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class MMOCRResourceManager {

    private static final String TAG = "MMOCRResourceManager";

    public static final int RESULT_OK = 0;
    public static final int RESULT_PARAM_ERROR = 1;
    public static final int RESULT_DOWNLOAD_ERROR = 2;
    public static final int RESULT_UNZIP_ERROR = 3;

    private static final String ALIPAY_SDCARD_PATH = File.separator + "alipay";

    /**
     * These names are used both for the asset files and for the copies in the cache directory, so
     * isResourceReady and the path getters see what copyAssets wrote.
     */
    private static final String OCR_CAFFE_MODEL_NAME = "1_ocr_dct_bk.xnntflite";
    private static final String OCR_TFLITE_MODEL_NAME = "2_ocr_rec_bk_tf.tflite";
    private static final String OCR_LSTM_MODEL_NAME = "3_ocr_rec_bk_lstm.model";
    private static final String OCR_LEXION_MODEL_NAME = "4_lexion.txt";


    private static MMOCRResourceManager mInstance = null;

    /**
     * Maps each category to its resource; Hashtable synchronizes each single get and put.
     */
    private final Hashtable<Integer, ResourceItem> mResourceMap;


    public interface ResourceCallback {
        void onResource(int bizCategory, int code, String resourcePath);
    }

    public synchronized static MMOCRResourceManager getInstance() {
        if (mInstance == null) {
            mInstance = new MMOCRResourceManager();
        }
        return mInstance;
    }

    /**
     * Registers the bank card category as the only entry; any other category has no ResourceItem.
     */
    private MMOCRResourceManager() {
        mResourceMap = new Hashtable<>(5);
        ResourceItem resourceItem = new ResourceItem();
        resourceItem.cloudID = "kL3-qXM1RB-xp9O8Ge5wswAAACMAAQED";
        resourceItem.md5 = "ed436d05f7fc9150830c8cccc6c5271d";
        mResourceMap.put(MMOCRManager.BIZ_TYPE_BANK_CARD_RECOGNIZE, resourceItem);

    }

    /**
     * For a category without an entry, getResourceItem returns null and this line throws
     * NullPointerException; isResourceReady and copyAssets call it first, so the same holds for
     * them.
     */
    public String getModelID(int bizCategory) {
        ResourceItem resourceItem = getResourceItem(bizCategory);
        return resourceItem.cloudID;
    }

    private ResourceItem getResourceItem(int bizCategory) {
        return mResourceMap.get(bizCategory);
    }

    /**
     * 检查模型是否存在
     */
    public boolean isResourceReady(int bizCategory) {
        // Creating the cache directory is a side effect of this check.
        String cacheDir = getCacheDir(bizCategory, getModelID(bizCategory));

        boolean isReady = false;
        // Only the bank card category can be ready; any other category falls to default and
        // reports false.
        switch (bizCategory) {
            case MMOCRManager.BIZ_TYPE_BANK_CARD_RECOGNIZE:
                String caffeFilePath = cacheDir + File.separator + OCR_CAFFE_MODEL_NAME;
                File caffeFile = new File(caffeFilePath);

                String tfliteFilePath = cacheDir + File.separator + OCR_TFLITE_MODEL_NAME;
                File tfliteFile = new File(tfliteFilePath);

                String lstmFilePath = cacheDir + File.separator + OCR_LSTM_MODEL_NAME;
                File lstmFile = new File(lstmFilePath);

                String lexionFilePath = cacheDir + File.separator + OCR_LEXION_MODEL_NAME;
                File lexionFile = new File(lexionFilePath);
                // A zero-length file counts as missing, so all four files must exist with content.
                if (caffeFile.exists() && caffeFile.length() > 0
                        && tfliteFile.exists() && tfliteFile.length() > 0
                        && lstmFile.exists() && lstmFile.length() > 0
                        && lexionFile.exists() && lexionFile.length() > 0
                ) {
                    isReady = true;
                }
                break;
            default:
                break;
        }

        return isReady;
    }

    /**
     * 拷贝Asset中的模型
     */
    public void copyAssets(Context context, int bizCategory) {
        String cacheDir = getCacheDir(bizCategory, getModelID(bizCategory));

        // Copies the files in a fixed order; an IOException on any file is only logged and the
        // files after it are skipped, so isResourceReady is what shows whether the set is
        // complete.
        try {
            AssetManager assetManager = context.getAssets();

            File copyFile = new File(cacheDir + File.separator + OCR_CAFFE_MODEL_NAME);
            FileUtils.copyToFile(assetManager.open(OCR_CAFFE_MODEL_NAME), copyFile);

            copyFile = new File(cacheDir + File.separator + OCR_TFLITE_MODEL_NAME);
            FileUtils.copyToFile(assetManager.open(OCR_TFLITE_MODEL_NAME), copyFile);

            copyFile = new File(cacheDir + File.separator + OCR_LSTM_MODEL_NAME);
            FileUtils.copyToFile(assetManager.open(OCR_LSTM_MODEL_NAME), copyFile);

            copyFile = new File(cacheDir + File.separator + OCR_LEXION_MODEL_NAME);
            FileUtils.copyToFile(assetManager.open(OCR_LEXION_MODEL_NAME), copyFile);


        } catch (IOException e) {
            Log.e(TAG, "copyAssets error:" + e.getMessage());
        } finally {
            IOUtils.closeQuietly((InputStream) null);
        }

    }

    /**
     * Returns true only when every entry was processed without any exception; on failure it
     * returns false, and files already written stay in dstDir.
     */
    public boolean unzipFile(String zipFilePath, String dstDir) {
        ZipFile zipFile = null;
        boolean result = false;
        long start = System.currentTimeMillis();
        try {
            // 2 KB serves as both the output buffer size and the read chunk.
            int BUFF_SIZE = 1024 * 2;
            zipFile = new ZipFile(zipFilePath);
            Enumeration<?> emu = zipFile.entries();
            while (emu.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) emu.nextElement();
                //不包含/直接拼接目录下使用
                String entryName = entry.getName();
                // Only flat entries are extracted: a name that is empty or contains a slash, a
                // backslash, "..", or "%" is skipped, so every file written is a direct child of
                // dstDir; "a/b.model" is skipped and "b.model" is written.
                if (TextUtils.isEmpty(entryName) || entryName.contains("/") || entryName.contains("..") ||
                        entryName.contains("\\") || entryName.contains("%")) {
                    continue;
                }

                BufferedInputStream bis = new BufferedInputStream(zipFile.getInputStream(entry));
                BufferedOutputStream bos = null;
                try {
                    File file = new File(dstDir + File.separator + entry.getName());
                    // An existing file of the same name is replaced.
                    if (file.exists()) {
                        file.delete();
                    }
                    FileOutputStream fos = new FileOutputStream(file);
                    bos = new BufferedOutputStream(fos, BUFF_SIZE);
                    int count;
                    byte[] data = new byte[BUFF_SIZE];
                    while ((count = bis.read(data, 0, BUFF_SIZE)) != -1) {
                        bos.write(data, 0, count);
                    }
                    bos.flush();
                } finally {
                    IOUtils.closeQuietly(bis);
                    if (bos != null) {
                        bos.close();
                    }
                }
            }
            result = true;
        } catch (Throwable e) {
            new StringBuilder().append("unzip exception:").append(e.getMessage());
        } finally {
            // The archive is closed whatever happened, and a close failure does not change the
            // result.
            try {
                if (null != zipFile) {
                    zipFile.close();
                }
            } catch (IOException e) {
                new StringBuilder().append("zip close exception:").append(e.getMessage());
            }
        }
        new StringBuilder().append("unZipfile took ").append((System.currentTimeMillis() - start)).append("ms,zipFilePath=").append(zipFilePath).append(",dstDir=").append(dstDir);
        return result;
    }


    /**
     * cloudID names the cache subdirectory and is what getModelID returns.
     */
    public static class ResourceItem {
        String cloudID;
        String md5;
    }

    /**
     * Builds filesDir/mmocr/<bizCategory>/<modelID>, creating it through FileUtils.mkDir when it
     * is missing, and returns null if it cannot be made; for category 0 that is
     * .../files/mmocr/0/<cloud id>.
     */
    private String getCacheDir(int bizCategory, String modelID) {
        File dir = new File(AppUtils.getApplicationContext().getFilesDir().getAbsolutePath()
                + File.separator + "mmocr" + File.separator + bizCategory + File.separator + modelID);

        boolean isDirExist = false;
        if (dir.exists() && dir.isDirectory()) {
            isDirExist = true;

        } else {
            isDirExist = FileUtils.mkDir(dir);
        }

        return isDirExist ? dir.getAbsolutePath() : null;
    }


    /**
     * Each path getter rebuilds the cache path, creating the directory if needed, and appends its
     * file name; none of them checks that the file exists.
     */
    public String getCaffeModelPath(int bizCategory) {
        ResourceItem resourceItem = getResourceItem(bizCategory);
        return getCacheDir(bizCategory, resourceItem.cloudID) + File.separator + OCR_CAFFE_MODEL_NAME;
    }

    public String getTfliteModelPath(int bizCategory) {
        ResourceItem resourceItem = getResourceItem(bizCategory);
        return getCacheDir(bizCategory, resourceItem.cloudID) + File.separator + OCR_TFLITE_MODEL_NAME;
    }

    public String getLstmModelPath(int bizCategory) {
        ResourceItem resourceItem = getResourceItem(bizCategory);
        return getCacheDir(bizCategory, resourceItem.cloudID) + File.separator + OCR_LSTM_MODEL_NAME;
    }

    public String getLexionModelPath(int bizCategory) {
        ResourceItem resourceItem = getResourceItem(bizCategory);
        return getCacheDir(bizCategory, resourceItem.cloudID) + File.separator + OCR_LEXION_MODEL_NAME;
    }
}
