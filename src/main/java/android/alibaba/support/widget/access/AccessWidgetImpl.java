/*
 * Implements the widget-access interface for one app widget provider, named by its class name
 * within the context's package. addToHome is the entry point. It refuses when an instance already
 * exists or when it last ran within seven days, and records each attempt time in private
 * preferences. It then prefers the platform pin request and falls back to a bottom-sheet dialog.
 * The pin result arrives later in AddWidgetBroadcastReceiver, which rebuilds an instance from the
 * class name carried in the callback intent. Presence checks and the update broadcast both look up
 * the provider's current widget ids through AppWidgetManager.
 */
package android.alibaba.support.widget.access;

import android.alibaba.support.util.LogUtil;
import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.MonitorTrackInterface;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import androidx.fragment.app.FragmentActivity;

import com.alibaba.icbu.app.seller.R;

import java.util.Arrays;

/**
 *
 * 用于获取widget状态和相关操作的实现类
 */

public class AccessWidgetImpl implements AccessWidget{
    private final Context mContext;
    /**
     * Fully qualified provider class name, resolved with mContext's package each time a
     * ComponentName is built.
     */
    private final String mClass;

    public AccessWidgetImpl(Context context, String clsName) {
        this.mContext = context;
        if (clsName==null) {
            throw new NullPointerException("class name is null");
        }
        this.mClass = clsName;
    }

    public AccessWidgetImpl(Context context, Class<?> clas) {
        this.mContext = context;
        mClass = clas.getName();
    }

    /**
     * 是否支持自动添加widget到桌面
     * true -- 支持， false -- 不支持
     */
    @Override
    public boolean isWidgetSupported() {
        // Returns false on every device; addToHome does not consult this method.
        return false;
    }

    private static final String PREFERENCE_NAME = "AccessWidgetPrefs";
    private static final String LAST_CALL_KEY = "lastCallTimestamp";

    private static final String TAG = "MyWidget";


    @Override
    public boolean addToHome() {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
        // A missing key reads as 0, so the first call passes the time check. A call three days
        // after a stored attempt gives about 259,200,000 ms, which is at most 604,800,000, so it
        // returns false; the comparison is inclusive.
        long lastCallTimestamp = prefs.getLong(LAST_CALL_KEY, 0);
        // 604,800,000 fits in an int, so the int product does not overflow before it widens to
        // long.
        long sevenDaysInMillis = 7 * 24 * 60 * 60 * 1000;  // 7 days in milliseconds

        // 检查是否已添加或距离上次调用的时间是否已超过七天
        if (hasWidgetAdded() || System.currentTimeMillis() - lastCallTimestamp <= sevenDaysInMillis) {
            return false;
        }

        // 更新当前时间戳
        prefs.edit().putLong(LAST_CALL_KEY, System.currentTimeMillis()).apply();



        // The timestamp is already stored here, so a failed pin request or a fallback that returns
        // false still starts a new seven-day wait.
        if (oneClickSupported()) {
            return addToHomeOneClick();
        }

        return addToHomeManually();
    }

    @Override
    public boolean addToHomeManually() {
        // The dialog needs a support FragmentManager, so any other kind of context yields false
        // without showing anything.
        if (mContext instanceof FragmentActivity) {
            AddWidgetBottomDialog dialog = new AddWidgetBottomDialog();
            dialog.show(((FragmentActivity) mContext).getSupportFragmentManager(), "add_widget");
            return true;
        }
        return false;
    }

    /**
     * NewApi is suppressed because requestPinAppWidget needs API 26; the only caller reaches this
     * method after oneClickSupported has checked the SDK level.
     */
    @SuppressLint("NewApi")
    private boolean addToHomeOneClick() {

        AppWidgetManager mAppWidgetManager = AppWidgetManager.getInstance(mContext);
        ComponentName widgetProvider = new ComponentName(mContext, mClass);


        Intent callbackIntent = new Intent(mContext, AddWidgetBroadcastReceiver.class);
        // The class name travels with the callback so the receiver can check this same provider.
        callbackIntent.putExtra(AddWidgetBroadcastReceiver.EXTRA_DATA, mClass);


        // With request code 0 and FLAG_UPDATE_CURRENT, a later request reuses the same
        // PendingIntent and replaces its extras with the newest class name.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE;
        PendingIntent successCallback = PendingIntent.getBroadcast(mContext, 0, callbackIntent, flags);

        // True only means the launcher took the request to ask the user; whether a widget was
        // placed is checked later in the receiver. The null argument sends no extras bundle.
        boolean success = mAppWidgetManager.requestPinAppWidget(widgetProvider, null, successCallback);
        if (success) {
            MonitorTrackInterface.getInstance().sendCustomEvent("Page_widget_oneclickcard_show_success",null);
        } else {
            ToastUtil.showToastMessage(mContext, mContext.getString(R.string.mcms_r4cm0awhvpi__),500);
            MonitorTrackInterface.getInstance().sendCustomEvent("Page_widget_oneclickcard_show_failed",null);
        }
        return success;
    }

    /**
     * 是否已经添加到桌面
     * @return true -- 已经添加， false -- 未添加
     */
    @Override
    public boolean hasWidgetAdded() {
        ComponentName componentName = new ComponentName(mContext, mClass);
        int[] widgetIds = AppWidgetManager.getInstance(mContext).getAppWidgetIds(componentName);
        // 如果Widget的ID数组长度大于0，说明Widget已经被添加到桌面
        return widgetIds.length > 0;
    }

    @Override
    public boolean oneClickSupported() {
        // Pin requests exist only from Android O, so earlier versions return false before touching
        // AppWidgetManager.
        if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
            return false;
        }
        AppWidgetManager appWidgetManager;
        appWidgetManager=AppWidgetManager.getInstance(mContext);

        return appWidgetManager.isRequestPinAppWidgetSupported();
    }

    @Override
    public void sendAppWidgetUpdateBroadcast(){
        ComponentName componentName = new ComponentName(mContext, mClass);
        int[] ids = AppWidgetManager.getInstance(mContext).getAppWidgetIds(componentName);
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        // The action carries no component, so it reaches every receiver in this package that
        // listens for it. The ids array may be empty when no instance exists, and the broadcast is
        // still sent.
        intent.setPackage(mContext.getPackageName());
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.sendBroadcast(intent);
        LogUtil.d(TAG, "sendAppWidgetUpdateBroadcast: " + Arrays.toString(ids));
    }

}
