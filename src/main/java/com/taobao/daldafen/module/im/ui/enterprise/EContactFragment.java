/*
 * Shows the enterprise contacts page, or a contact picker, depending on the launch arguments.
 * initParam copies those arguments into static fields of EContactActivity, and initView then reads
 * them to choose the title, the visible sections and the selection mode. The order matters, so
 * onActivityCreated runs initParam before initView. OrganizationController loads the organisation
 * tree, recent contacts and required staff, and its results come back through the
 * onEventMainThread handlers, which fill the two adapters. Picks are kept in EContactActivity's
 * shared selection, or are sent at once as an EndSelectEvent in single-pick modes, and the
 * querying flag stops the organisation list from being requested twice at once.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.api.desktop.TabChangeEvent;
import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.bizbase.base.dynamicmodule.domain.ModuleCodeInfo;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.search.AbsContactSearchFeed;
import com.alibaba.icbu.alisupplier.bizbase.base.search.SearchSelectEvent;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragment;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.alisupplier.bizbase.base.utils.Utils;
import com.alibaba.icbu.alisupplier.coreapi.account.model.Employee;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.taobaotribe.TbYWExtraActivity;
import com.alibaba.mobileim.conversation.YWMessage;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.biz.employ.EnterpriseChangeEvent;
import com.taobao.daldafen.module.im.biz.employ.OaNickHelper;
import com.taobao.qianniu.module.im.biz.openim.OpenIMManager;
import com.taobao.daldafen.module.im.controller.OrganizationController;
import com.taobao.daldafen.module.im.domain.MyEnpAndDepartment;
import com.taobao.daldafen.module.im.ui.adapter.OrgListAdapter;
import com.taobao.daldafen.module.im.ui.adapter.StaffListAdapter;
import com.taobao.daldafen.module.im.utils.ShareUtils;
import com.taobao.qui.component.CoAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class EContactFragment extends BaseFragment implements View.OnClickListener {
    /**
     * View references bound in onCreateView; they stay null until that has run, so initView and
     * the event handlers expect the view to exist.
     */
    RelativeLayout actionbar;
    TextView imgLeft;
    ImageView imgRight;
    TextView title;
    RelativeLayout search;
    RelativeLayout tribeLayout;
    TextView tribeName;
    TextView orgLayout;
    RecyclerView orgListView;
    TextView contactsLayout;
    RecyclerView contactsListView;
    SelectBottomBar bottomLayout;

    /**
     * Starts the organisation, recent-contact and required-staff requests; the results arrive on
     * the message bus opened in openConsole.
     */
    OrganizationController organizationController = new OrganizationController();
    private AccountManager accountManager = AccountManager.getInstance();
    protected OpenIMManager openIMManager = OpenIMManager.getInstance();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    private OrgListAdapter orgListAdapter;
    private StaffListAdapter staffListAdapter;
    /**
     * The same list instance is handed to OrgListAdapter in initView.
     */
    private List<MyEnpAndDepartment> orgList = new ArrayList<>();
    /**
     * Zero means no single enterprise is chosen: the organisation result is then shown unfiltered.
     * The work-group click handlers fill it from the current employee record when it is still
     * zero.
     */
    public long enterpriseId;
    protected long userId;
    /**
     * True when a tap should end the selection at once instead of toggling it; set in initParam.
     */
    private boolean singleSelection;

    /**
     * Set just before an organisation request is sent and cleared in the GetEnpAndDepartmEvent
     * handler. onResume and the tab handler check it to avoid a second request while one is
     * pending.
     */
    private boolean querying; //是否正在在请求数据

    /**
     * Replaced in initParam by the launch argument, which may be null, and then given to the
     * controller, whose result fills EContactActivity.mustSelectStaffList.
     */
    public ArrayList<String> mustSelectList = new ArrayList<>();
    /**
     * The same list instance is handed to StaffListAdapter in initRecentContacts.
     */
    private List<EStaff> staffList = new ArrayList<>();

    static {
        ReportUtil.by(-920793037);
        ReportUtil.by(-1201612728);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        QnTrackUtil.updatePageName(this, "Page_addressent", "a21ah.8985927");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout params are not resolved
        // against the container.
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_econtact, null);
        actionbar = (RelativeLayout) rootView.findViewById(R.id.actionbar);
        imgLeft = (TextView) rootView.findViewById(R.id.img_left);
        imgRight = (ImageView) rootView.findViewById(R.id.img_right);
        title = (TextView) rootView.findViewById(R.id.title);
        search = (RelativeLayout) rootView.findViewById(R.id.edittext_search);
        tribeLayout = (RelativeLayout) rootView.findViewById(R.id.tribe_layout);
        tribeName = (TextView) rootView.findViewById(R.id.tribe_name);
        orgLayout = (TextView) rootView.findViewById(R.id.org_layout);
        orgListView = (RecyclerView) rootView.findViewById(R.id.org_list);
        contactsLayout = (TextView) rootView.findViewById(R.id.contacts_layout);
        contactsListView = (RecyclerView) rootView.findViewById(R.id.contacts_list);
        bottomLayout = (SelectBottomBar) rootView.findViewById(R.id.bottom_layout);

        return rootView;


    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initParam must run first: initView branches on the static type, types and multiSelection
        // values that it writes.
        initParam();
        initView();
    }


    private void initParam() {
        // The statics written here belong to EContactActivity and are shared, so each new fragment
        // overwrites the values of the one before.
        userId = accountManager.getForeAccountUserId();
        EContactActivity.selfLongnick = accountManager.getForeAccountLongNick();
        Bundle bundle = getArguments();
        if (bundle != null) {
            EContactActivity.type = bundle.getString(EContactActivity.TYPE);
            String typesStr = bundle.getString(EContactActivity.TYPES);
            // types is parsed only when the string is non-empty and all digits, so bad input
            // leaves the earlier static value in place.
            if (!TextUtils.isEmpty(typesStr) && TextUtils.isDigitsOnly(typesStr)) {
                EContactActivity.types = Integer.parseInt(typesStr);
                LogUtil.d("dxh", "types:" + EContactActivity.types);
            }
            EContactActivity.titleContent = bundle.getString(EContactActivity.TITLE);
            EContactActivity.multiSelection = "true".equalsIgnoreCase(bundle.getString(EContactActivity.MULTI_SELECT));
            // && binds tighter than ||. This means single pick for a bitmask picker without
            // multi-select, or always for task transfer. Example: types "3" with MULTI_SELECT
            // absent gives single.
            if (!EContactActivity.multiSelection && EContactActivity.types != 0 || IM.TYPE_TRANSFER_TASK.equals(EContactActivity.type)) {
                singleSelection = true;
            }
            EContactActivity.tribeId = bundle.getLong(EContactActivity.TRIBEID, 0);
            EContactActivity.ticketId = bundle.getLong(EContactActivity.TICKET_ID, 0);
            enterpriseId = bundle.getLong(EContactActivity.ENTERPRISE_ID, 0);
            // -1 is the default when no limit is passed.
            EContactActivity.maxCount = bundle.getInt(EContactActivity.MAX_COUNT, -1);
            Serializable serializable = bundle.getSerializable("transfer_msg");
            // A message passed under "transfer_msg" is kept only if it is a YWMessage.
            if (serializable != null && serializable instanceof YWMessage) {
                EContactActivity.mSrcWWMessage = (YWMessage) serializable;
            }

            mustSelectList = bundle.getStringArrayList(EContactActivity.MUST_SELECTED_STAFF);
            // When creating a tribe with no required list, the current account becomes the one
            // required member. Its id is the long nick with the fixed text removed, read as a
            // number.
            if (mustSelectList == null && IM.TYPE_CREATE_TRIBE.equals(EContactActivity.type)) {
                mustSelectList = new ArrayList<>();
                String userLongNick = accountManager.getForeAccountLongNick();
                String replace = "iogxhhoi";
                String accountId = userLongNick.replace(replace, "");
                // Long.valueOf needs the rest of the nick to be all digits; otherwise it throws
                // NumberFormatException.
                long aliId = Long.valueOf(accountId);
                mustSelectList.add(String.valueOf(aliId));
            }
            organizationController.getMustSelectStaffs(mustSelectList);
        }
    }

    /**
     * Adds the status bar height to the action bar's current top padding, for example 24 + 8 = 32
     * px. Each call adds it again, so initView calls it once.
     */
    public void useStatusBarPaddingOnKitkatAbove() {
        int statusBarHeight = Utils.getStatusBarHeight(getContext());
        int padding = actionbar.getPaddingTop();
        int paddingExtra = statusBarHeight + padding;

        actionbar.setPadding(actionbar.getPaddingLeft(),
                paddingExtra,
                actionbar.getPaddingRight(),
                actionbar.getPaddingBottom()
        );
    }

    private void initView() {
        // The back button only works when the host is EContactActivity; in any other host it is
        // hidden further down.
        if (getActivity() instanceof EContactActivity) {
            imgLeft.setOnClickListener((EContactActivity) getActivity());
        }
        imgRight.setOnClickListener(this);
        search.setOnClickListener(this);
        //如果是多选
        if (IM.TYPE_CREATE_TRIBE.equals(EContactActivity.type) ||
                IM.TYPE_TRANSFER.equals(EContactActivity.type) ||
                IM.TYPE_MERGE_TRANSFER.equals(EContactActivity.type) ||
                IM.TYPE_INVITE_TRIBE_MEMBER.equals(EContactActivity.type) ||
                IM.TYPE_AT.equals(EContactActivity.type)
                ) {
            bottomLayout.setVisibility(View.VISIBLE);
            bottomLayout.setActivity(getActivity());
            initRecentContacts(true);
        } else {
            // Other modes start with recent contacts hidden. A later RecentStaffEvent can show
            // them again, but only if an adapter was created.
            bottomLayout.setVisibility(View.GONE);
            contactsLayout.setVisibility(View.GONE);
            contactsListView.setVisibility(View.GONE);
        }

        //切换任务
        if (IM.TYPE_TRANSFER_TASK.equals(EContactActivity.type)) {
            bottomLayout.setVisibility(View.GONE);
            initRecentContacts(false);
        }

        // Each branch sets the title and how the tribe row acts for one mode. The last two fall
        // back to the types bitmask or to the plain contacts page.
        if (IM.TYPE_CREATE_TRIBE.equals(EContactActivity.type)) {
            imgRight.setVisibility(View.GONE);
            bottomLayout.setType(SelectBottomBar.TYPE_STAFF);
            title.setText(getResources().getString(R.string.share_choose_users));
            tribeName.setText(getResources().getString(R.string.select_tribe_exsist));
            tribeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The two booleans differ between tribe creation (false, false) and transfer
                    // (false, true).
                    TribeListActivity.start(getActivity(), userId, false, false);
                }
            });
        } else if (IM.TYPE_INVITE_TRIBE_MEMBER.equals(EContactActivity.type)) {
            imgRight.setVisibility(View.GONE);
            bottomLayout.setType(SelectBottomBar.TYPE_STAFF);
            title.setText(getResources().getString(R.string.share_choose_users));
            tribeLayout.setVisibility(View.GONE);
        } else if (IM.TYPE_TRANSFER.equals(EContactActivity.type) ||
                IM.TYPE_MERGE_TRANSFER.equals(EContactActivity.type)) {
            imgRight.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.select_transfer));
            tribeName.setText(getResources().getString(R.string.select_tribe_exsist));
            tribeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TribeListActivity.start(getActivity(), userId, false, true);
                }
            });
        } else if (IM.TYPE_AT.equals(EContactActivity.type)) {
            imgRight.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.ww_tribe_at_memberlist));
            tribeLayout.setVisibility(View.GONE);
            bottomLayout.setType(SelectBottomBar.TYPE_STAFF);
        } else if (IM.TYPE_TRANSFER_TASK.equals(EContactActivity.type)) {
            imgRight.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.select_transfer_task_member));
            tribeName.setText(getResources().getString(R.string.select_group_and_member));
            tribeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The enterprise id is filled here on first use, and only if it was not passed
                    // in, from the employee record of the current account.
                    if (enterpriseId == 0) {
                        Employee employee = mEmployeeManager.getEmployee(accountManager.getForeAccountLongNick());
                        if (employee != null) {
                            enterpriseId = employee.getEnterpriseId();
                        }
                    }
                    WorkGroupListActivity.start(getActivity(), userId, enterpriseId, EContactActivity.ticketId, EContactActivity.titleContent);
                }
            });
        } else if (EContactActivity.types != 0) {
            imgRight.setVisibility(View.GONE);
            title.setText(EContactActivity.titleContent);
            if (EContactActivity.multiSelection) {
                bottomLayout.setVisibility(View.VISIBLE);
                bottomLayout.setActivity(getActivity());
                //默认是选联系人
                if ((EContactActivity.types & 8) == 0) {
                    bottomLayout.setType(SelectBottomBar.TYPE_STAFF);
                }

            }
            //筛选组织机构
            if ((EContactActivity.types & 1) != 0) {
                orgLayout.setVisibility(View.VISIBLE);
                orgListView.setVisibility(View.VISIBLE);
            } else {
                orgLayout.setVisibility(View.GONE);
                orgListView.setVisibility(View.GONE);
            }
            //筛选最近联系人
            if ((EContactActivity.types & 2) != 0) {
                initRecentContacts(EContactActivity.multiSelection);
            } else {
                contactsLayout.setVisibility(View.GONE);
                contactsListView.setVisibility(View.GONE);
            }
            //筛选群
            if ((EContactActivity.types & 8) != 0) {
                tribeName.setText(getResources().getString(R.string.select_tribe_exsist));
                tribeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        TribeListActivity.start(getActivity(), userId, singleSelection, EContactActivity.multiSelection);
                    }
                });
            } else if ((EContactActivity.types & 4) != 0) {
                tribeName.setText(getResources().getString(R.string.select_group_and_member));
                tribeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (enterpriseId == 0) {
                            Employee employee = mEmployeeManager.getEmployee(accountManager.getForeAccountLongNick());
                            if (employee != null) {
                                enterpriseId = employee.getEnterpriseId();
                            }
                        }
                        WorkGroupListActivity.start(getActivity(), userId, enterpriseId, EContactActivity.ticketId, EContactActivity.titleContent);
                    }
                });
            } else {
                tribeLayout.setVisibility(View.GONE);
            }
        } else {
            // With no type and no bitmask, this is the plain contacts page: the add button is
            // shown and the tribe row opens the IM tribe list for the current account.
            imgRight.setVisibility(View.VISIBLE);
            title.setText(getResources().getString(R.string.organization_controller_contacts));
            tribeName.setText(getResources().getString(R.string.aliwx_tribe_contacts_title));
            tribeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = TbYWExtraActivity.getTribeListActivity(openIMManager.getUserContext(accountManager.getForeAccountLongNick()));
                    startActivity(intent);
                }
            });
        }
        //为状态栏留出顶部间距
        useStatusBarPaddingOnKitkatAbove();

        // The last adapter argument is false inside EContactActivity and true when the page is
        // embedded elsewhere.
        if (getActivity() instanceof EContactActivity) {
            orgListAdapter = new OrgListAdapter(getActivity(), orgList, this, false);
        } else {
            //在模块中使用通讯录时隐藏返回键
            imgLeft.setVisibility(View.GONE);
            title.setText(getResources().getString(R.string.organization_controller_contacts));
            orgListAdapter = new OrgListAdapter(getActivity(), orgList, this, true);
        }

        // The organisation list does not scroll vertically on its own.
        orgListView.setLayoutManager(new LinearLayoutManager(getActivity()) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        orgListView.setAdapter(orgListAdapter);
    }

    /**
     * Sets up the recent-contacts list and asks for its data; the RecentStaffEvent handler shows
     * the section once rows arrive. isMultiSelcection and singleSelection are both passed to the
     * adapter.
     */
    private void initRecentContacts(boolean isMultiSelcection) {
        contactsListView.setLayoutManager(new LinearLayoutManager(getActivity()) {

            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        staffListAdapter = new StaffListAdapter(getActivity(), accountManager.getForeAccountLongNick(), staffList, this, isMultiSelcection, singleSelection, false);
        contactsListView.setAdapter(staffListAdapter);
        organizationController.getRecentContacts();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Reloads organisations on every resume unless a request is already pending. The bottom
        // bar and staff rows are then refreshed so they match picks made on other screens.
        if (!querying) {
            querying = true;
            organizationController.getEnterpriseAndDepartment(accountManager.getOpenId(), mEmployeeManager.getEnterpriseId(accountManager.getForeAccountLongNick()));
        }

        if (bottomLayout != null) {
            bottomLayout.updateView();
        }

        if (staffListAdapter != null) {
            staffListAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }

    /**
     * Clears querying and fills the organisation list. With a set enterpriseId, only the first
     * entry whose id matches is shown. If none match, the adapter keeps its old data but the
     * section is still made visible.
     */
    public void onEventMainThread(OrganizationController.GetEnpAndDepartmEvent event) {
        querying = false;
        List<MyEnpAndDepartment> myEnpAndDepartmentList = new ArrayList<>();
        if (event.enterprisesAndDepartments != null && event.enterprisesAndDepartments.size() > 0) {
            if (enterpriseId != 0) {
                for (MyEnpAndDepartment myEnpAndDepartment : event.enterprisesAndDepartments) {
                    if (enterpriseId == myEnpAndDepartment.getEnterpriseId()) {
                        myEnpAndDepartmentList.add(myEnpAndDepartment);
                        orgListAdapter.setData(myEnpAndDepartmentList);
                        break;
                    }
                }
            } else {
                orgListAdapter.setData(event.enterprisesAndDepartments);
            }
            orgListView.setVisibility(View.VISIBLE);
            orgLayout.setVisibility(View.VISIBLE);
        } else {
            orgListView.setVisibility(View.GONE);
            orgLayout.setVisibility(View.GONE);
        }
    }


    @Override
    public void onClick(View v) {
        // Routes taps from the header views and from the rows of both adapters, which get this
        // fragment as their listener.
        switch (v.getId()) {
            case R.id.img_right:
                AddActivity.start(getActivity());
                break;
            case R.id.edittext_search:
                // Opens the search page with mode 4 for staff-pick modes and for bitmask 1 or 3
                // (organisations, with or without recent contacts). Results return through
                // SearchSelectEvent.
                if (IM.TYPE_CREATE_TRIBE.equals(EContactActivity.type) ||
                        IM.TYPE_INVITE_TRIBE_MEMBER.equals(EContactActivity.type) ||
                        IM.TYPE_AT.equals(EContactActivity.type) ||
                        EContactActivity.types == 1 ||
                        EContactActivity.types == 3) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account_id", accountManager.getForeAccountLongNick());
                    bundle.putInt("type", 4);
                    UIPageRouter.startActivity(this, "search_select", bundle);

                } else if (IM.TYPE_TRANSFER.equals(EContactActivity.type)
                        || IM.TYPE_MERGE_TRANSFER.equals(EContactActivity.type)
                        || EContactActivity.types == 11) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account_id", accountManager.getForeAccountLongNick());
                    bundle.putInt("type", 12);
                    UIPageRouter.startActivity(this, "search_select", bundle);
                } else if (IM.TYPE_TRANSFER_TASK.equals(EContactActivity.type) || (singleSelection && EContactActivity.types == 7)) {
                    Bundle bundle = new Bundle();
                    bundle.putString("account_id", accountManager.getForeAccountLongNick());
                    bundle.putInt("type", 772);
                    UIPageRouter.startActivityForResult(this, "search_single_select", 1, bundle);
                } else {
                    // Every other case opens the IM search by its intent action, with mode 12.
                    Intent intent = new Intent("com.alibaba.icbu.app.seller.action.ww.search");
                    intent.putExtra("account_id", accountManager.getForeAccountLongNick());
                    intent.putExtra("type", 12);
                    startActivity(intent);

                }

                break;
            case R.id.org_layout:
            case R.id.department_layout:
                // The ids come from tags on the tapped row; a missing tag gives null, which is
                // passed on as is.
                Long enterpriseId = (Long) v.getTag(R.id.enterprise_id);
                Long departmentId = (Long) v.getTag(R.id.department_id);
                Long accountId = (Long) v.getTag(R.id.employee_uid_id);
                EOrgnizationActivity.start(getActivity(), accountId, enterpriseId, departmentId, EContactActivity.type,
                        EContactActivity.multiSelection, EContactActivity.mSrcWWMessage, EContactActivity.tribeId);
                break;
            case R.id.enterprise_join:
                shareEnterpriseJoin();
                break;
            case R.id.staff_layout:
                // The staff row carries its EStaff as the view's plain tag.
                final EStaff staff = (EStaff) v.getTag();
                if (IM.TYPE_TRANSFER_TASK.equals(EContactActivity.type)) {
                    // The confirmation dialog is skipped when the activity is finishing, so the
                    // tap then does nothing.
                    if (!getActivity().isFinishing()) {
                        new CoAlertDialog.Builder(getActivity())
                                .setMainViewResId(R.layout.e_alert)
                                .setTitle(getString(R.string.transfer_task_tip, staff.getFullName()))
                                .setNegativeButton(R.string.aliyw_common_no, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                })
                                .setPositiveButton(R.string.aliyw_common_yes, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        postEvent(staff);
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                    }

                } else if (singleSelection && (EContactActivity.types & 1) != 0) {
                    postEvent(staff);
                } else {
                    // Otherwise the tap toggles the staff member in EContactActivity's shared
                    // selection, and the list is redrawn to show the change.
                    boolean selected = EContactActivity.isStaffAdded(staff);
                    if (selected) {
                        EContactActivity.removeStaff(staff);
                    } else {
                        EContactActivity.addStaff(staff);
                    }
                    staffListAdapter.notifyDataSetChanged();
                }

                break;

        }
    }

    /**
     * Builds the selection as JSON of the form
     * [{"type":0,"contents":[{"employee_id":…,"employee_name":…}]}] and posts it as an
     * EndSelectEvent. If building fails, the error is logged and the event is still posted without
     * selectData.
     */
    private void postEvent(EStaff staff) {
        SelectBottomBar.EndSelectEvent event = new SelectBottomBar.EndSelectEvent();
        try {
            JSONArray result = new JSONArray();
            JSONArray contents = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 0);
            JSONObject content = new JSONObject();
            content.put("employee_id", staff.getStaffId());
            content.put("employee_name", staff.getFullName());
            contents.put(content);
            jsonObject.put("contents", contents);
            result.put(jsonObject);
            event.selectData = result.toString();
        } catch (Exception e) {
            LogUtil.e("organization", e.getMessage(), e);
        }
        MsgBus.postMsg(event);
    }

    private void shareEnterpriseJoin() {
        ShareUtils.openEnterpriseInviteShare(getActivity());
    }

    public void onEventMainThread(OrganizationController.RecentStaffEvent event) {
        // Recent contacts are shown only if the list has rows and an adapter was created in
        // initRecentContacts; otherwise the section stays hidden.
        if (event.staffEntityList != null && event.staffEntityList.size() > 0 && staffListAdapter != null) {
            contactsLayout.setVisibility(View.VISIBLE);
            contactsListView.setVisibility(View.VISIBLE);
            staffListAdapter.setData(event.staffEntityList);
        } else {
            contactsLayout.setVisibility(View.GONE);
            contactsListView.setVisibility(View.GONE);

        }
    }

    /**
     * Replaces the shared required-staff list with the result and gives it to the staff adapter if
     * one exists.
     */
    public void onEventMainThread(OrganizationController.GETMustSelectStaffsEvent event) {
        EContactActivity.mustSelectStaffList.clear();
        EContactActivity.mustSelectStaffList.addAll(event.staffEntityList);
        if (staffListAdapter != null) {
            staffListAdapter.setMustSelectStaffList(EContactActivity.mustSelectStaffList);
        }
    }


    /**
     * Turns each contact picked in search into an EStaff and adds it to the shared selection.
     * Picked tribes are added too, but only entries that are YWTribe objects.
     */
    public void onEventMainThread(SearchSelectEvent event) {
        HashMap<String, AbsContactSearchFeed> contactFeedHashMap = event.selectedContacts;
        if (contactFeedHashMap != null) {
            for (AbsContactSearchFeed feed : contactFeedHashMap.values()) {
                EStaff eStaff = new EStaff();
                eStaff.setOpenAccountId(feed.getOpenAccountId());
                eStaff.setAvatar(feed.getAvatarUrl());
                eStaff.setNick(feed.getContent());
                eStaff.setJob(feed.getPostDes());
                eStaff.setStatus(feed.getStatus());
                eStaff.setStaffId(feed.getEmployeeId());
                EContactActivity.addStaff(eStaff);
            }
            // Only the staff rows are redrawn; added tribes need no change in this fragment.
            if (staffListAdapter != null) {
                staffListAdapter.notifyDataSetChanged();
            }

        }

        HashMap<String, Object> tribeFeedMap = event.selectedYWTribes;
        if (tribeFeedMap != null) {
            for (Object object : tribeFeedMap.values()) {
                if (object instanceof YWTribe) {
                    YWTribe tribe = (YWTribe) object;
                    EContactActivity.addTribe(tribe);
                }
            }
        }

    }

    /**
     * A staff change always sends a new organisation request and marks querying, even if one is
     * already pending.
     */
    public void onEventMainThread(OaNickHelper.StaffChangeEvent event) {
        LogUtil.d("organization", "StaffChangeEvent");

        querying = true;
        organizationController.getEnterpriseAndDepartment(accountManager.getOpenId(), mEmployeeManager.getEnterpriseId(accountManager.getForeAccountLongNick()));
    }

    /**
     * Unlike the other reload paths, this one leaves querying as it is; the result handler still
     * clears it.
     */
    public void onEventMainThread(EnterpriseChangeEvent event) {
        LogUtil.d("organization", "EnterpriseChangeEvent");

        organizationController.getEnterpriseAndDepartment(accountManager.getOpenId(), mEmployeeManager.getEnterpriseId(accountManager.getForeAccountLongNick()));
    }

    public void onEventMainThread(TabChangeEvent event) {
        // Only the contacts tab matters; other tab codes are ignored.
        if (!TextUtils.equals(ModuleCodeInfo.ROOT_CONTACTS.getCode(), event.code)) {
            return;
        }

        // Loads again only if the organisation list is still empty and nothing is pending, for
        // example after an earlier empty result.
        if (orgListAdapter.getItemCount() == 0 && !querying) {
            querying = true;
            organizationController.getEnterpriseAndDepartment(accountManager.getOpenId(), mEmployeeManager.getEnterpriseId(accountManager.getForeAccountLongNick()));
        }
    }
}
