/*
 * Checks a supplier email that the buyer types, first on the device and then with a network
 * lookup, and fills in the supplier's details. onCreate reads the supplier login id from the
 * arguments, and initBody hooks the email field's focus changes. When the field loses focus,
 * checkSupplierEmail rejects empty or malformed input or hands off to checkSupplierEmailOnline.
 * That starts a spinner and runs the lookup on the network queue. Success and failure both end in
 * onCheckEmailResult, with failure passed as null. It stops the spinner, stores the supplier's
 * account and ali ids, shows either an error or the supplier panel, and then calls
 * checkIsNextAction.
 */
package android.alibaba.orders.fragment;

import android.alibaba.orders.R;
import android.alibaba.orders.sdk.biz.BizTradeAssurance;
import android.alibaba.orders.sdk.pojo.TASupplierInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.nirvana.core.async.Async;
import android.nirvana.core.async.Queues;
import android.nirvana.core.async.contracts.Error;
import android.nirvana.core.async.contracts.Success;
import android.nirvana.core.async.extension.Job1;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;

import com.alibaba.intl.android.network.util.StringUtil;

public class FragmentPurposeOrderIdentityOneStep extends FragmentPurposeOrderIdentityOneStepBase implements View.OnFocusChangeListener{

    /**
     * The key "supplierLoginId" must match the one read back in onCreate, and the page track info
     * goes under "_name_page_track_info".
     */
    public static FragmentPurposeOrderIdentityOneStep newInstance(PageTrackInfo pageTrackInfo, String supplierLoginId){

        Bundle args = new Bundle();

        FragmentPurposeOrderIdentityOneStep fragment = new FragmentPurposeOrderIdentityOneStep();

        args.putSerializable("_name_page_track_info", pageTrackInfo);
        args.putString("supplierLoginId", supplierLoginId);
        fragment.setArguments(args);

        return fragment;

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The arguments are null when the fragment was built without newInstance; mSupplierLoginId
        // then stays unset by this method.
        Bundle bundle = getArguments();
        if (bundle != null){
            mSupplierLoginId = bundle.getString("supplierLoginId");
        }
    }


    @Override
    protected void initBody(View view) {
        super.initBody(view);

        mSupplierEmail.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Leaving the field runs validation, while focusing it again clears the old error so the
        // user can edit without a stale message.
        if (!hasFocus){
            checkSupplierEmail();
        }else {
            mSupplierEmailLayout.setError(null);
            mSupplierEmailLayout.setErrorEnabled(false);
        }
    }

    private void checkSupplierEmail(){
        String email = mSupplierEmail.getEditableText().toString().trim();
        if (TextUtils.isEmpty(email)){
            mSupplierEmailLayout.setErrorEnabled(true);
            mSupplierEmailLayout.setError(getString(R.string.piform_first_email_tip_empty_input));
            mSupplierLayout.setVisibility(View.GONE);
            return;
        }
        if (!StringUtil.isEmailFormat(email)){
            mSupplierEmailLayout.setErrorEnabled(true);
            mSupplierEmailLayout.setError(getString(R.string.piform_first_email_tip_invalid_email));
            mSupplierLayout.setVisibility(View.GONE);
            return;
        }

        checkSupplierEmailOnline(email);
    }

