/*
 * Presenter that runs a business card fragment's data requests and reports results back to that
 * fragment. Tag lookups run on the database queue and availability checks on the network queue.
 * Contact merges go through the contacts manager with separate success and error callbacks. Each
 * callback first checks the stored fragment reference, which onViewerDestroy clears, so results
 * that arrive after destroy are dropped.
 */
package android.alibaba.hermes.im.profile.presenter;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.hermes.im.profile.fragment.FragmentBusinessCard;
import android.alibaba.im.common.api.BizBusinessCard;
import android.alibaba.im.common.model.AvailableAccount;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import java.util.Collections;

public class BusinessCardFragmentViewer {
    /**
     * Set by the constructor and nulled by onViewerDestroy; callbacks must test it before use.
     */
    private FragmentBusinessCard mViewer;

    public BusinessCardFragmentViewer(FragmentBusinessCard viewer) {
        this.mViewer = viewer;
    }

    /**
     * Tags are read off the calling thread and the result is passed to onQueryTags.
     */
    public void queryTagsByLongId(String userId) {
        Async.on(mViewer, () -> BusinessFriendsManager.getInstance().getContactsManager().queryTags(userId))
                .success(result -> {
                    if (mViewer != null) {
                        mViewer.onQueryTags(result);
                    }
                }).fire(Queues.obtainDatabaseQueue());
    }

    /**
     * Runs synchronously on the caller's thread, unlike the other queries here.
     */
    public ContactsInfo queryContactModelByLongId(String longId){
        return BusinessFriendsManager.getInstance().getContactsManager().getContactsByLongId(longId);
    }

    /**
     * The loading control shown here is dismissed in both the success and the error callback, so
     * any new outcome path must dismiss it too.
     */
    public void requestMergeToContact(String targetContactId, String userId) {
        if (mViewer != null) {
            mViewer.showLoadingControl();
        }
        BusinessFriendsManager.getInstance().getContactsManager().mergeToContact(targetContactId, Collections.singletonList(userId), () -> {
            // Merge successfully
            if (mViewer != null) {
                mViewer.dismisLoadingControl();
                mViewer.onRequestMergeToContact();
            }
        }, e -> {
            if (mViewer != null) {
                mViewer.dismisLoadingControl();
                mViewer.showToast(e.getMessage());
            }
        });
    }

    /**
     * Uses priority 5 on the network queue; whatever account object comes back goes straight to
     * showBlockDialog.
     */
    public void checkAccountIsBlocked(final String accountId) {
        Async.on(mViewer, new Job<AvailableAccount>() {
            @Override
            public AvailableAccount doJob() throws Exception {
                return BizBusinessCard.getInstance().checkAccountAvailable(accountId);
            }
        }).success(new Success<AvailableAccount>() {
            @Override
            public void result(AvailableAccount account) {
                if (mViewer != null) {
                    mViewer.showBlockDialog(account);
                }
            }
        }).setPriority(5).fire(Queues.obtainNetworkQueue());
    }

    public void onViewerDestroy() {
        mViewer = null;
    }
}
