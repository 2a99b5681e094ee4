/*
 * Base activity that builds a shared parent layout around a subclass layout and routes dialog,
 * progress and toast calls to a helper. onCreate sets the theme, applies the data provider's
 * language to the resources, and tries to create an IDialogHelper. It can also register a
 * login-success receiver, then builds the views and toolbar, watches layouts for a keyboard, and
 * sets the status bar mode. Each dialog call prefers mDialogHelper and falls back to
 * ActivityUIHelper. Showing the keyboard waits for window focus, using hasFocus, waitForFocus and
 * waitForFocusView, which onWindowFocusChanged and showInputMethodPannel share.
 */
package com.ali.user.mobile.icbu.base.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ali.user.mobile.app.dataprovider.DataProvider;
import com.ali.user.mobile.app.dataprovider.DataProviderFactory;
import com.ali.user.mobile.base.ui.StatusBarHelper;
import com.ali.user.mobile.common.api.AliUserLogin;
import com.ali.user.mobile.helper.ActivityUIHelper;
import com.ali.user.mobile.helper.IDialogHelper;
import com.ali.user.mobile.log.TLogAdapter;
import com.alibaba.icbu.app.seller.R;
import com.google.android.material.appbar.AppBarLayout;

public class IcbuBaseActivity extends AppCompatActivity {
    private static final String TAG = "login.IcbuBaseActivity";
    protected ViewGroup mViewGroup;
    protected ViewGroup mContentView;
    protected IDialogHelper mDialogHelper;
    private boolean waitForFocus;
    private boolean hasFocus;
    private View waitForFocusView;
    /**
     * Read only once, in onCreate. It must already be true then, for example through a subclass
     * field initializer, or the login-success receiver is never registered.
     */
    protected boolean isLoginObserver;
    protected BroadcastReceiver mLoginReceiver;

    /**
     * Toolbar
     */
    protected Toolbar mToolbar;

    /**
     * UI Helper.
     */
    protected ActivityUIHelper mActivityHelper;

    /**
     * is keyboard opened.
     */
    boolean isOpened = false;

    /**
     * Inflates getLayoutContent() with layout params taken from mViewGroup but without attaching
     * it there, then adds the result to mContentView.
     */
    private final void setupViews() {
        setContentView(R.layout.aliuser_activity_parent_material);
        mViewGroup = (ViewGroup) findViewById(R.id.aliuser_main_content);
        mContentView = (ViewGroup) findViewById(R.id.aliuser_content);
        ViewGroup contentView = (ViewGroup) getLayoutInflater().inflate(getLayoutContent(),mViewGroup,false);
        mContentView.addView(contentView);
    }

    /**
     * Uses mDialogHelper when onCreate created one, otherwise mActivityHelper, so the activity
     * must already be created.
     */
    public void alert(String title, String message, String positiveButton,
                      DialogInterface.OnClickListener positiveListener, String negativeButton,
                      DialogInterface.OnClickListener negativeListener) {
        if (mDialogHelper != null) {
            mDialogHelper.alert(this, title, message, positiveButton, positiveListener, negativeButton, negativeListener);
        } else {
            mActivityHelper.alert(title, message, positiveButton, positiveListener, negativeButton, negativeListener);
        }
    }

    public void dismissAlertDialog() {
        if (mDialogHelper != null) {
            mDialogHelper.dismissAlertDialog();
        } else {
            mActivityHelper.dismissAlertDialog();
        }
    }

    public void dismissProgressDialog() {
        if (mDialogHelper != null) {
            mDialogHelper.dismissProgressDialog();
        } else {
            mActivityHelper.dismissProgressDialog();
        }
    }

