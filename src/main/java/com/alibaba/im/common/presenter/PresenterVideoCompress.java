/*
 * Keeps video compression results keyed by source path in two tiers and reports compression
 * metrics. The tiers are an in-memory LRU of 128 entries and a database table holding the result
 * as JSON. saveVideoCompress writes memory at once and queues the database row, so a database read
 * just after a save may not see it yet. getVideoCompressFromDB does not fill the memory tier.
 * removeDBCompressVideoAsync trims old rows once the table grows large.
 * videoCompressInfoTrackAsync measures the output file's bitrate in the background and sends it,
 * with the cached figures and experiment flags, as one monitoring event.
 */
package com.alibaba.im.common.presenter;

import android.alibaba.track.base.model.TrackMap;
import android.content.ContentValues;
import android.database.Cursor;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.cache.core.db.SQLiteOpenManager;
import android.text.TextUtils;
import android.util.LruCache;

import androidx.annotation.Nullable;

import com.alibaba.android.sourcingbase.SourcingBase;
import android.alibaba.im.common.cache.DbCacheInterface;
import com.alibaba.im.common.model.media.VideoCompressCache;
import com.alibaba.im.common.utils.ImVideoCompressUtils;
import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.mediastore.MediaStoreUtil;
import com.alibaba.openatm.util.ImAbUtils;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

/**
 * 视频压缩
 */
public class PresenterVideoCompress {
    private static final String TAG = "PresenterVideoCompress";
    /**
     * Returns the stored JSON of at most one row whose origin path matches the bound argument.
     */
    private static final String SQL_QUERY_MEDIA_COMPRESS = "select _cache_info FROM _table_compress_video WHERE _origin_path =? LIMIT 1";
    /**
     * LruCache counts entries here, so the 129th distinct path evicts the least recently used one.
     */
    private final LruCache<String, VideoCompressCache> mVideoCompressCache = new LruCache<>(128);

    /**
     * Private so the only instance is the one created by SingletonHolder.
     */
    private PresenterVideoCompress() {}

    public static PresenterVideoCompress getInstance() {
        return PresenterVideoCompress.SingletonHolder.INSTANCE;
    }

