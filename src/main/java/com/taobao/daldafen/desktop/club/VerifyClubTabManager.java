/*
 * A singleton that turns a club basic-info response into stored state for each account plus
 * tracking events, and later reads that state back for the tab. Results go through
 * onClubBasicInfoResult or onClubBasicInfoError, which track success or failure and then write the
 * member type and bubble to the account's PriviVel preferences. checkClubBubble shows the stored
 * bubble only if it is newer than the last tab click saved by saveClubTabLastClickTime. Preference
 * access runs through Async.fireDbAsync, and its exceptions are swallowed.
 */
package com.taobao.daldafen.desktop.club;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.UTPageTrackInfo;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.text.TextUtils;

import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.intl.android.mtop.MtopClient;
import com.alibaba.intl.android.mtop.MtopRequestWrapper;
import com.privivel.preference.preference.KVPreference;
import com.taobao.daldafen.desktop.tab.TabType;

import java.util.HashMap;

public class VerifyClubTabManager {

    static final String API_CLUB_BASIC_INFO = "mtop.alibaba.authcenter.gate.club.basic";
    static final String MBR_TYPE_CGS = "CGS";
    static final String MBR_TYPE_VERIFIED = "VERIFIED";
    static final String MBR_TYPE_SKA = "SKA";
    static final String MBR_TYPE_LEADER = "LEADER_SUPPLIER";
    static final String KV_CLUB_MBR_TYPE = "club_mbr_type";
    // bubble
    static final String KV_CLUB_BUBBLE_TEXT = "club_bubble_text";
    static final String KV_CLUB_BUBBLE_TIME = "club_bubble_timestamp";
    static final String KV_CLUB_LAST_CLICK = "club_last_click_time";
    // Track
    static final String UT_PAGE_CLUB = "page_club";
    /**
     * Created eagerly when the class loads; with the private constructor, getInstance is the only
     * way to reach it.
     */
    private static final VerifyClubTabManager sInstance = new VerifyClubTabManager();


    private final HashMap<String, String> currentMbrTypeMap = new HashMap<String, String>();

    private VerifyClubTabManager() {
    }

    /**
     * Makes a synchronous MTOP call and unwraps the result field. It then sets aliId, which JSON
     * never fills and which serves as the key when saving. Returns null if the wrapper or the
     * result is missing; request exceptions reach the caller.
     */
    private static VerifyClubBasicInfo fetchClubBasicInfo(MtopRequestWrapper request, String aliId) throws Exception {
        VerifyClubBasicWrapper basicWrapper = MtopClient.syncRequest(request, VerifyClubBasicWrapper.class);
        if (basicWrapper != null && basicWrapper.verifyClubBasicInfo != null) {
            basicWrapper.verifyClubBasicInfo.aliId = aliId;
            return basicWrapper.verifyClubBasicInfo;
        }
        return null;
    }

    /**
     * Matches without regard to case. SKA and LEADER_SUPPLIER both give CLUB_SKA. Null, empty or
     * unknown values give null, while "cgs" gives CLUB_CGS.
     */
    public static TabType getVerifyClubType(String mbrTypeVerified) {
        if (MBR_TYPE_CGS.equalsIgnoreCase(mbrTypeVerified)) {
            return TabType.CLUB_CGS;
        } else if (MBR_TYPE_VERIFIED.equalsIgnoreCase(mbrTypeVerified)) {
            return TabType.CLUB_VERIFIED;
        } else if (MBR_TYPE_SKA.equalsIgnoreCase(mbrTypeVerified) ||
                MBR_TYPE_LEADER.equalsIgnoreCase(mbrTypeVerified)) {
            return TabType.CLUB_SKA;
        }
        return null;
    }

    /**
     * Clears the type for the account that is logged in now, not the one in the response, and does
     * nothing when there is no account id.
     */
    private void clearCurrentMbrType() {
        String aliId = MemberInterface.getInstance().getCurrentAccountAlid();
        if (!TextUtils.isEmpty(aliId)) {
            saveClubMbrType(aliId, "");
        }
    }

    /**
     * A null info clears the stored type and tracks a failure, but the callback is not called.
     */
    private void onClubBasicInfoResult(VerifyClubCallback callback, VerifyClubBasicInfo info) {
        if (info == null) {
            clearCurrentMbrType();
            trackClubTypeResponse(null, "result empty");
            return;
        }
        String mbrType = null;
        // The type is kept only when isAb equals "true" in any case and mbrType is non-empty. For
        // example, "TRUE" with "CGS" stores "CGS", while "false" stores "", which
        // getVerifyClubType maps to null.
        if ("true".equalsIgnoreCase(info.isAb) && !TextUtils.isEmpty(info.mbrType)) {
            mbrType = info.mbrType;
        } else {
            mbrType = "";
        }
        trackClubTypeResponse(mbrType, null);
        saveClubMbrType(info.aliId, mbrType);
        // An empty bubble is ignored there, so a bubble saved earlier stays in place.
        saveClubTabBubble(info.aliId, info.bubbleText, info.bubbleTime);
        if (callback != null) {
            callback.onResult(info);
        }
    }

