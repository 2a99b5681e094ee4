/*
 * Builds the two tag groups shown by TagsActivity. Constructing the presenter calls syncContacts
 * on the contacts manager. queryTags shows a loading dialog, then on the database queue fetches
 * all tags and sorts them into a custom group and a business group. It dismisses the dialog on
 * completion and hands the groups to onRequestTags on success. onDestroy and onViewerDestroy both
 * clear the viewer reference.
 */
package android.alibaba.hermes.im.ui.tags;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.model.TagGroup;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.text.TextUtils;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class TagsPresenter {
    private TagsActivity mViewer;

    public TagsPresenter(TagsActivity activity) {
        mViewer = activity;
        // A contact sync is requested every time a presenter is created, before any query is made.
        BusinessFriendsManager.getInstance().getContactsManager().syncContacts();
    }

    public void onDestroy() {
        mViewer = null;
    }


    public void queryTags() {
        mViewer.showDialogLoading();
        Async.on(mViewer,
            () -> {
                List<ContactsTag> tagList = BusinessFriendsManager.getInstance().getContactsManager()
                    .queryAllTags();
                ArrayList<TagGroup> groupList = new ArrayList<>();
                // The groups are created and added first, custom then business, so the result
                // always has exactly these two entries in this order, even when one is empty.
                TagGroup customGroup = new TagGroup();
                customGroup.setGroupName(mViewer.getString(R.string.profile_notes_information_custom_tags));
                groupList.add(customGroup);
                TagGroup businessGroup = new TagGroup();
                businessGroup.setGroupName(mViewer.getString(R.string.profile_notes_information_business_tags));
                groupList.add(businessGroup);
                for (ContactsTag tag : tagList) {
                    // TextUtils.equals handles a null type, and tags whose type is neither value
                    // join no group. For example, types CUSTOM, BUSINESS, CUSTOM and null give
                    // custom 2, business 1, and one tag dropped.
                    if (TextUtils.equals("CUSTOM", tag.getTagType())) {
                        customGroup.getTags().add(tag);
                    } else if (TextUtils.equals("BUSINESS", tag.getTagType())) {
                        businessGroup.getTags().add(tag);
                    }
                }
                return groupList;
        }).complete(() -> {
            mViewer.dismissDialogLoading();
        }).success(data -> {
            mViewer.onRequestTags(data);
        }).fire(Queues.obtainDatabaseQueue());
    }

    public void onViewerDestroy() {
        mViewer = null;
    }
}
