/*
 * Shows the members of one work group in a list and lets the user pick one to transfer or assign a
 * task to. onCreate reads the intent extras, builds the views and asks OrganizationController for
 * the members; the answer comes back as a GetStaffEvent over the message bus opened in openConsole
 * and fills the StaffListAdapter. A pick from a row, or from the search page via onActivityResult,
 * either posts a SelectBottomBar.EndSelectEvent carrying JSON and finishes, or first asks for
 * confirmation in a dialog. An assignment then calls WorkLinkController.updateWorkTicket, and the
 * UpdateWorkTicketEvent that follows sets the result and decides whether to close.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.config.AppContext;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Account;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.alisupplier.utils.ToastUtils;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.controller.OrganizationController;
import com.taobao.daldafen.module.im.controller.WorkLinkController;
import com.taobao.daldafen.module.im.ui.adapter.StaffListAdapter;
import com.taobao.qui.component.CoAlertDialog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WorkGroupMemberListActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Intent extra key for the group id; both start methods write it and initParam reads it with 0
     * as the default.
     */
    public static String WORKGROUP_ID = "workgroup_id";
    public static String TICKET_ID = "ticket_id";

    static {
        ReportUtil.by(-1344922035);
        ReportUtil.by(-1201612728);
    }

    RecyclerView listView;
    RelativeLayout imgLeft;
    RelativeLayout imgRight;
    RelativeLayout search;
    TextView title;
    StatusLayout statusLayout;

    private AccountManager accountManager = AccountManager.getInstance();
    /**
     * Issues the member request in onCreate; its reply arrives as an event, not as a return value.
     */
    OrganizationController organizationController = new OrganizationController();
    private StaffListAdapter adapter;
    /**
     * Sends the assignment request whose outcome is handled in the UpdateWorkTicketEvent handler.
     */
    WorkLinkController mWorkLinkControllerLazy = new WorkLinkController();

    private long workgroupId;
    private long ticketId;
    /**
     * Cache filled by getEmployeeAccount; it stays null if a lookup fails, so the next call tries
     * again.
     */
    private Account mEmployeeAccount;
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    /**
     * Compared with IM.TYPE_TRANSFER_TASK to pick the title, the dialog wording and whether
     * confirming posts a selection or assigns the ticket; it is null after startForResult, which
     * sets no type.
     */
    private String type;
    private String titleContent;

    public static void start(Context context, long userId, long workgroupId, long ticketId, String workGroupTypeWorkWeb, String workGroup) {
        Intent intent = new Intent(context, WorkGroupMemberListActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra(WorkGroupMemberListActivity.WORKGROUP_ID, workgroupId);
        intent.putExtra(WorkGroupMemberListActivity.TICKET_ID, ticketId);
        intent.putExtra(EContactActivity.TYPE, workGroupTypeWorkWeb);
        intent.putExtra(EContactActivity.TITLE, workGroup);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    /**
     * Prefers the activity, then the fragment, as the caller that gets the result; with neither it
     * starts a new task from the application context, and no result returns. No type or title is
     * passed, so the title falls back to select_group_member.
     */
    public static void startForResult(Activity activity, Fragment fragment, long workgroupId, long ticketId, int requestCode) {
        Intent intent = new Intent(AppContext.getInstance().getContext(), WorkGroupMemberListActivity.class);
        intent.putExtra(WORKGROUP_ID, workgroupId);
        intent.putExtra(TICKET_ID, ticketId);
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
        setContentView(R.layout.activity_common_list);
        title = (TextView) findViewById(R.id.title);
        search = (RelativeLayout) findViewById(R.id.edittext_search);
        listView = (RecyclerView) findViewById(R.id.list);
        imgLeft = (RelativeLayout) findViewById(R.id.img_left);
        imgRight = (RelativeLayout) findViewById(R.id.img_right);
        statusLayout = (StatusLayout) findViewById(R.id.layout_status);

        // initView reads type and titleContent, so initParam must run first; the fetch comes last
        // so the adapter exists before any event can arrive.
        initParam();
        initView();
        organizationController.getWorkgroupMembers(workgroupId);
    }

    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            workgroupId = intent.getLongExtra(WORKGROUP_ID, 0);
            ticketId = intent.getLongExtra(TICKET_ID, 0);
            type = intent.getStringExtra(EContactActivity.TYPE);
            titleContent = getIntent().getStringExtra(EContactActivity.TITLE);
        }
    }

    private void initView() {
        // Hidden until an empty result arrives.
        statusLayout.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
        imgLeft.setOnClickListener(this);
        search.setOnClickListener(this);
        if (IM.TYPE_TRANSFER_TASK.equals(type)) {
            title.setText(getResources().getString(R.string.select_transfer_task_member));
        } else if (TextUtils.isEmpty(titleContent)) {
            title.setText(getResources().getString(R.string.select_group_member));
        } else {
            title.setText(titleContent);
        }
        listView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {//禁止滑动
                return false;
            }
        });
        // Passes this activity as the click listener; onClick expects staff rows to have the id
        // staff_layout and an EStaff tag.
        adapter = new StaffListAdapter(this, accountManager.getForeAccountLongNick(), null, this, false, true, false);
        listView.setAdapter(adapter);
    }

    /**
     * Called for events from the message bus. A null or empty list shows the NO_RESULT status and
     * leaves the adapter's old data in place; otherwise it hides the status and replaces the rows.
     */
    public void onEventMainThread(OrganizationController.GetStaffEvent event) {
        List<EStaff> list = event.staffs;
        if (list == null || list.size() == 0) {
            statusLayout.setStatus(LoadStatus.NO_RESULT);
            statusLayout.setVisibility(View.VISIBLE);
        } else {
            statusLayout.setVisibility(View.GONE);
            adapter.setData(list);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("EContactFragment", "onActivityResult " + requestCode);
        // Request code 1 and key_type 512 match the search page launched in onClick. A payload
        // that is not an EStaff throws in the cast, which is caught and logged.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            Serializable staff = data.getSerializableExtra("key_object");
            int type = data.getIntExtra("key_type", 0);
            if (512 == type) {
                try {
                    EStaff eStaff = (EStaff) staff;
                    handleTransform(eStaff);
                } catch (Exception e) {
                    LogUtil.e("organization", e.getMessage(), e);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.img_left) {
            // Leaving through the left button reports failure to the caller.
            setFailResult("false");
            finish();
        } else if (i == R.id.edittext_search) {
            Bundle bundle = new Bundle();
            bundle.putString("account_id", accountManager.getForeAccountLongNick());
            bundle.putInt("type", 512);
            bundle.putLong("key_group_id", workgroupId);
            // Opens the routed single-select search for this group with request code 1; its pick
            // returns through onActivityResult.
            UIPageRouter.startActivityForResult(this, "search_single_select", 1, bundle);
        } else if (i == R.id.staff_layout) {
            EStaff eStaff = (EStaff) v.getTag();
            // The dialog is used when multiSelection is set or bit 4 of types is clear; otherwise
            // the pick is posted with no confirmation. With types = 6 and multiSelection false, 6
            // & 4 = 4, so postEvent runs; with types = 3, 3 & 4 = 0, so the dialog opens.
            if (EContactActivity.multiSelection || (EContactActivity.types & 4) == 0) {
                handleTransform(eStaff);
            } else {
                postEvent(eStaff);
            }
        }
    }

    private void handleTransform(final EStaff staff) {
        // Skips the dialog when the activity is already closing, since its window is going away.
        if (isFinishing()) return;
        String taskName = IM.TYPE_TRANSFER_TASK.equals(type) ? getString(R.string.transfer_task) : getString(R.string.assign_task);
        String msg = getString(R.string.process_task_tip, taskName, staff.getFullName());
        new CoAlertDialog.Builder(this)
                .setMainViewResId(R.layout.e_alert)
                .setTitle(msg)
                .setNegativeButton(R.string.aliyw_common_no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton(R.string.aliyw_common_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, int which) {
                        SelectBottomBar.EndSelectEvent endSelectEvent = new SelectBottomBar.EndSelectEvent();
                        // 如果任务转交
                        if (IM.TYPE_TRANSFER_TASK.equals(type)) {
                            postEvent(staff);
                            dialog.dismiss();
                        } else { // 其他情况直接将任务指派给选中的员工
                            // The account comes from getEmployeeAccount, which can return null
                            // when the employee lookup fails.
                            mWorkLinkControllerLazy.updateWorkTicket(getEmployeeAccount(), ticketId, workgroupId, staff.getStaffId(), staff.getFullName(), WorkLinkController.TYPE_ASSIGN);
                        }
                    }
                })
                .show();
    }

    /**
     * Builds a selection of the form
     * [{"type":1,"contents":[{"employee_id":id,"employee_name":name,"group_id":groupId}]}]. If
     * building the JSON throws, selectData is left unset, but the event is still posted and the
     * activity still finishes.
     */
    private void postEvent(EStaff staff) {
        SelectBottomBar.EndSelectEvent endSelectEvent = new SelectBottomBar.EndSelectEvent();
        try {
            JSONArray header = new JSONArray();
            JSONArray members = new JSONArray();
            JSONObject o = new JSONObject();
            o.put("type", 1);
            o.put("contents", members);
            JSONObject member = new JSONObject();
            member.put("employee_id", staff.getStaffId());
            member.put("employee_name", staff.getFullName());
            member.put("group_id", workgroupId);
            members.put(member);
            header.put(o);
            endSelectEvent.selectData = header.toString();
        } catch (Exception e) {
            LogUtil.e("organization", e.getMessage(), e);
        }
        MsgBus.postMsg(endSelectEvent);
        finish();
    }

    /**
     * Maps the foreground account's long nick to an Employee, then that employee id to an Account,
     * and caches the result. It returns null when there is no foreground account or no matching
     * employee.
     */
    private Account getEmployeeAccount() {
        if (mEmployeeAccount != null) {
            return mEmployeeAccount;
        }

        Account account = accountManager.getForeAccount();
        if (account != null) {
            Employee employee = mEmployeeManager.getEmployee(account.getOpenAccountLongNick());
            if (employee != null) {
                mEmployeeAccount = accountManager.getAccount(employee.getEmployeeId().longValue());
            }
        }

        return mEmployeeAccount;
    }

    @Override
    protected void openConsole(UIConsole uiConsole) {
        // Opens the message bus so that both onEventMainThread handlers receive events.
        uiConsole.openIoc().openMsgBus();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        setFailResult("false");
    }

    /**
     * Only assignment events are acted on. Success sets "true", shows a toast naming the assignee
     * and finishes. Failure sets "false" and shows a toast but keeps the list open, so the user
     * can choose again.
     */
    public void onEventMainThread(WorkLinkController.UpdateWorkTicketEvent event) {
        if (event.success) {
            if (WorkLinkController.TYPE_ASSIGN.equals(event.type)) {
                setSuccessResult("true");
                ToastUtils.showInCenterShort(WorkGroupMemberListActivity.this, getString(R.string.task_assign_who_success, event.assignee));
                finish();
            }
        } else {
            if (WorkLinkController.TYPE_ASSIGN.equals(event.type)) {
                setFailResult("false");
                ToastUtils.showInCenterShort(WorkGroupMemberListActivity.this, getString(R.string.task_assign_fail));
            }
        }
    }

}
