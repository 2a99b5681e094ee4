/*
 * Carries one navigation from the caller to the router: the caller, the target schema with a
 * lazily parsed Uri, args, request code, options, flags and back-home settings. Every constructor
 * funnels into the Context one, which records the Activity when the Context is one; the Fragment
 * constructors then keep the fragment. createBackHomeIntent turns the back-home settings into an
 * intent for the home Activity, and getCompat picks the caller that will start an activity for a
 * result.
 */
package android.nirvana.core.bus.route;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.compat.ICompat;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.FragmentActivity;

/**
 * 一次页面跳转的全部信息：发起者（Context、Activity 或 Fragment）、目标 schema、参数、请求码、
 * 启动选项、Intent flag，以及返回首页的设置。
 */
public class ActionContext {

    /**
     * 单个页面允许的校验数上限（调试时检查）
     */
    public int maxBeforeBound = 5;

    private Context mContext;
    private Activity mActivity;
    private Fragment mAppFragment;
    private androidx.fragment.app.Fragment mSupportFragment;
    private String mSchema;
    private Uri mSchemaUri;
    /**
     * Args, request code and options are fixed at construction, while schema, flag and back-home
     * settings can change later.
     */
    private final Bundle mArgs;
    private final int mRequestCode;
    private final Bundle mOptions;
    private int mFlag;
    private boolean mBackHome;
    private Bundle mBackHomeOptions;
    private String mHomeSchema;
    private RouteCallback mRouteCallback;

    /**
     * @param context     发起跳转的 Context
     * @param schema      目标页面的 schema
     * @param args        放进 Intent extras 的参数
     * @param requestCode 0 表示普通跳转，其他值表示 startActivityForResult
     * @param options     传给 startActivity 的启动选项
     */
    public ActionContext(Context context, String schema, Bundle args, int requestCode, Bundle options) {
        mContext = context;
        // Only an Activity context fills mActivity, and any other Context leaves it null.
        if (context instanceof Activity) {
            mActivity = (Activity) context;
        }
        mSchema = schema;
        mArgs = args;
        mRequestCode = requestCode;
        mOptions = options;
    }

    public ActionContext(Activity activity, String schema, Bundle args, int requestCode, Bundle options) {
        // The cast selects the Context constructor, since without it this call would resolve to
        // itself.
        this((Context) activity, schema, args, requestCode, options);
    }

    public ActionContext(FragmentActivity activity, String schema, Bundle args, int requestCode, Bundle options) {
        this((Context) activity, schema, args, requestCode, options);
    }

    public ActionContext(Fragment fragment, String schema, Bundle args, int requestCode, Bundle options) {
        // A framework Fragment that is not attached returns null here, leaving both context and
        // activity null.
        this(fragment.getActivity(), schema, args, requestCode, options);
        mAppFragment = fragment;
    }

    public ActionContext(androidx.fragment.app.Fragment fragment, String schema, Bundle args, int requestCode, Bundle options) {
        // Falls back to the fragment's Context when it reports no Activity.
        this(fragment.getActivity() != null ? fragment.getActivity() : fragment.getContext(), schema, args, requestCode, options);
        mSupportFragment = fragment;
    }

    /**
     * Notes in the log that routing of this schema starts.
     */
    public void onRouteStartRealTimeLog() {
        Log.i("Route", "route start: " + mSchema);
    }

    public Context getContext() {
        return mContext;
    }

    public Activity getActivity() {
        return mActivity;
    }

    public Fragment getAppFragment() {
        return mAppFragment;
    }

    public androidx.fragment.app.Fragment getSupportFragment() {
        return mSupportFragment;
    }

    public String getSchema() {
        return mSchema;
    }

    public void setSchema(String schema) {
        mSchema = schema;
        // Drops the cached Uri so the next getSchemaUri parses the new schema.
        mSchemaUri = null;
    }

    /**
     * 解析后的 schema，随 schema 一起缓存
     */
    public Uri getSchemaUri() {
        // Parsed at most once per schema; a null schema returns null each time.
        if (mSchemaUri == null && mSchema != null) {
            mSchemaUri = Uri.parse(mSchema);
        }
        return mSchemaUri;
    }

    public Bundle getArgs() {
        return mArgs;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public Bundle getOptions() {
        return mOptions;
    }

    public int getFlag() {
        return mFlag;
    }

    public void setFlag(int flag) {
        mFlag = flag;
    }

    public boolean isBackHome() {
        return mBackHome;
    }

    public void setBackHome(boolean backHome) {
        mBackHome = backHome;
    }

    public void setBackHomeOptions(Bundle backHomeOptions) {
        mBackHomeOptions = backHomeOptions;
    }

    public void setHomeSchema(String homeSchema) {
        mHomeSchema = homeSchema;
    }

    public RouteCallback getRouteCallback() {
        return mRouteCallback;
    }

    /**
     * 返回首页用的 Intent：打开首页 Activity，带上首页 schema 与返回首页的参数
     */
    public Intent createBackHomeIntent() {
        // Targets the Activity class that the Router reports as the app's home.
        Intent intent = new Intent(mContext, Router.getInstance().getAppHomeActivity());
        // A null or empty home schema leaves the intent without data.
        if (!TextUtils.isEmpty(mHomeSchema)) {
            intent.setData(Uri.parse(mHomeSchema));
        }
        if (mBackHomeOptions != null) {
            intent.putExtras(mBackHomeOptions);
        }
        // If the home Activity is already in the task, CLEAR_TOP closes the activities above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Android requires FLAG_ACTIVITY_NEW_TASK when an Activity is started from a non-Activity
        // Context.
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }

    /**
     * 按发起者选择 startActivityForResult 的方式；只有 Context 时返回 null
     */
    public ICompat getCompat() {
        // A support Fragment wins over a framework Fragment, which wins over the Activity, so
        // results go to the fragment when there is one.
        if (mSupportFragment != null) {
            final androidx.fragment.app.Fragment fragment = mSupportFragment;
            return (intent, requestCode, options) -> fragment.startActivityForResult(intent, requestCode, options);
        }
        if (mAppFragment != null) {
            final Fragment fragment = mAppFragment;
            return (intent, requestCode, options) -> fragment.startActivityForResult(intent, requestCode, options);
        }
        if (mActivity != null) {
            final Activity activity = mActivity;
            return (intent, requestCode, options) -> activity.startActivityForResult(intent, requestCode, options);
        }
        // Null when the caller was a plain Context, with no Activity or Fragment.
        return null;
    }
}
