package com.taobao.tao.amp.service;

import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.tao.amp.AmpContext;
import com.taobao.tao.amp.constant.Constants;
import com.taobao.tao.amp.datasource.MessageAccountInfoDataSource;
import com.taobao.tao.amp.db.model.Contact;
import com.taobao.tao.amp.listener.MessageAccountInfoHook;
import com.taobao.tao.amp.listener.MessageAccountInfoListener;
import com.taobao.tao.amp.listener.ProgressMessageAccountInfoListener;
import com.taobao.tao.amp.remote.mtop.accountinfo.MtopCybertronFollowAccountByNickResponseData;
import com.taobao.tao.amp.utils.AmpLog;
import com.taobao.tao.amp.utils.AmpTracker;

import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Message account info service
 */
public class MessageAccountInfoServie {

    /**
     * context
     */
    private AmpContext ampContext;
    /**
     * TAG
     */
    private String TAG="amp_sdk:MessageAccountInfoServie";
    /**
     * data source
     */
    private MessageAccountInfoDataSource dataSource = new MessageAccountInfoDataSource();

    static {
        ReportUtil.by(-482028181);
    }


    /**
     * @param ampContext
     */
    public MessageAccountInfoServie(AmpContext ampContext){
        // Every owner-scoped call below reads the current owner id from this context at call time.
        // A change of owner therefore applies from the next call on.
        this.ampContext = ampContext;
    }


    /**
     * get contacts by nick
     * @param nick
     * @param channelType
     * @param listener
     */
    public void fetchContactsByNick(String nick,Constants.ChannelType channelType,MessageAccountInfoListener listener){
        // The lookup result arrives only through the listener; this method returns before the
        // query completes.
        AmpLog.debug(TAG, "getContactsInfoByNick:nick=",nick);
        Properties properties = new Properties();
        // Properties is a Hashtable and throws on null values, so a null nick is tracked as an
        // empty string. The query itself still gets the original nick.
        properties.put("nick",nick==null?"":nick);
        AmpTracker.commitEvent("getContactsInfoByNick",properties);
        dataSource.queryAccountInfoByNick(nick,ampContext.getCurrentOwnerId() , channelType, listener);
    }

    /**
     * get contacts by userid
     * @param userId
     * @param channelType
     * @param listener
     */
    public void fetchContactsByUserId(long userId,Constants.ChannelType channelType,MessageAccountInfoListener listener){
        AmpLog.debug(TAG, "getContactsInfoByUserId:userId=",userId);
        Properties properties = new Properties();
        // Autoboxed to Long. Unlike the nick case, no null check is needed here.
        properties.put("userId",userId);
        AmpTracker.commitEvent("getContactsInfoByUserId",properties);
        dataSource.queryAccountInfoByUserId(userId, ampContext.getCurrentOwnerId(), channelType, listener);
    }

    /**
     * get contact by nick
     * @param nick
     * @param channelId
     * @return
     */
    public Contact getContactByNick(String nick, int channelId) {
        return dataSource.getContactByNick(nick, ampContext.getCurrentOwnerId(), channelId);
    }

    /**
     * get contact by userId
     * @param userId
     * @param channelId
     * @return
     */
    public Contact getContactByUserId(long userId, int channelId) {
        return dataSource.getContactByUserId(userId, ampContext.getCurrentOwnerId(), channelId);
    }

    /**
     * get valid contact by nick
     * @param nick
     * @param channelId
     * @return
     */
    public Contact findContactByNick(String nick, int channelId) {
        // Differs from getContactByNick only in calling getValidContactByNick. The owner and
        // channel scoping are the same.
        return dataSource.getValidContactByNick(nick, ampContext.getCurrentOwnerId(), channelId);
    }

    /**
     * loadcontact by userIds
     * @param userIds
     * @return
     */
    public boolean loadContacts(List<Long> userIds) {
        // Passes a hook that does nothing, so no per-contact callback runs. The caller only sees
        // the boolean from syncContactsByUserIds.
        return dataSource.syncContactsByUserIds(userIds, ampContext.getCurrentOwnerId(), new MessageAccountInfoHook() {
            @Override
            public void onAccountInfo(MtopCybertronFollowAccountByNickResponseData data, Contact contact) {

            }

        });
    }

    /**
     * get contactlist by userids
     *
     * @param userIds
     * @param channelType
     * @param listener
     */
    public void fetchContactsByUserIds(List<Long> userIds,Constants.ChannelType channelType,MessageAccountInfoListener listener){
        // Results for the whole list come back through the listener, not as a return value.
        dataSource.queryAccountInfoByUserIds(userIds, ampContext.getCurrentOwnerId(), channelType, listener);
    }

    /**
     * get contactlist by nicks
     *
     * @param nicks
     * @param channelType
     * @param listener
     */
    public void fetchContactsByNicks(List<String> nicks, Constants.ChannelType channelType, ProgressMessageAccountInfoListener listener){
        // Takes a ProgressMessageAccountInfoListener, so progress can be reported while the nicks
        // are queried.
        dataSource.queryAccountInfoByNicks(nicks, ampContext.getCurrentOwnerId(), channelType, listener);
    }

