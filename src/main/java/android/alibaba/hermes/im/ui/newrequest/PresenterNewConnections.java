/*
 * Loads pages of recommended new connections on the network queue and turns each row into a
 * checkable contact view model for the fragment. It also merges the contacts the user checked into
 * the contact list. queryNewConnections resets paging to the first page and queryMoreConnections
 * moves to the next one. Both share mPageIndex with the async callbacks, which step the index back
 * when a later page fails or comes back empty. onViewerDestroy clears the viewer, and the success
 * and merge callbacks check for that before touching the UI.
 */
package android.alibaba.hermes.im.ui.newrequest;

import android.alibaba.businessfriends.BusinessFriendsManager;
import android.alibaba.businessfriends.model.ContactsInfo;
import android.alibaba.businessfriends.model.ContactsTag;
import android.alibaba.businessfriends.sdk.biz.BizBusinessFriends;
import android.alibaba.businessfriends.sdk.pojo.NewRecommendConnection;
import android.alibaba.businessfriends.sdk.pojo.NewRecommendConnectionList;
import android.alibaba.hermes.im.fragment.FragmentNewConnections;
import android.alibaba.hermes.im.sdk.biz.BizChat;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.vm.CheckableVM;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.R;

import java.util.ArrayList;
import java.util.List;

public class PresenterNewConnections {

    private FragmentNewConnections mViewer;

    /**
     * Zero-based page number, shared between the request and its callbacks; the server offset is
     * mPageIndex * PAGE_SIZE, so page 2 asks for rows 40 to 59.
     */
    private int mPageIndex = 0;
    private static final int PAGE_SIZE = 20;
    private PageTrackInfo mPageTrackInfo;

    public PresenterNewConnections(FragmentNewConnections viewer, PageTrackInfo pageTrackInfo) {
        this.mViewer = viewer;
        this.mPageTrackInfo = pageTrackInfo;
    }

    /**
     * Always starts from page 0 and shows the refreshing state before loading; notifyTaskFinish is
     * only passed through to setZeroViewVisible.
     */
    public void queryNewConnections(final boolean notifyTaskFinish) {
        mPageIndex = 0;
        mViewer.setRefreshState(true);
        mockNewConnections(notifyTaskFinish);
    }

    /**
     * The index moves forward before the load starts, and the callbacks undo the step on error or
     * on an empty page, so the next call asks for the same offset again.
     */
    public void queryMoreConnections(final boolean notifyTaskFinish) {
        mPageIndex++;
        mockNewConnections(notifyTaskFinish);
    }

