/*
 * Builds FileTransportItem descriptions of a file through one process-wide instance.
 * queryFileTransportItemByPath sorts its input: null or http/https strings give null, content URIs
 * are completed and looked up by row id in the external MediaStore Files table, and other strings
 * are read as local paths through File. Either lookup returns null when nothing is found.
 */
package android.alibaba.thallo.file.transport;

import android.alibaba.support.util.NirvanaFileUtil;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.core.compat.ContentUriCompat;
import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.io.File;

public class FileTransportDataSource {

	/**
	 * query reads columns by index 0 to 4, so these entries must keep this order.
	 */
	protected String PROJECTIONS[] = new String[] { MediaStore.Files.FileColumns._ID, // 0
            MediaStore.Files.FileColumns.DATA, // 1
            MediaStore.Files.FileColumns.MEDIA_TYPE, // 2
            MediaStore.Files.FileColumns.DATE_MODIFIED, // 3
            MediaStore.MediaColumns.SIZE, // 4
            MediaStore.Video.Media.DURATION, // 5
    };

    /**
     * Created eagerly when the class loads; the constructor is private, so getInstance is the only
     * access.
     */
    private static FileTransportDataSource sInstance = new FileTransportDataSource();

	private FileTransportDataSource() {
	}

	/**
	 * 如果查询不到就会返回null
	 * @param query
	 * 	mediastore 的 content uri
	 * @return
	 * 	有可能返回null
	 */
	private FileTransportItem query(final Uri query) {
		// Uses the application context, so lookups do not depend on any Activity.
		ContentResolver resolver = SourcingBase.getInstance().getApplicationContext().getContentResolver();

        final Cursor cursor;
	    // The last path segment is used as the row id, e.g. ".../external/file/60" gives "60".
	    String[] selectionArgs = { query.getLastPathSegment() };
	    final String sortOrder = MediaStore.Files.FileColumns.DATE_MODIFIED + " DESC";
	    final String selection = MediaStore.Files.FileColumns._ID + " = ?";
	    final Uri uri = MediaStore.Files.getContentUri("external");

	    // On Android Q and later the sort and limit go in a query-args Bundle; older versions
	    // append "LIMIT 1" to the sort order string. Both ask for at most one row, newest modified
	    // first.
	    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
	    {
	        Bundle queryArgs = new Bundle();
	        queryArgs.putString(ContentResolver.QUERY_ARG_SQL_SELECTION, selection);
	        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SQL_SELECTION_ARGS, selectionArgs);
	        queryArgs.putStringArray(ContentResolver.QUERY_ARG_SORT_COLUMNS, new String[] {MediaStore.MediaColumns.DATE_MODIFIED});
            queryArgs.putInt(ContentResolver.QUERY_ARG_SORT_DIRECTION, ContentResolver.QUERY_SORT_DIRECTION_DESCENDING);

	        queryArgs.putInt(ContentResolver.QUERY_ARG_LIMIT, 1);
            queryArgs.putInt(ContentResolver.QUERY_ARG_OFFSET, 0);
            cursor = resolver.query(uri, PROJECTIONS, queryArgs, null);
	    }else {
	        cursor = resolver.query(uri, PROJECTIONS, selection, selectionArgs, sortOrder + " LIMIT 1");

        }

		try {
			// The resolver may return a null cursor, which is treated the same as no matching row.
			if ((cursor != null) && (cursor.moveToFirst())) {
				FileTransportItem item = new FileTransportItem();

				long rowID = cursor.getLong(0);
                item.setFilePath(cursor.getString(1));
				item.setFileName(NirvanaFileUtil.getFileName(item.getFilePath()));
                item.setFileExtension(NirvanaFileUtil.getExtName(item.getFileName()));
				// The media-type column picks the content URI, to which the row id is appended.
				item.setContentUri(ContentUriCompat.withAppendedId(cursor.getInt(2), rowID));
				item.setLastTime(cursor.getLong(3));
				item.setDataSize(cursor.getLong(4));

				return item;
			}
			return null;
		} finally {
			// The finally block closes the cursor on both the item return and the null return.
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 如果查询不到就会返回null
	 * @param realPath
	 * 	可能是本地文件路径
	 * 	可能是 content://media/external/file/60
	 */
	public FileTransportItem queryFileTransportItemByPath(String realPath) {
		FileTransportItem item = null;
        //如果是网络图片的话，直接返回即可
        if(realPath == null || realPath.startsWith("http:") || realPath.startsWith("https:")){
            return item;
        }

        //说明到了android Q的时代了
        if(MediaStoreUtil.isContentUri(realPath)){

            item = query(Uri.parse(MediaStoreUtil.completeContentUri(realPath)));
        }else {
            File file = new File(realPath);
            // A path that does not exist or names a directory leaves item null.
            if(file.exists() && file.isFile()) {
                item = new FileTransportItem();
                item.setFilePath(realPath);
                item.setFileName(NirvanaFileUtil.getFileName(realPath));
                item.setFileExtension(NirvanaFileUtil.getExtName(item.getFileName()));
                item.setDataSize(file.length());
                item.setLastTime(file.lastModified());
            }
        }
		return item;
	}

	public static FileTransportDataSource getInstance() {
		return sInstance;
	}

}
