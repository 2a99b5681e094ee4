/*
 * Shows an "add" menu page with three entries: scan a code, share an enterprise invitation, and
 * create a group through the contact picker. onCreate binds the three rows and the back button to
 * this activity as the click listener, and onClick picks the action by view id. The scan entry
 * opens the routed scan page for a result tagged with REQUEST_SCAN. onActivityResult then passes
 * the returned string and the foreground account's user id to an IScanService looked up from
 * ServiceManager.
 */
package com.taobao.daldafen.module.im.ui.enterprise;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.icbu.alisupplier.api.im.IM;
import com.alibaba.icbu.alisupplier.api.system.IScanService;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.router.UIPageRouter;
import com.alibaba.icbu.alisupplier.system.service.ServiceManager;
import com.alibaba.icbu.alisupplier.utils.LogUtil;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.core.account.manager.AccountManager;
import com.taobao.daldafen.core.account.manager.EmployeeManager;
import com.taobao.daldafen.module.im.utils.ShareUtils;

public class AddActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code given to the routed scan page; onActivityResult matches on it to recognise the
     * scan result.
     */
    protected static final int REQUEST_SCAN = 1;

    private AccountManager accountManager = AccountManager.getInstance();
    private EmployeeManager mEmployeeManager = EmployeeManager.getInstance();
    RelativeLayout tribeayout;
    RelativeLayout scanLayout;
    RelativeLayout joinLayout;

    TextView title;
    RelativeLayout imgRight;
    RelativeLayout imgLeft;

    static {
        ReportUtil.by(94600456);
        ReportUtil.by(-1201612728);
    }

    /**
     * A context that is not an Activity has no task to launch into, so FLAG_ACTIVITY_NEW_TASK is
     * added in that case only.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, AddActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add);
        tribeayout = findViewById(R.id.tribe_layout);
        scanLayout = findViewById(R.id.scan_layout);
        joinLayout = findViewById(R.id.join_layout);
        title = findViewById(R.id.title);
        imgRight = findViewById(R.id.img_right);
        imgLeft = findViewById(R.id.img_left);
        tribeayout.setOnClickListener(this);
        scanLayout.setOnClickListener(this);
        joinLayout.setOnClickListener(this);
        title.setText(getString(R.string.aliyw_common_add));
        // The right action is hidden; the left image acts as back and is wired to onClick below.
        imgRight.setVisibility(View.GONE);
        imgLeft.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Dispatches on the clicked view's id; ids that match none of the four branches do
        // nothing.
        if (id == R.id.img_left) {
            finish();

        } else if (id == R.id.scan_layout) {
            UIPageRouter.startActivityForResult(this, "common_scan", REQUEST_SCAN, null);

        } else if (id == R.id.join_layout) {
            shareEnterpriseJoin();

        } else if (id == R.id.tribe_layout) {
            // Records the click event first, then opens the contact picker in create-group mode
            // with no extra argument.
            QnTrackUtil.ctrlClick("Page_message", "a2141.7631765", "button-newgroup");
            EContactActivity.start(this, IM.TYPE_CREATE_TRIBE, null);
        }
    }

    private void shareEnterpriseJoin() {
        ShareUtils.openEnterpriseInviteShare(this);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.d("AddActivity", "onActivityResult " + requestCode);

        // Only a RESULT_OK from the scan request is handled; any other result code, such as a
        // cancel, does nothing.
        if (requestCode == AddActivity.REQUEST_SCAN) {
            switch (resultCode) {
                case RESULT_OK:
                    String result = data.getStringExtra("SCAN_RESULT");
                    long foreAccountUserId = accountManager.getForeAccountUserId();
                    // Handling of the scanned text is delegated to the scan service; if no service
                    // is registered, the result is dropped without notice.
                    IScanService service = ServiceManager.getInstance().getService(IScanService.class);
                    if (service != null) {
                        service.onScanResult(this, result, foreAccountUserId);
                    }
                    break;
            }
        }
    }


    @Override
    protected void openConsole(UIConsole console) {
        console.openIoc();
    }
}
