/*
 * Stand-in for the PopLayer pop-up engine (com.alibaba.poplayer): a plain replacement that lets the
 * program's code run; written from what its callers use. It keeps the adapters the program gives it,
 * hands them the engine at setup, follows the resumed activity, and keeps the registered view factory;
 * it fetches no pop-up plans of its own.
 */
package com.alibaba.poplayer;

import android.app.Application;
import android.content.Context;
import android.view.View;

import com.alibaba.poplayer.factory.view.base.PopLayerBaseView;
import com.alibaba.poplayer.layermanager.ILayerMgrAdapter;
import com.alibaba.poplayer.layermanager.LayerManager;
import com.alibaba.poplayer.norm.IConfigAdapter;
import com.alibaba.poplayer.norm.IFaceAdapter;
import com.alibaba.poplayer.norm.ILogAdapter;
import com.alibaba.poplayer.norm.ITriggerAdapter;
import com.alibaba.poplayer.trigger.BaseConfigItem;
import com.alibaba.poplayer.trigger.CommonConfigRule;
import com.alibaba.poplayer.trigger.HuDongPopRequest;
import com.alibaba.poplayer.trigger.InternalTriggerController;
import com.alibaba.poplayer.trigger.page.adapter.PageConfigInfoManager;
import com.alibaba.poplayer.utils.PopLayerLog;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PopLayer<ConfigItem extends BaseConfigItem> {
    /** Config domains: app-wide, page and view pop-ups. */
    public static final int DOMAIN_APP = 1;
    public static final int DOMAIN_PAGE = 2;
    public static final int DOMAIN_VIEW = 3;

    private static final String VERSION = "stand-in";

    /** The engine set up last in this process; null before one is made. */
    private static volatile PopLayer<?> reference;

    /** Makes a pop-up view for a view type. */
    public interface ViewFactory {
        PopLayerBaseView<?, ?> create(Context context, String viewType);
    }

    private final IFaceAdapter mFaceAdapter;
    private final IConfigAdapter mPageConfigAdapter;
    private final IConfigAdapter mAppConfigAdapter;
    private final IConfigAdapter mViewConfigAdapter;
    private final ILayerMgrAdapter mLayerMgrAdapter;
    /** Follows the resumed activity; read by name through reflection by the program. */
    private final InternalTriggerController mTriggleController = new InternalTriggerController();
    private final Map<Integer, String> mConfigVersions = new HashMap<>();
    private final ExecutorService mConfigExecutor = Executors.newSingleThreadExecutor();
    private Application app;
    private LayerManager mLayerManager;
    private ITriggerAdapter mTriggerAdapter;
    private ViewFactory mViewFactory;
    private final List<String> mViewTypes = new ArrayList<>();
    private String mDefaultViewType;

    public PopLayer(IFaceAdapter faceAdapter, IConfigAdapter pageConfigAdapter, IConfigAdapter appConfigAdapter,
                    IConfigAdapter viewConfigAdapter, ILayerMgrAdapter layerMgrAdapter) {
        this.mFaceAdapter = faceAdapter;
        this.mPageConfigAdapter = pageConfigAdapter;
        this.mAppConfigAdapter = appConfigAdapter;
        this.mViewConfigAdapter = viewConfigAdapter;
        this.mLayerMgrAdapter = layerMgrAdapter;
        reference = this;
    }

    public static PopLayer getReference() {
        return reference;
    }

    public void setup(Application application) {
        this.app = application;
        application.registerActivityLifecycleCallbacks(mTriggleController);
        if (mFaceAdapter != null) {
            mFaceAdapter.registerNavPreprocessor(application, this);
            mFaceAdapter.registerTrackViewTypes(application, this);
        }
        setupConfigAdapter(application, mAppConfigAdapter);
        setupConfigAdapter(application, mPageConfigAdapter);
        setupConfigAdapter(application, mViewConfigAdapter);
        if (mLayerMgrAdapter != null) {
            mLayerManager = new LayerManager(mLayerMgrAdapter);
            mLayerMgrAdapter.initializeConfigContainer(mLayerManager);
            mLayerMgrAdapter.addConfigObserver(mLayerManager);
        }
        PopLayerLog.Logi("PopLayer.setup.done");
    }

    private void setupConfigAdapter(Context context, IConfigAdapter adapter) {
        if (adapter == null) {
            return;
        }
        adapter.initializeConfigContainer(context, this);
        adapter.addConfigObserver(context, this);
    }

    public Application getApp() {
        return app;
    }

    public String getVersion() {
        return VERSION;
    }

    public IFaceAdapter getFaceAdapter() {
        return mFaceAdapter;
    }

    public void setTriggerAdapter(ITriggerAdapter triggerAdapter) {
        this.mTriggerAdapter = triggerAdapter;
    }

    public void registerViewType(ViewFactory factory, List<String> viewTypes, String defaultViewType) {
        this.mViewFactory = factory;
        this.mViewTypes.clear();
        if (viewTypes != null) {
            this.mViewTypes.addAll(viewTypes);
        }
        this.mDefaultViewType = defaultViewType;
    }

    public void registerLogAdapter(ILogAdapter logAdapter) {
        PopLayerLog.setLogAdapter(logAdapter);
    }

    public void switchLogMode(boolean enable) {
        PopLayerLog.setLogMode(enable);
    }

    /** The engine's clock for frequency checks: the face adapter's, else the system's. */
    public long getCurrentTimeStamp() {
        if (mFaceAdapter != null) {
            return mFaceAdapter.getCurrentTimeStamp(app);
        }
        return System.currentTimeMillis();
    }

    /** This stand-in runs in the program's single process. */
    public boolean isMainProcess() {
        return true;
    }

    /** Records a new config version of the domain, off the calling thread. */
    public void updateCacheConfigAsync(int domain) {
        updateCacheConfigAsync(domain, "");
    }

    public void updateCacheConfigAsync(final int domain, final String configVersion) {
        mConfigExecutor.execute(() -> {
            synchronized (mConfigVersions) {
                mConfigVersions.put(domain, configVersion);
            }
            PopLayerLog.Logi("PopLayer.updateCacheConfig.domain=%s.version=%s", domain, configVersion);
        });
    }

    public void onPopped(int domain, Context context, View layer) {
        PopLayerLog.Logi("PopLayer.onPopped.domain=%s", domain);
    }

    public void onDisplayed(Context context, PopLayerBaseView<?, ?> popLayerView) {
        PopLayerLog.Logi("PopLayer.onDisplayed.view=%s", popLayerView);
    }

    public void onDismissed(Context context, PopLayerBaseView<?, ?> popLayerView) {
        PopLayerLog.Logi("PopLayer.onDismissed.view=%s", popLayerView);
    }

    /** Lets the program drop requests before they open; all of them pass here. */
    public ArrayList<HuDongPopRequest> tryOpenRequestControl(ArrayList<HuDongPopRequest> requests) {
        return requests;
    }

    /** For each index id whose config is known and fatigued, the reason; ids that may still pop are left out. */
    public static Map<String, String> filterFatigue(List<String> indexIds) {
        Map<String, String> result = new HashMap<>();
        if (indexIds == null) {
            return result;
        }
        Map<String, BaseConfigItem> configs = PageConfigInfoManager.instance().getAllCurConfigMapWithIndexId();
        for (String indexId : indexIds) {
            BaseConfigItem item = configs.get(indexId);
            if (item == null) {
                continue;
            }
            String reason = CommonConfigRule.checkBasicFatigue(item);
            if (reason != null) {
                result.put(indexId, reason);
            }
        }
        return result;
    }

    @Retention(RetentionPolicy.RUNTIME)
    public @interface PopupAllowedFromFragment {
    }
}
