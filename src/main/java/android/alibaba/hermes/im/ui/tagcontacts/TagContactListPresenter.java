/*
 * Loads the contacts for one tag off the UI thread and reports them to TagContactListActivity.
 * queryContactsByTagKey shows a loading dialog and runs the tag query on the database queue
 * through Async, bound to the viewer. On completion it dismisses the dialog, and on success it
 * passes the list to onQueryContactsByTagKey.
 */
package android.alibaba.hermes.im.ui.tagcontacts;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsTag;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;

public class TagContactListPresenter {
    private TagContactListActivity mViewer;

    public TagContactListPresenter(TagContactListActivity activity) {
        mViewer = activity;
    }

    public void queryContactsByTagKey(ContactsTag tag) {
        mViewer.showDialogLoading();
        Async.on(mViewer,
            () -> BusinessFriendsManager.getInstance().getContactsManager().queryContactsByTag(tag) )
            .complete(() -> {
                mViewer.dismissDialogLoading();
            })
            .success(data -> {
                mViewer.onQueryContactsByTagKey(data);
            })
            .fire(Queues.obtainDatabaseQueue());
    }

    public void onViewerDestroy() {
        // Called from the activity's onDestroy, so the presenter no longer holds the destroyed
        // activity.
        mViewer = null;
    }
}
