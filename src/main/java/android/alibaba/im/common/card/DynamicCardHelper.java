/*
 * Keeps a remote dynamic card config in static fields and answers lookups from it: preview size
 * and layout mode per card type, URL card rules, a cache-clean timestamp and per-type valid
 * timestamps. updateRemoteConfig applies a config in memory at once and writes it as JSON to
 * shared preferences on a background task. A lookup that finds nothing loaded starts an async
 * reload from that cache and returns a default for the current call, so the loaded values show up
 * on later calls. A nested event handler routes freeblock clicks to the enclosing card view.
 */
package android.alibaba.im.common.card;

import android.alibaba.im.common.model.card.DynamicBizCardConfig;
import android.alibaba.im.common.model.card.DynamicBizCardLayout;
import android.alibaba.im.common.model.card.DynamicBizCardSize;
import android.alibaba.im.common.model.card.UrlCardConfig;
import android.alibaba.im.common.view.FreeBlockCardView;
import android.alibaba.support.AppCacheSharedPreferences;
import android.app.Activity;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.bus.route.Router;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewParent;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.intl.android.freeblock.event.CommonEventHandler;
import com.alibaba.intl.android.freeblock.event.FbEventData;
import com.alibaba.intl.android.network.util.JsonMapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class DynamicCardHelper {
    private static final String _SP_NAME = "_sp_dynamic_biz_card";
    private static final String _SP_CONFIG_KEY = "_key_biz_card_config";
    private static List<DynamicBizCardLayout> mLayouts;
    /**
     * Raw URL card entries from the config; mUrlCardConfigs holds their parsed form, which is
     * built lazily and reset whenever a config is applied.
     */
    private static List<String> mUrlCards;
    private static List<UrlCardConfig> mUrlCardConfigs;
    private static long mConfigTime;
    private static Map<String, String> mCardTypeAndValidTimestamp;
    /**
     * Bumped on every update, so a cache read started earlier sees a different value and drops its
     * result, and an older stored config cannot overwrite a newer one.
     */
    private static volatile int mConfigVersion;
    public static final String MODE_MIDDLE = "middle";
    public static final String MODE_DEFAULT = "default";
    public static final String MODULE_DEFAULT = "ImFbModule";

    public static void updateRemoteConfig(DynamicBizCardConfig config) {
        mConfigVersion++;
        parseRemoteConfig(config);
        saveRemoteConfig(config);
    }

    /**
     * Returns the size of the first layout, in list order, that lists the type and has a size. A
     * matching layout without a size is skipped, and no match gives the 200 by 120 default.
     */
    public static DynamicBizCardSize getPreviewSize(int type) {
        if (mLayouts == null || mLayouts.isEmpty()) {
            readRemoteConfig();
            return defaultPreviewSize();
        }
        for (DynamicBizCardLayout layout : mLayouts) {
            if (layout.types == null || layout.types.length <= 0 || !layout.hasSize()) {
                continue;
            }
            for (int tp : layout.types) {
                if (type == tp) {
                    return layout.layout;
                }
            }
        }
        return defaultPreviewSize();
    }

    /**
     * Returns null, not an empty list, while no raw entries are loaded. Otherwise it parses them
     * once and reuses the list, though a list that came out empty is rebuilt on the next call.
     */
    public static List<UrlCardConfig> getUrlCardConfigs() {
        if (mUrlCards == null || mUrlCards.isEmpty()) {
            readRemoteConfig();
            return null;
        }
        if (mUrlCardConfigs != null && mUrlCardConfigs.size() > 0) {
            return mUrlCardConfigs;
        }
        mUrlCardConfigs = new ArrayList<>();
        try {
            for (String url : mUrlCards) {
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                // Each entry is URL-decoded and split on "&&" into pattern, scheme, isCard and
                // size, so "p&&s&&c&&z" fills all four fields. Entries with fewer than four parts
                // are skipped, and parts after the fourth are ignored.
                url = URLDecoder.decode(url, "UTF-8");
                String[] items = url.split("&&");
                if (items.length < 4) {
                    continue;
                }
                UrlCardConfig config = new UrlCardConfig();
                config.pattern = items[0];
                config.scheme = items[1];
                config.isCard = items[2];
                config.size = items[3];
                mUrlCardConfigs.add(config);
            }
        } catch (Exception e) {
            // A decode failure ends the loop, keeping the entries parsed before it.
            e.printStackTrace();
        }
        return mUrlCardConfigs;
    }

    /**
     * Uses the same first-match search as getPreviewSize, but a layout needs no size to match, and
     * its layoutMode is returned as stored.
     */
    public static String getLayoutMode(int type) {
        if (mLayouts == null || mLayouts.isEmpty()) {
            readRemoteConfig();
            return MODE_DEFAULT;
        }
        for (DynamicBizCardLayout layout : mLayouts) {
            if (layout.types == null || layout.types.length <= 0) {
                continue;
            }
            for (int tp : layout.types) {
                if (type == tp) {
                    return layout.layoutMode;
                }
            }
        }
        return MODE_DEFAULT;
    }

    public static DynamicBizCardSize defaultPreviewSize() {
        DynamicBizCardSize size = new DynamicBizCardSize();
        size.width = 200;
        size.height = 120;
        size.widthType = "fix";
        size.heightType = "max";
        return size;
    }

    public static DynamicBizCardSize defaultPreviewFillSize() {
        DynamicBizCardSize size = new DynamicBizCardSize();
        size.width = 240;
        size.height = 125;
        size.widthType = "fill";
        size.heightType = "max";
        return size;
    }

    public static long getConfigTime() {
        return mConfigTime;
    }

    /**
     * Per card type, the time before which cached cards of that type are stale; null when the
     * config gives none.
     */
    public static Map<String, String> getCardTypeAndValidTimestamp() {
        return mCardTypeAndValidTimestamp;
    }

    /**
     * Clears the parsed URL cards so getUrlCardConfigs rebuilds them from the new entries; a null
     * config resets every field.
     */
    private static void parseRemoteConfig(DynamicBizCardConfig config) {
        mUrlCardConfigs = null;
        if (config == null) {
            mConfigTime = 0;
            mLayouts = null;
            mUrlCards = null;
            mCardTypeAndValidTimestamp = null;
            return;
        }
        mConfigTime = config.cleanCacheBeforeTimestamp;
        mLayouts = config.previewLayouts;
        mUrlCards = config.urlCard;
        mCardTypeAndValidTimestamp = config.cardTypeAndValidTimestamp;
    }

    private static void saveRemoteConfig(DynamicBizCardConfig config) {
        // Serialization and the preferences write run off the caller's thread, after the in-memory
        // fields have already been updated.
        Async.on(() -> {
            String str = JsonMapper.getJsonString(config);
            Context context = SourcingBase.getInstance().getApplicationContext();
            AppCacheSharedPreferences.putCacheString(context, _SP_NAME, _SP_CONFIG_KEY, str);
            return null;
        }).fireAsync();
    }

    private static void readRemoteConfig() {
        // Each call starts its own read, so several lookups before the first read ends start
        // several reads; the captured version lets all of them be dropped once an update lands.
        final int version = mConfigVersion;
        Async.on(() -> {
            Context context = SourcingBase.getInstance().getApplicationContext();
            String str = AppCacheSharedPreferences.getCacheString(context, _SP_NAME, _SP_CONFIG_KEY);
            if (!TextUtils.isEmpty(str)) {
                // Runs off the caller's thread. Unless the config was updated meanwhile, the success
                // callback passes the result to parseRemoteConfig, so a missing cache entry also
                // resets the fields.
                return JsonMapper.json2pojo(str, DynamicBizCardConfig.class);
            }
            return null;
        }).success(eventResult -> {
            if (version == mConfigVersion) {
                parseRemoteConfig(eventResult);
            }
        }).fireAsync();
    }

    /**
     * Routes freeblock view events to the enclosing {@link FreeBlockCardView}.
     */
    public static class CardViewCommonEventHandler extends CommonEventHandler {

        @Override
        public void onViewAttached(FbEventData event) {
        }

        /**
         * Looks for the card view from the clicked view upward, then from its parent, then at the
         * root view. The root only matches when it is itself a card view, since the root has no
         * View parent to walk to.
         */
        @Override
        public void onViewClicked(FbEventData event) {
            if (event == null) {
                return;
            }
            View clickView = event.view;
            FreeBlockCardView cardView = getCardView(clickView);
            if (cardView == null) {
                cardView = getCardView(clickView.getParent());
                if (cardView == null) {
                    cardView = getCardView(clickView.getRootView());
                }
            }
            if (cardView == null) {
                return;
            }
            // A card listener takes over the click; without one, a non-empty event action is
            // opened as a route page.
            if (cardView.getOnCardClickListener() != null) {
                cardView.getOnCardClickListener().onCardClick(event, cardView);
            } else {
                if (!TextUtils.isEmpty(event.action)) {
                    Router.getInstance().getRouteApi().jumpPage(cardView.getContext(), event.action);
                }
            }
        }

        @Override
        public void onViewLongClicked(FbEventData event) {
            if (event == null) {
                return;
            }
            View clickView = event.view;
            FreeBlockCardView cardView = getCardView(clickView);
            if (cardView == null) {
                cardView = getCardView(clickView.getParent());
                if (cardView == null) {
                    cardView = getCardView(clickView.getRootView());
                }
            }
            if (cardView == null) {
                return;
            }
            if (cardView.getOnCardClickListener() != null) {
                // Long clicks only reach a listener; there is no routing fallback.
                cardView.getOnCardClickListener().onCardLongClick(event, cardView);
            }
        }

        /**
         * Walks up the parent chain and returns the first card view, counting the view itself. It
         * stops at the first parent that is not a View, and any input that is not a View gives
         * null.
         */
        private FreeBlockCardView getCardView(Object object) {
            if (object instanceof View) {
                View subView = (View)object;
                while (subView != null) {
                    if (subView instanceof FreeBlockCardView) {
                        return (FreeBlockCardView)subView;
                    }
                    ViewParent parent = subView.getParent();
                    if (parent instanceof View) {
                        subView = (View)parent;
                    } else {
                        break;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Builds a per-activity module name, so an activity of class FooActivity gives
     * "ImFbModuleFooActivity" and any other context gives the plain default module name.
     */
    public static String getFbModuleNameByPage(Context context) {
        if (context instanceof Activity) {
            return "ImFbModule" + context.getClass().getSimpleName();
        }
        return "ImFbModule";
    }

}
