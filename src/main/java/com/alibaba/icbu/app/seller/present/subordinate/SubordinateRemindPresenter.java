/*
 * Runs the network calls for the subordinate-remind screen as AsyncTasks and passes the results
 * back to SubordinateRemindActivity in onPostExecute. Each task reads the logged-in account's
 * access token, or uses an empty string when no account is logged in, then calls
 * ApiManagerMission. Anything thrown during the call becomes a null response. Only the list
 * request is guarded against overlap, through isRunning; the remind and ignore calls have no such
 * guard. After onDestroy clears the viewer, finishing tasks skip all viewer callbacks.
 */
package com.alibaba.icbu.app.seller.present.subordinate;

import android.alibaba.member.sdk.biz.BizMember;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.alibaba.support.vm.CheckableVM;
import android.widget.Toast;

import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission;
import com.alibaba.icbu.app.seller.sdk.api.ApiManagerMission_ApiWorker;
import com.alibaba.icbu.app.seller.sdk.pojo.SubordinateRemind;
import com.alibaba.icbu.app.seller.sdk.response.GetRemindSubordinateList;
import com.alibaba.icbu.app.seller.sdk.response.SimpleResponse;
import com.alibaba.icbu.app.seller.util.func.ALFunc;
import com.alibaba.intl.android.graphics.AsyncTask;
import com.alibaba.intl.android.network.exception.InvokeException;

import java.util.ArrayList;
import java.util.List;

public class SubordinateRemindPresenter
{
    private SubordinateRemindActivity viewer;
    private ApiManagerMission mApiManagerMission;
    /**
     * Set from the start of a list request until its onPostExecute, so a page load and a refresh
     * cannot overlap. A call dropped by this guard gets no callback at all.
     */
    private boolean isRunning = false;

    public SubordinateRemindPresenter(SubordinateRemindActivity viewer)
    {
        this.viewer = viewer;
        mApiManagerMission = new ApiManagerMission_ApiWorker();
    }

