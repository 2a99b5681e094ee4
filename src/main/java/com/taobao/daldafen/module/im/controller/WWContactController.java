package com.taobao.daldafen.module.im.controller;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;

import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.taobao.daldafen.module.im.domain.Trade;
import com.taobao.qianniu.module.im.biz.TradeManager;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.openim.ContactEvent;
import com.alibaba.icbu.alisupplier.coreapi.system.service.ICallback;
import com.alibaba.mobileim.YWIMKit;
import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.presenter.contact.IGroup;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.gingko.presenter.contact.YWContactManagerImpl;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.contact.IContactManager;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.module.im.ui.tribe.WWBuildTribeActivity;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.qianniu.module.im.event.WWUserBlackEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The contacts of an account on the old contacts screens: the groups kept on the device, and the
 * changes (delete, block) that go to the IM server. Results are posted on MsgBus as ContactEvent
 * and WWUserBlackEvent.
 */
@Deprecated
public class WWContactController extends BaseController {
    public static final String sTAG = "WWContactController";

    /**
     * The contact groups of each account (long nick), as the last local query found them.
     */
    public static final Map<String, List<IGroup>> teamGroups = new ConcurrentHashMap<>();

    /**
     * Only logs a usage metric. Debug builds throw so any remaining caller shows up. Release
     * builds return without using the callback.
     */
    public static void openContactProfile(String accountId, String contactId, ICallback callback) {
        ImUtils.monitorUT("SellerIMMonitorV55", new TrackMap("case", "WWContactControllerOpenContactProfile"));
        if (ImLog.debug()) {
            throw new IllegalStateException("WWContactController#openContactProfile is not used");
        }
    }

    /**
     * Opens the screen that builds a new tribe for the account.
     */
    public static void startCreateTribe(Activity activity, String accountId) {
        WWBuildTribeActivity.startCreateTribe(activity, accountId, true);
    }

    /**
     * Posts the account's local groups (EVENT_CONTACT_GET_LOCAL); with loadFromRemoteIfEmpty an
     * empty result also starts a refresh from the server.
     */
    public void queryLocalContacts(final String accountId, final boolean loadFromRemoteIfEmpty) {
        submitJob("queryLocalContacts", new Runnable() {
            @Override
            public void run() {
                List<IGroup> groups = localGroups(accountId);
                MsgBus.postMsg(new ContactEvent(ContactEvent.EVENT_CONTACT_GET_LOCAL, groups));
                if (groups.isEmpty() && loadFromRemoteIfEmpty) {
                    refreshContacts(accountId, null);
                }
            }
        });
    }

    /**
     * Posts the account's local groups (EVENT_CONTACT_GET_LOCAL) and keeps them in teamGroups.
     * The customer flag asks for the customers' groups, which are the ones kept on the device.
     */
    public void queryLocalContactsV2(final String accountId, final boolean isCustomer) {
        submitJob("queryLocalContactsV2", new Runnable() {
            @Override
            public void run() {
                List<IGroup> groups = localGroups(accountId);
                if (accountId != null) {
                    teamGroups.put(accountId, groups);
                }
                MsgBus.postMsg(new ContactEvent(ContactEvent.EVENT_CONTACT_GET_LOCAL, groups));
            }
        });
    }

    /**
     * Syncs the contacts with the server, then posts the local groups
     * (EVENT_CONTACT_LOAD_REMOTE_FINISH) whether the sync worked or not. The expanded groups are the
     * ones the screen shows open.
     */
    public void refreshContacts(final String accountId, final Set<Long> expandedGroupIds) {
        YWContactManagerImpl manager = contactManagerImpl(accountId);
        IWxCallback callback = new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                MsgBus.postMsg(new ContactEvent(ContactEvent.EVENT_CONTACT_LOAD_REMOTE_FINISH, localGroups(accountId)));
            }

            @Override
            public void onError(int code, String info) {
                ImLog.e(sTAG, "refreshContacts failed: " + code + " " + info);
                MsgBus.postMsg(new ContactEvent(ContactEvent.EVENT_CONTACT_LOAD_REMOTE_FINISH, localGroups(accountId)));
            }

