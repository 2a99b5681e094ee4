/*
 * Keeps a server in step with the person-type IM contacts that pass
 * HermesAtmUtils.isEnAliIntAccount. updateAtmContact diffs their long login ids against the ids
 * stored in the local _table_old_atm_contact_v2 table on the default queue. It then splits the
 * added and removed ids into pages of 30 and sends each page to BizBusinessFriends on the network
 * queue. After a page succeeds, its added ids are saved to and its removed ids deleted from the
 * table, so the next diff starts from the acknowledged state, and a full contact sync follows.
 * LOCK serializes table writes from the page jobs.
 */
package android.alibaba.businessfriends.presenter.internal;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.im.common.ImEngine;
import android.alibaba.im.common.utils.HermesAtmUtils;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.openatm.model.ImUser;
import android.content.ContentValues;
import android.database.Cursor;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.cache.core.db.SQLiteOpenManagerPersonal;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class AtmFriendManager {

    /**
     * Instance lock, so writes are serialized only among callers that share this AtmFriendManager.
     */
    private final Object LOCK = new Object();

    /**
     * Upper bound on the added ids and, separately, on the removed ids sent in one request.
     */
    private static final int SYNC_ATM_PAGE_SIZE = 30;

    public void updateAtmContact() {
        // Does nothing when there is no current account.
        if (MemberInterface.getInstance().getCurrentAccountInfo() == null) {
            return;
        }

        Async.on(new Job<HashMap<String,List<String>>>() {
            @Override
            public HashMap<String,List<String>> doJob() throws Exception {
                return getMapOfAtmContactChanged();
            }
        }).success(new Success<HashMap<String,List<String>>>() {
            @Override
            public void result(HashMap<String,List<String>> result) {
                syncATMToServer(result);
            }
        }).fire(Queues.obtainDefaultQueue());
    }

    private void syncATMToServer(final HashMap<String,List<String>> changeHashMap) {
        // Reads the lists under the keys set by getMapOfAtmContactChanged; if either is missing,
        // nothing is sent.
        List<String> addList = changeHashMap.get("added");
        List<String> rmList = changeHashMap.get("removed");
        if(null == addList || null == rmList) {
            return;
        }
        if(addList.isEmpty() && rmList.isEmpty()) {
            return;
        }

        // Pages over the longer list. For example, 70 added and 10 removed give windows 0-30,
        // 30-60 and 60-90: the first page carries 30 added and 10 removed, and the next two carry
        // 30 and then 10 added with no removals.
        int maxSize = Math.max(addList.size(), rmList.size());
        int startIndex = 0;
        while (startIndex < maxSize) {
            int endIndex = startIndex + SYNC_ATM_PAGE_SIZE;

            // Copies the window into new lists that this page's job captures; for some pages one
            // of them stays empty.
            final List<String> subAddList = new ArrayList<>();
            final List<String> subRemovedList = new ArrayList<>();

            if (endIndex < addList.size()) {
                subAddList.addAll(addList.subList(startIndex, endIndex));
            } else if (startIndex < addList.size()) {
                subAddList.addAll(addList.subList(startIndex, addList.size()));
            }

            if (endIndex < rmList.size()) {
                subRemovedList.addAll(rmList.subList(startIndex, endIndex));
            } else if (startIndex < rmList.size()) {
                subRemovedList.addAll(rmList.subList(startIndex, rmList.size()));
            }

            // Each page is fired as its own job, so a page that fails does not cancel the others.
            Async.on(new Job<Boolean>() {
                @Override
                public Boolean doJob() throws Exception {

                    Boolean result = BizBusinessFriends.getInstance().syncATMToServer
                            (subRemovedList, subAddList);
                    // Only a true response updates the local table. On false or null the page's
                    // ids stay unrecorded, so the next diff reports them again.
                    if (result != null && result) {
                        saveOldAtmContact(subAddList);
                        deleteOldAtmContacts(subRemovedList);
                        return true;
                    }
                    return false;
                }
            }).success((Boolean result) -> {
                    // Each successful page triggers its own syncContacts, so a multi-page diff
                    // causes several syncs.
                    if (result != null && result) {
                        BusinessFriendsManager.getInstance().getContactsManager()
                                .syncContacts();
                    }
            }).fire(Queues.obtainNetworkQueue());

            startIndex = endIndex;
        }
    }

    /**
     * Writes each non-empty login id with doSaveDataAction matched on _login_id, all inside one
     * transaction under LOCK.
     */
    private void saveOldAtmContact(List<String> atmContacts) {

        if (atmContacts == null || atmContacts.isEmpty()) {
            return;
        }

        // With no open manager the method returns and nothing is recorded.
        SQLiteOpenManagerPersonal openManager = SQLiteOpenManagerPersonal.getInstance();
        if(openManager == null)
        {
            return;
        }

        synchronized (LOCK) {
            openManager.onBeginTransaction();
            try {
                for (String loginId : atmContacts) {
                    if (TextUtils.isEmpty(loginId)) {
                        continue;
                    }

                    ContentValues values = new ContentValues();
                    values.put("_login_id", loginId);
                    openManager.doSaveDataAction("_table_old_atm_contact_v2", values,
                                    "_login_id=?",
                                    new String[]{loginId});
                }
                // Reached only after every row is written, so an exception leaves the transaction
                // unmarked before finally ends it.
                openManager.onSetTransactionSuccessful();
            } finally {
                openManager.onEndTransaction();
            }
        }
    }

    /**
     * Mirror of saveOldAtmContact: deletes the rows matching each non-empty login id in one
     * transaction under LOCK.
     */
    private void deleteOldAtmContacts(List<String> atmContacts) {

        if (atmContacts == null || atmContacts.isEmpty()) {
            return ;
        }

        SQLiteOpenManagerPersonal openManager = SQLiteOpenManagerPersonal.getInstance();
        if(openManager == null)
        {
            return;
        }

        synchronized (LOCK) {
            openManager.onBeginTransaction();
            try {
                for (String loginId : atmContacts) {
                    if (TextUtils.isEmpty(loginId)) {
                        continue;
                    }

                    openManager.doDeleteDataAction("_table_old_atm_contact_v2",
                            "_login_id=?", new String[]{loginId});
                }
                openManager.onSetTransactionSuccessful();
            } finally {
                openManager.onEndTransaction();
            }
        }
    }

    /**
     * Set difference both ways: removed is old minus new, and added is new minus old. For example,
     * old [a,b] and new [b,c] give removed [a] and added [c]. removeAll drops every matching
     * occurrence.
     */
    private HashMap<String,List<String>> getMapOfAtmContactChanged() {

        List<String> oldAtmList = getOldAtmContacts();
        List<String> newAtmList = getNewAtmContacts();
        HashMap<String,List<String>> changeHashMap = new HashMap<String,List<String>>();
        List<String> rmList = new ArrayList<>(oldAtmList);
        List<String> addList = new ArrayList<>(newAtmList);

        rmList.removeAll(newAtmList);
        addList.removeAll(oldAtmList);
        changeHashMap.put("removed",rmList);
        changeHashMap.put("added",addList);
        return changeHashMap;
    }

    private List<String> getNewAtmContacts() {

        // Keeps only non-null users that pass isEnAliIntAccount and stores their long login id. A
        // null or empty result yields an empty list.
        List<ImUser> imUserList = ImEngine.with().getImContactService().listAll(ImUser.UserType._TYPE_PERSON,null);
        List<String> newAtmContacts;
        if (imUserList != null && imUserList.size() > 0) {
            newAtmContacts = new ArrayList<String>(imUserList.size());
            for (ImUser imUser : imUserList) {
                if (imUser != null && HermesAtmUtils.isEnAliIntAccount(imUser)) {
                    String loginId = imUser.getLongLoginId();
                    newAtmContacts.add(loginId);
                }
            }
        } else {
            newAtmContacts = new ArrayList<String>();
        }

        return newAtmContacts;
    }

    private List<String> getOldAtmContacts() {

        SQLiteOpenManagerPersonal openManager = SQLiteOpenManagerPersonal.getInstance();
        if(openManager == null)
        {
            // Immutable empty list here, against a new ArrayList below; the caller copies it
            // before changing it, so both are fine.
            return Collections.emptyList();
        }
        Cursor cursor = null;
        List<String> list = new ArrayList<String>();
        String sql = new StringBuilder().append("SELECT ")
                .append("_login_id").append(" FROM ")
                .append("_table_old_atm_contact_v2").toString();
        try {
             cursor = openManager.doQueryDataAction(sql);
            // Query errors are printed and swallowed, and the method returns whatever rows were
            // read before the failure, possibly none.
            int index0 = cursor.getColumnIndex("_login_id");

            while (cursor.moveToNext()) {
                String loginId = cursor.getString(index0);
                list.add(loginId);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
