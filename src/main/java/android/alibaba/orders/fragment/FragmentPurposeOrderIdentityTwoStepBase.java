package android.alibaba.orders.fragment;

import android.alibaba.orders.R;
import android.alibaba.orders.activity.ActivityPurposeOrderIdentity;
import android.alibaba.orders.sdk.pojo.SubjectMatterDetail;
import android.alibaba.support.base.fragment.FragmentParentBase;
import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Second step of the purpose order: shows the product named in step one and takes the payment
 * terms. Step one hands its values over through the fragment's arguments; subclasses submit.
 */
public class FragmentPurposeOrderIdentityTwoStepBase extends FragmentParentBase {

    /** Quality safe type when the order asks for quality assurance. */
    public static final String QUALITY_SAFE_TYPE_ASSURED = "0";
    /** Quality safe type without quality assurance. */
    public static final String QUALITY_SAFE_TYPE_NONE = "1";

    protected String mProductName;
    protected String mSupplierEmail;
    protected String mSupplierAccountId;
    protected String mSupplierAliId;
    protected List<SubjectMatterDetail> mAttachmentArrayJson;
    protected String mInitialPayment;
    protected String mBalancePayment;
    protected String mCoveredAmount;
    protected String mQualitySafeType = QUALITY_SAFE_TYPE_NONE;

    private TextView mProductNameView;
    private EditText mInitialPaymentView;
    private EditText mBalancePaymentView;
    private EditText mCoveredAmountView;
    private CheckBox mQualitySafeView;

    private boolean mSubmitting;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup root, Bundle savedInstanceState) {
        View convertView = inflater.inflate(R.layout.layout_frag_purpose_order_identity_two_step, root, false);
        mProductNameView = (TextView) convertView.findViewById(R.id.id_tv_product_name_identity_two_step);
        mInitialPaymentView = (EditText) convertView.findViewById(R.id.id_et_initial_payment_identity_two_step);
        mBalancePaymentView = (EditText) convertView.findViewById(R.id.id_et_balance_payment_identity_two_step);
        mCoveredAmountView = (EditText) convertView.findViewById(R.id.id_et_covered_amount_identity_two_step);
        mQualitySafeView = (CheckBox) convertView.findViewById(R.id.id_cb_quality_safe_identity_two_step);
        return convertView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The pager shows this page after step one has put its values into the arguments.
        if (isVisibleToUser) {
            readArguments();
            if (mProductNameView != null) {
                mProductNameView.setText(mProductName);
            }
        }
    }

    /**
     * Turns the activity's right action into the submit action of this step.
     */
    public void setSubmitButtonAction() {
        MenuItem item = findRightMenuItem();
        if (item != null) {
            item.setTitle(R.string.piform_second_submit);
        }
        setNavTextRightEnable(true);
    }

    /**
     * Collects the values of both steps into the fields that subclasses submit.
     */
    public void onSubmitPurposeOrderAction() {
        readArguments();
        mInitialPayment = textOf(mInitialPaymentView);
        mBalancePayment = textOf(mBalancePaymentView);
        mCoveredAmount = textOf(mCoveredAmountView);
        mQualitySafeType = mQualitySafeView != null && mQualitySafeView.isChecked()
                ? QUALITY_SAFE_TYPE_ASSURED : QUALITY_SAFE_TYPE_NONE;
    }

    /**
     * Called before a submit request; blocks a second submit until {@link #onPostSubmit()}.
     */
    protected void onPreSubmit() {
        mSubmitting = true;
        setNavTextRightEnable(false);
    }

    protected void onPostSubmit() {
        mSubmitting = false;
        setNavTextRightEnable(true);
    }

    public boolean isSubmitting() {
        return mSubmitting;
    }

    @SuppressWarnings("unchecked")
    private void readArguments() {
        Bundle args = getArguments();
        if (args == null) {
            return;
        }
        mProductName = args.getString(FragmentPurposeOrderIdentityOneStepBase.PRODUCT_NAME_KEY);
        mSupplierEmail = args.getString(FragmentPurposeOrderIdentityOneStepBase.SUPPLIER_EMAIL_KEY);
        mSupplierAccountId = args.getString(FragmentPurposeOrderIdentityOneStepBase.SUPPLIER_ACCOUNT_ID_KEY);
        mSupplierAliId = args.getString(FragmentPurposeOrderIdentityOneStepBase.SUPPLIER_ALI_ID_KEY);
        Serializable attachments = args.getSerializable(FragmentPurposeOrderIdentityOneStepBase.ATTACHMENT_INFO_KEY);
        mAttachmentArrayJson = attachments instanceof List ? (List<SubjectMatterDetail>) attachments : new ArrayList<SubjectMatterDetail>();
    }

    private static String textOf(TextView view) {
        if (view == null || view.getText() == null) {
            return null;
        }
        String text = view.getText().toString().trim();
        return TextUtils.isEmpty(text) ? null : text;
    }

    private void setNavTextRightEnable(boolean enable) {
        Activity activity = getActivity();
        if (activity instanceof ActivityPurposeOrderIdentity) {
            ((ActivityPurposeOrderIdentity) activity).setNavTextRightEnable(enable);
        }
    }

    private MenuItem findRightMenuItem() {
        Activity activity = getActivity();
        if (activity instanceof ActivityPurposeOrderIdentity) {
            Toolbar toolbar = ((ActivityPurposeOrderIdentity) activity).getToolbar();
            if (toolbar != null) {
                Menu menu = toolbar.getMenu();
                return menu == null ? null : menu.findItem(R.id.id_menu_next);
            }
        }
        return null;
    }
}