    /**
     * doJob and the callbacks read mPageIndex when they run rather than at call time, so they see
     * whatever value the last query or rollback left.
     */
    private void mockNewConnections(final boolean notifyTaskFinish) {
        Async.on(mViewer, new Job<List<CheckableVM<ContactsInfo>>>() {

            @Override
            public List<CheckableVM<ContactsInfo>> doJob() throws Exception {
                // Offset and count are derived from the shared index, for example page 1 gives
                // listNewConnections(20, 20).
                NewRecommendConnectionList newRecommendConnectionList = BizBusinessFriends.getInstance()
                        .listNewConnections(mPageIndex * PAGE_SIZE, PAGE_SIZE);
                if(null != newRecommendConnectionList) {
                    // The latest timestamp is stored as soon as a response arrives, even when its
                    // rows are null.
                    BizChat.getInstance().setNewContactRecommendTime(newRecommendConnectionList.latestTimeStamp);
                    if(null != newRecommendConnectionList.rows) {
                        List<CheckableVM<ContactsInfo>> contactsList = new ArrayList<>(newRecommendConnectionList.rows.size());
                        for(NewRecommendConnection newRecommendConnection : newRecommendConnectionList.rows) {
                            ContactsInfo contactsInfo = new ContactsInfo();
                            // The second argument is the initial checked flag, so every item on
                            // the first page starts checked and items on later pages start
                            // unchecked.
                            CheckableVM<ContactsInfo> contactsInfoCheckableVM = new CheckableVM<ContactsInfo>(contactsInfo,
                                    mPageIndex==0);
                            contactsInfo.setLongId(newRecommendConnection.loginId);
                            ContactsInfo.ContactsBaseInfo baseInfo = contactsInfo.
                                    getContactsBaseInfo();
                            baseInfo.setFullName(newRecommendConnection.displayName);
                            baseInfo.setAvatarUrl(newRecommendConnection.profilePic);
                            baseInfo.setCompanyName(newRecommendConnection.companyName);
                            ContactsTag tag = new ContactsTag();
                            tag.setTagMcmsKey(newRecommendConnection.tagKey);
                            contactsInfo.setMainTag(tag);
                            contactsInfo.setAliId(newRecommendConnection.toAliId);
                            contactsList.add(contactsInfoCheckableVM);
                        }
                        return contactsList;
                    }
                }
                // A null response or null rows gives null, which the success callback counts as
                // zero results.
                return null;
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                // Only later pages are rolled back, so a failed first-page load keeps the index at
                // 0.
                if (mPageIndex > 0) {
                    mPageIndex--;
                }
                mViewer.setRefreshState(false);
                mViewer.showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);
            }
        }).success(new Success<List<CheckableVM<ContactsInfo>>>() {
            @Override
            public void result(List<CheckableVM<ContactsInfo>> result) {
                if(mViewer == null){
                    return;
                }
                // If the view is not ready, the result is dropped and loading restarts from page 0
                // with notifyTaskFinish set to true.
                if (!mViewer.hasViewInitOk()) {
                    queryNewConnections(true);
                    return;
                }
                mViewer.setRefreshState(false);
                // Reports the page index, page size and number of rows received, using 0 when the
                // result is null.
                mViewer.onLoadMoreComplete(mPageIndex, PAGE_SIZE, result == null ? 0 : result.size());
                if (result != null && !result.isEmpty()) {
                    mViewer.setZeroViewVisible(false, notifyTaskFinish);
                    if (mPageIndex == 0) {
                        // Passes a new list so the viewer does not hold the list built in doJob.
                        mViewer.onQueryNewConnections(new ArrayList<CheckableVM<ContactsInfo>>(result));
                    } else {
                        mViewer.onQueryMoreConnections(new ArrayList<CheckableVM<ContactsInfo>>(result));
                    }
                } else {
                    // An empty first page shows the zero view; an empty later page keeps it hidden
                    // and undoes the increment made by queryMoreConnections.
                    if (mPageIndex == 0) {
                        mViewer.setZeroViewVisible(true, notifyTaskFinish);
                    } else {
                        mViewer.setZeroViewVisible(false, notifyTaskFinish);
                        mPageIndex--;
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * Collects the checked view models, shows a toast if none are checked, and otherwise sends
     * their AliIds to mergeToContact with the "NEW_RECOMMEND" source while a loading control is
     * shown.
     */
    public void requestMergeToContact(List<CheckableVM<ContactsInfo>> vms) {

        final List<CheckableVM<ContactsInfo>> checkedList = new ArrayList<CheckableVM<ContactsInfo>>();

        // A null list returns without any toast, while a non-null list with nothing checked gets
        // the selection prompt.
        if(vms == null){
            return;
        }

        for(CheckableVM<ContactsInfo> vm : vms){
            if(vm.isChecked()){
                checkedList.add(vm);
            }
        }

        if (checkedList.isEmpty()) {
            mViewer.showToastMessage(
                    mViewer.getResources().getString(R.string.profile_select_conne),
                    Toast.LENGTH_SHORT);
            return;
        }

        final List<String> aliIds = new ArrayList<>();
        for (CheckableVM<ContactsInfo> vm : checkedList) {
            aliIds.add(vm.getObj().getAliId());
        }

        mViewer.showLoadingControl();

        if (mPageTrackInfo != null) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "tapBtnMerge");
        }
        // Both callbacks hide the loading control and skip the UI if the viewer was destroyed
        // meanwhile; on success the tracked count is the number of ids sent.
        BusinessFriendsManager.getInstance().getContactsManager().mergeToContact("NEW_RECOMMEND",
                aliIds, () -> {
                    if (mViewer != null) {
                        mViewer.dismisLoadingControl();
                        mViewer.onRequestMergeToContact();

                        if (mPageTrackInfo != null) {
                            TrackMap trackMap = new TrackMap("successCount", String.valueOf(aliIds.size()));
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "tapBtnMergeSuccess", trackMap);
                        }
                    }
                }, e -> {
                    if (mViewer != null) {
                        mViewer.dismisLoadingControl();
                        mViewer.showToastMessage(e.getMessage(), Toast.LENGTH_SHORT);

                        if (mPageTrackInfo != null) {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageTrackInfo, "tapBtnMergeFailed");
                        }
                    }
                });
    }


    /**
     * After this the success and merge callbacks find a null viewer and do nothing.
     */
    public void onViewerDestroy() {
        mViewer = null;
    }
}
