/*
 * Keeps one account's contact data in its own SQLite database, opened through greenDAO, and
 * mirrors six of its tables in in-memory maps that are filled on first read. Readers use the map
 * getters, which load a table once and then hand back the same live map. Writers store a batch in
 * one transaction, put its rows into the map, and for contacts, relations, blacklist and tag
 * relations tell the account's ContactsUpdateManager which cached contacts changed. deleteAll
 * empties tables, maps and loaded flags so the next read loads again, and the version methods keep
 * a sync version per table type.
 */
package com.alibaba.newcontact.db.manager;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.newcontact.db.dao.DaoMaster;
import com.alibaba.newcontact.db.dao.DaoSession;
import com.alibaba.newcontact.db.dao.NBlack;
import com.alibaba.newcontact.db.dao.NContact;
import com.alibaba.newcontact.db.dao.NGroup;
import com.alibaba.newcontact.db.dao.NRelation;
import com.alibaba.newcontact.db.dao.NTableVersion;
import com.alibaba.newcontact.db.dao.NTag;
import com.alibaba.newcontact.db.dao.NTagRelation;
import com.alibaba.newcontact.event.ContactsUpdateManager;
import com.alibaba.openatm.util.ImLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contact tables of one account: one database per account, with every table mirrored in a
 * map (key = row key) that is loaded on first use. Writes go to the database and the map, then
 * the account's ContactsUpdateManager tells its listeners which contacts changed.
 */
public class NewContactDatabaseManager {
    private static final String TAG = "NewContactDatabaseManager";
    /**
     * The file name is this prefix, the user id and .db, e.g. user 42 gets new_contact_42.db.
     */
    private static final String DB_NAME_PREFIX = "new_contact_";

    /**
     * Never null: a null id from the constructor becomes empty, and that value also names the
     * database file.
     */
    private final String mUserId;
    /**
     * Volatile so the unlocked read in getSession sees a fully built session once another thread
     * has stored it.
     */
    private volatile DaoSession mSession;

    /**
     * Keyed by aliId; ConcurrentHashMap throws on a null key, and every put below first skips null
     * or empty ids.
     */
    private final Map<String, NContact> mContactMap = new ConcurrentHashMap<>();
    private final Map<String, NRelation> mRelationMap = new ConcurrentHashMap<>();
    private final Map<String, NBlack> mBlackMap = new ConcurrentHashMap<>();
    /**
     * Keyed by group id.
     */
    private final Map<String, NGroup> mGroupMap = new ConcurrentHashMap<>();
    /**
     * Keyed by tag id.
     */
    private final Map<String, NTag> mTagMap = new ConcurrentHashMap<>();
    /**
     * Keyed by the relation's own id, not by contact, so one contact can have many entries here.
     */
    private final Map<String, NTagRelation> mTagRelationMap = new ConcurrentHashMap<>();

    /**
     * Each flag turns true once its table has been read into its map; each getter loads its table
     * while its flag is false, and deleteAll clears them all.
     */
    private volatile boolean mContactsLoaded;
    private volatile boolean mRelationsLoaded;
    private volatile boolean mBlacksLoaded;
    private volatile boolean mGroupsLoaded;
    private volatile boolean mTagsLoaded;
    private volatile boolean mTagRelationsLoaded;

    public NewContactDatabaseManager(String userId) {
        mUserId = userId == null ? "" : userId;
    }

