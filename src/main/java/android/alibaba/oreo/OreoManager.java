/*
 * Fetches banner info for a scene in the background, then renders it as a view through a lazily
 * created OreoAgent and reports the outcome through OreoLoadViewCallBack. loadView runs the
 * request on the default async queue and hands its result to setUpOreo. setUpOreo parses the
 * banner's JSON data into a map and asks the agent to build the view, recording render start and
 * end events around it. The static configOreo family then places either the rendered view or a
 * fallback image into a host FrameLayout. The hosting Activity must drive the one shared agent
 * through onResume, onPause and onDestroy, while closeOptActivityBanner and initOreo do not touch
 * it.
 */
package android.alibaba.oreo;

import android.alibaba.oreo.biz.OreoBizAppUtil;
import android.alibaba.oreo.impl.OreoCheckUpdateTaskImpl;
import android.alibaba.oreo.impl.OreoFetchModuleTaskImpl;
import android.alibaba.oreo.pojo.OptBannerInfo;
import android.alibaba.oreo.pojo.OptCloseBanner;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.service.pojo.ImageInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.app.Application;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.intl.android.network.util.JsonMapper;
import com.alibaba.intl.android.picture.widget.LoadableImageView;
import com.tmall.oreo.Oreo;
import com.tmall.oreo.OreoCallback;
import com.tmall.oreo.OreoContext;
import com.tmall.oreo.OreoRegistry;
import com.tmall.oreo.configcenter.OreoConfigCenter;
import com.tmall.oreo.exception.OreoException;
import com.tmall.oreo.pool.OreoAgent;

import java.util.Map;

/**
 * Oreo管理类
 */
public class OreoManager {
    /**
     * Created eagerly when the class loads and never cleared, so getInstance always finds it set;
     * all callers share this one instance and therefore one oreoAgent.
     */
    private static OreoManager oreoManagerInstance = new OreoManager();
    /**
     * Created on the first setUpOreo call after start or onDestroy, bound to the Activity passed
     * then, and reused by later calls until onDestroy; the lifecycle methods do nothing until it exists.
     */
    private OreoAgent oreoAgent = null;

    private OreoManager() {

    }

    public static synchronized OreoManager getInstance() {
        if (oreoManagerInstance == null) {
            oreoManagerInstance = new OreoManager();
        }
        return oreoManagerInstance;
    }

    /**
     * Calls onLoadOreoError only when the fetch throws; on success control passes to setUpOreo,
     * which can finish without calling back at all.
     */
    public void loadView(final Activity context, final String sceneNumber, final PageTrackInfo pageTrackInfo, final OreoLoadViewCallBack callBack) {
        Async.on(new Job<OptBannerInfo>() {
                     @Override
                     public OptBannerInfo doJob() throws Exception {
                         return OreoBizAppUtil.getInstance().checkAndGetOptActivityBannerInfo(sceneNumber);
                     }
                 }).error(new android.nirvana.core.async.contracts.Error() {
                     @Override
                     public void error(Exception e) {

                         if (callBack != null){
                             callBack.onLoadOreoError(e);
                         }

                     }
                 }
        ).success(new Success<OptBannerInfo>() {
                      @Override
                      public void result(OptBannerInfo optBannerInfo) {
                          setUpOreo(context, optBannerInfo, pageTrackInfo,callBack);
                      }
                  }
        ).fire(Queues.obtainDefaultQueue());
    }

    public void onResume(){
        if (null != oreoAgent)
            oreoAgent.onActivityResume();
    }

    public void onPause() {
        if (null != oreoAgent)
            oreoAgent.onActivityPause();
    }

    /**
     * Clearing the field after onActivityDestroy makes a second onDestroy call a no-op and lets
     * the next setUpOreo build a fresh agent.
     */
    public void onDestroy() {
        if (null != oreoAgent) {
            oreoAgent.onActivityDestroy();
            oreoAgent = null;
        }
    }

