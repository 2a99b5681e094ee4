/*
 * Shows a list of shipping addresses and hands the one the user picks back to the caller as a
 * RESULT_OK intent extra under "shippingAddress". initRuntimeEnv reads a preselected id, builds
 * the adapter and asks the presenter for the list while a loading dialog shows. The presenter
 * reports back through showAddresses, onActionSuccess or onActionError, and each of these closes
 * that dialog. Tapping a row, or getting RESULT_OK back from the add or edit page, returns that
 * address and finishes. A long press opens an edit/delete menu, and delete runs through the
 * presenter.
 */
package android.alibaba.orders.address.activity;

import android.alibaba.member.MemberSignInBefore;
import android.alibaba.orders.R;
import android.alibaba.orders.address.adapter.ShippingAddressAdapter;
import android.alibaba.orders.address.presenter.ShippingAddressPresenter;
import android.alibaba.orders.address.presenter.ShippingAddressPresenterImpl;
import android.alibaba.orders.address.sdk.pojo.ShippingAddressInfo;
import android.alibaba.support.analytics.PageTrackInfo;
import android.alibaba.support.base.activity.ActivityParentSecondary;
import android.alibaba.support.base.dialog.DialogContextMenu;
import android.alibaba.track.base.BusinessTrackInterface;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.nirvana.core.bus.route.Router;
import android.nirvana.core.bus.route.annotation.RouteScheme;
import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.alibaba.intl.android.material.recyclerview.RecyclerViewExtended;
import com.alibaba.intl.android.material.recyclerview.listener.OnItemClickListener;
import com.pnf.dex2jar0;

import java.util.ArrayList;

/**
 * Shipping Address List
 */
