/*
 * Lists the workgroups of one enterprise and lets the user pick a workgroup, open its members, or
 * search for a staff member or group. onCreate reads the enterprise id, ticket id and title from
 * the launching intent and asks OrganizationController for the groups. The groups arrive as a
 * GetGroupsEvent and are handed to WorkgroupListAdapter. A pick comes either from a row tap,
 * sometimes after a confirmation dialog, or from the search page's result. Either way it is
 * encoded as a JSON string in an EndSelectEvent and posted on MsgBus, and the screen finishes.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.SelectBottomBar;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.controller.OrganizationController;
import com.taobao.daldafen.module.im.domain.Workgroup;
import com.taobao.qui.component.CoAlertDialog;

import java.io.Serializable;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the click listener for its header views and for the row views built by
 * WorkgroupListAdapter, dispatching by view id.
 */
public class WorkGroupListActivity extends BaseFragmentActivity implements View.OnClickListener {
    TextView title;
    RelativeLayout search;
    RecyclerView listView;
    RelativeLayout imgLeft;
    RelativeLayout imgRight;
    StatusLayout statusLayout;
    /**
     * Both ids default to 0 when the intent lacks them. enterpriseId selects which groups are
     * loaded, and ticketId is passed on to the member list screen.
     */
    private long enterpriseId, ticketId;
    private String titleContent;
    private WorkgroupListAdapter adapter;
    private AccountManager accountManager = AccountManager.getInstance();
    OrganizationController organizationController = new OrganizationController();

    static {
        ReportUtil.by(-1528306925);
        ReportUtil.by(-1201612728);
    }

    /**
     * Passes the ids and the title as extras. A null or empty title makes the screen fall back to
     * a default string. FLAG_ACTIVITY_NEW_TASK is needed when the context is not an Activity.
     */
    public static void start(Context context, long userId, long enterpriseId, long ticketId, String title) {
        Intent intent = new Intent(context, WorkGroupListActivity.class);
        intent.putExtra("key_user_id", userId);
        intent.putExtra(EContactActivity.ENTERPRISE_ID, enterpriseId);
        intent.putExtra(EContactActivity.TICKET_ID, ticketId);
        intent.putExtra(EContactActivity.TITLE, title);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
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
        enterpriseId = getIntent().getLongExtra(EContactActivity.ENTERPRISE_ID, 0);
        ticketId = getIntent().getLongExtra(EContactActivity.TICKET_ID, 0);
        titleContent = getIntent().getStringExtra(EContactActivity.TITLE);
        // View setup must come before the request, because the GetGroupsEvent handler uses
        // statusLayout and the adapter.
        initView();
        organizationController.getWorkgroups(enterpriseId);
    }