    public void setUpOreo(final Activity activity, final OptBannerInfo optBannerInfo, final PageTrackInfo pageTrackInfo, final OreoLoadViewCallBack callBack) {
        // A null or hidden banner ends here with no callback of any kind, and the agent is not
        // created, so a caller waiting on OreoLoadViewCallBack hears nothing in this case.
        if (optBannerInfo == null || !optBannerInfo.isShowBanner()) {
            return;
        }

        if (oreoAgent == null) {
            oreoAgent = new OreoAgent(activity);
        }
        String oreoIdStr = optBannerInfo.getOreoIdStr();
        String oreoDataStr = null;
        if (optBannerInfo.getOreoDataStr() != null) {
            oreoDataStr = optBannerInfo.getOreoDataStr();
        }
        Map<String, Object> dataMap = null;
        // A parse failure is printed and leaves dataMap null, and rendering still goes ahead with
        // that null map.
        try {
            dataMap = JsonMapper.json2pojo(oreoDataStr, Map.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Start and end events carry the same sceneId key, so they can be paired per scene; the
        // end event is sent from both the success and the exception callbacks.
        BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, OreoSceneConstant.OREO_RENDER_START, new TrackMap("sceneId", optBannerInfo.getSceneNumberStr()));
        oreoAgent.asyncCreateView(oreoIdStr, dataMap, new OreoCallback() {
            @Override
            public void onSuccess(String s, View view, OreoContext oreoContext) {
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, OreoSceneConstant.OREO_RENDER_END, new TrackMap("sceneId", optBannerInfo.getSceneNumberStr()));
                if (callBack!=null){
                    callBack.onLoadOreoSuccess(s,optBannerInfo,view,oreoContext);
                }
            }

            @Override
            public void onException(String s, OreoException e, OreoContext oreoContext) {
                BusinessTrackInterface.getInstance().onClickEvent(pageTrackInfo, OreoSceneConstant.OREO_RENDER_END, new TrackMap("sceneId", optBannerInfo.getSceneNumberStr()));
                if (callBack!=null){
                    // The render exception itself is not passed on; the caller gets the banner
                    // info back, which configOreo can then show as degrade content when given a
                    // null view.
                    callBack.onLoadOreoDegrade(optBannerInfo);
                }
            }
        });
    }


    /**
     * Order matters: configOreoWrapper first resets visibility, with the degrade image hidden and
     * the close button shown only if canClose. Then the rendered view is inserted or the degrade
     * view is filled. With a null oreoView and no degradeData, both the degrade image and the
     * close button are hidden, but itemView keeps the visibility set by isShowBanner.
     */
    public static void configOreo(View oreoView, FrameLayout itemView, View closeFrameLayout, TextView degradeTitle, OptBannerInfo optBannerInfo, LoadableImageView degradeImageView) {
        configOreoWrapper(itemView, closeFrameLayout, degradeImageView, optBannerInfo);
        if (oreoView != null) {
            configOreoWhenSuccess(oreoView, itemView);
        } else {
            if (optBannerInfo != null && optBannerInfo.degradeData != null) {
                configDegradeView(degradeImageView, degradeTitle, optBannerInfo.degradeData);
            } else {
                degradeImageView.setVisibility(View.GONE);
                closeFrameLayout.setVisibility(View.GONE);
            }
        }
        // Whichever branch ran, both views end up carrying the banner info as their tag.
        closeFrameLayout.setTag(optBannerInfo);
        degradeImageView.setTag(optBannerInfo);
    }

    private static void configOreoWrapper(FrameLayout itemView, View closeFrameLayout, LoadableImageView degradeImageView, OptBannerInfo optBannerInfo) {
        // Requires a non-null optBannerInfo, since it is read here without a check.
        itemView.setVisibility(optBannerInfo.isShowBanner() ? View.VISIBLE : View.GONE);
        closeFrameLayout.setVisibility(optBannerInfo.canClose ? View.VISIBLE : View.GONE);
        degradeImageView.setVisibility(View.GONE);
    }

