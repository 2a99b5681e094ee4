/*
 * Opens an H5 plugin page with options chosen by the caller: page name, official-URL flag, URL,
 * action bar visibility, landscape lock and swipe refresh. All of these travel as intent extras.
 * When the action bar is hidden, the page shows an overlaid back arrow that logs a click under the
 * page name and then goes back.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.h5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.IcbuTrack;
import com.alibaba.icbu.alisupplier.bizbase.base.track.icbu.TrackMap;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.AccountHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

public class CustomH5PluginActivity extends H5PluginActivity {
    public static final String EXTRA_REFRESH_INTERVAL = "refreshMinInterval";
    public static final String KEY_PAGE_NAME = "k_page_name";
    public static final String KEY_LANDSCAPE = "k_landscape";

    public static void start(Context context, IAccount account, String pageName, Boolean isOfficialUrl,
                             String url, boolean showActionBar, boolean isLandscape, boolean enableSwipeRefresh) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), CustomH5PluginActivity.class);
        // The subclass is chosen from the account service's current account, not from the account
        // argument. The argument is still what goes into the intent.
        if(AccountHelper.isIcbuAccount(CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount())) {
            intent = new Intent(AppContext.getInstance().getContext(), CustomH5PluginActivity4Main.class);
        }
        intent.putExtra("key_account", (Account) account);
        intent.putExtra(KEY_PAGE_NAME, pageName);
        intent.putExtra("is_official_url", isOfficialUrl);
        intent.putExtra("url", url);
        intent.putExtra("extraShowActionBar", showActionBar);
        intent.putExtra(KEY_LANDSCAPE, isLandscape);
        intent.putExtra("supportSwipeRefresh", enableSwipeRefresh);
        if (!(context instanceof Activity)) {
            // setFlags replaces any flags already set. NEW_TASK is required when starting from a
            // non-Activity context.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected boolean initScreenOrientation(String defaultOrientation) {
        // When the landscape extra is present, orientation is fixed here and the parent's handling
        // is skipped. flg ^ 1 maps true to 0 (SCREEN_ORIENTATION_LANDSCAPE) and false to 1
        // (SCREEN_ORIENTATION_PORTRAIT). On API 26, no orientation is requested at all.
        if (getIntent().hasExtra(KEY_LANDSCAPE)) {
            boolean landscape = getIntent().getBooleanExtra(KEY_LANDSCAPE, false);
            int flg = landscape ? 1 : 0;
            if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
                setRequestedOrientation(flg ^ 1);
            }
            return false;
        }
        return super.initScreenOrientation(defaultOrientation);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default is true, so the back arrow appears only when a caller asked to hide the
        // action bar.
        if (!getIntent().getBooleanExtra("extraShowActionBar", true)) {
            ViewGroup root = findViewById(android.R.id.content);
            View backView = LayoutInflater.from(this).inflate(R.layout.plugin_back_arrow_layout, null);
            backView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // If the content root is missing, the arrow is inflated and wired but never shown.
            if (root != null) {
                root.addView(backView);
            }
            // The page name is read once here and captured by the click listener.
            final String pageName = getIntent().getStringExtra(KEY_PAGE_NAME);
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(StringUtils.isNotBlank(pageName)) {
                        IpcTrackUtilWrapper.ctrlClick(pageName, null, "button-back");
                    }
                    onBackPressed();
                }
            });
        }
        IcbuTrack.icbuMonitorTrack("CustomH5PluginActivity", new TrackMap().addMap("Page", getIntent().getStringExtra(KEY_PAGE_NAME)));
    }
}