    private void initView() {
        statusLayout.setVisibility(View.GONE);
        imgRight.setVisibility(View.GONE);
        imgLeft.setOnClickListener(this);
        search.setOnClickListener(this);

        if (TextUtils.isEmpty(titleContent)) {
            title.setText(getResources().getString(R.string.select_transfer_task_member));
        } else {
            title.setText(titleContent);
        }
        listView.setLayoutManager(new LinearLayoutManager(this){
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The adapter starts with a null list, shown as zero rows, until the groups event arrives.
        adapter = new WorkgroupListAdapter(this, null, this);
        listView.setAdapter(adapter);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(OrganizationController.GetGroupsEvent event) {
        List<Workgroup> groups = event.groups;
        // On a null or empty list the no-group tip is shown and the method returns before setData,
        // so the adapter keeps whatever it showed before.
        if (groups == null || groups.size() == 0) {
            statusLayout.setStatus(LoadStatus.NO_RESULT);
            statusLayout.setVisibility(View.VISIBLE);
            statusLayout.setNoResultTip(getString(R.string.has_no_group));
            return;
        }
        statusLayout.setVisibility(View.GONE);
        adapter.setData(groups);
    }

    @SuppressWarnings("unused")
    public void onEventMainThread(SelectBottomBar.EndSelectEvent event) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("EContactFragment", "onActivityResult " + requestCode);
        // Request code 1 is the one onClick uses when it opens the search_single_select page.
        // Other codes and results other than RESULT_OK are ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) { //查找成员的返回结果
                    SelectBottomBar.EndSelectEvent endSelectEvent = new SelectBottomBar.EndSelectEvent();
                    // The search page returns the picked object under key_object and its kind
                    // under key_type. The cast below depends on that kind.
                    Serializable serializable = data.getSerializableExtra("key_object");
                    int type = data.getIntExtra("key_type", 0);
                    try {
                        JSONArray jsonArray = new JSONArray();
                        JSONArray contents = new JSONArray();
                        JSONObject jsonObject = new JSONObject();
                        JSONObject content = new JSONObject();
                        // Each key_type value maps to an output type and a set of content fields.
                        // 512 gives type 1 with employee id, name and group id. 4 gives type 0
                        // without the group id. 256 gives type 2 with group id and name. Any other
                        // value leaves jsonObject without a type, so selectData becomes
                        // [{"contents":[{}]}].
                        if (512 == type) {
                            EStaff eStaff = (EStaff) serializable;
                            jsonObject.put("type", 1);
                            content.put("employee_id", eStaff.getStaffId());
                            content.put("employee_name", eStaff.getFullName());
                            content.put("group_id", eStaff.getGroupId());
                        }  else if (4 == type) {
                            EStaff eStaff = (EStaff) serializable;
                            jsonObject.put("type", 0);
                            content.put("employee_id", eStaff.getStaffId());
                            content.put("employee_name", eStaff.getFullName());
                        } else if (256 == type) {
                            Workgroup workgroup = (Workgroup) serializable;
                            jsonObject.put("type", 2);
                            content.put("group_id", workgroup.getGroupId());
                            content.put("group_name", workgroup.getGroupName());
                        }
                        contents.put(content);
                        jsonObject.put("contents", contents);
                        jsonArray.put(jsonObject);
                        endSelectEvent.selectData = jsonArray.toString();
                    } catch (Exception e) {
                        // A failed cast or a JSON error is logged, and the event is still posted
                        // with selectData left unset.
                        LogUtil.e("organization", e.getMessage(), e);
                    }

                    MsgBus.postMsg(endSelectEvent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.img_left) {
            finish();
        } else if (id == R.id.edittext_search) {
            // The search page is opened for a result under request code 1, which onActivityResult
            // handles.
            Bundle data = new Bundle();
            data.putString("account_id", accountManager.getForeAccountLongNick());
            data.putInt("type", 768);
            UIPageRouter.startActivityForResult(this, "search_single_select", 1, data);
        } else if (id == R.id.name) {
            final Workgroup group = (Workgroup) v.getTag();
            // A direct pick happens only when multi-selection is off and bit 4 of
            // EContactActivity.types is set. For example, types 6 has that bit and types 2 does
            // not. Every other case asks for confirmation first.
            if (!EContactActivity.multiSelection && (EContactActivity.types & 4) != 0) {
                postEvent(group);
            } else {
                // The dialog is skipped while the activity is finishing, because Android cannot
                // show a dialog on a window that is being torn down.
                if (!isFinishing()) {
                    new CoAlertDialog.Builder(this).setMainViewResId(R.layout.e_alert).setTitle(this.getString(R.string.transfer_task_tip, group.getGroupName())).setNegativeButton(R.string.aliyw_common_no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.aliyw_common_yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Confirming posts the pick, and postEvent also finishes this screen.
                            postEvent(group);
                            dialog.dismiss();
                        }
                    }).show();
                }
            }
        } else if (id == R.id.member) {
            // The tag holds the Workgroup bound to the tapped member view. Its group id goes to
            // the member list together with ticketId, EContactActivity.type and the title.
            Workgroup workgroup = (Workgroup) v.getTag();
            WorkGroupMemberListActivity.start(this, userId, workgroup.getGroupId(), ticketId, EContactActivity.type, titleContent);
        }
    }

    private void postEvent(Workgroup workgroup){
        // Produces the same JSON as the 256 case in onActivityResult. For example:
        // [{"type":2,"contents":[{"group_id":7,"group_name":"Ops"}]}]. It then posts the event and
        // closes the screen.
        SelectBottomBar.EndSelectEvent endSelectEvent = new SelectBottomBar.EndSelectEvent();
        try {
            JSONArray jsonArray = new JSONArray();
            JSONArray contents = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", 2);
            JSONObject content = new JSONObject();
            content.put("group_id", workgroup.getGroupId());
            content.put("group_name", workgroup.getGroupName());
            contents.put(content);
            jsonObject.put("contents", contents);
            jsonArray.put(jsonObject);
            endSelectEvent.selectData = jsonArray.toString();
        } catch (Exception e) {
            LogUtil.e("organization", e.getMessage(), e);
        }
        MsgBus.postMsg(endSelectEvent);
        finish();
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc().openMsgBus();
    }
}
