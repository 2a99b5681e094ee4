/*
 * Screen for changing an existing shipping address, reached through the editShippingAddress route
 * with MemberSignInBefore run first. It reuses the add-address layout and form fragment. The
 * address to change arrives in the shippingAddress extra and is loaded into the fragment in
 * initBodyControl, and a tap on submit sends the fragment's current address to the presenter's
 * updateAddressInfo. The presenter reports back through onActionSuccess, which returns the updated
 * address under the same extra name with RESULT_OK and closes the screen, or through
 * onActionError, which shows a toast.
 */
package android.alibaba.orders.address.activity;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.orders.R;
import android.alibaba.orders.address.fragment.ShippingAddressFragment;
import android.alibaba.orders.address.presenter.ShippingAddressPresenter;
import android.alibaba.orders.address.presenter.ShippingAddressPresenterImpl;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Intent;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Edit shipping address information
 */
@RouteScheme(scheme_host = "editShippingAddress",
             before = {MemberSignInBefore.class})
public class EditShippingAddressActivity extends ActivityParentSecondary
        implements ShippingAddressPresenter.ShippingAddressViewer, View.OnClickListener {

    private ShippingAddressPresenter mShippingAddressPresenter;
    private ShippingAddressFragment mShippingAddressFragment;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        mShippingAddressPresenter = new ShippingAddressPresenterImpl(this);
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        ShippingAddressFragment shippingAddressFragment = (ShippingAddressFragment)
                getSupportFragmentManager().findFragmentById(R.id.id_fragment_shipping_address_info);
        // The address is set on the fragment before the field is stored and the submit button is
        // wired, so the form is filled before any tap can read it.
        ShippingAddressInfo shippingAddressInfo = (ShippingAddressInfo)
                getIntent().getSerializableExtra("shippingAddress");
        shippingAddressFragment.setShippingAddressInfo(shippingAddressInfo);

        mShippingAddressFragment = shippingAddressFragment;

        // The submit id comes from the shared add-address layout.
        View submit = findViewById(R.id.activity_add_shipping_address_submit_btn);
        submit.setOnClickListener(this);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_add_shipping_address_info;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.wholesale_place_order_change_shipping_address);
    }

    @Override
    public ActivityParentSecondary getActivityParentSecondary() {
        return this;
    }

    @Override
    public void onDestroy() {
        // Null when initRuntimeEnv never ran.
        if (null != mShippingAddressPresenter) {
            mShippingAddressPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results are also passed on to the form fragment; the null check covers a result arriving
        // before initBodyControl stored it.
        if (null != mShippingAddressFragment) {
            mShippingAddressFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Cached after the first call, so every event here is logged under TA_EditAddress.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("TA_EditAddress");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_add_shipping_address_submit_btn) {
            onEditShippingAddress();
        }
    }

    // Required by the viewer interface; no address list is shown here.
    @Override
    public void showAddresses(ArrayList<ShippingAddressInfo> result) {
        // Do nothing
    }

    @Override
    public void onActionSuccess(ShippingAddressInfo result, String action) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShipAddress_Sussess", null);
        dismissDialogLoading();
        setResult(Activity.RESULT_OK, (new Intent()).putExtra("shippingAddress", result));
        finishActivity();
    }

    @Override
    public void onActionError(int code, String msg) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShipAddress_Fail", null);
        dismissDialogLoading();
        // Falls back to the generic error string when the message is null or empty, leaving the
        // form open.
        showToastMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_error)
                : msg, Toast.LENGTH_SHORT);
    }

    private void onEditShippingAddress() {
        ShippingAddressInfo addressInfo = mShippingAddressFragment.getShippingAddressInfo();
        // Nothing is sent when the fragment returns null, yet the click event below is logged
        // either way.
        if (null != addressInfo) {
            showDialogLoading();
            mShippingAddressPresenter.updateAddressInfo(addressInfo);
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShipAddress_Click", null);
    }
}
