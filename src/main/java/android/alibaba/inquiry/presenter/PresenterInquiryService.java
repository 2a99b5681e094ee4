/*
 * Coordinates an inquiry (message) list screen: it loads pages of inquiries, deletes them, reports
 * them as spam and fetches a reply-rate summary, handing every result to an IViewer. Delete and
 * spam flows start from a dialog, and the user's choice calls a private request method. Each
 * request is a Job bound to the activity through Async.on and fired on the network queue. Most
 * result callbacks check that the activity still exists and is not finishing before touching the
 * viewer. A status string drives the branching, with "delete" (any case) meaning permanent
 * deletion and "spam" selecting the spam folder.
 */
package android.alibaba.inquiry.presenter;

import android.alibaba.inquiry.R;
import android.alibaba.inquiry.sdk.biz.BizMessage;
import android.alibaba.inquiry.sdk.pojo.InquiryReversionRateEntity;
import android.alibaba.inquiry.sdk.pojo.ListFeedbackSubjectsWithLatestReply;
import android.alibaba.inquiry.sdk.pojo.SubjectInquiry;
import android.alibaba.inquiry.sdk.pojo.SuccessEntity;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.alibaba.support.base.dialog.DialogConfirm;
import android.alibaba.support.base.dialog.DialogSingleChoiceList;
import android.alibaba.track.base.BusinessTrackInterface;
import android.alibaba.track.base.model.TrackMap;
import android.app.Dialog;
import android.content.DialogInterface;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Job;
import android.nirvana.core.async.contracts.Success;
import android.os.Build;
import android.view.View;

/**
 * 询盘业务类
 *
 */

public class PresenterInquiryService {

    // 分页数量
    private final int PAGE_SIZE = 20;

    /**
     * Host activity used for dialogs, string resources, the loading dialog and the liveness
     * checks; the dialog methods dereference it without a null check.
     */
    private ActivityParentBase mContext;
    /**
     * Tracking page for click events; only the dialog button callbacks check it for null before
     * use.
     */
    private PageTrackInfo mPageInfo;
    /**
     * Receiver of every request outcome; callbacks skip it when it is null.
     */
    private IViewer mViewer;


    /**
     * No argument is validated here, so a null context is only caught by the request methods that
     * check it.
     */
    public PresenterInquiryService(ActivityParentBase context, PageTrackInfo pageInfo, IViewer viewer) {
        mContext = context;
        this.mPageInfo = pageInfo;
        this.mViewer = viewer;
    }

