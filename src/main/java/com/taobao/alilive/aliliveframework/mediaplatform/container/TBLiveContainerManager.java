/*
 * Process-wide registry and factory for AbsContainer objects, created lazily by getInstance.
 * addContainer builds an H5, Weex or external container by type, runs its enter animation and
 * appends it to mContainers. List order follows insertion and bringToFront, which moves a
 * container to the end. Lifecycle calls go to every container and then to the service manager, and
 * onDestroy clears the singleton so the next getInstance builds a new manager and restarts
 * services.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.taobao.alilive.aliliveframework.mediaplatform.ILifeCycle;
import com.taobao.alilive.aliliveframework.mediaplatform.container.external.ExternalH5Container;
import com.taobao.alilive.aliliveframework.mediaplatform.container.h5.H5Container;
import com.taobao.alilive.aliliveframework.mediaplatform.container.weex.WeexContainer;
import com.taobao.alilive.aliliveframework.mediaplatform.service.TBLiveServiceManager;
import com.taobao.alilive.aliliveframework.utils.TBLiveGlobals;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;

import java.util.ArrayList;
import java.util.Map;

public class TBLiveContainerManager implements ILifeCycle {
    public static final String TYPE_H5 = "h5";
    public static final String TYPE_H5_EXTERNAL = "external";
    public static final String TYPE_WEEX = "weex";
    private static TBLiveContainerManager sInstance = null;
    /**
     * Null until the first addContainer call creates it.
     */
    public ArrayList<AbsContainer> mContainers = null;
    private TBLiveServiceManager mServiceManager;

    private TBLiveContainerManager() {
        this.mServiceManager = null;
        // Each service is looked up by name before onStart is called on the service manager.
        this.mServiceManager = TBLiveServiceManager.getInstance();
        this.mServiceManager.getService("data_service");
        this.mServiceManager.getService("media_service");
        this.mServiceManager.getService("ui_service");
        this.mServiceManager.getService("task_interactive_service");
        this.mServiceManager.onStart();
    }

    /**
     * Finds the root view from the context through TBLiveGlobals and returns null if none is
     * found. A null context is replaced by the root's own context.
     */
    public AbsContainer addContainer(String renderType, Context context, AbsContainer parentContainer, Map<String, String> params, Map<String, String> styleParams) {
        ViewGroup rootView = TBLiveGlobals.findGlobalLayout(context);
        if (rootView != null) {
            if (context == null) {
                context = rootView.getContext();
            }
            return addContainer(renderType, context, rootView, params, styleParams);
        }
        return null;
    }

    public AbsContainer addContainer(String renderType, Context context, ViewGroup rootView, Map<String, String> params, Map<String, String> styleParams) {
        if (rootView == null) {
            return null;
        }
        if (this.mContainers == null) {
            this.mContainers = new ArrayList();
        }
        AbsContainer container = null;
        // An empty or null type defaults to h5. Matching ignores case, so WEEX also works, and an
        // unknown type returns null without adding anything.
        if (TextUtils.isEmpty(renderType)) {
            renderType = "h5";
        }
        if ("h5".equalsIgnoreCase(renderType)) {
            container = new H5Container(context, rootView, params, styleParams);
        } else if ("weex".equalsIgnoreCase(renderType)) {
            container = new WeexContainer(context, rootView, params, styleParams);
        } else if ("external".equalsIgnoreCase(renderType)) {
            container = new ExternalH5Container(context, rootView, params, styleParams);
        }
        if (container != null) {
            // With a null listener the animation runs but reports nothing.
            container.showEnterAnimationIfNecessary(null);
            this.mContainers.add(container);
        }
        return container;
    }

    /**
     * Returns true when a container reporting isLoading already has this URL; an empty URL never
     * counts.
     */
    private boolean checkDuplicate(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        if (this.mContainers == null || this.mContainers.size() <= 0) {
            return false;
        }
        for (AbsContainer item : this.mContainers) {
            if (item.isLoading() && TextUtils.equals(url, item.getUrl())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Acts only on a listed container. The container is destroyed and dropped from the list after
     * its exit animation ends, or at once when no exit animation is configured.
     */
    public void removeContainer(final AbsContainer container) {
        if (this.mContainers != null && this.mContainers.contains(container)) {
            container.showExitAnimationIfNecessary(new AbsContainer.IAnimationListener() {
                public void start() {
                }

                public void end() {
                    container.onDestroy();
                    TBLiveContainerManager.this.mContainers.remove(container);
                }

                public void noNecessary() {
                    container.onDestroy();
                    TBLiveContainerManager.this.mContainers.remove(container);
                }
            });
        }
    }

    public static TBLiveContainerManager getInstance() {
        if (sInstance == null) {
            sInstance = new TBLiveContainerManager();
        }
        return sInstance;
    }

    public void onResume() {
        if (this.mContainers != null) {
            for (AbsContainer container : this.mContainers) {
                container.onResume();
            }
        }
        if (this.mServiceManager != null) {
            this.mServiceManager.onResume();
        }
    }

    public void onPause() {
        if (this.mContainers != null) {
            for (AbsContainer container : this.mContainers) {
                container.onPause();
            }
        }
        if (this.mServiceManager != null) {
            this.mServiceManager.onPause();
        }
    }

    /**
     * Destroys containers directly, with no exit animations, and then the services.
     */
    public void onDestroy() {
        if (this.mContainers != null) {
            for (AbsContainer container : this.mContainers) {
                container.onDestroy();
            }
            this.mContainers.clear();
        }
        if (this.mServiceManager != null) {
            this.mServiceManager.onDestroy();
        }
        // Clearing the singleton means the next getInstance starts a fresh manager and calls the
        // services' onStart again.
        sInstance = null;
    }

    /**
     * Matches by identity against each container's overlay from getView.
     */
    public AbsContainer findContainer(DWPenetrateFrameLayout view) {
        if (!(this.mContainers == null || view == null)) {
            for (AbsContainer container : this.mContainers) {
                if (view == container.getView()) {
                    return container;
                }
            }
        }
        return null;
    }

    public void removeContainer(DWPenetrateFrameLayout view) {
        AbsContainer container = findContainer(view);
        if (container != null) {
            removeContainer(container);
        }
    }

    /**
     * Moving the container to the end of the list and its overlay to the top of its parent keeps
     * list order in step with drawing order.
     */
    public void bringToFront(AbsContainer container) {
        if (container != null && this.mContainers.contains(container)) {
            this.mContainers.remove(container);
            this.mContainers.add(container);
            if (container.getView() != null) {
                container.getView().bringToFront();
            }
        }
    }

    public void bringToFront(DWPenetrateFrameLayout view) {
        AbsContainer container = findContainer(view);
        if (container != null) {
            bringToFront(container);
        }
    }
}
