/*
 * Builds the QAP page fragment for a tab off the main thread and reports the outcome as a
 * GetCirclesQAPFragmentEvent on the message bus. submitGetCirclesQAPFragment turns the tab into a
 * QAPAppPageIntent, either by parsing its page JSON or from its pageUrl with a fresh UUID and
 * account data. It then hides the page's own action bar through the arguments bundle and asks IWB
 * for the fragment. Whatever happens, exactly one event is posted per call, so the caller learns
 * the result only through that event.
 */
package com.taobao.daldafen.desktop.circle;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.controller.QAPController;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPContainerStartParam;
import com.alibaba.icbu.alisupplier.coreplugin.qap.QAPWeexUserTrackAdapter;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IWB;
import com.alibaba.icbu.iwb.extension.QAPSDKManager;
import com.alibaba.icbu.iwb.extension.bridge.BridgeResult;
import com.alibaba.icbu.iwb.extension.exceptions.StartAppException;
import com.alibaba.icbu.iwb.extension.plugin.QAPAppPageIntent;
import com.alibaba.icbu.iwb.extension.util.IWBLogUtils;
import com.taobao.android.qthread.ThreadManager;

import java.util.UUID;

/**
 * 头条中Tab操作控制类:用于获取qapFragment
 */
public class QapCirclesController {

    /**
     * Returns at once. userId selects the account in both branches, and the same tab object is put
     * into the event.
     */
    public static void submitGetCirclesQAPFragment(final long userId, final CirclesTab tab) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                GetCirclesQAPFragmentEvent guideEvent = new GetCirclesQAPFragmentEvent();
                guideEvent.tabInfo = tab;
                try {
                    String pageStr = tab.getPage();
                    String pageUrl = tab.getPageUrl();

                    QAPAppPageIntent appIntent = null;
                    // page wins over pageUrl; when both are blank, appIntent stays null and the
                    // else branch below only logs.
                    if (StringUtils.isNotBlank(pageStr)) {
                        QAPContainerStartParam param = JSON.parseObject(pageStr, QAPContainerStartParam.class);
                        appIntent = QAPController.parseQAPContainerStartParam(userId, null, param);
                    } else if (StringUtils.isNotBlank(pageUrl)) {
                        appIntent = new QAPAppPageIntent(16);
                        appIntent.setPageValue(tab.getPageUrl());
                        appIntent.setPageParams(new JSONObject());
                        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
                        appIntent.setSpaceId(account.getLongNick());
                        // The UUID ties the user-track init below to any later troubleshooting
                        // report.
                        appIntent.setUuid(UUID.randomUUID().toString());

                        // userTrack
                        new QAPWeexUserTrackAdapter().operationInit("10726", "21281452", "", "", "", tab.getPageUrl(), account, appIntent.getUuid());
                    }
                    if (appIntent != null){
                        Bundle bundle = appIntent.getArgumentsBundle();
                        // Creating the bundle when it is missing guarantees the flag below reaches
                        // the page.
                        if (bundle == null) {
                            bundle = new Bundle();
                            appIntent.setArgumentsBundle(bundle);
                        }
                        // CirclesMainQAPContainer draws its own ActionBar, so the page's bar is
                        // turned off.
                        bundle.putBoolean("extraShowActionBar", false);

                        Fragment oneHotFragment = null;
                        try {
                            oneHotFragment = IWB.getInstance().getPageFragment(AppContext.getInstance().getContext(), appIntent);
                        } catch (StartAppException e) {
                            IWBLogUtils.w("无法创建QAP容器！" + tab);
                            // The exception type becomes the text the container shows in its
                            // toast.
                            guideEvent.message = e.getType();
                            BridgeResult result = new BridgeResult();
                            result.setErrorCode("QAP_FAILURE");
                            result.setErrorMsg(e.getMessage());
                            QAPSDKManager.getInstance().getUserTrackAdapter()
                                    .onTroubleShooting(appIntent.getUuid(),
                                            AppContext.getInstance().getContext().getString(R.string.circles_video_downgrade_judgment), false, result.getResult());
                            e.printStackTrace();
                        }
                        if (oneHotFragment == null) {
                            guideEvent.success = false;
                            // Returning here still runs the finally block, so a failed event is
                            // posted.
                            return;
                        }
                        guideEvent.fragment = oneHotFragment;
                        guideEvent.success = true;
                    } else {
                        IWBLogUtils.w("获取pageUrl或者page失败！" + tab);
                    }
                } catch (Exception e) {
                    IWBLogUtils.e("创建QAP容器时遇到异常！" + tab, e);
                    guideEvent.message = e.getMessage();
                } finally {
                    // Posting in finally means every path, including the null-intent one, sends
                    // exactly one event.
                    MsgBus.postMsg(guideEvent);
                }
            }
        }, "getCirclesQAPFragment", false);
    }

    /**
     * success defaults to false; fragment is set only on success, and message only on the
     * exception paths.
     */
    public static class GetCirclesQAPFragmentEvent extends MsgRoot {
        public boolean success = false;
        public Fragment fragment;
        public CirclesTab tabInfo;
        public String message;
    }

}
