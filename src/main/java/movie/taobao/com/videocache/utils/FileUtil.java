/*
 * Reports whether external storage is mounted and the free space on external and data storage, as
 * text or bytes.
 */
package movie.taobao.com.videocache.utils;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

public class FileUtil {
	private static final String TAG = FileUtil.class.getSimpleName();
	
	public static boolean isExternalStorageMounted(){
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	
	public static String getExternalAvailableSpaceText(Context context) {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast makes the multiplication run in long, so 4096-byte blocks times a million free
		// blocks do not overflow int.
		return Formatter.formatFileSize(context, (long) stat.getBlockSize()
				* stat.getAvailableBlocks());
	}

	public static String getDataAvailableSpaceText(Context context) {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return Formatter.formatFileSize(context, (long) stat.getBlockSize()
				* stat.getAvailableBlocks());
	}
	
	public static long getDataAvailableBytes() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		long blockSize = stat.getBlockSize();
		// blockSize is a long, so the int block count is widened before multiplying.
		return stat.getAvailableBlocks() * blockSize;
	}
	
}
