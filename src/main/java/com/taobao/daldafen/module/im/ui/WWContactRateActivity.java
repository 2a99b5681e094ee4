/*
 * Shows a screen with an action bar, whose back action closes it, and a CoStatusLayout set to
 * status 2. startActivity puts the account id under "key_account_id" and the nick under KEY_NICK,
 * though onCreate reads neither extra.
 */
package com.taobao.daldafen.module.im.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.app.seller.R;
import com.taobao.codetrack.sdk.util.ReportUtil;
import com.taobao.qui.component.CoStatusLayout;

public class WWContactRateActivity extends BaseFragmentActivity {

    public static final String KEY_NICK = "nick";

    ActionBar  mActionBar;
    CoStatusLayout statusLayout;

    static {
        ReportUtil.by(-1024895863);
    }

    /**
     * Builds the launch intent and starts it with a plain startActivity, so no result comes back
     * to the caller.
     */
    public static void startActivity(Context context, String accountId, String nick) {
        Intent intent = new Intent(context, WWContactRateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("key_account_id", accountId);
        bundle.putString(KEY_NICK, nick);
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jdy_frag_ww_rate);
        mActionBar = (ActionBar) findViewById(R.id.actionbar);
        statusLayout = (CoStatusLayout) findViewById(R.id.status_layout);
        // This is a fixed status value; onCreate sets no other status.
        statusLayout.setStatus(2);
        // performAction is overridden so the back action just finishes this activity.
        mActionBar.setHomeAction(new ActionBar.ReturnAction(this){

            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }
}
