/*
 * Maps media types to cache folders and cleans up per-process cache folders left by other
 * processes. Per-process caches live at <cache>/taopai2/pcache/<pid>/<type>. getCacheDirsByType
 * instead returns shared <cache>/taopai2/<type> paths on every available external volume plus
 * internal storage. Every path lookup first calls Workspace.initialize, so these methods must run
 * on the main thread. The first such call in a process also schedules the cleanup job.
 */
package com.taobao.taopai.workspace;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.taobao.taopai.utils.TPFileUtils;

import io.reactivex.Completable;

import java.io.File;
import java.util.ArrayList;

/**
 * Define application artifact types (media types) and directory layout.
 */
public class DirectoryLayout {
    static final String DIR_NAME_MODULE = "taopai2";
    static final String DIR_NAME_PCACHE = "pcache";

    public static final String TYPE_AUDIO_MESSAGE = "audio-message";
    public static final String TYPE_DLC = "dlc";
    public static final String TYPE_MEDIA_STORE_IMAGE_THUMBNAIL = "image-thumb";
    public static final String TYPE_MEDIA_STORE_VIDEO_THUMBNAIL = "video-thumb";
    public static final String TYPE_IMAGE = "image";
    public static final String TYPE_VIDEO = "video";
    public static final String TYPE_POSTER = "poster";

    /**
     * Parent of all per-process cache folders; each child is named by a process id, which is what
     * the cleanup job compares against.
     */
    static final String PROCESS_CACHE_PATH = DIR_NAME_MODULE + File.separator + DIR_NAME_PCACHE;

    /**
     * Create a job to delete the caches of other processes if found.
     *
     * @param appContext context
     * @return made job
     */
    public static Completable createProcessCacheCleanUpJob(Context appContext) {
        // Container paths and the current pid are resolved on the calling thread when the job is
        // built; only the listing and deletion run when the job is subscribed.
        final File[] containers = getCacheDirs(appContext, PROCESS_CACHE_PATH);
        final String myProcessId = String.valueOf(android.os.Process.myPid());
        return Completable.fromRunnable(() -> {
            for (File container : containers) {
                // Keeps every entry except the one named after this process, e.g. with pid 1234
                // and children "1234" and "987", only "987" is deleted.
                File[] processCaches = container.listFiles((dir, filename) -> {
                    return !myProcessId.equals(filename);
                });
                // listFiles returns null when the container does not exist or is not a directory,
                // so that volume is skipped.
                if (null != processCaches) {
                    for (File processCache : processCaches) {
                        TPFileUtils.deleteRecursive(processCache);
                    }
                }
            }
        });
    }

    /**
     * Picks a single root: external cache when available, otherwise internal cache; the returned
     * path is only built here, not created.
     */
    private static File getCacheDir(Context appContext, String subdir) {
        Workspace.initialize(appContext);
        File cacheDir = appContext.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = appContext.getCacheDir();
        }
        return new File(cacheDir, subdir);
    }

    @NonNull
    private static File[] getCacheDirs(@NonNull Context context, @NonNull String subdir) {
        Workspace.initialize(context);
        ArrayList<File> candidates = new ArrayList<>();
        // Entries for unavailable external volumes can be null and are skipped; internal cache is
        // always appended last, so the array is never empty.
        File[] externalCacheDirs = ContextCompat.getExternalCacheDirs(context);
        if (null != externalCacheDirs) {
            for (File dir : externalCacheDirs) {
                if (null != dir) {
                    candidates.add(new File(dir, subdir));
                }
            }
        }
        {
            File cacheDir = context.getCacheDir();
            candidates.add(new File(cacheDir, subdir));
        }
        return candidates.toArray(new File[0]);
    }

    @NonNull
    public static File[] getCacheDirsByType(@NonNull Context appContext, @NonNull String type) {
        // Shared rather than per-process, so these folders sit outside pcache and are not touched
        // by the cleanup job.
        return getCacheDirs(appContext, DIR_NAME_MODULE + File.separator + type);
    }

    /**
     * Obtains a directory to write caches by this process.
     *
     * @param appContext context
     * @param type       preset media types
     * @return the cache directory of this process for the type
     */
    @NonNull
    public static File getProcessCacheDirByType(@NonNull Context appContext, @NonNull String type) {
        // Example: pid 1234 and TYPE_VIDEO give <cache>/taopai2/pcache/1234/video.
        int myProcessId = android.os.Process.myPid();
        return getCacheDir(appContext, PROCESS_CACHE_PATH + File.separator + myProcessId + File.separator + type);
    }
}
