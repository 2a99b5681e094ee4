/*
 * Keeps one shared registry of group and item module proxies and drives them from the module
 * configuration and skin held by DynamicDisplayManager. Registering a group, a refresh event or a
 * group resume runs the group pass. Once the configuration is ready, that pass hides and drops a
 * group missing from it, shows or hides registered items by whether their code is configured, and
 * hands configured codes with no registered item to the group to add. Every registered item of the
 * group then gets its action and skin text, colors, background and icon. Items are keyed by their
 * group's code, so removing a group also forgets its items.
 */
package com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import androidx.fragment.app.Fragment;

import com.alibaba.icbu.alisupplier.bizbase.base.LocalImageDecoder;
import com.alibaba.icbu.alisupplier.bizbase.base.download.Utils;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.biz.DynamicDisplayManager;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.AbsItemModuleProxy;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.proxy.DefaultFragmentGroupModuleProxy;
import com.alibaba.icbu.alisupplier.bundle.BundleManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.nostra13.universalimageloader.cache.memory.MemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.decode.ImageDecodingInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 模块的代理类，用于处理业务层的模块
 *
 * 该类缓存已注册的模块代理，根据模块配置获取相关模块信息
 * 并通知模块代理类去完成模块的显示、隐藏和皮肤渲染
 */

public class DynamicModuleProxy {
    /**
     * Item proxies grouped by their group's ModuleCodeInfo; created on first item registration and
     * read by the group pass to decide which items to show, hide or skin.
     */
    private Map<ModuleCodeInfo, List<AbsItemModuleProxy>> itemsMap;
    /**
     * One group proxy per ModuleCodeInfo; a later registration under the same code replaces the
     * earlier one. Created lazily, so null means no group was ever registered.
     */
    private Map<ModuleCodeInfo, AbsGroupModuleProxy> gpModuleMap;
    private DynamicDisplayManager dynamicDisplayManager = DynamicDisplayManager.getInstance();

    private static Map<String, ModuleCodeInfo> activityMap = new HashMap<String, ModuleCodeInfo>();

    /**
     * Returns false only when canModuleShow rejects the bound code; an unknown or null name gives
     * a null code, which canModuleShow allows.
     */
    public static boolean canActivityModuleShow(String atvName) {
        ModuleCodeInfo moduleCodeInfo = null;
        if (atvName != null) {
            moduleCodeInfo = activityMap.get(atvName);
            //尚未绑定时，先触发延迟初始化再重新获取
            if (moduleCodeInfo == null) {
                // A miss may mean the binding has not run yet; the lazy-init dispatch can fill
                // activityMap, so the lookup is repeated once afterwards.
                BundleManager.getInstance().dispatchLazyInit(3, null);
                moduleCodeInfo = activityMap.get(atvName);
            }
        }

        if (!canModuleShow(moduleCodeInfo)) {
            return false;
        }
        return true;
    }

    /**
     * Defaults to showing: a null code or a configuration not yet ready gives true, so a module is
     * hidden only once the configuration is ready and has no entry for its code.
     */
    public static boolean canModuleShow(ModuleCodeInfo codeInfo) {
        return getInstance() == null || codeInfo == null || !getInstance().dynamicDisplayManager.isReady(null) || getInstance().dynamicDisplayManager.getModuleInfo(null, codeInfo.getCode()) != null;
    }

