/*
 * Shrinks an image file by decoding it at a reduced sample size and passing the result to
 * FileTools.writeBitmap under a new name. It returns that file's path, or the input path when no
 * smaller copy is made. The write runs on a ThreadManager worker while the calling thread waits
 * for it.
 */
package com.taobao.daldafen.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.alibaba.icbu.alisupplier.utils.FileTools;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.io.File;
import java.util.Calendar;
import java.util.concurrent.CountDownLatch;

/**
 * 图像的压缩的方案：利用缩放实现压缩图片
 */
public class BitmapUtils {

    /**
     * Target size that the sampling scale is measured against, as used in compressImage.
     */
    private final static int DEFAULT_WIDTH = 480;

    private final static int DEFAULT_HEIGHT = 800;

    static {
        ReportUtil.track(-1857513065);
    }

    /**
     * First decodes only the bounds. The scale is the summed width and height ratios, cut to an
     * int and then halved by integer division. A 1920x1080 image gives 4 + 1.35, so 5 / 2 = 2. A
     * 1000x1000 image gives 3 / 2 = 1 and is returned unchanged. An empty path, unreadable bounds
     * or any exception also return the input path.
     */
    public static String compressImage(String imagePath) {
        try {
            if (!StringUtils.isEmpty(imagePath)) {
                BitmapFactory.Options options = new BitmapFactory.Options();// 只读取图片的尺寸和类型，不将文件内容写入内存
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int w = options.outWidth;
                int h = options.outHeight;
                LogUtil.d("ImageCompress", "w:" + w + ",h:" + h);
                float wScale = w / ((float) DEFAULT_WIDTH);// 计算缩放比例
                float hScale = h / ((float) DEFAULT_HEIGHT);
                int scale = (int) (wScale + hScale) / 2;
                LogUtil.d("ImageCompress", "scale:" + scale);
                if (scale > 1) {
                    // The decoder may round this down to a power of two.
                    options.inSampleSize = scale;// 根据缩放比例进行缩放
                    options.inJustDecodeBounds = false;// 读入图片内容
                    final Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
                    LogUtil.d("ImageCompress", "width:" + bitmap.getWidth() + ",height:" + bitmap.getHeight());
                    // The copy goes into the external storage root, named with the current time in
                    // milliseconds.
                    final String filePath = Environment.getExternalStorageDirectory().getAbsolutePath();
                    final String fileName = "/compress" + Calendar.getInstance().getTimeInMillis() + ".jpg";
                    LogUtil.d("ImageCompress", "filePath:" + filePath + fileName);
                    LogUtil.d("ImageCompress", "write begin time:" + System.currentTimeMillis());
                    // The latch is counted down in finally, so the wait below ends even if the
                    // write throws. If the waiting thread is interrupted, control goes to the
                    // catch and the input path is returned.
                    final CountDownLatch writeDone = new CountDownLatch(1);
                    ThreadManager.getInstance().submit(
                            new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        FileTools.writeBitmap(filePath, fileName, bitmap);
                                    } finally {
                                        writeDone.countDown();
                                    }
                                }
                            },
                            "writeBitmap",
                            "getCompressImagePath",
                            true
                    );

                    // 等待后台线程写入文件
                    writeDone.await();
                    LogUtil.d("ImageCompress", "write end time:" + System.currentTimeMillis());
                    // The write runs on another thread. After it finishes, only the file's
                    // existence is checked.
                    File f = new File(filePath + fileName);
                    if (f.exists()) {
                        return filePath + fileName;
                    }
                }
            }
        } catch (Exception e) {
            LogUtil.e("BitmapUtils", e.getMessage(), e);
        }

        return imagePath;
    }

}
