/*
 * Shows a dialog card for a supplier or contact and, on confirm, sends a quick quotation request
 * for a product. One newInstance overload stores a SupplierInfo plus a product id in the
 * arguments, and the other stores a QuickQuotationBean. onCreate reads the arguments, onCreateView
 * binds whichever source is non-null into the card, and onResume sizes the card to 90% of the
 * screen width. Confirm passes a sign-in check, which resumes through onActivityResult when the
 * user was signed out. It then reaches doSendKnock, which runs the request on the network queue
 * and reports start, success or failure to the registered QuickQuotationCallback.
 */
package android.alibaba.products.overview.fragment;

import android.alibaba.member.base.MemberInterface;
import android.alibaba.products.R;
import android.alibaba.products.overview.sdk.biz.BizProduct;
import android.alibaba.products.overview.sdk.pojo.SupplierInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.fragment.FragmentAliBasicDialog;
import android.alibaba.support.hybird.model.QuickQuotationBean;
import android.alibaba.support.util.MonkeyUtils;
import android.alibaba.support.util.ScreenSizeUtil;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job2;
import android.os.Bundle;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.core.util.Pair;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.alibaba.intl.android.picture.widget.CircleImageView;

/**
 * Quick quotation dialog fragment
 *
 */
public class FragmentQuickQuotation extends FragmentAliBasicDialog implements
                                                            View.OnClickListener {

    private PageTrackInfo mPageTrackInfo;

    private SupplierInfo mSupplierInfo;
    private QuickQuotationBean mQuickQuotationBean;

    private CircleImageView mAvatar;
    
    private TextView mNameText;
    
    private TextView mTitleText;
    
    private TextView mCompanyText;

    private View mContent;
    private int mDeviceWidth;
    
    /**
     * Request type string, passed unchanged to sendKnock for every request this dialog sends.
     */
    private String mType = "p";
    
    private String mProductId;
    
    /**
     * Platform line separator. Every occurrence is deleted from the company name before display.
     */
    private String mLineSeparator = System.getProperty("line.separator");

    private static final String _NAME_CONTENT = "_name_content";

    private static final String _SUPPLIER_INFO = "_supplier_info";
    
    private final static String _PRODUCT_ID = "_product_id";

    private TextView mQuotationConfirm;

    private TextView mQuoatationCancel;

    private QuickQuotationCallback mQuickQuotationCallback;

    /**
     * Lifecycle listener for the request. Start fires before the background job is queued; success
     * or failed follows from the job's outcome. Each fires only while the activity is available
     * and a callback is registered.
     */
    public static interface QuickQuotationCallback {
        public void onQuickQuotationStart(FragmentQuickQuotation fragment);
        public void onQuickQuotationSuccess(FragmentQuickQuotation fragment);
        public void onQuickQuotationFailed(FragmentQuickQuotation fragment,
                                                String message);
    }

    /**
     * Supplier variant: the card is filled from SupplierInfo and the request uses the given
     * productId. Both overloads apply the no-title style with the bottom animation.
     */
    public static FragmentQuickQuotation newInstance(
                                PageTrackInfo pageTrackInfo, 
                                SupplierInfo supplierInfo, String productId) {
        FragmentQuickQuotation fragment = new FragmentQuickQuotation();
        Bundle args = new Bundle();
        args.putSerializable("_name_page_track_info",
                pageTrackInfo);
        args.putSerializable(_SUPPLIER_INFO, supplierInfo);
        args.putString(_PRODUCT_ID, productId);
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.CustomDialog_BottomAnim);
        return fragment;
    }

    /**
     * Contact variant: the card and the product id both come from the bean. No separate product id
     * is stored, so onSendKnock falls back to the bean's productId.
     */
    public static FragmentQuickQuotation newInstance(
                                PageTrackInfo pageTrackInfo,
                                QuickQuotationBean contactsInfoBean) {
        FragmentQuickQuotation fragment = new FragmentQuickQuotation();
        Bundle args = new Bundle();
        args.putSerializable("_name_page_track_info",
                pageTrackInfo);
        args.putSerializable(_NAME_CONTENT, contactsInfoBean);
        fragment.setArguments(args);
        fragment.setStyle(DialogFragment.STYLE_NO_TITLE,
                R.style.CustomDialog_BottomAnim);
        return fragment;
    }
    
    public QuickQuotationBean getQuickQuotationBean(){
      return mQuickQuotationBean;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            mPageTrackInfo = (PageTrackInfo) args
                    .getSerializable("_name_page_track_info");
            mSupplierInfo = (SupplierInfo) args
                    .getSerializable(_SUPPLIER_INFO);
            mProductId = args.getString(_PRODUCT_ID);
            mQuickQuotationBean = (QuickQuotationBean) args
            .getSerializable(_NAME_CONTENT);
        }
        // With neither source present there is nothing to show, so the dialog is dismissed. The
        // rest of onCreate still runs afterwards.
        if (mSupplierInfo == null && mQuickQuotationBean == null) {
            dismiss();
        }

        // Read once here; onResume uses it to size the card.
        mDeviceWidth = ScreenSizeUtil.getDeviceWidth(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                            Bundle savedInstanceState) {
        View view = inflater.inflate(
                R.layout.fragment_product_quick_quotation, container, false);
         initViews(view);
         // Both binders ignore a null argument, so only the supplied source fills the card. If
         // both were set, the bean is bound last and its text overwrites the supplier's.
         bindData(mSupplierInfo);
         bindData(mQuickQuotationBean);
        return view;
    }

    private void initViews(View view) {
        mContent = view;

        mAvatar = (CircleImageView) view.findViewById(R.id.avatar);
        mNameText = (TextView) view.findViewById(R.id.name);
        mTitleText = (TextView) view.findViewById(R.id.title);
        mCompanyText = (TextView) view.findViewById(R.id.company);

        mQuotationConfirm = (TextView) view.findViewById(R.id.tv_quick_quotation_confirm);
        mQuoatationCancel = (TextView) view.findViewById(R.id.tv_quick_quotation_cancel);

        mQuotationConfirm.setOnClickListener(this);
        mQuoatationCancel.setOnClickListener(this);
    }

    private void bindData(QuickQuotationBean contactsInfoBean) {
        if (contactsInfoBean != null) {

            mNameText.setText(contactsInfoBean.name);

            String avatarUrl = contactsInfoBean.iconUrl;
            // The placeholder image is set first. A non-empty URL is then loaded; without one, the
            // name goes to setDrawLetter, and with no name either, the default icon replaces the
            // placeholder.
            mAvatar.setImageResource(R.drawable.bg_toggle_on);
            if (!TextUtils.isEmpty(avatarUrl)) {
                mAvatar.load(avatarUrl);
            } else {
                if (!TextUtils.isEmpty(contactsInfoBean.name)) {
                    mAvatar.setDrawLetter(contactsInfoBean.name);
                } else {
                    mAvatar.setImageResource(R.drawable.ic_avatar_defaulta_icon);
                }
            }

            mTitleText.setText(contactsInfoBean.position);

            mCompanyText.setText(contactsInfoBean.company);
        }
    }

    private void bindData(SupplierInfo supplierInfo) {
        if (supplierInfo != null) {
            // Joins first and last name with one space only when both exist: "Li" and "Wei" give
            // "Li Wei", while a lone "Wei" gives "Wei". When both are empty, the name text is left
            // as the layout set it.
            if (!TextUtils.isEmpty(supplierInfo.getFirstName())
                    || !TextUtils.isEmpty(supplierInfo.getLastName())) {
                StringBuilder name = new StringBuilder();
                if (!TextUtils.isEmpty(supplierInfo.getFirstName())) {
                	name.append(supplierInfo.getFirstName());
                }

                if (!TextUtils.isEmpty(supplierInfo.getLastName())) {
                    if (name.length() > 0) {
                    	name.append(" ");
                    }
                    name.append(supplierInfo.getLastName());
                }
                mNameText.setText(name.substring(0));
            }

            String avatarUrl = supplierInfo.getPortraitPath();
            mAvatar.setImageResource(R.drawable.bg_toggle_on);
            if (!TextUtils.isEmpty(avatarUrl)) {
                mAvatar.load(avatarUrl);
            } else {
                // Without a portrait, only the first name is used for the letter, even when a last
                // name exists.
                if (!TextUtils.isEmpty(supplierInfo.getFirstName())) {
                    mAvatar.setDrawLetter(supplierInfo.getFirstName());
                } else {
                    mAvatar.setImageResource(R.drawable.ic_avatar_defaulta_icon);
                }
            }

            mTitleText.setText(supplierInfo.getService_type());

            String companyStr = supplierInfo.getCompany_name();
            if (!TextUtils.isEmpty(companyStr)) {
                // drop the trailing "[...]" part of the company name
                int position = companyStr.lastIndexOf("["); 
                // lastIndexOf returns -1 when there is no bracket, so the test passes only when
                // one was found. For "Acme Co [Shenzhen]" the bracket is at index 8, and the text
                // becomes "Acme Co " with its trailing space kept. A name that starts with "["
                // becomes empty.
                int pos = -1;
                if(position > pos) {
                    companyStr = companyStr.substring(0, position);
                }
                 // Separators are deleted, not replaced with spaces, so lines on either side are
                 // joined directly.
                 companyStr = companyStr.replace(mLineSeparator, "");
                mCompanyText.setText(companyStr);
            }
        }
    }

    @Override
    public void onResume() {
        // Multiplying before dividing keeps integer precision: a width of 1080 gives 97200 / 100 =
        // 972 pixels, and the height wraps the content. The params are set before
        // super.onResume().
        mContent.setLayoutParams(new FrameLayout.LayoutParams(
                mDeviceWidth * 90 / 100, FrameLayout.LayoutParams.WRAP_CONTENT));

        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
            Intent data) {
        // 9103 is the request code used by both sign-in launches. Only a successful result with
        // that code resumes the send; any other result leaves the dialog as it was.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 9103) {
                onSendKnock();
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_quick_quotation_confirm) {
            onSubmitQuickQuotation();
        } else if (v.getId() == R.id.tv_quick_quotation_cancel) {
            dismiss();
        }
    }

    /**
     * A signed-out user is sent to sign-in first, and the send resumes from onActivityResult.
     */
    private void onSubmitQuickQuotation() {
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            MemberInterface.getInstance().startMemberSignInPageForResult(
                    getActivity(),
                    9103);
        } else {
            onSendKnock();
        }
    }

    private void onSendKnock() {
        // The login check is repeated because this method is also entered from onActivityResult.
        // If the user is still signed out, sign-in is launched again.
        if (!MemberInterface.getInstance().hasAccountLogin()) {
            MemberInterface.getInstance().startMemberSignInPageForResult(
                    getActivity(),
                    9103);
        } else {

            // When MonkeyUtils reports enabled, the method returns before any request is sent or
            // any callback fires.
            if(MonkeyUtils.isMonkeyEnable(getActivity())) {
                return;
            }

            // The explicit product id takes precedence over the bean's. With neither present,
            // nothing is sent and no callback fires.
            if (!TextUtils.isEmpty(mProductId)) {
                doSendKnock(mProductId,mType);
            } else if (mQuickQuotationBean != null
                && !TextUtils.isEmpty(mQuickQuotationBean.productId)) {
                doSendKnock(mQuickQuotationBean.productId,mType);
            }
        }
    }

    private void doSendKnock(String productId, final String type) {
        // Start is reported on the calling thread before the job is queued. sendKnock itself runs
        // on the network queue.
        notifyStart();
        Async.on(new Job2<Pair<Boolean, String>,String,String>(productId, type) {
            @Override
            public Pair<Boolean, String> doJob(String productId, String type) throws Exception {
                return BizProduct.getInstance().sendKnock(
                        FragmentQuickQuotation.this.getActivity(), 
                        type, productId);
            }}).success(new Success<Pair<Boolean, String>>() {

                @Override
                public void result(Pair<Boolean, String> result) {
                    // A null pair, a null flag or false all count as failure. The pair's second
                    // value becomes the message, or null when the pair itself is null.
                    if (result == null || result.first == null || !result.first) {
                        notifyFailed(result == null ? null : result.second);
                    } else {
                        notifySuccess();
                    }
                }
                
            }).error(new android.nirvana.core.async.contracts.Error() {

                @Override
                public void error(Exception e) {
                   // A thrown exception goes down the same failure path with its message, which
                   // may be null.
                   notifyFailed(e.getMessage());
                }
                
            }).fire(Queues.obtainNetworkQueue());
    }

    public void setQuickQuotationCallback(QuickQuotationCallback quickQuotationCallback) {
        mQuickQuotationCallback = quickQuotationCallback;
    }

    /**
     * Each notifier checks isActivityAvaiable and a registered callback, so a call made after the
     * activity is gone, or without a callback, is dropped.
     */
    void notifyStart() {
        if (isActivityAvaiable() && mQuickQuotationCallback != null) {
            mQuickQuotationCallback.onQuickQuotationStart(this);
        }
    }

    void notifySuccess() {
        if (isActivityAvaiable() && mQuickQuotationCallback != null) {
            mQuickQuotationCallback.onQuickQuotationSuccess(this);
        }
    }

    void notifyFailed(String message) {
        if (isActivityAvaiable() && mQuickQuotationCallback != null) {
            mQuickQuotationCallback.onQuickQuotationFailed(this, message);
        }
        // The dialog is dismissed on failure even when no callback ran; success does not dismiss
        // it here. dismissAllowingStateLoss avoids the exception plain dismiss throws once the
        // host has saved its state, which matters because this runs from async results.
        dismissAllowingStateLoss();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }
}