            @Override
            public void onProgress(int progress) {
            }
        };
        if (manager == null) {
            callback.onError(-1, "no IM contacts for " + accountId);
        } else {
            manager.syncContacts(callback);
        }
    }

    /**
     * Posts the group with this id again (EVENT_CONTACT_REFRESH_PROFILE) so the screen redraws its
     * members; nothing is posted when the account has no such group.
     */
    public void refreshContactsAllInfo(final String accountId, final Long groupId) {
        submitJob("refreshContactsAllInfo", new Runnable() {
            @Override
            public void run() {
                for (IGroup group : localGroups(accountId)) {
                    if (group != null && groupId != null && groupId.equals(group.getId())) {
                        MsgBus.postMsg(new ContactEvent(ContactEvent.EVENT_CONTACT_REFRESH_PROFILE, group));
                        return;
                    }
                }
            }
        });
    }

    /**
     * Posts the blocked contacts kept on the device (EVENT_CONTACT_REFRESH_BLACK).
     */
    public void getBlackContactListFromCache(final String accountId, final boolean notify) {
        submitJob("getBlackContactListFromCache", new Runnable() {
            @Override
            public void run() {
                List<IWxContact> blocked = new ArrayList<>();
                IContactManager manager = OpenIMManager.getInstance().getIMContactManager(accountId);
                if (manager != null) {
                    for (Contact contact : manager.getContacts(Integer.MAX_VALUE)) {
                        if (contact != null && contact.isBlocked()) {
                            blocked.add(contact);
                        }
                    }
                }
                if (notify) {
                    MsgBus.postMsg(new ContactEvent(ContactEvent.EVENT_CONTACT_REFRESH_BLACK, blocked));
                }
            }
        });
    }

    /**
     * Deletes the contact on the server; posts EVENT_CONTACT_DELETE_AND_BLACK with whether it
     * worked.
     */
    public void deleteContact(final String accountId, final IWxContact contact) {
        YWContactManagerImpl manager = contactManagerImpl(accountId);
        IWxCallback callback = resultCallback(new ContactEvent(ContactEvent.EVENT_CONTACT_DELETE_AND_BLACK));
        if (manager == null || contact == null) {
            callback.onError(-1, "no contact to delete");
        } else {
            manager.delContact(contact.getUserId(), contact.getAppKey(), callback);
        }
    }

    /**
     * Changes the remark (the name shown) of the contact of the account on the server; posts
     * EVENT_CONTACT_REFRESH_PROFILE with whether it worked. The group of the contact is not
     * changed.
     */
    public void changeContactRemark(final String accountId, final String remark, final String contactId,
                                    final long groupId) {
        YWContactManagerImpl manager = contactManagerImpl(accountId);
        IWxCallback callback = resultCallback(new ContactEvent(ContactEvent.EVENT_CONTACT_REFRESH_PROFILE));
        if (manager == null || contactId == null) {
            callback.onError(-1, "no contact to change");
            return;
        }
        IWxContact contact = manager.getContact(contactId);
        manager.chgContactRemark(contactId, contact == null ? null : contact.getAppKey(), remark, callback);
    }

    /**
     * Loads the trades the account sold to the contact (a long nick); posts
     * EVENT_CONTACT_REQ_SOLD_TRADS with the list, or null when the request fails.
     */
    public void loadTradeList(final String accountId, final String contactLongNick) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                long userId = CoreApiImpl.getInstance().getAccountBehalfImpl().getUserIdByLongNick(accountId);
                APIResult<List<Trade>> result = new TradeManager().getSoldTrades(userId,
                        AccountUtils.getShortUserID(contactLongNick));
                ContactEvent event = new ContactEvent(ContactEvent.EVENT_CONTACT_REQ_SOLD_TRADS);
                event.setObj(result != null && result.isSuccess() ? result.getResult() : null);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Blocks the contact (WWUserBlackEvent of type 0 with whether it worked). Blocking is done by
     * the IM server, which this build has no link to.
     */
    public void moveWWUserToBlack(String accountId, IWxContact contact, IWxCallback callback) {
        changeBlack(0, accountId, contact, callback);
    }

    /**
     * Unblocks the contact (WWUserBlackEvent of type 2 with whether it worked).
     */
    public void moveWWUserFromBlack(String accountId, IWxContact contact, IWxCallback callback) {
        changeBlack(2, accountId, contact, callback);
    }

    private void changeBlack(int eventType, String accountId, IWxContact contact, IWxCallback callback) {
        WWUserBlackEvent event = new WWUserBlackEvent();
        event.setEventType(eventType);
        event.accountId = accountId;
        event.contactId = contact == null ? null : contact.getUserId();
        event.setObj(Boolean.FALSE);
        MsgBus.postMsg(event);
        if (callback != null) {
            callback.onError(-1, "IM server not connected");
        }
    }

    private static IWxCallback resultCallback(final ContactEvent event) {
        return new IWxCallback() {
            @Override
            public void onSuccess(Object... result) {
                event.setObj(Boolean.TRUE);
                MsgBus.postMsg(event);
            }

            @Override
            public void onError(int code, String info) {
                event.setObj(Boolean.FALSE);
                MsgBus.postMsg(event);
            }

            @Override
            public void onProgress(int progress) {
            }
        };
    }

    private static YWContactManagerImpl contactManagerImpl(String accountId) {
        YWIMKit kit = OpenIMManager.getInstance().getKit(accountId);
        return kit == null || kit.getIMCore() == null ? null : kit.getIMCore().getContactManager();
    }

    private static List<IGroup> localGroups(String accountId) {
        IContactManager manager = OpenIMManager.getInstance().getIMContactManager(accountId);
        List<IGroup> groups = manager == null ? null : manager.getGroupContacts();
        return groups == null ? new ArrayList<IGroup>() : new ArrayList<IGroup>(groups);
    }
}