    /**
     * Reconciles one group with the configuration, then re-skins its items. Without a ready
     * configuration the show, hide and add step is skipped and only the per-item skinning runs.
     */
    private void doGroupModuleProxy(AbsGroupModuleProxy p) {
        if (p == null || p.getModuleCodeInfo() == null) {
            return;
        }
        String moduleCode = p.getModuleCodeInfo().getCode();

        List<AbsItemModuleProxy> itemModules = null;
        if (itemsMap != null) {
            itemModules = itemsMap.get(p.getModuleCodeInfo());
        }

        if (dynamicDisplayManager.isReady(null)) {
            ModuleInfo m = dynamicDisplayManager.getModuleInfo(null, moduleCode);
            // Group absent from a ready configuration: it is hidden, its proxy and items are
            // unregistered, and the return skips item skinning.
            if (m == null) {
                p.hide();
                removeGroupModuleProxy(p.getModuleCodeInfo());
                return;
            }

            List<AbsItemModuleProxy> removeItems = new ArrayList<AbsItemModuleProxy>();
            List<AbsItemModuleProxy> addItems = new ArrayList<AbsItemModuleProxy>();
            List<ModuleCodeInfo> itemInfos = new ArrayList<ModuleCodeInfo>();

            List<ModuleInfo> dynamicItems;
            if (dynamicDisplayManager.isReady(null)) {
                dynamicItems = dynamicDisplayManager.getModuleInfoList(null, moduleCode);
            } else {
                dynamicItems = null;
            }

            LogUtil.e("TESTTAB", "dynamicDisplayManager.isReady(null) : " + dynamicDisplayManager.isReady(null));
            // Each registered item is sorted by its code: absent from the configuration while
            // visible goes to removeItems unless always-show; present while hidden goes to
            // addItems; any other case is left unchanged.
            if (itemModules != null && itemModules.size() > 0) {
                for (AbsItemModuleProxy itemModule : itemModules) {
                    ModuleInfo info = dynamicDisplayManager.getModuleInfo(null, itemModule.getCodeInfo().getCode());
                    if (dynamicDisplayManager.isReady(null) && info == null && itemModule.isShow() && !itemModule.isAlwayShow()) {
                        removeItems.add(itemModule);
                    } else if (dynamicDisplayManager.isReady(null) && info != null && !itemModule.isShow()) {
                        addItems.add(itemModule);
                    }

                    // Dropping matched entries leaves dynamicItems holding only configured
                    // children with no registered proxy; e.g. configured a, b, c with items
                    // registered for a and b leaves c, which becomes a new ModuleCodeInfo below.
                    if (dynamicItems != null && info != null) {
                        dynamicItems.remove(info);
                    }
                }
            }

            if (dynamicItems != null && dynamicItems.size() > 0) {
                for (ModuleInfo i : dynamicItems) {
                    if (i != null && i.getCode() != null) {
                        itemInfos.add(ModuleCodeInfo.instanceFromModuleCode(i.getCode()));
                    }
                }
            }

            if (addItems.size() > 0) {
                p.showItemModule(addItems);
            }

            if (removeItems.size() > 0) {
                p.hideItemModule(removeItems);
            }

            if (itemInfos.size() > 0) {
                p.addItemModule(itemInfos);
            }
        }

        // Item skinning follows for every registered item whether or not the configuration was
        // ready; a group removed above never reaches this point.
        if (itemModules == null || itemModules.size() == 0) {
            return;
        }
        for (AbsItemModuleProxy itemModuleProxy : itemModules) {
            doItemModuleProxy(itemModuleProxy);
        }
    }

    /**
     * Applies the configured action, then skin values looked up by short code and tag. Property
     * flags choose what is applied: 8 hands control to the callback and skips all skinning, 1 sets
     * text, color and size, 4 the background, 2 the icon.
     */
    private void doItemModuleProxy(AbsItemModuleProxy p) {
        if (p == null || p.getCodeInfo() == null) {
            return;
        }

        if (dynamicDisplayManager.isReady(null)) {
            ModuleInfo info = dynamicDisplayManager.getModuleInfo(null, p.getCodeInfo().getCode());
            if (info != null) {
                p.setAction(info.getProtocolAction());
            }
        }

        if (p.hasProperty(8)) {
            p.callback();
            return;
        }

        String code = p.getCodeInfo().getCode();

        if (code == null) {
            return;
        }

        // Skin lookups use only the part after the last dot: e.g. "a.b.tab" becomes "tab"; with no
        // dot the index is -1 and the whole code is kept.
        int index = code.lastIndexOf(".");
        code = code.substring(index < 0 ? 0 : index + 1);

        if (p.hasProperty(1)) {
            p.setText(dynamicDisplayManager.getSkinText(null, code, p.getTag()));
            // getColor returns null when no normal color is configured; a configured selected
            // color covers the focused, selected and pressed states.
            p.setTextColor(getColor(dynamicDisplayManager.getSkinTextColor(null, code, p.getTag()), dynamicDisplayManager.getSkinTextSelectedColor(null, code, p.getTag())));
            p.setTextSize(Utils.parseInt(dynamicDisplayManager.getSkinTextSize(null, code, p.getTag()), 0));
        }

        if (p.hasProperty(4)) {
            String bg = dynamicDisplayManager.getSkinBackground(null, code, p.getTag());
            Drawable drawable = newDrawable(bg, p.getIconW(), p.getIconH());
            p.setSkinBackground(bg, drawable);
        }

        // The icon becomes a pressed/selected state list only when the click image file exists on
        // disk; see getDrawable.
        if (p.hasProperty(2)) {
            String normal = dynamicDisplayManager.getSkinImg(null, code, p.getTag());
            String click = dynamicDisplayManager.getSkinClickImg(null, code, p.getTag());
            //以默认图片和点击图片路径的拼接作为标识
            p.setSkinDrawable(normal == null ? "" + click : normal + click, getDrawable(normal, click, p.getIconW(), p.getIconH()));
        }
    }

