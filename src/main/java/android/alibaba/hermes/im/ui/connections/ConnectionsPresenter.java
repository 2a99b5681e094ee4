/*
 * Builds the section groups for the connections screen and loads each group's contacts. Group
 * construction reads all connection contacts and all tags on the database queue, then hands an
 * ordered list back to the viewer. The All, Merged and Unmerged groups carry their contacts in
 * memory, while tagged groups (type 3) fetch theirs from the database when selected.
 * onViewerDestroy clears the viewer, after which the null checks stop results reaching the
 * activity.
 */
package android.alibaba.hermes.im.ui.connections;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.support.util.CollectionUtil;
import android.content.Context;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.android.sourcingbase.SourcingBase;
import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ConnectionsPresenter {
    private ConnectionsActivity mViewer;

    public ConnectionsPresenter(ConnectionsActivity activity) {
        mViewer = activity;

        // The sync is started here and is not waited on before queryConnectionGroups runs.
        BusinessFriendsManager.getInstance().getContactsManager().syncContacts();
    }

    public void queryConnectionGroups() {
        mViewer.showDialogLoading();

        // Splitting runs on the database queue because it also queries tags; success passes the
        // grouped result to onQueryConnectionGroups.
        Async.on(mViewer, () -> splitConnections(BusinessFriendsManager.getInstance().getContactsManager().getAllConnectionContacts()))
                .complete(() -> {
                    mViewer.dismissDialogLoading();
                })
                .success(this::onQueryConnectionGroups)
                .fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Intermediate result of splitConnections; tagged groups are keyed by getTagMcmsKey() so each
     * key yields at most one group.
     */
    private static class ConnectionGroups {
        ConnectionGroup mAllConnectionGroup;
        ConnectionGroup mMergedConnectionGroup;
        ConnectionGroup mUnmergedConnectionGroup;
        HashMap<String, ConnectionGroup> mTagConnectionGroups = new HashMap<>();
    }

    /**
     * Type numbers: 0 all, 1 merged, 2 unmerged, 3 tagged. Each contact goes into All and into
     * exactly one of Merged or Unmerged, decided by isMergedToContact(). Example: contacts A
     * (merged) and B (not merged) give All=[A,B], Merged=[A], Unmerged=[B]. Tagged groups start
     * empty here, and their contacts are loaded later in queryConnections.
     */
    private ConnectionGroups splitConnections(List<ContactsInfo> connections) {
        ConnectionGroups groups = new ConnectionGroups();
        Context context = SourcingBase.getInstance().getApplicationContext();
        // 全部connections
        groups.mAllConnectionGroup = new ConnectionGroup(0,
                context.getString(R.string.profile_notes_information_connections));
        groups.mAllConnectionGroup.getContactsInfoList().addAll(connections);

        groups.mMergedConnectionGroup = new ConnectionGroup(1,
                context.getResources().getString(R.string.profile_merged));

        groups.mUnmergedConnectionGroup = new ConnectionGroup(2,
                context.getResources().getString(R.string.profile_unmerged));

        // 遍历所有的Connections，设置merged和unmerged类型的联系人
        for (ContactsInfo contactsInfo : connections) {
            if (contactsInfo.isMergedToContact()) {
                groups.mMergedConnectionGroup.getContactsInfoList().add(contactsInfo);
            } else {
                groups.mUnmergedConnectionGroup.getContactsInfoList().add(contactsInfo);
            }
        }

        List<ContactsTag> tags = BusinessFriendsManager.getInstance().getContactsManager().queryAllTags();
        for (ContactsTag tag : tags) {
            // Only BUSINESS tags become sections, and a later tag whose key is already in the map
            // is skipped, so the first one wins.
            if (TextUtils.equals("BUSINESS", tag.getTagType()) &&
                    groups.mTagConnectionGroups.get(tag.getTagMcmsKey()) == null) {
                // type 3: tagged connections
                ConnectionGroup group = new ConnectionGroup(3, tag.getDisplayValue());
                group.setTag(tag);

                groups.mTagConnectionGroups.put(tag.getTagMcmsKey(), group);
            }
        }
        return groups;
    }

    private void onQueryConnectionGroups(ConnectionGroups groups) {
        if (groups == null) {
            return;
        }

        ArrayList<ConnectionGroup> results = new ArrayList<>();

        // 需要从头到尾的展示联系人分组，因此按照一定的顺序(ALL->MERGED->UNMERGED->TAGGED)排列联系人
        if (groups.mAllConnectionGroup != null) {
            results.add(groups.mAllConnectionGroup);
        }

        if (groups.mMergedConnectionGroup != null) {
            results.add(groups.mMergedConnectionGroup);
        }

        if (groups.mUnmergedConnectionGroup != null) {
            results.add(groups.mUnmergedConnectionGroup);
        }

        // 最后再添加tagged類型的联系人
        if (groups.mTagConnectionGroups != null) {
            // HashMap values have no defined order, so tagged sections can appear in any order
            // after the three fixed ones.
            results.addAll(groups.mTagConnectionGroups.values());
        }

        if (mViewer != null) {
            mViewer.onQueryConnectionGroups(results);
        }
    }

    public void queryConnections(ConnectionGroup group) {
        if (mViewer == null) {
            return;
        }

        // Types 0 to 2 are answered at once with a new list copied from the group, so the fragment
        // never holds the group's own list. Type 3 queries the database. Any other type has no
        // case and gets no callback.
        switch (group.getType()) {
            case 0:
            case 1:
            case 2:
                mViewer.onQueryConnections(new ArrayList<>(group.getContactsInfoList()));
                break;

            // tagged connections are loaded from the database
            case 3:
                Async.on(mViewer, () -> BusinessFriendsManager.getInstance().getContactsManager().queryContactsByTag(group.getTag()))
                        .success(results ->{
                            mViewer.onQueryConnections(results);
                        })
                        .fire(Queues.obtainDatabaseQueue());

                break;
        }
    }

    public void onViewerDestroy() {
        mViewer = null;
    }

    /**
     * Returns the first candidate that isSameConnectionGroup matches, or null when group is null.
     */
    ConnectionGroup computeSameConnectionGroup(ArrayList<ConnectionGroup> candidates, ConnectionGroup group) {
        if (group == null) {
            return null;
        }

        return CollectionUtil.pickFirst(candidates, (candidate) -> {
            return isSameConnectionGroup(candidate, group);
        });
    }

    /**
     * For types 0 to 2, type alone decides a match, since splitConnections makes one group of
     * each. Type 3 groups match only when both have tags with non-null, equal keys. Example: keys
     * k1 and k1 match, while k1 and null do not.
     */
    boolean isSameConnectionGroup(ConnectionGroup one, ConnectionGroup another) {
        if (one == null || another == null) {
            return false;
        }

        int type = one.getType();
        if  (type != another.getType()) {
            return false;
        }

        if (type == 3) {
            ContactsTag tagOne = one.getTag();
            ContactsTag tagAnother = another.getTag();

            if (tagOne == null || tagAnother == null) {
                return false;
            }

            String tagOneKey = tagOne.getTagMcmsKey();
            String tagAnotherKey = tagAnother.getTagMcmsKey();
            if (tagAnotherKey != null && tagOneKey != null && TextUtils.equals(tagOneKey, tagAnotherKey)) {
                return true;
            }

            return false;
        } else {
            return true;
        }
    }
}
