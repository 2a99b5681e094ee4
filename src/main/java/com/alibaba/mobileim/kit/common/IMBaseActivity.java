/*
 * Base activity for IM screens. In onCreate it restores the user context from saved state or the
 * intent and finishes at once without one. Otherwise it registers a local broadcast receiver that
 * finishes it on ACTION_CLEAR_ACTIVITY. It swaps in the channel's resources and class loader, and
 * fetches most system services from the application context. It also manages one lazily created
 * progress dialog that can be shown or dismissed from any thread. Subclasses can turn on page-load
 * timing by overriding isGatheringPageResponseData.
 */
package com.alibaba.mobileim.kit.common;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.PageResponse;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.YWAPI;
import com.alibaba.mobileim.YWChannel;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.IMChannel;
import com.alibaba.mobileim.channel.util.WxLog;
import com.alibaba.mobileim.utility.UserContext;
import com.alibaba.wxlib.util.UIHandler;

import java.lang.reflect.Field;

public class IMBaseActivity extends TBSActivity {
    private static final String TAG = "IMBaseActivity";
    public static final String THIRD_APP_BUNDLE = "third_app_bundle";
    public static final String ACTION_THIRD_APP = "action_thirdApp";
    public static final String ACTION_CLEAR_ACTIVITY = "action_clear_activity";
    public static final String ACTION_PARAM_FLAG = "action_param_flag";
    /**
     * Static, so it is filled once from whichever activity first asks and is then kept for all
     * activities; later changes to the display size are not reflected.
     */
    private static DisplayMetrics sDm;
    protected UserContext mUserContext;
    public static final String ONSAVEINSTANCESTATE = "onSaveInstanceState";

    private ProgressDialog dialog = null;
    private PageResponse mPageResponse = null;
    protected String mUrl;