    private static void configOreoWhenSuccess(View oreoView, FrameLayout itemView) {
        // A View can have only one parent, so it is detached from any earlier parent first;
        // addView would otherwise throw.
        ViewGroup parent = (ViewGroup) oreoView.getParent();
        if (parent != null) {
            parent.removeView(oreoView);
        }
        // With four or more children, the child at index 0 (the slot this method fills) is removed
        // before inserting. For example, 4 children become 3 and then 4 again. With 3 children
        // nothing is removed and the count becomes 4.
        if (itemView.getChildCount() > 3) {
            itemView.removeViewAt(0);
        }
        itemView.addView(oreoView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    private static void configDegradeView(LoadableImageView degradeImageView, TextView degradeTitle, OptBannerInfo.DegradeData degradeData) {
        // Needs both a route scheme and a background image; if either is missing, the title is
        // left untouched and the image stays hidden as configOreoWrapper set it.
        if (TextUtils.isEmpty(degradeData.routeSchemeStr) || degradeData.backgroundImage == null) {
            return;
        }
        degradeTitle.setText(degradeData.titleStr);
        degradeTitle.setVisibility(View.VISIBLE);
        ImageInfo imageInfo = degradeData.backgroundImage;
        degradeImageView.setVisibility(View.VISIBLE);
        degradeImageView.load(imageInfo.imgUrl, imageInfo.webpImgUrl);
    }

    /**
     * onLoadOreoError comes from a failed banner fetch in loadView; onLoadOreoSuccess and
     * onLoadOreoDegrade come from the agent's success and exception callbacks in setUpOreo.
     */
    public interface OreoLoadViewCallBack {
        public void onLoadOreoSuccess(String s, OptBannerInfo optBannerInfo, View view, OreoContext oreoContext);
        public void onLoadOreoError(Exception e);
        public void onLoadOreoDegrade(OptBannerInfo optBannerInfo);
    }

    /**
     * 注册模块拉取与更新检查实现后初始化Oreo。
     */
    public static void initOreo(Application application){
        OreoRegistry.registerFetchModuleImpl(OreoFetchModuleTaskImpl.class);
        OreoRegistry.registerCheckUpdateImpl(OreoCheckUpdateTaskImpl.class);
        // Runs after both registrations above, so the check-update implementation is already
        // registered by the time this is scheduled.
        OreoConfigCenter.getInstance().runCheckUpdateTaskDelay(-1L);
        Oreo.getInstance().init(application);
    }


    /**
     * Static and independent of oreoAgent: sends the close request for sceneId on the default
     * queue and reports through the optional callback.
     */
    public static void closeOptActivityBanner(final String sceneId, final OreoCloseOptBannerCallBack closeOptBannerCallBack){
        Async.on(new Job<OptCloseBanner>() {
                     @Override
                     public OptCloseBanner doJob() throws Exception {
                         OptCloseBanner optCloseBanner = null;
                         // Exceptions from the request are caught and printed here, so a failed
                         // request makes the job return null rather than throw.
                         try {
                             optCloseBanner = OreoBizAppUtil.getInstance().closeOptActivityBanner(sceneId);
                         }catch (Exception e){
                             e.printStackTrace();
                         }
                         return optCloseBanner;
                     }
                 }

        ).error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        if (closeOptBannerCallBack!=null) {
                            closeOptBannerCallBack.onError(e);
                        }
                    }
                }
        ).success(new Success<OptCloseBanner>() {
                      @Override
                      public void result(OptCloseBanner o) {
                          if (closeOptBannerCallBack!=null) {
                              // o is null when the request failed inside doJob, so onSuccess
                              // implementations must accept null.
                              closeOptBannerCallBack.onSuccess(o);
                          }
                      }
                  }
        ).fire(Queues.obtainDefaultQueue());
    }

    public interface OreoCloseOptBannerCallBack{
        public void onSuccess(OptCloseBanner optCloseBanner);
        public void onError(Exception e);
    }

}
