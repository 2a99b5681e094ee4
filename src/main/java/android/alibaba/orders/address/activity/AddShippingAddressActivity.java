/*
 * Screen for creating a shipping address, reached through the addShippingAddress route with
 * MemberSignInBefore run first. initRuntimeEnv builds the presenter with this activity as its
 * viewer, and initBodyControl picks up the form fragment from the layout and wires the submit
 * button. A tap reads the address from the fragment and passes it to the presenter. The presenter
 * answers through onActionSuccess, which hands the saved address back to the caller and closes the
 * screen, or through onActionError, which keeps the screen open and shows a toast.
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
 * Add shipping address information
 */
@RouteScheme(scheme_host = "addShippingAddress",
             before = {MemberSignInBefore.class})
public class AddShippingAddressActivity extends ActivityParentSecondary
        implements ShippingAddressPresenter.ShippingAddressViewer, View.OnClickListener {

    private ShippingAddressPresenter mShippingAddressPresenter;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();

        mShippingAddressPresenter = new ShippingAddressPresenterImpl(this);
    }

    // Set in initBodyControl from the fragment declared in the layout, so it stays null until
    // then.
    private ShippingAddressFragment mShippingAddressFragment;

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        ShippingAddressFragment shippingAddressFragment = (ShippingAddressFragment)
                getSupportFragmentManager().findFragmentById(R.id.id_fragment_shipping_address_info);
        View submit = findViewById(R.id.activity_add_shipping_address_submit_btn);
        submit.setOnClickListener(this);

        mShippingAddressFragment = shippingAddressFragment;
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_add_shipping_address_info;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.wholesale_place_order_add_a_shipping_address);
    }

    @Override
    public ActivityParentSecondary getActivityParentSecondary() {
        return this;
    }

    @Override
    public PageTrackInfo getPageInfo() {
        // Created once and cached, so every click event on this screen is logged against the same
        // TA_AddingAddress page.
        if (null == mPageTrackInfo) {
            mPageTrackInfo = new PageTrackInfo("TA_AddingAddress");
        }
        return mPageTrackInfo;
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
    public void onDestroy() {
        // Null when initRuntimeEnv never ran.
        if (null != mShippingAddressPresenter) {
            mShippingAddressPresenter.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.activity_add_shipping_address_submit_btn) {
            onAddShippingAddress();
        }
    }

    // Required by the viewer interface; this screen shows no address list.
    @Override
    public void showAddresses(ArrayList<ShippingAddressInfo> result) {
        // Do nothing
    }

    @Override
    public void onActionSuccess(ShippingAddressInfo result, String action) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShipAddress_Sussess", null);
        dismissDialogLoading();
        // The caller receives the saved address under the shippingAddress extra along with
        // RESULT_OK.
        setResult(Activity.RESULT_OK, (new Intent()).putExtra("shippingAddress", result));
        finishActivity();
    }

    @Override
    public void onActionError(int code, String msg) {
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShipAddress_Fail", null);
        dismissDialogLoading();
        // An empty or null message falls back to the generic error text, and the form stays on
        // screen for another try.
        showToastMessage(TextUtils.isEmpty(msg) ? getString(R.string.common_error)
                : msg, Toast.LENGTH_SHORT);
    }

    private void onAddShippingAddress() {
        ShippingAddressInfo addressInfo = mShippingAddressFragment.getShippingAddressInfo();
        // A null result from the fragment sends no request and shows no loading dialog, but the
        // click event below is still logged.
        if (null != addressInfo) {
            showDialogLoading();
            mShippingAddressPresenter.addAddressInfo(addressInfo);
        }

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "ShipAddress_Click", null);
    }
}