    @NonNull
    private DaoSession getSession() {
        // Double-checked: the fast path reads the volatile field without a lock, and only callers
        // that find it null take the lock and open the database.
        DaoSession session = mSession;
        if (session == null) {
            synchronized (this) {
                session = mSession;
                if (session == null) {
                    Context context = SourcingBase.getInstance().getApplicationContext();
                    // Opens or creates the account's file through the generated helper;
                    // getWritableDb can do disk work, so the first call here can block.
                    DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, DB_NAME_PREFIX + mUserId + ".db");
                    session = new DaoMaster(helper.getWritableDb()).newSession();
                    mSession = session;
                }
            }
        }
        return session;
    }

    // ------------------------------------------------------------------ load

    public synchronized void queryAllContacts() {
        // The map is not cleared first: rows from the database replace entries with the same
        // aliId, and entries a write already put stay.
        List<NContact> list = getSession().getNContactDao().loadAll();
        for (NContact contact : list) {
            // Rows with a null or empty aliId stay in the database but are left out of the map.
            if (!TextUtils.isEmpty(contact.getAliId())) {
                mContactMap.put(contact.getAliId(), contact);
            }
        }
        // Set only after the map is filled, so a getter that reads true never returns a
        // half-loaded map.
        mContactsLoaded = true;
        if (ImLog.debug()) {
            ImLog.dUser(TAG, "queryAllContacts userId=" + mUserId + ",size=" + list.size());
        }
    }

    public synchronized void queryAllRelations() {
        for (NRelation relation : getSession().getNRelationDao().loadAll()) {
            if (!TextUtils.isEmpty(relation.getAliId())) {
                mRelationMap.put(relation.getAliId(), relation);
            }
        }
        mRelationsLoaded = true;
    }

    public synchronized void queryAllBlacks() {
        for (NBlack black : getSession().getNBlackDao().loadAll()) {
            if (!TextUtils.isEmpty(black.getAliId())) {
                mBlackMap.put(black.getAliId(), black);
            }
        }
        mBlacksLoaded = true;
    }

    public synchronized void queryAllGroups() {
        for (NGroup group : getSession().getNGroupDao().loadAll()) {
            if (!TextUtils.isEmpty(group.getGroupId())) {
                mGroupMap.put(group.getGroupId(), group);
            }
        }
        mGroupsLoaded = true;
    }

    public synchronized void queryAllTags() {
        for (NTag tag : getSession().getNTagDao().loadAll()) {
            if (!TextUtils.isEmpty(tag.getTagId())) {
                mTagMap.put(tag.getTagId(), tag);
            }
        }
        mTagsLoaded = true;
    }

    public synchronized void queryAllTagRelations() {
        for (NTagRelation relation : getSession().getNTagRelationDao().loadAll()) {
            // Tag relations are keyed by their own id; a row with an empty id is skipped.
            if (!TextUtils.isEmpty(relation.getId())) {
                mTagRelationMap.put(relation.getId(), relation);
            }
        }
        mTagRelationsLoaded = true;
    }

    // ------------------------------------------------------------------ maps

    /**
     * The live map of contacts; reading it the first time loads the table.
     */
    @NonNull
    public Map<String, NContact> getContactMap() {
        // Unlocked check: two threads can both read false, then load one after the other because
        // queryAllContacts is synchronized, and the second load puts the table's rows again.
        if (!mContactsLoaded) {
            queryAllContacts();
        }
        // Returns the live map itself, so callers see later writes, and anything they change goes
        // straight into the cache.
        return mContactMap;
    }

    @NonNull
    public Map<String, NRelation> getRelationMap() {
        if (!mRelationsLoaded) {
            queryAllRelations();
        }
        return mRelationMap;
    }

    @NonNull
    public Map<String, NBlack> getBlackMap() {
        if (!mBlacksLoaded) {
            queryAllBlacks();
        }
        return mBlackMap;
    }

    @NonNull
    public Map<String, NGroup> getGroupMap() {
        if (!mGroupsLoaded) {
            queryAllGroups();
        }
        return mGroupMap;
    }

    @NonNull
    public Map<String, NTag> getTagsMap() {
        if (!mTagsLoaded) {
            queryAllTags();
        }
        return mTagMap;
    }

    @NonNull
    public Map<String, NTagRelation> getTagRelationsMap() {
        if (!mTagRelationsLoaded) {
            queryAllTagRelations();
        }
        return mTagRelationMap;
    }

    // ------------------------------------------------------------------ search

    /**
     * Contacts not deleted whose name, remark, login id or company holds the keyword (any case).
     * An empty keyword finds nothing.
     */
    @NonNull
    public List<NContact> searchContacts(String keyword) {
        List<NContact> result = new ArrayList<>();
        // A null or empty keyword returns an empty list rather than every contact.
        if (TextUtils.isEmpty(keyword)) {
            return result;
        }
        // Locale.ROOT keeps lowering independent of the device language, and contains lowers each
        // field the same way; e.g. keyword Ann becomes ann and matches a compact name of JOANNA.
        String key = keyword.toLowerCase(Locale.ROOT);
        // Going through the contact map loads the contact table on first use; iterating a
        // ConcurrentHashMap does not fail when writes happen meanwhile.
        for (NContact contact : getContactMap().values()) {
            if (contact.getIsDelete()) {
                continue;
            }
            // The remark lives on the relation cached on the contact; a contact with no relation
            // is matched on its own fields only.
            NRelation relation = contact.getRelation();
            if (contains(contact.getCompactName(), key)
                    || contains(contact.getLoginId(), key)
                    || contains(contact.getCompanyName(), key)
                    || (relation != null && contains(relation.getRemarkName(), key))) {
                result.add(contact);
            }
        }
        return result;
    }

    private static boolean contains(String value, String lowerKey) {
        // A null field never matches.
        return value != null && value.toLowerCase(Locale.ROOT).contains(lowerKey);
    }

    // ------------------------------------------------------------------ writes

    @WorkerThread
    public void updateContacts(List<NContact> contacts) {
        // A null or empty batch returns early, with no database write and no notice.
        if (contacts == null || contacts.isEmpty()) {
            return;
        }
        // The database is written first, in one transaction, then the map; if the write throws,
        // neither the map nor the listeners see the batch.
        getSession().getNContactDao().insertOrReplaceInTx(contacts);
        // Unlike the other writers this one does not load the contact map first, so while it is
        // still unloaded a later getContactMap loads the whole table over these entries.
        Map<String, NContact> changed = new HashMap<>(contacts.size());
        for (NContact contact : contacts) {
            if (contact != null && !TextUtils.isEmpty(contact.getAliId())) {
                mContactMap.put(contact.getAliId(), contact);
                // If the batch holds two contacts with the same aliId, the later one wins both in
                // the map and in the notice.
                changed.put(contact.getAliId(), contact);
            }
        }
        // Called even when no contact had an aliId, in which case listeners get an empty map.
        ContactsUpdateManager.getInstance(mUserId).notifyListener(changed);
    }

    @WorkerThread
    public void updateRelation(List<NRelation> relations) {
        if (relations == null || relations.isEmpty()) {
            return;
        }
        // Loads the relation table into the map first, so the map is complete and flagged as
        // loaded before this batch goes into it.
        getRelationMap();
        getSession().getNRelationDao().insertOrReplaceInTx(relations);
        Map<String, NContact> changed = new HashMap<>(relations.size());
        for (NRelation relation : relations) {
            if (relation == null || TextUtils.isEmpty(relation.getAliId())) {
                continue;
            }
            mRelationMap.put(relation.getAliId(), relation);
            // Only contacts already cached get the new relation and a notice; a relation for an
            // aliId with no cached contact is stored but reported to no one. The first call here
            // also loads the contact table.
            NContact contact = getContactMap().get(relation.getAliId());
            if (contact != null) {
                contact.setRelation(relation);
                changed.put(relation.getAliId(), contact);
            }
        }
        if (!changed.isEmpty()) {
            // Listeners hear of the batch only when at least one cached contact changed.
            ContactsUpdateManager.getInstance(mUserId).notifyFriendsRelationListener(changed);
        }
    }

    @WorkerThread
    public void updateBlackList(List<NBlack> blacks) {
        if (blacks == null || blacks.isEmpty()) {
            return;
        }
        // Same order as updateRelation: load the map, write the database, then update the map and
        // the cached contacts.
        getBlackMap();
        getSession().getNBlackDao().insertOrReplaceInTx(blacks);
        Map<String, NContact> changed = new HashMap<>(blacks.size());
        for (NBlack black : blacks) {
            if (black == null || TextUtils.isEmpty(black.getAliId())) {
                continue;
            }
            mBlackMap.put(black.getAliId(), black);
            // Attaches the blacklist row to the cached contact; a row whose contact is not cached
            // is saved but not reported.
            NContact contact = getContactMap().get(black.getAliId());
            if (contact != null) {
                contact.setBlack(black);
                changed.put(black.getAliId(), contact);
            }
        }
        if (!changed.isEmpty()) {
            ContactsUpdateManager.getInstance(mUserId).notifyBlackListener(changed);
        }
    }

    @WorkerThread
    public void updateGroupList(List<NGroup> groups) {
        if (groups == null || groups.isEmpty()) {
            return;
        }
        getGroupMap();
        getSession().getNGroupDao().insertOrReplaceInTx(groups);
        // Groups have no listener here; the change shows only through the map.
        for (NGroup group : groups) {
            if (group != null && !TextUtils.isEmpty(group.getGroupId())) {
                mGroupMap.put(group.getGroupId(), group);
            }
        }
    }

    @WorkerThread
    public void updateTagList(List<NTag> tags) {
        if (tags == null || tags.isEmpty()) {
            return;
        }
        getTagsMap();
        getSession().getNTagDao().insertOrReplaceInTx(tags);
        // Tags change the map only; no listener is told.
        for (NTag tag : tags) {
            if (tag != null && !TextUtils.isEmpty(tag.getTagId())) {
                mTagMap.put(tag.getTagId(), tag);
            }
        }
    }

    @WorkerThread
    public void updateTagRelationList(List<NTagRelation> tagRelations) {
        if (tagRelations == null || tagRelations.isEmpty()) {
            return;
        }
        getTagRelationsMap();
        getSession().getNTagRelationDao().insertOrReplaceInTx(tagRelations);
        // One entry per contact: e.g. three relations for the same aliId reset that contact's tags
        // three times but give a single entry in the notice.
        Map<String, NContact> changed = new HashMap<>();
        for (NTagRelation relation : tagRelations) {
            if (relation == null || TextUtils.isEmpty(relation.getId())) {
                continue;
            }
            mTagRelationMap.put(relation.getId(), relation);
            // A relation with an id but no aliId is cached yet tied to no contact.
            if (TextUtils.isEmpty(relation.getAliId())) {
                continue;
            }
            NContact contact = getContactMap().get(relation.getAliId());
            if (contact != null) {
                contact.resetTags();
                changed.put(relation.getAliId(), contact);
            }
        }
        if (!changed.isEmpty()) {
            ContactsUpdateManager.getInstance(mUserId).notifyTagRelationListener(changed);
        }
    }

    /**
     * Empties every table of the account, the table versions too (so the next sync fetches all
     * again), and the maps, which load afresh on next use.
     */
    @WorkerThread
    public synchronized void deleteAll() {
        // Holds the same lock as the queryAll methods, so no table load runs in the middle of the
        // clearing.
        DaoSession session = getSession();
        session.getNContactDao().deleteAll();
        session.getNRelationDao().deleteAll();
        session.getNBlackDao().deleteAll();
        session.getNGroupDao().deleteAll();
        session.getNTagDao().deleteAll();
        session.getNTagRelationDao().deleteAll();
        // Removing the version rows makes getTableVersion return null for every type afterwards.
        session.getNTableVersionDao().deleteAll();
        mContactMap.clear();
        mRelationMap.clear();
        mBlackMap.clear();
        mGroupMap.clear();
        mTagMap.clear();
        mTagRelationMap.clear();
        // With the flags false, each getter loads its table again on next use.
        mContactsLoaded = false;
        mRelationsLoaded = false;
        mBlacksLoaded = false;
        mGroupsLoaded = false;
        mTagsLoaded = false;
        mTagRelationsLoaded = false;
    }

    // ------------------------------------------------------------------ versions

    /**
     * The sync version stored for a table, or null before its first sync.
     */
    @Nullable
    @WorkerThread
    public Long getTableVersion(NTableVersion.NContactTableType type) {
        // A null type has no row and returns null.
        if (type == null) {
            return null;
        }
        // Rows are keyed by the enum constant's name, so renaming a constant leaves its stored
        // version unread.
        NTableVersion version = getSession().getNTableVersionDao().load(type.name());
        return version == null ? null : version.getVersion();
    }

    @WorkerThread
    public void updateTableVersion(NTableVersion.NContactTableType type, Long version) {
        // A null type or version is ignored, so this method cannot clear a stored version.
        if (type == null || version == null) {
            return;
        }
        // insertOrReplace overwrites the single row kept for this type.
        getSession().getNTableVersionDao().insertOrReplace(new NTableVersion(type.name(), version));
    }
}