    public void hideInputMethodPannel(View view) {
        try {
            if (view != null) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                // The flag value 2 is InputMethodManager.HIDE_NOT_ALWAYS.
                imm.hideSoftInputFromWindow(view.getWindowToken(), 2);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses override this to supply the layout that setupViews places inside mContentView.
     */
    public int getLayoutContent() {
        return R.layout.aliuser_activity_parent_default_content;
    }

    public void initToolBar() {
        ViewGroup toolBarContainer = (ViewGroup) getLayoutInflater().inflate(R.layout.aliuser_icbu_toolbar,mViewGroup,false);
        mToolbar = (Toolbar)toolBarContainer.findViewById(R.id.aliuser_toolbar);
        // The toolbar container is inserted at index 0 only if that slot is not already an
        // AppBarLayout, which avoids stacking two app bars.
        if(!(mViewGroup.getChildAt(0) instanceof AppBarLayout)){
            mViewGroup.addView(toolBarContainer,0);
        }
        setSupportActionBar(mToolbar);
        if(isNavIconLeftBack()){
            setNavigationBackIcon();
        }else{
            setNavigationCloseIcon();
        }
        // Navigation clicks hide the keyboard first and then act like the back key.
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethodPannel(v);
                onBackPressed();
            }
        });
        // The toolbar stays visible by default. It is hidden only when appearance extensions exist
        // and say no toolbar is needed.
        if(AliUserLogin.mAppreanceExtentions != null && !AliUserLogin.mAppreanceExtentions.isNeedToolbar()){
            getSupportActionBar().hide();
        }
    }

    public void initViews() {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onLanguageSwitchNotify();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so that it takes effect when the window is
        // set up.
        setDefaultTheme();
        super.onCreate(savedInstanceState);
        onLanguageSwitchNotify();
        // The helper class is created by reflection. Any failure is swallowed and leaves
        // mDialogHelper null, so the ActivityUIHelper fallbacks are used.
        if (AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.getDialogHelper() != null) {
            try {
                mDialogHelper = (IDialogHelper) AliUserLogin.mAppreanceExtentions.getDialogHelper().newInstance();
            } catch (Throwable throwable) {
            }
        }
        mActivityHelper = new ActivityUIHelper(this);
        if (isLoginObserver) {
            mLoginReceiver = new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    TLogAdapter.d(TAG, "onReceive action="+ (intent == null?"":intent.getAction()));
                    if ("com.ali.user.sdk.login.SUCCESS".equals(intent.getAction())) {
                        IcbuBaseActivity.this.finish();
                    }
                }
            };
            // Registered on the application context. onDestroy unregisters it through the same
            // LocalBroadcastManager.
            LocalBroadcastManager.getInstance(this.getApplicationContext()).registerReceiver(mLoginReceiver, new IntentFilter("com.ali.user.sdk.login.SUCCESS"));
        }
        // This order matters: initToolBar needs the mViewGroup that setupViews finds, and
        // initViews runs after both so subclass views already exist.
        setupViews();
        initToolBar();
        initViews();
        setListenerToRootView();
        setStatusBarMode();
    }

    public boolean isNavIconLeftBack(){ return true; }

    public void setNavigationBackIcon() {
        if(mToolbar != null){
            mToolbar.setNavigationIcon(R.drawable.aliuser_icbu_actionbar_back1);
        }
    }

    public void setNavigationCloseIcon() {
        if(mToolbar != null){
            mToolbar.setNavigationIcon(R.drawable.aliuser_icbu_actionbar_close);
        }
    }
    public void onDestroy() {
        super.onDestroy();
        if (mActivityHelper != null) {
            mActivityHelper.finish();
        }
        // Non-null only when isLoginObserver was true during onCreate.
        if (mLoginReceiver != null) {
            LocalBroadcastManager.getInstance(this.getApplicationContext()).unregisterReceiver(mLoginReceiver);
        }
    }

    /**
     * Runs on create, resume and configuration change, so the resources follow the provider's
     * current language. The instanceof test is also false when the provider is null.
     */
    public void onLanguageSwitchNotify() {
        if( DataProviderFactory.getDataProvider() instanceof DataProvider){
            Configuration config = getResources().getConfiguration();
            config.setLocale(DataProviderFactory.getDataProvider().getCurrentLanguage());
            if (config.locale != null) {
                TLogAdapter.i(TAG,"current language = "+config.locale.toString());
                getResources().updateConfiguration(config, getResources().getDisplayMetrics());
            }else{
                TLogAdapter.i(TAG,"current language = null");
            }
        }
    }

    public void onResume() {
        super.onResume();
        onLanguageSwitchNotify();
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        this.hasFocus = hasFocus;
        // Serves a keyboard request that showInputMethodPannel deferred because the window had no
        // focus yet.
        if (hasFocus && waitForFocus) {
            invokeInputMethod(waitForFocusView);
        }
    }

    public void setContainerBackground(int resId) {
        if (mViewGroup != null) {
            mViewGroup.setBackgroundResource(resId);
        }
    }

    public void setListenerToRootView() {
        final View activityRootView = getWindow().getDecorView().findViewById(android.R.id.content);
        activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                // This is the space the decor takes beyond the content view. For example, a 2000
                // px root with a 1400 px content gives 600 px, which is above 100, so the keyboard
                // counts as open and any progress dialog is dismissed.
                int heightDiff = activityRootView.getRootView().getHeight() - activityRootView.getHeight();
                if (heightDiff > 100) { // if more than 100 pixels, its probably a keyboard...
                    dismissProgressDialog();
                    boolean isShown = isOpened;
                    isOpened = true;
                } else if (isOpened) {
                    isOpened = false;

                }
            }
        });
    }

    /**
     * 设置status bar的模式
     */
    public void setStatusBarMode(){

        try {
            // With no appearance extensions the dark status bar mode is used. The light mode is
            // chosen only when extensions exist and decline dark mode.
            if(AliUserLogin.mAppreanceExtentions == null || (AliUserLogin.mAppreanceExtentions != null && AliUserLogin.mAppreanceExtentions.isNeedDarkStatusBarMode())){
                StatusBarHelper.setStatusBarMode(this, true);
            }else if(AliUserLogin.mAppreanceExtentions!=null && !AliUserLogin.mAppreanceExtentions.isNeedDarkStatusBarMode()){
                StatusBarHelper.setStatusBarMode(this, false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setDefaultTheme() {
        setTheme(R.style.AliUserMaterialAppThemeBase);
    }

    /**
     * When the window lacks focus, only the latest view is remembered. A later call replaces an
     * earlier waiting view.
     */
    public void showInputMethodPannel(View waitForFocusView) {
        if (hasFocus) {
            invokeInputMethod(waitForFocusView);
        } else {
            waitForFocus = true;
            this.waitForFocusView = waitForFocusView;
        }
    }

    public void showProgress(String message) {
        if (mDialogHelper != null) {
            mDialogHelper.showProgressDialog(this, message, true);
        } else {
            mActivityHelper.showProgress(message);
        }
    }

    /**
     * There is no ActivityUIHelper fallback here, so nothing is shown when mDialogHelper is null.
     */
    public void snackBar(View view, String message, int duration, String actionText, View.OnClickListener listenerClick) {
        if (mDialogHelper != null) {
            this.mDialogHelper.snackBar(view, message, duration, actionText, listenerClick);
        }
    }

    /**
     * Routes to mDialogHelper when present, otherwise to mActivityHelper created in onCreate.
     */
    public void toast(String message, int duration) {
        if (mDialogHelper != null) {
            mDialogHelper.toast(this, message, duration);
        } else {
            mActivityHelper.toast(message, duration);
        }
    }

    private void invokeInputMethod(final View view) {
        // Posting to the decor view runs this later on the UI thread, after the current focus or
        // layout pass. It then clears the pending request and dismisses any progress dialog.
        getWindow().getDecorView().post(new Runnable() {
            public void run() {
                try {
                    view.requestFocus();
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(view, 0);
                    waitForFocus = false;
                    dismissProgressDialog();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