    private void checkSupplierEmailOnline(String email){
        mSupplierEmailLayout.setErrorEnabled(false);
        mRefreshSupplierInfo.setVisibility(View.VISIBLE);

        // The animation is built once and reused on later lookups; it repeats without end and
        // stops only through clearAnimation in onCheckEmailResult.
        if (mRotateAnimation == null){
            mRotateAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            mRotateAnimation.setDuration(500);
            mRotateAnimation.setRepeatCount(Animation.INFINITE);
            mRotateAnimation.setRepeatMode(Animation.RESTART);
        }

        mRefreshSupplierInfo.startAnimation(mRotateAnimation);

        if(!TextUtils.isEmpty(email)){
            // Clearing the ids before the lookup means a failed lookup cannot leave the previous
            // supplier's ids in place, because onCheckEmailResult sets them only for a non-null
            // result.
            mSupplierAccountId = null;
            mSupplierAliId = null;
            Async.on(new Job1<TASupplierInfo, String>(email) {
                @Override
                public TASupplierInfo doJob(String email) throws Exception {
                    // Only the email is sent; the other three arguments are empty strings.
                    return BizTradeAssurance.getInstance().purposeOrderSupplierInfo("", "", "", email);
                }
            })
                    .success(new Success<TASupplierInfo>() {
                        @Override
                        public void result(TASupplierInfo result) {
                            FragmentPurposeOrderIdentityOneStep.this.onCheckEmailResult(result);
                        }
                    }).error(new Error() {
                @Override
                public void error(Exception e) {

                    // A failure is turned into a null result, so it shows the network error
                    // through the same path as an empty response.
                    FragmentPurposeOrderIdentityOneStep.this.onCheckEmailResult(null);
                }
            }).fire(Queues.obtainNetworkQueue());
        }
    }

    protected void onCheckEmailResult(final TASupplierInfo info){
        // The spinner is stopped before the activity check, so it stops even when the UI is no
        // longer shown.
        mRefreshSupplierInfo.clearAnimation();
        mRefreshSupplierInfo.setVisibility(View.GONE);
        if (isActivityAvaiable()) {
            if (info != null) {
                mSupplierAccountId = info.accountId;
                mSupplierAliId = info.aliId;

                // This runs for any non-null result, including suppliers that are rejected just
                // below.
                fetchCouponAvailable();

                // Outcomes: not a member gives an error; a member without isOpenTa and without
                // isOfferTaService gives an error; a member without isOpenTa but with
                // isOfferTaService shows the panel and the untrade-assurance tip; a member with
                // isOpenTa shows the panel without the tip.
                if (!info.isAliMember) {
                    mSupplierEmailLayout.setErrorEnabled(true);
                    mSupplierEmailLayout.setError(getString(R.string.piform_first_email_tip_supplier_not_member));
                    mSupplierUnTATip.setVisibility(View.GONE);
                    mSupplierLayout.setVisibility(View.GONE);
                } else {
                    if (!info.isOpenTa) {
                        if (!info.isOfferTaService) {
                            mSupplierEmailLayout.setErrorEnabled(true);
                            mSupplierEmailLayout.setError(getString(R.string.piform_first_email_tip_supplier_can_not_support_ta));
                            mSupplierLayout.setVisibility(View.GONE);
                            mSupplierUnTATip.setVisibility(View.GONE);
                        }else{

                            mSupplierLayout.setVisibility(View.VISIBLE);
                            mContactName.setText(info.fullName);
                            mCompanyName.setText(info.companyName);
                            mContactPhone.setText(info.contractPhone);
                            mMobilePhone.setText(info.mobile);

                            mSupplierUnTATip.setVisibility(View.VISIBLE);

                            mSupplierEmailLayout.setErrorEnabled(false);
                        }
                    } else {

                        mSupplierUnTATip.setVisibility(View.GONE);
                        mSupplierEmailLayout.setErrorEnabled(false);
                        mSupplierLayout.setVisibility(View.VISIBLE);
                        mContactName.setText(info.fullName);
                        mCompanyName.setText(info.companyName);
                        mContactPhone.setText(info.contractPhone);
                        mMobilePhone.setText(info.mobile);
                    }
                }
            } else {
                // Null covers both a failed request and a request that returned no supplier info.
                mSupplierEmailLayout.setErrorEnabled(true);
                mSupplierEmailLayout.setError(getString(R.string.ta_orderdetail_networkerror));
                mSupplierLayout.setVisibility(View.GONE);
            }

            // Runs after every outcome while the activity is available, so the next-step state
            // follows the latest result.
            checkIsNextAction();
        }
    }

}
