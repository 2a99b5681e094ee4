/*
 * Loads the manager's mission list and sends requests to ignore a mission. Each runs on an
 * AsyncTask: the background step reads the logged-in account's access token and calls
 * ApiManagerMission, and the UI step reports back to ManagerMissionListActivity. List results are
 * wrapped as one MissionItemVM per MissionItem before the viewer gets them. Both task kinds share
 * the viewer reference, and onDestroy clears it so later results are dropped. List loads also
 * share a running flag, a start row and a sequence counter, which together make an older load's
 * result stale once a newer one starts.
 */
package com.alibaba.icbu.app.seller.present.managermission;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.present.managermission.vm.MissionItemVM;
import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission;
import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.pojo.MissionItem;
import com.alibaba.icbu.app.seller.sdk.response.GetManagerMissionList;
import com.alibaba.icbu.app.seller.sdk.response.SimpleResponse;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;

import java.util.ArrayList;

public class ManagerMissionListPresenter {

    /**
     * Set in the constructor and nulled by onDestroy; every UI step checks it before calling into
     * the activity.
     */
    private ManagerMissionListActivity viewer;
    private ApiManagerMission mApiManagerMission;

    public ManagerMissionListPresenter(ManagerMissionListActivity viewer) {
        this.viewer = viewer;
        mApiManagerMission = new ApiManagerMission_ApiWorker();
    }

    /**
     * Only one list load runs at a time. A call for the same startRow while a load is running is
     * dropped, not queued; a call for another startRow replaces it and the older result is ignored.
     */
    private boolean isRunning = false;
    private int mRunningStartRow;
    /**
     * Incremented by each load that starts, and each task keeps its own copy. Example: load(0)
     * takes seq 1 and load(20) takes seq 2; when the first task finishes, 1 != 2, so its result is
     * discarded.
     */
    private int mLoadSeq = 0;
    void loadMissionList(final int startRow) {
        if (isRunning && startRow == mRunningStartRow) return;
        isRunning = true;
        mRunningStartRow = startRow;
        final int seq = ++mLoadSeq;

        new AsyncTask<Void, Void, OceanServerResponse<GetManagerMissionList>>() {
            @Override
            protected OceanServerResponse<GetManagerMissionList> doInBackground(Void... voids) {
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                // With no logged-in account the request is still sent, carrying an empty token.
                String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
                OceanServerResponse<GetManagerMissionList> res = null;
                try {
                    res = mApiManagerMission.getManagerMissionList(accessToken, startRow);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<GetManagerMissionList> res) {
                super.onPostExecute(res);
                // A stale task returns before touching isRunning or the loading dialog; the newer
                // task resets both when it finishes.
                if (seq != mLoadSeq) return;
                isRunning = false;
                if (viewer == null) return;
                viewer.dismissDialogLoading();
                if (res == null) {
                    viewer.onLoadMissionListNetError();
                    return;
                }
                // A non-200 reply shows the server's error text as a short toast and leaves the
                // shown list as it was.
                if (200 != res.responseCode) {
                    viewer.showToastMessage(res.errorMsg, Toast.LENGTH_SHORT);
                    return;
                }

                try {
                    GetManagerMissionList mmlr = res.getBody(GetManagerMissionList.class);
                    // A missing body or missing list ends here without telling the viewer; the
                    // loading dialog was already dismissed above.
                    if (mmlr == null) return;
                    ArrayList<MissionItem> pojos = mmlr.getMissionList();
                    if (pojos == null)  return;
                    ArrayList<MissionItemVM> vms = new ArrayList<>();
                    for (MissionItem pojo : pojos) {
                        vms.add(new MissionItemVM(pojo));
                    }
                    // The startRow of this request is handed back together with the converted
                    // items.
                    viewer.onLoadMissionData(startRow, vms);
                } catch (InvokeException e) {
                    e.printStackTrace();
                    viewer.onLoadMissionListNetError();
                }
            }
        }.execute(2);
    }

    /**
     * Sends the mission's type as the key to ignore. On success the viewer gets the same vm back,
     * and a reply with success false shows its error message. No sequence guard applies here, so
     * several ignore requests can run at once.
     */
    public void requestIgnoreMission(final MissionItemVM vm) {
        new AsyncTask<Void, Void, OceanServerResponse<SimpleResponse>>() {

            @Override
            protected OceanServerResponse<SimpleResponse> doInBackground(Void... params) {
                AccountInfo accountInfo = BizMember.getInstance().getLoginAccountInfo();
                String accessToken = accountInfo == null ? "" : accountInfo.accessToken;
                OceanServerResponse<SimpleResponse> res = null;
                try {
                    // The read of the type from vm sits inside the try, so a null wrapped item
                    // also ends as a null result.
                    res = mApiManagerMission.ignoreMission(accessToken, vm.getObj().getMissionType());
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
                return res;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<SimpleResponse> res) {
                super.onPostExecute(res);
                if (viewer == null) return;
                viewer.dismissDialogLoading();
                if (res == null) {
                    // 网络异常
                    return;
                }
                if (200 != res.responseCode) {
                    // 服务端异常
                    return;
                }

                try {
                    SimpleResponse simpleResponse = res.getBody(SimpleResponse.class);
                    if (simpleResponse == null) {
                        // 本地Pojo解析异常
                        return;
                    }
                    if (simpleResponse.getSuccess(false)) {
                        viewer.onRequestIgnoreMission(vm);
                    } else {
                        viewer.showToastMessage(simpleResponse.getErrorMessage(), Toast.LENGTH_SHORT);
                    }
                } catch (InvokeException e) {
                    e.printStackTrace();
                }
            }
        }.execute(2);
    }

    /**
     * Running tasks are not cancelled. Their UI steps find a null viewer and return without
     * touching the activity.
     */
    public void onDestroy() {
        viewer = null;
    }
}
