/*
 * Makes smaller copies of images and tracks them so they can be reused and later deleted.
 * getCompressImageFile gives each source folder its own random subfolder under compress_images in
 * the external cache, compresses JPEG or PNG sources into it, and records the source path against
 * the copy's path. init empties that cache folder, and clear deletes every tracked copy and
 * subfolder. Both maps are concurrent, and clear also locks the instance while it empties them.
 */
package com.alibaba.icbu.app.seller.activity.attachment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.alibaba.icbu.app.seller.util.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ImageCompressHelper {
    private static final String TAG = "ImageCompressHelper";

    private static final String COMPRESS_FOLDER = "compress_images";

    /**
     * Maps a source parent folder path to its generated cache subfolder; giving each source folder
     * its own subfolder keeps copies of same-named files from different folders apart.
     */
    private Map<String, String> mFolderMap = new ConcurrentHashMap<String, String>();

    /**
     * Maps a source image path to its compressed copy's path, checked before compressing again.
     */
    private Map<String, String> mCompressMap = new ConcurrentHashMap<String, String>();

    ImageCompressHelper() {

    }

    /**
     * Decodes at half width and height (inSampleSize 2 turns 4000x3000 into 2000x1500) and writes
     * PNG, which ignores the quality value 100. Returns false on a decode or encode failure, a
     * missing file, out of memory or any other exception.
     */
    public static boolean compressPNG(File orgfile, File compressedFile) {
        if (compressedFile.exists()) {
            compressedFile.delete();
        }

        Bitmap bitmap = null;
        FileInputStream input = null;
        FileOutputStream out = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPurgeable = true;
            op.inInputShareable = true;
            op.inSampleSize = 2;
            input = new FileInputStream(orgfile);
            bitmap = BitmapFactory.decodeFileDescriptor(input.getFD(),
                    null, op);
            if (bitmap == null) {
                return false;
            }
            out = new FileOutputStream(compressedFile);
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                return false;
            }
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "file not found:" + orgfile.getName(), e);
            e.printStackTrace();
            return false;
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "out of memory:" + orgfile.getName(), e);
            System.gc();
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "other exception:" + orgfile.getName(), e);
            e.printStackTrace();
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return true;
    }

    /**
     * Decodes at full size and re-encodes as JPEG at quality 50, replacing any existing
     * compressedFile. Returns false on a decode or encode failure, a missing file, running out of
     * memory or any other exception. Streams are closed and the bitmap recycled on every path.
     */
    public static boolean compressJPEG(File orgfile, File compressedFile) {
        if (compressedFile.exists()) {
            compressedFile.delete();
        }

        Bitmap bitmap = null;
        FileInputStream input = null;
        OutputStream out = null;
        try {
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPurgeable = true;
            op.inInputShareable = true;
            input = new FileInputStream(orgfile);

            bitmap = BitmapFactory.decodeFileDescriptor(input.getFD(),
                    null, op);

            if (bitmap == null) {
                return false;
            }

            out = new FileOutputStream(compressedFile);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 50, out)) {
                return false;
            }
        } catch (FileNotFoundException e) {
            Logger.e(TAG, "file not found:" + orgfile.getName(), e);
            e.printStackTrace();
            return false;
        } catch (OutOfMemoryError e) {
            Logger.e(TAG, "out of memory:" + orgfile.getName(), e);
            System.gc();
            e.printStackTrace();
            return false;
        } catch (Exception e) {
            Logger.e(TAG, "other exception:" + orgfile.getName(), e);
            e.printStackTrace();
            return false;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (bitmap != null) {
                bitmap.recycle();
            }
        }

        return true;
    }

    /**
     * Deletes everything under compress_images in the external cache, and returns early when that
     * folder is missing or cannot be listed. Running it after getCompressImageFile also deletes
     * copies still listed in mCompressMap; the next request for such an item finds the file
     * missing and compresses again.
     */
    public void init(Context context) {
        File folder = new File(context.getExternalCacheDir(), COMPRESS_FOLDER);
        if (!folder.exists()) {
            return;
        }

        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }

        for (File file : files) {
            if (file.isDirectory()) {
                deleteDir(file);
            } else {
                file.delete();
            }
        }
    }

    /**
     * Deletes the direct children first, then the folder itself, because File.delete removes a
     * folder only once it is empty.
     */
    private void deleteDir(File folder) {
        File[] files = folder.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
        folder.delete();
    }

    /**
     * Copies are deleted before their folders because File.delete removes a folder only when it is
     * empty.
     */
    public void clear() {
        synchronized (this) {
            for (String file : mCompressMap.values()) {
                new File(file).delete();
            }
            mCompressMap.clear();

            for (String folderPath : mFolderMap.values()) {
                new File(folderPath).delete();
            }
            mFolderMap.clear();
        }
    }

    /**
     * GIFs return null and are never compressed. A cached copy is returned only if it still exists
     * on disk; otherwise the image is compressed again, keeping its original file name, into its
     * folder's subfolder. Any other MIME type, a failed mkdirs or a failed compression returns
     * null and records nothing.
     */
    public File getCompressImageFile(Context context, ImageExplorerModel.ImageItem item) {
        if ("image/gif".equals(item.mineType)) {
            return null;
        }

        if (mCompressMap.containsKey(item.data)) {
            File compressedFile = new File(mCompressMap.get(item.data));
            if (compressedFile.exists()) {
                return compressedFile;
            }
        }

        File orgFile = new File(item.data);
        // For a source at /sdcard/DCIM/a.jpg the key is /sdcard/DCIM, so every image from that
        // folder lands in the same cache subfolder.
        String parentPath = orgFile.getParentFile().getAbsolutePath();

        String folderPath = mFolderMap.get(parentPath);
        if (folderPath == null) {
            folderPath = genParentFolderPath(context);
            mFolderMap.put(parentPath, folderPath);
        }

        File compressFolder = new File(folderPath);

        if (!compressFolder.exists()) {
            if (!compressFolder.mkdirs()) {
                return null;
            }
        }

        String compressFileName = orgFile.getName();
        File compressedFile = new File(compressFolder, compressFileName);

        if ("image/jpeg".equals(item.mineType)) {
            if (compressJPEG(orgFile, compressedFile)) {
                mCompressMap.put(item.data, compressedFile.getAbsolutePath());
                return compressedFile;
            }
        } else if ("image/png".equals(item.mineType)) {
            if (compressPNG(orgFile, compressedFile)) {
                mCompressMap.put(item.data, compressedFile.getAbsolutePath());
                return compressedFile;
            }
        }

        return null;
    }

    /**
     * Joins the external cache path, compress_images and a random UUID with slashes;
     * getCompressImageFile creates the folder later.
     */
    private String genParentFolderPath(Context context) {
        String id = UUID.randomUUID().toString();
        StringBuilder sb = new StringBuilder(20);
        sb.append(context.getExternalCacheDir().getAbsolutePath()).append("/").append(COMPRESS_FOLDER)
                .append("/").append(id);
        return sb.toString();
    }
}
