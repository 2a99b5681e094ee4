/*
 * Builds a container page fragment in a task submitted to ThreadManager, then reports it through
 * FragmentCreateCallback. The task turns the start parameters into a page intent for the account,
 * forces the action bar off in its arguments, and asks IWB for the page fragment. Each failure
 * path builds a message that includes the app key, and the caller receives it through onFailed.
 * The callback runs inside the submitted task rather than on the caller's thread.
 * TangoPageReuseManager is the hook a reused page fragment implements, for example
 * TangoAirWeexFragment.
 */
package com.alibaba.mobileim.kit.chat.tango.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPContainerStartParam;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.android.qthread.ThreadManager;

public class TangoFragmentManager {

    private TangoFragmentManager() {

    }

    /**
     * Returns at once; the outcome arrives later through callback.onCreated or callback.onFailed,
     * called from the submitted task.
     */
    public static void asyncGetQAPFragment(final long accountId, final QAPContainerStartParam param,
                                           final FragmentCreateCallback callback) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                String errorMessage = null;
                Fragment fragment = null;
                try {
                    QAPAppPageIntent containerStartParam = QAPController.parseQAPContainerStartParam(accountId, null, param);
                    // A null intent means no page could be resolved for this app key, so the task
                    // reports failure and returns before any fragment is built.
                    if (containerStartParam == null) {
                        errorMessage = "获取pageUrl或者page失败！" + param.getAppKey();
                        IWBLogUtils.w(errorMessage);
                        callback.onFailed(errorMessage);
                        return;
                    }
                    Bundle bundle = containerStartParam.getArgumentsBundle();
                    // Creates and attaches an empty bundle when the intent has none, so the
                    // action-bar flag is always set before the fragment is created.
                    if (bundle == null) {
                        bundle = new Bundle();
                        containerStartParam.setArgumentsBundle(bundle);
                    }
                    bundle.putBoolean("extraShowActionBar", false);
                    try {
                        fragment = IWB.getInstance().getPageFragment(CoreApiImpl.getInstance().getContext(), containerStartParam);
                    } catch (StartAppException e) {
                        errorMessage = "无法创建QAP容器！" + param.getAppKey();
                        IWBLogUtils.w(errorMessage);
                        callback.onFailed(errorMessage);
                        BridgeResult bridgeResult = new BridgeResult();
                        bridgeResult.setErrorCode("QAP_FAILURE");
                        bridgeResult.setErrorMsg(e.getMessage());
                        QAPSDKManager.getInstance().getUserTrackAdapter().onTroubleShooting(containerStartParam.getUuid(), CoreApiImpl.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment), false,bridgeResult.getResult());
                        e.printStackTrace();
                        return;
                    }
                } catch (Exception e) {
                    errorMessage = "创建QAP容器时遇到异常！" + param.getAppKey();
                    IWBLogUtils.e(errorMessage, e);
                }

                if (fragment != null) {
                    callback.onCreated(fragment);
                } else {
                    callback.onFailed(errorMessage);
                }
            }
        }, "getTangoFragment", false);
    }

    /**
     * Implementations should expect either callback on a non-UI thread and hand UI work to the
     * main thread themselves.
     */
    public interface FragmentCreateCallback {
        void onCreated(Fragment fragment);

        void onFailed(String errorMsg);
    }

    /*
     * 页面复用时, 需要根据业务场景下发一些通知/事件给JS.
     *
     */
    public interface TangoPageReuseManager {
        /**
         * TangoAirWeexFragment takes these two strings as a conversation id and a bundle URL and
         * forwards both to its page.
         */
        void onPageReuse(String oldContent, String newContent);

        /**
         * Sent when the page is about to be kept alive; TangoAirWeexFragment forwards this to its
         * page as a global JS event.
         */
        void onKeepAlive();
    }
}