    public void requestRemindedSubordinateList(final int startRow)
    {
        if (isRunning) return;

        isRunning = true;
        new AsyncTask<Void, Void, OceanServerResponse<GetRemindSubordinateList>>()
        {
            @Override
            protected OceanServerResponse<GetRemindSubordinateList> doInBackground(Void... params)
            {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                String accessToken = loginAccountInfo == null ? "" : loginAccountInfo.accessToken;

                OceanServerResponse<GetRemindSubordinateList> result = null;
                try
                {
                    result = mApiManagerMission.getRemindSubordinateList(accessToken, startRow);
                }
                catch (Throwable throwable)
                {
                    // Any failure, including runtime errors, leaves result null, which
                    // onPostExecute reports as a network error.
                    throwable.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<GetRemindSubordinateList> response)
            {
                super.onPostExecute(response);

                // Cleared on every outcome, before the viewer check.
                isRunning = false;
                if (viewer != null)
                {
                    viewer.dismissDialogLoading();
                    // A null response shows the network-error view, and a non-200 code only shows
                    // the server's error message as a toast. A 200 response with a null body or a
                    // parse exception calls nothing further, so the current list stays unchanged.
                    if (response == null)
                    {
                        viewer.onRequestRemindedSubordinateListNetError();
                    }
                    else if (200 != response.responseCode)
                    {
                        viewer.showToastMessage(response.errorMsg, Toast.LENGTH_SHORT);
                    }
                    else
                    {
                        try
                        {
                            GetRemindSubordinateList body = response.getBody(GetRemindSubordinateList.class);
                            if (body != null)
                            {
                                List<SubordinateRemind> remindList = body.getRemindList();
                                ArrayList<CheckableVM<SubordinateRemind>> resultList = new ArrayList<>();
                                if (remindList != null)
                                {
                                    for (SubordinateRemind remind : remindList)
                                    {
                                        String status = remind.getStatus();
                                        // Rows in status "new" or "portion" start checked, which
                                        // is the same rule the activity's validate uses to allow
                                        // remind-all. Any other status starts unchecked. A null
                                        // remindList still calls back with an empty list, so a
                                        // refresh at row 0 clears the screen.
                                        resultList.add(new CheckableVM<>(remind, "new".equals(status) || "portion".equals(status)));
                                    }
                                }

                                viewer.onRequestRemindedSubordinateList(startRow, resultList);
                            }
                        }
                        catch (InvokeException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.execute(2);

    }

    public void requestDoSubordinateRemindAll()
    {
        // Remind-all sends the literal account id "all", and success closes the activity.
        requestDoSubordinateRemindInternal("all", new ALFunc()
        {
            @Override
            public void call()
            {
                viewer.onRequestDoSubordinateRemindAll();
            }
        });
    }

    public void requestDoSubordinateRemind(final CheckableVM<SubordinateRemind> subordinateRemindVM)
    {
        // A single remind sends the row's account id as a string. On success, the activity marks
        // that same view model finished.
        requestDoSubordinateRemindInternal(String.valueOf(subordinateRemindVM.getObj().getRemindAccountId()), new ALFunc()
        {
            @Override
            public void call()
            {
                viewer.onRequestDoSubordinateRemind(subordinateRemindVM);
            }
        });
    }

    /**
     * Shared by the single and remind-all paths. Only a 200 response whose body reports success
     * runs successFunc, and a body that reports failure shows its error message. A null or non-200
     * response, a null body or a parse error ends silently once the loading is dismissed.
     */
    private void requestDoSubordinateRemindInternal(final String remindAccountId, final ALFunc successFunc)
    {
        new AsyncTask<Void, Void, OceanServerResponse<SimpleResponse>>()
        {
            @Override
            protected OceanServerResponse<SimpleResponse> doInBackground(Void... params)
            {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                String accessToken = loginAccountInfo == null ? "" : loginAccountInfo.accessToken;

                OceanServerResponse<SimpleResponse> result = null;
                try
                {
                    result = mApiManagerMission.doSubordinateRemind(accessToken, remindAccountId, null);
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<SimpleResponse> response)
            {
                super.onPostExecute(response);

                if (viewer != null)
                {
                    viewer.dismissDialogLoading();
                    if (response != null && 200 == response.responseCode)
                    {
                        try
                        {
                            SimpleResponse body = response.getBody(SimpleResponse.class);
                            if (body != null)
                            {
                                if (body.getSuccess())
                                {
                                    if (successFunc != null)
                                        successFunc.call();
                                }
                                else
                                {
                                    viewer.showToastMessage(body.getErrorMessage(), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        catch (InvokeException e)
                        {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }.execute(2);
    }

    /**
     * Asks the server to ignore all missions of the given type. On success, the activity closes
     * through onRequestDoIgnoreSubordinateRemind, and a failed body shows its error message as a
     * toast.
     */
    public void requestDoIgnoreSubordinateRemind(final String missionType)
    {
        new AsyncTask<Void, Void, OceanServerResponse<SimpleResponse>>()
        {
            @Override
            protected OceanServerResponse<SimpleResponse> doInBackground(Void... params)
            {
                AccountInfo loginAccountInfo = BizMember.getInstance().getLoginAccountInfo();
                String accessToken = loginAccountInfo == null ? "" : loginAccountInfo.accessToken;

                OceanServerResponse<SimpleResponse> result = null;
                try
                {
                    result = mApiManagerMission.ignoreMission(accessToken, missionType);
                }
                catch (Throwable throwable)
                {
                    throwable.printStackTrace();
                }

                return result;
            }

            @Override
            protected void onPostExecute(OceanServerResponse<SimpleResponse> response)
            {
                super.onPostExecute(response);

                if (viewer != null)
                {
                    viewer.dismissDialogLoading();
                    if (response != null && 200 == response.responseCode)
                    {
                        try
                        {
                            SimpleResponse body = response.getBody(SimpleResponse.class);
                            if (body != null)
                            {
                                if (body.getSuccess(false))
                                {
                                    viewer.onRequestDoIgnoreSubordinateRemind();
                                }
                                else
                                {
                                    viewer.showToastMessage(body.getErrorMessage(), Toast.LENGTH_SHORT);
                                }
                            }
                        }
                        catch (InvokeException e)
                        {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.execute(2);
    }

    public void onDestroy()
    {
        // Every onPostExecute checks the viewer, so tasks still running when the activity is
        // destroyed end without calling it. The tasks themselves are not cancelled.
        viewer = null;
    }
}
