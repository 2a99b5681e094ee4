/*
 * Hosts one conversation screen whose target is given as a router string. startActivity puts the
 * router into the intent extra. onCreate (fresh start only) and onNewIntent both pass it to
 * switchConversationList. That method parses the loginId query parameter, converts it to an
 * account id, and adds a SessionFlutterFragment into R.id.container.
 */
package com.taobao.daldafen.module.im.ui.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.UIConsole;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImLog;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.qianniu.module.im.ui.message.SessionFlutterFragment;

public class FlutterConversationActivity extends BaseFragmentActivity {

    /**
     * Intent extra key that carries the router from startActivity to onCreate and onNewIntent.
     */
    public static final String KEY_ROUTER = "extra_router";

    public static void startActivity(Context context, @NonNull String router) {
        if (TextUtils.isEmpty(router)) {
            ImLog.eConv("FlutterConversationActivity", "router is null");
        }
        Intent intent = new Intent(context, FlutterConversationActivity.class);
        intent.putExtra(KEY_ROUTER, router);
        // A non-Activity context such as an Application or Service has no task to launch into, so
        // Android requires FLAG_ACTIVITY_NEW_TASK there and throws without it.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flutter_conversation);
        enableStstusBarTintWithPadded();
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            switchConversationList(getIntent().getStringExtra(KEY_ROUTER));
        }
        QnTrackUtil.updatePageName(this, "Page_multiaccount", "a21ah.8227812");
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Each new intent adds one more fragment to the same container with ft.add, on top of the
        // earlier one rather than replacing it.
        switchConversationList(intent.getStringExtra(KEY_ROUTER));
    }

    private void switchConversationList(String router) {
        // With a null or empty router nothing is added, so the container stays empty.
        if (TextUtils.isEmpty(router)) {
            return;
        }

        Uri uri = Uri.parse(router);
        String loginId = uri.getQueryParameter("loginId");
        String accountId = ImUtils.loginId2EnAliIntLongId(loginId);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        Fragment conversationFragment = SessionFlutterFragment.newInstance(accountId, router);

        if (getIntent() != null) {
            Bundle bundle = new Bundle();
            conversationFragment.setArguments(
                    conversationFragment.getArguments() != null ? conversationFragment.getArguments() : bundle);
        }

        ft.add(R.id.container, conversationFragment);
        ft.show(conversationFragment);
        // Unlike commit(), this does not throw IllegalStateException when the activity state was
        // already saved, as can happen when onNewIntent arrives late.
        ft.commitAllowingStateLoss();
    }

    @Override
    public void openConsole(UIConsole console) {
        console.openMsgBus();
    }
}
