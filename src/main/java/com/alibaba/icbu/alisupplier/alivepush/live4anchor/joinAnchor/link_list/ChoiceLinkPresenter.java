/*
 * Fetches the list of link candidates for a live session and sends a link invite to the one
 * picked, in one of two modes fixed at construction by isCloudFactory: account users or cloud
 * factory cameras. getList and doInvite pick the mode's request, run it through Async with
 * NewLiveUtils.wrapperRequest, and read the "value" key of the response. Results go out through
 * two LiveData fields: ldList gets the parsed candidate list, and ldDoInvite gets an
 * InviteLinkModel for every invite, whether it succeeded or failed. Errors are shown to the user
 * as a toast.
 */
package com.alibaba.icbu.alisupplier.alivepush.live4anchor.joinAnchor.link_list;

import android.content.Context;
import android.nirvana.core.async.Async;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.alibaba.icbu.alisupplier.alivepush.model.AccountLink;
import com.alibaba.icbu.alisupplier.alivepush.model.CameraPullUrlModel;
import com.alibaba.icbu.alisupplier.alivepush.model.ChoiceLinkModel;
import com.alibaba.icbu.alisupplier.alivepush.model.CloudFactoryModel;
import com.alibaba.icbu.alisupplier.alivepush.model.InviteLinkModel;
import com.alibaba.icbu.alisupplier.alivepush.model.LinkInviteResponse;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveApi;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveApi_ApiWorker;
import com.alibaba.icbu.alisupplier.alivepush.network.NewLiveUtils;
import com.alibaba.icbu.alisupplier.alivepush.util.PushUTUtils;

import java.util.List;

/**
 * <p>
 * 选择连麦需要的数据提供者
 * </p>
 */
class ChoiceLinkPresenter {
    /**
     * Holds the candidate list from the last successful fetch; it is left unchanged when a fetch
     * fails or returns no list.
     */
    public MutableLiveData<List<ChoiceLinkModel>> ldList;
    /**
     * Gets one InviteLinkModel per invite attempt; isSuccess tells the observer which branch
     * produced it.
     */
    public MutableLiveData<InviteLinkModel> ldDoInvite;
    private final NewLiveApi newLiveApi = new NewLiveApi_ApiWorker();
    private final String liveUuid;
    private final Context context;
    private final boolean isCloudFactory;

    public ChoiceLinkPresenter(Context context, String liveUuid, boolean isCloudFactory) {
        this.liveUuid = liveUuid;
        this.context = context;
        this.isCloudFactory = isCloudFactory;
        this.ldList = new MutableLiveData<>();
        this.ldDoInvite = new MutableLiveData<>();
    }

    /**
     * Both ids come from the clock at call time, so the tracking event and the request share the
     * same request id.
     */
    private void doAccountLinkInvite(long inviteAliId) {
        long inviteRequestId = System.currentTimeMillis();
        long thisTime = System.currentTimeMillis();

        PushUTUtils.doTrackInviteUserLink(String.valueOf(inviteAliId), String.valueOf(inviteRequestId));
        long finalInviteRequestId = inviteRequestId;
        // The request id is sent to the server and reused in the failure tracking event, so the
        // two can be matched.
        Async.on(() -> NewLiveUtils.wrapperRequest(() -> newLiveApi.doLinkInvite(liveUuid, inviteAliId, finalInviteRequestId), true)
                .parseResponseFromDataKeyAsObject("value", LinkInviteResponse.class))
            .error(err -> {
                PushUTUtils.doTrackInviteUserLinkFailed(String.valueOf(inviteAliId), 1, err.getMessage(), String.valueOf(finalInviteRequestId));
                Toast.makeText(context, err.getMessage(), Toast.LENGTH_SHORT).show();

                // The failure model has no timeout or start time, only the ids needed to identify
                // the attempt.
                InviteLinkModel inviteLinkModel = new InviteLinkModel();
                inviteLinkModel.isSuccess = false;
                inviteLinkModel.inviteAliId = String.valueOf(inviteAliId);
                inviteLinkModel.inviteRequestId = String.valueOf(inviteRequestId);
                inviteLinkModel.linkTraceId = String.valueOf(finalInviteRequestId);

                ldDoInvite.setValue(inviteLinkModel);
            })
            .success(linkInviteResponse -> {
                long timeoutTimestamp = linkInviteResponse.timeoutTimestamp;

                // A missing or non-positive server timeout falls back to 30 * 1000 = 30000; for
                // example, a response with 0 yields 30000.
                if (timeoutTimestamp <= 0) {
                    timeoutTimestamp = 30 * 1000;
                }

                InviteLinkModel inviteLinkModel = new InviteLinkModel();
                inviteLinkModel.isSuccess = true;
                inviteLinkModel.timeoutTimestamp = timeoutTimestamp;
                inviteLinkModel.inviteAliId = String.valueOf(inviteAliId);
                inviteLinkModel.inviteRequestId = String.valueOf(finalInviteRequestId);
                // startTimestamp is the clock value taken before the request, not when the
                // response arrived.
                inviteLinkModel.startTimestamp = thisTime;
                inviteLinkModel.linkTraceId = String.valueOf(inviteRequestId);

                ldDoInvite.setValue(inviteLinkModel);

            }).fireNetworkAsync();
    }

