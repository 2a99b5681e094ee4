/*
 * Resolves display nicknames for IM contacts and for staff of the logged-in account's enterprise,
 * and formats them for chat views and lists. Names come from several sources: the nickname map
 * stored in a message's "nickname" extension JSON, a contact nick cache, and staff records fetched
 * through EStaffGetter and narrowed to the account's enterprise by filterByEnterprise. Formatting
 * helpers join an outer and inner name as "outer(inner)" through the YY pattern, and join
 * department pieces with the "-" separator. Staff lookups can answer at once from a local result
 * or later through a registered callback, while department lookups run on a background thread.
 */
package com.taobao.daldafen.module.im.biz.employ;

import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.UserNickHelper;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.channel.util.AccountUtils;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.callback.YWProfileCallbackParam;
import com.alibaba.mobileim.conversation.YWConversation;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.conversation.YWP2PConversationBody;
import com.taobao.android.qthread.ThreadManager;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.qianniu.module.im.biz.employ.ContactNickCache;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OaNickHelper {
    private static final String sTag = "OaNickHelper";

    /**
     * Format pattern for "outer(inner)" display names, for example enterprise nick "Shop" with
     * nick "amy" gives "Shop(amy)".
     */
    public static final String YY = "%s(%s)";

    static {
        ReportUtil.by(-24452781);
    }

    /**
     * Eagerly created single instance; every instance method uses the manager singletons captured
     * in the fields below.
     */
    private static volatile OaNickHelper instance = new OaNickHelper();

    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    
    EmployMemberManager employMemberManager = EmployMemberManager.getInstance();
    EStaffGetter eStaffGetter = EStaffGetter.getInstance();
    private AccountManager accountManager = AccountManager.getInstance();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    OrganizationManager organizationManager = OrganizationManager.getInstance();
    
    /**
     * Joins department and job in getStaffDisplayName and the remaining department path pieces in
     * mergeDepartmentPath.
     */
    private static String separator = "-";

    public static OaNickHelper getInstance() {
        return instance;
    }

    private OaNickHelper() {

    }

    /**
     * Returns the avatar of the first staff entry, or null for a null or empty list.
     */
    public static String getFirstAvatar(List<EStaff> staffList) {
        if (staffList != null && staffList.size() != 0) {
            return staffList.get(0).getAvatar();
        }
    	return null;
    }



    /**
     * Only TribeChat maps to TRIBE_ENTERPRISE; null, P2pChat and every other profile type fall
     * back to NORMAL.
     */
    public static IM.NickType toNickType(YWProfileCallbackParam.ProfileType profileType) {
        if (profileType == null) {
            return IM.NickType.NORMAL;
        }

        switch (profileType) {
            case TribeChat:
                return IM.NickType.TRIBE_ENTERPRISE;
            case P2pChat:
                return IM.NickType.NORMAL;
            default:
                return IM.NickType.NORMAL;
        }
    }

    /**
     * Builds a key for the conversation that holds the message: the peer contact's app key
     * followed by its user id for P2P chats, otherwise the conversation id itself. Returns an
     * empty string when the conversation is not found.
     */
    public String getConversationKey(String longNick, YWMessage message) {
        YWConversation conversation = openIMManager.getIMKit(longNick).getConversationService()
                .getConversationByConversationId(message.getConversationId());
        if (conversation == null) {
            return "";
        }

        if (conversation.getConversationType() == YWConversationType.P2P) {
            YWP2PConversationBody body = (YWP2PConversationBody) conversation.getConversationBody();
            IYWContact contact = body.getContact();
            return contact.getAppKey() + contact.getUserId();
        }
        else {
            return conversation.getConversationId();
        }
    }

    /**
     * Reads the "user" object from the message's "nickname" extension JSON, which maps ids to
     * nicknames. When the current account wrote the message, the key is the conversation key,
     * which is the peer for P2P chats; otherwise the key is the author id. Either key goes through
     * hupanIdToTbId first. optString yields an empty string when the key is absent, so callers can
     * receive "" as well as null.
     */
    public static String getMsgExtNick(String longNick, YWMessage message) {
    	if (message == null) {
			return null;
		}
    	Log.d(sTag, "获取最后一条消息的昵称");
        String extInfo = message.getMsgExInfo("nickname");
        String nickname = null;
        if (StringUtils.isNotEmpty(extInfo)) {
            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extInfo);
            } catch (JSONException e) {
                Log.e(sTag, e.getMessage(), e);
            }

            if (jsonObject != null) {
                JSONObject user = jsonObject.optJSONObject("user");
                if (user != null && StringUtils.equals(longNick, message.getAuthorId())) {
                    nickname = user.optString(AccountUtils.hupanIdToTbId(getInstance().getConversationKey(longNick, message)));
                } else if (user != null){
                    nickname = user.optString(AccountUtils.hupanIdToTbId(message.getAuthorId()));
                }
            }
        }
        return nickname;
    }

    /**
     * Same "user" map lookup as getMsgExtNick, but on a raw extension string with an explicit user
     * id as the key. It returns null unless longNick passes isIoGxhhoiUserId.
     */
    public static String getNickFromExtInfo(String longNick, String extInfo, String userId) {
        if (extInfo == null || !UserNickHelper.isIoGxhhoiUserId(longNick)) {
            return null;
        }

        Log.d(sTag, "获取最后一条消息的昵称");
        String nickname = null;
        if (StringUtils.isNotEmpty(extInfo)) {

            JSONObject jsonObject = null;
            try {
                jsonObject = new JSONObject(extInfo);
            } catch (JSONException e) {
                Log.e(sTag, e.getMessage(), e);
            }

            if (jsonObject != null) {
                JSONObject user = jsonObject.optJSONObject("user");
                if (user != null) {
                    nickname = user.optString(userId);
                }
            }
        }
        return nickname;
    }

    /**
     * For TRIBE_ENTERPRISE the list is first narrowed to the account's enterprise, so the first
     * remaining staff is a member where one exists, or else the single fallback staff chosen by
     * filterByEnterprise. The first entry is then formatted for the nick type, and the method
     * returns null when nothing remains.
     */
    public String getNick2(String longNick, List<EStaff> staffList, IM.NickType nickType) {
        long enterpriseId = 0;
        if (nickType == IM.NickType.TRIBE_ENTERPRISE) {
            enterpriseId = mEmployeeManager.getEnterpriseId(longNick);
            staffList = filterByEnterprise(staffList, enterpriseId);
        }

        if (staffList != null && staffList.size() > 0) {
            return formatNick(staffList.get(0), nickType);
        } else {
            return null;
        }
    }

    /**
     * NORMAL returns the personal nick. TRIBE_ENTERPRISE and ORGANIZATION wrap the nick or the
     * real name in the enterprise nick, such as "Shop(amy)". When that inner value is empty or
     * equal to the enterprise nick, only the enterprise nick is returned, which avoids
     * "Shop(Shop)".
     */
    public static String formatNick(EStaff staff, IM.NickType nickType) {
        switch (nickType) {
            case NORMAL:
                return staff.getNick();
            case TRIBE_ENTERPRISE:
                if (!StringUtils.isEmpty(staff.getNick()) 
                		&& (!StringUtils.equals(staff.getNick(), staff.getEnterpriseNick()))) {
                    return String.format(YY, staff.getEnterpriseNick(), staff.getNick());
                } else {
                    return staff.getEnterpriseNick();
                }
            case ORGANIZATION:
                if (!StringUtils.isEmpty(staff.getName()) 
                		&& (!StringUtils.equals(staff.getName(), staff.getEnterpriseNick()))) {
                    return String.format(YY, staff.getEnterpriseNick(), staff.getName());
                } else {
                    return staff.getEnterpriseNick();
                }
            default:
                return staff.getNick();
        }
    }

    /**
     * Combines two names. If either is empty, the other is returned; if they are equal, only one
     * is kept; otherwise the result is "displayName(name)", such as "Sales(Lee)".
     */
    public static String getDisplayName(String displayName, String name) {
        String nick = null;

        if (StringUtils.isEmpty(name)) {
            nick = displayName;
        } else {
            if (StringUtils.isEmpty(displayName)) {
                nick = name;
            } else {
                if (!StringUtils.equals(displayName, name)) {
                    nick = String.format(YY, displayName, name);
                } else {
                    nick = displayName;
                }
            }
        }
        return nick;
    }

    /**
     * Builds "name(department-job)" from the first staff with a name, or a generic
     * contact label when the staff belongs to another enterprise.
     */
    public static String getStaffDisplayName(List<EStaff> staffList, String department, long enterpriseId) {
        // Only the first entry's enterprise id decides between the detailed form and the generic
        // string resource label.
        if (staffList == null || staffList.size() == 0) {
            return null;
        }
        StringBuffer buffer = new StringBuffer();
        if (staffList.get(0).getEnterpriseId() != null
                && staffList.get(0).getEnterpriseId().longValue() == enterpriseId) {
            for (EStaff staff : staffList) {
                // The buffer is reset for each staff so that a skipped entry leaves nothing
                // behind; if no staff has a name, the result is an empty string.
                buffer.setLength(0);
                if (!StringUtils.isNotEmpty(staff.getName())) {
                    continue;
                }
                buffer.append(staff.getName());
                // An empty department argument falls back to the staff's own department. For
                // example name "Lin", no department argument, staff department "Sales" and job
                // "Lead" yields "Lin(Sales-Lead)". The job appears only when a department is
                // present.
                if (!StringUtils.isNotEmpty(department)) {
                    if (StringUtils.isNotEmpty(staff.getDepartmentName())) {
                        department = staff.getDepartmentName();
                    } else {
                        department = "";
                    }
                }
                if (StringUtils.isNotEmpty(department)) {
                    buffer.append("(");
                    buffer.append(department);
                    if (StringUtils.isNotEmpty(staff.getJob())) {
                        buffer.append(separator);
                        buffer.append(staff.getJob());
                    }
                    buffer.append(")");
                }
                // Only the first staff with a non-empty name is used.
                break;
            }
        } else {
            buffer.append(AppContext.getInstance().getContext().getString(R.string.ww_contact_user_name));
        }
        return buffer.toString();
    }

    /**
     * Receives the enterprise-filtered staff list together with the enterprise id of the current
     * account.
     */
    public interface Callback {
        public void onGetStaff(List<EStaff> staffList, long enterpriseId);
    }

    /**
     * Shows the nickname from the latest message at once when one is available, then replaces it
     * once staff data arrives. The soft reference lets a pending lookup outlive the view without
     * keeping it reachable.
     */
    public void bindNickToView(TextView textView, final String longNick, final String userId, final IM.NickType nickType) {
        if (StringUtils.isEmpty(longNick) || StringUtils.isEmpty(userId)) {
            return;
        }
        String nick = getNickFromLatestMessage(longNick, userId);
        if (StringUtils.isNotEmpty(nick)) {
        	textView.setText(nick);
        }
        final SoftReference<TextView> viewRef = new SoftReference<TextView>(textView);
        fetchStaff(new Callback() {
            @Override
			public void onGetStaff(List<EStaff> staffList, long enterpriseId) {
                if (staffList != null && staffList.size() > 0) {
                    final TextView view = viewRef.get();
                    if (view != null) {

                        EStaff staff = staffList.get(0);
                        // A result for a different user is dropped, so that a staff reply which
                        // does not belong to this userId never overwrites the text.
                        if (!UserNickHelper.getShortUserId(userId).equals(String.valueOf(staff.getOpenAccountId()))) {
                            return;
                        }

                        final String nick = getNick2(longNick, staffList, nickType);

                        // The callback may arrive on a non-UI thread, so the text is set through
                        // the view's own message queue.
                        view.post(new Runnable() {
                            @Override
                            public void run() {
                            	view.setText(nick);
                            }
                        });
                    }
                }
            }
        }, longNick, userId, nickType);
    }
 
    
    /**
     * Returns silently when there is no account or employee record for longNick. Otherwise it
     * registers an asynchronous callback first and then asks EStaffGetter for the staff with the
     * same request id. Registering before the request means a reply that is delivered later still
     * finds the callback.
     */
    public void fetchStaff(final Callback callback, final String longNick, final String userId, IM.NickType nickType) {
        Account account = accountManager.getAccount(longNick);
        if (account == null) {
            return;
        }

        Employee employee = mEmployeeManager.getEmployee(longNick);
        if (employee == null) {
            return;
        }

        final String shortUserId = UserNickHelper.getShortUserId(userId);
        final long enterpriseId = employee.getEnterpriseId();
        int reqId = eStaffGetter.register(new EStaffGetter.Callback() {

            @Override
            public void onEProfileReturn(Map<String, List<EStaff>> staff) {
                // The callback removes itself on first delivery; it only reports when the reply
                // contains this short user id and filtering leaves at least one staff.
                eStaffGetter.unregisterCallback(this);
                if (staff != null && staff.containsKey(shortUserId)) {
                    List<EStaff> list = filterByEnterprise(staff.get(shortUserId), enterpriseId);
                    if(list != null) {
                        callback.onGetStaff(list, enterpriseId);
                    }
                }
            }
        });

    	// A non-null local result is delivered straight away and the pending registration is
    	// dropped.
    	List<EStaff> list = filterByEnterprise(eStaffGetter.getStaff(reqId, account.getUserId().longValue(), shortUserId, false), enterpriseId);
        if (list != null) {
        	eStaffGetter.unregister(reqId);
            callback.onGetStaff(list, enterpriseId);
        }
    }

    /**
     * Keeps every staff whose enterprise id equals the given one. If none match, it returns a
     * one-element list holding a fallback: the last non-matching staff with status 1, or the first
     * non-matching staff when none has status 1. It returns null for null or empty input.
     */
    private static List<EStaff> filterByEnterprise(List<EStaff> staffList, long enterpriseId) {
        if (staffList != null && staffList.size() > 0) {

        	List<EStaff> newStaffList = new ArrayList<EStaff>(staffList.size());
            EStaff firstNoEnterpriseStaff = null;
            for (EStaff staff : staffList) {
                if (staff.getEnterpriseId() != null && staff.getEnterpriseId() == enterpriseId) {
                    newStaffList.add(staff);
                } else {
                    if (staff.getStatus() == 1 || firstNoEnterpriseStaff == null) {
                        firstNoEnterpriseStaff = staff;
                    }
                }
            }

            if (newStaffList.size() > 0) {
                return newStaffList;
            } else if (newStaffList.size() == 0 && firstNoEnterpriseStaff != null) {
                newStaffList.add(firstNoEnterpriseStaff);
                return newStaffList;
            }
        }
        return null;
    }

    public String getNickFromLatestMessage(String longNick, String subId) {
        // Works only on the main thread; any other thread gets null immediately.
        if (Looper.getMainLooper() != Looper.myLooper()) {
            return null;
        }
        YWConversation conversation = openIMManager.getIMKit(longNick).getConversationService()
                .getConversationByConversationId(subId);
        if (conversation == null) {
        	return null;
        }
        YWMessage lastMessage = conversation.getLastestMessage();
        if (lastMessage != null) {
            String latestNick = getMsgExtNick(longNick, lastMessage);
            if (StringUtils.isNotEmpty(latestNick)) {
                Log.d(sTag, subId + " 获取最后一条消息的昵称 " + latestNick);
                return latestNick;
            }
        }
        return null;
    }
    /**
     * Runs on a background thread, so the callback is invoked there and not on the UI thread. The
     * callback runs only when both accounts have at least one department path; only the first path
     * of each is used.
     */
    public void fetchSubDepartment(final String longNick, final String staffAccountId, final SubDepartmentCallback callback) {
        ThreadManager.getInstance().submit(new Runnable() {
            @Override
            public void run() {
                List<String> myDepartmentList = organizationManager
                        .getDepartmentPaths(longNick);
                List<String> myParentDepartmentList = organizationManager
                        .getDepartmentPaths(staffAccountId);
                if (myDepartmentList != null && !myDepartmentList.isEmpty()
                        && myParentDepartmentList != null
                        && !myParentDepartmentList.isEmpty()) {
                    String myDepartmentPath = myDepartmentList.get(0);
                    String parentDepartmentPath = myParentDepartmentList.get(0);
                    if (callback != null)
                        callback.onGetSubDepartment(mergeDepartmentPath(myDepartmentPath, parentDepartmentPath));
                }
            }
        }, "getDepartment", true);
    }
    /**
     * Paths are comma-separated from root down. The method skips the common prefix and joins the
     * rest of parentpath with "-". For example "A,B,C" against "A,D,E" gives "D-E". If one path is
     * a prefix of the other, such as "A,B" against "A,B,C", it falls through to the last piece of
     * parentpath, here "C". An empty mypath returns all of parentpath joined with "-".
     */
    private String mergeDepartmentPath(String mypath, String parentpath) {
        if (TextUtils.isEmpty(parentpath)) {
            return "";
        }
        if (TextUtils.isEmpty(mypath)) {
            return parentpath.replace(",", separator);
        }
        String[] mypathArray = mypath.split(",");
        String[] parentpathArray = parentpath.split(",");
        for (int i = 0; i < mypathArray.length && i < parentpathArray.length; i++) {
            if (TextUtils.equals(mypathArray[i], parentpathArray[i])) {
                continue;
            } else {
                StringBuilder builder = null;
                for (int a = i; a < parentpathArray.length; a++) {
                    if (builder != null)
                        builder.append(separator);
                    if (builder == null)
                        builder = new StringBuilder();
                    builder.append(parentpathArray[a]);
                }
                if (builder != null)
                    return builder.toString();
            }
        }
        return parentpathArray[parentpathArray.length - 1];
    }

    /**
     * Clearing here means asking the member manager to reload staff for the account.
     */
    public void clearStaffCache(String longNick) {
        employMemberManager.reloadStaff(longNick);
    }

    public void onEmployeeRemoved(String longNick) {
        clearStaffCache(longNick);

        // The change event is posted only when the removed employee is the current account.
        if (longNick.equals(accountManager.getOpenId())) {
            MsgBus.postMsg(new StaffChangeEvent());
        }
    }

    public void clearOrganizationCache() {
        organizationManager.clearCache();
    }

    public class StaffChangeEvent extends MsgRoot {
    }

    public interface SubDepartmentCallback {
        void onGetSubDepartment(String departmentPath);
    }

    /**
     * Prefers the cached NORMAL nick and falls back to the first staff entry's nick when the cache
     * has none; the result may be null.
     */
    public String getDisplayNick(String longNick, String subId) {
        String nick = ContactNickCache.getInstance(longNick).getNickCache(subId, IM.NickType.NORMAL);
        if (StringUtils.isEmpty(nick)) {
            List<EStaff> eStaffList = employMemberManager.getStaffList(subId, true);
            if (eStaffList != null && !eStaffList.isEmpty()) {
                nick = eStaffList.get(0).getNick();
            }
        }
        return nick;
    }
}
