/*
 * Routed screen for the "contact_net_search" and "contact_add" hosts that acts on an "operate"
 * value from the intent extras. View-profile mode forwards to the member profile page through
 * IcbuProfileUtils and finishes at once, without adding a fragment. Add mode, the default when the
 * value is missing, slides up and puts WWAddContactSearchFragment into the content view. The
 * static helpers build the intents for both modes, and finish() plays the slide-down exit only in
 * add mode.
 */
package com.taobao.daldafen.module.im.ui.profile;

import android.alibaba.track.base.model.TrackMap;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.alibaba.icbu.alisupplier.bizbase.base.ui.base.BaseFragmentActivity;
import com.alibaba.icbu.alisupplier.coreapi.CoreApiImpl;
import com.alibaba.icbu.alisupplier.coreapi.account.IAccount;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.openatm.util.ImUtils;
import com.taobao.daldafen.common.track.QnTrackUtil;
import com.taobao.daldafen.icbu.im.profile.IcbuProfileUtils;

@RouteScheme(scheme_host = {"contact_net_search", "contact_add"})
public class WWContactProfileActivity extends BaseFragmentActivity {

    // The two values read from ARG_KEY_OPERATE; any other value leaves the screen empty.
    public static final int ARG_VALUE_OPERATE_VIEW_PROFILE = 1;
    public static final int ARG_VALUE_OPERATE_ADD_SIGILE = 2;
    public static final String ARG_KEY_CONTACT_ID = "key_contact_id";
    public static final String ARG_KEY_OPERATE = "operate";
    public static final String FRAG_TAG_ADD_SINGLE = "frag_add_single";
    private FragmentManager mFragmentManager;
    private int operate;
    private String selfAliId;

    // Without a bundle, one is built with add mode and the account id under "key_account_id". A
    // caller's bundle is used as is, so one without "operate" still falls back to add mode in
    // onCreate.
    public static void startAddContact(Context context, String selfAliId, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent openSessionIntent = new Intent(context, WWContactProfileActivity.class);
        if (bundle == null) {
            bundle = new Bundle();
            bundle.putInt(ARG_KEY_OPERATE, ARG_VALUE_OPERATE_ADD_SIGILE);
            bundle.putString("key_account_id", selfAliId);
            openSessionIntent.putExtras(bundle);
        }
        openSessionIntent.putExtras(bundle);
        // A non-Activity context cannot start an activity without FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            openSessionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(openSessionIntent);
    }

    /**
     * Opens the profile of the contact (its IM user id) as the account (a long nick) sees it.
     */
    public static void startContactProfile(Context context, String accountId, String contactId, Bundle bundle) {
        if (context == null) {
            return;
        }
        Intent intent = getContactProfileIntent(context, accountId, contactId, bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The intent of this screen that opens the contact's profile; the caller's bundle is added to
     * its extras.
     */
    public static Intent getContactProfileIntent(Context context, String accountId, String contactId, Bundle bundle) {
        Intent intent = new Intent(context, WWContactProfileActivity.class);
        // The caller's extras go in first, so the mode, account and contact put below replace any
        // same-named keys from that bundle.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.putExtra(ARG_KEY_OPERATE, ARG_VALUE_OPERATE_VIEW_PROFILE);
        intent.putExtra("key_account_id", accountId);
        intent.putExtra(ARG_KEY_CONTACT_ID, contactId);
        return intent;
    }

    @Override
    public void setSystemBar() {
        enableStstusBarTintWithPadded();
    }

    @Override
    public void finish() {
        super.finish();
        // Set after super.finish() so it replaces the exit animation; only the add flow gets the
        // slide-down out.
        if (operate == ARG_VALUE_OPERATE_ADD_SIGILE) {
            overridePendingTransition(R.anim.fake_anim, R.anim.translate_bottom_out);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //兼容多个fragment的回调
        for (Fragment fragment : mFragmentManager.getFragments()) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImUtils.monitorUT("WWContactProfileActivityV38", new TrackMap("case", "onCreate"));
        // Default before reading extras, so a routed launch with no extras opens the add search.
        operate = ARG_VALUE_OPERATE_ADD_SIGILE;
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            operate = bundle.getInt(ARG_KEY_OPERATE, ARG_VALUE_OPERATE_ADD_SIGILE);
            selfAliId = bundle.getString("selfAliId");
        }

        // Routed launches may carry the self id only as a "selfAliId" query parameter on the
        // intent data.
        if (TextUtils.isEmpty(selfAliId) && getIntent().getData() != null) {
            selfAliId = getIntent().getData().getQueryParameter("selfAliId");
        }

        mFragmentManager = getSupportFragmentManager();
        String tag = null;
        Fragment fragment = null;
        switch (operate) {
            case ARG_VALUE_OPERATE_VIEW_PROFILE: {
                // The profile is its own page: open it for the contact and close this one.
                String accountId = bundle != null ? bundle.getString("key_account_id") : null;
                String contactId = bundle != null ? bundle.getString(ARG_KEY_CONTACT_ID) : null;
                // When no account matches the given id, the current account is used.
                IAccount account = CoreApiImpl.getInstance().getAccountBehalfImpl().getAccount(accountId);
                if (account == null) {
                    account = CoreApiImpl.getInstance().getAccountBehalfImpl().getCurrentAccount();
                }
                IcbuProfileUtils.jumpToMemberProfile(account, this, contactId, null, "WWContactProfileActivity");
                // Returning here skips adding a fragment and the page tracking below.
                finish();
                return;
            }
            case ARG_VALUE_OPERATE_ADD_SIGILE: {
                // -1 is passed as the exit animation with the bottom slide-in as the enter.
                overridePendingTransition(R.anim.translate_bottom_in, -1);
                // The extras bundle, possibly null, becomes the fragment's arguments.
                fragment = WWAddContactSearchFragment.newInstance(selfAliId, bundle);
                tag = FRAG_TAG_ADD_SINGLE;
                break;
            }
        }

        if (fragment != null) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.replace(android.R.id.content, fragment, tag);
            // Committed even if state was already saved, accepting that the transaction may be
            // lost.
            transaction.commitAllowingStateLoss();
        }

        QnTrackUtil.updatePageName(this, "Page_profile", "a2141.7770327");
    }
}
