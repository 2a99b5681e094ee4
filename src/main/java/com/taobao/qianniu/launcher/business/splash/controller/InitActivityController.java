/*
 * Runs the login workflow on its own thread and tells a one-shot listener when it ends. It also
 * answers two start-up questions: whether the workflow must run again, and whether the guide pages
 * should show. checkWorkflow merges a recover bundle into the caller's Bundle, builds a
 * LoginWorkflow from it, hooks its finish node, and hands it to the shared DefaultWrokflowEngine.
 * Both the finish node and the code after execute route through finishWorkFlow, which clears the
 * listener after calling it. The listener must be set before the workflow ends, or that end is
 * never reported.
 */
package com.taobao.qianniu.launcher.business.splash.controller;

import android.os.Bundle;
import android.util.Log;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.taobao.daldafen.module.login.aliuser.LoginController;
import com.taobao.daldafen.module.login.auth.manager.AuthManager;
import com.taobao.daldafen.module.login.workflow.biz.LoginWorkflow;
import com.taobao.qianniu.module.login.workflow.core.DefaultWrokflowEngine;
import com.taobao.qianniu.module.login.workflow.core.listener.NodeListener;
import com.taobao.qianniu.module.login.workflow.core.node.Node;

public class InitActivityController extends BaseController {
    private final static String sTAG = "InitActivityController";
    /**
     * Guide-page trigger version codes. needShowIntroducePage scans them from the end, which
     * assumes they are sorted in ascending order.
     */
    private static final int[] sVersions = new int[]{
            101600,
    };

    /**
     * Called at most once per assignment, because finishWorkFlow nulls it after the call.
     */
    private OnFinishCheckWorkflowListener onFinishCheckWorkflow;


    public void checkWorkflow(final Bundle bundle) {
        LoginController.getInstance().cancleUILoginWait();

        //Initialize and create workflow on a separated thread.
        final Thread initThread = new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("PerfTime", "new login workflow");
                Bundle recoverBundle = AuthManager.getInstance().checkAndGetRecoverBundle();
                Log.e("PerfTime", "checkAndGetRecoverBundle");
                // Keys from the recover bundle overwrite the same keys in the caller's Bundle, and
                // the Bundle is changed on this worker thread.
                bundle.putAll(recoverBundle);

                //===========================creat workflow============================

                LoginWorkflow loginWorkflow = new LoginWorkflow(bundle);

                //set listener to control the next Activity startup.
                Node endNode = loginWorkflow.getLoginFinishNode();
                // With no finish node, the only completion notice is the direct call after execute
                // below.
                if (null != endNode) {
                    endNode.setNodeListener(new NodeListener() {

                        @Override
                        public void onNodeFinish() {
                            LogUtil.d(sTAG, "endNode is finished ： ");
                            finishWorkFlow();
                        }

                        @Override
                        public void onWorkflowFinished() {
                            LogUtil.d(sTAG, "endNode is onWorkflowFinished ： ");
                            finishWorkFlow();
                        }

                        @Override
                        public void onSetFail(String errorMsg) {
                            // A failure is only logged, so the listener is not notified from this
                            // path.
                            LogUtil.d(sTAG, "endNode is onSetFail ： " + errorMsg);
                        }
                    });
                }
                DefaultWrokflowEngine.getInstance().execute(loginWorkflow);
                LogUtil.d(sTAG, "Workflow Finished ： ");
                // A missing "login_mode" reads as 0, which counts as "not 2". With mode 2,
                // completion is reported only through the finish node's listener.
                if (bundle.getInt("login_mode") != 2) {
                    finishWorkFlow();
                }
            }
        });
        // Runs at the highest thread priority, so workflow setup competes less with other start-up
        // threads.
        initThread.setPriority(Thread.MAX_PRIORITY);
        initThread.start();
    }


    private void finishWorkFlow() {
        if (onFinishCheckWorkflow != null) {
            onFinishCheckWorkflow.finishCheckWorkflow();
            onFinishCheckWorkflow = null;
        }
    }

    public boolean needExecLoginWorkflow() {
        // Once the engine has completed, the workflow is needed again only when there is no
        // foreground account.
        if (!DefaultWrokflowEngine.getInstance().isCompleted()) {
            return true;
        }

        return CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccount() == null;
    }

    /**
     * 启动页版本号升级控制
     */
    public boolean needShowIntroducePage() {
        boolean showFlag = false;
        int lastVersionCode = PriviVel.global().getInt("last_version_code", -1);
        int currentVersionCode = ConfigManager.getInstance().getVersionCode();
        // Example: sVersions {101600}, stored -1 (the default when nothing is saved), current
        // 101700. 101600 > -1 and 101600 <= 101700, so the page shows and 101700 is stored. On the
        // next launch the stored 101700 >= 101600, so the loop breaks and returns false.
        for (int i = sVersions.length - 1; i >= 0; i--) {
            if (sVersions[i] <= lastVersionCode) {
                break;
            }
            if (sVersions[i] <= currentVersionCode) {
                showFlag = true;
                break;
            }
        }
        if (showFlag) {
            // The stored code only advances when the page is shown, so an install older than every
            // entry keeps its old value.
            PriviVel.global().putInt("last_version_code", currentVersionCode);
        }
        return showFlag;
    }

    public void executeNode(final Node node, final Bundle bundle) {
        submitJob("executeNode", new Runnable() {
            @Override
            public void run() {
                // The node gets the application context rather than an Activity, through
                // BaseController's submitJob.
                node.execute(AppContext.getInstance().getContext(), bundle);
            }
        });
    }

    public void setOnFinishCheckWorkflowListener(OnFinishCheckWorkflowListener mOnFinishCheckWorkflow) {
        this.onFinishCheckWorkflow = mOnFinishCheckWorkflow;
    }

    public interface OnFinishCheckWorkflowListener {
        void finishCheckWorkflow();
    }
}
