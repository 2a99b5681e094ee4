/*
 * Base for a view container that renders content from a URL inside a full-size overlay added to a
 * root view, and that receives messages from the shared services. The constructor registers one
 * message callback with five named services, asks the subclass for its content view, sizes that
 * view from style params given in dp and attaches it. onDestroy undoes those registrations and
 * detaches the overlay. render arms a delayed timeout on a weak handler and notifyRenderSuccess
 * disarms it, so a subclass must call notifyRenderSuccess or onRenderTimeOut fires. Enter and exit
 * animations are chosen from numeric style params and report back through IAnimationListener.
 */
package com.taobao.alilive.aliliveframework.mediaplatform.container;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import com.alibaba.icbu.app.seller.R;
import com.alilive.adapter.AliLiveAdapters;
import com.taobao.alilive.aliliveframework.event.IEventObserver;
import com.taobao.alilive.aliliveframework.event.TBLiveEventCenter;
import com.taobao.alilive.aliliveframework.mediaplatform.ILifeCycle;
import com.taobao.alilive.aliliveframework.mediaplatform.PlatformUtils;
import com.taobao.alilive.aliliveframework.mediaplatform.service.AbsService;
import com.taobao.alilive.aliliveframework.mediaplatform.service.TBLiveServiceManager;
import com.taobao.alilive.aliliveframework.mediaplatform.service.data.TBLiveDataService;
import com.taobao.alilive.aliliveframework.mediaplatform.service.media.TBLiveMediaService;
import com.taobao.alilive.aliliveframework.utils.StringUtil;
import com.taobao.alilive.aliliveframework.utils.TaoLiveConfig;
import com.taobao.alilive.aliliveframework.view.DWPenetrateFrameLayout;
import com.taobao.taolive.sdk.utils.DensityUtil;
import com.taobao.taolive.sdk.utils.IHandler;
import com.taobao.taolive.sdk.utils.WeakHandler;

import java.util.ArrayList;
import java.util.Map;

public abstract class AbsContainer implements ILifeCycle, IHandler, IEventObserver {
    /**
     * The what code of the single delayed message used for the render timeout. render and
     * notifyRenderSuccess remove it by this code, so it must stay distinct from any other message
     * sent to mWeakHandler.
     */
    private static final int MSG_CHECK_RENDER_SUCCESS = 1000;
    private static final String TAG = AbsContainer.class.getSimpleName();
    protected Context mContext;
    protected View mContentView;
    protected DWPenetrateFrameLayout mDWPenetrateFrameLayout;
    /**
     * Event names returned by observeEvents. Being an ArrayList, it can hold the same name twice,
     * and unRegisterEvent removes only one copy.
     */
    private ArrayList<String> mEvents;
    /**
     * mUTParams flattened by PlatformUtils.buildUTParams; setUTParams rebuilds it so the two stay
     * in step.
     */
    protected String mFormatUTParams;
    protected boolean mLoading = false;
    /**
     * One shared callback instance forwards every service message to the abstract
     * onMessageReceived. Keeping it in a field lets onDestroy unregister the same object from each
     * service.
     */
    private AbsService.IMessageCallback mMessageCallback = new AbsService.IMessageCallback() {
        public void onMessageReceived(String serviceName, String message) {
            AbsContainer.this.onMessageReceived(serviceName, message);
        }
    };
    /**
     * Render timeout in milliseconds, derived from config in the constructor.
     */
    private long mMaxLoadTime;
    private PopContainer mParentContainer;
    protected IRenderLisener mRenderLisener;
    /**
     * Set only by notifyRenderSuccess and cleared by render; read when the timeout message
     * arrives.
     */
    private boolean mRenderSuccess;
    protected ViewGroup mRootView;
    private TBLiveServiceManager mServiceManager;
    protected long mStartLoadTime;
    protected Map<String, String> mStyleParams;
    protected Map<String, String> mUTParams;
    private String mUrl;
    /**
     * A WeakHandler over this container; it carries only the timeout message.
     */
    private WeakHandler mWeakHandler;

    public interface IAnimationListener {
        void end();

        void noNecessary();

        void start();
    }

    public interface IRenderLisener {
        void renderError(String str);

        void renderSuccess(View view);
    }

