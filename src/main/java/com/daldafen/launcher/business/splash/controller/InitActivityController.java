/*
 * Runs the splash screen's startup checks: whether a login is needed, the login workflow, and
 * detection of a version change. startLoginWorkflow merges a recovery bundle into the caller's
 * bundle and builds a LoginWorkflow. It runs the workflow through the workflow engine singleton on
 * a dedicated thread. Completion is reported once to the listener from setFinishListener, either
 * by the end node's listener or right after execution returns. Set the listener before starting
 * the workflow, because notifyCheckFinished drops it after the first report.
 */
package com.daldafen.launcher.business.splash.controller;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.workflow.biz.LoginWorkflow;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.listener.NodeListener;
import com.taobao.qianniu.module.login.workflow.core.node.Node;

public class InitActivityController extends BaseController {
    /**
     * Receives a single completion report; it is cleared after firing, so any later report is
     * ignored.
     */
    private OnFinishCheckWorkflowListener finishListener;

    private static final String sTAG = "InitActivityController";

    static {
        ReportUtil.by(-1871851986);
    }

    public void runNode(final Node node, final Bundle bundle) {
        final String ns = "executeNode";
        // The node runs through the base controller's job queue under the name "executeNode", with
        // the application context rather than an activity.
        submitJob(ns, new Runnable() {
            @Override
            public void run() {
                node.execute(AppContext.getInstance().getContext(), bundle);
            }
        });
    }

    public boolean needsLogin() {
        // Login is skipped only when the engine has completed and a foreground account exists; a
        // completed engine with a null account still returns true.
        return !DefaultWrokflowEngine.getInstance().isCompleted() ||
                AccountManager.getInstance().getForeAccount() == null;
    }

    public void startLoginWorkflow(final Bundle bundle) {
        LoginController.getInstance().cancleUILoginWait();
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("PerfTime", "new login workflow");
                // Entries from the recovery bundle overwrite same-key entries, so the caller's
                // bundle is changed in place.
                Bundle tBundle = AuthManager.getInstance().checkAndGetRecoverBundle();
                Log.e("PerfTime", "checkAndGetRecoverBundle");
                bundle.putAll(tBundle);

                LoginWorkflow loginWorkflow = new LoginWorkflow(bundle);
                Node endNode = loginWorkflow.getEndNode();
                if (endNode != null) {
                    // Finishing the node or the workflow reports completion; a failure is only
                    // logged, so this listener never reports it.
                    endNode.setNodeListener(new NodeListener() {
                        @Override
                        public void onNodeFinish() {
                            LogUtil.d("InitActivityController", "endNode is finished ： ");
                            notifyCheckFinished();
                        }

                        @Override
                        public void onWorkflowFinished() {
                            LogUtil.d("InitActivityController", "endNode is onWorkflowFinished ： ");
                            notifyCheckFinished();
                        }

                        @Override
                        public void onSetFail(String msg) {
                            LogUtil.d("InitActivityController", "endNode is onSetFail ： " + msg);
                        }
                    });
                }

                // Blocks this worker thread until the engine returns.
                DefaultWrokflowEngine.getInstance().execute(loginWorkflow);
                LogUtil.d("InitActivityController", "Workflow Finished ： ");
                // Bundle.getInt gives 0 for a missing key, so a bundle without a mode reports
                // here. A later report from the end node then finds the listener already cleared
                // and does nothing.
                if(bundle.getInt("login_mode") != 2) {  // in login mode 2 only the end node listener notifies
                    notifyCheckFinished();
                }
            }
        });
        // The workflow gets its own thread at maximum priority, so the caller returns at once.
        thread.setPriority(Thread.MAX_PRIORITY);
        thread.start();
    }

    private void notifyCheckFinished() {
        if (finishListener != null) {
            finishListener.finishCheckWorkflow();
            finishListener = null;
        }
    }

    public void setFinishListener(OnFinishCheckWorkflowListener listener) {
        finishListener = listener;
    }

    /**
     * Compares the stored "last_version" with the current version name and stores the current one
     * when they differ. Only the first call after a change returns true: with "" stored and "5.0"
     * current it returns true and stores "5.0", and the next call returns false.
     */
    public boolean checkVersionChanged() {
        String lastVersionId = PriviVel.global().getString("last_version", "");
        String currentVersionId = ConfigManager.getInstance().getVersionName();
        boolean versionChanged = !StringUtils.equals(currentVersionId, lastVersionId);

        if (versionChanged) {

            PriviVel.global().putString("last_version", currentVersionId);
        }

        return versionChanged;
    }


    public interface OnFinishCheckWorkflowListener {
        void finishCheckWorkflow();
    }

    public interface OnfinishedCheck {
        void finshedCheckFlow();
    }


}
