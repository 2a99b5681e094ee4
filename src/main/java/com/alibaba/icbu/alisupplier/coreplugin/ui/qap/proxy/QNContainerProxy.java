/*
 * Sits between a QAP container fragment and its QNNavigatorBar, passing most lifecycle and UI
 * calls from the fragment straight to the bar. It adds a few behaviours of its own. It closes the
 * render container with a success result when a payment result page loads, and it offers a plugin
 * evaluation dialog once when the user backs out or closes. It also registers skin proxies for two
 * module groups and feeds touch events to both the render container and the bar. Instances come
 * from ContainerProxyFactory, which wires the bar before handing it over.
 */
package com.alibaba.icbu.alisupplier.coreplugin.ui.qap.proxy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.DynamicModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.TextViewItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.ViewBackgroundModuleProxy;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreplugin.ui.EvaluatePluginDialog;
import com.alibaba.icbu.alisupplier.coreplugin.ui.qap.QAPContainerFragment;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.track.IpcTrackUtilWrapper;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.taobao.qui.component.titlebar.CoTitleBar;

import java.util.HashMap;
import java.util.List;

public class QNContainerProxy {
    private QAPContainerFragment mFragment;
    private QAPRenderContainer mQAPRenderContainer;
    private QNNavigatorBar mQNContainerView;
    private IAccount mAccount;
    /**
     * Copied once from the account at construction and stays 0 when no account is given.
     */
    protected long userId;

    protected QNContainerProxy(QAPContainerFragment fragment, IAccount account, QAPRenderContainer qapRenderContainer, QNNavigatorBar qnContainerView){
        this.mFragment = fragment;
        this.mQAPRenderContainer = qapRenderContainer;
        this.mAccount = account;
        this.mQNContainerView = qnContainerView;
        // Back and close both run the evaluation check, so either way of leaving can trigger the
        // dialog.
        mQNContainerView.setNavigatorListener(new QNNavigatorBar.INavigatorListener() {
            @Override
            public void onClose() {
                checkIfNeedEvaluatePlugin();
            }

            @Override
            public void onBack() {
                checkIfNeedEvaluatePlugin();
            }
        });

        if(mAccount != null){
            userId = mAccount.getUserId();
        }
    }

    public long getUserId(){return userId;}

    /**
     * A page URL starting with the Alipay cashier async payment result address, over http or
     * https, closes the container. It first sets result RESULT_OK with success=true.
     */
    public void onViewCreated(View view, String url){
        // The bar gets the view before the URL check, so it is notified even when the container
        // then closes.
        mQNContainerView.onViewCreated(view);
        if (StringUtils.startsWith(url,"http://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=")
                ||StringUtils.startsWith(url,"https://wapcashier.alipay.com/cashier/asyn_payment_result.htm?orderId=")) {
            Bundle bundle = new Bundle();
            bundle.putBoolean("success",true);
            mQAPRenderContainer.setResult(Activity.RESULT_OK,bundle);
            mQAPRenderContainer.close();
        }
    }

    public void onProgress(int progress){
        mQNContainerView.onProgress(progress);
    }

    public void onViewRefreshed(){
        mQNContainerView.onViewRefreshed();
    }

    public void onError(String error, String description){
        mQNContainerView.onError(error, description);
    }

    public void reset(){
        mQNContainerView.reset("");
    }

    public void onDestroy(){
        mQNContainerView.onDestroy();
    }

    public boolean onBack(){
        return mQNContainerView.onBack();
    }

    public void init(){
        mQNContainerView.init();

        mFragment.getArguments().getString("qap_module_type");
    }

    public void onHiddenChanged(boolean hidden){
        mQNContainerView.onHiddenChanged(hidden);
    }

    public boolean onActivityReuslt(int requestCode, int resultCode, Intent data)
    {
        return false;
    }

    public void onPause(){
    }

