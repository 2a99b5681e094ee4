/*
 * Hosts ContactsFragment in the shared container layout and is reachable through the "contacts"
 * route scheme. It supplies the title from a string resource, builds its page-tracking info once
 * on first request with behavix disabled, and reports false for showing IM notifications on this
 * page.
 */
package android.alibaba.hermes.im.ui.contactlist;

import android.alibaba.hermes.im.ActivityAtmBase;
import android.alibaba.hermes.im.fragment.ContactsFragment;
import android.alibaba.support.analytics.PageTrackInfo;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;

@RouteScheme(scheme_host = "contacts")
public class ContactsActivity extends ActivityAtmBase {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ContactsFragment contactsFragment = new ContactsFragment();
        // Runs on every onCreate call, adding a new ContactsFragment into the common container.
        getSupportFragmentManager().beginTransaction().add(R.id.id_hermes_common_container, contactsFragment).commit();
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_hermes_common_layout;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.messenger_contacts_title);
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Built on first request and cached in the inherited field, so later calls return the same
        // object.
        if(mPageTrackInfo == null){
            mPageTrackInfo = new PageTrackInfo("Contacts", "Z02");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    protected boolean isShowImNotificationInThisPage() {
        return false;
    }
}
