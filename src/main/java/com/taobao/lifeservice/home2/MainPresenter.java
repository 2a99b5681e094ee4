/*
 * Presents the home container page: it holds the view weakly, loads the container configuration
 * through ContainerDataLoader into a MainModel, and pushes tabs, page content, background lines
 * and location into the view. The setters must be called before init, because init and initModel
 * read mRedirectUrl, mUsePhoneTime and mOrangeGroupName. Tab clicks change the selected page in
 * the model and redraw the view from it. needReloadContainerConfig compares the remote Orange
 * configuration with the loaded configData and may restart the container through a reload URL.
 * performLogic runs a logic component taken from the selected page.
 */
package com.taobao.lifeservice.home2;

import android.app.Activity;
import android.content.Context;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.text.TextUtils;
import android.view.View;

import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.home2.component.logic.TBLSLogicComp;
import com.taobao.lifeservice.home2.component.logic.TBLSLogicCompFactory;
import com.taobao.lifeservice.home2.component.logic.TBLSLogicCompProtocol;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.model.BackgroundModel;
import com.taobao.lifeservice.home2.model.MainModel;
import com.taobao.lifeservice.home2.model.PageModel;
import com.taobao.lifeservice.home2.model.TabBarItemModel;
import com.taobao.lifeservice.home2.module.ContainerDataLoader;
import com.taobao.lifeservice.home2.utils.NavigateHelper;
import com.taobao.lifeservice.home2.view.GetHomeDialog;
import com.taobao.orange.OrangeConfig;
import com.ut.mini.UTHitBuilders;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class MainPresenter implements MainInterface.ProvidedPresenterOps, MainInterface.RequiredPresenterOps {

    // init params
    private String mRedirectUrl = null;
    /**
     * Appended to the reload URL in needReloadContainerConfig only when the elapsed-time check
     * there passes, which it does when no refresh timestamp was set.
     */
    private String mReloadRedirectUrl = null; // 对mRedirectUrl UrlEncode处理后的副本
    private ContainerConfigData configData = null;
    /**
     * Zero turns off the 2000 ms throttle in needReloadContainerConfig; any positive value is
     * compared with the current time in milliseconds.
     */
    private long mRefreshConfigTimestamp = 0; // 判断是否需要刷新Container

    private boolean mUsePhoneTime = false;
    private boolean mContainerReload = false;
    private String mOrangeGroupName = null;
    /**
     * When non-empty, it is URL-encoded and added to the reload URL as the url parameter.
     */
    private String mReloadContentUrl = null;

    /**
     * 要求VIew层对自身Presenter的约束
     */
    WeakReference<MainInterface.RequiredViewOps> mView;

    /**
     * 对要求Presenter层对其Model的约束
     */
    MainInterface.ProvidedModelOps    mModel;

    // Container中URl传递的参数
    private String mUrlQueryString = null;

    public String getUrlQueryString() {
        return mUrlQueryString;
    }

    public void setUrlQueryString(String mUrlQueryString) {
        this.mUrlQueryString = mUrlQueryString;
    }

    public String getOrangeGroupName(){
        return this.mOrangeGroupName;
    }

    public void setOrangeGroupName(String groupName) {
        this.mOrangeGroupName =groupName;
    }

    public String getReloadContentUrl(){
        return this.mReloadContentUrl;
    }

    public void setReloadContentUrl(String reloadContentUrl) {
        mReloadContentUrl = reloadContentUrl;
    }

     public void setUsePhoneTime(boolean use){
        mUsePhoneTime = use;
    }

    public void setRefreshConfigTimestamp(long timestamp){
        mRefreshConfigTimestamp = timestamp;
    }

    public void setContainerReload(boolean containerReload) {
        mContainerReload = containerReload;
    }

    /**
     * A null argument is ignored, so an earlier URL stays in place. For example, "/x?a=1" gives
     * the encoded copy "%2Fx%3Fa%3D1"; if UTF-8 were unsupported, the raw URL is kept instead.
     */
    public void setRedirectUrl(String redirectUrl) {
        if(redirectUrl !=null) {
            mRedirectUrl = redirectUrl;
            try {
                mReloadRedirectUrl = URLEncoder.encode(redirectUrl, "UTF-8");
            }catch (UnsupportedEncodingException e) {
                mReloadRedirectUrl = redirectUrl;
            }
        }
    }

    /**
     * Only a weak reference is kept, so the presenter does not keep the view alive; the model is
     * not built until init runs.
     */
    public MainPresenter(MainInterface.RequiredViewOps view) {
        // 使用弱引用持有View层UI对象
        mView = new WeakReference<>(view);
    }

    /**
     * initModel must run first, because the page lookup below needs mModel. A redirect URL that
     * maps to a page preselects that page; otherwise the activity is finished and the URL is
     * opened instead.
     */
    public void init(MainInterface.RequiredViewOps view) {
        initModel();
        // 根据URL初始化板块
        if(mModel !=null && !TextUtils.isEmpty(mRedirectUrl)) {
            String selectPage = mModel.getPageNameByUrl(mRedirectUrl);
            if(!TextUtils.isEmpty(selectPage)) {
                mModel.setSelectedPageName(selectPage);
            } else {
                // The cast requires the view implementation to be an Activity; any other
                // implementation throws ClassCastException here.
                Activity activity = (Activity) mView.get();
                if(activity!=null) {
                    activity.finish();
                    mView.get().navToUrl(mRedirectUrl);
                }
            }
            // Cleared so that a later init does not redirect again; the encoded copy in
            // mReloadRedirectUrl is kept.
            mRedirectUrl =null;
        }
        // 初始化View
        initView(view);
    }

    /**
     * Replaces configData and mModel on each call; the error dialog appears only when the current
     * environment index is non-zero and loading reported an error.
     */
    private void initModel() {
        configData =ContainerDataLoader.load(mUsePhoneTime, mOrangeGroupName);
        mModel = MainModel.get(configData);

        //根据日常和预发环境显示提示框
        if(EnvironmentSwitcher.getCurrentEnvIndex()!=0 && configData.orangeConfigLoadErrorInfo !=null) {
            GetHomeDialog dlg = new GetHomeDialog(getActivity(), configData.orangeConfigLoadErrorInfo);
            dlg.show();
        }
    }

    /**
     * Draws the bottom line, header background and footer, then the tabs and the selected page.
     * Before the page name changes, the tracker is told that the current page disappeared and
     * appeared again. The page's own top line is used when it is shown; otherwise the shared
     * TOP_LINE background is used.
     */
    private void initView(MainInterface.RequiredViewOps view) {
        updateBottomLine(view);
        updateHeadBg(view);
        updateFooter(view);
        view.updateTab(mModel.getBottomTabs(), mModel.getTabStyle(), configData.getConfig().tabbarInvisible);
        // 根据Main模版展示相应的View
        String pageName = mModel.getSelectedPageName();
        PageModel pageModel = mModel.getPageByPageName(pageName);
            if (pageModel != null) {
             TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(mView.get());
             TagAnalytics.getInstance("daojia").getTracker().pageAppearDonotSkip(mView.get());
             TagAnalytics.getInstance("daojia").getTracker().updatePageName(mView.get(), pageModel.maiDianPageName);
                view.updatePage(pageModel, true);
                if (pageModel.getTopLineModel().show) {
                    updateTopLine(view, pageModel.getTopLineModel());
                } else {
                    updateTopLine(view, mModel.getBackgroundModel(MainModel.BackgroundType.TOP_LINE));
                }
                view.updateLocation(pageModel.location, pageModel.locationTextColor,pageModel.locationIconUrl,pageModel.getLocationBackgroundModel());
            }
        }

    /**
     * If there is no selected page or its title background is hidden, a transparent background is
     * sent so that the view still receives a model and clears any earlier one.
     */
    private void updateHeadBg(MainInterface.RequiredViewOps view){
        String pageName = mModel.getSelectedPageName();
        PageModel pageModel = mModel.getPageByPageName(pageName);
        if(pageModel!=null && pageModel.getTitleBackgroundModel().show) {
            view.updateTitleBackground(pageModel.getTitleBackgroundModel());
        } else {
            BackgroundModel backgroundModel = new BackgroundModel();
            backgroundModel.color = "#00000000";
            view.updateTitleBackground(backgroundModel);
        }
    }

    /**
     * A missing or hidden model is replaced by a zero-height transparent one, so the view always
     * gets a non-null model and any earlier line is cleared.
     */
    private void updateTopLine(MainInterface.RequiredViewOps view, BackgroundModel backgroundModel) {
        if (backgroundModel != null && backgroundModel.show) {
            view.updateTopLine(backgroundModel);
        } else {
            backgroundModel = new BackgroundModel();
            backgroundModel.height = 0;
            backgroundModel.color = "#00000000";
            view.updateTopLine(backgroundModel);
        }
    }

    /**
     * Uses the same zero-height transparent fallback as updateTopLine and passes along the
     * config's tabbarInvisible flag.
     */
    private void updateBottomLine(MainInterface.RequiredViewOps view) {
        BackgroundModel backgroundModel = mModel.getBackgroundModel(MainModel.BackgroundType.BOTTOM_LINE);
        if(backgroundModel!=null && backgroundModel.show) {
            view.updateBottomLine(backgroundModel,configData.getConfig().tabbarInvisible);
        } else {
            backgroundModel = new BackgroundModel();
            backgroundModel.height = 0;
            backgroundModel.color = "#00000000";
            view.updateBottomLine(backgroundModel,configData.getConfig().tabbarInvisible);
        }
    }

    /**
     * Unlike the line updates, a null footer model leaves the footer untouched because no fallback
     * is sent.
     */
    private void updateFooter(MainInterface.RequiredViewOps view) {
        BackgroundModel backgroundModel = mModel.getBackgroundModel(MainModel.BackgroundType.FOOTER);
        if(backgroundModel!=null) {
            view.updateFooterBackground(backgroundModel);
        }
    }

    // 处理底部Tab栏点击
    @Override
    public void handleTabClick(View v, boolean selected, String id) {

        // Deselect events are ignored; only the tab becoming selected does any work.
        if (!selected) {
            return;
        }

        // An unknown tab id returns before any tracking or change of selection.
        TabBarItemModel item = mModel.getTabByCId(id);
        if(item == null) {
            return;
        }
        UTHitBuilders.UTControlHitBuilder builder =
            new UTHitBuilders.UTControlHitBuilder(item.maiDianPageName, item.maiDianControlName);
        TagAnalytics.getInstance("daojia").getTracker().send(builder.build());

        // The selection is stored even when no page matches the name; in that case the view is not
        // redrawn below.
        mModel.setSelectedPageName(item.pageName);
        PageModel pageModel = mModel.getPageByPageName(item.pageName);


            TagAnalytics.getInstance("daojia").getTracker().pageDisAppear(mView.get());
            TagAnalytics.getInstance("daojia").getTracker().pageAppearDonotSkip(mView.get());

            if(pageModel!=null) {
                TagAnalytics.getInstance("daojia").getTracker().updatePageName(mView.get(),pageModel.maiDianPageName);
            }

            // Redraws in this order: location, page (with false, whereas initView passes true),
            // header background, then the top line with the same page-or-shared choice as
            // initView.
            if(mView!=null && mView.get() !=null && pageModel!=null) {
                mView.get().updateLocation(pageModel.location, pageModel.locationTextColor,pageModel.locationIconUrl,pageModel.getLocationBackgroundModel());
                mView.get().updatePage(pageModel,false);
                updateHeadBg(mView.get());
            if(pageModel.getTopLineModel().show){
                updateTopLine(mView.get(), pageModel.getTopLineModel());
            } else{
                updateTopLine(mView.get(), mModel.getBackgroundModel(MainModel.BackgroundType.TOP_LINE));
            }
            }
    }

    /**
     * Returns null once the view has been garbage-collected.
     */
    @Override
    public Context getAppContext() {
        if (mView.get() != null) {
            return mView.get().getAppContext();
        }
        return null;
    }

    /**
     * Returns null once the view has been garbage-collected.
     */
    @Override
    public Activity getActivity(){
        if(mView.get()!=null) {
            return mView.get().getActivity();
        }
        return null;
    }
    /**
     * Returns true when a reload is needed, but navigates only when it decides the reload itself.
     * Throttle example: with a timestamp of 10000 and now at 11500, 1500 < 2000, so it returns
     * false without reading the config.
     */
    @Override
    public boolean needReloadContainerConfig(DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo, boolean checkAddress){
        // 两次重新加载配置间隔需要大于2000毫秒
        long now = 0;
        if(mRefreshConfigTimestamp>0) {
            now =System.currentTimeMillis();
            if(now - mRefreshConfigTimestamp<2000) {
                return false;
            }
        }
        boolean needReload =false;
        // 通过橙色取容器配置表内容
        String orangeContainerConfig = OrangeConfig.getInstance().getConfig(mOrangeGroupName,"containerConfig",null);
        // An empty or absent remote config leaves needReload false, so nothing happens.
        if(!TextUtils.isEmpty(orangeContainerConfig)){
            // With no config loaded yet, any remote content triggers a reload.
            if(configData==null){
                needReload =true;
            }else{
                // Remote content that fails validation for this address returns false, so no
                // reload happens.
                if(!ContainerDataLoader.validateConfigContent(orangeContainerConfig, arriveAddressInfo)){
                    return false;
                }
                // A change in content returns true without building the URL or finishing the
                // activity, so the caller has to act on it.
                if(!orangeContainerConfig.equals(configData.containerConfigContent)) {
                    // 配置内容已变化，直接返回而不跳转
                    return true;
                }else {
                    // When the content is the same, a reload is needed only if the config name
                    // chosen for the address differs from the loaded one. A JSON parse failure or
                    // an empty name means no reload.
                    JSONObject configJson =null;
                    try {
                        configJson = new JSONObject(orangeContainerConfig);
                    }catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if(configJson==null){
                        needReload=false;
                    }else{
                        String configName = ContainerDataLoader.getConfigName(configJson, arriveAddressInfo);
                        if(TextUtils.isEmpty(configName)||configName.equals(configData.containerConfigName)){
                            needReload =false;
                        }else{
                            needReload =true;
                        }
                    }
                }
            }
        }

        if(needReload) {// 重新加载刷新container
            // The reload URL gets the current time, then an optional redirect, the group name, an
            // optional content URL and an optional raw query string.
            String url = "https://h5.m.example/app/daojia/www/index/index.html?containerReload=true";
            url = String.format("%s&refreshConfigT=%d",url, System.currentTimeMillis());
            // When the timestamp is 0, now stays 0 and 0 - 0 < 2000, so the redirect is appended.
            // With a positive timestamp, this point is reached only after 2000 ms have passed, so
            // the redirect is left out.
            if(!TextUtils.isEmpty(mReloadRedirectUrl) && now - mRefreshConfigTimestamp<2000) {
                url =String.format("%s&redirectURL=%s", url, mReloadRedirectUrl);
            }
            try {
                url =String.format("%s&ogn=%s",url, URLEncoder.encode(mOrangeGroupName, "UTF-8"));
            }catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                url =String.format("%s&ogn=%s",url, mOrangeGroupName);
            }
            if(!TextUtils.isEmpty(mReloadContentUrl)) {
                try {
                    url =String.format("%s&url=%s",url, URLEncoder.encode(mReloadContentUrl, "UTF-8"));
                }catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    url =String.format("%s&url=%s",url, mReloadContentUrl);
                }
            }
            // The stored query string is appended without encoding, and only when checkAddress is
            // true.
            if(checkAddress &&!TextUtils.isEmpty(getUrlQueryString())) {//额外标记，便于设置url中查询字符串
                url =String.format("%s&%s",url,getUrlQueryString());
            }
            ((Activity) mView.get()).finish();
            NavigateHelper.navigate2Url((Activity) mView.get(), url);
        }

        return needReload;
    }
    /**
     * Uses the selected page's select-scene logic when selectPage is true and its location-scene
     * logic otherwise. The view is passed weakly to the factory as a TBLSLogicCompProtocol, so it
     * must implement that interface. A missing page, missing logic or null component does nothing.
     */
    @Override
    public void performLogic(boolean selectPage, DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo) {
        PageModel pageModel = mModel.getPageByPageName(mModel.getSelectedPageName());
        JSONObject logicInfo = null;
        if(pageModel!=null){
            logicInfo = selectPage?pageModel.mLocationBySelectScenes:pageModel.mLocationByLocationScenes;
            if(logicInfo!=null){
                TBLSLogicComp locationLogiccomp = TBLSLogicCompFactory.logicComp(null, logicInfo, new WeakReference<TBLSLogicCompProtocol>((TBLSLogicCompProtocol) mView.get()));
                if(locationLogiccomp != null){
                    locationLogiccomp.execute();
                }
            }
        }

    }
}
