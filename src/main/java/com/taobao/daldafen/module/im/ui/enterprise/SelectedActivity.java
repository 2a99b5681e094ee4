/*
 * Lists the staff and tribes already chosen elsewhere, taken from the static lists staffEntityList
 * and tribes, which must be filled before the activity starts. onCreate shows or hides each
 * section, or shows an empty status, depending on which lists have entries. Delete buttons in the
 * rows send their item, held in the view tag, to onClick. onClick builds a new list without that
 * item for the adapter, updates the counts and visibility, and posts a DeleteSelectEvent on
 * MsgBus. It never removes anything from the static lists itself.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.base.EStaff;
import com.alibaba.icbu.alisupplier.bizbase.base.constant.LoadStatus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgBus;
import com.alibaba.icbu.alisupplier.bizbase.base.eventbus.MsgRoot;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.StatusLayout;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.module.im.ui.adapter.StaffListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 已经选择的人(部落)展示
 *
 */
public class SelectedActivity extends BaseFragmentActivity implements View.OnClickListener {
    LinearLayout staffLayout;
    LinearLayout tribeLayout;
    RecyclerView staffListView;
    RecyclerView tribeListView;
    TextView title;
    TextView staffText;
    TextView tribeText;
    RelativeLayout imgLeft;
    RelativeLayout imgRight;
    StatusLayout statusLayout;
    ScrollView contentLayout;
    private StaffListAdapter staffListAdapter;
    private TribeListAdapter tribeListAdapter;
    /**
     * Static and shared across instances, and read only in onCreate, so changes made after the
     * screen opens are not shown.
     */
    public static List<EStaff> staffEntityList = new ArrayList<EStaff>();
    public static List<YWTribe> tribes = new ArrayList<YWTribe>();
    private AccountManager accountManager = AccountManager.getInstance();
    protected static final int REQUEST_SCAN = 0x1;

    static {
        ReportUtil.by(875152274);
        ReportUtil.by(-1201612728);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected);
        staffLayout = (LinearLayout) findViewById(R.id.staff_layout);
        tribeLayout = (LinearLayout) findViewById(R.id.tribe_layout);
        staffListView = (RecyclerView) findViewById(R.id.staff_list);
        tribeListView = (RecyclerView) findViewById(R.id.tribe_list);
        title = (TextView) findViewById(R.id.title);
        staffText = (TextView) findViewById(R.id.staff_text);
        tribeText = (TextView) findViewById(R.id.tribe_text);
        imgLeft = (RelativeLayout) findViewById(R.id.img_left);
        imgRight = (RelativeLayout) findViewById(R.id.img_right);
        statusLayout = (StatusLayout) findViewById(R.id.layout_status);
        contentLayout = (ScrollView) findViewById(R.id.content_layout);
        title.setText(getString(R.string.selected));
        imgRight.setVisibility(View.GONE);
        imgLeft.setOnClickListener(this);
        // Vertical scrolling is turned off so both lists scroll together inside the outer
        // ScrollView.
        staffListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        // The activity is passed as the click listener, so the rows' delete buttons reach onClick.
        staffListAdapter = new StaffListAdapter(this, accountManager.getForeAccountLongNick(), staffEntityList, this, false, false, true);
        staffListView.setAdapter(staffListAdapter);

        tribeListView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        tribeListAdapter = new TribeListAdapter(this, tribes, this, false, true);
        tribeListView.setAdapter(tribeListAdapter);

