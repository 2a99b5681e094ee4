/*
 * Implements the inquiry module's navigation entry points. Each start method first tells an
 * ActivityParentBase caller which page comes next, then launches the list, sub-list or editor
 * activity with string extras. The fast reply presenter is only held here: it is stored by the
 * setter and returned by the getter, and nothing in this class creates it, so the getter returns
 * null until something sets it.
 */
package android.alibaba.inquiry.interfaceimpl;

import android.alibaba.hermesbase.service.FastReplyPresenter;
import android.alibaba.inquiry.activity.ActivityInquiryEditor;
import android.alibaba.inquiry.activity.ActivityInquiryList;
import android.alibaba.inquiry.activity.ActivityInquirySubList;
import android.alibaba.inquirybase.base.InquiryInterface;
import android.alibaba.inquirybase.pojo.FeedbackMessageForm;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.support.base.activity.ActivityParentBase;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.intl.android.network.util.JsonMapper;

public class InquiryInterfaceImpl extends InquiryInterface {

    /**
     * Written only by setFastReplyPrenseter and returned as-is by getFastReplyPresenter.
     */
    private FastReplyPresenter mPresenterFastReply;

    @Override
    protected void init(Application application) {
    }

    @Override
    public void startInquiryList(Activity activity) {
        // The page tag is sent only when the caller extends ActivityParentBase; any other activity
        // still starts the list, just without the tag.
        if (activity instanceof ActivityParentBase)
            ((ActivityParentBase) activity).onNextPageStart("FeedbackList");
        Intent it = new Intent(activity, ActivityInquiryList.class);
        activity.startActivity(it);
    }

    @Override
    public void startInquirySubList(Activity activity, Session session) {
        if (activity instanceof ActivityParentBase)
            ((ActivityParentBase) activity).onNextPageStart("FeedbackDetail");
        Intent it = new Intent(activity, ActivityInquirySubList.class);
        // Session, its ids and latestMessage are read without null checks, so the caller must pass
        // a session whose latestMessage is set.
        it.putExtra("_name_encry_feedback_id", session.encryFeedbackId);
        it.putExtra("_name_encry_trade_id", session.encryTradeId);
        // Unlike the string overload, this one also passes the latest message's feedback id,
        // turned into text with String.valueOf before it is put in the intent.
        it.putExtra("_name_feedback_id", String.valueOf(session.latestMessage.feedbackId));
        activity.startActivity(it);
    }

    @Override
    public void startInquirySubList(Activity activity, String encryFeedbackId, String encryTradeId) {
        if (activity instanceof ActivityParentBase)
            ((ActivityParentBase) activity).onNextPageStart("FeedbackDetail");
        Intent it = new Intent(activity, ActivityInquirySubList.class);
        // This overload uses the same extra keys as the Session overload but adds no
        // "_name_feedback_id", so the sub-list receives only the two encrypted ids.
        it.putExtra("_name_encry_feedback_id", encryFeedbackId);
        it.putExtra("_name_encry_trade_id", encryTradeId);
        activity.startActivity(it);
    }

    @Override
    public FastReplyPresenter getFastReplyPresenter() {
        return mPresenterFastReply;
    }

    @Override
    public void setFastReplyPrenseter(FastReplyPresenter mPresenterFastReply) {
        this.mPresenterFastReply = mPresenterFastReply;
    }

    /**
     * Opens the message editor for the product, its subject filled in, for a result under
     * requestCode.
     */
    @Override
    public void jumpToSeriousInquiryForResult(Activity activity, ProductCommonInfo productCommonInfo, int requestCode) {
        // A null activity or product returns silently and opens no editor.
        if (activity == null || productCommonInfo == null) {
            return;
        }
        FeedbackMessageForm form = new FeedbackMessageForm();
        form.setProductId(productCommonInfo.productId);
        form.setSubject(productCommonInfo.subject);
        Intent it = new Intent(activity, ActivityInquiryEditor.class);
        // The form travels as a JSON string produced by JsonMapper, not as a Parcelable, under the
        // "_name_feedback_message_form" key.
        it.putExtra("_name_feedback_message_form", JsonMapper.getJsonString(form));
        activity.startActivityForResult(it, requestCode);
    }
}
