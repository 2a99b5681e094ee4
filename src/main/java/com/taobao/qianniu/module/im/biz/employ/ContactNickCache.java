/*
 * Keeps, per account, an in-memory record of each contact's nicknames, avatar address and a
 * request-failed flag, keyed by contact id. getInstance hands out one cache per account id. Each
 * instance forwards its get, put, remove and clear to an LruExpireCache built with 500 entries and
 * a 30-minute interval. The nick, avatar and failure helpers all read the contact's
 * ContactNickBean, create one when it is absent, change one field and put it back, so a single
 * bean holds every field for a contact. Empty keys are ignored on writes and give null on reads.
 */
package com.taobao.qianniu.module.im.biz.employ;

import android.util.Log;
import android.util.SparseIntArray;

import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.system.memory.cache.Cache;
import com.alibaba.icbu.alisupplier.system.memory.cache.LruExpireCache;
import com.alibaba.icbu.alisupplier.utils.StringUtils;

import java.util.HashMap;

/**
 * 人名简单的缓存
 */
public class ContactNickCache extends Cache<String, ContactNickCache.ContactNickBean> {

    //缓存人名的过期时间
    protected static final int VALID_INTERVAL = 30 * 60 * 1000;
    protected static final int MAX_SIZE = 500;

    /**
     * key 值分割符
     */
    private static final String URI_KEY_SEPARATOR = "_";
    private static final String sTag = "ContactNickCache";

    /**
     * One cache per account id, created on demand; nothing in this class removes an entry, and the
     * initial capacity of 2 only sizes the map.
     */
    private static final HashMap<String, ContactNickCache> instanceMap = new HashMap<>(2);
    /**
     * Synchronized on the class so two threads asking for the same new account cannot each create
     * and store their own cache. A null account id is a legal HashMap key and gets its own
     * instance.
     */
    public static synchronized ContactNickCache getInstance(String accountId) {

        if (instanceMap.containsKey(accountId)) {
            return instanceMap.get(accountId);
        }else {
            ContactNickCache contactNickCache = new ContactNickCache(accountId);
            instanceMap.put(accountId, contactNickCache);
            return contactNickCache;
        }
    }

    /**
     * Backs every overridden method below; entries are stored only here.
     */
    private LruExpireCache<String, ContactNickBean> lruCache = null;

    private ContactNickCache(String accoutId, int maxSize) {
        super(accoutId, maxSize);
        // maxSize bounds the entry count, and VALID_INTERVAL, 30 * 60 * 1000 = 1,800,000 ms, is
        // passed as the expiry interval.
        lruCache = new LruExpireCache<String, ContactNickBean>(accoutId, maxSize, VALID_INTERVAL);
    }

    private ContactNickCache(String accountId) {
        this(accountId, MAX_SIZE);
    }

    @Override
    public ContactNickBean get(String key) {
        // Null or empty ids return before any lookup, so callers see the same result as a miss.
        if (StringUtils.isEmpty(key)) {
            return null;
        }
        Log.d(sTag, "获取缓存 " + key);
        return lruCache.get(key);
    }

    @Override
    public void put(String key, ContactNickBean value) {
        // A put with an empty key is dropped without any log.
        if (StringUtils.isEmpty(key)) {
            return;
        }
        Log.d(sTag, "添加缓存 " + key);
        lruCache.put(key, value);
    }

    @Override
    public ContactNickBean remove(String key) {

        if (StringUtils.isEmpty(key)) {
            return null;
        }
        Log.d(sTag, "删除缓存 " + key);
        return lruCache.remove(key);
    }

    @Override
    public void clear() {
        lruCache.clear();
    }

    /**
     * 获取昵称
     */
    public String getNickCache(String contactId, IM.NickType nickType) {

        // A null here covers an empty id, an unknown contact and an entry the backing cache no
        // longer returns.
        ContactNickBean contactNickBean = get(contactId);

        if (contactNickBean == null) {
            return null;
        }

        return contactNickBean.getNick(nickType);
    }

    /**
     * 添加昵称缓存
     */
    public void putNickCache(String contactId, IM.NickType nickType, String nick) {
        // Read-modify-write: an existing bean is changed in place and put back, so the avatar and
        // failure flag set earlier are kept alongside the new nick.
        ContactNickBean contactNickBean = get(contactId);

        if (contactNickBean == null) {
            contactNickBean = new ContactNickBean();
        }

        contactNickBean.setNick(nick, nickType);
        put(contactId, contactNickBean);
    }

    /**
     * 获取头像地址
     */
    public String getAvatarCache(String contactId) {
        ContactNickBean contactNickBean = get(contactId);

        if (contactNickBean == null) {
            return null;
        }

        return contactNickBean.getAvatar();

    }

    /**
     * 添加头像地址缓存
     */
    public void putAvatarCache(String contactId, String avatar) {
        ContactNickBean contactNickBean = get(contactId);

        if (contactNickBean == null) {
            contactNickBean = new ContactNickBean();
        }

        contactNickBean.setAvatar(avatar);
        put(contactId, contactNickBean);
    }

    /**
     * Unknown contacts report false, so true comes only from a stored bean whose flag was set, as
     * putRequestFail does.
     */
    public boolean isRequestFail(String contactId) {
        ContactNickBean contactNickBean = get(contactId);

        if (contactNickBean == null) {
            return false;
        }

        return contactNickBean.isRequestFail();
    }

    public void putRequestFail(String contactId) {
        ContactNickBean contactNickBean = get(contactId);

        if (contactNickBean == null) {
            contactNickBean = new ContactNickBean();
        }

        contactNickBean.setRequestFail(true);
        put(contactId, contactNickBean);
    }

    /**
     * 人名实体
     */
    public static class ContactNickBean {

        private String avatar;
        /**
         * Indexed through sparseIntArray rather than by the enum value itself; the three mapped
         * types reach only slots 0 to 2.
         */
        private String[] nickArray;

        private boolean requestFail = false;

        /**
         * Maps each NickType value to a slot in nickArray; shared by all beans and filled once in
         * the static block.
         */
        private static SparseIntArray sparseIntArray = new SparseIntArray();

        static {
            sparseIntArray.put(IM.NickType.NORMAL.getValue(), 0);
            sparseIntArray.put(IM.NickType.TRIBE_ENTERPRISE.getValue(), 1);
            sparseIntArray.put(IM.NickType.ORGANIZATION.getValue(), 2);
        }

        public ContactNickBean() {
            // Ten slots, all null at first, so getNick returns null for any type that was never
            // set.
            nickArray = new String[10];
        }

        public String getNick(IM.NickType nickType) {
            // SparseIntArray.get returns 0 for a missing key, so a NickType not mapped above reads
            // and writes slot 0, the same slot as NORMAL.
            return nickArray[sparseIntArray.get(nickType.getValue())];
        }

        public void setNick(String nick, IM.NickType nickType) {
            nickArray[sparseIntArray.get(nickType.getValue())] = nick;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public boolean isRequestFail() {
            return requestFail;
        }

        public void setRequestFail(boolean requestFail) {
            this.requestFail = requestFail;
        }
    }
}
