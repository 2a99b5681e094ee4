/*
 * Runs keyword searches for the search screens and picks the data source from a business type
 * string. Local types (contacts, tribes, chat messages, logged-in accounts, system messages,
 * plugins) are filtered in memory from lists returned by services found through ServiceManager,
 * then wrapped into one SearchGroup by buildSearchGroup. Network types go through the
 * SearchManager held in mSearchManager, and only the first group it returns is kept. Static
 * helpers submit background jobs that look up a contact by name and open its profile, or open the
 * question plugin through a uniform protocol URI. Every service lookup is null-checked, so an
 * absent service gives fewer or no results instead of a call on null.
 */
package com.taobao.daldafen.module.search.model;

import android.content.Context;
import android.net.Uri;

import com.alibaba.icbu.alisupplier.api.circles.IFMService;
import com.alibaba.icbu.alisupplier.api.circles.entity.FMCategory;
import com.alibaba.icbu.alisupplier.api.icbu.IcbuService;
import com.alibaba.icbu.alisupplier.api.im.IOpenImService;
import com.alibaba.icbu.alisupplier.api.mc.IMCService;
import com.alibaba.icbu.alisupplier.api.search.SearchOption;
import com.alibaba.icbu.alisupplier.api.workbentch.IWorkBenchService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsItemWrapperCallback;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.config.ConfigManager;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginPackageManager;
import com.alibaba.icbu.alisupplier.coreplugin.biz.PluginRepository;
import com.alibaba.icbu.alisupplier.coreplugin.entity.MultiPlugin;
import com.alibaba.icbu.alisupplier.coreplugin.entity.ProtocolTree;
import com.alibaba.icbu.alisupplier.network.net.WebUtils;
import com.alibaba.icbu.alisupplier.protocol.builder.UniformUri;
import com.alibaba.icbu.alisupplier.protocol.executor.UniformUriExecutor;
import com.alibaba.icbu.alisupplier.protocol.model.entity.UniformCallerOrigin;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.EgoAccount;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.presenter.contact.IWxContact;
import com.alibaba.mobileim.lib.model.contact.Contact;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.module.search.domain.SearchGroup;
import com.taobao.daldafen.module.search.domain.YWMessageRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import com.taobao.qianniu.module.search.model.SearchManager;

/**
 * submitAttFmTask hands its work to submitJob, which this class gets from BaseController.
 */
public class SearchDataController extends BaseController {

    /**
     * Created once in the constructor, never reassigned, and shared by every category search this
     * controller makes.
     */
    private SearchManager mSearchManager;

    public SearchDataController() {
        this.mSearchManager = new SearchManager();
    }

