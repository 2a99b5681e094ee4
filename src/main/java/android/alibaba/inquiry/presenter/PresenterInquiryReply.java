/*
 * Presenter for the reply screen that loads the reply template list and a single template's
 * content, then hands each result back to the bound activity. Both requests follow the same order.
 * They check the viewer, show the loading dialog, and run a job on the network queue that calls
 * the API with the current account's access token. In the success or error callback they re-check
 * the viewer, dismiss the dialog, and then either deliver the data or show a toast. onDestory
 * clears the viewer, so callbacks that arrive later are dropped by isUnableViewer.
 */
package android.alibaba.inquiry.presenter;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.activity.ActivityInquiryReply;
import android.alibaba.inquiry.sdk.api.ApiMessage;
import android.alibaba.inquiry.sdk.api.ApiMessage_ApiWorker;
import android.alibaba.inquiry.sdk.pojo.TemplateContentData;
import android.alibaba.inquiry.sdk.pojo.TemplateListData;
import android.alibaba.member.base.MemberInterface;
import android.alibaba.member.sdk.pojo.AccountInfo;
import android.alibaba.support.ocean.OceanServerResponse;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;

import java.util.ArrayList;

/**
 * <p>ApiWorker表示网络请求的生产者</p>
 * <p>本类中，ApiWorker在Queues线程中执行查询</p>
 * <br/>
 * <p>对界面调用的接口方法，均为同步</p>
 * <p>对内部请求的结果，均为异步</p>
 */
public class PresenterInquiryReply {

    // Viewer
    private ActivityInquiryReply mViewer;
    // 消息网络操作
    private ApiMessage mApiMessage;

    /**
     * 构造函数, 绑定界面并创建网络操作
     */
    public PresenterInquiryReply(ActivityInquiryReply viewer) {
        mViewer = viewer;
        // One API instance per presenter; it is called only from inside the background jobs.
        mApiMessage = new ApiMessage_ApiWorker();
    }

    /**
     * 释放界面引用
     */
    public void onDestory() {
        // After this, every pending success or error callback returns early, because
        // isUnableViewer sees a null viewer.
        mViewer = null;
    }

