/*
 * Watches the MediaStore image tables and reports newly added screenshots to a single listener.
 * start registers two ContentObservers, one on internal and one on external images. Each change
 * notification runs an async query for the newest PNG/JPEG row, using the Bundle query on API 29+
 * and the sort-order query below that. handleMediaRowData then checks the row's age and file-path
 * keywords and calls the listener once per path. The start time and the bounded list of reported
 * paths are shared by these steps and are reset by start and stop. getInstance, start and stop
 * must run on the main thread.
 */
package com.alibaba.feedback.media;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.annotation.WorkerThread;

import com.alibaba.feedback.utils.WhiteCheckUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenshotDetector {
    private static final String TAG = "ScreenshotDetector";
    /**
     * The two MIME values fill the two "?" placeholders of the selection in both query methods, in
     * this order.
     */
    private final String[] imageType = new String[]{"image/png", "image/jpeg"};
    /**
     * The query methods read columns by position in this array (0 = _ID, 1 = DATA, 2 = SIZE, 3 =
     * WIDTH, 4 = HEIGHT, 5 = MIME_TYPE, 6 = DATE_ADDED), so reordering it changes which column
     * each setter receives.
     */
    private final String[] mScreenShotProjection = new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.WIDTH, MediaStore.Images.Media.HEIGHT, MediaStore.Images.Media.MIME_TYPE, MediaStore.Images.Media.DATE_ADDED};
    /**
     * Every keyword is lower case, because checkScreenShot lower-cases the path before matching
     * them as substrings.
     */
    private static final String[] KEYWORDS = {"screenshot", "screen_shot", "screen-shot", "screen-sh", "screen shot", "screencapture", "screen_capture", "screen-capture",
            "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "magazineunlock"};
    /**
     * Paths already passed to the listener, oldest first; checkCallback keeps at most 20 entries,
     * and start and stop empty the list.
     */
    private final List<String> sHasCallbackPaths = new ArrayList<>();
    /**
     * Both observers are built with this handler, so their onChange runs on the main looper.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    private OnScreenShotListener mListener;
    private MediaContentObserver mInternalObserver;
    private MediaContentObserver mExternalObserver;
    /**
     * Wall-clock milliseconds when start ran; images added before it are ignored, and stop resets
     * it to zero.
     */
    private long mStartListenTime;
    private final Context mContext;
    private boolean isStarted = false;

    /**
     * Private, so instances come only from getInstance.
     */
    private ScreenshotDetector(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("The context must not be null.");
        }
        this.mContext = context;
    }

    /**
     * Throws when called off the main looper. One frame of the current stack, taken when at least
     * four frames exist, goes into the message to point at the calling code; otherwise the message
     * ends in "null".
     */
    private static void assertInMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            StackTraceElement[] elements = Thread.currentThread().getStackTrace();
            String methodMsg = null;
            if (elements != null && elements.length >= 4) {
                methodMsg = elements[3].toString();
            }
            throw new IllegalStateException("This method must be called on main thread: " + methodMsg);
        }
    }

    /**
     * Returns true when the path was already reported, so repeated notifications for the same
     * image are dropped; otherwise it records the path and returns false.
     */
    private boolean checkCallback(String imagePath) {
        if (sHasCallbackPaths.contains(imagePath)) {
            return true;
        } else {
            // At 20 entries the five oldest are removed before adding, e.g. 20 → 15 → 16, so the
            // list never exceeds 20.
            if (sHasCallbackPaths.size() >= 20) {
                sHasCallbackPaths.subList(0, 5).clear();
            }
            sHasCallbackPaths.add(imagePath);
            return false;
        }
    }

    /**
     * addedTime must be in milliseconds, which is why the query methods convert DATE_ADDED first.
     */
    private boolean checkScreenShot(String imagePath, long addedTime) {
        // Accepts only images added since start and at most ten seconds before now. For example,
        // with start at 5,000 and now at 20,000, addedTime 9,000 is 11,000 ms old and rejected,
        // while 12,000 passes.
        if (addedTime < mStartListenTime || System.currentTimeMillis() - addedTime > DateUtils.SECOND_IN_MILLIS * 10) {
            return false;
        }
        if (TextUtils.isEmpty(imagePath)) {
            return false;
        }
        imagePath = imagePath.toLowerCase();
        for (String keyWork : KEYWORDS) {
            // Matching is done on the lower-cased file path, so "Screenshot_1.png" matches
            // "screenshot".
            if (imagePath.contains(keyWork)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Must run on the main thread and returns a new detector on each call, not a shared one.
     */
    public static ScreenshotDetector getInstance(Context context) {
        assertInMainThread();
        return new ScreenshotDetector(context);
    }

    /**
     * Each change notification triggers one query for the newest image row, run through Async with
     * fireDbAsync; the success callback passes its fields on. Both queries return null for no row
     * or any exception, and a null result ends the chain.
     */
    private void handleMediaContentChange() {
        Async.on(new Job<ScreenShotInfo>() {

            @Override
            public ScreenShotInfo doJob() throws Exception {
                // On API 29 and above, the limit goes in a Bundle and the reported path is a
                // content URI. Below that, the DATA file path is reported. Both match keywords
                // against the DATA file path.
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? queryImagesP() : queryImages();
            }
        }).success(new Success<ScreenShotInfo>() {
            @Override
            public void result(ScreenShotInfo screenShotInfo) {
                if (screenShotInfo == null) {
                    return;
                }
                handleMediaRowData(screenShotInfo.getPath(), screenShotInfo.getFilePath(), screenShotInfo.getAddTime());
            }
        }).fireDbAsync();
    }

    /**
     * filePath, always the DATA column, drives the timing and keyword checks. path, a content URI
     * on API 29+, is what gets deduplicated and passed to the listener. With no listener set,
     * nothing is reported and the path is not recorded.
     */
    private void handleMediaRowData(String path, String filePath, long addTime) {
        if (checkScreenShot(filePath, addTime)) {
            new StringBuilder().append("ScreenShot: path = ").append(path).append("; ").append("date = ").append(addTime);
            if (mListener != null && !checkCallback(path)) {
                mListener.onScreenShot(path);
            }
        } else {
            Log.w(ScreenshotDetector.TAG,"Media content changed, but not screenshot: "
                    + "path = " + path + "; date = " + addTime);
        }
    }

    /**
     * Packs SQL-style arguments for the Bundle form of ContentResolver.query. Selection and its
     * args are stored even when null; the sort order is stored only when non-null.
     */
    public final Bundle createSqlQueryBundle(@Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder, int limit, int offset) {
        Bundle bundle = new Bundle();
        bundle.putString("android:query-arg-sql-selection", selection);
        bundle.putStringArray("android:query-arg-sql-selection-args", selectionArgs);
        if (sortOrder != null) {
            bundle.putString("android:query-arg-sql-sort-order", sortOrder);
        }

        // Limit and offset share one value, e.g. limit 1 and offset 0 give "1 offset 0".
        bundle.putString("android:query-arg-sql-limit", limit + " offset " + offset);
        return bundle;
    }

    /**
     * Used below API 29: returns the image row with the highest _ID, or null when the cursor is
     * null, empty or any exception occurs; path and filePath both hold the DATA file path.
     */
    public final ScreenShotInfo queryImages() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        try {
            // The row limit rides in the sort-order string ("_id DESC limit 1"), so only the
            // newest row comes back.
            Cursor cursor = mContext.getContentResolver().query(contentUri, mScreenShotProjection,
                    MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                            + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                            + MediaStore.Files.FileColumns.MIME_TYPE + "=?", this.imageType,
                    MediaStore.Files.FileColumns._ID + " DESC" + " limit 1 ");
            // Holds the failure raised while reading, so a failure from close is attached to it
            // instead of replacing it, as try-with-resources does.
            Throwable primaryError = null;

            ScreenShotInfo screenShotInfo;
            try {
                if (cursor == null) {
                    return null;
                } else if (!cursor.moveToFirst()) {
                    return null;
                } else {
                    screenShotInfo = new ScreenShotInfo();
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[1]));
                    screenShotInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[2])));
                    screenShotInfo.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[3])));
                    screenShotInfo.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[4])));
                    screenShotInfo.setMineType(cursor.getString(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[5])));
                    // Scaled because checkScreenShot compares against System.currentTimeMillis,
                    // e.g. 1234567890 becomes 1234567890000; a 13-digit value is left unchanged.
                    long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[6]));
                    // a 10-digit value is in seconds
                    if (Long.valueOf(addTime).toString().toCharArray().length == 10) {
                        addTime *= 1000L;
                    }

                    screenShotInfo.setPath(path);
                    // On this route both fields get the same file path.
                    screenShotInfo.setFilePath(path);
                    screenShotInfo.setAddTime(addTime);
                }
            } catch (Throwable t) {
                primaryError = t;
                // Rethrown so the finally block sees primaryError; the outer catch then turns any
                // Exception into a null result.
                throw t;
            } finally {
                // Also runs on the early returns, so once a cursor exists it is closed on every
                // exit.
                if (cursor != null) {
                    if (primaryError != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }

            return screenShotInfo;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Used from API 29 up, where the limit goes in the Bundle; returns null for a null cursor, no
     * row or any exception.
     */
    @RequiresApi(26)
    @WorkerThread
    public final ScreenShotInfo queryImagesP() {
        Uri contentUri = MediaStore.Files.getContentUri("external");
        // Same selection and arguments as queryImages, newest _ID first, one row, offset 0.
        Bundle queryArgs = this.createSqlQueryBundle(MediaStore.Files.FileColumns.MEDIA_TYPE + "=" + MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE
                + " AND " + MediaStore.Files.FileColumns.MIME_TYPE + "=?" + " or "
                + MediaStore.Files.FileColumns.MIME_TYPE + "=?", this.imageType,
                MediaStore.Files.FileColumns._ID + " DESC", 1, 0);

        try {
            Cursor cursor = mContext.getContentResolver().query(contentUri, this.mScreenShotProjection, queryArgs, null);
            Throwable primaryError = null;
            try {
                if (cursor == null) {
                    return null;
                }

                if (!cursor.moveToFirst()) {
                    return null;
                }

                ScreenShotInfo screenShotInfo = new ScreenShotInfo();
                // _ID is read as a string to build the content URI below.
                String contentId = cursor.getString(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[0]));
                screenShotInfo.setSize(cursor.getLong(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[2])));
                screenShotInfo.setWidth(cursor.getInt(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[3])));
                screenShotInfo.setHeight(cursor.getInt(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[4])));
                screenShotInfo.setMineType(cursor.getString(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[5])));
                long addTime = cursor.getLong(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[6]));
                // a 10-digit value is in seconds
                if (Long.valueOf(addTime).toString().toCharArray().length == 10) {
                    addTime *= 1000L;
                }

                screenShotInfo.setPath(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentId).toString());
                screenShotInfo.setFilePath(cursor.getString(cursor.getColumnIndexOrThrow(this.mScreenShotProjection[1])));
                screenShotInfo.setAddTime(addTime);
                return screenShotInfo;
            } catch (Throwable t) {
                primaryError = t;
                throw t;
            } finally {
                if (cursor != null) {
                    if (primaryError != null) {
                        try {
                            cursor.close();
                        } catch (Throwable closeError) {
                            primaryError.addSuppressed(closeError);
                        }
                    } else {
                        cursor.close();
                    }
                }

            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Resets the dedup list and start time, then watches the internal and external image tables
     * including descendant URIs. Registration failures are swallowed and leave isStarted false.
     */
    public void start() {
        assertInMainThread();
        sHasCallbackPaths.clear();
        // Only images added after this moment can pass checkScreenShot.
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(mUiHandler);
        mExternalObserver = new MediaContentObserver(mUiHandler);

        try {
            if (mContext.getContentResolver() != null) {
                mContext.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
                mContext.getContentResolver().registerContentObserver(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
                // Set only after both registrations returned without throwing.
                isStarted = true;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Unregisters only the observers that exist, so calling stop without start just resets state.
     * Unregister errors are printed and do not stop the reset.
     */
    public void stop() {
        assertInMainThread();
        if (mInternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mInternalObserver = null;
        }
        if (mExternalObserver != null) {
            try {
                mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
            } catch (Exception e) {
                e.printStackTrace();
            }
            mExternalObserver = null;
        }
        mStartListenTime = 0;
        sHasCallbackPaths.clear();
        isStarted = false;
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    /**
     * Receives the path from handleMediaRowData: a content URI on API 29+, a file path below that.
     */
    public interface OnScreenShotListener {
        void onScreenShot(String filePath);
    }

    /**
     * An inner, non-static class, because onChange calls the detector's handleMediaContentChange.
     */
    public class MediaContentObserver extends ContentObserver {

        public MediaContentObserver(Handler handler) {
            super(handler);
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Changes are ignored entirely while WhiteCheckUtil.inForbiddenPage() reports true.
            if (WhiteCheckUtil.inForbiddenPage()) {
                return;
            }

            // Both observers can fire for one new image; checkCallback filters repeated reports of
            // the same path.
            handleMediaContentChange();
        }
    }


}
