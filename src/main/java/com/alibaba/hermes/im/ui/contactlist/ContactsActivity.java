/*
 * Opens the contact list from a "contacts" route. It takes the account id from the link's
 * selfAliId query parameter and falls back to the current logged-in account when ImUtils.hasAliId
 * rejects that value. It starts a contact sync for the chosen id and places a ContactsFragment for
 * the same id into the common container. It then sends a monitor event recording the link, the id
 * used, and whether the link supplied the id.
 */
package com.alibaba.hermes.im.ui.contactlist;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;

import android.alibaba.hermes.im.ActivityAtmBase;
import com.alibaba.hermes.im.fragment.ContactsFragment;
import com.alibaba.icbu.app.seller.R;
import com.alibaba.newcontact.NewContactManager;
import com.alibaba.openatm.util.ImUtils;

@RouteScheme(scheme_host = "contacts")
public class ContactsActivity extends ActivityAtmBase {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String selfAliId = null;
        // The activity can be started without a data URI, and then only the fallback id is used.
        if (getIntent() != null && getIntent().getData() != null) {
            selfAliId = getIntent().getData().getQueryParameter("selfAliId");
        }
        boolean hasSelfAliId = ImUtils.hasAliId(selfAliId);
        if (!hasSelfAliId) {
            selfAliId = MemberInterface.getInstance().getCurrentAccountAlid();
        }

        // 开始同步
        NewContactManager.getInstance(selfAliId).sync();

        // The fragment gets the same id that was just synced, so the list and the sync refer to
        // one account.
        ContactsFragment fragment = ContactsFragment.newInstance(selfAliId);
        getSupportFragmentManager().beginTransaction().add(R.id.id_hermes_common_container, fragment).commit();

        // hasSelfAliId records whether the link supplied a usable id, not whether the final id is
        // valid.
        ImUtils.monitorUT("ImContactsCreateMonitor", new TrackMap("schemaUrl", getIntent() != null ? getIntent().getDataString() : "")
                .addMap("selfAliId", selfAliId)
                .addMap("hasSelfAliId", hasSelfAliId));
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created on the first call and cached in the inherited field, so later calls return the
        // same object.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean enableFacebookLifecycleCallback() {
        return false;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_contacts_title);
    }

    @Override
    public int getLayoutContent() {
        // This layout must contain id_hermes_common_container, because onCreate adds the fragment
        // into it.
        return R.layout.activity_hermes_common_layout;
    }
}
