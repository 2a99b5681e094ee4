/*
 * Keeps the current account's business domains, grouped by login site, and sends the user's domain
 * and position choices to the backend. loadAccount must set the session account first.
 * submitGetUserDomains loads entities on a background job, groups the opened ones by site, marks
 * the account's job and posts the result as an event. The caller hands that map back through
 * setDomains, which keeps the live map and builds a snapshot of copies. UI calls then change the
 * live domains, isChanged compares them with the snapshot, and the post methods build request
 * parameters from them. Every background result reaches listeners as one of the nested MsgBus
 * events.
 */
package com.daldafen.workbench.controller;

import android.content.Intent;

import com.alibaba.icbu.alisupplier.api.login.LoginService;
import com.alibaba.icbu.alisupplier.bizbase.base.controller.BaseController;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.QnUserDomain;
import com.alibaba.icbu.alisupplier.coreapi.account.model.UserAvaiBizEntity;
import com.alibaba.icbu.alisupplier.network.net.NetProviderProxy;
import com.alibaba.icbu.alisupplier.network.net.api.APIResult;
import com.alibaba.icbu.alisupplier.preference.PriviVel;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.daldafen.workbench.api.WorkbenchApi;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.QNUserManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户业务域后端逻辑控制器
 */
public class MyWorkbenchController extends BaseController {

    /**
     * Job tag for the background load started by submitGetUserDomains.
     */
    private static final String getUserDomainListTag = "MyWorkbenchController get user domain list";
    /**
     * Job tag used by both postUserDomainList and postUserDomainListDisable.
     */
    private static final String postUserDomainListTag = "MyWorkbenchController post user domain list";
    /**
     * Job id that updateAccountJob writes when the posted job name is blank.
     */
    private final String defaultJobId = "-1";
    NetProviderProxy mNetProviderProxy; // 网络请求代理器
    /**
     * Session account set by loadAccount. It is null until then, and every request, parameter
     * builder and changeWwSite depends on it.
     */
    Account mAccount;
    /**
     * Null until setDomains runs. It holds the caller's own map, so clearPositionByName and
     * closeOtherSiteDomains change the caller's domain objects.
     */
    private HashMap<String, ArrayList<QnUserDomain>> domains; // 按站点分组的业务域, 实时数据
    /**
     * Rebuilt by setDomains from each domain's copy(). isChanged compares the live map against it.
     */
    private HashMap<String, ArrayList<QnUserDomain>> savedDomains; // 按站点分组的业务域, 设置时保存的副本
    private AccountManager mAccountManager;
    private QNUserManager userManager;
    /**
     * Set to true only in the success branches of the two post methods. Nothing in this class sets
     * it back to false.
     */
    private boolean posted = false; // 是否请求成功

    static {
        ReportUtil.by(-2140925100);
    }

    /**
     * Gets the shared network and account managers. The snapshot starts empty, and domains stays
     * null until setDomains.
     */
    public MyWorkbenchController() {
        super();
        mNetProviderProxy= NetProviderProxy.getInstance();
        mAccountManager = AccountManager.getInstance();
        mAccount = null;
        this.userManager = new QNUserManager();
        savedDomains = new HashMap<String, ArrayList<QnUserDomain>>();
        this.domains = null;
    }

    /**
     * 用选中业务域的旺旺站点更新当前账号的登录站点和长昵称（站点 + 昵称），并保存账号.
     */
    public void changeWwSite(QnUserDomain selected) {
        // A blank site leaves the account untouched. With site "s1" and nick "bob", the long nick
        // becomes "s1bob".
        if (mAccount != null && !StringUtils.isBlank(selected.getWwSite())) {
            mAccount.setLoginWwsite(selected.getWwSite());
            mAccount.setLongNick(selected.getWwSite() + mAccount.getNick());
            mAccountManager.saveAccount(mAccount);
        }
    }

    /**
     * If no LoginService is registered, nothing happens. Otherwise safeLogoutAll is called with
     * false.
     */
    public void logoutAll() {
        LoginService loginService = ServiceManager.getInstance().getService(LoginService.class);
        if (loginService != null) {
            loginService.safeLogoutAll(false);
        }
    }

