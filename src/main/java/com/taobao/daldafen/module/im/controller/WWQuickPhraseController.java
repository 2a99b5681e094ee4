/*
 * Loads an account's quick-reply phrases on background jobs, either from the local store or from
 * the server, and posts them on MsgBus as an Event. Each load splits the phrase groups into
 * personal and team lists. The remote load falls back to the local store when the server gives
 * nothing. Both loads post their event even when loading throws, and then isSuccess is false.
 * Every tracking call goes through monitorUT, so each record carries the quickPhraseUseIcbu flag.
 */
package com.taobao.daldafen.module.im.controller;

import android.alibaba.support.util.ToastUtil;
import android.alibaba.track.base.model.TrackMap;
import android.text.TextUtils;
import android.util.Pair;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.im.common.utils.ImIdHelper;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.biz.quickphrase.WWQuickPhraseManager;
import com.taobao.daldafen.module.im.domain.SolutionGroup;
import com.taobao.daldafen.module.im.domain.WWQuickPhrase;
import com.taobao.daldafen.module.im.utils.CommonHelper;

import java.util.ArrayList;
import java.util.List;

public class WWQuickPhraseController extends BaseController {
    public static final String sTAG = "WWQuickPhraseController";
    private static final String TASK_UPDATE_QUICK_REPLY = "task update quick reply";
    /**
     * One manager per controller, shared by the usage update and both loads.
     */
    WWQuickPhraseManager quickPhraseManager = new WWQuickPhraseManager();

    /**
     * The local load posts this event with event type 1 (EVENT_TYPE_LOCAL), and the remote load
     * posts it with 0 (EVENT_TYPE_TEAM).
     */
    public static class Event extends MsgRoot {
        public static final int EVENT_TYPE_LOCAL = 1;
        public static final int EVENT_TYPE_RECENT = 2;
        public static final int EVENT_TYPE_TEAM = 0;
        public String accountId;
        /**
         * Each Pair is a group and its phrases; both lists stay null when the load returns null.
         */
        public List<Pair<SolutionGroup, List<WWQuickPhrase>>> personalList;
        public List<Pair<SolutionGroup, List<WWQuickPhrase>>> teamList;
        /**
         * Starts true, so a load that returns null still reads as a success; only a thrown
         * exception sets it false.
         */
        public boolean isSuccess = true;
    }

    // Splits groups into personal and team lists; the group with id -1 is split phrase by phrase on its team flag.
    private void groupQuickPhraseList(List<Pair<SolutionGroup, List<WWQuickPhrase>>> list, List<Pair<SolutionGroup, List<WWQuickPhrase>>> personalList, List<Pair<SolutionGroup, List<WWQuickPhrase>>> teamList) {
        for (Pair<SolutionGroup, List<WWQuickPhrase>> pair : list) {
            // True only for a non-null group id equal to -1 with a non-null phrase list; a -1
            // group with a null list falls through to the type check below.
            if (!(pair.first.getGroupId() == null || pair.first.getGroupId().longValue() != -1 || pair.second == null)) {
                ArrayList personalPhrases = new ArrayList();
                ArrayList teamPhrases = new ArrayList();
                for (WWQuickPhrase phrase : pair.second) {
                    // A team flag of 1 goes to team and any other value to personal; the flag is
                    // unboxed, so a null flag throws, which both callers catch and report as
                    // failure.
                    if (phrase.getIsTeamData().intValue() == 1) {
                        teamPhrases.add(phrase);
                    } else {
                        personalPhrases.add(phrase);
                    }
                }
                // The personal half is added even when empty, but the team half only when it holds
                // a phrase; for example, flags 1,0,0 give a personal pair of 2 and a team pair of
                // 1, while flags 0,0 give only a personal pair.
                personalList.add(new Pair<>(pair.first, personalPhrases));
                if (!teamPhrases.isEmpty()) {
                    teamList.add(new Pair<>(pair.first, teamPhrases));
                }
            } else if (pair.first.getType() == null || pair.first.getType().intValue() != 2) {
                personalList.add(pair);
            } else {
                teamList.add(pair);
            }
        }
    }

    /**
     * Adds the quickPhraseUseIcbu flag to the caller's map before reporting.
     */
    private static void monitorUT(String name, TrackMap trackMap) {
        ImUtils.monitorUT(name, trackMap.addMap("quickPhraseUseIcbu", Boolean.valueOf(CommonHelper.quickPhraseUseIcbu())));
    }

    /**
     * Records the phrase's use in the local store on a background job named
     * TASK_UPDATE_QUICK_REPLY; no event is posted for it.
     */
    public void addRecentReplyUsage(final WWQuickPhrase quickPhrase) {
        submitJob(TASK_UPDATE_QUICK_REPLY, new Runnable() {

            @Override
            public void run() {
                WWQuickPhraseController.this.quickPhraseManager.updateQuickPhraseLocal(quickPhrase);
            }
        });
    }