    /**
     * get contactlist by userids on the SYNIC channel
     * @param userIds
     * @param listener
     */
    public void fetchContactsByUserIds(List<Long> userIds, final MessageAccountInfoListener listener) {
        // The channel is fixed to SYNIC_CHANNEL_ID whatever the caller wants. Use the overload
        // with a ChannelType for other channels.
        dataSource.loadAccountInfosByUserIds(userIds, ampContext.getCurrentOwnerId(),listener, Constants.ChannelType.SYNIC_CHANNEL_ID);
    }

    /**
     * save contact
     * @param contact
     * @return
     */
    public boolean saveContact(Contact contact) {
        return dataSource.addContact(contact);
    }

    /**
     * update contact
     * @param contact
     * @return
     */
    public boolean updateContact(Contact contact) {
        return dataSource.updateContact(contact);
    }


    /**
     * delete contact
     * @param contact
     * @return
     */
    public boolean deleteContact(Contact contact) {
        return dataSource.replaceContact(contact);
    }

    /**
     * invalidate contact by nick
     * @param nick
     * @param channelId
     * @return
     */
    public boolean hasContactByNick(String nick, int channelId) {
        return dataSource.invalidateContactByNick(nick, ampContext.getCurrentOwnerId(), channelId, true);
    }

    /**
     * invalidate contact by userId
     * @param userId
     * @param channelId
     * @return
     */
    public boolean hasContactByUserId(long userId, int channelId) {
        return dataSource.invalidateContactByUserId(userId, ampContext.getCurrentOwnerId(), channelId, true);
    }

    /**
     * build contact
     * @param data
     * @param channelType
     * @param hook
     * @return
     */
    public Contact buildContact(MtopCybertronFollowAccountByNickResponseData data, Constants.ChannelType channelType, MessageAccountInfoHook hook) {
        // Adds the current owner id, so the built contact belongs to whoever is logged in at this
        // moment.
        return dataSource.buildContact(data, ampContext.getCurrentOwnerId(), channelType, hook);
    }

    /**
     * refresh contact by userId
     * @param userId
     * @param channelType
     */
    public void refreshContactByUserId(long userId, Constants.ChannelType channelType) {
        // Reloads only when hasContactByUserId returns true for this channel's value; otherwise
        // nothing happens.
        if (hasContactByUserId(userId, channelType.getValue())) {
            // Every callback is empty and the hook is null, so no result or failure is reported.
            // The only effect is what loadAccountInfoByUserId itself does.
            dataSource.loadAccountInfoByUserId(userId, ampContext.getCurrentOwnerId(), channelType, new MessageAccountInfoListener() {
                @Override
                public void onGetAccountInfoSuccess(Contact accountInfo) {

                }

                @Override
                public void onGetAccountInfoFailed(String message) {

                }

                @Override
                public void onGetBatchAccountInfoSuccess(Map<String, Contact> userInfoMap) {

                }

                @Override
                public MessageAccountInfoHook getAccountInfoHook() {
                    return null;
                }
            });
        }
    }

    /**
     * Same as {@link #fetchContactsByUserId(long, Constants.ChannelType, MessageAccountInfoListener)}.
     */
    public void getAccountInfo(long userId, Constants.ChannelType channelType, MessageAccountInfoListener listener) {
        fetchContactsByUserId(userId, channelType, listener);
    }

    /**
     * Marks the stored contact stale, so the next read fetches it.
     */
    public boolean clearAccountCache(long userId, int channelId) {
        return dataSource.invalidateContactByUserId(userId, ampContext.getCurrentOwnerId(), channelId, true);
    }

    public void refreshAccountInfo(Long userId, Constants.ChannelType channelType) {
        if (userId == null) {
            return;
        }
        refreshContactByUserId(userId, channelType);
    }

    public Contact getContact(Long userId, int channelId) {
        if (userId == null) {
            return null;
        }
        return getContactByUserId(userId, channelId);
    }

    /**
     * Fetches the contact from the server and stores it.
     */
    public void fetchContact(Long userId, int channelId) {
        if (userId == null) {
            return;
        }
        clearAccountCache(userId, channelId);
        dataSource.loadAccountInfoByUserId(userId, ampContext.getCurrentOwnerId(), Constants.ChannelType.valueOf(channelId), null);
    }

    public boolean fetchContactsInfoBatch(List<Long> userIds) {
        return loadContacts(userIds);
    }

    /**
     * Stores a contact the server sent, as {@link #buildContact}.
     */
    public Contact saveRemoteContact(MtopCybertronFollowAccountByNickResponseData data, Constants.ChannelType channelType, MessageAccountInfoHook hook) {
        if (data == null) {
            return null;
        }
        return buildContact(data, channelType, hook);
    }

    /**
     * Whether the users are known contacts: the missing ones are fetched from the server and
     * stored. False when that fetch fails.
     */
    public boolean checkFriends(List<Long> userIds) {
        if (userIds == null || userIds.isEmpty()) {
            return false;
        }
        return loadContacts(userIds);
    }
}