    /**
     * 按业务类型搜索关键字，本地数据直接组装分组，网络分类搜索直接返回单个分组
     */
    public SearchGroup requestSearchByKey(long userId, SearchOption option, String bizType, boolean fromCache) {
        // A null or empty keyword returns null before the account is looked up, so callers must
        // treat null as "no group".
        if (StringUtils.isEmpty(option.getKeyWord())) {
            return null;
        }
        // The account must exist for userId: its long nick keys the local queries, and the account
        // object itself is passed to the network searches.
        IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(userId);
        List datalist = null;
        boolean bSingle = false;
        SearchGroup group = null;
        // An unrecognised bizType matches no case, which leaves datalist null and bSingle false,
        // so buildSearchGroup returns null.
        switch (bizType) {
            case "contacts":
                datalist = queryContactByKeywordsExBlackList(account.getLongNick(), option.getKeyWord());
                break;
            case "ww_group":
                datalist = queryTribeListByKeywords(account.getLongNick(), option.getKeyWord());
                break;
            case "ww_chat":
                String conversationId = option.getExtras("conversationId");
                datalist = queryConversationListByKeywords(account.getLongNick(), option.getKeyWord(), conversationId);
                break;
            case "account":
                datalist = queryMultiAccount(account.getLongNick(), option.getKeyWord());
                break;
            case "system_message":
                // Keyword matches from the message service come first, then matching category
                // entries; without the service the list stays empty and the result is null.
                datalist = new ArrayList<Object>();
                IMCService mcService = ServiceManager.getInstance().getService(IMCService.class);
                if (mcService != null) {
                    datalist.addAll(mcService.queryByKeyWords(account.getLongNick(), option.getKeyWord()));
                    //增加服务通知的分组搜索结果
                    List list2 = mcService.getMCCategoriesByKeywordFromLocal(account.getLongNick(), option.getKeyWord(), true);
                    if (list2 != null) {
                        datalist.addAll(list2);
                    }
                }
                break;
            case "tool_and_service":
                datalist = queryPluginByKey(account.getUserId(), option.getKeyWord());
                break;
            case "market":
                // wdSource is "market" only when fromCache is true; otherwise null is passed
                // through to SearchManager.
                String category = null;
                if (fromCache) {
                    category = "market";
                }
                group = searchSingleByCategory(account, "market", category, option.getKeyWord(), option.getBasePage());
                bSingle = true;
                break;
            case "circles_feed":
                group = searchSingleByCategory(account, "circles", "feed", option.getKeyWord(), option.getBasePage());
                bSingle = true;
                break;
            case "circles_fm":
                group = searchSingleByCategory(account, "circles", "fm", option.getKeyWord(), option.getBasePage());
                bSingle = true;
                break;
            case "question_user":
                group = searchSingleByCategory(account, "question", "user", option.getKeyWord(), option.getBasePage());
                bSingle = true;
                break;
            case "question_question":
                group = searchSingleByCategory(account, "question", "question", option.getKeyWord(), option.getBasePage());
                bSingle = true;
                break;
            case "question_topic":
                group = searchSingleByCategory(account, "question", "topic", option.getKeyWord(), option.getBasePage());
                bSingle = true;
                break;

            case "taosource":
                group = searchSingleByCategory(account, "waptaosource", "taosource", option.getKeyWord(), option.getBasePage());
                bSingle = true;
                break;

            case "appindex":
                /*分页从1开始，但是如果传0过来也不报错*/
                int newPage = option.getBasePage() < 1 ? 1 : option.getBasePage();
                group = searchSingleByCategory(account, "appindex", "appindex", option.getKeyWord(), newPage);
                bSingle = true;
                break;

            case "item":
                /*分页从1开始，但是如果传0过来也不报错*/
                int newPage2 = option.getBasePage() < 1 ? 1 : option.getBasePage();
                group = searchSingleByCategory(account, "item", "item", option.getKeyWord(), newPage2);
                bSingle = true;
                break;
        }
        // Network cases return searchSingleByCategory's result unchanged, even when it is null;
        // local cases go through buildSearchGroup.
        return bSingle ? group : buildSearchGroup(datalist, option, bizType, fromCache);
    }

    /**
     * Returns null for a null or empty list; otherwise the group carries the keyword, the list and
     * the bizType as its type.
     */
    private SearchGroup buildSearchGroup(List datalist, SearchOption option, String bizType, boolean fromCache) {
        SearchGroup group = null;
        if (null != datalist && datalist.size() > 0) {
            group = new SearchGroup();
            group.setKeyWord(option.getKeyWord());
            group.setItemList(datalist);
            group.setType(bizType);
        }
        return group;
    }

    /**
     * 多账号搜索
     */
    private List<Account> queryMultiAccount(String longNick, String key) {
        List<Account> accounts = CoreApiImpl.getInstance().getAccountBehalfImpl().queryLoginedList();
        List<Account> searchAccounts = new ArrayList<>();
        for (Account account : accounts) {
            // A null survive status drops the account, and the long nick match is a case-sensitive
            // substring test.
            if (account.getSurviveStatus() != null && account.getSurviveStatus() == 1 //账号token没有死
                    && !StringUtils.equals(account.getLongNick(), longNick)//不是自己
                    && account.getLongNick().contains(key)) {
                searchAccounts.add(account);
            }
        }
        return searchAccounts;
    }

    /**
     * 索搜应用数据列表
     */
    private List<MultiPlugin> queryPluginByKey(final long userId, String keyWord) {
        List<MultiPlugin> plugins = PluginPackageManager.getInstance().loadPlugins(userId, false, null);
        List<MultiPlugin> searchPlugins = null;

        IWorkBenchService uniformWorkBenchService = ServiceManager.getInstance().getService(IWorkBenchService.class);
        if (uniformWorkBenchService != null) {
            uniformWorkBenchService.filterPlugins(userId, plugins, false);
        }

        // Returns null when no plugins are loaded, but an empty list when plugins exist and none
        // of their show names contain the keyword.
        if (plugins != null && plugins.size() > 0) {
            searchPlugins = new ArrayList<>();

            List<ProtocolTree> list = PluginRepository.getInstance().getProtocolTree(userId, false);
            for (MultiPlugin plugin : plugins) {
                if (StringUtils.contains(plugin.getShowName(), keyWord)) {
                    // Every tree is checked, so a plugin found in several trees ends up with the
                    // id of the last one; a plugin found in no tree keeps whatever id it already
                    // had.
                    for (ProtocolTree protocolTree : list) {
                        if (protocolTree.containsPlugin(plugin.getPluginId())) {
                            plugin.setProtocolTreeId(protocolTree.getProtocolTreeId());
                        }
                    }
                    searchPlugins.add(plugin);
                }
            }
        }
        return searchPlugins;
    }

