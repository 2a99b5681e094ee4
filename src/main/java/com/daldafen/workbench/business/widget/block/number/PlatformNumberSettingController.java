/*
 * Runs NumberManager work as background jobs under one task slot and returns results as bus
 * events. loadNumbers posts the category-grouped indicators in a GetShopNumberEvent. updateVisible
 * sends a visibility change, posts an UpdateNumberVisibleEvent with the outcome, then marks the
 * indicator read. clearNumberTip resets the new-indicator tip flag that NumberManager raises
 * during a refresh.
 */
package com.daldafen.workbench.business.widget.block.number;

import com.taobao.daldafen.core.account.manager.AccountManager;
import android.util.SparseArray;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfo;
import com.daldafen.workbench.business.widget.block.number.model.NumberInfoGroup;
import com.taobao.codetrack.sdk.util.ReportUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PlatformNumberSettingController extends BaseController {
    private AccountManager accountManager = AccountManager.getInstance();
    private static final String sTAG = "DeskNumberSettingController";
    private NumberManager numberManager = new NumberManager();
    /**
     * Both loadNumbers and updateVisible submit their jobs under this slot name.
     */
    private static final String TASK_NUMBER_SLOT = "task_number_slot";

    static {
        ReportUtil.by(2129122816);
    }

    /**
     * updateContent is passed as forceUpdate, so true bypasses the cache; the posted event carries
     * null groups when loading failed.
     */
    public void loadNumbers(final long userId, final boolean updateContent) {
        submitJob(TASK_NUMBER_SLOT, new Runnable() {
            @Override
            public void run() {
                SparseArray<NumberInfoGroup> groups = numberManager.groupByCategory(userId, updateContent);
                GetShopNumberEvent event = new GetShopNumberEvent();
                event.numberInfoGroups = groups;
                MsgBus.postMsg(event);
            }
        });
    }

    //返回在最近访问列表中出现的指标数量
    private int countMatched(final List<NumberInfo> infos, final List<String> recentVisited) {
        if (infos == null || infos.size() == 0 || recentVisited == null || recentVisited.size() == 0)
            return 0;

        if (infos.size() == 1) {
            if (infos.get(0) != null)
                return recentVisited.contains(String.valueOf(infos.get(0).getNumberId())) ? 1 : 0;
            return 0;
        }
        final List<String> matched = new ArrayList<>();
        Collections.sort(infos, new Comparator<NumberInfo>() {
            @Override
            public int compare(NumberInfo numberInfo, NumberInfo t1) {
                int m = 0;
                String id0 = numberInfo != null ? String.valueOf(numberInfo.getNumberId()) : null;
                if (id0 != null && recentVisited.contains(id0)) {
                    m = -1;
                    if (!matched.contains(id0)) {
                        matched.add(id0);
                    }
                }

                String id1 = t1 != null ? String.valueOf(t1.getNumberId()) : null;
                if (id1 != null && recentVisited.contains(id1)) {
                    // If the first id matched too, m stays -1; otherwise only the second matched
                    // and m becomes 1.
                    m = m != -1 ? 1 : -1;
                    if (!matched.contains(id1)) {
                        matched.add(id1);
                    }
                }
                return m;
            }
        });

        return matched.size();
    }

    /**
     * numberInfoGroups is null when no indicator list could be loaded.
     */
    public static class GetShopNumberEvent extends MsgRoot {
        public SparseArray<NumberInfoGroup> numberInfoGroups;

        static {
            ReportUtil.by(791771913);
        }
    }

    public void updateVisible(final NumberInfo numberInfo) {
        submitJobNoCancel(TASK_NUMBER_SLOT, new Runnable() {
            @Override
            public void run() {
                //改变可见性后视为已读
                numberInfo.setTagType(0);
                UpdateNumberVisibleEvent event = new UpdateNumberVisibleEvent();
                // Sends the object's current visible value, so the caller must set the new
                // visibility on numberInfo before calling.
                event.isSuccess = numberManager.setNumberVisible(numberInfo.getUserId(), numberInfo.getNumberId(), numberInfo.getVisible());
                event.numberInfo = numberInfo;
                MsgBus.postMsg(event);
                // Runs after the event is posted and whether or not the visibility request
                // succeeded.
                numberManager.markNumberRead(numberInfo.getNumberId(), numberInfo.getUserId());
            }
        });
    }

    public static class UpdateNumberVisibleEvent extends MsgRoot {
        public boolean isSuccess;
        public NumberInfo numberInfo;

        static {
            ReportUtil.by(-1820644834);
        }
    }

    public void clearNumberTip() {
        // Uses the foreground account's preferences, not a specific user id.
        PriviVel.account(accountManager.getForeAccountLongNick()).putBoolean("key_home_number_tip", false);
    }

}