    /**
     * A non-positive width or height becomes -1 and the image is decoded unscaled (NONE). Both
     * sizes positive scale EXACTLY. On OutOfMemoryError a scaled target size is halved and decoding
     * retried, e.g. 400x300, then 200x150, then 100x75; an unscaled decode, or a size that would
     * halve to zero, returns null. Any other exception returns null.
     */
    private static Bitmap getBitmap(String url, int width, int height) {
        width = width > 0 ? width : -1;
        height = height > 0 ? height : -1;

        DisplayImageOptions options = new DisplayImageOptions.Builder().imageScaleType(width == -1 || height == -1 ? ImageScaleType.NONE : ImageScaleType.EXACTLY).build();
        ImageSize imageSize = new ImageSize(width > 0 ? width : -1, height > 0 ? height : -1);
        LocalImageDecoder d = new LocalImageDecoder(false);
        while (true) {
            try {
                // The decoding info is rebuilt on each pass so a retry after OutOfMemoryError uses
                // the halved imageSize.
                ImageDecodingInfo imageDecodingInfo = new ImageDecodingInfo("", url, "", imageSize, ViewScaleType.CROP, null, options);
                return d.decode(imageDecodingInfo, d.getImageInfo(imageDecodingInfo));
            } catch (OutOfMemoryError e) {
                LogUtil.e("DynamicModuleProxy", "getBitmap --OutOfMemoryError " + imageSize.toString(), e);
                if (imageSize.getWidth() <= 1 || imageSize.getHeight() <= 1) {
                    return null;
                }
                imageSize = new ImageSize(imageSize.getWidth() / 2, imageSize.getHeight() / 2);
            } catch (Exception e) {
                LogUtil.e("DynamicModuleProxy", "getBitmap --Exception " + imageSize.toString(), e);
                return null;
            }
        }
    }

    /**
     * Returns null without a normal color; a missing click color falls back to normal, so every
     * state then shares one color.
     */
    private static ColorStateList getColor(String normal, String click) {
        if (normal == null) {
            return null;
        }

        if (click == null) {
            click = normal;
        }

        // ColorStateList uses the first state set that matches, so the empty set must stay last as
        // the default; placed first it would match every state.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_focused},
                new int[]{android.R.attr.state_selected},
                new int[]{android.R.attr.state_pressed},
                new int[]{},
        };
        int[] colors = new int[]{
                Color.parseColor(click),
                Color.parseColor(click),
                Color.parseColor(click),
                Color.parseColor(normal)
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Returns null without a normal path. The click path is treated as a file path and must exist
     * before it is decoded.
     */
    private static Drawable getDrawable(String normalPath, String clickPath, int width, int height) {
        if (normalPath == null) {
            return null;
        }

        Drawable normalDrawable = newDrawable(normalPath, width, height);
        if (normalDrawable != null && clickPath != null && new File(clickPath).exists()) {
            Drawable clickDrawable = newDrawable(clickPath, width, height);
            StateListDrawable d = new StateListDrawable();

            if (clickDrawable != null) {
                d.addState(new int[]{android.R.attr.state_pressed},
                        clickDrawable);
                d.addState(new int[]{android.R.attr.state_selected},
                        clickDrawable);
            }
            d.addState(new int[]{},
                    normalDrawable);

            return d;
        }

        return normalDrawable;
    }

    /**
     * Turns a skin value into a drawable: a string starting with "#" becomes a ColorDrawable,
     * anything else a decoded image. Any exception, such as a bad color string, gives null.
     */
    public static Drawable newDrawable(String url, int w, int h) {
        if (url == null) {
            return null;
        }

        try {
            if (url.startsWith("#")) {//color
                return new ColorDrawable(Color.parseColor(url));
            } else {
                // Bitmaps are cached in the image loader's memory cache under the url alone, so a
                // later request for the same url at another size reuses the first decoded bitmap;
                // a recycled entry is decoded again.
                MemoryCache mc = ImageLoader.getInstance().getMemoryCache();
                Bitmap bitmap = mc.get(url);
                if (bitmap == null || bitmap.isRecycled()) {
                    bitmap = getBitmap(url, w, h);
                    mc.put(url, bitmap);
                }

                if (bitmap == null) {
                    return null;
                }
                //使用该方式，才能传设置density
                return new BitmapDrawable(AppContext.getInstance().getContext().getResources(), bitmap);
            }
        } catch (Exception e) {
        }

        return null;
    }

    /**
     * Skins a newly registered item at once; showing or hiding it waits for the next group pass.
     */
    private void onAddItemModuleProxy(AbsItemModuleProxy p) {
        if (p == null || p.getGroupCodeInfo() == null) {
            return;
        }
        doItemModuleProxy(p);
    }

    public void handleRefreshEvent() {
        if (gpModuleMap == null) {
            return;
        }
        Collection<AbsGroupModuleProxy> values = gpModuleMap.values();
        if (values != null) {
            // The values are copied first because doGroupModuleProxy can remove entries from
            // gpModuleMap, which would throw ConcurrentModificationException while iterating the
            // live view.
            List<AbsGroupModuleProxy> list = new ArrayList<AbsGroupModuleProxy>(values);
            for (AbsGroupModuleProxy proxy : list) {
                doGroupModuleProxy(proxy);
            }
        }
    }

    /**
     * An unregistered code yields a null proxy, which doGroupModuleProxy ignores.
     */
    public void onGroupModuleResume(ModuleCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }
        AbsGroupModuleProxy proxy = gpModuleMap == null ? null : gpModuleMap.get(codeInfo);
        doGroupModuleProxy(proxy);
    }