    /**
     * 群聊天搜索
     */
    public List<YWTribe> queryTribeListByKeywords(String longNick, String key) {
        List<YWTribe> ywTribeList = null;
        IOpenImService openIMService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openIMService != null) {
            ywTribeList = openIMService.queryTribeList(longNick);
        }
        //过滤出关键字
        List<YWTribe> searchList = new ArrayList<>();
        if (ywTribeList != null && !ywTribeList.isEmpty()) {
            for (YWTribe tribe : ywTribeList) {
                if (tribe.getTribeName().contains(key)) {
                    searchList.add(tribe);
                }
            }
        }
        return searchList;
    }

    /**
     * 联系人搜索,过滤黑名单
     */
    public List<Contact> queryContactByKeywordsExBlackList(String longNick, String key) {
        List<Contact> contactList = null;
        IOpenImService openIMService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openIMService != null) {
            contactList = openIMService.queryContact(longNick);
        }
        //过滤出关键字
        List<Contact> searchContacts = new ArrayList<>();
        if (contactList != null && contactList.size() > 0) {
            // One buffer is reused and cleared for each contact to hold that contact's pinyin
            // syllables joined together.
            StringBuffer spellJoin = new StringBuffer();
            for (Contact contact : contactList) {
                spellJoin.setLength(0);
                //更新拼音
                if (contact.getPinyins() == null || contact.getPinyins().isEmpty()) {
                    contact.generateSpell();
                }
                if (contact.getPinyins() != null) {
                    for (String spell : contact.getPinyins()) {
                        spellJoin.append(spell);
                    }
                }
                // The tests run in order (user id, show name ignoring case, joined pinyin, display
                // nick), and the first hit adds the contact, so a contact appears at most once;
                // for example, key "li" matches show name "Li Wei" at the second test.
                if (contact.getUserId().contains(key)) {
                    searchContacts.add(contact);
                } else if (contact.getShowName() != null && StringUtils.containsIgnoreCase(contact.getShowName(), key)) {
                    searchContacts.add(contact);
                } else if (spellJoin.toString().contains(key)) {
                    searchContacts.add(contact);
                } else if (contact.getDnick() != null && contact.getDnick().contains(key)) {
                    searchContacts.add(contact);
                }

            }
        }
        return searchContacts;
    }

    /**
     * 会话搜索
     */
    public List<YWMessageRecord> queryConversationListByKeywords(String longNick, String key, String conversationId) {
        // The arguments bind "0" to the mimeType placeholder and %key% to the LIKE placeholder.
        String selection = "mimeType" + "=? and " + "content like ?";
        List<YWMessage> ywConversationList = null;
        // Without the IM service no messages are queried and the method returns an empty list.
        IOpenImService openIMService = ServiceManager.getInstance().getService(IOpenImService.class);
        if (openIMService != null) {
            ywConversationList = openIMService.queryYWMessage(longNick, selection, new String[]{String.valueOf(0), "%" + key + "%"});
        }

        List<YWMessageRecord> searchMessageRecords = new ArrayList<>();
        List<Contact> allContacts = null;
        List<Contact> circleAtms = null;
        //所有的群
        List<YWTribe> ywTribeList = null;
        if (openIMService != null) {
            allContacts = openIMService.queryContact(longNick, 4096);
            circleAtms = openIMService.queryContact(longNick, 256);
        }
        if (allContacts != null && circleAtms != null) {
            allContacts.addAll(0, circleAtms);
        }
        if (openIMService != null) {
            ywTribeList = openIMService.queryTribeList(longNick);
        }
        // tribe转hash
        Map<String, YWTribe> ywTribesHash = new HashMap<>();
        if (ywTribeList != null) {
            for (YWTribe tribe : ywTribeList) {
                // Keys are "tribe" followed by the tribe id (tribe 123 gives "tribe123"), the same
                // form as the conversation id used for lookup below.
                ywTribesHash.put("tribe" + tribe.getTribeId(), tribe);
            }
        }
        if (ywConversationList != null && !ywConversationList.isEmpty()) {
            //[单独搜索会话]的时候，不需要[搜索利用]conversation会话归并
            boolean bConSelected = StringUtils.isEmpty(conversationId) ? false : true;
            Map<String, String> conversationsHash = new HashMap<>();
            List<Object> head = new ArrayList<>();
            Map<String, YWMessageRecord> messageRecordsHash = new HashMap<>();
            // Without a target conversation, the first hit in each conversation creates a record
            // with count 1 and later hits only increment that count. Three hits in one tribe and
            // two in another therefore give two records, with counts 3 and 2. With a target, hits
            // from other conversations are skipped and each remaining hit gets its own record.
            for (YWMessage msg : ywConversationList) {
                if (bConSelected) {
                    //跳过非搜索目标会话
                    if (!msg.getConversationId().equals(conversationId)) {
                        continue;
                    }
                } else {
                    //本地会话-搜索结果归并处理
                    if (messageRecordsHash.containsKey(msg.getConversationId())) {
                        YWMessageRecord conversation = messageRecordsHash.get(msg.getConversationId());
                        conversation.recordCount++;
                        continue;
                    }
                }

                YWMessageRecord record = new YWMessageRecord();
                record.entity = ywTribesHash.get(msg.getConversationId());
                // Only messages whose conversation id maps to a known tribe produce a record; all
                // other messages are dropped without being counted.
                if (record.entity != null) {
                    record.recordCount = 1;
                    record.ywMessage = msg;
                    messageRecordsHash.put(msg.getConversationId(), record);
                    searchMessageRecords.add(record);
                }
            }
        }
        return searchMessageRecords;
    }

    public void submitAttFmTask(final FMCategory category, final AbsItemWrapperCallback callback, final int groupPosition, final int childPosition) {
        submitJob("submitAttFmTask", new Runnable() {
            @Override
            public void run() {
                // A receive switch of 1 sends false to the FM service and any other value sends
                // true; the callback runs inside the job after that request, and only when the
                // service exists.
                boolean isAttentionCategory = category.getReceiveSwitch() != 1;
                IFMService fmService = ServiceManager.getInstance().getService(IFMService.class);
                if (fmService != null) {
                    fmService.requestAttFmCategory(category.getUserId(), category.getCategoryName(), isAttentionCategory);
                    if (callback != null) {
                        callback.onDataChanged(groupPosition, childPosition);
                    }
                }
            }
        });
    }

    /**
     * 按分类搜索，返回第一个分组
     */
    public SearchGroup<Object> searchSingleByCategory(IAccount account, String wdType, String wdSource, String key, int page) {
        SearchGroup<Object> searchGroup = null;
        // A null second argument is passed; extra groups beyond the first are ignored, and a null
        // or empty reply gives null.
        List<SearchGroup<Object>> groups = mSearchManager.requestSearchGlobal(account, null, wdType, wdSource, key, page);
        if (groups != null && groups.size() > 0) {
            searchGroup = groups.get(0);
        }
        return searchGroup;
    }

    public List<SearchGroup<Object>> searchMultiByBiz(Account account, String searchType, String searchKey) {
        // Always asks for page 0 with no source and returns every group the manager produces,
        // possibly null.
        return mSearchManager.requestSearchGlobal(account, null, searchType, null, searchKey, 0);
    }


    @Deprecated
    public static void searchContactFromWeb(final String name) {
        if (StringUtils.isEmpty(name)) {
            return;
        }

        Runnable businessTask = new Runnable() {
            @Override
            public void run() {
                // Each step needs the foreground long nick, an ego account from the IM service and
                // a matching IAccount; if any is missing the job returns silently. The name is
                // lowercased and prefixed with UserNickHelper before the contact request. A found
                // contact opens the profile through IcbuService, falling back to the IM profile
                // activity when that returns false or the service is absent. No contact shows a
                // toast.
                final String foreLongAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                //查询指定联系人的信息
                IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
                EgoAccount ywAccount = null;
                if (imService != null) {
                    ywAccount = (EgoAccount) imService.getEgoAccount(foreLongAccount);
                }

                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(foreLongAccount);
                if (account == null || ywAccount == null) {
                    return;
                }
                String chatNick = UserNickHelper.addChatNickPrefix(foreLongAccount, name.toLowerCase());

                IWxContact wxContact = null;
                if (imService != null) {
                    wxContact = (IWxContact) imService.requestIWxContact(foreLongAccount, chatNick);
                }
                if (wxContact != null) {
                    //到profil 页面
                    IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
                    boolean result = false;
                    if (icbuService != null) {
                        result = icbuService.startProfilePage(foreLongAccount, wxContact.getLid());
                    }
                    if (!result) {
                        if (imService != null) {
                            imService.startContactProfileActivity(foreLongAccount, wxContact.getLid(), null);
                        }
                    }
                } else {//no account
                    // This variant takes no Context, so the application context from AppContext
                    // supplies both the toast and its string.
                    ToastUtils.showShort(AppContext.getInstance().getContext(), AppContext.getInstance().getContext().getString(R.string.search_contact_no_result_tip));
                }
            }
        };
        String jobName = "searchContactFromWeb";
        ThreadManager.getInstance().submitTask(jobName, false, false, businessTask);

    }

    /**
     * Same flow as the Context-free variant, but a null Context returns at once, and the given
     * Context is used for the toast and the IcbuService profile call.
     */
    public static void searchContactFromWeb(final Context activity, final String name) {
        if (activity == null || StringUtils.isEmpty(name)) {
            return;
        }

        Runnable businessTask = new Runnable() {
            @Override
            public void run() {
                final String foreLongAccount = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
                //查询指定联系人的信息
                IOpenImService imService = ServiceManager.getInstance().getService(IOpenImService.class);
                EgoAccount ywAccount = null;
                if (imService != null) {
                    ywAccount = (EgoAccount) imService.getEgoAccount(foreLongAccount);
                }

                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(foreLongAccount);
                if (account == null || ywAccount == null) {
                    return;
                }
                String chatNick = UserNickHelper.addChatNickPrefix(foreLongAccount, name.toLowerCase());

                IWxContact wxContact = null;
                if (imService != null) {
                    wxContact = (IWxContact) imService.requestIWxContact(foreLongAccount, chatNick);
                }
                if (wxContact != null) {
                    //到profil 页面
                    IcbuService icbuService = ServiceManager.getInstance().getService(IcbuService.class);
                    boolean result = false;
                    if (icbuService != null) {
                        result = icbuService.startProfilePage(activity, foreLongAccount, wxContact.getLid());
                    }
                    if (!result) {
                        if (imService != null) {
                            imService.startContactProfileActivity(foreLongAccount, wxContact.getLid(), null);
                        }
                    }
                } else {//no account
                    ToastUtils.showShort(activity, activity.getString(R.string.search_contact_no_result_tip));
                }
            }
        };
        String jobName = "searchContactFromWeb";
        ThreadManager.getInstance().submitTask(jobName, false, false, businessTask);

    }


    /**
     * 去问大家提问
     */
    public static void visitQAAskPage(String queryString) {
        // The click is tracked before the URL is built, so it is recorded even if building or
        // opening the plugin throws.
        QnTrackUtil.ctrlClickWithParam("Page_QASearch_result", "Page_QASearch_result", "btn-ask", null);
        JSONObject param = new JSONObject();
        try {
            JSONObject page = new JSONObject();
            // An empty query opens the bare ask page; otherwise the query is URL-encoded by
            // WebUtils and passed as the title parameter.
            if (StringUtils.isEmpty(queryString)) {
                page.put("url", "qap:///askQuestion.js");
            } else {
                page.put("url", "qap:///askQuestion.js?title=" + WebUtils.encode(queryString));
            }
            param.put("page", page);
            visitQaPlugin(param);
        } catch (Exception e) {
            LogUtil.e("BaseController", e.getMessage());
        }
    }

    public static void visitQaPlugin(JSONObject param) {
        try {
            String appkey = "YOUR_QA_APPKEY_ONLINE";  //默认是线上
            if (ConfigManager.getInstance().isDailyEnv()) {
                appkey = "YOUR_QA_APPKEY_DAILY";  //日常环境使用日常的appkey
            }
            // The caller's param object is changed in place: its "appkey" entry is set to the
            // environment-specific key and then the whole object is serialised into the openPlugin
            // URI.
            param.put("appkey", appkey);
            Uri uri = UniformUri.buildProtocolUri("openPlugin", param.toString(), UniformCallerOrigin.QN.name());
            // The URI is executed on behalf of the foreground account's user id, with QN as the
            // caller origin.
            UniformUriExecutor.create().execute(uri, UniformCallerOrigin.QN, CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountUserId(), null);
        } catch (Exception e) {
            LogUtil.e("BaseController", e.getMessage());
        }

    }
}
