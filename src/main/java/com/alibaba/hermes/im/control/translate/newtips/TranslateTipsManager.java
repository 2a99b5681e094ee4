/*
 * Decides when to show short translation hint popups in a chat screen, shows them, and opens the
 * translation settings dialog fragments. For a received text message,
 * checkShowLongPressTipsPopWhenReceived filters the message and asks checkAllowShowInCurrentChat
 * whether this chat may be hinted. It then runs a network language detection, and only for
 * minority-language text shows a popup beside the sender avatar and persists the proposed cache
 * list through updateCaches. Three lists of chat ids are loaded lazily from shared preferences and
 * kept in memory by this singleton, and the bottom hint has its own persisted flag. Each settings
 * fragment type is held in a field, so opening a new one dismisses the previous instance;
 * onDestroy drops some of these references and closes both popups.
 */
package com.alibaba.hermes.im.control.translate.newtips;

import android.alibaba.support.AppCacheSharedPreferences;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.util.DensityUtil;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.FragmentActivity;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.hermes.im.control.translate.model.LanguageModel;
import com.alibaba.hermes.im.control.translate.newtips.model.Cache;
import com.alibaba.hermes.im.control.translate.newtips.model.CacheResult;
import com.alibaba.hermes.im.control.translate.newtips.model.SettingsStatus;
import com.alibaba.hermes.im.model.ChattingMultiItem;
import com.alibaba.hermes.im.model.impl.ContactsChattingItem;
import com.alibaba.hermes.im.model.impl.TextChattingItem;
import com.alibaba.hermes.im.sdk.biz.BizTranslation;
import com.alibaba.hermes.im.ui.SafePopupWindow;
import com.alibaba.hermes.im.util.ImBizAbUtils;
import com.alibaba.hermes.im.util.UiUtils;
import android.alibaba.im.common.model.translate.TranslateDetectData;
import com.alibaba.im.common.utils.HermesUtils;
import com.alibaba.intl.android.kpswitch.util.StatusBarHeightUtil;
import com.alibaba.intl.android.network.util.JsonMapper;
import android.alibaba.openatm.model.ImMessage;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 翻译tips提示弹框管理类。
 */
public class TranslateTipsManager {

    /**
     * Callback for asyncDetectLanguage. It receives false when detection throws or returns no
     * data, as well as when the text is not a minority language.
     */
    public interface OnTranslateDetectListener {
        void onTranslateDetect(boolean isMinority);
    }

    /**
     * Limit on unexpired chat ids kept per list. A new id is only appended while fewer than this
     * many remain, so an existing fresh entry is never evicted to make room.
     */
    private static final int CACHE_MAX = 3;
    /**
     * Shared-preferences file holding the JSON lists under "PopReceive", "MsgReceive" and
     * "MsgSend", plus the "BottomTipsShow" flag.
     */
    private static final String SP_NAME = "NewOpenGuild";

    private static final String TAG = "TranslatePopManager";

    /**
     * These lists are null until first read; the matching get...Caches method loads them, and
     * updateCaches replaces them.
     */
    private List<Cache> mCachePopReceive = null; // 接受的消息并且tips弹框提示的所有ids
    private List<Cache> mCacheMsgReceive = null; // 接受的消息并且长按消息提示的所有ids
    private List<Cache> mCacheMsgSend = null; // 发送的消息并且长按消息的提示的所有ids

    /**
     * Last instance created by each get...Fragment factory, kept so it can be dismissed before a
     * new one is made or before the language chooser opens.
     */
    private BuyerTranslateSettingsFragment mBuyerSettingsFragment;
    private SellerTranslateSettingsFragment mSellerSettingsFragment;
    private TranslateSettingsFragment3 mSettingsFragment3;

    private TranslateSettingsChooseLangFragment mSettingsChooseLangFragment;
    /**
     * Set while a popup may be on screen; a new show request is ignored while it is showing, and
     * the dismiss helpers reset it to null.
     */
    private SafePopupWindow mMsgPopupWindow;
    private SafePopupWindow mBottomPopupWindow;
    /**
     * In-memory copy of the persisted bottom-tips flag; null means it has not been read yet.
     */
    private Boolean mBottomTipsShow = null;