    public void registerGroupModuleProxy(AbsGroupModuleProxy p) {
        if (p == null || p.getModuleCodeInfo() == null) {
            return;
        }
        if (gpModuleMap == null) {
            gpModuleMap = new HashMap<ModuleCodeInfo, AbsGroupModuleProxy>();
        }

        // Registration applies the current configuration and skin at once, so a proxy registered
        // after the configuration is ready starts in the right state.
        gpModuleMap.put(p.getModuleCodeInfo(), p);
        doGroupModuleProxy(p);
    }

    public void registerItemModuleProxy(AbsItemModuleProxy p) {
        if (p == null || p == null || p.getGroupCodeInfo() == null) {
            return;
        }
        if (itemsMap == null) {
            itemsMap = new HashMap<ModuleCodeInfo, List<AbsItemModuleProxy>>();
        }

        List<AbsItemModuleProxy> list = itemsMap.get(p.getGroupCodeInfo());
        if (list == null) {
            list = new ArrayList<AbsItemModuleProxy>();
        }

        // Removing before adding keeps one entry per equal proxy and moves a re-registered one to
        // the end of its group's list.
        list.remove(p);
        list.add(p);
        itemsMap.put(p.getGroupCodeInfo(), list);

        onAddItemModuleProxy(p);
    }

    public void removeGroupModuleProxy(ModuleCodeInfo info) {
        if (info == null) {
            return;
        }

        if (gpModuleMap != null) {
            gpModuleMap.remove(info);
        }

        if (itemsMap != null) {
            itemsMap.remove(info);
        }
    }

    /**
     * Forgets only the items; the group stays registered, and later passes see no registered
     * items, so every configured child is offered to addItemModule.
     */
    public void removeItemModuleProxyByGroup(ModuleCodeInfo info) {
        if (info == null) {
            return;
        }
        if (itemsMap != null) {
            itemsMap.remove(info);
        }
    }

    /**
     * If a proxy is already stored under codeInfo it is refreshed and the passed proxy is ignored;
     * otherwise the passed proxy is registered under its own code info, not codeInfo.
     */
    public void registerGroupModuleProxy(ModuleCodeInfo codeInfo, AbsGroupModuleProxy proxy) {
        if (codeInfo == null) {
            return;
        }
        if (hasGroupModuleProxy(codeInfo)) {
            onGroupModuleResume(codeInfo);
        } else {
            registerGroupModuleProxy(proxy);
        }
    }

    public static void bindActivity(String name, ModuleCodeInfo codeInfo) {
        activityMap.put(name, codeInfo);
    }

    private DynamicModuleProxy() {
    }

    public static class Holder {
        static DynamicModuleProxy inst = new DynamicModuleProxy();

        private Holder() {
        }
    }

    public static DynamicModuleProxy getInstance() {
        return Holder.inst;
    }

    public void dispatchOnGroupModuleDestroy(ModuleCodeInfo codeInfo) {
        if (codeInfo == null) {
            return;
        }

        removeGroupModuleProxy(codeInfo);
    }

    /**
     * Builds a new unregistered fragment proxy on every call; gpModuleMap is not consulted, so
     * callers register it separately.
     */
    public AbsGroupModuleProxy getGroupModuleProxy(ModuleCodeInfo moduleCodeInfo, Fragment fragment) {
        if (moduleCodeInfo == null) {
            return null;
        }

        return new DefaultFragmentGroupModuleProxy(moduleCodeInfo, fragment);
    }

    public boolean hasGroupModuleProxy(ModuleCodeInfo codeInfo) {
        if (codeInfo == null) {
            return false;
        }
        AbsGroupModuleProxy proxy = gpModuleMap == null ? null : gpModuleMap.get(codeInfo);
        return proxy != null;
    }
}
