/*
 * Runs a full-screen picker for choosing staff and tribes, hosted by one EContactFragment that
 * receives the launch extras as its arguments. Selections live in static maps that the static add
 * and remove helpers update, and each change is posted on EventBus as SelectStaffChangeEvent or
 * SelectTribeChangeEvent. When selection ends, an EndSelectEvent arrives and onEventMainThread
 * turns it into a result: a JSON "data" wrapper, a plain "data" extra, lists of open ids and tribe
 * ids, or a ticket transfer through WorkLinkController. A transfer's outcome returns as
 * UpdateWorkTicketEvent. onDestroy resets the shared static state so the next launch starts empty.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.View;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.api.im.SelectStaffChangeEvent;
import com.alibaba.icbu.alisupplier.api.im.SelectTribeChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SystemBarTintManager;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.controller.WorkLinkController;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;
import com.taobao.daldafen.module.im.domain.Workgroup;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class EContactActivity extends BaseFragmentActivity implements View.OnClickListener {

    static {
        ReportUtil.by(-926490382);
        ReportUtil.by(-1201612728);
    }

    /**
     * Sends the ticket transfer request; its outcome comes back as an UpdateWorkTicketEvent
     * handled below.
     */
    WorkLinkController workLinkController = new WorkLinkController();

    /**
     * Static so the static helpers and the fragment can share it with this instance; it outlives
     * the activity until onDestroy resets it to an empty string.
     */
    public static String type;
    public static long tribeId = 0;
    public static long ticketId = 0;
    public static String selfLongnick;
    /**
     * Reset to null in onDestroy along with the other shared picker state.
     */
    public static YWMessage mSrcWWMessage;
    public static final String BUNDLE_TRANSFER_MESSAGE = "transfer_msg";

    /**
     * multiSelection and types are reset in onDestroy; a types value other than 0 makes
     * onEventMainThread wrap the result in a JSON "data" object instead of using the type-specific
     * paths.
     */
    public static boolean multiSelection;
    public static String titleContent;
    public static int maxCount;
    public static int types;


    /**
     * Extra keys that the launchers write and that onCreate hands unchanged to the fragment as its
     * arguments.
     */
    public static String TYPE = "type";
    public static String TRIBEID = "tribeId";
    public static String MUST_SELECTED_STAFF = "must_selected_staff";
    public static String RESULT_SELECTED_STAFF = "selected_openids";
    public static String RESULT_SELECTED_TRIBE = "selected_tribeids";
    public static String MAX_COUNT = "max_count";
    public static String ENTERPRISE_ID = "enterprise_id";
    public static String TICKET_ID = "ticket_id";
    /**
     * Staff listed here are skipped by addStaffs, so a bulk add never touches them; matching is by
     * getUniqId.
     */
    public static ArrayList<EStaff> mustSelectStaffList = new ArrayList<EStaff>();
    /**
     * Keyed by staff uniq id and by tribe id, so adding the same entry twice keeps one entry; the
     * concurrent maps tolerate reads and writes from the event handlers and the fragment.
     */
    public static Map<String, EStaff> mSelectedStaffs = new ConcurrentHashMap<>();
    public static Map<Long, YWTribe> mSelectedTribes = new ConcurrentHashMap<>();
    public static Map<String, DepartmentEntity> mSelectedDepartments = new ConcurrentHashMap<>();


    public static String TITLE = "title";

    public static String MULTI_SELECT = "multiSelection";

    /**
     * Cached by getEmployeeAccount once it resolves, so the account lookup runs at most once after
     * it succeeds.
     */
    private Account mEmployeeAccount;

    public static String TYPES = "types";

    private AccountManager accountManager = AccountManager.getInstance();

    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();


    /**
     * Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, so the flag
     * is added only in that case; the message goes in as the transfer_msg extra.
     */
    public static void start(Context context, String type, YWMessage message) {
        Intent intent = new Intent(context, EContactActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra(TYPE, type);
        intent.putExtra(BUNDLE_TRANSFER_MESSAGE, message);
        context.startActivity(intent);
    }


    /**
     * The selection type values are distinct powers of two (1, 2, 4, 8), so each one holds its own
     * bit.
     */
    public static final int SELECT_TYPE_EMPLOYEE = 1;
    public static final int SELECT_TYPE_RECENT_CONTACT = 2;
    public static final int SELECT_TYPE_WORK_GROUP = 4;
    public static final int SELECT_TYPE_TRIBE = 8;
    /**
     * Request code checked in onActivityResult; only results for this code are turned into an
     * EndSelectEvent.
     */
    public static final int REQUEST_SINGLE_SELECT = 1;

    /**
     * Launch priority is activity, then fragment, then the application context; in the last case
     * the picker is started with FLAG_ACTIVITY_NEW_TASK and plain startActivity, so requestCode is
     * unused and no result comes back.
     */
    public static void startForResult(Activity activity, Fragment fragment,
                                      String type, int maxCount, long tribeId,
                                      ArrayList<String> mustSelectedStaff, long enterpriseId, int requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), EContactActivity.class);
        intent.putExtra(TYPE, type);
        intent.putExtra(TRIBEID, tribeId);
        intent.putExtra(MAX_COUNT, maxCount);
        intent.putExtra(ENTERPRISE_ID, enterpriseId);
        intent.putStringArrayListExtra(MUST_SELECTED_STAFF, mustSelectedStaff);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }

    /**
     * Same launch order as the other overload, but it passes the types, title and multiSelection
     * strings instead of ids and limits.
     */
    public static void startForResult(Activity activity, Fragment fragment,
                                      String types, String title,
                                      String multiSelection, int requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), EContactActivity.class);
        intent.putExtra(TYPES, types);
        intent.putExtra(TITLE, title);
        intent.putExtra(MULTI_SELECT, multiSelection);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }


    /**
     * Fixes TYPE to IM.TYPE_TRANSFER_TASK, which sends the final selection to the ticket transfer
     * path in onEventMainThread instead of returning it.
     */
    public static void startForTransferTask(Activity activity, Fragment fragment,
                                            long ticketId, int requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), EContactActivity.class);
        intent.putExtra(TICKET_ID, ticketId);
        intent.putExtra(TYPE, IM.TYPE_TRANSFER_TASK);
        if (activity != null) {
            activity.startActivityForResult(intent, requestCode);
        } else if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            AppContext.getInstance().getContext().startActivity(intent);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The picker slides in from the bottom; finish plays the reverse slide.
        overridePendingTransition(R.anim.translate_bottom_in, R.anim.translate_stay);
        setContentView(R.layout.activity_empty);
        EContactFragment fragement = new EContactFragment();
        // All launch extras, whichever launcher set them, reach the fragment unchanged as its
        // arguments.
        Bundle bundle = getIntent().getExtras();
        fragement.setArguments(bundle);
        // commitAllowingStateLoss lets the commit go through without an IllegalStateException even
        // if state has already been saved.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.content, fragement)
                .commitAllowingStateLoss();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so this exit animation takes the place of the default one.
        overridePendingTransition(R.anim.translate_stay, R.anim.translate_bottom_out);
    }

    @Override
    protected void setSystemBar() {
        // Tints the status bar with the qn_44000000 color resource instead of the base activity's
        // default.
        SystemBarTintManager tintManager = new SystemBarTintManager(this);
        tintManager.setStatusBarTintEnabled(true);
        tintManager.setStatusBarTintResource(R.color.qn_44000000);
    }

    /*********************
     * 员工操作
     ******************************/
    public static void addStaff(EStaff emp) {
        // Unlike addStaffs, this puts the staff in without checking status, the must-select list
        // or selfLongnick, and it posts a one-item add event.
        mSelectedStaffs.put(emp.getUniqId(), emp);
        SelectStaffChangeEvent event = new SelectStaffChangeEvent();
        event.isAdd = true;
        List<EStaff> staffs = new ArrayList<EStaff>();
        staffs.add(emp);
        event.staffs = staffs;
        EventBus.getDefault().post(event);
    }

    public static void addStaffs(List<EStaff> staffs) {
        List<EStaff> addedStaffs = new ArrayList<EStaff>();
        for (EStaff staff : staffs) {
            // Skips staff whose status is 0, staff in mustSelectStaffList, and the staff whose
            // open account id with the literal prefix equals selfLongnick; only the rest are
            // stored and reported.
            if (staff.getStatus().intValue() != 0 && !isMustSelectStaff(staff) && !("iogxhhoi" + staff.getOpenAccountId()).equals(selfLongnick)) {
                mSelectedStaffs.put(staff.getUniqId(), staff);
                addedStaffs.add(staff);
            }
        }
        // The event is posted even when no staff passed the filter, carrying an empty list.
        SelectStaffChangeEvent event = new SelectStaffChangeEvent();
        event.isAdd = true;
        event.staffs = addedStaffs;
        EventBus.getDefault().post(event);
    }

    /**
     * Removing an id that is not in the map leaves the map unchanged, but a remove event is still
     * posted.
     */
    public static void removeStaff(EStaff emp) {
        mSelectedStaffs.remove(emp.getUniqId());
        SelectStaffChangeEvent event = new SelectStaffChangeEvent();
        event.isAdd = false;
        List<EStaff> staffs = new ArrayList<EStaff>();
        staffs.add(emp);
        event.staffs = staffs;
        EventBus.getDefault().post(event);
    }

    public static void removeStaffs(List<EStaff> staffs) {
        for (EStaff Staff : staffs) {
            mSelectedStaffs.remove(Staff.getUniqId());
        }

        SelectStaffChangeEvent event = new SelectStaffChangeEvent();
        event.isAdd = false;
        // The event carries the caller's whole list, including staff that were not selected.
        event.staffs = staffs;
        EventBus.getDefault().post(event);
    }

    /**
     * Membership is by uniq id, so a different EStaff object with the same id counts as added.
     */
    public static boolean isStaffAdded(EStaff emp) {
        return mSelectedStaffs.containsKey(emp.getUniqId());
    }

    public static boolean isSelectedStaffsEmpty() {
        return mSelectedStaffs.size() == 0;
    }

    /**
     * Linear scan over the must-select list; it returns false when the list is null or empty.
     */
    private static boolean isMustSelectStaff(EStaff emp) {
        if (mustSelectStaffList != null && mustSelectStaffList.size() > 0) {
            for (EStaff eStaff : mustSelectStaffList) {
                if (emp.getUniqId().equals(eStaff.getUniqId())) {
                    return true;
                }
            }
        }
        return false;
    }
    /*********************
     * 群操作
     ******************************/

    public static void addTribe(YWTribe tribe) {
        // Posts a change event only when the tribe is new, so adding a tribe twice posts once; the
        // event carries no data, so listeners must read mSelectedTribes.
        if (!isTribeAdded(tribe)) {
            mSelectedTribes.put(tribe.getTribeId(), tribe);
            SelectTribeChangeEvent event = new SelectTribeChangeEvent();
            EventBus.getDefault().post(event);
        }
    }

    /**
     * Accepts any object and ignores anything that is not a YWTribe.
     */
    public static void addTribe(Object tribeObject) {
        if (tribeObject instanceof YWTribe) {
            EContactActivity.addTribe((YWTribe) tribeObject);
        }
    }

    public static void removeTribe(YWTribe tribe) {
        if (isTribeAdded(tribe)) {
            mSelectedTribes.remove(tribe.getTribeId());
        }
        // Unlike addTribe, the change event is posted even when the tribe was not selected.
        SelectTribeChangeEvent event = new SelectTribeChangeEvent();
        EventBus.getDefault().post(event);
    }

    public static boolean isTribeAdded(YWTribe tribe) {
        return mSelectedTribes.containsKey(tribe.getTribeId());
    }

    public static boolean isSelectedTribesEmpty() {
        return mSelectedTribes.size() == 0;
    }


    /*************
     * 事件 ********************************/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Turns a single pick from a child screen into an EndSelectEvent so it ends the same way
        // as a multi-select.
        LogUtil.d("EContactFragment", "onActivityResult " + requestCode);
        if (requestCode == REQUEST_SINGLE_SELECT) {
            if (resultCode == RESULT_OK) {
                SelectBottomBar.EndSelectEvent endSelectEvent = new SelectBottomBar.EndSelectEvent();
                // The child screen returns the picked object under key_object and its kind as an
                // int under key_type, read with 0 as default.
                Serializable nObj = data.getSerializableExtra("key_object");
                int nType = data.getIntExtra("key_type", 0);
                try {
                    JSONArray datas = new JSONArray();
                    JSONArray contents = new JSONArray();
                    JSONObject data1 = new JSONObject();
                    JSONObject content = new JSONObject();
                    // An nType of 512 becomes entry type 1, giving
                    // [{"type":1,"contents":[{"employee_id":…,"employee_name":…,"group_id":…}]}];
                    // nType 4 becomes type 0 without group_id, and nType 256 becomes type 2 with
                    // group id and name.
                    if (512 == nType) {
                        EStaff leaf = (EStaff) nObj;
                        data1.put("type", 1);
                        content.put("employee_id", leaf.getStaffId());
                        content.put("employee_name", leaf.getFullName());
                        content.put("group_id", leaf.getGroupId());
                    } else if (4 == nType) {
                        EStaff leaf = (EStaff) nObj;
                        data1.put("type", 0);
                        content.put("employee_id", leaf.getStaffId());
                        content.put("employee_name", leaf.getFullName());
                    } else if (256 == nType) {
                        Workgroup node = (Workgroup) nObj;
                        data1.put("type", 2);
                        content.put("group_id", node.getGroupId());
                        content.put("group_name", node.getGroupName());
                    }
                    // For an nType matching none of the branches, content stays empty and data1
                    // has no "type", so the transfer parser reads type 0 with employee id 0 and an
                    // empty name.
                    contents.put(content);
                    data1.put("contents", contents);
                    datas.put(data1);
                    endSelectEvent.selectData = datas.toString();
                } catch (Exception e) {
                    LogUtil.e("organization", e.getMessage(), e);
                }
                // Posted even when building the JSON failed; selectData then stays unset.
                MsgBus.postMsg(endSelectEvent);
            }
        }
    }


    /**
     * Result fields for a finished selection: a JSON string, or open id and tribe id lists.
     */
    public static class EndSelectEvent extends MsgRoot {
        public String selectData;
        public ArrayList<String> selectOpenids;
        public ArrayList<String> selectedTribeIds;

        static {
            ReportUtil.by(547896629);
        }
    }

    /**
     * Chooses how the selection leaves the screen: a non-zero types wraps it in a JSON "data"
     * object, TYPE_AT returns the raw string, TYPE_TRANSFER_TASK sends a ticket update without
     * finishing, and any other type returns the two id lists.
     */
    public void onEventMainThread(SelectBottomBar.EndSelectEvent event) {
        Intent intent = new Intent();
        if (types != 0) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("data", event.selectData);
            } catch (Exception e) {
                LogUtil.e("organization", e.getMessage(), e);
            }
            setSuccessResult(String.valueOf(jsonObject));
            finish();
        } else {
            if (IM.TYPE_AT.equals(this.type)) {
                intent.putExtra("data", event.selectData);
                setResult(Activity.RESULT_OK, intent);
                finish();
            } else if (IM.TYPE_TRANSFER_TASK.equals(this.type)) {
                // With no selectData nothing is sent and the picker stays open.
                if (event.selectData != null) {
                    long employeeId = 0;
                    long workGroupId = 0;
                    String name = null;
                    try {
                        // Reads only the first entry and its first content; for example type 1
                        // with employee_id 7 and group_id 3 sends employeeId 7, workGroupId 3 and
                        // the employee name, while type 2 leaves employeeId at 0.
                        JSONArray jsonArray = new JSONArray(event.selectData);
                        JSONObject jsonObject = jsonArray.optJSONObject(0);
                        int type = jsonObject.optInt("type");
                        JSONArray jsonArray1 = jsonObject.optJSONArray("contents");
                        JSONObject contentJson = jsonArray1.optJSONObject(0);
                        if (type == 0) {
                            employeeId = contentJson.optLong("employee_id");
                            name = contentJson.optString("employee_name");
                        } else if (1 == type) {
                            employeeId = contentJson.optLong("employee_id");
                            workGroupId = contentJson.optLong("group_id");
                            name = contentJson.optString("employee_name");
                        } else if (2 == type) {
                            workGroupId = contentJson.optLong("group_id");
                            name = contentJson.optString("group_name");
                        }
                    } catch (Exception e) {
                        LogUtil.e("organization", e.getMessage(), e);
                        // Any parse failure, such as a missing contents array, returns before the
                        // update is sent.
                        return;
                    }
                    LogUtil.e("organization", "employeeId：" + employeeId + "，workGroupId：" + workGroupId + "，name：" + name);
                    // The screen stays open until UpdateWorkTicketEvent reports the outcome.
                    workLinkController.updateWorkTicket(getEmployeeAccount(),
                            ticketId, workGroupId, employeeId, name, WorkLinkController.TYPE_TRANSFER);
                }
            } else {
                // Both lists come straight from the event and may be null.
                intent.putStringArrayListExtra(RESULT_SELECTED_STAFF, event.selectOpenids);
                intent.putStringArrayListExtra(RESULT_SELECTED_TRIBE, event.selectedTribeIds);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        }
    }

    /**
     * Only events of TYPE_TRANSFER are handled; on success the screen finishes, while on failure
     * it shows a toast and stays open.
     */
    public void onEventMainThread(WorkLinkController.UpdateWorkTicketEvent event) {
        if (event.success) {
            if (WorkLinkController.TYPE_TRANSFER.equals(event.type)) {
                setSuccessResult("true");
                ToastUtils.showInCenterLong(this, getString(R.string.qtask_transfer_ok_tips));
                finish();
            }
        } else {
            if (WorkLinkController.TYPE_TRANSFER.equals(event.type)) {
                setFailResult("false");
                ToastUtils.showInCenterLong(this, getString(R.string.qtask_transfer_failed_tips));
            }
        }
    }

    /**
     * Unselects the staff or tribe deleted on the selected-items screen; an event can carry both.
     */
    public void onEventMainThread(SelectedActivity.DeleteSelectEvent event) {
        if (event.staff != null)
            removeStaff(event.staff);
        if (event.tribe != null)
            removeTribe(event.tribe);
    }

    /**
     * 获取当前账号对应的员工账号
     */
    private Account getEmployeeAccount() {
        // A null result is not cached, so every call retries until the lookup succeeds.
        if (mEmployeeAccount != null) {
            return mEmployeeAccount;
        }
        // Resolves current account, then the employee record for its open account long nick, then
        // the account for that employee id; if any step finds nothing, this returns null.
        Account account = accountManager.getCurrentAccount();
        if (account != null) {
            Employee default_employee = mEmployeeManager.getEmployee(account.getOpenAccountLongNick());
            if (default_employee != null) {
                mEmployeeAccount = accountManager.getAccount(default_employee.getEmployeeId());
            }
        }
        return mEmployeeAccount;
    }

    @Override
    protected void openConsole(UIConsole UIConsole) {
        // Opens the message bus for this screen alongside the base class's wiring.
        UIConsole.openIoc().openMsgBus();
    }

    /**
     * Back is routed to setFailResult instead of the default handling.
     */
    @Override
    public void onBackPressed() {
        setFailResult();
    }

    @Override
    public void onClick(View view) {
        // Only the left image button is handled here; it ends the picker the same way as back.
        switch (view.getId()) {
            case R.id.img_left:
                setFailResult();
                break;
        }
    }

    /**
     * Ends with a JSON "data" value of "[]", an empty selection, handed to setSuccessResult, then
     * finishes.
     */
    public void setFailResult() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", "[]");
        } catch (Exception e) {
            LogUtil.e("organization", e.getMessage(), e);
        }
        setSuccessResult(String.valueOf(jsonObject));
        finish();
    }


    @Override
    public void onDestroy() {
        // The static selection state outlives this instance, so it is cleared here; otherwise the
        // next launch would begin with the old picks, must-select list and type.
        super.onDestroy();
        mSelectedStaffs.clear();
        mSelectedTribes.clear();
        mustSelectStaffList.clear();
        type = "";
        tribeId = 0;
        mSrcWWMessage = null;
        mSelectedDepartments.clear();
        multiSelection = false;
        types = 0;
    }
}
