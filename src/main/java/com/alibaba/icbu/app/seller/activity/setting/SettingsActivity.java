/*
 * Main settings menu. onCreate binds each button to a listener; most open another settings
 * activity through OpenActivityClickListener, while shortcut, logout and update check use their
 * own listener classes. Two rows depend on conditions checked once at creation: the data manager
 * button appears only when DataManagerConfig is enabled, and the banner button is removed when no
 * network is available. A dot on the update button mirrors the saved NEWVERSION flag.
 */
package com.alibaba.icbu.app.seller.activity.setting;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.plugin.PluginEventListener;
import com.alibaba.icbu.app.seller.activity.BaseActivity;
import com.alibaba.icbu.app.seller.activity.datamanager.DataManagerConfig;
import com.alibaba.icbu.app.seller.activity.datamanager.DataManagerSwitchActivity;
import com.alibaba.icbu.app.seller.util.LocalAccessor;
import com.alibaba.mobileim.ui.FeedbackActvity;

@SuppressLint("HandlerLeak")
public class SettingsActivity extends BaseActivity {
    private android.widget.Button logoutButton;
	private Button checkUpdateButton;
    private PluginEventListener settingsHelper;
    private Button alarmSetButton;

    private Button dndSetButton;

    private Button bannerSetButton;

    private Button shortcutButton;

    private Button feedbackButton;

    private Button aboutUsButton;
    ProgressDialog progressDialog;

    private Button passwordSetButton;

    private Button accountManagerButton;

    private Button dataManagerButton;

	/**
	 * Each listener built here receives this activity plus the target class, so one factory serves
	 * the alarm, DND, banner, feedback, about, password, data manager and account screens.
	 */
	private View.OnClickListener createOpenActivityListener(final Class activityClass) {
        return new OpenActivityClickListener(this, activityClass);
	}

	private View.OnClickListener createShortcutListener() {
        return new ShortcutClickListener(this);
    }

	private View.OnClickListener createLogoutListener(Button button) {
        return new LogoutClickListener(this);
	}

	private View.OnClickListener createCheckUpdateListener(Button button) {
        return new CheckUpdateClickListener(this);
	}

	/**
	 * Package-private and final, so same-package classes can call it to bring the dot back in line
	 * with the saved flag. GONE also frees the dot's layout space, unlike INVISIBLE.
	 */
	final void updateCheckUpdateDot() {
		View v = findViewById(R.id.check_update_dot);
        if (LocalAccessor.getInstance().getSavedBoolean("NEWVERSION")) {
			v.setVisibility(View.VISIBLE);
        } else {
			v.setVisibility(View.GONE);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Before super.onCreate, which already sets the content view.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		createPage("settings");
        settingsHelper = new PluginEventListener(this);

        logoutButton = (android.widget.Button) findViewById(R.id.set_logout);
        logoutButton.setOnClickListener(createLogoutListener(logoutButton));

		checkUpdateButton = (Button) findViewById(R.id.check_update);
		checkUpdateButton.setOnClickListener(createCheckUpdateListener(checkUpdateButton));

        alarmSetButton = (Button) findViewById(R.id.alarm_set);
        dndSetButton = (Button) findViewById(R.id.DND_set);
        bannerSetButton = (Button) findViewById(R.id.banner_set);
        shortcutButton = (Button) findViewById(R.id.Shortcut_manage);
        feedbackButton = (Button) findViewById(R.id.feedback);
        aboutUsButton = (Button) findViewById(R.id.about_us);

        alarmSetButton.setOnClickListener(createOpenActivityListener(AlarmSetActivity.class));
        dndSetButton.setOnClickListener(createOpenActivityListener(DndSetActivity.class));
        bannerSetButton.setOnClickListener(createOpenActivityListener(BannerSettingActivity.class));
        shortcutButton.setOnClickListener(createShortcutListener());
        feedbackButton.setOnClickListener(createOpenActivityListener(FeedbackActvity.class));
        aboutUsButton.setOnClickListener(createOpenActivityListener(AboutActivity.class));

        passwordSetButton = (Button) findViewById(R.id.password_set);
        passwordSetButton.setOnClickListener(createOpenActivityListener(PasswordSetActivity.class));

        dataManagerButton = (Button) findViewById(R.id.data_manager);
        // Both flags start as hidden and are cleared only when their row is actually shown, so the
        // separator check below sees the final state.
        boolean dataManagerHidden = true;
        if(DataManagerConfig.getInstance().isEnabled()) {
            dataManagerButton.setVisibility(View.VISIBLE);
            dataManagerButton.setOnClickListener(createOpenActivityListener(DataManagerSwitchActivity.class));
            dataManagerHidden = false;
        } else {
            dataManagerButton.setVisibility(View.GONE);
        }

        boolean bannerSetHidden = true;
        // The network is checked only here, so the banner row stays as set at creation.
        if (!NetworkUtils.isAvailable(SettingsActivity.this)) {
            bannerSetButton.setVisibility(View.GONE);
        } else {
            bannerSetHidden = false;
        }

        // The separators around the info block are removed only when both optional rows are gone.
        // Example: with the config disabled and no network, both separators are hidden. With the
        // config disabled but the network up, they stay.
        if(bannerSetHidden && dataManagerHidden) {
            findViewById(R.id.info_top_sep).setVisibility(View.GONE);
            findViewById(R.id.info_bottom_sep).setVisibility(View.GONE);
        }

        accountManagerButton = (Button) findViewById(R.id.account_manager);
        accountManagerButton.setOnClickListener(createOpenActivityListener(AccountManagerActivity.class));

        // Called last, after the layout is set, so the dot view exists when it is looked up.
        updateCheckUpdateDot();
    }

	@Override
	public void onRefresh() {
	}
}