    private TranslateTipsManager() {
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches Holder, and JVM class
     * initialization makes that thread-safe without locking.
     */
    public static class Holder {
        private static final TranslateTipsManager INSTANCE = new TranslateTipsManager();

        private Holder() {
        }
    }

    public static TranslateTipsManager getInstance() {
        return Holder.INSTANCE;
    }

    private PageTrackInfo getPageInfo() {
        return new PageTrackInfo("Chat");
    }

    private static Context getAppContext() {
        return SourcingBase.getInstance().getApplicationContext();
    }

    /**
     * Detection runs off the calling thread through Async's network executor. Any exception leaves
     * data null, which the success step maps to false, so the listener hears false rather than an
     * error. A null listener is allowed.
     */
    private static void asyncDetectLanguage(final String text, final OnTranslateDetectListener listener) {
        Async.on(() -> {
            TranslateDetectData data = null;
            try {
                data = BizTranslation.getInstance().translateDetect(text);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return data;
        }).success(data -> {
            boolean detect = false;
            if (data != null) {
                detect = data.isMinorityLang();
            }
            if (listener != null) {
                listener.onTranslateDetect(detect);
            }
        }).fireNetworkAsync();
    }

    /**
     * Wraps the boolean in a SettingsStatus and delegates to the overload that chooses between the
     * buyer dialog and TranslateSettingsFragment3.
     */
    public void showTranslateSettingsFragment3(final Activity activity, String selfAliId, String targetAliId, String cId, boolean sellerSideSettings) {
        showTranslateSettingsFragment3(activity, selfAliId, targetAliId, cId, new SettingsStatus(sellerSideSettings));
    }

    public void showSellerSettingsFragment(Activity activity, String selfAliId, String targetAliId, String cId, boolean sellerSideSettings) {
        showSellerSettingsFragment(activity, selfAliId, targetAliId, cId, new SettingsStatus(sellerSideSettings));
    }

    /**
     * Only a FragmentActivity can host the dialog. Otherwise a monitor event with the three ids is
     * sent and nothing is shown. The factory dismisses any earlier seller dialog, and the keyboard
     * is hidden before show.
     */
    public void showSellerSettingsFragment(final Activity activity, String selfAliId, String targetAliId, String cId, SettingsStatus sellerSidySettings) {
        if (activity instanceof FragmentActivity) {
            SellerTranslateSettingsFragment sellerSettingsFragment = getSellerSettingsFragment(selfAliId, targetAliId, cId, sellerSidySettings);
            FragmentActivity fa = (FragmentActivity) activity;
            UiUtils.hideKeyboardIfNeed(fa);
            sellerSettingsFragment.show(fa.getSupportFragmentManager(), "SellerTranslateSettings");
        } else {
            ImUtils.monitorUT("ImShowSellerTranslateSettingsV3Error", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("cId", cId));
        }
    }

    /**
     * The chooser takes the place of the settings dialogs, so any open seller, buyer or v3 dialog
     * is dismissed first. Language data is bound inside the init-ready callback rather than right
     * away, so bindData runs when the fragment reports it is ready after show.
     */
    public void showTranslateSettingsChooseLangFragment(Context context, String selfAliId, String targetAliId, final String cId, final ArrayMap<LanguageModel, List<LanguageModel>> languagesMap, final LanguageModel currentSendLang, final LanguageModel currentReceiveLang, @Nullable final SettingsStatus sellerSidySettings) {
        if (context instanceof FragmentActivity) {
            if (mSellerSettingsFragment != null) {
                mSellerSettingsFragment.dismiss();
            }
            if (mBuyerSettingsFragment != null) {
                mBuyerSettingsFragment.dismiss();
            }
            if (mSettingsFragment3 != null) {
                mSettingsFragment3.dismiss();
            }
            final TranslateSettingsChooseLangFragment translateSettingsChooseLangFragment = getTranslateSettingsChooseLangFragment(selfAliId, targetAliId, cId, sellerSidySettings);
            translateSettingsChooseLangFragment.setOnInitReadyListener(() ->
                    translateSettingsChooseLangFragment.bindData(languagesMap, currentSendLang, currentReceiveLang));
            FragmentActivity activity = (FragmentActivity) context;
            UiUtils.hideKeyboardIfNeed(activity);
            translateSettingsChooseLangFragment.show(activity.getSupportFragmentManager(), "TranslateSettingsChooseLang");
        } else {
            ImUtils.monitorUT("ImShowTranslateChooseLangError", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("cId", cId));
        }
    }

    /**
     * An A/B switch from ImBizAbUtils routes to the buyer dialog or to TranslateSettingsFragment3.
     * The failure event here carries only selfAliId.
     */
    public void showTranslateSettingsFragment3(final Activity activity, String selfAliId, String targetAliId, String cId, @Nullable SettingsStatus sellerSideSettings) {
        if (activity instanceof FragmentActivity) {
            FragmentActivity fa;
            if (ImBizAbUtils.buyerTranslateSettingsSendStyle()) {
                showBuyerTranslateSettingsFragment(activity, selfAliId, targetAliId, cId, sellerSideSettings);
            } else {
                TranslateSettingsFragment3 settingsFragment3 = getTranslateSettingsFragment3(selfAliId, targetAliId, cId, sellerSideSettings);
                fa = (FragmentActivity) activity;
                UiUtils.hideKeyboardIfNeed(fa);
                settingsFragment3.show(fa.getSupportFragmentManager(), "TranslateSettingsFragmentV3");
            }
        } else {
            ImUtils.monitorUT("ImShowTranslateSettingsFragmentV3Error", new TrackMap("selfAliId", selfAliId));
        }
    }

    /**
     * Reads the persisted flag once, defaulting to false when it is absent, and caches it.
     * setBottomPopShow later updates both copies.
     */
    public boolean hasBottomPopShow() {
        if (mBottomTipsShow == null) {
            mBottomTipsShow = AppCacheSharedPreferences.getCacheBoolean(getAppContext(), SP_NAME, "BottomTipsShow", false);
        }
        return mBottomTipsShow;
    }

    /**
     * Only the seller and chooser references are cleared here; the buyer and v3 fields and the
     * cache lists stay in the singleton. Both popups are then dismissed.
     */
    public void onDestroy() {
        if (mSellerSettingsFragment != null) {
            mSellerSettingsFragment = null;
        }
        if (mSettingsChooseLangFragment != null) {
            mSettingsChooseLangFragment = null;
        }
        dismissMsgPop();
        dismissBottomPop();
    }

    /**
     * Any Throwable from dismiss is printed and swallowed. Because the null assignment follows
     * dismiss, the field stays set when dismiss throws.
     */
    private void dismissMsgPop() {
        try {
            if (mMsgPopupWindow != null) {
                mMsgPopupWindow.dismiss();
                mMsgPopupWindow = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    private void dismissBottomPop() {
        try {
            if (mBottomPopupWindow != null) {
                mBottomPopupWindow.dismiss();
                mBottomPopupWindow = null;
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Shows the long-press hint next to the sender avatar, auto-dismisses it after 3000 ms, then
     * commits the cache list carried in r. It returns early, without touching caches, when a
     * message popup is already showing or the item has no avatar.
     */
    private void showReceiveLongPressTipsPop(final Activity activity, final ContactsChattingItem messageItem, final @NonNull CacheResult r) {
        if (mMsgPopupWindow != null && mMsgPopupWindow.isShowing()) {
            return;
        }
        View anchor = messageItem.getAvatar();
        if (anchor == null) {
            return;
        }
        final Window window = activity.getWindow();
        TranslateMsgPopView v = new TranslateMsgPopView(activity);
        v.initText(true);
        final Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Places the popup's top-left corner at the avatar's right edge, one avatar height above
        // it. For example, an avatar at (24, 800) with size 96×96 gives x = 120 and y = 704.
        int x = location[0] + anchor.getWidth();
        int y = location[1] - anchor.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.UNSPECIFIED);
        // Measuring against the screen size with UNSPECIFIED lets the view take its natural width,
        // which then becomes the popup width.
        v.measure(widthSpec, heightSpec);
        int width = v.getMeasuredWidth();
        mMsgPopupWindow = new SafePopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Not focusable, so the chat keeps input focus; a touch outside can close the popup.
        mMsgPopupWindow.setOutsideTouchable(true);
        mMsgPopupWindow.setFocusable(false);
        mMsgPopupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, x, y);
        final PageTrackInfo info = getPageInfo();
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skipped while the activity is finishing; in that case the popup is left for
                // onDestroy to dismiss.
                if (!activity.isFinishing()) {
                    dismissMsgPop();
                }
            }
        }, 3000);
        // The cache list is written only after the popup is shown. A chat whose text was not
        // minority-language is not recorded and can be checked again on its next message.
        updateCaches(r);
        BusinessTrackInterface.getInstance().onExposureCustomEvent(info, "Messenger_Translate_Longpress_Lead", "600", new TrackMap());
    }

    /**
     * Returns null for an empty cId. Otherwise it returns a CacheResult with a can-show flag and,
     * when a change is proposed, a replacement list. Nothing is stored here; the caller must pass
     * the result to updateCaches. For sent messages the isTipsPop flag does not affect which list
     * is used.
     */
    @Nullable
    public CacheResult checkAllowShowInCurrentChat(String cId, boolean isReceive, boolean isTipsPop) {
        if (TextUtils.isEmpty(cId)) {
            return null;
        }

        List<Cache> caches;

        if (isReceive) {
            if (isTipsPop) {
                caches = getPopReceiveCaches();
            } else {
                caches = getMsgReceiveCaches();
            }
        } else {
            caches = getMsgSendCaches();
        }

        long currentMills = System.currentTimeMillis();
        // An empty list means no chat has been hinted, so showing is allowed and the proposed list
        // holds only cId.
        if (caches.isEmpty()) {
            List<Cache> newCaches = new ArrayList<>();
            Cache cache = new Cache(cId, currentMills);
            newCaches.add(cache);
            return new CacheResult(isReceive, isTipsPop, true, newCaches);
        }
        List<Cache> newCaches = new ArrayList<>();
        for (Cache cache : caches) {
            // cache.t 以秒为单位
            long delta = currentMills - cache.t * 1000;
            // Example: a stored t of 1,000,000 s and a current time of 1,700,000,000 ms give delta
            // = 700,000,000 ms. That is above 604,800,000 ms (7 × 86,400,000), so the hint may
            // show again.
            boolean onTarget = TextUtils.equals(cache.id, cId);
            if (onTarget) {
                // 超过7天才允许再次提示
                boolean result = delta > 604800000L;
                CacheResult cacheResult = new CacheResult(isReceive, isTipsPop, result);
                if (result) {
                    // The matching entry is replaced in a copy of the list, so the shared in-memory
                    // list and preferences only see the change when updateCaches runs after a pop
                    // is shown.
                    List<Cache> updated = new ArrayList<>();
                    for (Cache c : caches) {
                        updated.add(c == cache ? new Cache(cId, currentMills) : c);
                    }
                    cacheResult.setUpdateCaches(updated);
                }
                // A match ends the loop at once, so entries after it are not checked for expiry in
                // this case.
                return cacheResult;
            }
            //不同chat id
            // Entries for other chats are kept only while they are under seven days old. An
            // expired entry is not kept, which frees room for a new entry for cId.
            if (delta <= 604800000L) {
                newCaches.add(cache);
            }
        }
        //只存CACHE_MAX条
        boolean updateCaches = newCaches.size() < CACHE_MAX;
        // Example: three fresh entries for other chats leave size 3, so cId is not added and
        // showing is refused. If one of them had expired, size would be 2, cId would be appended
        // and showing allowed.
        if (updateCaches) {
            newCaches.add(new Cache(cId, currentMills));
        }
        // For a cId not found in a non-empty list, the flag is true only if the kept entries left
        // room for cId. The new list is attached only in that case.
        CacheResult cacheResult = new CacheResult(isReceive, isTipsPop, updateCaches);
        if (updateCaches) {
            cacheResult.setUpdateCaches(newCaches);
        }
        return cacheResult;
    }

    /**
     * Parses the JSON list on first use. A missing, empty or unparsable value falls back to an
     * empty ArrayList, so callers never get null. The loaded list then lives for as long as the
     * singleton does.
     */
    @NonNull
    private List<Cache> getMsgSendCaches() {
        if (mCacheMsgSend == null) {
            String sendStr = AppCacheSharedPreferences.getCacheString(getAppContext(), SP_NAME, "MsgSend");
            if (!TextUtils.isEmpty(sendStr)) {
                try {
                    mCacheMsgSend = JsonMapper.string2PojoList(sendStr, Cache.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mCacheMsgSend == null) {
                mCacheMsgSend = new ArrayList<>();
            }
        }
        return mCacheMsgSend;
    }

    /**
     * Same lazy load as getMsgSendCaches, for the "MsgReceive" key.
     */
    @NonNull
    private List<Cache> getMsgReceiveCaches() {
        if (mCacheMsgReceive == null) {
            String msgStr = AppCacheSharedPreferences.getCacheString(getAppContext(), SP_NAME, "MsgReceive");
            if (!TextUtils.isEmpty(msgStr)) {
                try {
                    mCacheMsgReceive = JsonMapper.string2PojoList(msgStr, Cache.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (mCacheMsgReceive == null) {
                mCacheMsgReceive = new ArrayList<>();
            }
        }
        return mCacheMsgReceive;
    }

    /**
     * Same lazy load for the "PopReceive" key, which is the list used by the received-message
     * popup check in this class.
     */
    @NonNull
    private List<Cache> getPopReceiveCaches() {
        if (mCachePopReceive == null) {
            String popStr = AppCacheSharedPreferences.getCacheString(getAppContext(), SP_NAME, "PopReceive");
            if (!TextUtils.isEmpty(popStr)) {
                try {
                    mCachePopReceive = JsonMapper.string2PojoList(popStr, Cache.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (mCachePopReceive == null) {
                mCachePopReceive = new ArrayList<>();
            }
        }
        return mCachePopReceive;
    }

    /**
     * Ignores a null result and results without a replacement list, such as refusals or an
     * unexpired match. The in-memory field is replaced before the JSON write, so if serialization
     * throws, memory and storage differ until the next successful write.
     */
    private void updateCaches(CacheResult result) {
        if (result != null && result.getUpdateCaches() != null) {
            if (result.isReceive()) {
                if (result.isTipsPop()) {
                    mCachePopReceive = result.getUpdateCaches();
                    try {
                        AppCacheSharedPreferences.putCacheString(getAppContext(), SP_NAME, "PopReceive", JsonMapper.getJsonString(result.getUpdateCaches()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    mCacheMsgReceive = result.getUpdateCaches();
                    try {
                        AppCacheSharedPreferences.putCacheString(getAppContext(), SP_NAME, "MsgReceive", JsonMapper.getJsonString(result.getUpdateCaches()));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                mCacheMsgSend = result.getUpdateCaches();
                try {
                    AppCacheSharedPreferences.putCacheString(getAppContext(), SP_NAME, "MsgSend", JsonMapper.getJsonString(result.getUpdateCaches()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Shows the bottom hint above the anchor, auto-dismisses it after 3000 ms, and records that it
     * was shown. This method does not itself check hasBottomPopShow.
     */
    public void showSettingsCloseBottomPop(final Activity activity, View anchor) {
        if (mBottomPopupWindow != null && mBottomPopupWindow.isShowing()) {
            return;
        }
        final Window window = activity.getWindow();
        TranslateMsgPopView v = new TranslateMsgPopView(activity);
        v.initText(false);
        Rect rect = new Rect();
        window.getDecorView().getWindowVisibleDisplayFrame(rect);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        int x = location[0] + anchor.getWidth() / 2;
        // Example: an anchor at (0, 1800) that is 1080×120, with a 72 px status bar and density 3
        // (16 dp = 48 px), gives x = 540 and y = 1800 − 120 − 72 − 48 = 1560.
        int y = location[1] - anchor.getHeight() - StatusBarHeightUtil.getStatusBarHeight(activity) - DensityUtil.dip2px(activity, 16);
        DisplayMetrics dm = new DisplayMetrics();
        window.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int widthSpec = View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, heightSpec);
        int width = v.getMeasuredWidth();
        mBottomPopupWindow = new SafePopupWindow(v, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        mBottomPopupWindow.setOutsideTouchable(true);
        mBottomPopupWindow.setFocusable(false);
        mBottomPopupWindow.showAtLocation(anchor, Gravity.START | Gravity.TOP, x, y);
        final PageTrackInfo info = getPageInfo();
        anchor.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!activity.isFinishing()) {
                    dismissBottomPop();
                }
            }
        }, 3000);
        setBottomPopShow();
        BusinessTrackInterface.getInstance().onExposureCustomEvent(info, "Messenger_TranslationSetting_LocateLead", "600", new TrackMap());
    }

    /**
     * Updates the cached field and the preference together, so hasBottomPopShow returns true
     * without reading storage again.
     */
    private void setBottomPopShow() {
        mBottomTipsShow = true;
        AppCacheSharedPreferences.putCacheBoolean(getAppContext(), SP_NAME, "BottomTipsShow", true);
    }

    /**
     * Nothing is shown in the seller app, for non-text items, or for local or system-style
     * messages. The cache check runs before the network call, so chats hinted within the last
     * seven days cost no detection request.
     */
    public void checkShowLongPressTipsPopWhenReceived(final Activity activity, final ChattingMultiItem<ImMessage> data, String cId) {
        if (ImUtils.sellerApp()) {
            return;
        }
        if (!(data instanceof TextChattingItem)) {
            return;
        }
        ImMessage message = data.getData();
        if (message.isLocalMsg() || HermesUtils.isSystemStyle(message)) {
            return;
        }
        final String text = message.getMessageElement().content();
        // Text needs at least 5 characters and must not be digits only: "12345" is skipped, while
        // "hello" goes on to the cache check.
        if (!TextUtils.isEmpty(text) && text.length() >= 5 && !TextUtils.isDigitsOnly(text)) {
            final CacheResult cacheResult = checkAllowShowInCurrentChat(cId, true, true);
            if (cacheResult != null && cacheResult.isCanShow()) {
                asyncDetectLanguage(text, new OnTranslateDetectListener() {
                    @Override
                    public void onTranslateDetect(boolean isMinority) {
                        // The activity is checked again because detection finishes later and the
                        // screen may have closed meanwhile. The cacheResult computed before
                        // detection is the one committed.
                        if (null != activity && !activity.isFinishing() && isMinority) {
                            showReceiveLongPressTipsPop(activity, (TextChattingItem) data, cacheResult);
                        }
                    }
                });
            }
        } else {
            // Rejected texts are logged only in debug builds.
            if (ImLog.debug()) {
                ImLog.eMsg(TAG, "checkShowReceiveTipsNew ignore. text=" + text);
            }
        }
    }

    /**
     * Same hosting rule as the seller dialog. It is reached only through the A/B branch of
     * showTranslateSettingsFragment3.
     */
    private void showBuyerTranslateSettingsFragment(final Activity activity, String selfAliId, String targetAliId, String cId, @Nullable SettingsStatus sellerSideSettings) {
        if (activity instanceof FragmentActivity) {
            BuyerTranslateSettingsFragment buyerSettingsFragment = getBuyerSettingsFragment(selfAliId, targetAliId, cId, sellerSideSettings);
            FragmentActivity fa = (FragmentActivity) activity;
            UiUtils.hideKeyboardIfNeed(fa);
            buyerSettingsFragment.show(fa.getSupportFragmentManager(), "BuyerTranslateSettings");
        } else {
            ImUtils.monitorUT("ImShowBuyerTranslateSettingsError", new TrackMap("selfAliId", selfAliId).addMap("targetAliId", targetAliId).addMap("cId", cId));
        }
    }


    /**
     * Dismisses the previous seller dialog, if any, then creates and stores a fresh one, so the
     * field tracks only the latest instance.
     */
    @NonNull
    private SellerTranslateSettingsFragment getSellerSettingsFragment(String selfAliId, String targetAliId, String cId, SettingsStatus sellerSidySettings) {
        if (mSellerSettingsFragment != null) {
            mSellerSettingsFragment.dismiss();
        }
        mSellerSettingsFragment = SellerTranslateSettingsFragment.newInstance(selfAliId, targetAliId, cId, sellerSidySettings);
        return mSellerSettingsFragment;
    }

    /**
     * Same replace-and-store pattern for the buyer dialog.
     */
    @NonNull
    private BuyerTranslateSettingsFragment getBuyerSettingsFragment(String selfAliId, String targetAliId, String cId, SettingsStatus sellerSidySettings) {
        if (mBuyerSettingsFragment != null) {
            mBuyerSettingsFragment.dismiss();
        }
        mBuyerSettingsFragment = BuyerTranslateSettingsFragment.newInstance(selfAliId, targetAliId, cId, sellerSidySettings);
        return mBuyerSettingsFragment;
    }

    /**
     * Same replace-and-store pattern for TranslateSettingsFragment3.
     */
    @NonNull
    private TranslateSettingsFragment3 getTranslateSettingsFragment3(String selfAliId, String targetAliId, String cId, SettingsStatus sellerSidySettings) {
        if (mSettingsFragment3 != null) {
            mSettingsFragment3.dismiss();
        }
        mSettingsFragment3 = TranslateSettingsFragment3.newInstance(selfAliId, targetAliId, cId, sellerSidySettings);
        return mSettingsFragment3;
    }

    /**
     * Same replace-and-store pattern for the language chooser, whose reference onDestroy clears.
     */
    @NonNull
    private TranslateSettingsChooseLangFragment getTranslateSettingsChooseLangFragment(String selfAliId, String targetAliId, String cId, SettingsStatus sellerSidySettings) {
        if (mSettingsChooseLangFragment != null) {
            mSettingsChooseLangFragment.dismiss();
        }
        mSettingsChooseLangFragment = TranslateSettingsChooseLangFragment.newInstance(selfAliId, targetAliId, cId, sellerSidySettings);
        return mSettingsChooseLangFragment;
    }
}
