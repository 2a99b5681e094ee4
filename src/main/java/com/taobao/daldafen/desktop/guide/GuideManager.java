/*
 * Process-wide registry that lazily creates one Guide per GuideID and forwards init, flag and show
 * calls to it. registerGuide, the flag methods and getGuideShowFlag create the guide on first use.
 * showGuide and unregisterGuide only look up an existing entry, so a guide must first be
 * registered (created and initialized) before showGuide can display it. Failures are logged, not
 * thrown.
 */
package com.taobao.daldafen.desktop.guide;

import android.app.Activity;
import android.view.ViewGroup;

import com.alibaba.icbu.alisupplier.utils.LogUtil;

import java.util.concurrent.ConcurrentHashMap;

public class GuideManager {

    public static final String sTAG = "GuideManager";

    /**
     * Keyed by enum constant. Entries are never removed, so after unregisterGuide the same Guide
     * instance is reused on the next registration.
     */
    ConcurrentHashMap<GuideID,Guide> guideMap = new ConcurrentHashMap<>();

    private GuideManager(){

    }

    /**
     * Holder idiom: the instance is built when Holder is first loaded, which the JVM does once and
     * under class-initialization locking.
     */
    public static GuideManager get() {
        return Holder.instance;
    }

    public static GuideManager getInstance() {
        return get();
    }

    public static class Holder{
        static GuideManager instance = new GuideManager();

        private Holder() {
        }
    }

    public void registerGuide(GuideID guideId, Activity activity, ViewGroup container) {
        Guide guide = getGuide(guideId);
        if (guide == null) {
            LogUtil.e(sTAG,"get guide failed.");
            return;
        }
        guide.init(activity, container);
    }

    public void unregisterGuide(GuideID guideId) {
       // Lookup only, so a guide that was never created is not built just to be destroyed.
       Guide guide =  guideMap.get(guideId);
       if (guide != null) {
           guide.destroy();
       }
    }

    /**
     * Creates the guide through its no-arg constructor on first request and caches it. On a
     * reflection failure it logs and returns null, which every caller checks.
     */
    private Guide getGuide(GuideID gid) {

        Guide result = guideMap.get(gid);
        if (result == null) {
            try {
                result = gid.guideClass.newInstance();
                guideMap.put(gid, result);
            } catch (InstantiationException e) {
                LogUtil.e(sTAG, gid.guideClass.getSimpleName() +" the instance cannot be created.");
            } catch (IllegalAccessException e) {
                LogUtil.e(sTAG,gid.guideClass.getSimpleName() +" the default constructor is not visible.");
            }
        }
        return result;
    }

    /**
     * Returns false both when the guide reports it is not needed and when it cannot be created.
     */
    public boolean getGuideShowFlag(GuideID gid) {
        Guide guide = getGuide(gid);
        if (guide != null) {
            return guide.isNeedGuide();
        }

        LogUtil.e(sTAG,"getGuideShowFlag failed. Guide not exit.");
        return false;
    }

    public void setGuideFlag(GuideID gid) {
        Guide guide = getGuide(gid);
        if (guide != null) {
            guide.setFlag();
            return;
        }

        LogUtil.e(sTAG,"setGuideFlag failed. Guide create failed.");
    }

    public void clearGuideFlag(GuideID gid) {
        Guide guide = getGuide(gid);
        if (guide != null) {
            guide.clearFlag();
            return;
        }

        LogUtil.e(sTAG,"clearGuideFlag failed. Guide create failed.");
    }

    /**
     * Needs a prior registerGuide. A missing or uninitialized guide only logs an error, and an
     * initialized one shows only while isNeedGuide is true.
     */
    public void showGuide(GuideID gid) {
        Guide guide = guideMap.get(gid);
        if (guide != null && guide.hasInit()) {
            if (guide.isNeedGuide()) {
                guide.showGuide();
            }else {
                LogUtil.i(sTAG,gid.guideClass.getSimpleName() +" not need show.");
            }
        }else {
            LogUtil.e("GuideManager",gid.guideClass.getSimpleName() +" has not create or init.");
        }
    }

}
