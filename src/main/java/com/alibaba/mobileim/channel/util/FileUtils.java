package com.alibaba.mobileim.channel.util;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.wxlib.config.StorageConstant;
import com.alibaba.wxlib.thread.WXThreadPoolMgr;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies files and sizes or deletes the storage base path, with the size and delete jobs run on
 * the WXThreadPoolMgr pool and reported through IWxCallback. Deletion recurses through
 * directories, and each file or directory is first renamed to a timestamp name beside it and then
 * deleted. Sizes are summed recursively in bytes as a double.
 */
public class FileUtils {
    private static final String TAG = "FileUtils";

    public static boolean copyFile(File fromFile, File toFile) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // Creates or truncates the target, copies in 1024-byte chunks, and returns false on
            // any IOException. Each stream is closed in its own try, so a failure closing one
            // still closes the other.
            toFile.createNewFile();
            fis = new FileInputStream(fromFile);
            fos = new FileOutputStream(toFile);
            int temp = 0;
            byte[] buffer = new byte[1024];
            while ((temp = fis.read(buffer)) != -1) {
                fos.write(buffer, 0, temp);
            }
            fos.flush();
            return true;
        } catch (IOException e) {
            WxLog.e("WxException", e.getMessage(), e);
            return false;
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }

            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                WxLog.e("WxException", e.getMessage(), e);
            }
        }
    }

    public static void clearCache(final IWxCallback callback) {
        // The path is read on the calling thread; deletion and the argument-less onSuccess run on
        // a pool thread.
        final String path = StorageConstant.getBasePath();
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                FileUtils.deleteFile(new File(path));
                if (callback != null) {
                    callback.onSuccess();
                }
            }
        });

    }

	/**
	 * Recurses into children, then deletes dir itself; an empty or unlistable directory is deleted
	 * and reported as true regardless of the delete result.
	 */
	@Deprecated
	public static boolean deleteDir(File dir) {
		if (dir.isDirectory()) {
			String[] children = dir.list();
			// 递归删除目录中的子目录下
			if (children == null || children.length == 0) {
				dir.delete();
				return true;
			}
			for (int i = 0; i < children.length; i++) {
				deleteDir(new File(dir, children[i]));
			}
		}
		// 目录此时为空，可以删除
		return dir.delete();
	}

		/**
		 * Deletes children first, because a directory must be empty to be removed. Failures on
		 * children are ignored, so the result reflects only the top-level delete; a path that does
		 * not exist returns true.
		 */
		public static boolean deleteFile(File dir) {
			boolean result = true;
			if (dir.isFile()) {
				return deleteFileSafely(dir);
			} else if (dir.isDirectory()) {
				File[] files = dir.listFiles();
				if (files == null || files.length == 0) {
					return deleteFileSafely(dir);
				}
				for (int i = 0; i < files.length; i++) {
					deleteFile(files[i]);
				}
				result = deleteFileSafely(dir);
			}

			return result;
		}

    public static boolean deleteFileSafely(File source) {
        if (source != null) {
            // The temporary name is the current time in milliseconds in the same parent directory.
            // Since the result comes from deleting that temporary path, a failed rename yields
            // false.
            String tmpPath = source.getParent() + File.separator
                    + System.currentTimeMillis();
            File tmp = new File(tmpPath);
            source.renameTo(tmp);
            return tmp.delete();
        }
        return false;
    }

    public static void getCacheSize(final IWxCallback callback) {
        final File dir = new File(StorageConstant.getBasePath());
        WXThreadPoolMgr.getInstance().doAsyncRun(new Runnable() {
            @Override
            public void run() {
                // Runs on a pool thread and passes the total byte count to onSuccess as a double.
                double fileSize = getDirSize(dir);
                if (callback != null) {
                    callback.onSuccess(fileSize);
                }
            }
        });

    }

    private static double getDirSize(File file) {
        double size = 0;
        if (file.exists()) {
            if (file.isDirectory()) {
                File[] children = file.listFiles();
                // An unreadable directory, for which listFiles returns null, counts as zero bytes.
                if (children == null) {
                    return 0;
                }
                for (File f : children)
                    size += getDirSize(f);
                return size;
            } else {
                // 如果是文件则直接返回其大小,以字节为单位
                return file.length();
            }
        } else {// 如果文件不存在,则返回0
            return 0;
        }
    }
}