    /**
     * 载入当前会话账号，若intent中的un参数找不到账号，则按userId载入
     * 如果输入userid<=0则使用前台账号的userId
     *
     * @param needTryFromIntent
     *            是否总试着到intent中的un参数中去找寻旺旺号
     */
    public void loadAccount(boolean needTryFromIntent, Intent intent, long userId) {
        // A userId of 0 or less is replaced by the foreground account's id before any lookup.
        if (userId <= 0) {
            userId = mAccountManager.getForeAccountUserId();
        }
        // When the intent is not consulted, the account comes only from the user id.
        if (!needTryFromIntent) {
            mAccount = mAccountManager.getAccount(userId);
        } else {
            if (intent != null && !StringUtils.isBlank(intent.getStringExtra("un"))) {
                String un = intent.getStringExtra("un");
                // Looks the account up by the "un" extra first, and falls back to the user id when
                // no account has that nick.
                mAccount = mAccountManager.getAccountByNick(un);
                if (mAccount == null) {
                    mAccount = mAccountManager.getAccount(userId);
                }
            } else {
                mAccount = mAccountManager.getAccount(userId);
            }
        }
    }

    public Account getAccount() {
        return mAccount;
    }

    /**
     * Matches the name case-insensitively in every site. It clears the position only on domains
     * that are opened or have a chosen position. A blank name does nothing, and setDomains must
     * have run first.
     */
    public void clearPositionByName(String domainName) {
        if (StringUtils.isBlank(domainName)) {
            return;
        }
        for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domains.entrySet()) {
            if (entry == null) {
                continue;
            }
            ArrayList<QnUserDomain> entryDomains = entry.getValue();
            for (QnUserDomain domain : entryDomains) {
                if (domain == null) {
                    continue;
                }
                if (domainName.equalsIgnoreCase(domain.getName())) {
                    if (domain.isOpened() || domain.isChoosePosition()) {
                        domain.clearPosition();
                    }
                }
            }
        }
    }

    /**
     * 关闭其他站点下所有已打开或已选岗位的业务域，
     * 只保留positionployee所在站点的业务域状态不变
     *
     * @param positionployee 要打开的岗位的业务域
     */
    public void closeOtherSiteDomains(QnUserDomain positionployee) {
        // With fewer than two sites there is no other site to close, so it returns at once.
        if (domains.size() < 2) {
            return;
        }
        // If no domain has this name, findSiteKey returns an empty key, and every site with a
        // different key is treated as another site.
        String site = findSiteKey(positionployee);
        for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domains.entrySet()) {
            if (entry == null || site.equals(entry.getKey())) {
                continue;
            }
            ArrayList<QnUserDomain> entryDomains = entry.getValue();
            for (QnUserDomain domain : entryDomains) {
                if (domain == null || (!domain.isOpened() && !domain.isChoosePosition())) {
                    continue;
                }
                // Only domains that are opened or have a chosen position are force-closed. The
                // site holding the given domain is left as it is.
                domain.enforceClosed();
            }
        }
    }

    /**
     * Returns true at the first domain in a different site that is opened or has a chosen
     * position. Fewer than two sites always gives false.
     */
    public boolean hasOpenInOtherSite(QnUserDomain domain) {
        if (domains.size() < 2) {
            return false;
        }
        String site = findSiteKey(domain);
        for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domains.entrySet()) {
            if (entry == null || site.equals(entry.getKey())) {
                continue;
            }
            ArrayList<QnUserDomain> entryDomains = entry.getValue();
            for (QnUserDomain aDomain : entryDomains) {
                if (aDomain.isOpened() || aDomain.isChoosePosition()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns the key of the first site, in HashMap iteration order, whose list holds a domain
     * with the same non-blank name. If the name occurs in two sites, which key comes back depends
     * on that order.
     */
    private String findSiteKey(QnUserDomain domain) {
        String site = "";
        for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domains.entrySet()) {
            // The inner break leaves only the inner loop. This length check skips the remaining
            // sites once a key has been found.
            if (entry == null || site.length() != 0) {
                continue; // continue on found
            }
            ArrayList<QnUserDomain> entryDomains = entry.getValue();
            for (QnUserDomain eDomain : entryDomains) {
                if (eDomain != null && !StringUtils.isBlank(eDomain.getName()) && eDomain.getName().equals(domain.getName())) {
                    site = entry.getKey();
                    break; // break and notice entryDomains forloop
                }
            }
        }
        return site;
    }

    /**
     * Counts domains that are opened or have a chosen position, across all sites. A null map gives
     * 0. For example, site A with opened X and closed Y, plus site B with Z holding a chosen
     * position, gives 2.
     */
    public int countOpened() {
        int count = 0;
        if (domains != null) {
            for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domains.entrySet()) {
                if (entry == null) {
                    continue;
                }
                ArrayList<QnUserDomain> entryDomains = entry.getValue();
                for (QnUserDomain domain : entryDomains) {
                    if (domain == null || (!domain.isOpened() && !domain.isChoosePosition())) {
                        continue;
                    }
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * 是否有变化且已提交成功
     */
    public boolean hasSavedChanges() {
        // Because posted stays true after any successful post, this reports true whenever the live
        // data differs from the snapshot after some earlier success.
        return isChanged() && posted;
    }

    /**
     * 比较当前数据与保存时的数据是否有变化
     * @return true 有变化，false 没有变化
     */
    public boolean isChanged() {
        // Walks the snapshot's sites and fetches the live list under the same key. A different
        // list size counts as a change.
        for (Map.Entry<String, ArrayList<QnUserDomain>> entry : savedDomains.entrySet()) {
            ArrayList<QnUserDomain> currents = domains.get(entry.getKey());
            ArrayList<QnUserDomain> savedRecords = entry.getValue();
            if (currents.size() != savedRecords.size()) {
                return true;
            }
            // Live domains are paired with snapshot domains by name, not by index. A name missing
            // from the snapshot leaves saved null, which isSameDomain treats as a change. If a
            // name occurs twice, the last match wins, because the loop does not break.
            for (int i = 0; i < currents.size(); i++) {
                QnUserDomain current = currents.get(i);
                QnUserDomain saved = null;
                for (int j = 0; j < savedRecords.size(); j++) {
                    if (savedRecords.get(j).getName().equals(current.getName())) {
                        saved = savedRecords.get(j);
                    }
                }
                if (!isSameDomain(current, saved)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 两个业务域是否相同，考虑null情况
     *
     * @return 不同返回false
     */
    private boolean isSameDomain(QnUserDomain current, QnUserDomain saved) {
        // Exactly one null means the two differ.
        if ((current == null) != (saved == null)) {
            return false;
        }
        if (current == null) {// both null
            return true;
        }
        if (!current.getName().equals(saved.getName())) {
            return false;
        }
        // Position lists must have equal length. This lets the loop below index both lists with
        // the same i.
        ArrayList<QnUserDomain.Position> currentJobs = current.getJobList();
        ArrayList<QnUserDomain.Position> savedJobs = saved.getJobList();
        if (currentJobs.size() != savedJobs.size()) {
            return false;
        }
        QnUserDomain.Position currentSelectedPosition = null;
        QnUserDomain.Position savedSelectedPosition = null;
        // Finds the chosen position in each list. If several are chosen, the last one wins.
        for (int i = 0; i < currentJobs.size(); i++) {
            if (currentJobs.get(i).isChoosed()) {
                currentSelectedPosition = currentJobs.get(i);
            }
            if (savedJobs.get(i).isChoosed()) {
                savedSelectedPosition = savedJobs.get(i);
            }
        }
        // When neither has a chosen position but the opened flags differ, the else branch returns
        // false. For example, a domain that was closed and is now opened with no position counts
        // as changed.
        if (currentSelectedPosition == null && savedSelectedPosition == null
                && current.isOpened() == saved.isOpened()) {// 两个都未选中岗位的情况，需判断开启状态
            return true;
        } else if (currentSelectedPosition != null && savedSelectedPosition != null){
            // 两个都选中岗位，但是岗位不相同，视为变化
            return currentSelectedPosition.getName().equals(savedSelectedPosition.getName());
        } else {
            // 其他情况下，一个岗位选中了一个岗位没选中--属于变化
            return false;
        }
    }

    /**
     * Call this after each load so that isChanged measures edits made from this point on. It
     * clears the previous snapshot before rebuilding it key by key.
     */
    public void setDomains(HashMap<String, ArrayList<QnUserDomain>> domainsUp) {
        domains = domainsUp;// put to controller's cache
        savedDomains.clear();
        // copy domains to savedDomains
        for (Map.Entry<String, ArrayList<QnUserDomain>> entry : domains.entrySet()) {
            ArrayList<QnUserDomain> domainsNow = new ArrayList<QnUserDomain>();
            for (QnUserDomain domain : entry.getValue()) {
                // The snapshot stores copy() results rather than the live objects, so the two maps
                // hold separate instances.
                domainsNow.add(domain.copy());
            }
            savedDomains.put(entry.getKey(), domainsNow);
        }
    }

    /**
     * 获取后台的所有domain
     */
    public void submitGetUserDomains() {
        // Runs on a background job. Any exception is logged and the event is still posted,
        // possibly with empty collections.
        submitJob(getUserDomainListTag, new Runnable() {
            @Override
            public void run() {
                GetUserAvailableBusinessEvent event = new GetUserAvailableBusinessEvent();
                try {
                    List<UserAvaiBizEntity> entities = userManager.loadAvaiBizEntity(mAccount);
                    // With no entities or no session account, both collections in the event stay
                    // empty.
                    if (entities != null && mAccount != null) {
                        for (UserAvaiBizEntity entity : entities) {
                            // Closed entities are passed on unconverted. Opened ones are converted
                            // and grouped under their domain description's login site.
                            if (!entity.isOpened()) {
                                event.closedEntities.add(entity);
                            } else {
                                // Gets or creates the list for this site. Putting it back stores
                                // the same list when it already existed.
                                ArrayList<QnUserDomain> eds = event.domainsBySite.get(entity.getmDomainDesc().getLoginWwsite());
                                if (eds == null) {
                                    eds = new ArrayList<QnUserDomain>();
                                }
                                eds.add(userManager.convertToDomain(entity));
                                event.domainsBySite.put(entity.getmDomainDesc().getLoginWwsite(), eds);
                            }
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e("BaseController", e.getMessage(), e);
                }
                // The job selection is applied before posting, so listeners receive positions
                // already marked from the account's job id.
                applyJobSelection(event);
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Takes the job id from the session account and skips when it is null or -1. Otherwise, in
     * every opened domain of every site, it marks a position chosen only if its id equals the job
     * id. For example, job id 7 chooses position 7 and clears all other positions.
     */
    @Deprecated
    private void applyJobSelection(GetUserAvailableBusinessEvent event) {
        Integer jobId = mAccount != null ? mAccount.getJobId() : null;
        if (jobId == null || jobId == -1) {
            return;
        }
        for (Map.Entry<String, ArrayList<QnUserDomain>> entry : event.domainsBySite.entrySet()) {
            if (entry == null) {
                continue;
            }
            for (QnUserDomain domain : entry.getValue()) {
                if (domain == null || !domain.isOpened()) {
                    continue;
                }
                ArrayList<QnUserDomain.Position> posArray = domain.getJobList();
                for (QnUserDomain.Position position : posArray) {
                    if (position == null) {
                        continue;
                    }
                    if (jobId == position.getId()) {
                        position.setChoosed(true);
                    } else {
                        position.setChoosed(false);
                    }
                }
            }
        }
    }

    /**
     * Builds parameters from the live domains and sends them as POST_USER_DOMAIN. On success it
     * marks the event, sets posted, stores the job on the account with status 0 and sets the
     * "domain_chg" flag.
     */
    public void postUserDomainList() {
        submitJob(postUserDomainListTag, new Runnable() {
            @Override
            public void run() {
                PostUserDomainEvent event = new PostUserDomainEvent();
                HashMap<String, String> params = buildPostParams();
                // The request is made before the try block. A null result posts an event with
                // success false and an empty errorString.
                APIResult result = mNetProviderProxy.requestApi(mAccount, WorkbenchApi.POST_USER_DOMAIN, params, null);
                try {
                    if (result != null && result.isSuccess()) {
                        event.success = true;
                        posted = true;
                        updateAccountJob(params.get("tJobId"), params.get("jobName"), 0);
                        PriviVel.account(String.valueOf(mAccount.getUserId())).putBoolean("domain_chg", true);
                    } else if (result != null) {
                        LogUtil.e("BaseController", result.getErrorString());
                        event.errorString = result.getErrorString();
                    }
                } catch (Exception e) {
                    LogUtil.e("BaseController", e.getMessage(), e);
                    event.errorString = e.getMessage();
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * Same flow as postUserDomainList, but it calls POST_USER_DOMAIN_DISABLE and stores job status
     * -99. It shares the same job tag.
     */
    public void postUserDomainListDisable() {
        submitJob(postUserDomainListTag, new Runnable() {
            @Override
            public void run() {
                PostUserDomainEvent event = new PostUserDomainEvent();
                HashMap<String, String> params = buildPostParams();
                APIResult result = mNetProviderProxy.requestApi(mAccount, WorkbenchApi.POST_USER_DOMAIN_DISABLE, params, null);
                try {
                    if (result != null && result.isSuccess()) {
                        event.success = true;
                        posted = true;
                        updateAccountJob(params.get("tJobId"), params.get("jobName"), -99);
                        PriviVel.account(String.valueOf(mAccount.getUserId())).putBoolean("domain_chg", true);
                    } else if (result != null) {
                        LogUtil.e("BaseController", result.getErrorString());
                        event.errorString = result.getErrorString();
                    }
                } catch (Exception e) {
                    LogUtil.e("BaseController", e.getMessage(), e);
                    event.errorString = e.getMessage();
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 保存成功后更新Account中的jobid和状态
     *
     * @param jobid 岗位id
     * @param jobName 岗位名称
     * @param job_status 岗位状态
     */
    private void updateAccountJob(String jobid, String jobName, int job_status) {
        // When no position was chosen, buildPostParams sends jobName "" and tJobId "-1", so the
        // account gets the default id and an empty name. A job id that is not numeric is caught
        // and printed, and the account is not updated.
        if (StringUtils.isBlank(jobName)) {
            jobid = defaultJobId;
            jobName = "";
        }
        try {
            mAccountManager.updateAccountDomainInfo(
                    mAccount.getLongNick(), Integer.parseInt(jobid), jobName, job_status);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 创建POST时需要的参数：所有打开业务域的id用逗号分隔（去掉开头的逗号）作为user_domain_ids，
     * 没有打开的业务域时传-1；选中岗位时附带post_id、ww_site及岗位id和名称
     */
    private HashMap<String, String> buildPostParams() {
        // Walks every site. Each opened domain appends ",id" to user_domain_ids and each closed
        // domain appends ",id" to delPositionBuilder. login_wwsite, post_id, ww_site and the job
        // fields are overwritten by each matching domain, so the last one in iteration order wins.
        String domainIds = "";
        String out_domainIds = "";
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuilder user_domain_ids = new StringBuilder();
        // 未打开的业务域id
        StringBuilder delPositionBuilder = new StringBuilder();
        Integer jobId = -1;
        String jobName = "";
        for (Map.Entry<String, ArrayList<QnUserDomain>> base : domains.entrySet()) {
            ArrayList<QnUserDomain> entryDomains = base.getValue();
            for (int i = 0; i < entryDomains.size(); i++) {
                QnUserDomain domain = entryDomains.get(i);
                if (domain == null) {
                    continue;
                }
                if (domain.isOpened()) {
                    params.put("login_wwsite", domain.getWwSite());
                    if (domain.isChoosePosition()) {
                        params.put("post_id", domain.getChoosePositionId() + "");
                        params.put("ww_site", domain.getWwSite());
                        jobId = domain.getChoosePosition().getId();
                        jobName = domain.getChoosePosition().getName();

                        // Reads the chosen position again, and takes its id and name only when it
                        // is non-null.
                        QnUserDomain.Position posi = domain.getChoosePosition();
                        if (posi != null) {
                            jobId = posi.getId();
                            jobName = posi.getName();
                        }
                    }
                    user_domain_ids.append(",").append(domain.getId());
                } else {
                    delPositionBuilder.append(",").append(domain.getId());
                }
            }
            // Both strings are rebuilt after each site from the cumulative builders, so the final
            // values cover all sites. For example, opened ids 3 and 5 give ",3,5", which becomes
            // "3,5".
            out_domainIds = user_domain_ids.toString();
            domainIds = delPositionBuilder.toString();
            if (null != out_domainIds && out_domainIds.length() != 0
                    && out_domainIds.charAt(0) == ',') {
                out_domainIds = out_domainIds.substring(1);
            }
            if (null != domainIds && domainIds.length() != 0
                    && domainIds.charAt(0) == ',') {
                domainIds = domainIds.substring(1);
            }
        }

        // When no domain is opened, the ids field is sent as "-1".
        if (StringUtils.isBlank(out_domainIds)) {
            params.put("user_domain_ids", "-1");// 全被删除，以方便后台处理
        } else {
            params.put("user_domain_ids", out_domainIds);
        }
        // Needs the session account. platforms is always sent as "Android".
        params.put("user_id", String.valueOf(mAccount.getUserId()));
        params.put("platforms", "Android");
        params.put("tJobId", jobId + "");
        params.put("jobName", jobName);
        return params;
    }

    /**
     * 更新某账号可见业务域
     *
     * @param account 用户帐号实体类
     */
    public void refreshVisibleDomains(Account account) {
        // On a background job, joins the account's domain names and posts them with the account's
        // user id.
        submitJob(new Runnable() {
            @Override
            public void run() {
                String domains = userManager.joinDomainNames(account);
                MsgBus.postMsg(new EventRefreshVisibleDomains(account.getUserId(), domains));
            }
        });
    }

    /**
     * 根据业务域Code查询业务域Domain实体
     */
    public void queryDomainByCode(final Account account, final String domainCode) {
        // The event is posted only when a domain is found, so an unknown code produces no event.
        submitJob(new Runnable() {
            @Override
            public void run() {
                QnUserDomain domain = userManager.getDomainByCode(account, domainCode);
                if (domain != null) {
                    DomainByCodeEvent event = new DomainByCodeEvent();
                    event.domain = domain;
                    MsgBus.postMsg(event);
                }
            }
        });
    }

    /**
     * 向后台提交账号已选的业务域
     */
    public void submitDomainChange(final Account account, final boolean isBO2OUser) {

        // Posts the given account's opened domains. The request itself is sent with the session
        // account mAccount, while the entity reload and the "domain_chg" flag use the account
        // argument.
        submitJob(new Runnable() {
            @Override
            public void run() {
                DomainChangeEvent event = new DomainChangeEvent();
                List<QnUserDomain> selectedDomains = userManager.getOpenedDomains(account);
                HashMap<String, String> params = buildDomainParams(selectedDomains, isBO2OUser);
                APIResult result = mNetProviderProxy.requestApi(mAccount, WorkbenchApi.POST_USER_DOMAIN, params, null);
                try {
                    if (result != null && result.isSuccess()) {
                        userManager.loadAvaiBizEntity(account);
                        event.result = true;
                        PriviVel.account(String.valueOf(account.getUserId())).putBoolean("domain_chg", true);
                    } else if (result != null) {
                        LogUtil.e("BaseController", result.getErrorString());
                        event.errorString = result.getErrorString();
                    }
                } catch (Exception e) {
                    LogUtil.e("BaseController", e.getMessage(), e);
                    event.errorString = e.getMessage();
                }
                MsgBus.postMsg(event);
            }
        });
    }

    /**
     * 生成POST岗位的接口参数
     *
     * @param list       业务域列表
     * @param isBO2OUser 是否把品牌O2O业务域的id加入user_domain_ids
     *
     */
    private HashMap<String, String> buildDomainParams(List<QnUserDomain> list, boolean isBO2OUser) {
        // Domains with the brand O2O code never enter the fallback list. They are added to
        // user_domain_ids only when isBO2OUser is true. Each other domain's id always goes into
        // the fallback list, and into user_domain_ids when it is opened. Ids are written as "id,"
        // with a trailing comma.
        String domainIds = "";
        String out_domainIds = "";
        HashMap<String, String> params = new HashMap<String, String>();
        StringBuilder user_domain_ids = new StringBuilder();
        // 所有非品牌O2O业务域的id，无打开业务域时使用
        StringBuilder delPositionBuilder = new StringBuilder();
        Integer jobId = -1;
        String jobName = "";

        for (QnUserDomain domain : list) {
            if (StringUtils.equals(domain.getCode(), QnUserDomain.CODE_BRANDO2O)) {
                if (isBO2OUser) {
                    user_domain_ids.append(domain.getId()).append(",");
                }
                continue;
            }
            delPositionBuilder.append(domain.getId()).append(",");
            if (domain.isOpened()) {
                params.put("login_wwsite", domain.getWwSite());
                if (domain.isChoosePosition()) {
                    params.put("post_id", domain.getChoosePositionId() + "");
                    params.put("ww_site", domain.getWwSite());
                    jobId = domain.getChoosePosition().getId();
                    jobName = domain.getChoosePosition().getName();

                    QnUserDomain.Position posi = domain.getChoosePosition();
                    if (posi != null) {
                        jobId = posi.getId();
                        jobName = posi.getName();
                    }
                }
                user_domain_ids.append(domain.getId()).append(",");

            }
        }
        out_domainIds = user_domain_ids.toString();
        domainIds = delPositionBuilder.toString();

        // Drops the trailing comma. With no collected ids, it falls back to all non-brand ids. For
        // example, closed domains 2 and 4 give "2,4". A list holding only a brand O2O domain with
        // isBO2OUser false leaves both empty, so "-1" is sent.
        if (out_domainIds.length() > 0) {
            // remove last ','
            out_domainIds = user_domain_ids.deleteCharAt(user_domain_ids.length() - 1).toString();
        } else if (domainIds.length() > 0) {
            out_domainIds = delPositionBuilder.deleteCharAt(delPositionBuilder.length() - 1).toString();
        }
        if (StringUtils.isBlank(out_domainIds)) {
            params.put("user_domain_ids", "-1");// 全被删除，以方便后台处理
        } else {
            params.put("user_domain_ids", out_domainIds);
        }
        params.put("user_id", String.valueOf(mAccount.getUserId()));
        params.put("platforms", "Android");
        params.put("tJobId", jobId + "");
        params.put("jobName", jobName);
        return params;
    }

    /**
     * Result of submitGetUserDomains. It holds converted opened domains keyed by login site, plus
     * the raw closed entities.
     */
    public static class GetUserAvailableBusinessEvent extends MsgRoot {
        public HashMap<String, ArrayList<QnUserDomain>> domainsBySite = new HashMap<String, ArrayList<QnUserDomain>>();
        public ArrayList<UserAvaiBizEntity> closedEntities = new ArrayList<UserAvaiBizEntity>();

        static {
            ReportUtil.by(554685090);
        }
    }

    /**
     * Defaults mean that a null API result reaches listeners as a failure with an empty message.
     */
    public static class PostUserDomainEvent extends MsgRoot {
        public boolean success = false;
        public String errorString = "";

        static {
            ReportUtil.by(-1544363717);
        }
    }


    // 通知刷新可选业务域
    public static class EventRefreshVisibleDomains extends MsgRoot {

        public long userId;
        /**
         * Joined domain names returned by joinDomainNames for the account.
         */
        public String domainKey;

        static {
            ReportUtil.by(1355676686);
        }

        public EventRefreshVisibleDomains(long userId, String domainKey) {
            this.userId = userId;
            this.domainKey = domainKey;
        }
    }

    /**
     * result stays false and errorString stays null unless the request path sets them.
     */
    public static class DomainChangeEvent extends MsgRoot {
        public boolean result;
        public String errorString;

        static {
            ReportUtil.by(-1453940746);
        }
    }

    /**
     * Posted only with a non-null domain found by queryDomainByCode.
     */
    public static class DomainByCodeEvent extends MsgRoot {
        public QnUserDomain domain;

        static {
            ReportUtil.by(-1233393342);
        }
    }
}
