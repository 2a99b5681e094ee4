/*
 * Host screen that places the quick-phrase settings fragment in its frame and forwards activity
 * results to it. The start methods build an intent carrying an optional account id and,
 * optionally, the name of an event class. init copies that class name into the fragment's
 * arguments, so the fragment can post an instance of it after data has changed.
 */
package com.taobao.daldafen.module.im.ui.quickphrase;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.utils.StringUtils;
import com.alibaba.icbu.app.seller.R;

public class WWQuickPhraseSettingActivity extends BaseFragmentActivity {

    private static final String TAG = "WWQuickPhraseSettingActivity";
    /**
     * Holds the same literal as the fragment's argument key, so the two must stay equal.
     */
    private static final String KEY_EVENT_NOTIFY_WHEN_DATA_CHANGED = "k";

    private Fragment currentFragment;

    public static void start(Context context, String accountId) {
        start(context, accountId, null);
    }

    /**
     * The class is passed by name; the fragment later loads it with Class.forName, builds it with
     * its no-arg constructor and casts it to MsgRoot.
     */
    public static void start(Context context, String accountId, Class<?> notifyEventClass) {
        context.startActivity(getStartIntent(context, accountId, notifyEventClass));
    }

    private static Intent getStartIntent(Context context, String accountId, Class<?> notifyEventClass) {
        Intent intent = new Intent(context, WWQuickPhraseSettingActivity.class);
        // A null account id leaves the extra absent; the fragment reads this extra from the
        // activity's intent under the same literal key.
        if (accountId != null) {
            intent.putExtra("key_account_id", accountId);
        }

        if (notifyEventClass != null) {
            intent.putExtra(KEY_EVENT_NOTIFY_WHEN_DATA_CHANGED, notifyEventClass.getName());
        }
        return intent;
    }

    public void init() {
        setContentView(R.layout.jdy_activity_ww_common_word);
        String extEvtNotifyWhenDataChanged = getIntent().getStringExtra(KEY_EVENT_NOTIFY_WHEN_DATA_CHANGED);
        currentFragment = WWQuickPhraseSettingFragment.instance();

        // Arguments are set only when a class name was given, and before the commit, because the
        // fragment reads them in its onCreate.
        if (StringUtils.isNotEmpty(extEvtNotifyWhenDataChanged)) {
            Bundle initArg = new Bundle();
            initArg.putString(KEY_EVENT_NOTIFY_WHEN_DATA_CHANGED, extEvtNotifyWhenDataChanged);
            currentFragment.setArguments(initArg);
        }
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame, currentFragment);
        ft.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The fragment launches the editor through this activity, so results land here and must be
        // passed on by hand.
        currentFragment.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }
}
