/*
 * A singleton that turns page and tab changes into hardware-scene submissions to
 * AgentResourceInteractor, gated by a remote switch. initWithContext does its work once: it
 * creates HResourceEnv and registers itself as the status listener, which sets openStatus from
 * preferences. Unless in Orange debug mode, it then installs a tab listener and pulls remote
 * config. enterPage resolves a page through the whitelist, and enterScene cancels the previous
 * scene before submitting the new one, tracking it in currentScene. submit and cancel forward only
 * while the switch is open, while the query, apply, update and version calls always forward.
 */
package com.taobao.android.hresource;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.taobao.android.hresource.callback.SystemStatusCallback;
import com.taobao.android.hresource.interactors.AgentResourceInteractor;
import com.taobao.android.hresource.interactors.ErrorCodeMsg;
import com.taobao.android.hresource.interactors.ResourceInteractor;
import com.taobao.android.hresource.model.ResourceInfo;
import com.taobao.android.hresource.model.SceneStatus;
import com.taobao.tao.navigation.ITBOnTabChangeListener;
import com.taobao.tao.navigation.Navigation;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 手淘适配类。
 */
public class HResourceManager implements ResourceInteractor , HResourceEnv.StatusListener{
    private static final String TAG = "HResourceManager";
    private static final boolean DEBUG = false;
    /**
     * Zero means no active scene: enterScene rejects it, and an old scene is cancelled only when
     * its id is above zero.
     */
    private static final int SCENE_ACTIVITY_DESTROY = 0;
    private String packageName;
    private HResourceEnv hResourceEnv;

    /**
     * Set once by the first initWithContext and never reset.
     */
    private final AtomicBoolean initStatus = new AtomicBoolean(false);
    /**
     * Mirrors the remote switch through onStatusChanged.
     */
    private final AtomicBoolean openStatus = new AtomicBoolean(false);
    /**
     * Holds the id of the scene last submitted, or 0 after a non-whitelisted page.
     */
    private final AtomicInteger currentScene = new AtomicInteger(SCENE_ACTIVITY_DESTROY);

    public static HResourceManager getInstance() {
        return Holder.INSTANCE;
    }

    private HResourceManager() {
    }

    /**
     * The instance is built when Holder is first loaded, which happens on the first getInstance
     * call, and JVM class initialisation makes that happen once.
     */
    public static class Holder {
        private static final HResourceManager INSTANCE = new HResourceManager();

        private Holder() {
        }
    }

    /**
     * Returns null when the switch is off, so callers cannot tell a blocked call from a null
     * result of the interactor.
     */
    @Override
    public ErrorCodeMsg submit(int sceneId, String detail, String packageName,
                               String page, Object... extInfo) {
        if (openStatus.get()) return AgentResourceInteractor.getInstance().submit(sceneId, detail, packageName, page, extInfo);
        return null;
    }

    @Override
    public ErrorCodeMsg cancel(int sceneId, Object... extInfo) {
        if (openStatus.get()) return AgentResourceInteractor.getInstance().cancel(sceneId, extInfo);
        return null;
    }

    @Override
    public boolean works() {
        return false;
    }

    /**
     * Unlike submit and cancel, this call is not gated by openStatus.
     */
    @Override
    public void querySystemStatus(SystemStatusCallback callback) {
        AgentResourceInteractor.getInstance().querySystemStatus(callback);
    }

    @Override
    public boolean applyResource(ResourceInfo resourceInfo) {
        return AgentResourceInteractor.getInstance().applyResource(resourceInfo);
    }