        // The four branches cover every mix of empty and non-empty lists. For example, 2 staff and
        // 0 tribes shows the staff section titled with 2 and hides the tribe section.
        if (staffEntityList.size() == 0 && tribes.size() == 0) {
            statusLayout.setStatus(LoadStatus.NO_RESULT);
            statusLayout.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        } else if (staffEntityList.size() > 0 && tribes.size() == 0) {
            staffText.setText(getString(R.string.selected_staff, String.valueOf(staffEntityList == null ? 0 : staffEntityList.size())));
            staffLayout.setVisibility(View.VISIBLE);
            tribeLayout.setVisibility(View.GONE);
        } else if (staffEntityList.size() == 0 && tribes.size() > 0) {
            tribeText.setText(getString(R.string.selected_tribe, String.valueOf(tribes == null ? 0 : tribes.size())));
            staffLayout.setVisibility(View.GONE);
            tribeLayout.setVisibility(View.VISIBLE);
        } else if (staffEntityList.size() > 0 && tribes.size() > 0) {
            staffText.setText(getString(R.string.selected_staff, String.valueOf(staffEntityList == null ? 0 : staffEntityList.size())));
            tribeText.setText(getString(R.string.selected_tribe, String.valueOf(tribes == null ? 0 : tribes.size())));
            staffLayout.setVisibility(View.VISIBLE);
            tribeLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.delete_staff) {
            // The row stores its EStaff in the tag, so the clicked view carries the entry to
            // remove.
            EStaff staff = (EStaff) v.getTag();
            List<EStaff> staffEntities = new ArrayList<EStaff>();
            List<EStaff> entities = staffListAdapter.getData();
            if (staff != null) {
                for (EStaff s : entities) {
                    // Every entry whose open account id matches the clicked staff is left out of
                    // the new list.
                    if (s.getOpenAccountId() != staff.getOpenAccountId()) {
                        staffEntities.add(s);
                    }
                }
            }
            staffListAdapter.setData(staffEntities);
            // The empty status appears only when both the staff and the tribe lists are empty;
            // otherwise only the staff section is updated.
            if (staffEntities.size() == 0 && (tribeListAdapter.getData() == null || tribeListAdapter.getData().size() == 0)) {
                statusLayout.setStatus(LoadStatus.NO_RESULT);
                statusLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                if (staffEntities.size() != 0) {
                    staffText.setText(getString(R.string.selected_staff, String.valueOf(staffEntities.size())));
                } else if (staffEntities.size() == 0) {
                    // The staff header is hidden while tribes remain visible.
                    staffLayout.setVisibility(View.GONE);
                }
            }

            SelectedActivity.DeleteSelectEvent event = new SelectedActivity.DeleteSelectEvent();
            // Only staff is set, so listeners can tell a staff deletion from a tribe one by which
            // field is null.
            event.staff = staff;
            MsgBus.postMsg(event);
        } else if (id == R.id.delete_tribe) {
            YWTribe tribe = (YWTribe) v.getTag();
            List<YWTribe> tribeList = new ArrayList<YWTribe>();
            List<YWTribe> tribes = tribeListAdapter.getData();
            if (tribes != null) {
                for (YWTribe s : tribes) {
                    // Keeps each tribe whose id differs from the clicked one; the new list
                    // replaces the adapter data below.
                    if (s.getTribeId() != tribe.getTribeId()) {
                        tribeList.add(s);
                    }
                }
            }
            tribeListAdapter.setData(tribeList);
            // Same rule as for staff: the status view appears only when both lists are empty.
            if ((staffListAdapter.getData() == null || staffListAdapter.getData().size() == 0) && tribeList.size() == 0) {
                statusLayout.setStatus(LoadStatus.NO_RESULT);
                statusLayout.setVisibility(View.VISIBLE);
                contentLayout.setVisibility(View.GONE);
            } else {
                if (tribeList.size() != 0) {
                    tribeText.setText(getString(R.string.selected_tribe, String.valueOf(tribeList.size())));
                } else if (tribeList.size() == 0) {
                    tribeLayout.setVisibility(View.GONE);
                }
            }

            SelectedActivity.DeleteSelectEvent events = new SelectedActivity.DeleteSelectEvent();
            // Only tribe is set; staff stays null.
            events.tribe = tribe;
            MsgBus.postMsg(events);
        } else if (id == R.id.img_left) {
            finish();
        }
    }

    /**
     * Posted once per deletion, with exactly one of staff or tribe filled in.
     */
    public static class DeleteSelectEvent extends MsgRoot {
        public EStaff staff;
        public YWTribe tribe;

        static {
            ReportUtil.by(-1877716063);
        }
    }

    @Override
    protected void openConsole(UIConsole console) {
        console.openMsgBus();
        console.openIoc();
    }
}
