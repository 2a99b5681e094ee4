/*
 * Wraps the system NotificationManager and records which notification ids were shown for each
 * conversation id and biz type, so that one pair, a whole conversation or a whole biz type can be
 * cancelled later. notify shows the notification first and records the id only after that
 * succeeds. cancel with an explicit id frees one slot, while the other cancel overloads remove
 * whole entries and cancel every non-zero id they held. The id table is guarded by synchronizing
 * on it, and the bulk cancels call NotificationManager only after the lock is released. cancelAll
 * clears system notifications but leaves the table untouched.
 */
package com.taobao.daldafen.hint;

import android.alibaba.track.base.model.TrackMap;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.openatm.util.ImUtils;

import java.util.ArrayList;
import java.util.Map;

public class NotificationAgent {
    private static final String sTAG = "NotificationAgent";
    /**
     * volatile is required by the double-checked locking in getInstance, so other threads never
     * see a partly built agent.
     */
    private static volatile NotificationAgent instance;

    /**
     * Obtained once in the constructor; only cancelAll checks it for null.
     */
    private NotificationManager notificationManager;

    // notification ids per conversation and biz type; 0 marks a free slot
    private final MultiKeyHashTable<String, Integer, int[]> idsMap = MultiKeyHashTable.create();

    private NotificationAgent() {
        notificationManager = (NotificationManager) AppContext.getInstance().getContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static NotificationAgent getInstance() {
        if (instance == null) {
            synchronized (NotificationAgent.class) {
                if (instance == null) {
                    instance = new NotificationAgent();
                }
            }
        }
        return instance;
    }

    /**
     * Cancels in the system even when the keys are null. It then zeroes every slot holding this id
     * so the slot can be reused, without shrinking the array or removing the entry.
     */
    public void cancel(String conversationId, Integer bizType, int notificationId) {
        notificationManager.cancel(notificationId);

        if (conversationId == null || bizType == null) {
            return;
        }
        synchronized (idsMap) {
            int[] a = idsMap.get(conversationId, bizType);
            if (a == null) {
                return;
            }
            for (int i = 0; i < a.length; i++) {
                if (a[i] == notificationId) {
                    a[i] = 0;
                }
            }
        }
    }

    public void cancelAll() {
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    /**
     * If the system call throws, the failure is reported through ImUtils.monitorUT and rethrown,
     * and the id is not recorded. Null keys still show the notification but skip tracking.
     */
    public void notify(String conversationId, Integer bizType, int notificationId, Notification notification) throws Exception {
        if (notification == null) {
            return;
        }
        try {
            notificationManager.notify(notificationId, notification);
        } catch (Exception e) {
            e.printStackTrace();
            ImUtils.monitorUT("NotificationAgentMonitor",new TrackMap("case", "notify").
                    addMap("selfId", conversationId).addMap("errorMsg",e.getMessage()));
            throw e;
        }
        if (conversationId == null || bizType == null) {
            return;
        }
        synchronized (idsMap) {
            int[] a = idsMap.get(conversationId, bizType);
            if (a == null) {
                // Starts with five slots. A slot that is 0 or already holds this id is reused, so
                // notifying the same id again records it only once, and an id of 0 cannot be told
                // apart from a free slot.
                a = new int[5];
                idsMap.put(conversationId, bizType, a);
            }
            for (int i = 0; i < a.length; i++) {
                int n = a[i];
                if (n == 0 || n == notificationId) {
                    a[i] = notificationId;
                    return;
                }
            }
            // no free slot: grow the array
            int[] t = new int[a.length + 5];
            System.arraycopy(a, 0, t, 0, a.length);
            // Example: with all five slots holding ids 11 to 15, notifying 16 builds a ten-slot
            // array [11,12,13,14,15,16,0,0,0,0] and puts it in place of the old one.
            t[a.length] = notificationId;
            idsMap.put(conversationId, bizType, t);
        }
    }

    /**
     * Removes the whole (conversation, bizType) entry under the lock and cancels its non-zero ids
     * afterwards. A null bizType reaches remove(), which logs an error and returns null, so
     * nothing is cancelled.
     */
    public void cancel(String conversationId, Integer bizType) {
        if (conversationId == null) {
            return;
        }
        int[] a = null;
        synchronized (idsMap) {
            a = idsMap.remove(conversationId, bizType);
        }
        if (a == null) {
            return;
        }

        for (int n : a) {
            if (n == 0) {
                continue;
            }
            notificationManager.cancel(n);
        }
    }

    public void cancel(String conversationId) {
        if (conversationId == null) {
            return;
        }
        // Collects the ids from every biz type of the conversation into one buffer that starts
        // with 20 slots, so they can all be cancelled outside the lock.
        int[] a = new int[20];
        int pos = 0;
        synchronized (idsMap) {
            Map<Integer, int[]> map = idsMap.row(conversationId);
            if (map == null || map.size() == 0) {
                return;
            }
            // Iterates over a copy of the key set because remove() changes this same inner map
            // during the loop, and iterating the live set would risk a
            // ConcurrentModificationException.
            for (Integer i : new ArrayList<Integer>(map.keySet())) {
                int[] re = idsMap.remove(conversationId, i);
                if (re != null && re.length > 0) {
                    // lack is 0 when the remaining room already fits re; otherwise it is 10, or
                    // re.length + 5 when re has more than 10 slots, so the added room is always at
                    // least re.length. Example: a has 20 slots, pos is 15 and re has 10, so room 5
                    // is less than 10, lack is 10, and a grows to 30, which holds the copy up to
                    // pos 25.
                    int lack = (a.length - pos) < re.length ? ((re.length > 10) ? re.length + 5 : 10) : 0;
                    if (lack > 0) {
                        int[] temp = new int[a.length + lack];
                        System.arraycopy(a, 0, temp, 0, a.length);
                        a = temp;
                    }
                    System.arraycopy(re, 0, a, pos, re.length);
                    pos += re.length;
                }
            }
        }

        for (int i = 0; i < pos; i++) {
            int v = a[i];
            // Only non-zero ids are cancelled; zeros are free slots and the unused tail.
            if (v != 0) {
                notificationManager.cancel(v);
            }
        }
    }


    /**
     * Applies the same collect-then-cancel pattern across all conversations for one biz type,
     * starting with 30 slots.
     */
    public void cancel(Integer bizType) {
        if (bizType == null) {
            return;
        }
        int[] a = new int[30];
        int pos = 0;
        synchronized (idsMap) {
            Map<String, int[]> map = idsMap.column(bizType);
            if (map == null || map.size() == 0) {
                return;
            }
            // Iterating map directly works here because column() returned a freshly built map.
            // idsMap.remove changes only the inner row maps, not this one.
            for (String userId : map.keySet()) {
                int[] re = idsMap.remove(userId, bizType);
                if (re != null && re.length > 0) {
                    // Example: a has 30 slots, pos is 25 and re has 20. Room 5 is less than 20,
                    // and 20 is more than 15, so lack is 30 and a grows to 60.
                    int lack = (a.length - pos) < re.length ? ((re.length > 15) ? re.length + 10 : 15) : 0;
                    if (lack > 0) {
                        int[] temp = new int[a.length + lack];
                        System.arraycopy(a, 0, temp, 0, a.length);
                        a = temp;
                    }
                    System.arraycopy(re, 0, a, pos, re.length);
                    pos += re.length;
                }
            }
        }

        for (int i = 0; i < pos; i++) {
            int v = a[i];
            if (v != 0) {
                notificationManager.cancel(v);
            }
        }
    }
}
