/*
 * Shows a page body either as a Weex render inside a container or as a URL in a web view, picked
 * from query parameters of the page model's bodyUrl. loadBodyContent decides the mode, and
 * loadPage routes to weexRender or loadWebview only when a refresh is asked for or nothing is
 * rendered yet. Both loaders build the final URL the same way: environment host rewrite, a
 * container flag, address info through UrlHelper, the model's service-type query and spm
 * parameters. The render-listener callbacks put the Weex view into the container, clear the
 * activity's loading state, report dwell time and fall back to the web view on some errors. The
 * rendered flag links setPageModel, loadPage and loadBodyContent, and fragment lifecycle events
 * are passed on to the current Weex instance.
 */
package com.taobao.lifeservice.home2.page;

import android.net.Uri;
import android.os.Bundle;
import android.taobao.mulitenv.EnvironmentSwitcher;
import android.taobao.windvane.extra.uc.WVUCWebView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.icbu.app.seller.R;
import com.taobao.lifeservice.addrsearch.DeliverAddressProvider;
import com.taobao.lifeservice.home2.LifeHomeActivity;
import com.taobao.lifeservice.home2.base.UrlHelper;
import com.taobao.lifeservice.home2.library.location.LocationHelper;
import com.taobao.lifeservice.home2.library.taganalytics.TagAnalytics;
import com.taobao.lifeservice.home2.model.PageModel;
import com.taobao.lifeservice.home2.utils.DensityUtil;
import com.taobao.lifeservice.home2.utils.NetworkUtil;
import com.taobao.lifeservice.home2.utils.ScreenUtil;
import com.taobao.lifeservice.home2.utils.StringUtils;
import com.taobao.lifeservice.home2.view.GetHomeDialog;
import com.taobao.weex.IWXRenderListener;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.common.WXRenderStrategy;
import com.ut.mini.UTHitBuilders;

import java.util.HashMap;
import java.util.Map;

/**
 * Each new Weex instance registers this fragment as its render listener, so the callbacks below
 * come from whichever instance weexRender created last.
 */
public class WeexFragment extends LifeFragment implements IWXRenderListener {