    /**
     * Unlike a null result, an exception still calls the callback, passing null.
     */
    private void onClubBasicInfoError(VerifyClubCallback callback, Exception exception) {
        trackClubTypeResponse(null, exception.getMessage());
        clearCurrentMbrType();
        if (callback != null) {
            callback.onResult(null);
        }
    }

    /**
     * An empty err sends request_tab_suc with the tab type; any other text sends request_tab_fail
     * with that text.
     */
    private void trackClubTypeResponse(String type, String err) {
        TrackMap trackMap = new TrackMap();
        if (TextUtils.isEmpty(err)) {
            trackMap.put("tabType", type);
            BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo(UT_PAGE_CLUB), "request_tab_suc",
                    "1", trackMap);
        } else {
            trackMap.put("error", err);
            BusinessTrackInterface.getInstance().onResponseEvent(new UTPageTrackInfo(UT_PAGE_CLUB), "request_tab_fail",
                    "1", trackMap);
        }
    }

    public void saveClubMbrType(String aliId, String mbrType) {
        Async.on(() -> {
            try {
                PriviVel.account(aliId).putString(KV_CLUB_MBR_TYPE, mbrType);
            } catch (Exception ignore) {
            }
            return null;
        }).fireDbAsync();
    }

    public void saveClubTabLastClickTime(String aliId) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        Async.on(() -> {
            try {
                PriviVel.account(aliId).putLong(KV_CLUB_LAST_CLICK, System.currentTimeMillis());
            } catch (Exception ignore) {
            }
            return null;
        }).fireDbAsync();
    }

    public void checkClubBubble(String aliId, IClubTabBubbleLoadCallback onLoadFirstPageFinishedCallback) {
        if (TextUtils.isEmpty(aliId)) {
            return;
        }
        Async.on(() -> {
            try {
                KVPreference account = PriviVel.account(aliId);
                if (account == null) {
                    return null;
                }
                String bubbleText = account.getString(KV_CLUB_BUBBLE_TEXT, "");
                if (TextUtils.isEmpty(bubbleText)) {
                    return null;
                }
                // A value of -1 means never clicked or never stored. For example, a bubble time of
                // 1000 with a last click of 900 shows the text, while a last click of 1000 or no
                // bubble time returns null.
                long lastClickTime = account.getLong(KV_CLUB_LAST_CLICK, -1);
                long bubbleTimestamp = account.getLong(KV_CLUB_BUBBLE_TIME, -1);
                if (bubbleTimestamp == -1 || bubbleTimestamp <= lastClickTime) {
                    return null;
                }
                return bubbleText;
            } catch (Exception ignore) {
            }
            return null;
        }).success(bubbleText -> {
            if (!TextUtils.isEmpty(bubbleText) && onLoadFirstPageFinishedCallback != null) {
                onLoadFirstPageFinishedCallback.onLoadFinish(bubbleText);
            }
        }).fireDbAsync();
    }

    /**
     * Needs both a bubble and an account id. Text and timestamp are written together, so the text
     * is always compared against its own time.
     */
    public void saveClubTabBubble(String aliId, String bubble, long timestamp) {
        if (TextUtils.isEmpty(bubble) || TextUtils.isEmpty(aliId)) {
            return;
        }
        Async.on(() -> {
            try {
                KVPreference account = PriviVel.account(aliId);
                if (account == null) {
                    return null;
                }
                account.putString(KV_CLUB_BUBBLE_TEXT, bubble);
                account.putLong(KV_CLUB_BUBBLE_TIME, timestamp);
            } catch (Exception ignore) {
            }
            return null;
        }).fireDbAsync();
    }

    public static VerifyClubTabManager getInstance() {
        return sInstance;
    }

    public TabType getCurrentClubTabState(String aliId, String ruleIds) {
        return null;
    }

    /**
     * Classes are compared by identity, so only an exact VerifyClubFragment counts, not a
     * subclass.
     */
    public boolean isClubTab(TabType type) {
        if (type == null) {
            return false;
        }
        Class<?> fragmentClass = type.getFragmentClass();
        if (VerifyClubFragment.class == fragmentClass) {
            return true;
        }
        return false;
    }

    public void refresh() {
        requestClubBasicInfo(null);
    }

    public void requestClubBasicInfo(VerifyClubCallback callback) {
        return;
    }

}