    /**
     * Static and independent of the memory cache; it only touches the database table, on the
     * database queue.
     */
    public static void removeDBCompressVideoAsync() {
        Async.on(() -> {
            String sql = "SELECT COUNT ("
                    + "_origin_path"
                    + ")"
                    + " FROM "
                    + "_table_compress_video";
            Cursor cursor = null;
            int count = 0;
            try {
                cursor = SQLiteOpenManager.getInstance().doQueryDataAction(sql, null);
                // COUNT yields one row, so the loop reads it once. If the query throws or returns
                // no cursor, count stays 0 and nothing is deleted.
                while (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                }
            } catch (Exception e) {
                if (ImLog.debug()) {
                    e.printStackTrace();
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // Pruning starts only above 400 rows, and then removes only rows older than the
            // cutoff, so the table can stay above 400 if its rows are recent.
            if (count > 400) {
                String where = "_update_time"
                        + "<= ?";
                // The cutoff is 90 days back: 1000L * 3600 * 24 * 90 = 7,776,000,000 ms. The 1000L
                // keeps the product in long arithmetic, which int would overflow.
                String[] args = new String[] {String.valueOf(System.currentTimeMillis() - 1000L * 3600 * 24 * 90)};
                SQLiteOpenManager.getInstance().doDeleteDataAction("_table_compress_video", where, args);
            }
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    private void saveVideoCompressToDBAsync(final String originPath, final VideoCompressCache videoCompressCache) {
        // Skips empty paths and null results before any work is queued.
        if (TextUtils.isEmpty(originPath) || videoCompressCache == null) {
            return;
        }

        Async.on(() -> {
            ContentValues contentValues = new ContentValues();
            try {
                contentValues.put("_origin_path", originPath);
                contentValues.put("_cache_info", JsonMapper.getJsonString(videoCompressCache));
                // This timestamp is what removeDBCompressVideoAsync compares against its 90-day
                // cutoff.
                contentValues.put("_update_time", System.currentTimeMillis());
                // The where clause matches on origin path, so a later save for the same path is
                // aimed at that path's row.
                DbCacheInterface.getInstance().save("_table_compress_video", contentValues, "_origin_path" + "=?", new String[] {originPath}, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }).fire(Queues.obtainDatabaseQueue());
    }

    @Nullable
    public VideoCompressCache getVideoCompressFromDB(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return null;
        }
        try {
            Cursor cursor = DbCacheInterface.getInstance().query(SQL_QUERY_MEDIA_COMPRESS, new String[] {originPath});
            try {
                if (cursor.moveToNext()) {
                    String compressCacheInfo = cursor.getString(0);
                    if (!TextUtils.isEmpty(compressCacheInfo)) {
                        return JsonMapper.json2pojo(compressCacheInfo, VideoCompressCache.class);
                    }
                }
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();

        }
        return null;
    }

    /**
     * Returns only what was put in memory during this process; entries read from the database are
     * not added here.
     */
    @Nullable
    public VideoCompressCache getVideoCompressFromMemory(String originPath) {
        if (TextUtils.isEmpty(originPath)) {
            return null;
        }
        // LruCache.get also marks the entry as most recently used, which postpones its eviction.
        return mVideoCompressCache.get(originPath);
    }

    /**
     * Writes memory before queueing the database write, so memory lookups see the new value right
     * away.
     */
    public void saveVideoCompress(String originPath, VideoCompressCache videoCompressCache) {
        if (TextUtils.isEmpty(originPath) || videoCompressCache == null) {
            return;
        }
        saveVideoCompressToMemory(originPath, videoCompressCache);
        saveVideoCompressToDBAsync(originPath, videoCompressCache);
    }

    public void saveVideoCompressToMemory(String originPath, VideoCompressCache videoCompressCache) {
        if (TextUtils.isEmpty(originPath) || videoCompressCache == null) {
            return;
        }
        try {
            // LruCache rejects null keys and values; the guard above keeps both non-null.
            mVideoCompressCache.put(originPath, videoCompressCache);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the container's reported bitrate. It returns 0 for an empty path or for metadata that
     * is missing or not an integer; Integer.parseInt(null) throws NumberFormatException, which
     * gives 0.
     */
    private int getFinalBitrate(String file) {
        if (TextUtils.isEmpty(file)) {
            return 0;
        }
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        try {
            // Content URIs need the context-based setDataSource overload; plain file paths use the
            // string overload.
            if (MediaStoreUtil.isContentUri(file)) {
                mediaMetadataRetriever.setDataSource(SourcingBase.getInstance().getApplicationContext(),
                    Uri.parse(file));
            } else {
                mediaMetadataRetriever.setDataSource(file);
            }
            String bitrate = mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE);
            try {
                int finalBitrate = Integer.parseInt(bitrate);
                return finalBitrate;
            } catch (NumberFormatException e) {
                return 0;
            }
        } finally {
            try {
                // Released in finally so the retriever is freed on both the normal and the
                // early-return path.
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                if (ImLog.debug()) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Does nothing for a null cache. The bitrate read runs on the default queue, and the event is
     * sent from the success handler.
     */
    public void videoCompressInfoTrackAsync(VideoCompressCache videoCompressCache, String from) {
        if (videoCompressCache == null) {
            return;
        }

        Async.on(() -> getFinalBitrate(videoCompressCache.targetFilePath))
            .success(finalBitrate -> {
                TrackMap trackMap = new TrackMap("compressFrom", from);
                // Compression time is reported only when from is "normal"; any other source
                // reports 0.
                trackMap.addMap("compressConsume", "normal".equals(from) ? videoCompressCache.compressConsume : 0L)
                    .addMap("duration", videoCompressCache.duration)
                    .addMap("originalSize", videoCompressCache.originalSize)
                    .addMap("originalWidth", videoCompressCache.originalWidth)
                    .addMap("originalHeight", videoCompressCache.originalHeight)
                    .addMap("originalBitrate", videoCompressCache.originalBitrate)
                    .addMap("size", videoCompressCache.size)
                    .addMap("width", videoCompressCache.width)
                    .addMap("height", videoCompressCache.height)
                    .addMap("targetBitrate", videoCompressCache.bitrate)
                    .addMap("finalBitrate", finalBitrate != null ? finalBitrate : 0)
                    .addMap("computeTargetNew", ImAbUtils.getVideoCompressComputeTargetNewAb() ? "1" : "0")
                    .addMap("compressModeAsync", ImAbUtils.getVideoCompressModeAsyncAb() ? "1" : "0")
                    .addMap("compressModeAsyncParallel", ImVideoCompressUtils.getVideoCompressModeAsyncParallelAb() ? "1" : "0")
                    .addMap("compressVideoSequential", ImAbUtils.compressVideoSequential() ? "1" : "0");
                ImUtils.monitorUT("sendVideoCompressFinalInfo", trackMap);
                if (ImLog.debug()) {
                    ImLog.dMsg(TAG, "videoCompressInfoTrackAsync map=" + trackMap);
                }
            }).fire(Queues.obtainDefaultQueue());
    }

    /**
     * INSTANCE is created when this class is first initialised, which happens on the first
     * getInstance call.
     */
    public static class SingletonHolder {
        private static final PresenterVideoCompress INSTANCE = new PresenterVideoCompress();

        private SingletonHolder() {}
    }
}