    protected DisplayMetrics getDisplayMetrics() {
        if (sDm == null) {
            sDm = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(sDm);
        }
        return sDm;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate so timing covers the whole creation; it does nothing unless a
        // subclass enables gathering.
        notifyPageResponseLoadStart();
        super.onCreate(savedInstanceState);
        // Saved state takes precedence over the intent extra.
        if (savedInstanceState != null) {
            mUserContext = savedInstanceState.getParcelable("user_context");
            WxLog.d(TAG, "mUserContext = "+mUserContext);
        }
        if (mUserContext == null) {
            mUserContext = getIntent().getParcelableExtra("user_context");
        }
        // Both branches finish the activity, and the return skips receiver registration.
        if (mUserContext == null) {
            if (IMChannel.DEBUG) {
                finish();
            } else {
                finish();
            }
            return;
        }
        final IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_CLEAR_ACTIVITY);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(mReceiver, intentFilter);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before destruction so its window is not left attached to a dead
        // activity.
        baseDismissProgressDialogImpl();
        super.onDestroy();
        WxLog.d(TAG, "onDestroy");
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(mReceiver);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        WxLog.d(TAG, "onSaveInstanceState");
        if (outState != null) {
            outState.putBoolean(ONSAVEINSTANCESTATE, true);
            // Stored under the same key that onCreate reads back, so a recreated activity keeps
            // its user.
            outState.putParcelable("user_context", mUserContext);
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Every live activity of this type that registered in onCreate finishes when
     * ACTION_CLEAR_ACTIVITY is sent through LocalBroadcastManager.
     */
    private BroadcastReceiver mReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (ACTION_CLEAR_ACTIVITY.equals(intent.getAction())) {
                finish();
            }
        }
    };

    protected void hideKeyBoard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    protected void showKeyBoard() {
        View v = getCurrentFocus();
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(v, 0);
        }
    }

    @Override
    public Object getSystemService(String name) {
        if (Context.WINDOW_SERVICE.equals(name) ||
                Context.SEARCH_SERVICE.equals(name)) {
            return super.getSystemService(name);
        } else {
            if (!shouldUseApplicationContext()) {
                if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
                    return super.getSystemService(name);
                }
            }
            return this.getApplicationContext().getSystemService(name);
        }
    }

    @Override
    public void finish() {
        WxLog.d(TAG, "IMBaseActivity finish");
        super.finish();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Subclasses return true to get the layout inflater from the application context as well.
     */
    public boolean shouldUseApplicationContext() {
        return false;
    }

    @Override
    public void onBackPressed() {
        // An exception during normal back handling is logged and the activity finishes instead of
        // crashing.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    /**
     * 将Context的资源替换为YWChannel的资源
     */
    @Override
    protected void attachBaseContext(Context base) {
        // Resources are swapped before super.attachBaseContext, so the base context carries the
        // channel's resources once it is attached.
        replaceResources(base, YWChannel.getResources());
        super.attachBaseContext(base);
    }

    /**
     * getDeclaredField looks only at the context's own runtime class, not its superclasses. Any
     * failure is logged and the context keeps its original resources; null resources skip the
     * swap.
     */
    protected void replaceResources(Context context, Resources resources) {
        if (resources == null) {
            return;
        }
        try {
            Class<? extends Context> clazz = context.getClass();
            Field field = clazz.getDeclaredField("mResources");
            field.setAccessible(true);
            field.set(context, resources);
        } catch (Exception e) {
            WxLog.e(TAG, "replaceResources failed e=" + e.getMessage());
        }
    }

    @Override
    public ClassLoader getClassLoader() {
        // Falls back to the activity's own class loader when the channel provides none.
        ClassLoader classLoader = YWChannel.getClassLoader();
        return classLoader != null ? classLoader : super.getClassLoader();
    }

    public YWIMKit getIMKit() {
        // Depends on mUserContext, which is non-null only after onCreate succeeded.
        return YWAPI.getIMKitInstance(mUserContext.getLongUserId());
    }

    public void baseShowProgressDialog() {
        baseShowProgressDialog(0);
    }

    /**
     * A resId of 0 selects the default loading text. The dialog is built only once, so the message
     * from the first call stays and later resIds are ignored. Showing is posted to the UI handler
     * and skipped if the activity is finishing or the dialog is already visible.
     */
    protected void baseShowProgressDialog(int resId) {
        if (resId == 0) {
            resId = R.string.aliwx_loading;
        }

        if (dialog == null) {
            dialog = new ProgressDialog(this);
            dialog.setMessage(getResources().getString(resId));
            dialog.setIndeterminate(true);
        }

        Handler handler = UIHandler.handler;
        handler.post(new Runnable() {

            @Override
            public void run() {
                if (dialog != null && !isFinishing() && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        });
    }

    public void baseDismissProgressDialog() {
        // Off the main thread, dismissal is posted to the main looper; on it, dismissal runs right
        // away.
        if (!Thread.currentThread().equals(Looper.getMainLooper().getThread())) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    baseDismissProgressDialogImpl();
                }
            });
        } else {
            baseDismissProgressDialogImpl();
        }
    }

    private void baseDismissProgressDialogImpl() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    protected void setBackListener() {
        // Does nothing if the layout has no title_back view.
        View view = findViewById(R.id.title_back);
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    hideKeyBoard();
                    finish();
                }
            });
        }

    }

    /**
     * Builds the response only once, using the simple class name for both names.
     */
    final void notifyPageResponseLoadStart() {
        if (!isGatheringPageResponseData()) {
            return;
        }

        if (mPageResponse == null) {
            String className = getClass().getSimpleName();
            mPageResponse = PageResponse.buildPagResponse(className, className, "");
            mPageResponse.onPageLoadStart();
        }
    }

    /**
     * A no-op unless notifyPageResponseLoadStart created the response.
     */
    public final void notifyPageResponseLoadFinished() {
        if (mPageResponse != null) {
            mPageResponse.onPageLoadFinished();
        }
    }



    /**
     * The default of false turns page-load timing off.
     */
    protected boolean isGatheringPageResponseData() {
        return false;
    }
}
