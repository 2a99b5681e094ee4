/*
 * Activity with a send-message button that opens a P2P chat for an account id. start passes the id
 * as the key_account_id extra. onCreate reads it, falls back to the foreground account's long nick
 * when it is null or empty, and wires the action bar's home action to finish.
 */
package com.taobao.daldafen.module.im.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.widget.ActionBar;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.mobileim.conversation.YWConversationType;
import com.taobao.daldafen.module.im.ui.openim.chat.ChatActivity;

public class MyDeviceInfoActivity extends BaseFragmentActivity implements View.OnClickListener {
    String accountId;

    ActionBar actionBar;

    public static void start(Context context, String accountId) {
        Intent intent = new Intent(context, MyDeviceInfoActivity.class);
        intent.putExtra("key_account_id", accountId);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, since
        // there is no existing task to join.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_device);
        actionBar = (ActionBar) findViewById(R.id.actionbar);
        findViewById(R.id.send_msg_btn).setOnClickListener(this);
        // Because of the fallback below, a caller may omit the extra and still get the current
        // foreground account.
        accountId = getIntent().getStringExtra("key_account_id");
        if (accountId == null || accountId.isEmpty()) {
            accountId = CoreApiImpl.getInstance().getAccountBehalfImpl().getForeAccountLongNick();
        }
        init();
    }

    private void init() {
        actionBar.setHomeAction(new ActionBar.ReturnAction(this) {
            @Override
            public void performAction(View view) {
                finish();
            }
        });
    }

    @Override
    protected void openConsole(UIConsole console) {

    }

    @Override
    public void onClick(View view) {
        // Passes accountId for both of ChatActivity.start's id arguments, using the id resolved in
        // onCreate.
        ChatActivity.start(this, accountId, accountId, YWConversationType.P2P);
    }
}
