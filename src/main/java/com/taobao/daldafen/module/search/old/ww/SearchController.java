/*
 * Runs keyword searches over the instant-messaging and message-center data of one logged-in
 * account, and keeps that account's list of recent search keywords. submitSearchTask reads bits of
 * requestType, runs each selected search inside a single Runnable given to submitSerial, and posts
 * one SearchResultEvent per finished search on the default EventBus, tagged with the caller's
 * uuid. The contact, tribe and message searches are public helpers that the task calls. The
 * recent-keyword methods share one comma-joined string stored under "key_recent_keywords" in
 * per-account preferences, and the load method reports it through MsgBus as a SearchRecentEvent.
 */
package com.taobao.daldafen.module.search.old.ww;

import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.alibaba.icbu.alisupplier.api.search.SearchResultEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.mc.domain.MCCategory;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.alibaba.mobileim.lib.presenter.conversation.Conversation;
import com.taobao.daldafen.module.search.domain.YWMessageRecord;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchController extends BaseController {

    /**
     * 提交检索通知请求
     *
     * @param searchOption 检索类型，{@link SearchOption}
     * @param requestType  根据按位与区别获取数据的类型
     */
    public void submitSearchTask(final String longNick, final SearchOption searchOption, final int requestType, final String conversationId, final int uuid) {
        // Callers get no return value: every result arrives later as an event whose type code
        // equals the request bit that selected it, so a requestType of 0x0C runs the contact and
        // tribe searches and posts two events, with types 4 and 8.
        submitSerial("searchByKeyWords", true, new Runnable() {
            @Override
            public void run() {
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(longNick);
                IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);

                // Work-group results are posted only when non-empty, unlike the searches below,
                // which post even an empty or null list.
                if ((requestType & 0x100) != 0) {//根据关键字异步搜索工作组信息
                    List result = null;
                    if (openImService != null) {
                        result = openImService.queryWorkGroupLikeKey(account.getUserId(), searchOption.getKeyWord());
                    }
                    if (result != null && result.size() > 0) {
                        EventBus.getDefault().post(new SearchResultEvent(256, result, searchOption.getKeyWord(), uuid));
                    }
                }
                // The event may carry null when the IM service is unavailable, because the helper
                // returns null in that case.
                if ((requestType & 4) != 0) {//根据关键字异步搜索本地联系人
                    List<Contact> result = queryContactByKeywordsExBlackList(longNick, searchOption.getKeyWord());
                    EventBus.getDefault().post(new SearchResultEvent(4, result, searchOption.getKeyWord(), uuid));
                }

                if ((requestType & 8) != 0) {//根据关键字异步搜索本地群
                    List<YWTribe> result = queryTribeListByKeywords(longNick, searchOption.getKeyWord());
                    EventBus.getDefault().post(new SearchResultEvent(8, result, searchOption.getKeyWord(), uuid));
                }

                if ((requestType & 0x20) != 0) {//根据关键字和会话id异步搜索本地消息
                    List<YWMessageRecord> result = queryConversationListByKeywords(longNick, searchOption.getKeyWord(), conversationId);
                    EventBus.getDefault().post(new SearchResultEvent(32, result, searchOption.getKeyWord(), uuid));
                }

                // Lists other logged-in accounts whose long nick contains the keyword,
                // case-sensitively. Accounts whose survive status is missing or not 1 are skipped,
                // and so is the searching account itself.
                if ((requestType & 2) != 0) {//根据关键字异步搜索本地已登录的其他账号
                    List<Account> lists = CoreApiImpl.getInstance().getAccountBehalfImpl().queryLoginedList();
                    List<Account> result = new ArrayList<Account>();
                    for (Account info : lists) {
                        if (info.getSurviveStatus() == null || info.getSurviveStatus().intValue() != 1
                                || StringUtils.equals(info.getLongNick(), longNick))
                            continue;
                        if (info.getLongNick().contains(searchOption.getKeyWord())) {
                            result.add(info);
                        }
                    }
                    EventBus.getDefault().post(new SearchResultEvent(2, result, searchOption.getKeyWord(), uuid));
                }

                // Message-center categories are searched only when longNick is the current
                // foreground account. Results from the keyword query and the local favourite
                // lookup are concatenated, and the same category can appear in both.
                if (StringUtils.equals(longNick, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick())) {//前台账号才有MC的信息来检索
                    if ((requestType & 0x10) != 0) {//根据关键字异步搜索本地MCCategory
                        List<MCCategory> result = new ArrayList<MCCategory>();
                        IMCService mcService = ServiceManager.getInstance().getService(IMCService.class);
                        if (mcService != null) {
                            List<MCCategory> categories = mcService.queryByKeyWords(longNick, searchOption.getKeyWord());
                            if (categories != null) {
                                result.addAll(categories);
                            }

                            List<MCCategory> favorCategory = mcService.getMCCategoriesByKeywordFromLocal(longNick, searchOption.getKeyWord(), true);
                            if (favorCategory != null) {
                                result.addAll(favorCategory);
                            }
                        }
                        EventBus.getDefault().post(new SearchResultEvent(16, result, searchOption.getKeyWord(), uuid));
                    }
                }

                // Either bit 64 or bit 128 triggers one remote category query, and both events are
                // then posted together. Default-subscribed or hidden categories are dropped,
                // subscribed ones go to event 64, and the rest go to event 128.
                if ((requestType & 0xc0) != 0) {//根据关键字搜索已关注和未关注的话题
                    if (openImService != null) {
                        IMCService mcService = ServiceManager.getInstance().getService(IMCService.class);
                        APIResult<List<MCCategory>> result = null;
                        if (mcService != null) {
                            result = (APIResult<List<MCCategory>>) mcService.queryCategoriesByKeyword(searchOption.getKeyWord(), longNick, 0);
                        }
                        if (result != null) {
                            List<MCCategory> mcResult = result.getResult();
                            List<MCCategory> goods = new ArrayList<MCCategory>();
                            List<MCCategory> unSubs = new ArrayList<MCCategory>();
                            for (MCCategory category : mcResult) {
                                if (category.isDefaultSub() || category.isSubHide()) {
                                    continue;
                                } else if (category.isSubed()) {//已关注
                                    goods.add(category);
                                } else {//未关注
                                    unSubs.add(category);
                                }
                            }
                            EventBus.getDefault().post(new SearchResultEvent(64, goods, searchOption.getKeyWord(), uuid));
                            EventBus.getDefault().post(new SearchResultEvent(128, unSubs, searchOption.getKeyWord(), uuid));
                        }
                    }
                }
            }
        });
    }

    /**
     * 从联系人及单聊会话的对方中按关键字匹配（账号、显示名、拼音）
     */
    public List<Contact> queryContactByKeywordsExBlackList(String longNick, String keywords) {
        // Returns null when the IM service is missing. Otherwise it returns a list that may be
        // empty.
        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openImService == null) {
            return null;
        }
        // The candidates are contacts from the query with flag 4096, plus the peers of one-to-one
        // conversations. A peer is added only if the list does not already contain an equal
        // Contact.
        List<Contact> tcontacts = (List<Contact>) openImService.queryContact(longNick, 4096);
        if (tcontacts == null) {
            tcontacts = new ArrayList<Contact>();
        }
        List<YWConversation> ywConversations = openImService.queryConversationList(longNick);
        List<String> userIds = new ArrayList<String>();
        for (YWConversation con : ywConversations) {
            if (con instanceof Conversation && ((Conversation) con).isP2PConversation()) {
                userIds.add(con.getConversationId());
            }
        }

        for (String uid : userIds) {
            Contact from = (Contact) openImService.getContact(longNick, uid);
            if (from != null && !tcontacts.contains(from))
                tcontacts.add(from);
        }

        List<Contact> result = new ArrayList<Contact>();
        if (tcontacts != null && tcontacts.size() > 0) {
            StringBuffer sb = new StringBuffer();
            // A contact's pinyin syllables are joined without separators, and generateSpell fills
            // them in first when they are missing. For syllables ["zhang","san"], the keyword
            // "gsa" matches "zhangsan". The user id and pinyin tests are case-sensitive, and only
            // the show name is compared ignoring case.
            for (Contact tmpC : tcontacts) {
                sb.setLength(0);
                if (tmpC.getPinyins() == null || tmpC.getPinyins().isEmpty()) {
                    tmpC.generateSpell();
                }
                if (tmpC.getPinyins() != null) {
                    for (String spell : tmpC.getPinyins()) {
                        sb.append(spell);
                    }
                }

                if (tmpC.getUserId().contains(keywords)
                        || ((tmpC.getShowName() != null && StringUtils.containsIgnoreCase(tmpC.getShowName(), keywords))
                        || sb.toString().contains(keywords))) {
                    result.add(tmpC);
                }
            }
        }
        return result;
    }

    /**
     * 根据关键字匹配群名字
     */
    public List<YWTribe> queryTribeListByKeywords(String longNick, String keywords) {
        // Matches the keyword against tribe names case-sensitively. Returns null without the IM
        // service, and an empty list when there are no tribes.
        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openImService == null) {
            return null;
        }
        List<YWTribe> tribes = openImService.queryTribeList(longNick);
        List<YWTribe> result = new ArrayList<YWTribe>();
        if (tribes != null && !tribes.isEmpty()) {
            for (YWTribe ywTribe : tribes) {
                if (ywTribe.getTribeName().contains(keywords)) {
                    result.add(ywTribe);
                }
            }
        }
        return result;

    }


    /**
     * 根据关键字和会话id检索群聊天记录，每个会话汇总一条记录及匹配条数
     */

    public List<YWMessageRecord> queryConversationListByKeywords(String longNick, String keywords, String conversationId) {
        // Only messages with mimeType 0 whose content contains the keyword are fetched, because
        // the keyword is wrapped in % for a LIKE match.
        IOpenImService openImService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openImService == null) {
            return null;
        }
        List<YWMessage> ms = openImService.queryYWMessage(longNick, "mimeType=? and content like ?", new String[]{String.valueOf(0), "%" + keywords + "%"});
        Map<String, YWMessageRecord> searchRecords;
        List<YWMessageRecord> result;
        List contacts = openImService.queryContact(longNick, 4096);
        List contactsRecent = openImService.queryContact(longNick, 256);
        if (contacts != null && contactsRecent != null) {
            contacts.addAll(0, contactsRecent);
        }
        List<YWTribe> tribes = openImService.queryTribeList(longNick);
        // Keys are "tribe" plus the tribe id, which lets a message's conversation id be looked up
        // directly. A tribe with id 123 is stored under "tribe123".
        Map<String, YWTribe> tribeIdToEntity = new HashMap<String, YWTribe>();
        if (tribes != null) {
            for (YWTribe ttribe : tribes) {
                tribeIdToEntity.put("tribe" + ttribe.getTribeId(), ttribe);
            }
        }
        if (ms != null && !ms.isEmpty()) {
            // A null or empty conversationId searches all conversations and gives one record per
            // tribe conversation, holding its first message and a count of matches. With a
            // specific id, the containsKey check is skipped, so every matching message becomes its
            // own record with count 1.
            boolean isAll = StringUtils.isEmpty(conversationId);
            searchRecords = new HashMap<String, YWMessageRecord>();
            result = new ArrayList<YWMessageRecord>();
            YWMessageRecord record;
            for (YWMessage ywMessage : ms) {
                if (isAll || ywMessage.getConversationId().equals(conversationId)) {
                    if (isAll && searchRecords.containsKey(ywMessage.getConversationId())) {//是在全部会话框中查询
                        record = searchRecords.get(ywMessage.getConversationId());
                        record.recordCount++;
                    } else {
                        record = new YWMessageRecord();
                        record.entity = tribeIdToEntity.get(ywMessage.getConversationId());
                        if (record.entity != null) {
                            record.recordCount = 1;
                            record.ywMessage = ywMessage;
                            searchRecords.put(ywMessage.getConversationId(), record);
                            result.add(record);
                        } else {
                            // Messages whose conversation is not a known tribe are dropped, so
                            // one-to-one chats never appear in the result.
                            continue;
                        }
                    }

                }
            }

        }else{
            result = new ArrayList<YWMessageRecord>();
        }
        return result;
    }


    /**
     * Runs in the background and posts a SearchRecentEvent holding the keyword array. When nothing
     * is stored, it posts no event at all.
     */
    public void submitLoadRecentKeywords(final String accountId) {
        submitJob(new Runnable() {
            @Override
            public void run() {
                String[] result = getRecentKeywords(accountId);
                if (result != null) {
                    SearchRecentEvent event = new SearchRecentEvent();
                    event.setObj(result);
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * Returns null for a missing or blank stored value, and otherwise returns the value split on
     * commas.
     */
    private String[] getRecentKeywords(String accountId){
        String keywords = PriviVel.account(accountId).getString("key_recent_keywords", null);
        if (StringUtils.isNotBlank(keywords)) {
            return StringUtils.split(keywords, ',');
        }else{
            return null;
        }
    }

    /**
     * Blank keywords are ignored before any work is queued.
     */
    public void submitSaveRecentKeywords(final String accountId, final String keyword) {
        if (StringUtils.isBlank(keyword)) {
            return;
        }
        submitJob(new Runnable() {
            @Override
            public void run() {
                // Rebuilds the list with the new keyword first and removes its earlier copy.
                // Because num starts at 1 and only values below 16 append, at most 15 older
                // keywords follow it, for 16 in total. With 20 stored, only the first 15
                // non-duplicates are kept.
                String[] recentsArr = getRecentKeywords(accountId);
                StringBuilder recentBuilder = new StringBuilder(keyword);
                int num = 1;
                if (recentsArr != null) {
                    for (String recent : recentsArr) {
                        if (!StringUtils.equals(keyword, recent)) {
                            if (num++ < 16) {
                                recentBuilder.append(',').append(recent);
                            }
                        }
                    }
                }
                PriviVel.account(accountId).putString("key_recent_keywords", recentBuilder.toString());
            }
        });
    }

    /**
     * Unlike loading and saving, clearing runs at once on the caller's thread.
     */
    public void submitClearRecentKeywords(final String accountId) {
        PriviVel.account(accountId).remove("key_recent_keywords");
    }

    public static class SearchRecentEvent extends MsgRoot {
    }

}