    public void submitGetLocalQuickPhraseList(final String accountId, final int type) {
        submitJob(new Runnable() {

            @Override
            public void run() {
                Event event = new Event();
                event.accountId = accountId;
                event.setEventType(1);
                try {
                    List<Pair<SolutionGroup, List<WWQuickPhrase>>> loadLocalQuickPhrase = WWQuickPhraseController.this.quickPhraseManager.loadLocalQuickPhrase(accountId, type);
                    ArrayList teamList = null;
                    ArrayList personalList = null;
                    if (loadLocalQuickPhrase != null) {
                        ArrayList groupedPersonal = new ArrayList();
                        teamList = new ArrayList();
                        WWQuickPhraseController.this.groupQuickPhraseList(loadLocalQuickPhrase, groupedPersonal, teamList);
                        event.isSuccess = true;
                        personalList = groupedPersonal;
                    }
                    event.personalList = personalList;
                    event.teamList = teamList;
                } catch (Exception e) {
                    ImLog.eMsg(WWQuickPhraseController.sTAG, e.getMessage());
                    event.isSuccess = false;
                    TrackMap trackMap = new TrackMap("accountId", accountId);
                    WWQuickPhraseController.monitorUT("quickPhraseError", trackMap.addMap("errMsg", e.getMessage()).addMap("type", Integer.valueOf(type)).addMap("selfAliId", ImIdHelper.getInstance().aliIdBySelfLoginId(accountId)));
                } finally {
                    // Posting in finally gives the listener one event per call, whether the load
                    // succeeded, returned null or threw.
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    public void submitGetQuickPhraseList(final String selfAliId, final String accountId, final int type) {
        submitJob(new Runnable() {

            @Override
            public void run() {
                // Bad ids show a retry toast and return before any Event exists, so this path
                // posts no event.
                if (!ImUtils.isDigitsOnly(selfAliId) || TextUtils.isEmpty(accountId)) {
                    ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_failed_retry);
                    WWQuickPhraseController.monitorUT("localQuickPhraseError3", new TrackMap("errorMsg", "selfAliIdError").addMap("accountId", accountId).addMap("selfAliId", selfAliId));
                    return;
                }
                // A digit string too large for a long throws here, outside the try, so no event is
                // posted in that case either.
                long parseLong = Long.parseLong(selfAliId);
                Event event = new Event();
                event.accountId = accountId;
                event.setEventType(0);
                try {
                    // The stored version goes with the request and into each tracking record
                    // below.
                    long version = WWQuickPhraseManager.getVersion(accountId);
                    List<Pair<SolutionGroup, List<WWQuickPhrase>>> loadRemoteQuickPhrase = WWQuickPhraseController.this.quickPhraseManager.loadRemoteQuickPhrase(accountId, parseLong, type, version);
                    // Null means the request failed and an empty list means it returned nothing;
                    // both fall back to the local store, and requestSuccess keeps the two apart
                    // for tracking.
                    if (loadRemoteQuickPhrase == null || loadRemoteQuickPhrase.isEmpty()) {
                        boolean requestSuccess = loadRemoteQuickPhrase != null;
                        WWQuickPhraseController.monitorUT("localQuickPhraseRemoteError", new TrackMap("accountId", accountId).addMap("version", Long.valueOf(version)).addMap("selfAliId", selfAliId).addMap("requestSuccess", Boolean.valueOf(requestSuccess)));
                        // Passes -1 as the type, not the caller's type.
                        List<Pair<SolutionGroup, List<WWQuickPhrase>>> loadLocalQuickPhrase = WWQuickPhraseController.this.quickPhraseManager.loadLocalQuickPhrase(accountId, -1);
                        if (loadLocalQuickPhrase == null || loadLocalQuickPhrase.isEmpty()) {
                            // When the server answered but both sources are empty, a positive
                            // stored version is reset to 0; for example, with version 5, an empty
                            // remote list and an empty local store, the version becomes 0 and the
                            // event carries two empty lists.
                            if (requestSuccess && version > 0) {
                                WWQuickPhraseManager.setVersion(accountId, 0L);
                            }
                            WWQuickPhraseController.monitorUT("localQuickPhraseLocalError", new TrackMap("accountId", accountId).addMap("version", Long.valueOf(version)).addMap("selfAliId", selfAliId).addMap("requestSuccess", Boolean.valueOf(requestSuccess)).addMap("localSize", Integer.valueOf(loadLocalQuickPhrase != null ? loadLocalQuickPhrase.size() : -1)));
                        } else {
                            TrackMap trackMap2 = new TrackMap("accountId", accountId);
                            WWQuickPhraseController.monitorUT("localQuickPhraseLocalSuccess", trackMap2.addMap("version", Long.valueOf(version)).addMap("selfAliId", selfAliId).addMap("requestSuccess", Boolean.valueOf(requestSuccess)).addMap("localSize", Integer.valueOf(loadLocalQuickPhrase.size())));
                        }
                        // The local result replaces the remote one even when it is null or empty;
                        // null leaves both event lists null with isSuccess still true.
                        loadRemoteQuickPhrase = loadLocalQuickPhrase;
                    } else {
                        TrackMap trackMap3 = new TrackMap("accountId", accountId);
                        WWQuickPhraseController.monitorUT("localQuickPhraseRemoteSuccess", trackMap3.addMap("version", Long.valueOf(version)).addMap("selfAliId", selfAliId).addMap("remoteSize", Integer.valueOf(loadRemoteQuickPhrase.size())));
                    }
                    ArrayList teamList = null;
                    ArrayList personalList = null;
                    if (loadRemoteQuickPhrase != null) {
                        ArrayList groupedPersonal = new ArrayList();
                        teamList = new ArrayList();
                        WWQuickPhraseController.this.groupQuickPhraseList(loadRemoteQuickPhrase, groupedPersonal, teamList);
                        event.isSuccess = true;
                        personalList = groupedPersonal;
                    }
                    event.personalList = personalList;
                    event.teamList = teamList;
                } catch (Exception e) {
                    ImLog.eMsg(WWQuickPhraseController.sTAG, e.getMessage());
                    event.isSuccess = false;
                    ToastUtil.showToastMessage(SourcingBase.getInstance().getApplicationContext(), R.string.common_failed_retry);
                    TrackMap trackMap4 = new TrackMap("accountId", accountId);
                    WWQuickPhraseController.monitorUT("quickPhraseError2", trackMap4.addMap("errMsg", e.getMessage()).addMap("selfAliId", selfAliId));
                } finally {
                    MsgBus.postMsg(event);
                }
            }
        });
    }
}
