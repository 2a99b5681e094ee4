/*
 * Hosts a QAP widget page inside a workbench block. The item's JSON value supplies an appkey, a
 * page url and an optional splash image. loadContent shows a white placeholder, starts the splash
 * load and asks the home controller for the widget, guarded by a loading flag so one request runs
 * at a time. A successful answer in onSuccess builds a fresh render container and drives it
 * through its fragment steps before loading the page. An error report with a numeric code shows a
 * tappable error text that retries. Block lifecycle calls are forwarded to the current container,
 * and a runtime exception inside the host layout triggers a single reload.
 */
package com.daldafen.workbench.business.widget.block.qap;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import androidx.fragment.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.icbu.alisupplier.api.workbentch.WorkbenchItem;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.imageloader.CommonImageLoader;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.NoThrowableFrameLayout;
import com.alibaba.icbu.alisupplier.bizbase.common.widget.ViewRuntimeExceptionWatcher;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.icbu.iwb.extension.IQAPRenderListener;
import com.alibaba.icbu.iwb.extension.container.QAPRenderContainer;
import com.alibaba.icbu.iwb.extension.stack.QAPAppPageRecord;
import com.alibaba.mobileim.fundamental.widget.image.feature.load.BaseImageLoadFeature;
import com.alibaba.mobileim.fundamental.widget.image.load.IImageLoader;
import com.daldafen.workbench.business.content.EnvProvider;
import com.daldafen.workbench.business.widget.block.WorkbenchBlock;
import com.daldafen.workbench.controller.HomeController;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.phenix.intf.Phenix;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class BlockQAP extends WorkbenchBlock implements View.OnClickListener, ViewRuntimeExceptionWatcher, IQAPRenderListener, HomeController.IQAPWidgetCallback {
    private static final String TAG = "BlockQAP";

    private final static AtomicInteger sNextGeneratedId = new AtomicInteger(1);
    //error reload
    private boolean renderFailed = false;

    private QAPRenderContainer mQAPRenderContainer;

    private ViewGroup rootView;
    //容器对象
    private NoThrowableFrameLayout containerLayout;
    private ImageView splashView;
    private TextView errorView;
    private String splashRequest;
    private Drawable mDrawable;
    /**
     * Set when a request starts and cleared only by onSuccess or the numeric-code onError; while
     * it stays set, every loadContent call, including a retry tap, returns at once.
     */
    private AtomicBoolean loading =new AtomicBoolean(false);

    static {
        ReportUtil.by(417619480);
        ReportUtil.by(-1201612728);
        ReportUtil.by(1461346600);
        ReportUtil.by(2113329582);
        ReportUtil.by(552438029);
    }

    public BlockQAP(WorkbenchItem blockModel) {
        super(blockModel);
    }

    /**
     * The argument is cast to EnvProvider, so any other type throws here.
     */
    @Override
    public void onCreate(Object object) {
        //保存环境信息
        setEnvProvider((EnvProvider) object);
    }

    @Override
    public void setEnvProvider(EnvProvider provider) {
        super.setEnvProvider(provider);
    }



    /**
     * splashView must be found before initViews, because loadContent writes to it straight away.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {

        rootView = (ViewGroup) inflater.inflate(R.layout.widget_workbench_block_qap, container, false);
        //容器对象
        containerLayout = (NoThrowableFrameLayout) rootView.findViewById(R.id.lyt_container);
        containerLayout.setViewRuntimeExceptionWatcher(this);
        splashView = (ImageView) rootView.findViewById(R.id.iv_splash);
        initViews();
        return rootView;
    }

    /**
     * Only the first reported exception causes a reload; renderFailed then stays true, so later
     * exceptions are swallowed and every later load tells the controller it follows a failure.
     * Returns true for every exception.
     */
    @Override
    public boolean onExceptionOccurred(Throwable e) {
        if(!renderFailed){
            renderFailed = true;
            loadContent();
        }
        return true;
    }

    private void initViews() {
        containerLayout.setId(generateViewId());
        loadContent();
    }

    private void loadContent() {
        if(loading.get()){
            return ;
        }
        loading.set(true);
        // The item value must parse as a JSON object; a missing splash key leaves only the white
        // placeholder on screen.
        JSONObject value = JSON.parseObject(getWorkbenchItem().getValue());
        String workspace = value.getString("appkey");
        String page = value.getString("url");
        String splash = value.getString("splash");
        mDrawable = new ColorDrawable(Color.WHITE);
        splashView.setImageDrawable(mDrawable);
        if(!TextUtils.isEmpty(splash)){
            CommonImageLoader loader = new CommonImageLoader();
            IImageLoader.LoadParmas parmas = new IImageLoader.LoadParmas();
            parmas.succListener = new BaseImageLoadFeature.LoadSuccListener() {
                @Override
                public void onSuccess(ImageView mEntityImageView, String pUrl, Drawable pDrawable, boolean b, Object... objects) {
                    // The loaded image replaces the kept reference only while it is still held;
                    // once the delayed cleanup in onViewCreated has set it to null, a late result
                    // is not stored.
                    if(mDrawable != null){
                        mDrawable.setCallback(null);
                        mDrawable = pDrawable;
                    }
                }
            };
            // The returned request key is kept for the delayed cleanup in onViewCreated.
            splashRequest = loader.load(splashView, splash,parmas);
        }
        getEnvProvider().getController().loadQAPWidget(workspace,page,this, renderFailed);
    }

    /**
     * Any earlier container is destroyed first so that only one renders into containerLayout. The
     * new one goes through create, view creation, start and resume, in that order, before the page
     * is loaded.
     */
    private void renderPage(QAPAppPageRecord pageRecord) {
        Fragment fragment = getEnvProvider().getFragment();
        if(mQAPRenderContainer != null){
            mQAPRenderContainer.onFragmentDestroy();
        }
        mQAPRenderContainer = new QAPRenderContainer(fragment, pageRecord, this);
        mQAPRenderContainer.onFragmentCreate(null);
        mQAPRenderContainer.onFragmentCreateView(containerLayout, null);
        mQAPRenderContainer.onFragmentStart();
        mQAPRenderContainer.onFragmentResume();
        mQAPRenderContainer.loadPage();
    }


    @Override
    public boolean supportDrawingCache() {
        return false;
    }

    /**
     * Only the error text registers this listener, so a tap retries the load; it does nothing
     * while a load is still marked as running.
     */
    @Override
    public void onClick(View view) {
        loadContent();
    }


    @Override
    protected void onAttachToWindow() {
        super.onAttachToWindow();
    }


    @Override
    public void onResume() {
        // Each lifecycle forward is skipped until a first successful load has created a container.
        if(mQAPRenderContainer != null){
            mQAPRenderContainer.onFragmentResume();
        }
    }

    @Override
    public void onPause() {
        if(mQAPRenderContainer != null){
            mQAPRenderContainer.onFragmentPause();
        }
    }

    @Override
    public void onDestroy() {
        if(mQAPRenderContainer != null){
            mQAPRenderContainer.onFragmentDestroy();
        }
    }

    @Override
    public void onStart() {
        if(mQAPRenderContainer != null){
            mQAPRenderContainer.onFragmentStart();
        }
    }

    @Override
    public void onStop() {
        if(mQAPRenderContainer != null){
            mQAPRenderContainer.onFragmentStop();
        }
    }

    @Override
    public void onRefresh() {
        // Reloads the page in the existing container without asking the controller again.
        if(mQAPRenderContainer != null){
            mQAPRenderContainer.loadPage();
        }
    }

    @Override
    public int generatorHeight() {
        // Example: a null item or height 0 gives WRAP_CONTENT; height 200 with width 0 gives 200;
        // height 200 with width 300 gives -3.
        WorkbenchItem item = getWorkbenchItem();
        int height = item == null ?0 : item.getHeight();
        if(height <= 0){
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else if(item.getWidth() > 0 && height > 0){
            height = -3;
        }
        return height;
    }

    private int generateViewId() {
        return View.generateViewId();
    }

    @Override
    public boolean hasShowContent() {
        return true;
    }

    @Override
    public void onRenderSuccess() {

    }

    @Override
    public void onError(int errorCode, String msg) {
        // The ViewStub is inflated on the first error only, and later errors reuse the text view.
        // Code 5 with message "timeout" shows the failure string followed by "(5)", then "timeout"
        // on a new line. Clearing loading at the end lets a tap on the text start a new load.
        splashView.setVisibility(View.GONE);
        if(errorView == null){
            ViewStub stub = (ViewStub) rootView.findViewById(R.id.vs_tip);
            stub.setVisibility(View.VISIBLE);
            errorView = (TextView) rootView.findViewById(R.id.tv_error);
        }
        errorView.setVisibility(View.VISIBLE);
        errorView.setOnClickListener(this);
        errorView.setText(R.string.qap_widget_load_failed);
        errorView.append("(" + errorCode +")");
        if(!TextUtils.isEmpty(msg)){
            errorView.append("\n");
            errorView.append(msg);
        }
        loading.set(false);
    }

    @Override
    public void onViewCreated(View page, String event) {
        // The splash is released three seconds after the page view is created: the kept drawable
        // loses its callback, the image view is emptied and the saved request key is passed on.
        rootView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(mDrawable != null){
                    mDrawable.setCallback(null);
                    mDrawable = null;
                }
                splashView.setImageDrawable(null);
                if(!TextUtils.isEmpty(splashRequest)){
                    Phenix.instance().h(splashRequest, true);
                }
            }
        },3000);
    }

    @Override
    public void onViewRefreshed(String event) {

    }

    @Override
    public void onProgress(int progress) {

    }

    @Override
    public void onError(String erroCode, String erroMessage) {

    }

    @Override
    public void onSuccess(QAPAppPageRecord pageRecord) {
        // Any earlier error text is hidden before the new page renders, and loading is cleared
        // only after renderPage returns.
        if(errorView!=null){
            errorView.setVisibility(View.GONE);
        }
        renderPage(pageRecord);
        loading.set(false);
    }
}