    /**
     * Fetches the camera's pull address instead of sending an account invite; the invite counts as
     * failed unless an RTMP URL comes back.
     */
    private void doFactoryLinkInvite(String inviteId) {
        PushUTUtils.doTrackInviteCloudFactory(inviteId, 1);
        long thisTime = System.currentTimeMillis();
        Async.on(() -> {
            CameraPullUrlModel cameraPullUrlModel = NewLiveUtils.wrapperRequest(() -> newLiveApi.getCameraPullUrl(inviteId), true)
                .parseResponseFromDataKeyAsObject("value", CameraPullUrlModel.class);

            // Throwing inside the task sends a null model or an empty rtmp field down the error
            // branch, with this message in the toast and the tracking event.
            if (cameraPullUrlModel == null || TextUtils.isEmpty(cameraPullUrlModel.rtmp)) {
                throw new Exception("network error,no pull url");
            }

            return cameraPullUrlModel;
        }).error(err -> {
            PushUTUtils.doTrackInviteCloudFactoryFailed(inviteId, 3, err.getMessage());
            Toast.makeText(context, err.getMessage(), Toast.LENGTH_SHORT).show();

            InviteLinkModel inviteLinkModel = new InviteLinkModel();
            inviteLinkModel.isSuccess = false;
            inviteLinkModel.inviteAliId = String.valueOf(inviteId);
            // Unlike the account failure, only the id is set here, because this mode has no
            // request id.
            ldDoInvite.setValue(inviteLinkModel);

        }).success(cameraPullUrlModel -> {

            long timeoutTimestamp = cameraPullUrlModel.timeoutTimestamp;
            if (timeoutTimestamp <= 0) {
                timeoutTimestamp = 30 * 1000;
            }

            InviteLinkModel inviteLinkModel = new InviteLinkModel();
            inviteLinkModel.isSuccess = true;
            inviteLinkModel.timeoutTimestamp = timeoutTimestamp;
            inviteLinkModel.inviteAliId = String.valueOf(inviteId);
            // The whole pull-url model is handed on, so the observer can use its rtmp address.
            inviteLinkModel.cameraPullUrl = cameraPullUrlModel;
            inviteLinkModel.startTimestamp = thisTime;
            ldDoInvite.setValue(inviteLinkModel);

        }).fireNetworkAsync();
    }

    private void getAccountLinkList() {
        Async.on(() -> NewLiveUtils.wrapperRequest(() -> newLiveApi.getAccountLinkList(liveUuid), true)
                .parseResponseFromDataKeyAsObject("value", AccountLink.AccountLinkList.class))
            .error(err -> Toast.makeText(context, err.getMessage(), Toast.LENGTH_SHORT).show())
            .success(linkList -> {
                // A null body or a null user list publishes nothing, so observers keep the
                // previous list.
                if (linkList == null || linkList.userList == null) {
                    return;
                }

                ldList.setValue(ChoiceLinkModel.parseAccountLinkList(linkList.userList));
            }).fireNetworkAsync();
    }

    private void getCloudFactoryList() {
        Async.on(() -> NewLiveUtils.wrapperRequest(() -> newLiveApi.getCloudFactoryList(liveUuid), true)
                .parseResponseFromDataKeyAsObject("value", CloudFactoryModel.class))
            .error(err -> Toast.makeText(context, err.getMessage(), Toast.LENGTH_SHORT).show())
            .success(linkList -> {
                // A null cameraList is skipped the same way as a null account user list.
                if (linkList == null || linkList.cameraList == null) {
                    return;
                }

                ldList.setValue(ChoiceLinkModel.parseCloudFactoryList(linkList.cameraList));
            }).fireNetworkAsync();
    }

    /**
     * In account mode inviteId must be a decimal number, otherwise Long.parseLong throws
     * NumberFormatException before any request or tracking is done.
     */
    public void doInvite(String inviteId) {
        if (this.isCloudFactory) {
            doFactoryLinkInvite(inviteId);
        } else {
            doAccountLinkInvite(Long.parseLong(inviteId));
        }
    }

    /**
     * Fetches the list for the mode chosen at construction; the result arrives later in ldList,
     * not as a return value.
     */
    public void getList() {
        if (this.isCloudFactory) {
            getCloudFactoryList();
        } else {
            getAccountLinkList();
        }
    }
}
