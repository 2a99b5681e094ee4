/*
 * Shows one department of an enterprise organization tree: the chain of parent departments across
 * the top, the child departments, and a paged staff list. The user can drill down, pick staff or
 * whole departments, or open a staff profile. getData sends requests to OrganizationController,
 * and the onEventMainThread handlers receive the replies over the message bus enabled in
 * openConsole. Selection state is static and shared in EContactActivity, so this screen mostly
 * toggles that state and redraws its adapters. A finished choice is posted as a
 * SelectBottomBar.EndSelectEvent carrying a JSON array, and receiving any such event closes this
 * screen.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.api.im.SelectStaffChangeEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsContactSearchFeed;
import com.alibaba.icbu.alisupplier.bizbase.base.search.SearchSelectEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.QnSwipeRefreshLayout;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.controller.OrganizationController;
import com.taobao.qianniu.module.im.controller.QnTribeProfileController;
import com.taobao.daldafen.module.im.domain.DepartmentEntity;
import com.taobao.daldafen.module.im.ui.adapter.DepartmentListAdapter2;
import com.taobao.daldafen.module.im.ui.adapter.DepartmentParentListAdapter;
import com.taobao.daldafen.module.im.ui.adapter.StaffListAdapter;
import com.taobao.qianniu.module.login.oa.monitor.AppMonitorEnterprise;
import com.taobao.qui.component.CoAlertDialog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EOrgnizationActivity extends BaseFragmentActivity implements View.OnClickListener {
    RelativeLayout rootView;
    RelativeLayout imgLeft;
    RelativeLayout imgRight;
    TextView title;
    RelativeLayout search;
    RecyclerView parentListView;//选中的部门路径
    RecyclerView departmentListView;//部门列表
    RecyclerView staffListView;//员工列表
    QnSwipeRefreshLayout staffSwiperefreshlayout;
    SelectBottomBar bottomLayout;
    RelativeLayout selectAll;
    ImageView imageCheck;
    ScrollViewForRecyclerView scrollViewForRecyclerView;
    StatusLayout statusLayout;
    View line4;

    private DepartmentListAdapter2 departmentListAdapter;
    DepartmentParentListAdapter departmentPathListAdapter;
    private StaffListAdapter staffListAdapter;

    /**
     * Department currently shown; getNewContent updates departmentId as the user navigates, while
     * enterpriseId keeps the value read from the intent.
     */
    private long enterpriseId;
    private long departmentId;
    private String type;
    /**
     * Both mode flags are set in initParam and can be true together. Together they decide whether
     * a staff tap toggles a selection, posts a single choice, or opens a profile.
     */
    private boolean multiSelection;
    private boolean singleSelection;

    OrganizationController organizationController = new OrganizationController();

    private AccountManager accountManager = AccountManager.getInstance();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();

    private List<DepartmentEntity> departmentList = new ArrayList<DepartmentEntity>();
    private List<EStaff> staffList = new ArrayList<EStaff>();
    /**
     * Paging cursor for the staff list, kept as a string. "0" means the first page: the staff
     * handler replaces the list for "0" and appends otherwise, then stores the cursor returned in
     * the reply.
     */
    private String index = "0";
    /**
     * Mirrors the select-all check image; it is set wherever that image is swapped between pick
     * and picked.
     */
    boolean selectAllChecked = false;

    /**
     * The department reply and the staff reply arrive in either order. Whichever arrives second
     * sees the other flag set, runs the empty-page check and the timing log, and clears both
     * flags.
     */
    private boolean hasLoadDepartment;
    private boolean hasLoadStaff;
    /**
     * Whether the server reported another staff page; pull-to-refresh requests more only while
     * this is true.
     */
    private boolean hasNext;

    /**
     * Entity of the current department. getData requests it only in multi-selection mode,
     * navigation clears it, and select-all does nothing while it is null.
     */
    private DepartmentEntity thisDepartment;

    /**
     * Text drawn as the watermark: the employee nick, optionally followed by the real name in
     * parentheses (see initParam).
     */
    String displayName = "";

    static {
        ReportUtil.by(-1756155796);
        ReportUtil.by(-1201612728);
    }

    /**
     * Intent extra keys that start() writes and initParam reads back.
     */
    protected static String ENTERPRISE_ID = "enterprise_id";
    protected static String DEPARTMENT_ID = "department_id";
    protected static String SINGLE_SELECTION = "single_selection";
    protected static String MULTI_SELECTION = "multi_selection";
    QnTribeProfileController mQnTribeProfileController;
    /**
     * Metric name under which UTLog reports how long the first department and staff replies took.
     */
    protected static String UT_ORGANIZATION_OPEN_TIME = "enterprise_organization_open_time";
    private long startLoadTime;

    /**
     * Packs all arguments into intent extras; the flags and type are stored under
     * EContactActivity's keys. FLAG_ACTIVITY_NEW_TASK is added when the context is not an
     * Activity, because Android refuses to start an activity from such a context without a new
     * task.
     */
    public static void start(Context context, long userId,
                             long enterpriseId, long departmentId,
                             String type,
                             boolean multiSelection, YWMessage transferMsg, long longExtra) {
        Intent intent = new Intent(context, EOrgnizationActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra(ENTERPRISE_ID, enterpriseId);
        intent.putExtra(DEPARTMENT_ID, departmentId);
        intent.putExtra(EContactActivity.TYPE, type);
        intent.putExtra(EContactActivity.MULTI_SELECT, multiSelection);
        intent.putExtra(EContactActivity.TRIBEID, longExtra);
        intent.putExtra("transfer_msg", transferMsg);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bottomLayout != null) {
            bottomLayout.updateView();
        }
        if (staffListAdapter != null) {
            staffListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_e_orgnization);

        rootView = (RelativeLayout) findViewById(R.id.root_view);
        imgLeft = (RelativeLayout) findViewById(R.id.img_left);
        imgRight = (RelativeLayout) findViewById(R.id.img_right);
        title = (TextView) findViewById(R.id.title);
        search = (RelativeLayout) findViewById(R.id.edittext_search);
        parentListView = (RecyclerView) findViewById(R.id.parent_list);
        departmentListView = (RecyclerView) findViewById(R.id.department_list);
        staffListView = (RecyclerView) findViewById(R.id.staff_list);
        staffSwiperefreshlayout = (QnSwipeRefreshLayout) findViewById(R.id.staff_swiperefreshlayout);
        bottomLayout = (SelectBottomBar) findViewById(R.id.bottom_layout);
        selectAll = (RelativeLayout) findViewById(R.id.select_all);
        imageCheck = (ImageView) findViewById(R.id.image_check);
        scrollViewForRecyclerView = (ScrollViewForRecyclerView) findViewById(R.id.scroll_container);
        statusLayout = (StatusLayout) findViewById(R.id.layout_status);
        line4 = findViewById(R.id.line4);

        mQnTribeProfileController = new QnTribeProfileController();
        initParam();
        initView();

        LogUtil.d("dev", "userId:" + userId);
        if (!multiSelection && !singleSelection) {
            organizationController.getEnterprisesName(userId);
        }
        getData(enterpriseId, departmentId);
    }

    /**
     * Stamps startLoadTime for UTLog, then requests the department list with its path and the
     * staff page at the current index. Callers reset index to "0" first: the initial value, or
     * getNewContent. The current department entity is fetched only in multi-selection mode, since
     * only select-all uses it.
     */
    private void getData(Long enterpriseId, Long departmentId) {
        startLoadTime = SystemClock.elapsedRealtime();
        organizationController.getDepartmentsAndPathById(enterpriseId, departmentId);
        organizationController.getStaffsByDepartmentid(enterpriseId, departmentId, index);
        if (multiSelection) {
            organizationController.getDepartmentById(enterpriseId, departmentId);
        }
    }

    /**
     * Missing extras default to 0 and false. In the singleSelection test, && binds tighter than
     * ||, so it reads (not multi and EContactActivity.types != 0) or type is transfer-task. The
     * forced multiSelection check runs afterwards, so for TYPE_AT with the multi extra false and
     * types 1, both flags end up true.
     */
    private void initParam() {
        Intent intent = getIntent();
        if (intent != null) {
            enterpriseId = intent.getLongExtra(ENTERPRISE_ID, 0);
            departmentId = intent.getLongExtra(DEPARTMENT_ID, 0);
            type = intent.getStringExtra(EContactActivity.TYPE);
            multiSelection = intent.getBooleanExtra(EContactActivity.MULTI_SELECT, false);
            if (multiSelection == false && EContactActivity.types != 0 || IM.TYPE_TRANSFER_TASK.equals(type) == true) {
                singleSelection = true;
            }
            if (IM.TYPE_CREATE_TRIBE.equals(type) || IM.TYPE_TRANSFER.equals(type)
                    || IM.TYPE_MERGE_TRANSFER.equals(type) || IM.TYPE_INVITE_TRIBE_MEMBER.equals(type)
                    || IM.TYPE_AT.equals(type)) {
                multiSelection = true;
            }
        }
        // Builds displayName from the employee record. Nick "amy" with name "Amy Lee" gives
        // "amy(Amy Lee)", while name "AMY", an empty name or the literal "null" leaves just "amy".
        Employee employee = mEmployeeManager.getEmployeeByLongNickAndId(accountManager.getForeAccountLongNick(), userId);
        if (employee != null) {
            displayName = employee.getEmployeeNick();
            String name = employee.getEmployeeName();
            if (TextUtils.isEmpty(name) == false && "null".equals(name) == false && displayName.equalsIgnoreCase(name) == false) {
                displayName += "(" + name + ")";
            }
        }
    }

    /**
     * Sets the title in order: first a type-specific text, then EContactActivity.titleContent if
     * it is non-empty, otherwise the generic choose-users text in either selection mode. Because
     * initParam forces TYPE_AT into multi-selection, TYPE_AT ends with the generic title unless
     * titleContent is set.
     */
    private void initView() {
        imgLeft.setOnClickListener(this);
        imgRight.setVisibility(View.GONE);
        search.setOnClickListener(this);
        if (IM.TYPE_TRANSFER_TASK.equals(type)) {
            title.setText(getResources().getString(R.string.select_transfer_task_member));
        } else if (IM.TYPE_AT.equals(type)) {
            title.setText(getResources().getString(R.string.ww_tribe_at_memberlist));
        }
        if (!TextUtils.isEmpty(EContactActivity.titleContent)) {
            title.setText(EContactActivity.titleContent);
        } else {
            if (multiSelection || singleSelection) {
                title.setText(getResources().getString(R.string.share_choose_users));
            }
        }

        // Pull-to-refresh works as load-more. With no next page the spinner is stopped at once
        // instead of sending a request.
        staffSwiperefreshlayout.setOnRefreshListener(new QnSwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh(QnSwipeRefreshLayout.Direction direction) {
                if (hasNext) {
                    organizationController.getStaffsByDepartmentid(enterpriseId, departmentId, index);
                } else {
                    staffSwiperefreshlayout.setRefreshing(false);
                }
            }
        });

        // The bottom bar uses the staff layout for the three tribe-related types, or whenever bit
        // 8 of EContactActivity.types is clear.
        if (IM.TYPE_CREATE_TRIBE.equals(type) || IM.TYPE_INVITE_TRIBE_MEMBER.equals(type) || IM.TYPE_AT.equals(type) || (EContactActivity.types & 8) == 0) {
            bottomLayout.setType(SelectBottomBar.TYPE_STAFF);
        }

        departmentPathListAdapter = new DepartmentParentListAdapter(this, null, userId, this);
        // A one-row horizontal staggered grid lays the path entries out side by side.
        parentListView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        parentListView.setAdapter(departmentPathListAdapter);

        // Vertical scrolling is switched off in this list and in the staff list below;
        // scrollViewForRecyclerView is the view setWaterMark scrolls.
        departmentListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        departmentListAdapter = new DepartmentListAdapter2(this, departmentList, this, multiSelection);
        departmentListView.setAdapter(departmentListAdapter);

        staffListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // Builds a one-element list holding the current account. Its open account id comes from
        // parsing the fore account long nick after the literal substring is removed; Long.valueOf
        // throws NumberFormatException if the rest is not a number. For the two transfer types
        // this list becomes the cannot-select list.
        ArrayList<EStaff> newStaffList = new ArrayList<>();
        EStaff staff = new EStaff();
        staff.setOpenAccountId(Long.valueOf(accountManager.getForeAccountLongNick().replace("iogxhhoi", "")));
        staff.setEnterpriseId(enterpriseId);
        newStaffList.add(staff);
        staffListAdapter = new StaffListAdapter(this, accountManager.getForeAccountLongNick(), staffList, this, multiSelection, singleSelection, false);
        staffListAdapter.setMustSelectStaffList(EContactActivity.mustSelectStaffList);
        if (IM.TYPE_TRANSFER.equals(type) || IM.TYPE_MERGE_TRANSFER.equals(type)) {
            staffListAdapter.setCannotSelectStaffList(newStaffList);
        }
        staffListView.setAdapter(staffListAdapter);
        if (multiSelection) {
            selectAll.setVisibility(View.VISIBLE);
            bottomLayout.setVisibility(View.VISIBLE);
            selectAll.setOnClickListener(this);
            bottomLayout.setActivity(this);
            // The initial select-all state comes from the shared map, keyed by department id and
            // enterprise id joined as strings: department 12 in enterprise 3 gives "123".
            if (EContactActivity.mSelectedDepartments.containsKey(String.valueOf(departmentId) + enterpriseId)) {
                imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.picked));
                selectAllChecked = true;
            } else {
                imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.pick));
                selectAllChecked = false;
            }
        } else {
            selectAll.setVisibility(View.GONE);
            bottomLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The divider line4 is shown only when there are child departments. The scroll and watermark
     * are posted so they run after the new rows have been laid out, which returns the view to the
     * top with the watermark redrawn after each load.
     */
    private void setWaterMark() {
        if (departmentList != null && departmentList.size() > 0) {
            line4.setVisibility(View.VISIBLE);
        } else {
            line4.setVisibility(View.GONE);
        }

        scrollViewForRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                scrollViewForRecyclerView.fullScroll(View.FOCUS_UP);
                scrollViewForRecyclerView.createWaterMask(displayName);
            }
        });
    }

    @Override
    protected void openConsole(UIConsole console) {
        // Enables the message bus, through which the onEventMainThread handlers below receive
        // controller replies and selection events.
        console.openIoc().openMsgBus();
    }

    /**
     * Fills the path, scrolls it to the last entry, and swaps departmentList to the new children
     * so that select-all walks the current ones. It also passes the admin ids to the staff adapter
     * and takes part in the two-reply handshake described at hasLoadDepartment.
     */
    public void onEventMainThread(OrganizationController.GetDepartmentsAndPathEvent event) {
        departmentPathListAdapter.setData(event.departmentPath);
        parentListView.scrollToPosition(event.departmentPath.size() - 1);
        statusLayout.setVisibility(View.GONE);
        if (multiSelection) {
            selectAll.setVisibility(View.VISIBLE);
        }
        departmentList = event.departments;
        departmentListAdapter.setData(event.departments);
        staffListAdapter.setAdminList(event.adminIds);
        setWaterMark();
        hasLoadDepartment = true;
        if (hasLoadStaff) {
            setEmptyPage();
            UTLog();
            hasLoadStaff = false;
            hasLoadDepartment = false;
        }
    }

    /**
     * Measures time since getData stamped startLoadTime; for example, a stamp of 1000 ms and
     * completion at 1350 ms reports 350. It then resets the stamp to 0.
     */
    private void UTLog() {
        long elapseTime = SystemClock.elapsedRealtime() - startLoadTime;
        AppMonitorEnterprise.commitStat(UT_ORGANIZATION_OPEN_TIME, elapseTime);
        startLoadTime = 0;
    }

    /**
     * Shows the no-result status only when both adapters are empty, and hides select-all because
     * there is nothing to pick. The load handlers hide the status again on the next reply.
     */
    private void setEmptyPage() {
        if (departmentListAdapter.getItemCount() == 0 && staffListAdapter.getItemCount() == 0) {
            statusLayout.setStatus(LoadStatus.NO_RESULT);
            statusLayout.setVisibility(View.VISIBLE);
            selectAll.setVisibility(View.GONE);
        }
    }

    /**
     * Keeps the reply only if it matches the department now shown, so a late reply for a
     * department the user already left is dropped.
     */
    public void onEventMainThread(OrganizationController.GetDepartmEvent event) {
        if (event.department != null && departmentId == event.department.getDepartmentId()) {
            thisDepartment = event.department;
        }
    }

    /**
     * The first page replaces the staff rows and later pages append. For example, index "0" with a
     * reply cursor of 20 stores "20", so the next pull appends from there. The spinner is stopped
     * for every reply, including replies to load-more.
     */
    public void onEventMainThread(OrganizationController.GetStaffEvent event) {
        staffSwiperefreshlayout.setRefreshing(false);
        statusLayout.setVisibility(View.GONE);
        if (multiSelection) {
            selectAll.setVisibility(View.VISIBLE);
        }
        if (index.equals("0")) {
            staffListAdapter.setData(event.staffs);
        } else {
            staffListAdapter.addData(event.staffs);
        }
        index = String.valueOf(event.index);
        hasNext = event.hasNext;
        setWaterMark();
        hasLoadStaff = true;
        if (hasLoadDepartment) {
            setEmptyPage();
            UTLog();
            hasLoadStaff = false;
            hasLoadDepartment = false;
        }
    }

    /**
     * Arrives only in browse mode, where onCreate requested the name, and replaces whatever title
     * initView set.
     */
    public void onEventMainThread(OrganizationController.GetEnpNameEvent event) {
        title.setText(event.name);
    }

    /**
     * Used by every drill-down and path tap. A null department id stores 0 in the field. The
     * paging cursor, next-page flag and current entity are reset before getData, because getData
     * sends the current index and the entity must be refetched. Finally the select-all image is
     * matched to the shared selection.
     */
    private void getNewContent(Long enterpriseId, Long departmentId) {
        if (departmentId != null) {
            this.departmentId = departmentId;
        } else {
            this.departmentId = 0;
        }
        index = "0";
        hasNext = false;
        thisDepartment = null;
        getData(enterpriseId, departmentId);
        if (EContactActivity.mSelectedDepartments.containsKey("" + departmentId + enterpriseId)) {
            imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.picked));
            selectAllChecked = true;
        } else {
            imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.pick));
            selectAllChecked = false;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            finish();

        } else if (id == R.id.edittext_search) {
            // The first two branches open the same "search_select" page; its picks come back as a
            // SearchSelectEvent. The single-select branch waits for a result under request code 1,
            // which onActivityResult handles. Every other case fires the implicit search action.
            if (IM.TYPE_CREATE_TRIBE.equals(type) || IM.TYPE_INVITE_TRIBE_MEMBER.equals(type) || IM.TYPE_AT.equals(type) || EContactActivity.types == 1 || EContactActivity.types == 3) {

                Bundle bundle = new Bundle();
                bundle.putString("account_id", accountManager.getForeAccountLongNick());
                bundle.putInt("type", 4);
                UIPageRouter.startActivity(this, "search_select", bundle);
            } else if (IM.TYPE_TRANSFER.equals(type) || IM.TYPE_MERGE_TRANSFER.equals(type) || EContactActivity.types == 11) {

                Bundle bundle = new Bundle();
                bundle.putString("account_id", accountManager.getForeAccountLongNick());
                bundle.putInt("type", 4);
                UIPageRouter.startActivity(this, "search_select", bundle);
            } else if (IM.TYPE_TRANSFER_TASK.equals(type) || (singleSelection && EContactActivity.types == 7)) {

                Bundle bundle = new Bundle();
                bundle.putString("account_id", accountManager.getForeAccountLongNick());
                bundle.putInt("type", 4);
                UIPageRouter.startActivityForResult(this, "search_single_select", 1, bundle);
            } else {

                Intent intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                intent.putExtra("account_id", accountManager.getForeAccountLongNick());
                intent.putExtra("type", 4);
                startActivity(intent);
            }

        } else if (id == R.id.department_path_layout) {
            // A path entry whose enterprise tag is missing or 0 closes this screen instead of
            // navigating.
            Long enterpriseId1 = (Long) v.getTag(R.id.enterprise_id);
            Long departmentId1 = (Long) v.getTag(R.id.department_id);
            if (enterpriseId1 != null && 0 != enterpriseId1) {
                getNewContent(enterpriseId1, departmentId1);
            } else {
                finish();
            }

        } else if (id == R.id.department_layout) {
            DepartmentEntity object1 = (DepartmentEntity) v.getTag();
            getNewContent(object1.getEnterpriseId(), object1.getDepartmentId());

        } else if (id == R.id.first_click_layout) {
            // Toggles selection of a whole department; departments whose count is 0 are ignored.
            DepartmentEntity object2 = (DepartmentEntity) v.getTag();
            if (object2.getCount() != 0) {
                selectAllStaffOfDepartment(object2);
            }

        } else if (id == R.id.second_click_layout) {
            DepartmentEntity object3 = (DepartmentEntity) v.getTag();
            getNewContent(object3.getEnterpriseId(), object3.getDepartmentId());

        } else if (id == R.id.staff_layout) {
            // In transfer-task mode a tap asks for confirmation. The isFinishing guard avoids
            // showing a dialog on a window that is going away. A yes answer posts the same JSON as
            // postEvent, then closes the dialog and the screen.
            final EStaff staff = (EStaff) v.getTag();
            if (IM.TYPE_TRANSFER_TASK.equals(type)) {
                if (isFinishing()) {
                    return;
                }

                new CoAlertDialog.Builder(this)
                        .setMainViewResId(R.layout.e_alert)
                        .setTitle(getString(R.string.transfer_task_tip, staff.getFullName()))
                        .setNegativeButton(
                                R.string.aliyw_common_no,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                        .setPositiveButton(
                                R.string.aliyw_common_yes,
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        SelectBottomBar.EndSelectEvent selectEvent = new SelectBottomBar.EndSelectEvent();
                                        try {
                                            JSONArray jsonArray = new JSONArray();
                                            JSONArray contents = new JSONArray();
                                            JSONObject obj = new JSONObject();
                                            obj.put("type", 0);
                                            JSONObject content = new JSONObject();
                                            content.put("employee_id", staff.getStaffId());
                                            content.put("employee_name", staff.getFullName());
                                            contents.put(content);
                                            obj.put("contents", contents);
                                            jsonArray.put(obj);
                                            selectEvent.selectData = jsonArray.toString();
                                        } catch (Exception e) {
                                            LogUtil.e("organization", e.getMessage(), e);
                                        }
                                        MsgBus.postMsg(selectEvent);
                                        dialog.dismiss();
                                        finish();
                                    }
                                }).show();

            } else {
                // Multi-selection toggles the staff member in the shared set. Single-selection
                // posts the choice only when bit 1 of EContactActivity.types is set. Otherwise the
                // tap opens the staff profile.
                if (multiSelection) {
                    selectStaff(staff);
                    staffListAdapter.notifyDataSetChanged();
                } else if (singleSelection && (EContactActivity.types & 1) != 0) {
                    postEvent(staff);
                } else {
                    EProfileActivity.start(this, accountManager.getForeAccountUserId(), null, staff.getOpenAccountId(), staff.getStaffId());
                }
            }

        } else if (id == R.id.select_all) {
            // First marks or unmarks every child department whose count is above 0, then toggles
            // the current department itself. The fetch of all its staff then adds or removes them
            // in GETStaffToendEvent.
            if (thisDepartment == null) {
                return;
            }
            if (selectAllChecked) {
                selectAllChecked = false;
                imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.pick));
                if (departmentList != null) {
                    for (DepartmentEntity department : departmentList) {
                        if (department.getCount() > 0) {
                            departmentListAdapter.removeDepartment(department);
                        }
                    }
                }
            } else {
                selectAllChecked = true;
                imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.picked));
                if (departmentList != null) {
                    for (DepartmentEntity department : departmentList) {
                        if (department.getCount() > 0) {
                            departmentListAdapter.addSelectedDepartment(department);
                        }
                    }
                }
            }
            selectAllStaffOfDepartment(thisDepartment);

        } else if (id == R.id.image_tree) {
            DepartmentEntity object1 = (DepartmentEntity) v.getTag();
            getNewContent(object1.getEnterpriseId(), object1.getDepartmentId());

        }
    }

    /**
     * Emits [{"type":0,"contents":[{"employee_id":…,"employee_name":…}]}]. If building the JSON
     * throws, the exception is logged and the event is still posted without selectData.
     */
    private void postEvent(EStaff staff) {
        SelectBottomBar.EndSelectEvent selectEvent = new SelectBottomBar.EndSelectEvent();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONArray contents = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put("type", 0);
            JSONObject content = new JSONObject();
            content.put("employee_id", staff.getStaffId());
            content.put("employee_name", staff.getFullName());
            contents.put(content);
            obj.put("contents", contents);
            jsonArray.put(obj);
            selectEvent.selectData = jsonArray.toString();
        } catch (Exception e) {
            LogUtil.e("organization", e.getMessage(), e);
        }
        MsgBus.postMsg(selectEvent);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("organization", "onActivityResult " + requestCode);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            SelectBottomBar.EndSelectEvent selectEvent = new SelectBottomBar.EndSelectEvent();
            Object object = (Object) data.getSerializableExtra("key_object");
            int selectType = data.getIntExtra("key_type", 0);
            try {
                JSONArray jsonArray = new JSONArray();
                JSONArray contents = new JSONArray();
                JSONObject obj = new JSONObject();
                JSONObject content = new JSONObject();
                if (4 == selectType) {
                    EStaff staff = (EStaff) object;
                    obj.put("type", 0);
                    content.put("employee_id", staff.getStaffId());
                    content.put("employee_name", staff.getFullName());
                }
                contents.put(content);
                obj.put("contents", contents);
                jsonArray.put(obj);
                selectEvent.selectData = jsonArray.toString();
            } catch (Exception e) {
                LogUtil.e("organization", e.getMessage(), e);
            }
            MsgBus.postMsg(selectEvent);
        }
    }

    /**
     * Toggles the staff member: removed if already in the shared selection, otherwise added.
     */
    private void selectStaff(EStaff staff) {
        if (EContactActivity.isStaffAdded(staff)) {
            EContactActivity.removeStaff(staff);
        } else {
            EContactActivity.addStaff(staff);
        }
    }

    /**
     * Toggles the department in the adapter, then asks for all staff under it. The reply handler
     * chooses add or remove by checking EContactActivity.mSelectedDepartments for the reply key,
     * so the result follows the selection state when the reply arrives.
     */
    private void selectAllStaffOfDepartment(DepartmentEntity departmentEntity) {
        if (!departmentListAdapter.isSelectedDepartmentsEmpty() && departmentListAdapter.isDepartmentAdded(departmentEntity)) {
            departmentListAdapter.removeDepartment(departmentEntity);
        } else {
            departmentListAdapter.addSelectedDepartment(departmentEntity);
        }
        organizationController.getStaffByDepartmentids(departmentEntity.getEnterpriseId(), departmentEntity.getDepartmentId());
    }


    /**
     * Converts each contact picked in search into an EStaff and adds it to the shared selection;
     * nothing is removed here. Only values that really are YWTribe instances are added as tribes.
     */
    public void onEventMainThread(SearchSelectEvent event) {
        HashMap<String, AbsContactSearchFeed> selectedContacts = event.selectedContacts;
        if (selectedContacts != null) {
            Collection<AbsContactSearchFeed> contactSearchFeeds = selectedContacts.values();
            for (AbsContactSearchFeed searchFeed : contactSearchFeeds) {
                EStaff staff = new EStaff();
                staff.setOpenAccountId(searchFeed.getOpenAccountId());
                staff.setAvatar(searchFeed.getAvatarUrl());
                staff.setNick(searchFeed.getContent());
                staff.setJob(searchFeed.getPostDes());
                staff.setStatus(searchFeed.getStatus());
                staff.setStaffId(searchFeed.getEmployeeId());
                EContactActivity.addStaff(staff);
            }
            staffListAdapter.notifyDataSetChanged();
        }

        HashMap<String, Object> selectedYWTribes = event.selectedYWTribes;
        if (selectedYWTribes != null && selectedYWTribes.size() > 0) {
            Collection<Object> values = selectedYWTribes.values();
            for (Object object : values) {
                if (object instanceof YWTribe) {
                    EContactActivity.addTribe((YWTribe) object);
                }
            }
        }
    }

    /**
     * Any completed selection ends this screen, whether this screen or another one posted it.
     */
    public void onEventMainThread(SelectBottomBar.EndSelectEvent event) {
        finish();
    }

    /**
     * Adds or removes all fetched staff, and the departments listed in the reply, depending on
     * whether the department key is now in the shared selection.
     */
    public void onEventMainThread(OrganizationController.GETStaffToendEvent event) {
        List<EStaff> staffEntityList = event.staffEntityList;

        if (EContactActivity.mSelectedDepartments.containsKey(event.key)) {
            EContactActivity.addStaffs(staffEntityList);
            staffListAdapter.notifyDataSetChanged();
            departmentListAdapter.addSelectedDepartments(event.departmentList);
        } else {
            EContactActivity.removeStaffs(staffEntityList);
            staffListAdapter.notifyDataSetChanged();
            departmentListAdapter.removeDepartments(event.departmentList);
        }
    }

    /**
     * Marks the departments the controller found fully selected. Select-all is ticked only if the
     * current department is among them, and this handler never unticks it.
     */
    public void onEventMainThread(OrganizationController.NeedSelectAllEvent event) {
        departmentListAdapter.addSelectedDepartments(event.departments);
        if (departmentListAdapter.isDepartmentAdded(thisDepartment)) {
            selectAllChecked = true;
            imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.picked));
        }
    }

    /**
     * On add, the changed staff plus the must-select staff are sent to the controller to work out
     * which departments are now fully selected. On remove, each staff member's department id list
     * is stripped of brackets and split on commas: "[12,34]" in enterprise 3 gives keys "123" and
     * "343". Each key is then removed together with its ancestors, and select-all is unticked if
     * the current department dropped out.
     */
    public void onEventMainThread(SelectStaffChangeEvent event) {
        if (event.isAdd) {
            List<EStaff> mList = new ArrayList<>();
            mList.addAll(event.staffs);
            mList.addAll(EContactActivity.mustSelectStaffList);
            organizationController.selectAllDepartments(mList);
        } else {
            if (event.staffs != null) {
                for (EStaff staff : event.staffs) {
                    String[] depids = staff.getDepartmentIds().replace("[", "").replace("]", "").split(",");
                    for (String depId : depids) {
                        removeSelectedDepartment(depId + staff.getEnterpriseId());
                    }
                }
                if (departmentListAdapter.isDepartmentAdded(thisDepartment) == false) {
                    selectAllChecked = false;
                    imageCheck.setImageDrawable(getResources().getDrawable(R.drawable.pick));
                }
            }
        }
    }

    /**
     * Removes the department key, then recurses to the parent found by the controller, rebuilt as
     * parentId followed by enterpriseId. A department with a deselected member cannot stay fully
     * selected, and neither can any ancestor. The recursion stops when findDepartment returns
     * null.
     */
    private void removeSelectedDepartment(String s) {
        departmentListAdapter.removeDepartment(s);
        DepartmentEntity en = organizationController.findDepartment(s);
        if (en != null) {
            removeSelectedDepartment("" + en.getParentId() + en.getEnterpriseId());
        }
    }
}