    private View mRootView;
    private ViewGroup mWeexContainer;
    private View mErrorView;
    private View mWeexView;
    private View mRefreshView;
    /**
     * Null until the first weexRender; each later weexRender destroys it and makes a fresh one,
     * and the lifecycle methods touch it only when it is non-null.
     */
    private WXSDKInstance mWXSDKInstance;
    private boolean mRefreshAfterLocationChanged = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mRootView = inflater.inflate(R.layout.web_fragment, container, false);
        mErrorView = mRootView.findViewById(R.id.web_view_error);
        // The error view and the Weex container start hidden; the two loaders then switch between
        // the container, the web view and the error view.
        mErrorView.setVisibility(View.GONE);
        mWeexContainer = (ViewGroup) mRootView.findViewById(R.id.weex_container);
        mWeexContainer.setVisibility(View.GONE);
        mWebView = (WVUCWebView) mRootView.findViewById(R.id.web_wv_container);
        mRefreshView = mRootView.findViewById(R.id.btn_refresh);
        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onRefreshNotify();
            }
        });
        // Web view settings are applied before loadBodyContent, so any URL loaded right away uses
        // them.
        setWebViewSetting();
        loadBodyContent();
        return mRootView;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the fragment is shown again; share-mode pages clear the loading indicator
        // first, and loadBodyContent itself skips singleton pages that are already rendered.
        if (!hidden) {
            if (PageModel.H5OpenMode.SHARE == getPageModel().getOpenMode()) {
                ((LifeHomeActivity) getActivity()).setLoadingState(false);
            }
            loadBodyContent();
        }
    }

    @Override
    public void setPageModel(PageModel pageModel) {
        // A different, non-null model clears the rendered flag so the next load renders it;
        // passing the same object or null keeps the flag.
        if (pageModel != null && pageModel != getPageModel()) {
            setRendered(false);
        }
        super.setPageModel(pageModel);
    }

    public String getUrl(String url) {
        //转化为对应环境的地址
        if (EnvironmentSwitcher.getCurrentEnvIndex() == 2) {
            url = url.replace(".m.", ".waptest.");
        } else if (EnvironmentSwitcher.getCurrentEnvIndex() == 1) {
            url = url.replace(".m.", ".wapa.");
        }
        return url;
    }

    public void loadWebview(DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        // Without a network only the error view is shown; the loading state and current content
        // stay as they are.
        if (!isNetworkAvailable){
            mErrorView.setVisibility(View.VISIBLE);
            return;
        }
        ((LifeHomeActivity) getActivity()).setLoadingState(true);

        mWeexContainer.setVisibility(View.GONE);
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.VISIBLE);

        String weexUrl = getUrl(getPageModel().bodyUrl);
        if (weexUrl != null) {
            // A URL that already has a query gets the extra parameters after "&", otherwise after
            // "?", e.g. "page?a=1" becomes "page?a=1&viewName=daojia&hybrid=true".
            if (!TextUtils.isEmpty(Uri.parse(weexUrl).getQuery())) {
                weexUrl = String.format("%s&viewName=daojia&hybrid=true", weexUrl);
            } else {
                weexUrl = String.format("%s?viewName=daojia&hybrid=true", weexUrl);
            }
        }
        // After the step above the URL always has a query, so the container flag is appended with
        // "&".
        if (!weexUrl.contains("container=true")) {
            weexUrl += "&container=true";
        }

        String url = UrlHelper.getUrl(weexUrl, arriveAddressInfo);

        //拼接服务类型指定参数
        if (getPageModel() != null && !TextUtils.isEmpty(getPageModel().urlQueryStr)) {
            // The "url" key goes through replaceURLKVWithEmptyString; then, unless the model's
            // query string is already in the URL, the spm and spm-url keys go through it as well
            // before that query string is appended.
            url = StringUtils.replaceURLKVWithEmptyString(url, "url");
            if (!url.contains(getPageModel().urlQueryStr)) {
                url = String.format("%s&%s", StringUtils.replaceURLKVWithEmptyString(StringUtils.replaceURLKVWithEmptyString(url, "spm"), "spm-url"), getPageModel().urlQueryStr);
            }
        }

        // isReload is false on the first load of a model and set true after every load, so from
        // the second load on (with a non-empty query string) the spm keys are reset and a fixed
        // tab-bar spm is appended.
        if (getPageModel() != null && !TextUtils.isEmpty(getPageModel().urlQueryStr)) {
            if (getPageModel().isReload) {
                url = String.format("%s&spm=taobao4android.locallife.container.tabbaritem", StringUtils.replaceURLKVWithEmptyString(StringUtils.replaceURLKVWithEmptyString(url, "spm"), "spm-url"));
            }
        }

        if (getPageModel() != null) {
            getPageModel().isReload = true;
        }

        mWebView.loadUrl(url);
    }

    public void weexRender(DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo) {
        boolean isNetworkAvailable = NetworkUtil.isNetworkAvailable(getActivity());
        if (!isNetworkAvailable){
            mErrorView.setVisibility(View.VISIBLE);
            return;
        }
        // Every render uses a new instance; an existing one is destroyed before it is replaced.
        if (mWXSDKInstance == null) {
            mWXSDKInstance = new WXSDKInstance(getActivity().getApplicationContext());
            mWXSDKInstance.registerRenderListener(this);
        } else {
            mWXSDKInstance.destroy();
            mWXSDKInstance = new WXSDKInstance(getActivity().getApplicationContext());
            mWXSDKInstance.registerRenderListener(this);
        }
        ((LifeHomeActivity) getActivity()).setLoadingState(true);

        mWeexContainer.setVisibility(View.VISIBLE);
        mErrorView.setVisibility(View.GONE);
        mWebView.setVisibility(View.GONE);

        String weexUrl = getUrl(getPageModel().bodyUrl);
        // Unlike loadWebview, no viewName or hybrid parameters are added here, so the container
        // flag picks "?" or "&" itself; a parse failure is printed and the URL is used as is.
        if (!weexUrl.contains("container=true")) {
            try {
                if(TextUtils.isEmpty(Uri.parse(weexUrl).getQuery())){
                    weexUrl+="?container=true";
                } else {
                    weexUrl+="&container=true";
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }

        String url = UrlHelper.getUrl(weexUrl, arriveAddressInfo);
        // 拼接服务类型指定参数
        if (getPageModel() != null && !TextUtils.isEmpty(getPageModel().urlQueryStr)) {
            url = StringUtils.replaceURLKVWithEmptyString(url, "url");
            if (!url.contains(getPageModel().urlQueryStr)) {
                url = String.format("%s&%s", StringUtils.replaceURLKVWithEmptyString(StringUtils.replaceURLKVWithEmptyString(url, "spm"), "spm-url"), getPageModel().urlQueryStr);
            }
        }

        if (getPageModel() != null && !TextUtils.isEmpty(getPageModel().urlQueryStr)) {
            if (getPageModel().isReload) {
                url = String.format("%s&spm=taobao4android.locallife.container.tabbaritem", StringUtils.replaceURLKVWithEmptyString(StringUtils.replaceURLKVWithEmptyString(url, "spm"), "spm-url"));
            }
        }

        if (getPageModel() != null) {
            getPageModel().isReload = true;
        }
        // The same URL goes both into the options map as bundleUrl and into renderByUrl.
        Map<String, Object> options = new HashMap<String, Object>();
        options.put("bundleUrl", url);

        int width = ScreenUtil.getDisplayWidth((LifeHomeActivity) getActivity());
        //计算主页高度
        int height = ScreenUtil.getDisplayHeight((LifeHomeActivity) getActivity())
                - DensityUtil.dip2px(getActivity(), 43.0F)
                - DensityUtil.dip2px(getActivity(), 50.0F)
                - (getPageModel().location ? DensityUtil.dip2px(getActivity(), 32.0F) : 0);

        mWXSDKInstance.renderByUrl(WeexFragment.class.getSimpleName(), url, options, null, width, height, WXRenderStrategy.APPEND_ASYNC);
    }

    @Override
    public void onViewCreated(WXSDKInstance instance, View view) {
        // Removing all children first keeps only the newest rendered view in the container.
        if (mWeexContainer != null) {
            mWeexContainer.removeAllViews();
            mWeexContainer.addView(view);
        }
    }

    @Override
    public void onRenderSuccess(WXSDKInstance instance, int width, int height) {
        ((LifeHomeActivity) getActivity()).setLoadingState(false);

        //记录首页用户停留时常
        long appearTimestamp = ((LifeHomeActivity) getActivity()).appearTimestamp;
        // Dwell time is sent only when the activity's timestamp is positive and the elapsed time
        // is positive, then the timestamp is set to 0 so later renders do not report again.
        if (appearTimestamp > 0) {
            long durationMS = System.currentTimeMillis() - appearTimestamp;
            if (durationMS > 0) {
                UTHitBuilders.UTCustomHitBuilder builder = new UTHitBuilders.UTCustomHitBuilder("userSeeTime");
                builder.setDurationOnEvent(durationMS);
                builder.setProperty("url", getPageModel().bodyUrl);
                TagAnalytics.getInstance("daojia").getTracker().send(builder.build());
                ((LifeHomeActivity) getActivity()).appearTimestamp = 0;
            }
        }
        // Marking the page rendered makes loadPage without refresh, and loadBodyContent for
        // singleton pages, skip reloading.
        setRendered(true);
    }

    @Override
    public void onRefreshSuccess(WXSDKInstance instance, int width, int height) {
        ((LifeHomeActivity) getActivity()).setLoadingState(false);
    }

    @Override
    public void onException(WXSDKInstance instance, String errCode, String msg) {
        ((LifeHomeActivity) getActivity()).setLoadingState(false);
        setRendered(false);
        String errorCode = "";
        // The code before the first "|" is compared, e.g. "1|detail" gives "1"; a code without "|"
        // leaves errorCode empty.
        if (!TextUtils.isEmpty(errCode) && errCode.contains("|")) {
            errorCode = errCode.substring(0, errCode.indexOf("|"));
        }
        //weex降级
        if (TextUtils.equals("1", errorCode)
                || (TextUtils.equals(errCode, "wx_user_intercept_error")
                && TextUtils.equals(msg, "degradeToH5"))) {
            // Turning weexMode off before a forced loadPage sends the reload through loadWebview.
            getPageModel().weexMode = false;
            loadPage(LocationHelper.getLastArriveAddressInfo(), true);
        }
        // Outside environment index 0 the code and message are shown in a dialog, with null values
        // shown as empty text.
        if (EnvironmentSwitcher.getCurrentEnvIndex() != 0) {
            String errorMsg = String.format("errorCode=%s,errorMsg=%s", errCode == null ? "" : errCode, msg == null ? "" : msg);
            GetHomeDialog dialog = new GetHomeDialog(getActivity(), errorMsg);
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Lifecycle events are forwarded only once an instance exists.
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityPause();
        }
        ((LifeHomeActivity) getActivity()).setLoadingState(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityStop();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mWXSDKInstance != null) {
            mWXSDKInstance.onActivityDestroy();
        }
    }

    @Override
    public void onLocationUpdateByOtherPage(DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo) {
        // A location change made on another page always forces a reload.
        loadPage(arriveAddressInfo, true);
    }

    @Override
    public void onLocationOKNotify(DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo, boolean isRefresh) {
        // Here isRefresh decides whether an already rendered page is loaded again.
        loadPage(arriveAddressInfo, isRefresh);
    }

    @Override
    public void onRefreshNotify() {
        // The refresh button reloads with the last known arrive address.
        loadPage(LocationHelper.getLastArriveAddressInfo(), true);
    }

    public void loadPage(DeliverAddressProvider.ArriveAddressInfo arriveAddressInfo, boolean isRefresh) {
        // The page is skipped only when no refresh is asked for and it is already rendered.
        if (isRefresh || !isRendered()) {
            if (getPageModel() != null && getPageModel().weexMode) {
                weexRender(arriveAddressInfo);
            } else {
                loadWebview(arriveAddressInfo);
            }
        }
    }

    @Override
    public void loadBodyContent() {
        //如果页面已经渲染，不再次调用
        if (isRendered() && PageModel.H5OpenMode.SINGLETON == getPageModel().getOpenMode()) {
            return;
        }
        setRendered(false);
        ((LifeHomeActivity) getActivity()).setLoadingState(false);

        //判断是否为weex页面
        boolean isWeex = false;
        Uri uri = Uri.parse(getPageModel().bodyUrl);
        if (uri != null) {
            // The body counts as Weex when wh_weex or dj_weex is exactly "true" or _wx_tpl is
            // non-empty; "wh_weex=1" does not qualify.
            if ("true".equals(uri.getQueryParameter("wh_weex"))
                    || !TextUtils.isEmpty(uri.getQueryParameter("_wx_tpl"))
                    || "true".equals(uri.getQueryParameter("dj_weex"))) {
                isWeex = true;
            }
        }
        getPageModel().weexMode = isWeex;
        mErrorView.setVisibility(View.GONE);
        //根据配置优先渲染相应页面
        if (!super.triggerTopViewAction(getPageModel())) {
            if (getPageModel().weexMode) {
                weexRender(LocationHelper.getLastArriveAddressInfo());
            } else {
                loadWebview(LocationHelper.getLastArriveAddressInfo());
            }
        }
    }
}
