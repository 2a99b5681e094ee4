/*
 * Shows the user's connections as selectable sections above a contact list fragment. onCreate
 * builds the presenter and fragment and starts the group query. The presenter answers through
 * onQueryConnectionGroups, which picks a section. Selecting a section asks the presenter for its
 * contacts, which return through onQueryConnections into the fragment. Most of these steps also
 * send a tracking event for the Connections page.
 */
package android.alibaba.hermes.im.ui.connections;

import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.AliSourcingHermesRouteImpl;
import android.alibaba.hermes.im.ui.contactlist.ContactListFragment;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.selector.ListSectionActivity;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.os.Bundle;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectionsActivity extends ListSectionActivity<ConnectionGroup> implements ContactListFragment.OnContactListListener {
    private ConnectionsPresenter mPresenter;
    private ContactListFragment mContactListFragment;
    /**
     * Section currently shown; it is kept across group reloads so the same section is picked again
     * when it still exists.
     */
    private ConnectionGroup curConnectionGroup;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPresenter = new ConnectionsPresenter(this);
        mContactListFragment = ContactListFragment.newInstance(true);
        mContactListFragment.setOnContactListListener(this);
        // The fragment is attached before the groups query starts, so it already exists when
        // contacts arrive in onQueryConnections.
        getSupportFragmentManager().beginTransaction().add(R.id.activity_container_view, mContactListFragment).commit();

        mPresenter.queryConnectionGroups();
    }

    @Override
    public int getLayoutContent() {
        return R.layout.activity_container;
    }

    /**
     * Keeps the previous selection when an equivalent group is in the new list, otherwise falls
     * back to the first group, which is All in the presenter's order. A null or empty list is
     * still passed to setSections, but no section is switched to.
     */
    public void onQueryConnectionGroups(ArrayList<ConnectionGroup> results) {
        setSections(results);
        if (results != null && results.size() > 0) {
            if (curConnectionGroup != null) {
                ConnectionGroup newConnectionGroup = mPresenter.computeSameConnectionGroup(results, curConnectionGroup);
                if (newConnectionGroup != null) {
                    curConnectionGroup = newConnectionGroup;
                } else {
                    curConnectionGroup = results.get(0);
                }
            } else {
                curConnectionGroup = results.get(0);
            }
            switchSection(curConnectionGroup);
        }
    }

    @Override
    public void onSectionSelected(ConnectionGroup group) {
        // The list is cleared only when moving to a different group, so re-selecting the same
        // section keeps the old rows until the new query returns.
        if (!mPresenter.isSameConnectionGroup(curConnectionGroup, group)) {
            mContactListFragment.clearData();
        }
        curConnectionGroup = group;
        mPresenter.queryConnections(group);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SelectOption",
                new TrackMap("OptionName",curConnectionGroup.getNameOrKey())
                        .addMap("Count",curConnectionGroup.getCount())
        );
    }

    public void onQueryConnections(List<ContactsInfo> results) {
        mContactListFragment.setUnsortedContactList(results);
        if (null != curConnectionGroup){
            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ConnectionsDidAppear",
                    new TrackMap("OptionName",curConnectionGroup.getNameOrKey())
                            .addMap("Count",curConnectionGroup.getCount())
            );
        }
    }

    @Override
    public String getSectionDisplayName(ConnectionGroup group) {
        // Label is the name followed by the count, for example a group named Merged with count 12
        // shows as Merged(12).
        return group.getName() + "(" + group.getCount() + ")";
    }

    @Override
    public void onDestroy() {
        // Clears the presenter's viewer reference before the activity is torn down, so the
        // presenter's null-viewer checks stop later results from reaching it.
        mPresenter.onViewerDestroy();
        super.onDestroy();
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once on first use and reused for every event; Behavix is switched off for this
        // page.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("Connections");
            mPageTrackInfo.setEnableBehavix(false);
        }
        return mPageTrackInfo;
    }

    @Override
    public boolean onSearchClick() {
        AliSourcingHermesRouteImpl.jumpToPageContactSearch(this);
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Search");
        return true;
    }

    @Override
    public boolean onContactItemClick(ContactsInfo info, int position) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "SelectConnection",
                new TrackMap("personLongId", info.getLongId())
        );
        return false;
    }

    @Override
    public void onSectionShowing() {
        super.onSectionShowing();
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "OptionsViewDidAppear" );
    }
}