    /**
     * Shows the dialog only when the account has a user id, the container has an app key, the
     * account's need_evaluate_plugin flag is true and its evaluable_plugins list contains this app
     * key. For example, with the flag set and the list ["k1","k2"], a container with key k2 logs a
     * click event, opens the dialog and clears the flag, so the next back or close does nothing.
     */
    private void checkIfNeedEvaluatePlugin() {
        if(mAccount != null && mAccount.getUserId() != null && mQAPRenderContainer.getAppKey() != null) {
            if ((PriviVel.account(String.valueOf(mAccount.getUserId()))).getBoolean("need_evaluate_plugin", false)) {
                List<String> evaluablePlugins = PriviVel.getListValue(String.valueOf(mAccount.getUserId()), "evaluable_plugins", String.class);
                if(evaluablePlugins != null && evaluablePlugins.contains(mQAPRenderContainer.getAppKey())){
                    HashMap<String, String> params = new HashMap<String, String>();
                    params.put("longNick", mAccount.getLongNick());
                    params.put("plugin", mQAPRenderContainer.getAppName());
                    IpcTrackUtilWrapper.ctrlClickWithParam("Page_Alisupplier", "a271x.11427699", "button-show-evaluate", params);
                    // The app id must parse as a long. If it does not, parseLong throws before the
                    // flag below is cleared, so the flag stays set.
                    EvaluatePluginDialog.start(mFragment.getActivity(), mAccount.getUserId(), Long.parseLong(mQAPRenderContainer.getAppId()), mQAPRenderContainer.getAppKey(), mQAPRenderContainer.getAppName());
                    (PriviVel.account(String.valueOf(mAccount.getUserId()))).putBoolean("need_evaluate_plugin", false);
                }
            }
        }
    }

    /**
     * Only the ROOT_QNFAQS and ROOT_FW groups register proxies. Both get the action bar
     * background, and ROOT_FW also gets a proxy for the title view.
     */
    public void registerSkinModuleProxy(){
        CoTitleBar actionBar = mQNContainerView.getActionBar();
        if(ModuleCodeInfo.ROOT_QNFAQS.equals(mFragment.getGroupModuleInfo())){
            ViewBackgroundModuleProxy backgroundModuleProxy = new ViewBackgroundModuleProxy(ModuleCodeInfo.ROOT_QNFAQS, mFragment.getGroupModuleInfo(), actionBar, new AbsItemModuleProxy.ModuleConfig(R.drawable.actionbar_bg, true).tag("top_"));
            DynamicModuleProxy.getInstance().registerItemModuleProxy(backgroundModuleProxy);
        }
        else if(ModuleCodeInfo.ROOT_FW.equals(mFragment.getGroupModuleInfo())){
            ViewBackgroundModuleProxy backgroundModuleProxy = new ViewBackgroundModuleProxy(ModuleCodeInfo.ROOT_FW, mFragment.getGroupModuleInfo(), actionBar, new AbsItemModuleProxy.ModuleConfig(R.drawable.actionbar_bg, true).tag("top_"));
            DynamicModuleProxy.getInstance().registerItemModuleProxy(backgroundModuleProxy);
            // The title view is null when there is no action bar or title action. setText is
            // overridden to do nothing, so this proxy never changes the title text.
            TextViewItemModuleProxy itemModuleProxy = new TextViewItemModuleProxy(ModuleCodeInfo.ROOT_FW, mFragment.getGroupModuleInfo(), actionBar!=null && actionBar.getTitleAction() != null? (TextView)actionBar.getTitleAction().getView():null, new AbsItemModuleProxy.ModuleConfig(R.dimen.text_title_large, R.color.white, null, true).tag("top_")){
                @Override
                public void setText(String text) {

                }
            };
            DynamicModuleProxy.getInstance().registerItemModuleProxy(itemModuleProxy);
        }
    }

    /**
     * Both targets receive every event, whatever either does with it, and false is always
     * returned.
     */
    public boolean dispatchTouchEvent(MotionEvent ev) {
        mQAPRenderContainer.dispatchTouchEvent(ev);
        mQNContainerView.dispatchTouchEvent(ev);
        return false;
    }
}
