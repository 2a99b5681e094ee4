package com.taobao.daldafen.hint.handlers;

import com.alibaba.icbu.alisupplier.api.hint.HintEvent;
import com.alibaba.icbu.alisupplier.api.hint.IHint;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.taobao.daldafen.desktop.event.DesktopTabEvent;
import com.taobao.daldafen.module.im.pojo.MsgUnreadCount;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Shows tab hints: when a tab hint says it needs an update, its unread number is kept for the
 * account and the tab, and the desktop is told to redraw the tab's bubble.
 */
public class TabHintHandler {

    /** Unread numbers by account, then by tab code. */
    private static final Map<String, Map<String, Integer>> sUnread = new ConcurrentHashMap<>();

    public void handle(IHint hint, HintEvent e) {
        if (!(hint instanceof IHint.TabHint) || e == null) {
            return;
        }
        IHint.TabHint tabHint = (IHint.TabHint) hint;
        if (!tabHint.needUpdate(e)) {
            return;
        }
        String tabCode = tabHint.getTabCode();
        int number = tabHint.getUnreadNum(e);
        String accountId = e.accountId != null ? e.accountId : "";
        Map<String, Integer> tabs = sUnread.get(accountId);
        if (tabs == null) {
            tabs = new ConcurrentHashMap<>();
            sUnread.put(accountId, tabs);
        }
        if (tabCode != null) {
            tabs.put(tabCode, Math.max(number, 0));
        }
        long userId = e.param != null ? e.param.getLong("uid") : 0L;
        DesktopTabEvent event = new DesktopTabEvent(userId, DesktopTabEvent.EVENT_BUBBLE, tabCode);
        event.number = number;
        MsgBus.postMsg(event);
        tabHint.postDoHint(e);
    }

    /**
     * The unread numbers last shown: tabCount for the given account's tabs, backCount for the
     * other accounts, allCount for all of them.
     */
    public static MsgUnreadCount getTabAndIconUnreadCount(String accountId) {
        MsgUnreadCount count = new MsgUnreadCount();
        for (Map.Entry<String, Map<String, Integer>> entry : sUnread.entrySet()) {
            int sum = 0;
            for (Integer n : entry.getValue().values()) {
                sum += n;
            }
            if (entry.getKey().equals(accountId)) {
                count.tabCount += sum;
            } else {
                count.backCount += sum;
            }
            count.allCount += sum;
        }
        return count;
    }

    private TabHintHandler() {
    }

    public static TabHintHandler getInstance() {
        return TabHintHandlerHolder.instance;
    }

    public static class TabHintHandlerHolder {
        private static TabHintHandler instance = new TabHintHandler();
    }
}
