/*
 * Builds ordered StepExecutor pipelines for account switching and message-center category jumps,
 * and runs each one as a background task. The switch pipelines optionally log in, then switch,
 * then configure modules. They finish with a delayed success tip and return the executor's boolean
 * result through an optional callback. The jump pipelines either go straight to the category
 * detail or first switch accounts and open a page.
 */
package com.taobao.daldafen.module.login.mutilaccount.model;

import android.content.Context;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.app.seller.R;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.module.login.mutilaccount.step.ConfigModuleStep;
import com.taobao.daldafen.module.login.mutilaccount.step.JumpStep;
import com.taobao.daldafen.module.login.mutilaccount.step.LoginStep;
import com.taobao.daldafen.module.login.mutilaccount.step.MCCagetgoryDetailJumpStep;
import com.taobao.daldafen.module.login.mutilaccount.step.StepExecutor;
import com.taobao.daldafen.module.login.mutilaccount.step.SwitchAccountStep;
import com.taobao.daldafen.module.login.utils.ImLog;

import java.util.HashMap;

public class StepLoadingController {

    private static final String TAG = "StepLoadingController";

    /**
     * Adds a LoginStep before the switch and passes true to ConfigModuleStep, unlike
     * invokeSwitchAccount, which skips the login and passes false.
     */
    public void invokeLoginSwitchAccount(final String account, final int from, final SwitchResultCallback callback) {
        if(ImLog.debug()){
            ImLog.dLogin(TAG, "invokeLoginSwitchAccount. account="+account+",from="+from);
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                // Steps are added in the order they are meant to run: login, then switch, then
                // module configuration. The success tip uses FINISH_DELAY_TIME as its delay.
                boolean result = new StepExecutor()
                        .addStep(new LoginStep(account))
                        .addStep(new SwitchAccountStep(account, from))
                        .addStep(new ConfigModuleStep(true))
                        .setDelayFinish(AppContext.getInstance().getContext().getString(R.string.layout_client_module_suc_tip), FINISH_DELAY_TIME).execute();
                // The callback is optional, and it is invoked on the background task thread rather
                // than the caller's.
                if (callback != null) {
                    callback.invokeSwitchAccount(result);
                }
            }
        }, "login_switch", false);
    }


    /**
     * Switches without logging in first, for an account that presumably already has a session.
     */
    public void invokeSwitchAccount(final String account, final int from, final SwitchResultCallback callback) {
        if(ImLog.debug()){
            ImLog.dLogin(TAG, "invokeSwitchAccount. account="+account+",from="+from);
        }
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                boolean result = new StepExecutor()
                        .addStep(new SwitchAccountStep(account, from))
                        .addStep(new ConfigModuleStep(false))
                        .setDelayFinish(AppContext.getInstance().getContext().getString(R.string.layout_client_module_suc_tip), FINISH_DELAY_TIME).execute();
                if (callback != null) {
                    callback.invokeSwitchAccount(result);
                }
            }
        }, "switch_acc", false);
    }

    /**
     * Runs only the category jump step, with its flag set to false, and with no account switch or
     * completion callback.
     */
    public void jumpMCDetail(final Context context, final String accountId, final String categoryId, final String type, final String sourcePage, final String pageInfo, final HashMap<String, String> params) {
        ThreadManager.getInstance().submit(() -> {
            MCCagetgoryDetailJumpStep jumpStep = new MCCagetgoryDetailJumpStep(context, accountId, categoryId, false, type, sourcePage, pageInfo, params);
            new StepExecutor().addStep(jumpStep).execute();
        }, "no_switch_jump_mc_detail", false);
    }

    public void switchAccountAndJumpMCDetail(final Context context, final String accountId, final String categoryId, final int swicthAccountFrom, final String type, final String sourcePage, final String pageInfo, final HashMap<String, String> params) {
        ThreadManager.getInstance().submit(() -> {
            SwitchAccountStep switchStep = new SwitchAccountStep(accountId, swicthAccountFrom);
            ConfigModuleStep configStep = new ConfigModuleStep(false);
            MCCagetgoryDetailJumpStep jumpStep1 = new MCCagetgoryDetailJumpStep(context, accountId, categoryId, true, type, sourcePage, pageInfo, params);
            JumpStep jumpStep2 = new JumpStep(context);
            // The generic JumpStep is added before the category jump even though it is declared
            // second, so the category step runs last with its flag set to true.
            new StepExecutor().addStep(switchStep).addStep(configStep).addStep(jumpStep2).addStep(jumpStep1).execute();
        }, "no_switch_jump_mc_detail", false);
    }


    /**
     * Receives the overall pipeline result from the background thread.
     */
    public interface SwitchResultCallback {
        void invokeSwitchAccount(boolean result);
    }

    /**
     * The delay passed to setDelayFinish by both switch pipelines, in whatever unit StepExecutor
     * expects.
     */
    static final int FINISH_DELAY_TIME = 400;
}
