/*
 * Detects likely screenshots by watching the MediaStore internal and external image tables through
 * two content observers and passing each reported image (path, add date, width, height) through
 * screenShotFilter. Accepted images are sent as successes to every registered listener, and stale
 * ones as a "time_out" failure. Listeners are held per instance, while the list of already
 * reported paths is static and shared by all instances. registerObserver starts watching only once
 * until unRegisterObserver resets the flag, and it needs the "android_opt_screenshot_permission"
 * switch to be "on" or a read permission to be granted.
 */
package android.alibaba.support.util.screenshot;

import android.alibaba.ab.interfaces.ABTestInterface;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.alibaba.intl.mediastore.MediaStoreUtil;

import java.util.ArrayList;
import java.util.List;

public class ScreenShotServiceImp implements ScreenShotService {

    public static final int ANDROID_VERSION_TIRAMISU = 33;
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen-sh", "screen shot","screencapture", "screen_capture",
            "screen-capture", "screen capture", "screencap", "screen_cap", "screen-cap", "screen cap", "magazineunlock",
            "alibaba_screenshot", "Alibaba_ScreenShot"
    };
    // 过滤去重缓存
    private static final List<String> mHasCallbackPaths = new ArrayList<>();
    private final Context mContext;
    /**
     * Null when the context is null; when it stays null, screenShotFilter skips the size check.
     */
    private final Point mScreenRealSize;
    private List<OnScreenShotListener> mListenerList;
    private ImagesContentObserver mInternalObserver;
    private ImagesContentObserver mExternalObserver;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Stops registerObserver from registering a second pair of observers; unRegisterObserver
     * clears it.
     */
    private boolean mHaveRegisterListener;

    public ScreenShotServiceImp(Context mContext) {
        this.mContext = mContext;
        mScreenRealSize = getRealScreenSize();
    }

    /**
     * 获取校验结果
     * @param data 图片路径
     * @return 未回调过该路径时返回 true
     */
    private boolean checkCallback(String data) {
        // A path that was already reported is rejected, so repeated change events for one image
        // give one callback.
        if (mHasCallbackPaths.contains(data)) {
            return false;
        }
        // Keeps the shared list at 20 entries or fewer: at 20 the five oldest are dropped before
        // the add, so the size goes 20 to 15 to 16.
        if (mHasCallbackPaths.size() >= 20) {
            mHasCallbackPaths.subList(0, 5).clear();
        }
        mHasCallbackPaths.add(data);
        return true;
    }

    private Point getRealScreenSize() {
        if (mContext == null) {
            return null;
        }
        Point point = null;
        try {
            point = new Point();
            ((WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                    .getRealSize(point);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return point;
    }

    /**
     * Listeners are called in insertion order; null entries are skipped.
     */
    private void handlerCallBack(boolean success, String data, String error){
        if (mListenerList == null || mListenerList.isEmpty()) {
            return;
        }
        for (OnScreenShotListener listener : mListenerList) {
            if (listener == null) {
                continue;
            }
            if (success) {
                listener.onShotSuccess(data);
            } else {
                listener.onShotFail(error);
            }
        }
    }

    /**
     * With a read permission the path is deduplicated, size-checked, keyword-matched and
     * time-checked; without one, only the keyword match is applied. The path enters the dedupe
     * cache before the later checks run, so it is recorded even if a later check rejects it.
     */
    private boolean screenShotFilter(String path, long addDate, int width, int height) {
        // 检查是否有权限
        if (screenShotPreCheck(mContext)) {
            // 缓存过滤
            if (!checkCallback(path)) return false;
            // 图片尺寸超过屏幕尺寸（含横竖屏）时，排除此次监听
            if (mScreenRealSize != null && ((width > mScreenRealSize.x || height > mScreenRealSize.y)
                    && (height > mScreenRealSize.x || width > mScreenRealSize.y))) {
                // Reached only when the image fits the screen in neither orientation: with a
                // 1080x2400 screen, 2400x1080 passes, but 1200x2400 is rejected.
                return false;
            }
            // 文件路径过滤
            if (TextUtils.isEmpty(path)) {
                return false;
            }
            // 判断图片路径是否含有指定关键字之一, 如果有，则认为是截屏
            boolean result = false;
            path = path.toLowerCase();
            for (String keyWord : KEYWORDS) {
                // A content URI path is accepted whatever its text.
                if (path.contains(keyWord) || MediaStoreUtil.isContentUri(path)) {
                    result = true;
                    break;
                }
            }
            if (!result) return false;
            // 时间过滤
            if (System.currentTimeMillis() - addDate > 5000) {
                // addDate is compared with System.currentTimeMillis(), so it is taken as
                // milliseconds; an image added over 5000 ms ago is reported to listeners as a
                // failure.
                handlerCallBack(false, "", "time_out");
                return false;
            }
            return true;
        }
        // 文件路径过滤
        // 判断图片路径是否含有指定关键字之一, 如果有，则认为是截屏
        boolean result = false;
        // This branch does not lowercase the path, so matching here is case-sensitive.
        for (String keyWord : KEYWORDS) {
            if (path.contains(keyWord) || MediaStoreUtil.isContentUri(path)) {
                result = true;
                break;
            }
        }
        if (!result) return false;
        return true;
    }

    /**
     * Returns true if any one of the three image read permissions is granted.
     */
    public static boolean screenShotPreCheck(Context context) {
        // READ_MEDIA_VISUAL_USER_SELECTED 为部分访问模式下授予的权限
        return (ContextCompat.checkSelfPermission(context,
                "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context,
                "android.permission.READ_MEDIA_IMAGES") == PackageManager.PERMISSION_GRANTED)
                || (ContextCompat.checkSelfPermission(context,
                "android.permission.READ_MEDIA_VISUAL_USER_SELECTED") == PackageManager.PERMISSION_GRANTED);
    }

    @Override
    public void addCallback(OnScreenShotListener listener) {
        // Null and already-added listeners, compared with equals, are ignored.
        if (listener == null) return;
        if (mListenerList == null) mListenerList = new ArrayList<>();
        if (mListenerList.contains(listener)) return;
        mListenerList.add(listener);
    }

    @Override
    public void clearCallback() {
        if (mListenerList != null) {
            mListenerList.clear();
        }
        // The list is dropped, and the next addCallback creates a new one.
        mListenerList = null;
    }

    @Override
    public void registerObserver(final Activity activity) {
        // Observers are registered on this context's resolver, so unRegisterObserver must use the
        // same context.
        if (mContext == null) return;
        // 已注册过
        if (mHaveRegisterListener) return;
        // 开关未打开时，需要已有权限才开启观察者
        if (!"on".equals(ABTestInterface.getDp().getBucket("android_opt_screenshot_permission"))){
            // 如果此时权限通过，开启观察者
            if (!screenShotPreCheck(activity)){
                // With the switch off and no permission, nothing is registered and the flag stays
                // false, so a later call can try again.
                return;
            }
        }
        mHaveRegisterListener = true;
        // 实例化内部的图片文件变化观察者
        mInternalObserver = new ImagesContentObserver(activity, mUiHandler, (path, addDate, width, height) -> {
            // Both observers share this filter and the static dedupe cache, so an image reported
            // by both tables gives one success.
            if (screenShotFilter(path, addDate, width, height)) {
                handlerCallBack(true, path, "");
            }
        });
        // 实例化外部的图片文件变化观察者
        mExternalObserver = new ImagesContentObserver(activity, mUiHandler, (path, addDate, width, height) -> {
            if (screenShotFilter(path, addDate, width, height)) {
                handlerCallBack(true, path, "");
            }
        });

        // The true flag also delivers changes to descendant URIs of each table.
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
    }

    @Override
    public void removeCallback(OnScreenShotListener listener) {
        if (mListenerList == null) return;
        // Removing a listener that is not present leaves the list unchanged.
        mListenerList.remove(listener);
    }

    @Override
    public void unRegisterObserver() {
        // Each observer is unregistered in its own try block, so a failure on one does not keep
        // the other registered.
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
        // Resetting the flag lets registerObserver register again.
        mHaveRegisterListener = false;
    }
}