    @Override
    public void updateSceneStatus(SceneStatus sceneStatus) {
        AgentResourceInteractor.getInstance().updateSceneStatus(sceneStatus);
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public String getSimpleName() {
        return null;
    }

    @Override
    public String getVersion() {
        return AgentResourceInteractor.getInstance().getVersion();
    }

    public void report(String name, String type, String content) {
    }

    /**
     * The detail defaults to null and the page to an empty string.
     */
    public boolean enterScene(int sceneId) {
        return enterScene(sceneId, null);
    }

    public boolean enterScene(int sceneId, String detail) {
        return enterScene(sceneId, detail, "");
    }
    /**
     * Example: with currentScene at 18, enterScene(6, d, p) cancels 18, stores 6, submits 6 and
     * returns true. Calling it again with 6 only logs and returns false. The call also returns
     * false before init or while the switch is off. A true result does not reflect what submit
     * returned.
     */
    public boolean enterScene(int sceneId, String detail, String page) {
        if (sceneId == 0) return false;
        if (initStatus.get() && openStatus.get()) {
            if (currentScene.get() == sceneId) {
                Log.w(TAG, "enterScene failed, oldSceneId == newSceneId, sceneId = " + sceneId);
            } else {
                if (currentScene.get() > SCENE_ACTIVITY_DESTROY) {
                    //cancel old scene
                    cancel(currentScene.get());
                }
                currentScene.getAndSet(sceneId);
                if (DEBUG) Log.e(TAG, "enterScene: " + sceneId + " detail: " + detail + " at: " + System.currentTimeMillis());
                submit(sceneId, detail, packageName, page);
                return true;
            }
        } else {
            Log.w(TAG, "enterScene failed, OPEN_STATUS=" + openStatus.get());
        }
        return false;
    }

    /**
     * Does nothing before initWithContext, because hResourceEnv is null until then. For example,
     * "com.taobao.tao.homepage.HomepageFragment" maps to "18|首页", which becomes enterScene(18, "进入
     * 首页", pageName).
     */
    public void enterPage(String pageName, long enterTime) {
        if (hResourceEnv != null) {            
            if (hResourceEnv.getActivityWhiteList().containsKey(pageName)) {
                String[] split = hResourceEnv.getActivityWhiteList().get(pageName).split(HResourceEnv.SPLIT_PATTERN);
                enterScene(Integer.parseInt(split[0]), "进入 " + split[1], pageName);
            } else {
                // cancel last Page
                // 取消当前资源
                AgentResourceInteractor.getInstance().cancel(currentScene.getAndSet(SCENE_ACTIVITY_DESTROY));
            }
        }
    }

    public void idlePage(Activity activity) {
    }

    public void initWithContext(Context applicationContext) {
        initWithContext(applicationContext, false);
    }

    /**
     * Because of compareAndSet, later calls are ignored even when given a different context. With
     * isOrangeDebug set, no tab listener is installed and no config is pulled, so openStatus keeps
     * the persisted value until pullOrangeSwitch is called.
     */
    public void initWithContext(Context applicationContext, boolean isOrangeDebug) {
        if (initStatus.compareAndSet(false, true)) {
            packageName = applicationContext.getPackageName();
            if (DEBUG) Log.e(TAG, "packageName: " + packageName);
            hResourceEnv = new HResourceEnv(applicationContext.getApplicationContext());
            // Must come before pullOrangeSwitch, since it opens the preferences that parseConfig
            // needs to store the switch.
            hResourceEnv.setListener(this);
            if (!isOrangeDebug) {
                intTabListener();
                hResourceEnv.pullOrangeSwitch();
            }
        }
    }

    /**
     * Maps bottom-tab indexes 0 to 4 onto whitelist page names, and ignores any other index. Tab 4
     * uses the activity name, which maps to the same scene 7 as the fragment.
     */
    public void intTabListener() {
        Navigation.addOnTabChangeListener(new ITBOnTabChangeListener() {

            @Override
            public void onTabChanged(int newIndex, String newTag) {
                switch (newIndex) {
                case 0:
                    // home
                    enterPage("com.taobao.tao.homepage.HomepageFragment", System.currentTimeMillis());
                    break;
                case 1:
                    // weitao
                    enterPage("com.taobao.wetao.home.WeTaoTNodeMainFragment", System.currentTimeMillis());
                    break;
                case 2:
                    // message
                    enterPage("com.taobao.message.category.MsgCenterCategoryFragment", System.currentTimeMillis());
                    break;
                case 3:
                    // cart
                    enterPage("com.taobao.android.trade.cart.CartFragment", System.currentTimeMillis());
                    break;
                case 4:
                    // mytaobao
                    enterPage("com.taobao.tao.mytaobao.MyTaoBaoActivity", System.currentTimeMillis());
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Needs a prior initWithContext, because hResourceEnv is null until then.
     */
    public void pullOrangeSwitch() {
        hResourceEnv.pullOrangeSwitch();
    }

    /**
     * Only records the new value. A scene that is already active is not cancelled when the switch
     * turns off.
     */
    @Override
    public void onStatusChanged(final boolean newStatus) {
        boolean oldStatus = openStatus.getAndSet(newStatus);
        Log.e(TAG, "onStatusChanged, old=" + oldStatus + ", new=" + newStatus);
    }

}
