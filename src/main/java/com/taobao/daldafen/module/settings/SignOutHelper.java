/*
 * Drives the sign-out flow from whatever activity is on top. doSignOut shows a two-item menu, and
 * its first item either opens a confirmation dialog or logs out every account at once, depending
 * on whether more than one online account is cached. Every logout path shows an exiting dialog and
 * calls LoginService. It then finishes the activity that doSignOut remembered and records a click
 * event. mNeedFinishActivity is the state shared between doSignOut and topActivityFinish, so only
 * an activity recorded earlier by doSignOut on the same helper is ever finished.
 */
package com.taobao.daldafen.module.settings;

import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.system.appvisible.AppVisibleManager;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.app.seller.activity.MainActivity;
import com.taobao.daldafen.module.settings.bussiness.controller.SettingController;
import com.taobao.qianniu.module.settings.LogoutDialogUtils;
import com.taobao.qui.component.CoAlertDialog;
import com.taobao.qui.component.CoContextMenu;

import java.lang.ref.WeakReference;

public class SignOutHelper {

    /**
     * Held weakly so the helper does not keep a screen alive. It stays null when doSignOut was
     * never called or the top activity was MainActivity.
     */
    private WeakReference<Activity> mNeedFinishActivity;

    private SettingController mSettingController;

    /**
     * Every call builds a new helper with its own SettingController, so a remembered activity is
     * not carried over from one helper to another.
     */
    public static SignOutHelper getHelper() {
        SignOutHelper helper = new SignOutHelper();
        helper.mSettingController = new SettingController();
        return helper;
    }

    private void showExitAllDialog() {
        // The dialog is anchored to the top visible activity at the moment the menu item is
        // picked, not the one doSignOut saw. If none is visible, nothing is shown and no logout
        // happens.
        final Activity currentActivity = AppVisibleManager.getInstance().getTopVisibleActivity();
        if (currentActivity == null) {
            return;
        }

        new CoAlertDialog.Builder(currentActivity)
            .setTitle(R.string.qn_quit_dialog_title)
            .setMessage(R.string.qn_quit_tips)
            .setNegativeButton(R.string.qn_quit_cur, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Dismissed before the exiting dialog appears, so the two dialogs do not
                    // stack.
                    dialog.dismiss();
                    LogoutDialogUtils.showLogoutDialog(R.string.exiting);
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    if (loginService != null) {
                        loginService.safeLogoutCurrent(true);
                    }

                    // The "quit current" branch also hides the floating IM view through the
                    // controller.
                    mSettingController.destroyWWFloat();

                    topActivityFinish();
                    TrackMap trackMap = new TrackMap();
                    trackMap.put("spm", "a27e9.Page_suppliermine.quit_current.1");
                    BusinessTrackInterface.getInstance().onClickEvent(
                        "suppliermine",
                        "quit_current",
                        trackMap);
                }
            })
            .setPositiveButton(R.string.qn_quit_all, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    LogoutDialogUtils.showLogoutDialog(R.string.exiting);
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    if (loginService != null) {
                        loginService.safeLogoutAll(true);
                    }

                    topActivityFinish();

                    TrackMap trackMap = new TrackMap();
                    trackMap.put("spm", "a27e9.Page_suppliermine.quit_all.1");
                    BusinessTrackInterface.getInstance().onClickEvent(
                        "suppliermine",
                        "quit_all",
                        trackMap);
                }
            })
            .show();
    }

    public void doSignOut() {
        Context currenActivity = AppVisibleManager.getInstance().getTopVisibleActivity();
        if (currenActivity == null) {
            return;
        }

        // MainActivity is never recorded, so it survives sign-out, while any other top screen is
        // finished after logout.
        if (!(currenActivity instanceof MainActivity)) {
            mNeedFinishActivity = new WeakReference<Activity>((Activity)currenActivity);
        }

        // In a debug build whose testType environment parameter is "monkey", the method returns
        // after recording the activity but before any menu is shown, so automated runs cannot
        // reach logout.
        if (AppContext.getInstance().isDebug() &&
            TextUtils.equals(AppContext.getInstance().getEnvParam("testType"), "monkey")) {
            return;
        }

        // Only index 0 is handled in both listeners below. Picking item 1 matches no case and does
        // nothing.
        String[] items = new String[2];
        items[0] = currenActivity.getString(R.string.logout_exit);
        items[1] = currenActivity.getString(R.string.logout_exit_tip);
        // hasBackAccount is true when more than one online account is cached, for example 2 cached
        // accounts leads to the confirmation-dialog path.
        if (mSettingController.hasBackAccount()) {
            CoContextMenu.builder().items(items).listener(new CoContextMenu.SelectMenuListener() {
                @Override
                public void onSelectMenu(int which) {
                    switch (which) {
                        case 0:
                            // With a backup account online, the first item only opens the
                            // current-or-all choice, and logout happens in that dialog's buttons.
                            showExitAllDialog();

                            TrackMap trackMap = new TrackMap();
                            trackMap.put("spm", "a27e9.Page_suppliermine.quit.1");
                            BusinessTrackInterface.getInstance().onClickEvent(
                                "suppliermine",
                                "quit",
                                trackMap);
                            break;
                    }
                }
            }).build(currenActivity).show();
        } else {
            CoContextMenu.builder().items(items).listener(new CoContextMenu.SelectMenuListener() {
                @Override
                public void onSelectMenu(int which) {
                    LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
                    switch (which) {
                        case 0:
                            // Without a LoginService, the exiting dialog, logout and float removal
                            // are all skipped, yet the remembered activity is still finished and
                            // the click still tracked.
                            if (loginService != null) {
                                LogoutDialogUtils.showLogoutDialog(R.string.exiting);

                                loginService.safeLogoutAll(true);

                                mSettingController.destroyWWFloat();
                            }
                            topActivityFinish();

                            TrackMap trackMap = new TrackMap();
                            trackMap.put("spm",
                                "a27e9.Page_suppliermine.quit_current.1");
                            BusinessTrackInterface.getInstance().onClickEvent(
                                "suppliermine",
                                "quit_current",
                                trackMap);
                            break;
                    }
                }
            }).build(currenActivity).show();
        }

    }

    /**
     * Does nothing if no activity was recorded or it has already been garbage collected.
     */
    public void topActivityFinish() {
        if (mNeedFinishActivity != null
                && mNeedFinishActivity.get() != null) {
            mNeedFinishActivity.get().finish();
        }
    }
}
