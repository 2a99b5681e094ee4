/*
 * Defines the inquiry module's entry points as an abstract service whose implementation is
 * obtained through getInterfaceInstance with this class as the key. Screen navigation methods are
 * abstract, while the session query, the fragment factory and the identity check return null here
 * unless a subclass overrides them. It also stores one fast reply presenter, written and read
 * through the matching pair of methods.
 */
package android.alibaba.inquirybase.base;

import android.alibaba.hermesbase.service.FastReplyPresenter;
import android.alibaba.inquirybase.fragment.base.InquiryFragmentInterface;
import android.alibaba.inquirybase.pojo.Session;
import android.alibaba.inquirybase.pojo.inquiry.InquiryDetail;
import android.alibaba.track.base.model.TrackPageInfo;
import android.app.Activity;

import com.alibaba.android.intl.product.base.pojo.ProductCommonInfo;
import com.alibaba.android.sourcingbase.interfaces.BaseInterface;

public abstract class InquiryInterface extends BaseInterface {

    public static InquiryInterface getInstance() {
        return getInterfaceInstance(InquiryInterface.class);
    }

    /**
     * Nothing else here assigns this field, so it stays null until the setter is called.
     */
    private FastReplyPresenter mFastReplyPresenter;

    /**
     * Keeps the presenter of the fast (canned) replies that inquiry screens offer.
     */
    public void setFastReplyPrenseter(FastReplyPresenter fastReplyPresenter) {
        mFastReplyPresenter = fastReplyPresenter;
    }

    /**
     * @return the presenter set by setFastReplyPrenseter, or null before
     */
    public FastReplyPresenter getFastReplyPresenter() {
        return mFastReplyPresenter;
    }

    public abstract void jumpToSeriousInquiryForResult(Activity activity, ProductCommonInfo productCommonInfo, int requestCode);

    /**
     * Returns null in this base class, so callers must handle a null result when no subclass
     * overrides it.
     */
    public InquiryDetail querySessionList(String loginId, int pageNo, int pageSize) throws Exception {
        return null;
    }

    public abstract void startInquiryList(Activity activity);

    public abstract void startInquirySubList(Activity activity, Session session);

    public abstract void startInquirySubList(Activity activity, String feedbackId, String tradeId);

    /**
     * Also returns null by default, so a caller gets no fragment unless an implementation supplies
     * one.
     */
    public InquiryFragmentInterface getInquiryFragmentInterfaceIntance(String feedbackId, TrackPageInfo trackPage,
                                                                       boolean isMobileFeedback, boolean needHeaderMessage,
                                                                       String inquiryMessageFormJson) {
        return null;
    }

    /**
     * Returns null by default; the declared Exception lets implementations report failures to the
     * caller.
     */
    public String identityBeforeSendInquiry(String companyId) throws Exception {
        return null;
    }
}