    /**
     * 查询模板的列表
     */
    public void requestTemplateList(final boolean isShowDialog) {
        // 界面用户相关判断
        if (isUnableViewer()) {
            // With no live viewer, no job is fired and no dialog is shown.
            return;
        }

        // 显示进度对话框
        if (isShowDialog) {
            // The same flag decides the dismiss in both callbacks, so the dialog is only dismissed
            // when this call showed it.
            mViewer.showDialogLoading();
        }

        // 切换至非主线程去查询网络，并且处理结果
        Async
                .on(mViewer, new Job<ArrayList<TemplateListData>>() {
                    @Override
                    public ArrayList<TemplateListData> doJob() throws Exception {
                        // 用于查询的Pojo
                        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                        // With no logged-in account the token stays null, and the query is still
                        // sent with it.
                        String mAccessToken = null;
                        if (accountInfo != null) {
                            mAccessToken = accountInfo.accessToken;
                        }
                        // 从网络拉取数据
                        OceanServerResponse response = mApiMessage.queryTemplateList("reply", mAccessToken);
                        // A null response or any code other than 200 becomes a null result, which
                        // success turns into the common error toast; an exception thrown by the
                        // call goes to the error callback instead.
                        if (response != null && response.responseCode == 200) {
                            return response.getListBody(TemplateListData.class);
                        } else {
                            return null;
                        }
                    }
                }).success(new Success<ArrayList<TemplateListData>>() {

                    @Override
                    public void result(ArrayList<TemplateListData> list) {
                        // 界面用户相关判断
                        if (isUnableViewer()) {
                            return;
                        }

                        // 进度对话框关闭
                        if (isShowDialog) {
                            mViewer.dismissDialogLoading();
                        }

                        // 成功主线程更新界面
                        if (list == null) {
                            // Only a null list reaches this branch; an empty list still goes to
                            // onRequestTemplateList.
                            mViewer.showToastMessage(R.string.common_error, 0);
                        } else {
                            mViewer.onRequestTemplateList(list);
                        }
                    }
                }).error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        // 界面用户相关判断
                        if (isUnableViewer()) {
                            return;
                        }

                        // 进度对话框关闭
                        if (isShowDialog) {
                            mViewer.dismissDialogLoading();
                        }

                        // 只是toast错误
                        if (e != null) {
                            mViewer.showToastMessage(e.getMessage(), 0);
                        } else {
                            mViewer.showToastMessage(R.string.common_error, 0);
                        }
                    }
                }).fire(Queues.obtainNetworkQueue());

    }

    /**
     * 查询的模板内容数据
     *
     * @param templateId 模板id
     */
    public void requestTemplateContent(final String templateId) {
        // 界面用户相关判断
        if (isUnableViewer()) {
            return;
        }

        // 显示进度对话框
        mViewer.showDialogLoading();

        // 切换至非主线程去查询网络，并且处理结果
        Async
                .on(mViewer, new Job<TemplateContentData>() {
                    @Override
                    public TemplateContentData doJob() throws Exception {
                        // 用于查询的Pojo
                        AccountInfo accountInfo = MemberInterface.getInstance().getCurrentAccountInfo();
                        String mAccessToken = null;
                        if (accountInfo != null) {
                            mAccessToken = accountInfo.accessToken;
                        }
                        // 从网络拉取数据
                        OceanServerResponse response = mApiMessage.queryTemplateId(templateId, mAccessToken);
                        if (response != null && response.responseCode == 200) {
                            // A 200 response is parsed as TemplateContentData; any other outcome
                            // yields null and the common error toast.
                            return (TemplateContentData) response.getBody(TemplateContentData.class);
                        } else {
                            return null;
                        }
                    }
                }).success(new Success<TemplateContentData>() {

                    @Override
                    public void result(TemplateContentData data) {
                        // 界面用户相关判断
                        if (isUnableViewer()) {
                            return;
                        }

                        // 进度对话框关闭
                        mViewer.dismissDialogLoading();

                        // 成功主线程更新界面
                        if (data == null) {
                            mViewer.showToastMessage(R.string.common_error, 0);
                        } else {
                            mViewer.onRequestTemplateContent(data);
                        }
                    }
                }).error(new android.nirvana.core.async.contracts.Error() {
                    @Override
                    public void error(Exception e) {
                        // 界面用户相关判断
                        if (isUnableViewer()) {
                            return;
                        }

                        // 进度对话框关闭
                        mViewer.dismissDialogLoading();

                        // 只是toast错误
                        if (e != null) {
                            mViewer.showToastMessage(e.getMessage(), 0);
                        } else {
                            mViewer.showToastMessage(R.string.common_error, 0);
                        }
                    }
                }).fire(Queues.obtainNetworkQueue());

    }

    /**
     * 判断界面是否已不可用
     *
     * @return 界面引用为空或界面正在关闭
     */
    public boolean isUnableViewer() {
        // Both conditions matter: the reference is null after onDestory, and isFinishing covers an
        // activity that is closing but not yet released.
        return mViewer == null || mViewer.isFinishing();
    }

    /**
     * 金牌供应商年限的显示图标
     *
     * @param level 年限
     * @return 图标资源id，未知年限时为第1年图标
     */
    public int getGoldYearIcon(int level) {
        // Levels 1 to 20 each map to their own drawable, for example 7 to gold_suppliers_year_7;
        // any other value, such as 0 or 25, matches no case and keeps this first-year default.
        int icon = R.drawable.gold_suppliers_year_1;
        switch (level) {
            case 1:
                icon = R.drawable.gold_suppliers_year_1;
                break;
            case 2:
                icon = R.drawable.gold_suppliers_year_2;
                break;
            case 3:
                icon = R.drawable.gold_suppliers_year_3;
                break;
            case 4:
                icon = R.drawable.gold_suppliers_year_4;
                break;
            case 5:
                icon = R.drawable.gold_suppliers_year_5;
                break;
            case 6:
                icon = R.drawable.gold_suppliers_year_6;
                break;
            case 7:
                icon = R.drawable.gold_suppliers_year_7;
                break;
            case 8:
                icon = R.drawable.gold_suppliers_year_8;
                break;
            case 9:
                icon = R.drawable.gold_suppliers_year_9;
                break;
            case 10:
                icon = R.drawable.gold_suppliers_year_10;
                break;
            case 11:
                icon = R.drawable.gold_suppliers_year_11;
                break;
            case 12:
                icon = R.drawable.gold_suppliers_year_12;
                break;
            case 13:
                icon = R.drawable.gold_suppliers_year_13;
                break;
            case 14:
                icon = R.drawable.gold_suppliers_year_14;
                break;
            case 15:
                icon = R.drawable.gold_suppliers_year_15;
                break;
            case 16:
                icon = R.drawable.gold_suppliers_year_16;
                break;
            case 17:
                icon = R.drawable.gold_suppliers_year_17;
                break;
            case 18:
                icon = R.drawable.gold_suppliers_year_18;
                break;
            case 19:
                icon = R.drawable.gold_suppliers_year_19;
                break;
            case 20:
                icon = R.drawable.gold_suppliers_year_20;
                break;
        }
        return icon;
    }
}