@RouteScheme(scheme_host = "shippingAddressList", before = MemberSignInBefore.class)
public class ListShippingAddressActivity extends ActivityParentSecondary implements ShippingAddressPresenter.ShippingAddressViewer,
        View.OnClickListener, OnItemClickListener {

    /**
     * Request codes.
     */
    private static final int REQUEST_CODE_ADD = 320;
    /**
     * Request codes for the router pages; onActivityResult treats results under either code the
     * same way.
     */
    private static final int REQUEST_CODE_EDIT = 321;

    /**
     * View and Adapter.
     */
    private RecyclerViewExtended mRecyclerViewExtended;
    /**
     * Footer row below the addresses; onClick matches it by reference to start the add flow.
     */
    private View mFooterView;
    private ShippingAddressAdapter mShippingAddressAdapter;

    /**
     * Dialog.
     */
    private DialogContextMenu mDialogContextMenu;

    /**
     * Presenter.
     */
    private ShippingAddressPresenter mShippingAddressPresenter;

    @Override
    protected void initRuntimeEnv() {
        super.initRuntimeEnv();
        Intent intent = getIntent();
        String selectedId = null;
        // The intent extra wins over the URI query parameter; if neither is present selectedId
        // stays null and the adapter checks each address's default flag instead.
        if (intent.hasExtra("_name_id")) {
            selectedId = intent.getStringExtra("_name_id");
        } else {
            Uri uri = intent.getData();
            if (uri != null) {
                selectedId = uri.getQueryParameter("selectedId");
            }
        }
        // initBodyControl attaches this adapter to the RecyclerView, so it must exist by then.
        mShippingAddressAdapter = new ShippingAddressAdapter(this);
        mShippingAddressAdapter.setSelectedId(selectedId);
        mShippingAddressAdapter.setOnItemClickListener(this);

        // Stays visible until the presenter calls showAddresses or onActionError.
        showDialogLoading();

        mShippingAddressPresenter = new ShippingAddressPresenterImpl(this);
        mShippingAddressPresenter.listAddressInfo();
    }

    @Override
    protected void initBodyControl() {
        super.initBodyControl();

        mRecyclerViewExtended = (RecyclerViewExtended) findViewById(R.id.activity_shipping_address_rv);

        mFooterView = View.inflate(this, R.layout.footer_add_shipping_address, null);
        mFooterView.setOnClickListener(this);
        mRecyclerViewExtended.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerViewExtended.setAdapter(mShippingAddressAdapter);
        // Added after setAdapter so the footer follows the adapter's rows.
        mRecyclerViewExtended.addFooterView(mFooterView);
    }

    @Override
    protected int getLayoutContent() {
        return R.layout.activity_shipping_address;
    }

    @Override
    public String getActivityNavTitle() {
        return getString(R.string.wholesale_place_order_shipping_address);
    }

    @Override
    public ActivityParentSecondary getActivityParentSecondary() {
        return this;
    }

    @Override
    public void showAddresses(ArrayList<ShippingAddressInfo> addressList) {
        // Closes the loading dialog opened in initRuntimeEnv.
        dismissDialogLoading();

        mShippingAddressAdapter.setArrayList(addressList);
    }

    @Override
    public void onActionSuccess(ShippingAddressInfo shippingAddressInfo, String shippingAddressId) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        dismissDialogLoading();
        showToastMessage(getString(R.string.wholesale_address_delete_success), Toast.LENGTH_SHORT);

        // The index is read before removal, because afterwards indexOf would return -1. For
        // example, deleting the third row gives 2 and animates just that row; index 0, or -1 when
        // the object is absent, triggers a full refresh.
        int i = mShippingAddressAdapter.getArrayList().indexOf(shippingAddressInfo);
        mShippingAddressAdapter.getArrayList().remove(shippingAddressInfo);

        if (i > 0) {
            mShippingAddressAdapter.notifyItemRemoved(i);
        } else {
            mShippingAddressAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onActionError(int errCode, String actionName) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        dismissDialogLoading();
        showToastMessage(R.string.order_detail_action_server_error_tip, Toast.LENGTH_SHORT);
    }

    @Override
    public void onClick(View v) {
        if (v == mFooterView) {
            onAddAddress();
        }
    }

    @Override
    public void onItemClick(View itemView, int position) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        // A null item is ignored, so no result is set and no click is tracked.
        ShippingAddressInfo shippingAddressInfo = mShippingAddressAdapter.getItem(position);
        if (shippingAddressInfo != null) {
            onSelectAddress(shippingAddressInfo);

            BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Change_Click", null);
        }
    }

    @Override
    public boolean onItemLongClick(View itemView, int position) {
        // Returns true, consuming the long press, only when the row held an address.
        boolean handled = false;
        ShippingAddressInfo shippingAddressInfo = mShippingAddressAdapter.getItem(position);
        if (shippingAddressInfo != null) {
            handled = true;
            showContextMenu(shippingAddressInfo);
        }
        return handled;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other results are ignored; with RESULT_OK, data is expected to carry the
        // address.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == REQUEST_CODE_ADD || requestCode == REQUEST_CODE_EDIT) {
            ShippingAddressInfo shippingAddressInfo = (ShippingAddressInfo) data.getSerializableExtra("shippingAddress");
            if (shippingAddressInfo != null) {
                // A newly added or edited address is handed straight back to the caller instead of
                // refreshing this list.
                onSelectAddress(shippingAddressInfo);
            }
        }
    }

    @Override
    public PageTrackInfo getPageInfo() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        // Created once and reused for every click event sent from this page.
        if (mPageTrackInfo == null) {
            mPageTrackInfo = new PageTrackInfo("TA_ShippingAddressSelect");
        }
        return mPageTrackInfo;
    }

    @Override
    public void onDestroy() {
        // Closes an open menu before the window goes away, then releases the presenter.
        dismissContextMenu();
        mShippingAddressPresenter.onDestroy();
        super.onDestroy();
    }

    //-------------------------------------------
    // Inner method(s).
    //-------------------------------------------

    void showContextMenu(final ShippingAddressInfo shippingAddressInfo) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        // Any earlier menu is closed first so only one is shown at a time.
        dismissContextMenu();
        mDialogContextMenu = new DialogContextMenu(this);
        final ArrayList<String> menuList = new ArrayList<String>();
        final String edit = getString(R.string.wholesale_address_edit);
        final String delete = getString(R.string.wholesale_address_delete);
        menuList.add(edit);
        menuList.add(delete);
        mDialogContextMenu.setMenuArray(menuList);
        mDialogContextMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before acting on the choice.
                mDialogContextMenu.dismiss();
                String str = mDialogContextMenu.getItem(position);
                // The chosen row is matched by its label text, so the edit and delete labels must
                // differ; if they were equal, edit would always win.
                if (str.equals(edit)) {
                    onEditAddress(shippingAddressInfo);
                } else if (str.equals(delete)) {
                    onDeleteAddress(shippingAddressInfo);
                }
            }
        });
        mDialogContextMenu.show();

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Slide_Click", null);
    }

    void dismissContextMenu() {
        // Does nothing when no menu was ever created or it is already hidden.
        if (mDialogContextMenu != null && mDialogContextMenu.isShowing()) {
            mDialogContextMenu.dismiss();
        }
    }

    void onAddAddress() {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        // A null list counts as zero addresses.
        int size = mShippingAddressAdapter.getArrayList() != null ? mShippingAddressAdapter.getArrayList().size() : 0;
        // at most five addresses may be kept
        if (size < 5) {
            // For example, with 4 addresses the add page opens; with 5 or more a limit toast is
            // shown instead.
            Router.getInstance().getRouteApi().jumpPageForResult(this, "enalibaba://addShippingAddress", null, REQUEST_CODE_ADD);
        } else {
            showToastMessage(getResources().getString(R.string.wholesale_address_tip), Toast.LENGTH_SHORT);
        }

        // Tracked whether or not the limit blocked the add.
        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "AddAddress_Click", null);
    }

    void onEditAddress(ShippingAddressInfo shippingAddressInfo) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        Bundle bundle = new Bundle();
        // Sent under the same key that onActivityResult and onSelectAddress use.
        bundle.putSerializable("shippingAddress", shippingAddressInfo);
        Router.getInstance().getRouteApi().jumpPageForResult(this, "enalibaba://editShippingAddress", bundle, REQUEST_CODE_ADD);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Edit_Click", null);
    }

    void onDeleteAddress(ShippingAddressInfo shippingAddressInfo) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        // The dialog stays until onActionSuccess or onActionError; the list is only changed on
        // success.
        showDialogLoading();
        mShippingAddressPresenter.deleteAddressInfo(shippingAddressInfo);

        BusinessTrackInterface.getInstance().onClickEvent(getPageInfo(), "Delete_Click", null);
    }

    void onSelectAddress(ShippingAddressInfo shippingAddressInfo) {
        dex2jar0.b(dex2jar0.a() ? 1 : 0);

        Intent data = new Intent().putExtra("shippingAddress", shippingAddressInfo);
        // Sets the result before finishing so the caller receives the address.
        setResult(Activity.RESULT_OK, data);
        finishActivity();
    }
}