    /**
     * 显示删除弹出框
     *
     */
    public void showDeleteInquiryDialog(final SubjectInquiry subjectInquiry, final String status) {
        DialogConfirm dialog = new DialogConfirm(mContext);

        // The confirm button colour is overridden only on API level 23 and above; older devices
        // keep the dialog's default.
        if (android.os.Build.VERSION.SDK_INT >= 23) {
            dialog.setConfirmPositiveColorRes(R.color.colorPrimary);
        }

        // The match ignores case, so "Delete" also gets the permanent-delete text and the
        // "Message_Delete_Forever" event; any other status, including null, gets the ordinary
        // delete notice.
        if("delete".equalsIgnoreCase(status)) {
            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "Message_Delete_Forever", null);

            dialog.setTextContent(mContext.getString(R.string.trash_inquiry_comfirm_delete));
        }else {
            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo, "Message_Delete",null);
            dialog.setTextContent(mContext.getString(R.string.all_inquiries_delete_notice));
        }



        dialog.setConfirmLabel(mContext.getString(R.string.alicall_businesscard_chargedcallyes));
        dialog.setCancelLabel(mContext.getString(R.string.alicall_businesscard_chargecallno));
        dialog.setOnDialogClickListener(new DialogConfirm.OnDialogClickListener() {
            @Override
            public void onDialogClick(int which) {
                // Only the positive button deletes; every other value of which is tracked as a
                // cancel and changes nothing.
                if(which == DialogInterface.BUTTON_POSITIVE) {

                    // 删除回话
                    onDeleteMessageAction(subjectInquiry, status);

                    if (null != mPageInfo) {
                        if("delete".equalsIgnoreCase(status)) {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo.getPageName(), "Delete_Forever_Confirm", null);
                        }else {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo.getPageName(), "Delete_Confirm",null);
                        }
                    }
                }else {
                    if (null != mPageInfo) {
                        if("delete".equalsIgnoreCase(status)) {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo.getPageName(), "Delete_Forever_Cancel", null);
                        }else {
                            BusinessTrackInterface.getInstance().onClickEvent(mPageInfo.getPageName(), "Delete_Cancel", null);
                        }
                    }
                }

            }
        });
        dialog.show();
    }

    /**
     * 回话执行删除时的操作
     *
     * @param subjectInquiry
     */
    private void onDeleteMessageAction(SubjectInquiry subjectInquiry, String status) {
        // subjectInquiry must be non-null. A null or empty sessionList makes the confirmed delete
        // a silent no-op, with no request and no viewer callback.
        if (subjectInquiry.sessionList != null && !subjectInquiry.sessionList.isEmpty()) {
            // More than one session is tracked as a group delete ("groupdel"), exactly one as a
            // single delete ("inquirydel").
            if (subjectInquiry.sessionList.size() > 1) {
                BusinessTrackInterface.getInstance().onClickEvent("Inquirylist", "groupdel", null);
            } else {
                BusinessTrackInterface.getInstance().onClickEvent("Inquirylist", "inquirydel", null);
            }
            // 执行删除
            requestDeleteInquiry(subjectInquiry, status);

            BusinessTrackInterface.getInstance().onClickEvent("Message", "Delete",null);
        }
    }


    /**
     * 删除询盘
     */
    private void requestDeleteInquiry(final SubjectInquiry subjectInquiry, final String status) {

        // Exceptions from BizMessage are caught and logged inside doJob, so a failed delete
        // returns false and reaches the viewer as onRequestDeteleSuccess(false, ...).
        Async.on(mContext, new Job<Boolean>() {
            @Override
            public Boolean doJob() throws Exception {
                boolean result = false;
                try {
                    // The same case-insensitive "delete" test as the dialog picks permanent
                    // deletion; every other status is passed to feedbackMessageDelete.
                    if("delete".equalsIgnoreCase(status)) {
                        result = BizMessage.getInstance().feedbackMessageDeleteForever(subjectInquiry);
                    }else {
                        result = BizMessage.getInstance().feedbackMessageDelete(status, subjectInquiry);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return result;
            }
        }).success(new Success<Boolean>() {
            @Override
            public void result(Boolean isDeleted) {

                // Results that arrive after the activity starts finishing are dropped, so the
                // viewer is never updated for a closing screen.
                if (null == mContext || mContext.isFinishing() || null == mViewer) {
                    return;
                }

                mViewer.onRequestDeteleSuccess(isDeleted, subjectInquiry);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (null == mContext || mContext.isFinishing() || null == mViewer) {
                    return;
                }

                mViewer.onRequestDeteleFailed(e);
            }
        }).fire(Queues.obtainNetworkQueue());
    }

    /**
     * 请求消息列表数据
     *
     * @param pageIndex
     * @param isCustomStatus 状态是否为自定义状态
     */
    public void requestInquiryList(final int pageIndex, final boolean isCustomStatus, final String status, final String keyword) {
        // The check comes before onRequestNetStart, so a finishing activity never receives a start
        // callback without a matching result.
        if (null == mContext || mContext.isFinishing()) {
            // Activity已经销毁，无需进一步处理
            return;
        }

        if (null != mViewer) {
            mViewer.onRequestNetStart();
        }

        Async.on(mContext, new Job<ListFeedbackSubjectsWithLatestReply>() {
            @Override
            public ListFeedbackSubjectsWithLatestReply doJob() throws Exception {
                ListFeedbackSubjectsWithLatestReply listFeedbackSubjectsWithLatestReply = null;
                // Pages are zero-based with 20 items each. For example, pageIndex 0 gives start 0
                // and pageIndex 2 gives start 40.
                int start = pageIndex * PAGE_SIZE;
                String statusStr = null;
                String customStatusInt = null;
                String customStatusStr = null;

                // The status goes into exactly one of three parameters. A custom status becomes
                // customStatusInt. The exact, case-sensitive "unRead" becomes customStatusStr.
                // Anything else becomes statusStr; for example "spam" sets statusStr to "spam",
                // and a null status leaves all three null.
                if (isCustomStatus) {
                    customStatusInt = status;
                } else {
                    if (status != null && status.equals("unRead")) {
                        customStatusStr = status;
                    } else {
                        statusStr = status;
                    }
                }
                // These flags come from the raw status whether or not it is custom, and ignore
                // case, unlike the "unRead" test above.
                boolean isDelete = "delete".equalsIgnoreCase(status);
                boolean isSpam = "spam".equalsIgnoreCase(status);

                // If the request throws, the exception is logged and null is returned, so
                // onRequestInquiryListSuccess can receive null data.
                try {
                    listFeedbackSubjectsWithLatestReply = BizMessage.getInstance().listOnePageSubject(PAGE_SIZE, start, statusStr, customStatusStr, customStatusInt, isDelete, isSpam, keyword);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return listFeedbackSubjectsWithLatestReply;
            }
        }).success(new Success<ListFeedbackSubjectsWithLatestReply>() {
            @Override
            public void result(ListFeedbackSubjectsWithLatestReply listFeedbackSubjectsWithLatestReply) {
                if (null == mContext || mContext.isFinishing() || null == mViewer) {
                    // 相关对象以释放，无需进一步处理
                    return;
                }

                mViewer.onRequestInquiryListSuccess(listFeedbackSubjectsWithLatestReply);
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (null == mContext || mContext.isFinishing() || null == mViewer) {
                    // Activity相关对象以及销毁，无需进一步处理
                    return;
                }

                mViewer.onRequestInquiryListFailed(e);
            }
        }).fire(Queues.obtainNetworkQueue());
    }


    /**
     * 获取询盘举报类型并显示在弹框中
     *
     */
    public void showReportSpamInquiry(final SubjectInquiry subjectInquiry) {
        // The two arrays are parallel: the cause shown at index i maps to the status string at
        // index i of the second array.
        final String[] cause_array = mContext.getResources().getStringArray(R.array.spam_inquiry_cause_str_array);
        final String[] cause_status_array = mContext.getResources().getStringArray(R.array.spam_inquiry_cause_status_str_array);


        final DialogSingleChoiceList reportDialog = new DialogSingleChoiceList(mContext);
        reportDialog.items(cause_array);
        reportDialog.title(mContext.getString(R.string.inquiry_main_search_has_spam_tips));

        reportDialog.setCancelable(true);

        reportDialog.setOnSingleChoiceListener(new DialogSingleChoiceList.OnSingleChoiceListener() {
            @Override
            public void onSelect(Dialog dialog, View view, int which, CharSequence text) {
                // A selection with no matching status entry does nothing, which guards against the
                // status array being shorter than the displayed causes.
                if (null != cause_status_array && which < cause_status_array.length) {
                    requestReportSpamInquiry(subjectInquiry, cause_status_array[which]);
                }
            }
        });

        reportDialog.show();
    }

    /**
     * 申诉询盘
     *
     */
    private void requestReportSpamInquiry(final SubjectInquiry subjectInquiry, final String status) {
        // A null inquiry returns before the tracking event and the loading dialog, so no dialog is
        // left showing.
        if (null == subjectInquiry) return;

        BusinessTrackInterface.getInstance().onClickEvent("Message", "spam_choose", new TrackMap("status", status));
        // The loading dialog opened here is dismissed by whichever callback runs, but only while
        // the activity is not finishing.
        mContext.showDialogLoading();

        Async.on(mContext, new Job<SuccessEntity>() {
            @Override
            public SuccessEntity doJob() throws Exception {
                // Unlike the list and delete jobs, there is no try/catch here, so any exception
                // thrown by getMarkSpam leaves doJob.
                return BizMessage.getInstance().getMarkSpam(status, subjectInquiry);
            }
        }).success(new Success<SuccessEntity>() {
            @Override
            public void result(SuccessEntity successEntity) {
                if (null != mContext && !mContext.isFinishing()) {
                    mContext.dismissDialogLoading();
                    if (null != mViewer) {
                        mViewer.onRequestReportSpamInquirySuccess(successEntity, subjectInquiry);
                    }
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (null != mContext && !mContext.isFinishing()) {
                    mContext.dismissDialogLoading();
                    if (null != mViewer) {
                        mViewer.onRequestReportSpamInquiryFailed(e);
                    }
                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }


    /**
     * 获取询盘回复率
     *
     */
    public void requestInquiryReversionRate() {
        // Only a null context is rejected; unlike requestInquiryList, a finishing activity still
        // starts the request, and its success result is then dropped by the check below.
        if (null == mContext) return;

        Async.on(mContext, new Job<InquiryReversionRateEntity>() {
            @Override
            public InquiryReversionRateEntity doJob() throws Exception {
                return BizMessage.getInstance().getResponseRateSummary();
            }
        }).success(new Success<InquiryReversionRateEntity>() {
            @Override
            public void result(InquiryReversionRateEntity successEntity) {
                // The viewer receives the summary only while the activity is alive; IViewer has no
                // failure callback for this request.
                if (null != mContext && !mContext.isFinishing() && null != mViewer) {
                    mViewer.onRequestInquiryReversionRate(successEntity);
                }
            }
        }).error(new android.nirvana.core.async.contracts.Error() {
            @Override
            public void error(Exception e) {
                if (null != mContext && mContext.isFinishing()) {

                }
            }
        }).fire(Queues.obtainNetworkQueue());
    }




    /**
     * Callbacks are invoked from the Async success and error handlers. onRequestNetStart is called
     * only by requestInquiryList, and the spam callbacks run after the loading dialog has been
     * dismissed.
     */
    public interface IViewer {

        // 请求网络时回调
        void onRequestNetStart();

        // 请求询盘列表成功时回调
        void onRequestInquiryListSuccess(ListFeedbackSubjectsWithLatestReply data);

        // 请求询盘列表失败时回调
        void onRequestInquiryListFailed(Exception ex);

        // 请求询盘删除接口成功时回调
        void onRequestDeteleSuccess(Boolean data, SubjectInquiry subjectInquiry);

        // 请求询盘删除接口失败时回调
        void onRequestDeteleFailed(Exception ex);

        // 请求申诉询盘成功时回调
        void onRequestReportSpamInquirySuccess(SuccessEntity data, SubjectInquiry subjectInquiry);

        // 请求申诉询盘失败时回调
        void onRequestReportSpamInquiryFailed(Exception ex);

        // 请求询盘回复率
        void onRequestInquiryReversionRate(InquiryReversionRateEntity result);
    }
}