    /**
     * Called from the constructor, before subclass field initializers have run. A null result
     * means nothing is attached to the root view.
     */
    public abstract View onCreateView(Map<String, String> map);

    public abstract void onMessageReceived(String str, String str2);

    public abstract void onRenderSuccess();

    public abstract void onRenderTimeOut();

    public abstract void renderByUrl(String str);

    public AbsContainer(Context context, ViewGroup rootView, Map<String, String> utParams, Map<String, String> styleParams) {
        boolean modal = false;
        int x = 0;
        int y = 0;
        int width = -1;
        int height = -1;
        this.mWeakHandler = new WeakHandler(this);
        this.mEvents = new ArrayList();
        this.mContext = context;
        this.mRootView = rootView;
        this.mUTParams = utParams;
        this.mFormatUTParams = PlatformUtils.buildUTParams(utParams);
        this.mStyleParams = styleParams;
        // The config value is in seconds, and the long cast is applied before multiplying, so for
        // example 10 gives 10000 ms with no int overflow.
        this.mMaxLoadTime = ((long) TaoLiveConfig.getH5MaxLoadTime()) * 1000;
        this.mServiceManager = TBLiveServiceManager.getInstance();
        // The same callback goes to all five services; onDestroy removes it from the same five
        // names.
        this.mServiceManager.getService("data_service").registerMessageCallback(this.mMessageCallback);
        this.mServiceManager.getService("media_service").registerMessageCallback(this.mMessageCallback);
        this.mServiceManager.getService("monitor_service").registerMessageCallback(this.mMessageCallback);
        this.mServiceManager.getService("ui_service").registerMessageCallback(this.mMessageCallback);
        this.mServiceManager.getService("task_interactive_service").registerMessageCallback(this.mMessageCallback);
        // Created even when no content view or root exists, so getView returns a non-null overlay
        // after construction.
        this.mDWPenetrateFrameLayout = new DWPenetrateFrameLayout(this.mContext);
        this.mContentView = onCreateView(styleParams);
        // Without a content view or a root view nothing is attached, and the overlay stays
        // detached.
        if (this.mContentView != null && this.mRootView != null) {
            if (styleParams != null) {
                // Sizes are in dp and are converted to pixels only when positive. For example,
                // x=10 on a 2.0 density screen gives a left margin of about 20 px, while a width
                // that parses to 0 or less falls back to -1 (MATCH_PARENT). A negative x or y is
                // kept as a raw pixel margin.
                x = (int) StringUtil.parseFloat(styleParams.get("x"));
                y = (int) StringUtil.parseFloat(styleParams.get("y"));
                width = (int) StringUtil.parseFloat(styleParams.get("width"));
                height = (int) StringUtil.parseFloat(styleParams.get("height"));
                modal = StringUtil.parseBoolean(styleParams.get("modal"));
                if (x > 0) {
                    x = DensityUtil.dip2px(this.mContext, x);
                }
                if (y > 0) {
                    y = DensityUtil.dip2px(this.mContext, y);
                }
                if (width > 0) {
                    width = DensityUtil.dip2px(this.mContext, width);
                } else {
                    width = -1;
                }
                if (height > 0) {
                    height = DensityUtil.dip2px(this.mContext, height);
                } else {
                    height = -1;
                }
            } else {
                // With no style params the content fills the overlay with no margins.
                height = -1;
                width = -1;
            }
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            // In modal mode a click on the overlay asks the manager to remove this container,
            // which runs the exit animation and then onDestroy.
            if (modal) {
                this.mDWPenetrateFrameLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        TBLiveContainerManager.getInstance().removeContainer(AbsContainer.this);
                    }
                });
            }
            this.mDWPenetrateFrameLayout.addView(this.mContentView, layoutParams);
            // The overlay fills the root; the content sits inside it at the computed margins and
            // size.
            this.mRootView.addView(this.mDWPenetrateFrameLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * render is final, so every subclass goes through the timeout bookkeeping before renderByUrl.
     */
    public final void render(String url) {
        this.mUrl = url;
        // The flag is cleared and the timeout scheduled before renderByUrl runs, so a
        // notifyRenderSuccess made synchronously inside renderByUrl cancels the timeout.
        this.mRenderSuccess = false;
        // Removing the pending message first means a second render restarts the timeout instead of
        // leaving an earlier one queued.
        this.mWeakHandler.removeMessages(MSG_CHECK_RENDER_SUCCESS);
        this.mWeakHandler.sendEmptyMessageDelayed(MSG_CHECK_RENDER_SUCCESS, this.mMaxLoadTime);
        renderByUrl(url);
    }

    /**
     * show and hide only toggle visibility; the view stays attached until onDestroy.
     */
    public void show() {
        if (this.mDWPenetrateFrameLayout != null) {
            this.mDWPenetrateFrameLayout.setVisibility(View.VISIBLE);
        }
        onContainerVisibilityChanged(true);
    }

    public void hide() {
        if (this.mDWPenetrateFrameLayout != null) {
            // GONE, so the hidden container takes no space in the root.
            this.mDWPenetrateFrameLayout.setVisibility(View.GONE);
        }
        onContainerVisibilityChanged(false);
    }

    public void onResume() {
    }

    public void onPause() {
    }

    /**
     * Reverses the constructor: unregisters the shared callback, drops pending messages, detaches
     * the overlay and leaves the event center.
     */
    public void onDestroy() {
        if (this.mServiceManager != null) {
            AbsService dataService = (TBLiveDataService) this.mServiceManager.getService("data_service");
            if (dataService != null) {
                dataService.unRegisterMessageCallback(this.mMessageCallback);
            }
            AbsService mediaService = (TBLiveMediaService) this.mServiceManager.getService("media_service");
            if (mediaService != null) {
                mediaService.unRegisterMessageCallback(this.mMessageCallback);
            }
            AbsService monitorService = this.mServiceManager.getService("monitor_service");
            if (monitorService != null) {
                monitorService.unRegisterMessageCallback(this.mMessageCallback);
            }
            AbsService uiService = this.mServiceManager.getService("ui_service");
            if (uiService != null) {
                uiService.unRegisterMessageCallback(this.mMessageCallback);
            }
            AbsService taskService = this.mServiceManager.getService("task_interactive_service");
            if (taskService != null) {
                taskService.unRegisterMessageCallback(this.mMessageCallback);
            }
        }
        if (this.mWeakHandler != null) {
            // Passing null clears every pending message, so a timeout armed by render cannot fire
            // onRenderTimeOut after destroy.
            this.mWeakHandler.removeCallbacksAndMessages(null);
        }
        if (!(this.mRootView == null || this.mDWPenetrateFrameLayout == null)) {
            this.mDWPenetrateFrameLayout.destroy();
            this.mRootView.removeView(this.mDWPenetrateFrameLayout);
        }
        // Stops onEvent delivery for every name added through registerEvent.
        TBLiveEventCenter.getInstance().unregisterObserver(this);
    }

    public void onContainerVisibilityChanged(boolean toShow) {
    }

    public void setUTParams(Map<String, String> utParam) {
        this.mUTParams = utParam;
        this.mFormatUTParams = PlatformUtils.buildUTParams(this.mUTParams);
    }

    /**
     * Subclasses call this when their content is ready. Setting the flag and removing the message
     * both block the timeout, so even a message already being dispatched finds mRenderSuccess
     * true.
     */
    public void notifyRenderSuccess() {
        AliLiveAdapters.getLogAdapter().logi(TAG, "notifyRenderSuccess-------");
        this.mRenderSuccess = true;
        this.mWeakHandler.removeMessages(MSG_CHECK_RENDER_SUCCESS);
        onRenderSuccess();
    }

    public void registerListener(IRenderLisener renderListener) {
        this.mRenderLisener = renderListener;
    }

    /**
     * Reached once mMaxLoadTime has passed after render. onRenderTimeOut runs only if
     * notifyRenderSuccess has not been called since that render.
     */
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_CHECK_RENDER_SUCCESS:
                if (!this.mRenderSuccess) {
                    onRenderTimeOut();
                    return;
                }
                return;
            default:
                return;
        }
    }

    public Context getContext() {
        return this.mContext;
    }

    /**
     * Returns the overlay, not the subclass content view; the manager matches containers by this
     * object.
     */
    public View getView() {
        return this.mDWPenetrateFrameLayout;
    }

    public String getUrl() {
        return this.mUrl;
    }

    /**
     * Reads mLoading, which this class initializes to false; only subclasses change it.
     */
    public boolean isLoading() {
        return this.mLoading;
    }

    public void onEvent(String event, Object object) {
    }

    /**
     * Copies the current list, so the event center sees the names present at the time of the call.
     */
    public String[] observeEvents() {
        return this.mEvents.toArray(new String[this.mEvents.size()]);
    }

    /**
     * For each non-empty name, registers this object as an observer and then records the name;
     * empty or null names are ignored.
     */
    public void registerEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            TBLiveEventCenter.getInstance().registerObserver(this);
            this.mEvents.add(event);
        }
    }

    /**
     * Removes one occurrence of the name; the observer registration itself is dropped only in
     * onDestroy.
     */
    public void unRegisterEvent(String event) {
        if (!TextUtils.isEmpty(event)) {
            this.mEvents.remove(event);
        }
    }

    public void setParentContainer(PopContainer popContainer) {
        this.mParentContainer = popContainer;
    }

    public PopContainer getParentContainer() {
        return this.mParentContainer;
    }

    public String getFormatUTParams() {
        return this.mFormatUTParams;
    }

    public Map<String, String> getUTParams() {
        return this.mUTParams;
    }

    /**
     * The enterAnimation style param picks the type: 1 loads the bottom_in resource, 2 top_in, 3
     * right_in and 4 left_in, each run for 300 ms and kept at its end state. Null style params or
     * type 0 call noNecessary. Any other value builds no animation and calls nothing on the
     * listener.
     */
    public void showEnterAnimationIfNecessary(final IAnimationListener listener) {
        Animation enterAnimation = null;
        if (this.mStyleParams == null) {
            if (listener != null) {
                listener.noNecessary();
            }
        } else if (StringUtil.parserTypeInt(this.mStyleParams.get("enterAnimation")) == 0) {
            if (listener != null) {
                listener.noNecessary();
            }
        } else if (this.mStyleParams != null) {
            int type = StringUtil.parserTypeInt(this.mStyleParams.get("enterAnimation"));
            if (type > 0) {
                if (type == 1) {
                    enterAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_bottom_in);
                } else if (type == 2) {
                    enterAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_top_in);
                } else if (type == 3) {
                    enterAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_right_in);
                } else if (type == 4) {
                    enterAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_left_in);
                }
            }
            if (enterAnimation != null) {
                // Attached to mContentView rather than the overlay, so only the content moves.
                this.mContentView.setAnimation(enterAnimation);
                enterAnimation.setFillAfter(true);
                enterAnimation.setDuration(300);
                if (listener != null) {
                    enterAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            listener.start();
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            listener.end();
                        }
                    });
                }
                enterAnimation.start();
            }
        }
    }

    /**
     * Uses the same type mapping as the enter animation, with the out resources and keyed by
     * exitAnimation. The manager destroys the container from end or from noNecessary.
     */
    public void showExitAnimationIfNecessary(final IAnimationListener listener) {
        Animation exitAnimation = null;
        if (this.mStyleParams == null) {
            if (listener != null) {
                listener.noNecessary();
            }
        } else if (StringUtil.parserTypeInt(this.mStyleParams.get("exitAnimation")) == 0) {
            if (listener != null) {
                listener.noNecessary();
            }
        } else if (this.mStyleParams != null) {
            int type = StringUtil.parserTypeInt(this.mStyleParams.get("exitAnimation"));
            if (type > 0) {
                if (type == 1) {
                    exitAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_bottom_out);
                } else if (type == 2) {
                    exitAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_top_out);
                } else if (type == 3) {
                    exitAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_right_out);
                } else if (type == 4) {
                    exitAnimation = AnimationUtils.loadAnimation(this.mContext, R.anim.taolive_popup_left_out);
                }
            }
            if (exitAnimation != null) {
                // Clears any earlier animation, such as an enter animation kept by setFillAfter,
                // before attaching the exit animation.
                this.mContentView.clearAnimation();
                this.mContentView.setAnimation(exitAnimation);
                exitAnimation.setFillAfter(true);
                exitAnimation.setDuration(300);
                if (listener != null) {
                    exitAnimation.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation animation) {
                            listener.start();
                        }

                        public void onAnimationRepeat(Animation animation) {
                        }

                        public void onAnimationEnd(Animation animation) {
                            listener.end();
                        }
                    });
                }
                exitAnimation.start();
            }
        }
    }
}
